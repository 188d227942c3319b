/*
 * Shows the signed-in user's avatar, username and nickname, read from UserInfoManager, and lets
 * the user change the avatar or the nickname. Tapping the head row opens SelectPicActivity for a
 * single picture. The chosen thumbnail path goes to PersonalLogic.setUserHead, and the outcome
 * comes back asynchronously as event 263 through the listener registered in initDatas. On success
 * the new image URL is displayed and forwarded to ChannelLogic. Tapping the nickname row opens
 * ModifyOperationActivity, and on return the nickname is simply reread from UserInfoManager.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.ImgThumbBean;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.RoundImageView;
import com.renvenix.goloz.view.SelectPicActivity;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity {
	private RoundImageView img_head;
	private TextView txt_username;
	private TextView txt_nickname;
	private PersonalLogic personalLogic;
	private ChannelLogic channelLogic;
	private FinalBitmap finalbitmap;
	private BitmapDisplayConfig bitmapDisplayConfigHead;
	private UserInfoManager userInfoManager;
	/**
	 * Request codes that let onActivityResult tell the picture-selection result (17) from the
	 * nickname-edit result (18).
	 */
	public static final int REQUST_SELECT_IMG = 17;
	private static final int REQUST_MODIFY_NICKNAME = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initDatas must run first: initViews reads userInfoManager, finalbitmap and
		// bitmapDisplayConfigHead, which would still be null otherwise.
		initDatas();
		initViews();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initViews() {
		// initView receives the title and the layout; the findViewById lookups below expect ids
		// from that layout.
		initView(R.string.personal_info, R.layout.personal_inof_layout);
		img_head = (RoundImageView) findViewById(R.id.img_head);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_nickname = (TextView) findViewById(R.id.txt_nickname);

		findViewById(R.id.head_layout).setOnClickListener(this);
		findViewById(R.id.nickname_layout).setOnClickListener(this);

		// The software layer is applied only from ICE_CREAM_SANDWICH up to, but not including,
		// LOLLIPOP (API 14 through 20).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			img_head.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// With no stored face URL the bundled default head is shown; otherwise the same default
		// image serves as the loading and load-failure placeholder.
		if (!Utils.isEmpty(userInfoManager.getUserFace())) {
			finalbitmap.display(img_head, userInfoManager.getUserFace(),
					bitmapDisplayConfigHead);
		} else {
			img_head.setImageResource(R.drawable.square_default_head);
		}
		txt_username.setText(userInfoManager.getUserName());
		txt_nickname.setText(userInfoManager.getNickname());
	}

	private void initDatas() {
		personalLogic = Singlton.getInstance(PersonalLogic.class);
		// Subscribes this screen to event 263 from PersonalLogic, which onMessageReceive handles
		// after setUserHead completes.
		addListener(personalLogic, 263);
		channelLogic = Singlton.getInstance(ChannelLogic.class);
		finalbitmap = new FinalBitmap(context);
		bitmapDisplayConfigHead = new BitmapDisplayConfig();
		// The same drawable is used for loading and failure, so the avatar never appears blank
		// while a remote image is fetched.
		bitmapDisplayConfigHead.setLoadingDrawable(context.getResources()
				.getDrawable(R.drawable.square_default_head));
		bitmapDisplayConfigHead.setLoadfailDrawable(context.getResources()
				.getDrawable(R.drawable.square_default_head));
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle extras = null;
		switch (v.getId()) {
		case R.id.head_layout:
			extras = new Bundle();
			// Requests one picture (maxNum 1) of picture type 1 from the selector.
			extras.putInt("getPicType", 1);
			extras.putInt("maxNum", 1);
			showActivityForResult(context, SelectPicActivity.class, extras, REQUST_SELECT_IMG);
			break;
		case R.id.nickname_layout:
			extras = new Bundle();
			// Modify type 1 is sent to ModifyOperationActivity for the nickname row; the edited
			// value is not returned in the result intent.
			extras.putInt(ModifyOperationActivity.MODIFY_TYPE, 1);
			showActivityForResult(context, ModifyOperationActivity.class, extras, REQUST_MODIFY_NICKNAME);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUST_SELECT_IMG) {
				ImgThumbBean imgThumbBean = (ImgThumbBean) data
						.getSerializableExtra("imgPath");
				// Only the thumbnail path of the selected image is uploaded as the new head.
				String path = imgThumbBean.getImgthumb();
				Log.e("devlog", "path=" + path);
				personalLogic.setUserHead(path);
			} else if (requestCode == REQUST_MODIFY_NICKNAME) {
				// ModifyOperationActivity is expected to have updated UserInfoManager, so the
				// label is refreshed from there.
				txt_nickname.setText(userInfoManager.getNickname());
			}
		}

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof PersonalLogic) {
			switch (eventID) {
			case 263:
				// args[0] carries the status string, where only "suc" counts as success; args[1]
				// then carries the new head image URL.
				String success = (String) args[0];
				if ("suc".equals(success)) {
					String headImgUrl = (String) args[1];
					if (!Utils.isEmpty(headImgUrl)) {
						finalbitmap.display(img_head, headImgUrl,
								bitmapDisplayConfigHead);
					} else {
						img_head.setImageResource(R.drawable.square_default_head);
					}
					showToast(R.string.change_success);
					Map<String, String> params = new HashMap<String, String>();
					// The URL is passed to ChannelLogic under "imageurl" even when it is empty and
					// the default head was shown.
					params.put("imageurl", headImgUrl);
					channelLogic.modifyImageUrl(params);
				} else {
					showToast(R.string.change_fail);
				}
				break;

			default:
				break;
			}
		}
	}
}
