/*
 * One screen serves two modes, chosen by the int extra under MODIFY_TYPE: editing a contact's
 * nickname, or adding a contact by nickname and sn number. The confirm item in the title bar calls
 * modifyNickname or addContact according to that mode. Both check the nickname first (not empty
 * after trim, accepted by Utils.mathchChinese, at most 12 characters). Adding also needs an
 * 8-character sn and network access. Each then sends a request through ContactLogic, whose results
 * come back as event 2 (add) or event 4 (update) and are turned into toasts by numeric code.
 */
package com.renvenix.goloz.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.logic.contact.ContactLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/***
 * 
 * 功能描述:联系人编辑和添加界面
 */
public class ContactOperationActivity extends BaseActivity {

	/**
	 * Values of the MODIFY_TYPE extra; ContactEditActivity sends MODIFY_NICKNAME.
	 */
	public final static int MODIFY_NICKNAME = 1;
	public final static int ADD_CONTACT = 2;

	public static String MODIFY_TYPE = "modify_type";
	/**
	 * Stays -1 when the extra is missing; then no mode is set up, the title stays empty and
	 * confirm does nothing.
	 */
	private int type = -1;
	private EditText edt_nickname;// 联系人昵称
	private EditText sn_number;// sn号
	private ContactLogic contactLogic;// 联系人逻辑实现
	/**
	 * Nickname the screen opened with; modifyNickname compares against it so that an unchanged
	 * name sends no request.
	 */
	private String curName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/***
	 * 功能描述:初始化界面
	 */
	private void initViews() {
		contactLogic = Singlton.getInstance(ContactLogic.class);
		// Event 2 is the add result and event 4 the update result, the two IDs handled in
		// onMessageReceive.
		addListener(contactLogic, 2, 4);
		type = getIntent().getIntExtra(MODIFY_TYPE, -1);
		String titleText = "";
		// The title starts empty and each known mode replaces it through resetTitle.
		initView(titleText, R.layout.add_contact_layout);
		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		sn_number = (EditText) findViewById(R.id.sn_number);
		switch (type) {
		case MODIFY_NICKNAME:
			sn_number.setVisibility(View.GONE);
			curName = getIntent().getStringExtra("nickName");
			edt_nickname.setText(curName);
			// Puts the cursor after the prefilled name; the "nickName" extra must be present,
			// because a null here throws.
			edt_nickname.setSelection(curName.length());
			edt_nickname.setVisibility(View.VISIBLE);
			resetTitle(R.string.edit_nickname);
			resetTitleRightMenu(new int[] { R.string.confirm });
			break;
		case ADD_CONTACT:
			edt_nickname.setVisibility(View.VISIBLE);
			sn_number.setVisibility(View.VISIBLE);
			resetTitle(R.string.add_contacter);
			resetTitleRightMenu(new int[] { R.string.confirm });
			break;
		default:
			break;
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (type) {
		case MODIFY_NICKNAME:
			modifyNickname();
			break;
		case ADD_CONTACT:
			addContact();
			break;
		default:
			break;
		}
	}

	/***
	 * 功能描述：修改亲情通信息
	 */
	private void modifyNickname() {
		String nickname = edt_nickname.getText().toString().trim();
		// Because of the trim, input of only spaces counts as empty, e.g. "  " becomes "" and
		// shows the empty message.
		if (("").equals(nickname) || TextUtils.isEmpty(nickname)) {
			showToast(R.string.nickname_empty);
		} else {
			// Checks run in order and stop at the first failure, e.g. a 13-character name accepted
			// by mathchChinese gets the length message.
			if (!Utils.mathchChinese(nickname)) {// 不是中文
				showToast(R.string.nickname_is_chinese);
			} else if (nickname.length() > 12) {
				showToast(R.string.nickname_length);
			} else {
				if (nickname.equals(curName)) {
					// An unchanged name closes the screen through GoloActivityManager without any
					// request.
					GoloActivityManager.create().finishActivity();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					String fuid = this.getIntent().getStringExtra("fuid");
					params.put("fuid", fuid);
					params.put("nickname", edt_nickname.getText().toString().trim());
					contactLogic.updateCursnContact(params);
					// The screen closes right after sending, so the event-4 result is left to
					// other listeners such as ContactEditActivity, which updates the shown
					// nickname.
					this.finish();
				}
			}
		}
	}

	/***
	 * 功能描述：添加联系人
	 */
	private void addContact() {
		String nickname = edt_nickname.getText().toString().trim();
		String snString = sn_number.getText().toString().trim();
		if (("").equals(nickname) || TextUtils.isEmpty(nickname)) {
			showToast(R.string.nickname_empty);
		} else {
			if (!Utils.mathchChinese(nickname)) {// 不是中文
				showToast(R.string.nickname_is_chinese);
			} else if (nickname.length() > 12) {
				showToast(R.string.nickname_length);
			} else if (("").equals(snString) || TextUtils.isEmpty(snString)) {
				showToast("输入的sn号不能为空!");
			} else if (snString.length() > 8 || snString.length() < 8) {
				showToast(R.string.snstring_long);
			} else {
				// Without network no request is sent and no dialog opens. With network a loading
				// dialog opens after the request is sent.
				if (Utils.isNetworkAccessiable(context)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("sn", sn_number.getText().toString().trim());
					params.put("nickname", edt_nickname.getText().toString().trim());
					contactLogic.addCursnContact(params);
					startLoadDialog(R.string.submiting);
				} else {
					showToast(R.string.pleasechecknet);
				}
			}
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// Only ContactLogic events with at least a status code in args[0] are handled; anything
		// else is ignored.
		if (sender instanceof ContactLogic && args != null && args.length != 0) {
			int code = Integer.parseInt(args[0].toString());
			switch (eventID) {
			case 2:
				switch (Integer.parseInt(args[0].toString())) {
				// Only success closes the screen. Error codes just show a toast, so the user can
				// correct the input and confirm again.
				case 0:
					showToast(R.string.add_succesful);
					GoloActivityManager.create().finishActivity();
					break;
				case 1000000:
					showToast(R.string.sn_is_added);
					break;
				case 1000002:
					showToast(R.string.sn_nickname_is_same);
					break;
				// 104 gets the not-found-device message; codes not listed fall through to the
				// generic add failure.
				case 104:
					showToast(R.string.not_found_device);
					break;
				default:
					showToast(R.string.add_fail);
					break;
				}
				break;
			case 4:
				switch (Integer.parseInt(args[0].toString())) {
				case 0:
					showToast(R.string.update_succesful);
					GoloActivityManager.create().finishActivity();
					break;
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
