/*
 * Builds the settings and about screen: rows open password change, web pages for help, feedback
 * and version info, an update check, and logout. Tapping update sends checkUpdate to
 * PersonalLogic. Event 265 then returns a code and a JSON object; when the JSON is present, the
 * screen fires event 275 true, stores version_no and shows an UpdateDialog whose confirm button
 * queues the APK with DownloadManager. Event 275 toggles the new-version badge. The "apk_content"
 * preferences are shared state: a stored version_no shows the badge on open, and a non-zero
 * download_id blocks a second download.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.UpdateDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SoftSettingActivity extends BaseActivity {
	private RelativeLayout mine_layout_change_psw;
	private PersonalLogic personalLogic;
	private UpdateDialog dialog1;
	private SharedPreferences sharedPreferences;
	private TextView golo_informatino;
	private ImageView new_version_img;
	private TextView version_code;
	/**
	 * DownloadManager id of the last queued APK download, also saved as download_id.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		initView(R.string.soft_setting, R.layout.soft_about_layout);
		golo_informatino = (TextView) findViewById(R.id.golo_informatino);
		new_version_img = (ImageView) findViewById(R.id.new_version_img);
		version_code = (TextView) findViewById(R.id.version_code);

		findViewById(R.id.help_and_feedback).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.version_info).setOnClickListener(this);
		findViewById(R.id.version_update).setOnClickListener(this);
		mine_layout_change_psw = (RelativeLayout) findViewById(R.id.mine_layout_change_psw);
		mine_layout_change_psw.setOnClickListener(this);
		findViewById(R.id.rl_exit_layout).setOnClickListener(this);

		// Puts the current four-digit year between two string resources.
		SimpleDateFormat Format = new SimpleDateFormat("yyyy");
		String datetime = Format.format(new java.util.Date());
		golo_informatino.setText(getString(R.string.golo_informatino) + datetime+ getString(R.string.golo_informatino2));

		personalLogic = Singlton.getInstance(PersonalLogic.class);
		// Subscribes to PersonalLogic events 265 (update result) and 275 (new-version flag).
		addListener(personalLogic, 265, 275);

		// Mode 0 is MODE_PRIVATE. version_no is left by an earlier update check; a non-empty value
		// shows the badge.
		sharedPreferences = SoftSettingActivity.this.getSharedPreferences("apk_content", 0);
		String version_no = sharedPreferences.getString("version_no", "");
		if (!Utils.isEmpty(version_no)) {
			new_version_img.setVisibility(View.VISIBLE);
		}
		version_code.setText("v" + ApplicationConfig.APP_VERSION);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String versionURL;
		Bundle extras1;
		switch (v.getId()) {
		case R.id.mine_layout_change_psw:
			Bundle pswExtras = new Bundle();
			// Opens ModifyOperationActivity with MODIFY_TYPE 2.
			pswExtras.putInt(ModifyOperationActivity.MODIFY_TYPE, 2);
			showActivity(context, ModifyOperationActivity.class, pswExtras);
			break;
		case R.id.help_and_feedback:
			// Each web row opens WebViewBaseActivity with a title and a GOLO_Z_PHP url; only the
			// action differs (103 help, 104 feedback, 100 version info).
			versionURL = ApplicationConfig.GOLO_Z_PHP + "?action=103";
			Bundle extra1 = new Bundle();
			extra1.putString("title",resources.getString(R.string.help_and_feedback));
			extra1.putString("url", versionURL);
			showActivity(context, WebViewBaseActivity.class, extra1);
			break;
		case R.id.feedback:
			// Feedback also passes the user id as ouid.
			String feedback = ApplicationConfig.GOLO_Z_PHP + "?action=104&ouid="
					+ Singlton.getInstance(UserInfoManager.class).getUserId();
			Bundle extra2 = new Bundle();
			extra2.putString("title", resources.getString(R.string.feedback));
			extra2.putString("url", feedback);
			showActivity(context, WebViewBaseActivity.class, extra2);
			break;
		case R.id.version_info:
			versionURL = ApplicationConfig.GOLO_Z_PHP + "?action=100";
			extras1 = new Bundle();
			extras1.putString("title",resources.getString(R.string.version_imformation));
			extras1.putString("url", versionURL);
			showActivity(context, WebViewBaseActivity.class, extras1);
			break;
		case R.id.version_update:
			// Keeps the loading dialog up during the check and sends the current version under the
			// key vision_no with is_test "0".
			startLoadDialog(R.string.check_new_version_info);
			Map<String, String> params = new HashMap<String, String>();
			params.put("vision_no", ApplicationConfig.APP_VERSION);
			params.put("appid", ApplicationConfig.APP_ID);
			params.put("is_test", "0");
			personalLogic.checkUpdate(params);
			break;
		case R.id.rl_exit_layout:
			GoloApplication.loginOut();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof PersonalLogic) {
			switch (eventID) {
			case 265:
				// args[0] is the result code; any non-zero code is ignored here. A null JSON in
				// args[1] means no newer version.
				int code = Integer.parseInt(args[0].toString());
				if (code == 0) {
					try {
						JSONObject jsonObject = (JSONObject) args[1];
						if (jsonObject == null) {
							showToast(R.string.no_new_version);
							personalLogic.fireEvent(275, false);
							// clear() removes every key in apk_content, including version_no and
							// download_id.
							sharedPreferences.edit().clear().commit();
						} else {
							// This activity also listens for 275, so firing true leads to the
							// badge being shown.
							personalLogic.fireEvent(275, true);
							// A missing key throws JSONException, caught below, and then no dialog
							// is shown.
							final String vision_no = jsonObject.getString("vision_no");
							final String remark = jsonObject.getString("remark");
							final String url = jsonObject.getString("url");
							// Dismisses any earlier dialog so only one is shown.
							if (dialog1 != null && dialog1.isShowing()) {
								dialog1.dismiss();
							}
							sharedPreferences.edit().putString("version_no",vision_no)
									.commit();
							dialog1 = new UpdateDialog(context);
							dialog1.setTitleString(String.format(
									resources.getString(R.string.check_update),
									vision_no));
							dialog1.setContentString(String.format(resources
									.getString(R.string.check_update_sugguest),
									remark));

							dialog1.setClickItemListener(new UpdateDialog.OnClickItemListener() {
								@Override
								public void rightClick() {
									dialog1.dismiss();
									// Downloads only when external storage is mounted.
									boolean sdCardExist = Environment
											.getExternalStorageState().equals(
													Environment.MEDIA_MOUNTED);
									if (!sdCardExist) {
										showToast(R.string.no_sd);
									} else {
										long download_id = sharedPreferences
												.getLong("download_id", 0);
										// A non-zero id means an earlier download was queued; it
										// returns to 0 only when 275 arrives with false, or when
										// clear() runs.
										if (download_id != 0) {
											showToast(R.string.new_version_downloading);
										} else {
											File file = new File(
													ApplicationConfig.APK_PATH);
											if (!file.exists()) {
												file.mkdirs();
											}
											DownloadManager dowManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
											Uri uri = Uri.parse(url);
											// Allows mobile and Wi-Fi, keeps the notification
											// after completion, and saves goloZ.apk under APK_PATH
											// in the app's external files dir.
											DownloadManager.Request request = new DownloadManager.Request(uri);
											request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
													| DownloadManager.Request.NETWORK_WIFI);
											request.setShowRunningNotification(true);
											request.setTitle(ApplicationConfig.packageName);
											request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
											request.setDestinationInExternalFilesDir(
													context,
													ApplicationConfig.APK_PATH,
													"goloZ.apk");
											try {
												// The id is saved so later confirmations see a
												// download in progress; if enqueue throws, nothing
												// is stored.
												id = dowManager
														.enqueue(request);
												sharedPreferences
														.edit()
														.putLong("download_id",
																id).commit();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}

								@Override
								public void leftClick() {
									dialog1.dismiss();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 275:
				// args[0] must be a Boolean; false hides the badge and resets download_id to 0.
				boolean hasNewVersion = (Boolean) args[0];
				if (hasNewVersion) {
					new_version_img.setVisibility(View.VISIBLE);
				} else {
					new_version_img.setVisibility(View.GONE);
					sharedPreferences.edit().putLong("download_id",0).commit();
				}
				break;
			}
		}
	}

	/**
	 * Joins the version's dot-separated parts, e.g. "1.2.10" becomes "1", "2", "10" and then
	 * "1210"; hyphens already in the version are removed too.
	 */
	private String sVersion() {
		String[] strings = ApplicationConfig.APP_VERSION.replace('.', '-')
				.split("-");
		String str = "";
		for (int i = 0; i < strings.length; i++) {
			str += strings[i];
		}
		return str;
	}
}
