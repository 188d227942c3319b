/*
 * Lets the user edit one thing, picked by the MODIFY_TYPE intent extra: the nickname, the
 * password, the current device's gender, or which bound device (SN) is current. initViews shows
 * only the inputs that type needs, and the title's right button sends the nickname or password
 * request, or opens the bind screen. Requests go through the shared PersonalLogic and SnLogic
 * singletons, and their replies come back to onMessageReceive by message id. Replies then show a
 * toast, finish the screen or rebuild sn_layout from UserInfoManager's current SN data. unBindSn
 * links an unbind request to its reply.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.BindGlogoBangActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.MD5Util;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.view.ClearEditText;
import com.renvenix.goloz.view.NormalDialog1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity is for modify information
 */
public class ModifyOperationActivity extends BaseActivity {

	/**
	 * Intent extra key read in initViews; callers put one of the MODIFY_* constants under it.
	 */
	public static String MODIFY_TYPE = "modify_type";

	/**
	 * Stays -1 when the extra is missing; no switch case then matches, so no title or fields are
	 * set and rightClick does nothing beyond the base class.
	 */
	private int type = -1;
	public static final int MODIFY_NICKNAME = 1;// 修改昵称
	public static final int MODIFY_PSW = 2;// 修改密码
	public static final int MODIFY_GENDER = 3;// 修改性别
	public static final int MODIFY_SN_LIST = 4;// Sn列表

	/**
	 * The meaning of et_1..et_3 depends on type: nickname uses only et_1, while password uses et_1
	 * for old, et_2 for new and et_3 for confirm.
	 */
	private ClearEditText et_1;
	private ClearEditText et_2;
	private ClearEditText et_3;
	
	private PersonalLogic personalLogic;
	private UserInfoManager userInfoManager;
	private SnLogic snLogic;
	
	/**
	 * Holds the dynamic rows for both the SN list and the gender choice; setSnDataView and
	 * setSnGenderView clear it before refilling it.
	 */
	private LinearLayout sn_layout;
	
	private NormalDialog1 normalDialog1;
	/**
	 * Set only when the SN picked for unbinding is the current SN; after a successful unbind
	 * reply, a non-empty value makes the screen fire event 4.
	 */
	private String unBindSn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		personalLogic = Singlton.getInstance(PersonalLogic.class);
		// Routes PersonalLogic messages 262 (user info update reply) and 257 (password reply) to
		// onMessageReceive.
		addListener(personalLogic, 262, 257);
		
		snLogic = Singlton.getInstance(SnLogic.class);
		// Routes SnLogic messages 3 (unbind), 4 (gender change) and 6 (device switch) to
		// onMessageReceive.
		addListener(snLogic, 3, 4, 6);

		// 通过上一Activity穿过来的值判断到底要进行什么操作
		type = getIntent().getIntExtra(MODIFY_TYPE, -1);

		// Starts with an empty title; each case below sets the real title with resetTitle.
		initView("", R.layout.normal_dialog);
		
		sn_layout = (LinearLayout) findViewById(R.id.sn_layout);
		
		et_1 = (ClearEditText) findViewById(R.id.et_1);
		et_2 = (ClearEditText) findViewById(R.id.et_2);
		et_3 = (ClearEditText) findViewById(R.id.et_3);

		switch (type) {
		case MODIFY_NICKNAME:// 修改昵称

			et_1.setVisibility(View.VISIBLE);
			et_2.setVisibility(View.GONE);
			et_3.setVisibility(View.GONE);
			
			sn_layout.setVisibility(View.GONE);

			et_1.setText(userInfoManager.getNickname());
			// Puts the cursor after the existing nickname, e.g. index 4 for "Mike".
			et_1.setSelection(userInfoManager.getNickname().length());
			et_1.setHint("请输入昵称");
			resetTitle(R.string.modify_nickname);
			resetTitleRightMenu(R.string.confirm);
			break;

		case MODIFY_PSW:// 修改密码

			et_1.setVisibility(View.VISIBLE);
			et_2.setVisibility(View.VISIBLE);
			et_3.setVisibility(View.VISIBLE);
			
			sn_layout.setVisibility(View.GONE);

			resetTitle(R.string.change_password);
			resetTitleRightMenu(R.string.confirm);
			
			// Adds the password hints, masking and character filtering to all three fields.
			setFilter(true);

			break;
			
		case MODIFY_GENDER:// 修改性别

			et_1.setVisibility(View.GONE);
			et_2.setVisibility(View.GONE);
			et_3.setVisibility(View.GONE);
			
			// Gender mode sets no right menu, because each radio tap sends its request at once.
			sn_layout.setVisibility(View.VISIBLE);

			resetTitle(R.string.sex_manager);
			setSnGenderView();
			break;
			
		case MODIFY_SN_LIST:// Sn列表

			et_1.setVisibility(View.GONE);
			et_2.setVisibility(View.GONE);
			et_3.setVisibility(View.GONE);
			
			sn_layout.setVisibility(View.VISIBLE);
			
			resetTitle(R.string.current_device);
			resetTitleRightMenu(R.string.bind);
			
			setSnDataView();
			
			break;

		}
	}
	
	@Override
	protected void rightClick(int leftOrRight) {
		super.rightClick(leftOrRight);
		switch (type) {
		case MODIFY_NICKNAME:// 修改昵称
			modifyNickName();
			break;

		case MODIFY_PSW:// 修改密码
			modifyPassword();
			break;
		case MODIFY_SN_LIST:// 进行绑定
			
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			showActivity(context, BindGlogoBangActivity.class, bundle);
			
			break;

		}
		
	}
	
	@Override
	public void onMessageReceive(Object caller, int messageId, Object... message) {
		super.onMessageReceive(caller, messageId, message);
		if (caller instanceof PersonalLogic) {
			switch (messageId) {
			case 262:// 修改用户信息外网请求的返回
				
				// message[0] carries the result code and an optional message[1] carries server
				// text; code 0 means success.
				int code = Integer.parseInt(message[0].toString());
				String msg = "";
				if (message.length == 2) {
					msg = (String) message[1];
					Log.e("msg", msg);
				}
				if (code == 0) {
					showToast(R.string.change_success);

					Intent data = new Intent();
					// RESULT_OK lets the calling screen know the profile changed before this
					// screen closes.
					setResult(Activity.RESULT_OK, data);
					GoloActivityManager.create().finishActivity(this);
				} else {
					if (code == 1026) {
						msg = "请不要输入敏感词!";
					}
					// For example, code 5 with text "x" gives "<change_fail>, code=5,x"; with no
					// text the trailing part is left off.
					showToast(getString(R.string.change_fail)
							+ ", code=" + code
							+ (Utils.isEmpty(msg) ? "" : "," + msg));
				}
				
				break;
			case 257:// 修改密码外网请求的返回
				
				// The password reply code is a string; known codes get their own toast, and any
				// other code is shown after the unknown-reason text.
				String s = (String) message[0];
				if ("0".equals(String.valueOf(s))) {
					showToast(R.string.change_success);
					GoloActivityManager.create().finishActivity(this);
				} else if ("30001".equals(String.valueOf(s))) {
					showToast(R.string.password_illegal);// 密码格式不合法
				} else if ("30003".equals(String.valueOf(s))) {
					showToast(R.string.Password_error);// 密码错误
				} else if ("110202".equals(String.valueOf(s))) {
					showToast(R.string.change_fail);// 修改失败
				} else if ("30002".equals(String.valueOf(s))) {
					showToast(R.string.user_not_exist);// 用户不存在
				} else {
					showToast(resources
							.getString(R.string.unknown_reason)
							+ ", code = " + s);
				}
				
				break;
			}
		} else if(caller instanceof SnLogic){
			
			switch (messageId) {
			case 3:// 解绑Sn

				if (normalDialog1 != null) {
					normalDialog1.dismiss();
				}

				// Unbind reply; the list is read again afterwards because a successful unbind
				// changes UserInfoManager's SN list.
				int code = Integer.parseInt(message[0].toString());

				if (code == 0) {

					List<Sn> sns = Singlton.getInstance(UserInfoManager.class)
							.getSns();

					if (sns != null && !sns.isEmpty()) {

						showToast(R.string.unbind_successful);
						
						setSnDataView();
						
						// Only when the removed SN was the current one does this fire event 4, the
						// same event sent when the user switches devices.
						if(!Utils.isEmpty(unBindSn)){
							userInfoManager.fireEvent(4);
						}
					} else {
						// 如果解绑成功并且是最后一台Sn,直接退出应用
						GoloApplication.loginOut();
					}
				} else {
					showToast(getString(R.string.unbind_fail)
							+ ", code=" + code);
				}

				break;
			
			case 4:// 修改Sn组别(性别)
				
				String rCode = (String) message[0];
				// On success the gender rows are rebuilt from the current Sn's gender, so the
				// checked button follows the saved value.
				if ("0".equals(rCode)) {

					setSnGenderView();
					
				} else {
					showToast(getString(R.string.modify_group_failed) + ", code=" + rCode);
				}
				
				break;
				
			case 6:// 切换设备
				
				// The device was switched through SnLogic, so the list is redrawn to move the
				// checked marker.
				setSnDataView();
				
				break;

			}
		}
	}

	/**
	 * Trims the input, then in order rejects empty text or text over 18 characters, closes without
	 * a request if nothing changed, and otherwise sends only the nickname, e.g. "  Bob " is sent
	 * as "Bob".
	 */
	private void modifyNickName() {
		// 判断昵称是否有改变
		String nick_name = userInfoManager.getNickname();
		String et_1_text = et_1.getText().toString().trim();
		

		if (Utils.isEmpty(et_1_text)) {
			showToast(R.string.nickname_notnull);
		} else if (et_1_text.length() > 18) {
			showToast(R.string.personal_infomation_too_long);
		} else if (!Utils.isEmpty(nick_name) && nick_name.equals(et_1_text)) {
			GoloActivityManager.create().finishActivity(this);
		} else {// 向服务端请求
			startLoadDialog(R.string.submit_order);
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickname", et_1_text);
			personalLogic.setBaseUserInfo(params);
		}
	}
	
	
	/**
	 * 密码修改
	 */
	private void modifyPassword() {
		// Checks run in order: any field empty, then old or new length under 6 or over 20, then
		// new not equal to confirm, then no network. Confirm needs no length check because it must
		// equal new. Both passwords are sent as MD5 hashes.
		String oldPswStr = et_1.getText().toString().trim();
		String newPswStr = et_2.getText().toString().trim();
		String confirmPswStr = et_3.getText().toString().trim();
		if ("".equals(oldPswStr) || "".equals(newPswStr)
				|| "".equals(confirmPswStr)) {
			showToast(R.string.pwd_null);
		} else if (oldPswStr.length() < 6 || newPswStr.length() < 6) {
			showToast(R.string.pwd_short);
		} else if (oldPswStr.length() > 20 || newPswStr.length() > 20) {
			showToast(R.string.pwd_long);
		} else if (!newPswStr.equals(confirmPswStr)) {
			showToast(R.string.psw_not_same);
		} else if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
		} else {// 向服务端请求
			startLoadDialog(R.string.submit_order);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pass", MD5Util.MD5(oldPswStr));
			params.put("newpass", MD5Util.MD5(newPswStr));
			personalLogic.modifyPsw(params);
		}
	}

	/**
	 * SN相关列表的加载
	 */
	private void setSnDataView() {

		// With no SNs the layout is hidden and its old rows are left in place; otherwise there is
		// one row per SN, with the number on the left and a checked or unchecked radio drawable
		// marking the current SN.
		final List<Sn> sns = Singlton.getInstance(UserInfoManager.class).getSns();
		if (sns == null || sns.isEmpty()) {
			sn_layout.setVisibility(View.GONE);
			return;
		}
		
		sn_layout.removeAllViews();

		for (int i = 0; i < sns.size(); i++) {

			Sn sn = sns.get(i);

			View view = inflater.inflate(R.layout.item_sn, null);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			TextView leftText = (TextView) view.findViewById(R.id.left_txt);
			leftText.setText(sn.getSn_number());

			TextView rightText = (TextView) view.findViewById(R.id.txt_address);
			// Compares by sn_uid to mark the current device, while the click handler below
			// compares by sn_number.
			if(userInfoManager.getCurSn().getSn_uid().equals(sn.getSn_uid())){
				rightText.setBackgroundDrawable(resources.getDrawable(R.drawable.radio_checked));
			}else{
				rightText.setBackgroundDrawable(resources.getDrawable(R.drawable.radio_uncheck));
			}
			
			// A 1dp top margin on each row draws the separator lines.
			layoutParams.topMargin = (int) resources.getDimension(R.dimen.dp_1);
			sn_layout.addView(view, layoutParams);

			// The row index is stored as the tag; listeners read it back to index the final sns
			// list captured when the rows were built.
			rightText.setTag(i);
			view.setTag(i);

			rightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a device that is not current sets it as current, fires event 4,
					// redraws the list and closes the UpLoadLogic socket; tapping the current one
					// does nothing.
					int index = (Integer) v.getTag();// 将要切换的Sn索引Index
					if (!sns.get(index).getSn_number()
							.equals(userInfoManager.getCurSn().getSn_number())) {
						
						userInfoManager.setCurIndex(index);// 切换Sn
						
						userInfoManager.fireEvent(4);
						
						setSnDataView();
						
						// 更换活动Sn后关闭相应Socket连接
						Singlton.getInstance(UpLoadLogic.class).connectionClose();
					}
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long-press opens the unbind confirmation; returning false leaves the event
					// unconsumed.
					int index = (Integer) v.getTag();// 长按的Sn索引Index
					showUnBindSnDialog(sns.get(index).getSn_number());
					return false;
				}
			});
		}
	}
	
	/**
	 * Sn对应性别控制界面相关加载
	 */
	private void setSnGenderView() {
		// Without a current SN nothing is built. Otherwise there are two rows, j=0 and j=1, tagged
		// 1 and 2, and the row whose tag equals the Sn's gender is checked.
		final Sn sn = userInfoManager.getCurSn();
		if (sn != null) {

			sn_layout.removeAllViews();

			for (int j = 0; j < 2; j++) {

				View view = inflater.inflate(R.layout.item_device_sex, null);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				RadioButton btn_choice_sex = (RadioButton) view
						.findViewById(R.id.btn_choice_sex);

				layoutParams.topMargin = (int) resources
						.getDimension(R.dimen.dp_1);
				sn_layout.addView(view, layoutParams);

				btn_choice_sex.setTag(j + 1);// 值为1代表男，值为2代表女

				if ((Integer) btn_choice_sex.getTag() == 1) {
					btn_choice_sex.setText(getString(R.string.male));
				} else if ((Integer) btn_choice_sex.getTag() == 2) {
					btn_choice_sex.setText(getString(R.string.female));
				}
				if (sn.getGender() == (Integer) btn_choice_sex.getTag()) {
					btn_choice_sex.setChecked(true);
				} else {
					btn_choice_sex.setChecked(false);
				}
				btn_choice_sex.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int i = (Integer) view.getTag();// 性别序号
						// Sends a request only when the tapped value differs from the stored
						// gender; the reply arrives as SnLogic message 4.
						if (sn.getGender() != i) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("gender", String.valueOf(i));
							params.put("uid", sn.getSn_uid());
							snLogic.modifyGender(params);
						}
					}
				});

			}
		}
	}
	
	
	/**
	 * @param isPsw 输入框内容的过滤
	 */
	private void setFilter(final boolean isPsw) {
		// Hints and masking are applied only when isPsw is true; the watchers are always attached
		// but filter only when isPsw is true.
		if (isPsw) {
			et_1.setHint(R.string.pwd_manager_old);
			et_2.setHint(R.string.pwd_manager_new);
			et_3.setHint(R.string.pwd_manager_confirm);
			et_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		et_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isPsw) {
					String psw = et_1.getText().toString();
					// Text changed by stringFilter is written back. That setText fires
					// onTextChanged again, which now finds the filtered text unchanged and stops,
					// so there is no loop.
					String str = StringUtils.stringFilter(psw);
					if (!psw.equals(str)) {
						et_1.setText(str);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isPsw) {
					String psw = et_2.getText().toString();
					String str = StringUtils.stringFilter(psw);
					if (!psw.equals(str)) {
						et_2.setText(str);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isPsw) {
					String psw = et_3.getText().toString();
					String str = StringUtils.stringFilter(psw);
					if (!psw.equals(str)) {
						et_3.setText(str);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	
	/**
	 * SN设备解绑
	 */
	@SuppressLint("ResourceAsColor")
	private void showUnBindSnDialog(final String sn) {

		if (normalDialog1 != null) {
			normalDialog1.isShowing();
		}

		// A new dialog is built for each long-press, titled with the SN number.
		normalDialog1 = new NormalDialog1(context);
		normalDialog1.setTitleString(sn);
		normalDialog1.setOkTextColor(R.color.txt_red_color);
		normalDialog1.setContentString(R.string.unbind_sn_tishi);
		normalDialog1
				.setClickItemListen(new NormalDialog1.OnClickItemListen() {

					@Override
					public void rightClick() {

						/**
						 * 此处预判解绑的是否是当前Sn，如果是当前Sn，要在回调返回中收到解绑成功的返回之后，
						 * 才发起相应消息触发此页面的所有Sn的刷新
						 */
						if (sn.equals(Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number())) {
							
							// Records that the current device is being unbound, so the success
							// handler for message 3 knows to fire event 4.
							unBindSn = sn;
							
						}

						normalDialog1.dismiss();
						Map<String, String> params = new HashMap<String, String>();
						params.put("sn", sn);
						// Sends the request with the SN number; the reply is SnLogic message 3,
						// which also dismisses the dialog.
						snLogic.unBindSn(params);

						startLoadDialog(R.string.unbinging);
					}

					@Override
					public void leftClick() {
						// Cancel only closes the dialog; no request is sent.
						normalDialog1.dismiss();
					}
				});

	}
}
