/*
 * Shows the user's profile page: avatar, nickname, default address, device serial number,
 * red-packet amount and a new-version badge, plus rows that open related activities. Each time the
 * page becomes visible or resumes while visible, it rereads these values from the UserInfoManager
 * singleton and asks RedLogic for the red-packet count. Replies arrive through onMessageReceive:
 * PersonalLogic event 275 toggles the version badge, and RedLogic event 1 sets the amount.
 * onCreateView finds the views, creates the image loader and registers both listeners, and
 * updateView and the callbacks depend on all of these.
 */
package com.renvenix.goloz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.device.activity.DeviceManagerActivity;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.mine.activity.AddressManagerActivity;
import com.renvenix.goloz.mine.activity.MyCarActivity;
import com.renvenix.goloz.mine.activity.PersonalInfoActivity;
import com.renvenix.goloz.mine.activity.RedHistoryActivity;
import com.renvenix.goloz.mine.activity.SoftSettingActivity;
import com.renvenix.goloz.o2o.OrderListActivity;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

public class MineFragment extends ViewPagerFragment implements View.OnClickListener {

    private TextView txt_nickname;
    private ImageView imgview_head;
    private FinalBitmap finalbitmap;
    /**
     * Uses the same default head drawable while loading and on failure, so the avatar slot shows
     * it during a download or after an error.
     */
    private BitmapDisplayConfig bitmapDisplayConfigHead;
    private PersonalLogic personalLogic;
    /**
     * The "apk_content" preferences. updateView reads "version_no" from them to decide whether to
     * show the badge.
     */
    private SharedPreferences sharedPreferences;
    private TextView txt_address;
    private ImageView new_version_img;
    private View messageLayout;
    private TextView txt_red;
    private RedLogic redLogic;
    private TextView txt_sn;
    private TextView txt_phone;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so layout params resolve against the
        // pager's container and the view is not added twice.
        messageLayout = inflater.inflate(
                R.layout.mine_main_fragment_layout, container, false);
        this.inflater = inflater;
        personalLogic = Singlton.getInstance(PersonalLogic.class);
        // PersonalLogic and RedLogic come from Singlton.getInstance, so this page registers on the
        // same instances other callers of Singlton get.
        addListener(personalLogic, 275);
        initView(messageLayout);
        finalbitmap = new FinalBitmap(context);
        bitmapDisplayConfigHead = new BitmapDisplayConfig();
        bitmapDisplayConfigHead.setLoadingDrawable(getActivity()
                .getResources().getDrawable(R.drawable.square_default_head));
        bitmapDisplayConfigHead.setLoadfailDrawable(getActivity()
                .getResources().getDrawable(R.drawable.square_default_head));
        redLogic = Singlton.getInstance(RedLogic.class);
        addListener(redLogic, 1);
        return messageLayout;
    }
    @SuppressLint({ "InlinedApi", "NewApi" })
    private void initView(View messageLayout) {
        imgview_head = (ImageView) messageLayout.findViewById(R.id.imgview_head);
        messageLayout.findViewById(R.id.layout_imgview_head).setOnClickListener(this);
        txt_nickname = (TextView) messageLayout.findViewById(R.id.txt_nickname);
        new_version_img = (ImageView) messageLayout.findViewById(R.id.new_version_img);
        txt_phone = (TextView) messageLayout.findViewById(R.id.txt_phone);
        txt_address = (TextView) messageLayout.findViewById(R.id.txt_address);
        txt_sn = (TextView) messageLayout.findViewById(R.id.txt_sn);
        if(Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 21) {
            imgview_head.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        txt_red = (TextView) messageLayout.findViewById(R.id.txt_red);
        // Shows a formatted zero until RedLogic reports the real amount.
        txt_red.setText(StringUtils.getFormatPriceMoney("0"));
        messageLayout.findViewById(R.id.mine_layout_address).setOnClickListener(this);
        messageLayout.findViewById(R.id.rl_report).setOnClickListener(this);
        messageLayout.findViewById(R.id.mine_layout_about).setOnClickListener(this);
        messageLayout.findViewById(R.id.rl_order).setOnClickListener(this);
        messageLayout.findViewById(R.id.mine_layout_red).setOnClickListener(this);
        messageLayout.findViewById(R.id.rl_my_car).setOnClickListener(this);
        // Opened here so that updateView can read it on every refresh.
        sharedPreferences = context.getSharedPreferences("apk_content", Activity.MODE_PRIVATE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && isAdded()) {
            updateView();
            redLogic.getRedCount();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint() && isAdded()) {
            updateView();
            redLogic.getRedCount();
        }
    }
    /**
     * An empty avatar URL falls back to the default head. The badge is only ever shown here; only
     * event 275 with false hides it.
     */
    private void updateView() {
        if (!Utils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserFace())) {
            finalbitmap.display(imgview_head,
                    Singlton.getInstance(UserInfoManager.class).getUserFace(), bitmapDisplayConfigHead);
        } else {
            imgview_head.setImageResource(R.drawable.square_default_head);
        }

        txt_nickname.setText(String.format(
                resources.getString(R.string.personal_nickname_exd), Singlton.getInstance(UserInfoManager.class)
                        .getNickname()));

        String version_no = sharedPreferences.getString("version_no", "");
        if (!Utils.isEmpty(version_no)) {
            new_version_img.setVisibility(View.VISIBLE);
        }


        // With no default address the view shows the "add address" prompt. An address whose exact
        // text is empty shows an empty line.
        if(Singlton.getInstance(UserInfoManager.class).getDefaultAddress() != null) {
            txt_address.setText(Utils.isEmpty(Singlton.getInstance(UserInfoManager.class).getDefaultAddress().getExactAddress()) ? "" : Singlton.getInstance(UserInfoManager.class).getDefaultAddress().getExactAddress());
        } else {
            txt_address.setText(R.string.add_address);
        }
        
        // With no current device the serial text keeps whatever it showed before.
        if(Singlton.getInstance(UserInfoManager.class).getCurSn() != null) {
            txt_sn.setText(Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number());
        }
        
    }

    @Override
    public void onClick(View v) {
        if(Utils.isTooWorryClick()) return;
        switch (v.getId()) {
        case R.id.mine_layout_address:
            startActivity(new Intent(context, AddressManagerActivity.class));
            break;
        case R.id.layout_imgview_head:
            startActivity(new Intent(context, PersonalInfoActivity.class));
            break;
        case R.id.mine_layout_red:
            startActivity(new Intent(context, RedHistoryActivity.class));
            break;
        case R.id.rl_order:
            // The order list is opened with orderListType 1.
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra("orderListType", 1);
            startActivity(intent);
            break;
        case R.id.rl_report:
            startActivity(new Intent(context, DeviceManagerActivity.class));
            break;
        case R.id.rl_my_car:
            startActivity(new Intent(context, MyCarActivity.class));
            break;
        case R.id.mine_layout_about:
            startActivity(new Intent(context, SoftSettingActivity.class));
            break;
        }

    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        if (sender instanceof PersonalLogic) {
            switch (eventID) {
            case 275:
                // Expects args[0] to be a non-null Boolean, because it is unboxed directly.
                boolean hasNewVersion = (Boolean) args[0];
                if (hasNewVersion) {
                    new_version_img.setVisibility(View.VISIBLE);
                } else {
                    new_version_img.setVisibility(View.GONE);
                }
                break;

            default:
                break;
            }
        } else if (sender instanceof RedLogic) {
            switch (eventID) {
            case 1:
                // A null result leaves the previously shown amount unchanged.
                RedEntity result = (RedEntity) args[0];
                if(result != null)
                    txt_red.setText(StringUtils.getFormatPriceMoney(result.getAmount()));
            break;

            default:
                break;
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
