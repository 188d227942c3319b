/*
 * Binds a device SN to the user, with the SN either typed in or handed over by a scan. A random
 * four-digit code is shown and sent with the SN through SnLogic.bindSn. Status code 0 in event 2
 * starts a polling timer that requests the SN list every other tick. Each list load (event 1) runs
 * checkBindResult, which ends polling and leaves the screen once the SN appears in the cached
 * list. If the countdown runs out first, a failure dialog offers retry or exit, and in scan mode
 * the caller receives is_continue through setResult.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ClearEditText;
import com.renvenix.goloz.view.LongClickDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindGolozSnActivity extends BaseActivity {

	private SnLogic snLogic;
	private Button bindBtn;
	private ClearEditText editText;
	private TextView code_text;
	private Timer timer;
	private TimerTask timerTask;
	private Long delay = 1000l;
    /**
     * Ticks left, set to 10 by startPolling and lowered by one each tick. Even values send a list
     * request, and 0 ends polling.
     */
    private int allTime = 0;
	public static final int BIND_SN_SUCCESFUL = 0;
	private String randomNum;
	private boolean isScan = false;//是否使用扫描绑定
	private ImageView imageview;
	private String sn_number;
	private LongClickDialog fiailDialog;
	private LongClickDialog showDialog;
	private int type;
	private LinearLayout convertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView("", R.layout.bind_goloz_layout,new int[]{});
		code_text = (TextView) findViewById(android.R.id.text2);
		bindBtn = (Button) findViewById(android.R.id.button1);
		imageview = (ImageView) findViewById(R.id.imageview);
		bindBtn.setOnClickListener(this);
		editText = (ClearEditText) findViewById(android.R.id.edit);
		editText.setOnEditorActionListener(this);
		snLogic = Singlton.getInstance(SnLogic.class);
		// onMessageReceive handles event 2 (bind request result) and event 1 (SN list loaded) from
		// SnLogic.
		addListener(snLogic, 2, 1);
		isScan = getIntent().getBooleanExtra("scan", false);
		type = getIntent().getIntExtra("type", 0);
		if (isScan) {
			resetTitle("扫描结果");
			bindBtn.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			// Math.random() lies in [0,1), so the code ranges over 1000..9999; for example, 0.5
			// gives 5500. It is made here and shown with newNum false, so the displayed code is
			// the one bind() sends.
			randomNum = String
					.valueOf((int) (Math.random() * 9000 + 1000));
			showRandomNum(false, R.string.bind_vcode_send_suc_info);
			sn_number = getIntent().getStringExtra("sn_number");
			// Scan mode submits at once with the SN from the sn_number extra, with no button
			// press.
			bind();
		} else {
			resetTitle("SN号绑定");
			showRandomNum(true, R.string.bind_vcode_info);
		}
		Log.i("bindlog","BindGolozSnActivity------type="+type);
	}

	private void showRandomNum(boolean newNum, int resource) {
		if (newNum) {
			randomNum = String.valueOf((int) (Math.random() * 9000 + 1000));
		}
		// The resource string holds a format slot for the code. The highlighted span runs from the
		// start of the text through the first occurrence of the code; for a text such as "Code
		// 4821 sent" it covers "Code 4821".
		String vCode = String.format(context.getString(resource), randomNum);
		code_text.setText(Utils.getSpannBuilder(
				resources.getColor(R.color.select_sacn_text), vCode,
				(int) resources.getDimension(R.dimen.dp_32),
				new String[]{vCode.substring(0, vCode.indexOf(randomNum) + randomNum.length())}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case android.R.id.button1:// 绑定
			bind();
			break;
		}
	}

	private void bind() {
		if (!isScan) {
			// Manual mode rereads the trimmed input on every call, while scan mode keeps the SN
			// from the intent.
			sn_number = editText.getText().toString().trim();
		}
		if (TextUtils.isEmpty(sn_number)) {
			showToast(R.string.plear_bind_sn_number);
		}else if (!TextUtils.isEmpty(sn_number) && sn_number.length()<8) {
			showToast(R.string.plear_bind_sn_number_8);
		} else if (!checkIsBind()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("vcode", randomNum);
			params.put("sn", sn_number);
			String login_data ="";
			if (getIntent().hasExtra("data")) {
				login_data = getIntent().getStringExtra("data");
			}
			// Every key of the JSON in the data extra is copied after vcode and sn, so a key with
			// the same name replaces them. A parse error is printed, and the request goes out with
			// what was added so far.
			if (type==1 || !Utils.isEmpty(login_data)) {
				try {
					JSONObject jsonObject = new JSONObject(login_data);
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
					    String key = iterator.next();
					    params.put(key, jsonObject.getString(key));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Input stays disabled until stopPolling re-enables it. onKeyDown reads the button's
			// unclickable state as a request in progress.
			resetState(false);
			startLoadDialog(String.format(getString(R.string.send_code), sn_number));
			snLogic.bindSn(params);
		}else if (!isFinishing()) {
			showInfoDialog(R.string.sn_is_binded);
		}
	}

	/**
	 * 作用描述：开始轮询配对
	 */
	public void startPolling() {
		// A cancelled Timer or TimerTask cannot be scheduled again, which is why stopPolling nulls
		// both and they are recreated here.
		if (timer == null) {
			timer = new Timer();
		}
		code_text.setVisibility(View.VISIBLE);
		editText.setVisibility(View.GONE);
		bindBtn.setVisibility(View.GONE);
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer fires on its own thread, so each tick's work, which touches views,
					// is posted to ApplicationConfig.handler.
					ApplicationConfig.handler.post(new Runnable() {
						@Override
						public void run() {
							// A list is requested on counts 10, 8, 6, 4, 2 and 0, six requests in
							// all. Each reply comes back as event 1.
							if (allTime%2==0) {
								Map<String, String> params = new HashMap<String, String>();
								if (type==1) {
									try {
										// targetIntent is not declared in this class.
										JSONObject jsonObject = new JSONObject(targetIntent.getStringExtra("data"));
										Iterator<String> iterator = jsonObject.keys();
										while (iterator.hasNext()) {
										    String key = iterator.next();
										    params.put(key, jsonObject.getString(key));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									// Types other than 1 send the stored user id and token as ouid
									// and token.
									params.put("ouid", ApplicationConfig.getUserId());
									params.put("token", ApplicationConfig.getUserToken());
								}
								snLogic.getSnList(params);
							}
							// allTime reaches 0 on the eleventh tick, about 11 s after start.
							// Polling stops and one last check of the cached list decides the
							// outcome. On failure a fresh code is made for the next attempt before
							// the dialog appears.
							if (allTime == 0) {// 10s后超时
								stopPolling();
								if (!checkBindResult()) {// 配件绑定失败
									randomNum = String.valueOf((int) (Math .random() * 9000 + 1000));
									if (!isFinishing()) {
										int title = R.string.bind_input_dialog_title;
										if (isScan) {
											title = R.string.scan_dialog_title;
										}
										showFiailDialog(title);
									}
								}
							}
							allTime--;
						}
					});
				}
			};
		}
		// The countdown restarts at every start. The first tick comes after one delay, then one
		// per delay.
		allTime = 10;
		timer.schedule(timerTask, delay, delay);
	}

	/**
	 * 作用描述：取消或结束配对
	 */
	public void stopPolling() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// Clearing the countdown and re-enabling input also lets keys through onKeyDown again.
		allTime = 0;
		resetState(true);
		bindBtn.setText(R.string.bind);
	}

	@Override
	public void onMessageReceive(Object sender, int eventId, Object... args) {
		super.onMessageReceive(sender, eventId, args);
		if (sender instanceof SnLogic) {
			switch (eventId) {
			case 2:
				// args[0] holds the bind request's status. Code 0 starts polling, and every other
				// code stops it and shows the matching failure dialog.
				int code = Integer.parseInt(args[0].toString());
				switch (code) {
				case 0:// 发送请求成功，开始轮询
					startPolling();
					// newNum false keeps the code already sent and only swaps in the sent-notice
					// text.
					showRandomNum(false,R.string.bind_vcode_send_suc_info);
					break;
				case 103:// 设备不在线
					stopPolling();
					// Dialogs are skipped once the activity is finishing.
					if (!isFinishing()) {
						showFiailDialog(R.string.sn_offline);
					}
					break;
				case 104:// 未找到设备
					stopPolling();
					if (!isFinishing()) {
						showFiailDialog(R.string.not_found_device);
					}
					break;
				case 105://  已绑定
					stopPolling();
					if (!isFinishing()) {
						showFiailDialog(R.string.sn_is_binded);
					}
					break;
				default:// 绑定失败
					stopPolling();
					if (!isFinishing()) {
						showFiailDialog(R.string.bind_fail);
					}
					break;
				}
				break;
			case 1:
				int load_code = Integer.parseInt(args[0].toString());
				// Only a successful list load is checked; anything else is left to the polling
				// timeout.
				if (load_code == 0) {
					checkBindResult();
				}
				break;
			}
		}
	}

	/**
	 * Set to false while a request is pending and to true once polling stops.
	 */
	private void resetState(boolean state) {
		bindBtn.setClickable(state);
		editText.setEnabled(state);
		editText.setClearIconVisible(state);
	}

	/**
	 * Returns true only when the cached list holds an entry equal to sn_number. A null or empty
	 * list counts as not bound.
	 */
	private boolean checkIsBind(){
		boolean bind=false;
		List<Sn> sns = Singlton.getInstance(UserInfoManager.class).getSns();
		if (sns!=null && !sns.isEmpty()) {
			for (Sn sn : sns) {
				if (sn.getSn_number().equals(sn_number)) {
					bind=true;
					break;
				}
			}
		}
		return bind;
	}
	/**
	 * 作用描述：匹配绑定
	 */
	private boolean checkBindResult() {
		boolean bind=false;
		List<Sn> sns = Singlton.getInstance(UserInfoManager.class).getSns();
		if (sns!=null && !sns.isEmpty()) {
			for (Sn sn : sns) {
				if (sn.getSn_number().equals(sn_number)) {
					bind=true;
					// Polling stops first on a match. Type 1 then moves on to MainActivity. Other
					// types fire event 6 on SnLogic, set is_continue false in scan mode, and close
					// this activity.
					stopPolling();
					if (type==1) {
						skipActivity(this,MainActivity.class);
					}else {
						snLogic.fireEvent(6);// 更新SN列表
						if (isScan) {
							Intent intent = new Intent();
							intent.putExtra("is_continue", false);
							setResult(RESULT_OK, intent);
						}
						GoloActivityManager.create().finishActivity(this);
					}
					showToast(R.string.bind_successful);
					break;
				}
			}
		}
		return bind;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key is swallowed with a toast while the bind button is unclickable, that is, while a
		// request or polling is running.
		if (!bindBtn.isClickable()) {
			showToast(R.string.binding_not_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void inputDone() {
		super.inputDone();
		// An editor action submits the same way as the bind button.
		bind();
	}

    @SuppressLint("ResourceAsColor")
    private void showInfoDialog(int title){
        // An open dialog is dismissed before a new one replaces it. Any click on the new dialog
        // just dismisses it.
        if (showDialog!=null&&showDialog.isShowing()) {
        	showDialog.dismiss();
		}
		showDialog=new LongClickDialog(context,new int[] { 
				title, R.string.scan_dialog_ok}); 
		showDialog.setTopTextPadding(0, 0, 50, 0, 50);
		showDialog.setTopTextColor(0, R.color.txt_gray_color);
		showDialog.setTopTextColor(1, R.color.red);
		showDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case 1:
					showDialog.dismiss();
					break;
				default:
					showDialog.dismiss();
					break;
				}
			}
		});
    }
	
	@SuppressLint("ResourceAsColor")
	private void showFiailDialog(int title){
		// Clicking view id 1 either finishes with is_continue true in scan mode or shows the
		// manual input again. Clicking id 2 finishes with is_continue false.
		if (fiailDialog!=null&&fiailDialog.isShowing()) {
			fiailDialog.dismiss();
		}
			fiailDialog=new LongClickDialog(context,new int[] { 
					title, R.string.scan_dialog_ok, R.string.scan_dialog_cancle}); 
			fiailDialog.setTopTextPadding(0, 0, 50, 0, 50);
			fiailDialog.setTopTextColor(0, R.color.txt_gray_color);
			fiailDialog.setTopTextColor(1, R.color.red);
			fiailDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case 1:
						fiailDialog.dismiss();
						if (isScan) {
							Intent intent = new Intent();
							intent.putExtra("is_continue", true);
							setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity();
						}else {
		    				code_text.setVisibility(View.GONE);
		    				editText.setVisibility(View.VISIBLE);
		    				bindBtn.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						fiailDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("is_continue", false);
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
						break;
					}
				}
			});
	}
	
}
