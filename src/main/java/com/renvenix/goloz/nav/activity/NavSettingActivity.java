/*
 * Sets the route preference for the current device with six radio buttons. initData first checks
 * the label text saved in PrefUtils. If that is null, it asks NavLogic for the server value, and
 * event 1 stores that value in navSettingCode and runs initData again. A button click sends its
 * index 0 to 5 through modifyNavSetting, and on event 2 success the checked button's label is
 * saved as the preference that initData matches next time.
 */
package com.renvenix.goloz.nav.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.nav.NavLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 导航设置
 *
 */
public class NavSettingActivity extends BaseActivity  implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * 0-速度最快,1-避免收费,2-距离最短
	 */
	private int navSettingCode;
	private Sn curSn;
	private RadioGroup myRadioGroup;
	private UserInfoManager userInfoManager; 
	private RadioButton rb;
	private NavLogic navLogic;
	private RadioButton btn_choice_0;
	private RadioButton btn_choice_1;
	private RadioButton btn_choice_2;
	private RadioButton btn_choice_3;
	private RadioButton btn_choice_4;
	private RadioButton btn_choice_5;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView(R.string.nav_manager,R.layout.activity_navsetting,new int[]{});
		navLogic = Singlton.getInstance(NavLogic.class);
		// Event ids 1 and 2 are the cases handled in onMessageReceive.
		addListener(navLogic, 1, 2);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		userInfoManager.addListener(this, 4);
		// initUI must run first, because initData checks the buttons it looks up.
		initUI();
		initData();
	}
	private void initUI()
	{
		myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
		btn_choice_0 = (RadioButton) findViewById(R.id.btn_choice_0);
		btn_choice_1 = (RadioButton) findViewById(R.id.btn_choice_1);
		btn_choice_2 = (RadioButton) findViewById(R.id.btn_choice_2);
		btn_choice_3 = (RadioButton) findViewById(R.id.btn_choice_3);
		btn_choice_4 = (RadioButton) findViewById(R.id.btn_choice_4);
		btn_choice_5 = (RadioButton) findViewById(R.id.btn_choice_5);
		// A tap on a radio button changes its checked state before its click listener runs, so rb
		// is already the new choice when onClick sends the request.
		myRadioGroup.setOnCheckedChangeListener(this);
		btn_choice_0.setOnClickListener(this);
		btn_choice_1.setOnClickListener(this);
		btn_choice_2.setOnClickListener(this);
		btn_choice_3.setOnClickListener(this);
		btn_choice_4.setOnClickListener(this);
		btn_choice_5.setOnClickListener(this);
	}
	
	private void initData()
	{
		curSn = userInfoManager.getCurSn();
		// When no value is stored, the first label is the default. The stored text must equal one
		// of the labels below, because event 2 saves the checked button's text here.
		String stringData = PrefUtils.getStringData(context, "navSettingCode", "速度最快");
		Log.e("navdemo", "stringData:"+stringData);
		if (stringData !=null)
		{
			if (stringData.equals("速度最快"))
			{
				btn_choice_0.setChecked(true);
			}else if (stringData.equals("避免收费")) {
				btn_choice_1.setChecked(true);
			} else if (stringData.equals("距离最短")) {
				btn_choice_2.setChecked(true);
				
			}else if (stringData.equals("不走高速快速路")) {
				
				btn_choice_3.setChecked(true);
			}else if (stringData.equals("时间最短且躲避拥堵")) {
				
				btn_choice_4.setChecked(true);
			}else if (stringData.equals("避免收费且躲避拥堵")) {
				
				btn_choice_5.setChecked(true);
			}
		}else
		{
			/**
			 * 查询选中单选按钮值，并且显示出来
			 */
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", curSn.getSn_uid());
			navLogic.getNavsetting(params);
			Log.e("navdemo", "uid:"+curSn.getSn_uid()+"---navSettingCode="+navSettingCode);
			// Example: a code of 3 checks btn_choice_3. Any value outside 0 to 5 checks the first
			// button.
			switch (navSettingCode)
			{
			case 0:
				btn_choice_0.setChecked(true);
				break;
			case 1:
				btn_choice_1.setChecked(true);
				break;
			case 2:
				btn_choice_2.setChecked(true);
				break;
			case 3:
				btn_choice_3.setChecked(true);
				break;
			case 4:
				btn_choice_4.setChecked(true);
				break;
			case 5:
				btn_choice_5.setChecked(true);
				break;
			default:

				btn_choice_0.setChecked(true);
				break;
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Map<String, String> params = new HashMap<String, String>();
		// uid comes from the curSn loaded in initData.
		params.put("uid", curSn.getSn_uid());
		switch (v.getId())
		{
		case R.id.btn_choice_0:
			params.put("navsetting", "0");
			break;
		case R.id.btn_choice_1:
			params.put("navsetting", "1");
			break;
		case R.id.btn_choice_2:
			params.put("navsetting", "2");
			break;
		case R.id.btn_choice_3:
			params.put("navsetting", "3");
			break;
		case R.id.btn_choice_4:
			params.put("navsetting", "4");
			break;
		case R.id.btn_choice_5:
			params.put("navsetting", "5");
			break;
		// A click on any other view sends only the uid, with no navsetting key.
		default:
			break;
		}
		navLogic.modifyNavSetting(params);
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		int radioButtonId = group.getCheckedRadioButtonId();
		// rb keeps the checked button, whose label the event 2 handler shows and saves.
		rb = (RadioButton) this.findViewById(radioButtonId);
		
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params)
	{
		super.onMessageReceive(sender, eventID, params);
		if (sender instanceof NavLogic)
		{
			switch (eventID)
			{
			case 2:
				// params[0] is the result code, 0 meaning success. On failure, params[1] is the
				// message.
				int code = Integer.parseInt(params[0].toString());
				if (code == 0)
				{
					if (rb != null)
					{
						showToast("您的选择是: " + rb.getText()+"--设置成功!");
						PrefUtils.putStringData(context, "navSettingCode", rb.getText()+"");
					}
				}else
				{
					String msg = params[1].toString();
					showToast("导航偏好设置失败--" + msg);
				}
				break;
			case 1:
				int code1 = Integer.parseInt(params[0].toString());
				if (code1 ==0)
				{
					// params[1] is the server's preference index. initData runs again with it, but
					// it reads the stored label first.
					navSettingCode = Integer.parseInt(params[1].toString());
					initData();
				}else
				{
					showToast("获取当前导航偏好设置失败");
				}
				break;
			}
		}
	}
}
