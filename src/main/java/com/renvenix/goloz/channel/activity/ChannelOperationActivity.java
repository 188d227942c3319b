/*
 * Drives one screen that, depending on the integer extra channel_type, creates a channel, joins
 * one by number, changes a channel's verification code or changes its remark. initViews picks the
 * visible inputs and titles by type, and initDatas asks ChannelLogic for a fresh room number for
 * creation only. The right menu routes to createOrJoinChannel or modifyChannel, which validate
 * input, open a loading dialog and pass a parameter map to ChannelLogic. Replies come back as
 * events through onMessageReceive, which reports or applies them and closes the screen on success.
 */
package com.renvenix.goloz.channel.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ClearEditText;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道操作界面（创建、加入、修改验证码、修改备注）
 */
public class ChannelOperationActivity extends BaseActivity {

	private ImageView share_location;// 分享位置
	private TextView txt_num, txt_refresh;
	private ClearEditText et_1, et_2;

	// logic
	private ChannelLogic channelLogic;

	// data
	private String talkName = "";
	/**
	 * Filled from the second value of event 518 and sent as the verification parameter only when
	 * creating; getTalkName clears it together with talkName before each new request.
	 */
	private String verification = "";

	/**
	 * These four fields hold what modifyChannel actually sent, so the 519 success handler can copy
	 * the same values into channel; the flags record which of the two fields went into the
	 * request.
	 */
	private String v_Code = "";// 修改验证码时用
	private String remark_str = "";// 修改备注时用
	private boolean modify_remark;
	private boolean modify_vCode;

	private boolean shareLocation;
	/**
	 * Read from the channel_type extra, defaulting to 0 when absent; values outside 0 to 3 match
	 * no branch in initViews or rightClick.
	 */
	private int type = -1;// 0 创建 1 加入 2 修改 3 备注
	/**
	 * String resource IDs chosen per type and applied to the title and its right menu at the end
	 * of initViews.
	 */
	private int left_id, right_id;

	/**
	 * Required for types 2 and 3, whose branches in initViews and modifyChannel read it directly;
	 * create and join do not use it.
	 */
	private Channel channel;// 频道数据实体，用于更新操作

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		channelLogic = Singlton.getInstance(ChannelLogic.class);
		// Registers for exactly the event levels onMessageReceive handles: 518 room number, 513
		// create, 514 join and 519 modify.
		addListener(channelLogic, 518, 513, 514, 519);
		initViews();
		initDatas();
	}

	private void initViews() {
		// type 类型(0=创建频道1=加入频道2=修改验证码3=修改频道备注)
		type = getIntent().getIntExtra("channel_type", 0);

		// 频道数据实体
		channel = (Channel) getIntent().getSerializableExtra("channel");

		this.initView("", R.layout.channel_operation_layout);

		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_refresh = (TextView) findViewById(R.id.txt_refresh);
		et_1 = (ClearEditText) findViewById(R.id.et_1);
		et_2 = (ClearEditText) findViewById(R.id.et_2);
		share_location = (ImageView) findViewById(R.id.share_location);

		// Each case hides the inputs its operation does not use: create shows only the code field
		// et_2 and the number label, join uses et_1, a code edit prefills et_2 and a remark edit
		// prefills et_1.
		switch (type) {
		case 0:
			left_id = R.string.channel_create_title;
			right_id = R.string.order_done_str;
			// 创建频道
			et_1.setVisibility(View.GONE);
			setTalkName("");

			findViewById(R.id.share_location_layout).setVisibility(View.GONE);
			break;
		case 1:
			left_id = R.string.channel_join_title;
			right_id = R.string.login;
			// 加入频道
			et_1.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Join numbers are digits only and at most five characters long; a sixth digit is
			// dropped by the filter.
			et_1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			findViewById(R.id.num_layout).setVisibility(View.GONE);
			findViewById(R.id.share_location_layout).setVisibility(View.GONE);
			break;
		case 2:
			left_id = R.string.modify_vcode;
			right_id = R.string.login;
			// 修改验证码
			et_1.setVisibility(View.GONE);
			if (!Utils.isEmpty(channel.getAuth())) {
				et_2.setText(channel.getAuth());
				// Places the cursor after the prefilled code so editing starts at the end.
				et_2.setSelection(channel.getAuth().length());
			}
			findViewById(R.id.share_location_layout).setVisibility(View.GONE);
			findViewById(R.id.num_layout).setVisibility(View.GONE);
			break;
		case 3:
			left_id = R.string.modify_remark;
			right_id = R.string.login;
			// 修改备注
			et_2.setVisibility(View.GONE);
			if (Utils.isEmpty(channel.getRemark())) {
				et_1.setHint(resources.getString(R.string.channel_input_hint_remark));
			} else {
				et_1.setText(channel.getRemark());
				et_1.setSelection(channel.getRemark().length());
			}
			findViewById(R.id.share_location_layout).setVisibility(View.GONE);
			findViewById(R.id.num_layout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		resetTitle(left_id);
		resetTitleRightMenu(right_id);
	}

	private void initDatas() {
		// Only creation needs a server-assigned room number; a join number is typed by hand.
		if (type == 0) {
			getTalkName();
		}

		txt_refresh.setOnClickListener(this);
		share_location.setOnClickListener(this);

		et_1.setTextChangedListener(new ClearEditText.OnTextChangedListener() {

			@Override
			public void setOnChangedListener(CharSequence s) {
				// A cleared remark field gets the remark prompt back, even when initViews
				// prefilled text instead of setting that hint.
				if (s.length() == 0 && type == 3) {
					et_1.setHint(resources.getString(R.string.channel_input_hint_remark));
				}
			}
		});

	}

	// 获取房间号
	private void getTalkName() {
		// Without a network only a toast is shown and the old number stays. Otherwise talkName and
		// verification are cleared before the request, so a create tapped before the 518 reply
		// arrives fails the empty-number check.
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
		} else {
			talkName = "";
			verification = "";

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_uid());

			channelLogic.getChannelNum(params);

		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Only the first right-menu item is handled; types 0 and 1 submit a new or joined channel,
		// 2 and 3 submit an edit.
		if (index == 0) {
			switch (type) {
			case 0:
			case 1:
				// 创建/加入频道
				createOrJoinChannel();
				break;
			case 2:
			case 3:
				// 修改
				modifyChannel();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_refresh:
			// 刷新房间号
			getTalkName();
			break;
		default:
			break;
		}
	}

	// 创建加入频道
	private void createOrJoinChannel() {
		// 获取加入的频道号(即房间号)
		if (type == 1) {
			// For join the number comes from et_1; for create talkName is the value delivered by
			// event 518.
			talkName = et_1.getText().toString().trim();
			if (Utils.isEmpty(talkName)) {
				showToast(R.string.channel_num_cannot_be_empty);
				return;
			}
			// Rejects a number equal to the talkname of any channel held in channelMap. For
			// example, entering 12345 while a held channel has talkname 12345 shows the
			// already-joined toast and sends no request.
			if (channelLogic.hasSelfChannel()) {
				Object[] chls = channelLogic.channelMap.getAllChannels().values().toArray();
				List<Object> list = Arrays.asList(chls);
				for (int i = 0; i < list.size(); i++) {
					Channel channel = (Channel) list.get(i);
					if (talkName.equals(channel.getTalkname())) {
						showToast(R.string.channel_have_joined);
						return;
					}
				}
			}
		}

		// Also reached by create, where it catches a room number that has not arrived yet or was
		// cleared by a refresh.
		if (Utils.isEmpty(talkName)) {
			showToast(R.string.channel_num_cannot_be_empty);
			return;
		}

		// The code is optional: empty passes and exactly three characters pass, while 12 or 1234
		// is rejected.
		String vCode = et_2.getText().toString().trim();
		// 填写了验证码但不是3位的
		if (!Utils.isEmpty(vCode) && vCode.length() != 3) {
			showToast(R.string.channel_input_vcode_join);
			return;
		}

		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			return;
		}

		startLoadDialog(R.string.submiting);

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_uid());
		params.put("talkname", talkName);
		// The verification received with the room number is sent only when creating.
		if (type == 0) {
			params.put("verification", verification);
		}
		// 没有填写验证码时不传auth
		if (!Utils.isEmpty(vCode)) {
			params.put("auth", vCode);
		}
		// The user's face image URL is attached only when one is set.
		if (!Utils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserFace())) {
			params.put("imageurl", Singlton.getInstance(UserInfoManager.class).getUserFace());
		}
		// Create is answered by event 513 and join by 514, both handled in onMessageReceive.
		if (type == 0) {
			channelLogic.createChannel(params);
		} else {
			channelLogic.joinChannel(params);
		}

	}

	private boolean checkRemark(String str) {
		// Accepts an empty string or one made only of CJK ideographs in U+4E00 to U+9FA5, ASCII
		// letters, digits and underscores. For example, car_1 passes, while car 1 fails on the
		// space.
		String regex1 = "^[\u4e00-\u9fa5_a-zA-Z0-9]+$";
		boolean valid = Utils.isEmpty(str) || str.matches(regex1);
		return valid;
	}

	// 修改频道
	private void modifyChannel() {

		String vCode = "";
		String remark = "";

		// An unchanged code closes the screen without a request; empty is allowed, so clearing an
		// existing code still reaches the request.
		if (type == 2) {
			// 验证码
			vCode = et_2.getText().toString().trim();
			// 填写规定格式才提交，长度不对时不提交
			if (!Utils.isEmpty(vCode) && vCode.length() != 3) {
				showToast(R.string.channel_input_vcode_join);
				return;
			}
			if (vCode.equals(channel.getAuth())) {
				GoloActivityManager.create().finishActivity();
				return;
			}
		} else if (type == 3) {
			// 备注
			remark = et_1.getText().toString().trim();
			// A remark longer than ten characters, such as eleven, is rejected before the
			// character check; an unchanged remark closes the screen without a request.
			if (!Utils.isEmpty(remark) && remark.length() > 10) {
				showToast(R.string.channel_remark_too_long);
				return;
			}
			if (!checkRemark(remark)) {
				showToast(R.string.channel_remark_check);
				return;
			}

			if (remark.equals(channel.getRemark())) {
				GoloActivityManager.create().finishActivity();
				return;
			}
		}

		startLoadDialog(R.string.submiting);

		// 不管频道是否有创建者都要传入tid字段
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_uid());
		params.put("tid", channel.getTid() + "");
		// 验证码有改动且为创建者时才传入auth字段，否则无此字段
		if (type == 2 && !vCode.equals(channel.getAuth()) && channel.isCreate()) {
			params.put("auth", vCode);
			v_Code = vCode;
			modify_vCode = true;
		}
		// 备注有改动时才传入remark字段，否则无此字段
		if (type == 3 && !remark.equals(channel.getRemark())) {
			params.put("remark", remark);
			remark_str = remark;
			modify_remark = true;
		}

		channelLogic.modifyTalkMessage(params);
	}

	// 设置输入框的房间号的值（即设置控件信息）
	public void setTalkName(String cNum) {
		// An empty number fills the template with an empty string, so the label shows its text
		// without a number.
		if (Utils.isEmpty(cNum)) {
			txt_num.setText(String.format(context.getString(R.string.channel_num_create), ""));
		} else {
			txt_num.setText(String.format(context.getString(R.string.channel_num_create), cNum));
		}
	};

	@Override
	public void onMessageReceive(Object type, int levelNum, Object... object) {
		super.onMessageReceive(type, levelNum, object);
		if (type instanceof ChannelLogic) {
			// For 513, 514 and 519, object[0] is the result string; when it is not suc, object[1]
			// holds the failure message shown to the user.
			switch (levelNum) {
			case 514:
				// 加入
				String back = (String) object[0];
				if ("suc".equals(back)) {

					showToast(R.string.channel_join_suc);
					// Fires ChannelLogic event 529 before the screen finishes, both here and after
					// a successful create.
					channelLogic.fireEvent(529);
					GoloActivityManager.create().finishActivity(ChannelOperationActivity.this);
				} else {
					// 失败原因
					String failReason = (String) object[1];
					showToast(failReason);
				}
				break;
			case 513:
				// 创建
				String back1 = (String) object[0];
				if ("suc".equals(back1)) {
					// 创建频道成功
					showToast(R.string.channel_create_suc);
					channelLogic.fireEvent(529);
					GoloActivityManager.create().finishActivity(ChannelOperationActivity.this);
				} else {
					// 失败原因
					String failReason = (String) object[1];
					showToast(failReason);
				}
				break;
			case 518:
				// 获取房间号成功（即频道号）
				// 房间号
				talkName = (String) object[0];
				// 验证码
				verification = (String) object[1];
				// An empty number leaves the label unchanged, but talkName is still overwritten,
				// so a later create is rejected as empty.
				if (!Utils.isEmpty(talkName)) {
					setTalkName(talkName);
				}
				break;
			case 519:
				// 修改频道属性
				String back2 = (String) object[0];
				if ("suc".equals(back2)) {
					// 成功
					showToast(R.string.change_success);
					// 先更新频道数据中对应的数据，然后发送消息
					if (modify_remark) {
						channel.setRemark(remark_str);
					}
					if (modify_vCode) {
						channel.setAuth(v_Code);
					}
					channelLogic.fireEvent(528, new Object[] { channel });
					GoloActivityManager.create().finishActivity(ChannelOperationActivity.this);
				} else {
					// 失败原因
					String failReason = (String) object[1];
					showToast(failReason);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
