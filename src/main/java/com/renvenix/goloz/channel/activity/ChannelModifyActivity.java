/*
 * Detail screen for one Channel read from the intent extra "channel". It shows the channel's name,
 * member counts, password and remark. From here the user can open ChannelOperationActivity to edit
 * the password (creators only) or the remark, share through ShareActivity, or confirm a dialog to
 * leave or release the channel. Results come back as ChannelLogic events: 519 for a change, 521
 * for quitting and 528 for refreshed channel data. A LocationUtil event 8000 updates the
 * share-location icon.
 */
package com.renvenix.goloz.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.trip.activity.LocationUtil;
import com.renvenix.goloz.utils.ShareSdkManager;
import com.renvenix.goloz.view.NormalDialog1;
import com.renvenix.goloz.view.ShareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑频道
 */
public class ChannelModifyActivity extends BaseActivity {

	private TextView txt_talkname, usernum, txt_code, remark_txt, txt_confirm;
	/**
	 * Replaced when event 528 delivers a refreshed Channel, so later edits, shares and quits use
	 * the new values.
	 */
	private Channel channel;
	private ChannelLogic channelLogic;
	private NormalDialog1 normalDialog;
	private ImageView share_location;
	/**
	 * Set by the first tap on share_location and cleared by the next; the icon switches to open
	 * only if event 8000 arrives while this is true.
	 */
	private boolean shareLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView and initData, since both read the channel.
		channel = (Channel) getIntent().getSerializableExtra("channel");
		initView();
		initData();
	}
	
	private void initData(){
		channelLogic = Singlton.getInstance(ChannelLogic.class);
		// Subscribes to exactly the three ChannelLogic events handled in onMessageReceive.
		addListener(channelLogic, 519,
				521, 528);
		txt_talkname.setText(channel.getTalkname());
		// Fills the format with the current member count, then the total.
		usernum.setText(String.format(getString(R.string.channel_total_person),
				channel.getUsernum(), channel.getTotalnum()));
		// Password and remark are set only when non-empty, so empty values leave the layout's own
		// text.
		if(!Utils.isEmpty(channel.getAuth())){
			txt_code.setText(channel.getAuth());
		}
		if(!Utils.isEmpty(channel.getRemark())){
			remark_txt.setText(channel.getRemark());
		}
		// The button is labelled release for the creator and exit for everyone else.
		if(channel.isCreate()){
			txt_confirm.setText(resources.getString(R.string.release_channel));
		}else{
			txt_confirm.setText(resources.getString(R.string.exit_channel));
		}
	}

	private void initView() {
		initView(R.string.channel_detail, R.layout.channel_detail_layout,
				new int[] { 
						R.string.channel_share });
		txt_talkname = (TextView) findViewById(R.id.txt_talkname);
		usernum = (TextView) findViewById(R.id.usernum);
		txt_code = (TextView) findViewById(R.id.txt_code);
		remark_txt = (TextView) findViewById(R.id.remark_txt);
		txt_confirm = (TextView) findViewById(R.id.txt_confirm);
		share_location = (ImageView) findViewById(R.id.share_location);
		// Hides the arrow for non-creators, matching onClick, which opens the password editor only
		// for creators.
		if(!channel.isCreate()){
			findViewById(R.id.rigth_guide).setVisibility(View.GONE);
		}
		findViewById(R.id.code_layout_address).setOnClickListener(this);
		findViewById(R.id.remark_layout_address).setOnClickListener(this);
		txt_confirm.setOnClickListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... bundle) {
		super.onMessageReceive(sender, eventID, bundle);
		if (sender instanceof ChannelLogic) {
			switch (eventID) {
			case 519:// 修改频道结果
				String status = (String) bundle[0];
				// Status "suc" means success; any other status carries a message in bundle[1].
				if ("suc".equals(status)) {
					showToast(R.string.change_success);
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
				} else {
					String msg = (String) bundle[1];
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 521:// 退出频道
				String statu = (String) bundle[0];
				if ("suc".equals(statu)) {
					if(channel.isCreate()){
						showToast(R.string.channel_exit_mine);
					}else{
						showToast(R.string.channel_exit_others);
					}
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity(this);
				} else {
					String msg = (String) bundle[1];
					showToast(msg);
				}
				break;
			case 528://刷新密码和频道
				Channel chann = (Channel) bundle[0];
				// Unlike initData, an empty value here clears the field to an empty string.
				txt_code.setText(Utils.isEmpty(chann.getAuth())?"":chann.getAuth());
				remark_txt.setText(Utils.isEmpty(chann.getRemark()) ? "" : chann.getRemark());
				channel = chann;
				break;
			}
		}else if(sender instanceof LocationUtil){
			switch (eventID) {
			case 8000://定位完成
				if(shareLocation){
					share_location.setImageResource(R.drawable.open);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_confirm:
			showQuitDialog(channel);
			break;
		case R.id.code_layout_address://设置频道密码
			if(channel.isCreate()){
				// Type 2 edits the password and 3 the remark; ChannelManagerActivity sends 0 and
				// 1, so all four operations use distinct channel_type values.
				startModify(2);
			}
			break;
		case R.id.share_location:
			if(!shareLocation){
				// The first tap only raises the flag and shows a loading dialog; the icon changes
				// when event 8000 arrives.
				shareLocation = true;
				startLoadDialog(R.string.locationing);
			}else{
				share_location.setImageResource(R.drawable.close);
				shareLocation = false;
			}
			break;
		case R.id.remark_layout_address://修改频道备注
			startModify(3);
			break;
		}
	}

	private void startModify(int type) {
		Intent intent = new Intent(context, ChannelOperationActivity.class);
		intent.putExtra("channel", channel);
		intent.putExtra("channel_type", type);
		startActivity(intent);
	}

	/*
	 * 分享频道
	 */
	@Override
	protected void rightClick(int location) {
		super.rightClick(location);
		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("eventType", "1");
		intent.putExtra("num", channel.getTalkname());
		// The string concatenation turns a null password into the text "null".
		intent.putExtra("auth", channel.getAuth() + "");
		showActivity(this, intent);
	}

	@Override
	public void finish() {
		super.finish();
		// Stops the share SDK after the activity's own finish has run.
		ShareSdkManager.getInstance().stopSDK(this);
	}

	private void showQuitDialog(final Channel channel) {
		normalDialog = new NormalDialog1(context);
		String info;
		// The prompt text depends on whether the user created the channel or only joined it.
		if (channel.isCreate()) {
			info = context.getString(R.string.channel_quit_my);
		} else {
			info = context.getString(R.string.channel_quit_join);
		}
		normalDialog.setContentString(info);
		normalDialog.setClickItemListen(new NormalDialog1.OnClickItemListen() {
			@Override
			public void rightClick() {
				normalDialog.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				// Sends the current user's uid and the channel's tid; the outcome is handled as
				// event 521 in onMessageReceive.
				params.put("uid", Singlton.getInstance(UserInfoManager.class)
						.getCurSn().getSn_uid());
				params.put("tid", String.valueOf(channel.getTid()));
				channelLogic.userQuitTalk(params);
			}

			@Override
			public void leftClick() {
				normalDialog.dismiss();
			}
		});
	}

}
