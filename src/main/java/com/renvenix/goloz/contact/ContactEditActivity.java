/*
 * Shows one contact passed in the intent under "curContactSn": its head image, nickname and sn
 * number. Tapping the nickname row opens ContactOperationActivity in nickname mode with the
 * contact's current nickname and uid. When ContactLogic later reports event 4, a success code with
 * a non-null contact in args[1] replaces the held contact and refreshes the nickname, while other
 * codes show a toast. The contact must be in the intent before onCreate runs, since onCreate reads
 * it without a null check.
 */
package com.renvenix.goloz.contact;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.contact.ContactLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.RoundImageView;

/***
 * 
 * 功能描述：管理自己添加的联系人页面
 */
public class ContactEditActivity extends BaseActivity {

	private ContactLogic contactLogic;// 管理联系人逻辑实现
	private TextView tv_nickname;// 亲情通昵称
	private TextView tv_snnumber;// 亲情通sn
	private RoundImageView img_head;// 亲情通头像
	private FinalBitmap finalBitmap;// 网络图片加载
	private BitmapDisplayConfig config;// 网络图片显示控制实体类
	private Drawable drawable;
	/**
	 * Contact on screen, read from the intent in onCreate and replaced on a successful update, so
	 * later taps on the nickname row send the newest nickname.
	 */
	private Sn curContactSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactLogic = Singlton.getInstance(ContactLogic.class);
		// The 4 matches the only event ID handled in onMessageReceive, the result of a nickname
		// update.
		addListener(contactLogic, 4);
		curContactSn = (Sn) this.getIntent().getSerializableExtra("curContactSn");
		initView(R.string.show_contacter, R.layout.activity_contact_edit);
		findViewById(R.id.rl_edt_nickname).setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_snnumber = (TextView) findViewById(R.id.tv_snnumber);
		img_head = (RoundImageView) findViewById(R.id.img_head);
		finalBitmap = new FinalBitmap(context);
		// One default head drawable serves both as the placeholder while loading and as the
		// fallback when loading fails.
		drawable = resources.getDrawable(R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		config.setLoadfailDrawable(drawable);
		config.setLoadingDrawable(drawable);
		finalBitmap.display(img_head, curContactSn.getHead_url(), config);
		tv_nickname.setText(curContactSn.getNick_name());
		tv_snnumber.setText(curContactSn.getSn_number());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The "nickName" and "fuid" keys are the ones ContactOperationActivity reads in its
		// nickname mode.
		case R.id.rl_edt_nickname:
			Bundle b = new Bundle();
			b.putString("nickName", curContactSn.getNick_name());
			b.putString("fuid", curContactSn.getSn_uid());
			b.putInt(ContactOperationActivity.MODIFY_TYPE, ContactOperationActivity.MODIFY_NICKNAME);
			showActivity(context, ContactOperationActivity.class, b);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);

		if (sender instanceof ContactLogic) {
			// args[0] is a numeric status string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			int code = Integer.parseInt((String) args[0]);
			switch (eventID) {
			case 4:
				switch (code) {
				case 0:
					// On success args[1] carries the updated contact; if it is null, the current
					// contact and its shown nickname stay as they were.
					Sn updatedSn = (Sn) args[1];
					if (updatedSn != null) {
						curContactSn = updatedSn;
						tv_nickname.setText(curContactSn.getNick_name());
					}
					break;
				// 1000002 gets its own message, which says the nickname is the same.
				case 1000002:
					showToast(R.string.sn_nickname_is_same);
					break;
				default:
					showToast(R.string.update_fail);
					break;
				}
				break;
			default:
				break;
			}
		}

	}
}
