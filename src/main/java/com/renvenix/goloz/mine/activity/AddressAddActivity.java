/*
 * Collects a new address (name, phone, region and street) and submits it through PersonalLogic.
 * The region comes from a three-level province/city/region picker built from JSON cached in
 * preferences, or from another screen's result. Either source stores codes and names in shared
 * fields, and submitAdd later reads them. The isClick flag blocks resubmission until reply event
 * 258 arrives. On success, if a "select_type" extra was given, the submitted AddressEntity is
 * returned as the activity result.
 */
package com.renvenix.goloz.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.address.activity.AddressBean;
import com.renvenix.goloz.address.activity.ProvinceBean;
import com.renvenix.goloz.address.activity.view.OptionsPickerView;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.utils.JsonUtil;
import com.renvenix.goloz.utils.PrefUtils;
import com.renvenix.goloz.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class AddressAddActivity extends BaseActivity {

	/**
	 * A result carrying this request code fills the region fields in onActivityResult.
	 */
	public static final int REQUST_REGION_CODE = 1;

	private TextView txt_city_show;

	private LinearLayout province_layout;

	private EditText et_road_detail;

	private ClearEditText et_add_name;

	private ClearEditText et_add_phone;

	private PersonalLogic personalLogic;

	/**
	 * Set true once a request is sent, and cleared when event 258 arrives.
	 */
	private boolean isClick;

	/**
	 * The code and name fields stay null until the picker or onActivityResult sets them; submitAdd
	 * cannot get past validation before then because the shown region text is still empty.
	 */
	private String region_code;

	private String country_code;

	private String province_code;

	private String city_code;

	private String country_name;

	private String province_name;

	private String city_name;

	private String region_name;

	private AddressEntity entity;

	/**
	 * When it is non-empty, a successful add returns the entity to the caller.
	 */
	private String type;

	/**
	 * These are parallel lists: options2Items.get(i) holds province i's city names, and
	 * options3Items.get(i).get(j) holds the region names of city j.
	 */
	private ArrayList<ProvinceBean> options1Items;
	private ArrayList<ArrayList<String>> options2Items;
	private ArrayList<ArrayList<ArrayList<String>>> options3Items;
	/**
	 * These are scratch lists, replaced for each city and each province while the picker data is
	 * built.
	 */
	private ArrayList<String> regionNameList;
	private ArrayList<ArrayList<String>> arrayList;
	OptionsPickerView pvOptions;

	private List<AddressBean.DataEntity> proData;

	private String city_string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		type = getIntent().getStringExtra("select_type");
		initView(R.string.personal_address_add, R.layout.address_add_layout,
				new int[] {});
		txt_city_show = (TextView) findViewById(R.id.txt_city_show);
		province_layout = (LinearLayout) findViewById(R.id.province_layout);
		et_road_detail = (EditText) findViewById(R.id.et_road_detail);
		et_add_name = (ClearEditText) findViewById(R.id.et_add_name);
		et_add_phone = (ClearEditText) findViewById(R.id.et_add_phone);
		findViewById(R.id.province_layout).setOnClickListener(this);
		findViewById(R.id.txt_confirm).setOnClickListener(this);
		pvOptions = new OptionsPickerView(
				AddressAddActivity.this);

		initAddressData();

		personalLogic = Singlton.getInstance(PersonalLogic.class);
		addListener(personalLogic, 258, 280);
	}

	private void initAddressData() {
		// With no cached data the picker is never configured, so province_layout keeps only the
		// activity's own click handler.
		String stringData = PrefUtils.getStringData(context, "CtiyInfo", null);
		if (stringData != null) {
			options1Items = new ArrayList<ProvinceBean>();
			options2Items = new ArrayList<ArrayList<String>>();
			options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
			AddressBean addressBean = JsonUtil.parseJsonToBean(stringData,
					AddressBean.class);
			proData = addressBean.getData();
			for (int i = 0; i < proData.size(); i++) {
				ProvinceBean provinceBean = new ProvinceBean();
				provinceBean.setName(proData.get(i).getDisplay());
				ArrayList<String> cityNameList = new ArrayList<String>();
				List<AddressBean.DataEntity.CityEntity> city = proData.get(i).getCity();
				arrayList = new ArrayList<ArrayList<String>>();
				for (int j = 0; j < city.size(); j++) {
					cityNameList.add(proData.get(i).getCity().get(j).getDisplay());
					List<AddressBean.DataEntity.CityEntity.RegionEntity> region = proData.get(i)
							.getCity().get(j).getRegion();
					regionNameList = new ArrayList<String>();
					if (region.size() > 0) {
						for (int k = 0; k < region.size(); k++) {
							regionNameList.add(proData.get(i).getCity().get(j)
									.getRegion().get(k).getDisplay());
						}
					} else {
						// A city with no regions gets one empty name, so the third column still
						// has an entry to select.
						regionNameList.add("");
					}
					arrayList.add(regionNameList);
				}
				options3Items.add(arrayList);
				options2Items.add(cityNameList);
				options1Items.add(provinceBean);
			}

			 pvOptions.setPicker(options1Items, options2Items,
			 options3Items,
			 true);
			 pvOptions.setTitle("选择城市");
			 pvOptions.setCyclic(false, false, false);
			 // Index 1 is preselected in each column.
			 pvOptions.setSelectOptions(1, 1, 1);
			 pvOptions.setOnoptionsSelectListener(new
			 OptionsPickerView.OnOptionsSelectListener() {
			
			 @Override
			 public void onOptionsSelect(int options1, int option2, int options3)
			 {
			 // The shown text joins the three names without separators; the names and codes
			 // are the ones submitAdd sends (a city without regions sends region code "0").
			 AddressBean.DataEntity.CityEntity c = proData.get(options1).getCity().get(option2);
			 country_code = "0";
			 province_code = String.valueOf(proData.get(options1).getPcode());
			 city_code = String.valueOf(c.getCcode());
			 // The options3 index matches the region list because the third column was built from
			 // the same regions in the same order.
			 region_code = c.getRegion().isEmpty() ? "0" : String.valueOf(c.getRegion().get(options3).getRcode());
			 province_name = options1Items.get(options1).getName();
			 city_name = options2Items.get(options1).get(option2);
			 region_name = options3Items.get(options1).get(option2).get(options3);
			 String tx = province_name + city_name + region_name;
			 txt_city_show.setText(tx);
			 }
			 });
			 // This replaces the listener set in initView, because a view holds one click
			 // listener, so once data has loaded a tap opens the picker instead of reaching
			 // onClick.
			 province_layout.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
			 pvOptions.show();
			 }
			 });
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.province_layout:
			// Runs only when no cached city data was found.
			Utils.stopInput();
			break;
		case R.id.txt_confirm:
			submitAdd();
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof PersonalLogic) {
			switch (eventID) {
			case 258:
				String code = (String) args[0];
				// args[0] is cast straight to String here, unlike the 280 branch, which uses
				// toString.
				switch (Integer.parseInt(code)) {
				case 0:
					// The guard is cleared on success here and on failure below, so a failed
					// add can be retried without reopening the screen.
					isClick = false;
					showToast(R.string.add_succesful);
					personalLogic.fireEvent(273);
					if (!Utils.isEmpty(type)) {
						// The entity was filled in submitAdd before the request was sent.
						if (entity != null) {
							Intent intent = new Intent();
							intent.putExtra("AddressEntity", entity);
							setResult(Activity.RESULT_OK, intent);
						}
					}
					GoloActivityManager.create().finishActivity();
					break;
				default:
					isClick = false;
					showToast(R.string.add_fail);
					break;
				}
				break;
			case 280:
				int code1 = Integer.parseInt(args[0].toString());
				if (code1 == 0) {
					showToast("获取成功!");
					JSONArray array = (JSONArray) args[1];
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case REQUST_REGION_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// Missing or empty extras become "0" for codes and "" for names, so the joined
					// text never contains "null": with only a province and city given, it shows
					// those two names back to back.
					country_code = Utils.isEmpty(data
							.getStringExtra("country_code")) ? "0" : data
							.getStringExtra("country_code");
					province_code = Utils.isEmpty(data
							.getStringExtra("province_code")) ? "0" : data
							.getStringExtra("province_code");
					city_code = Utils.isEmpty(data.getStringExtra("city_code")) ? "0"
							: data.getStringExtra("city_code");
					region_code = Utils.isEmpty(data
							.getStringExtra("region_code")) ? "0" : data
							.getStringExtra("region_code");
					country_name = Utils.isEmpty(data
							.getStringExtra("country_name")) ? "" : data
							.getStringExtra("country_name");
					city_name = Utils
							.isEmpty(data.getStringExtra("city_name")) ? ""
							: data.getStringExtra("city_name");
					province_name = Utils.isEmpty(data
							.getStringExtra("province_name")) ? "" : data
							.getStringExtra("province_name");
					region_name = Utils.isEmpty(data
							.getStringExtra("region_name")) ? "" : data
							.getStringExtra("region_name");
					txt_city_show.setText(new StringBuilder(country_name)
							.append(province_name).append(city_name)
							.append(region_name).toString());
				}
				break;
			}
		}
	}

	private void submitAdd() {

		// Taps while a request is pending are ignored without any message.
		if (!isClick) {
			String nameString = et_add_name.getText().toString().trim();
			String phoneString = et_add_phone.getText().toString().trim();
			String province = txt_city_show.getText().toString();
			String roadString = et_road_detail.getText().toString().trim();
			// The shown region text must be non-empty, which requires a prior region choice.
			if (Utils.isEmpty(nameString) || Utils.isEmpty(phoneString)
					|| Utils.isEmpty(province) || Utils.isEmpty(roadString)) {
				showToast(R.string.consignee_address_not_intact);
			} else {
				// The phone format is checked only after all four fields are non-empty.
				if (Utils.isMobileNO2Contact(phoneString)) {
					isClick = true;
					entity = new AddressEntity();
					entity.setUser_name(nameString);
					entity.setMobile(phoneString);
					entity.setCountry(country_name);
					entity.setProvince(province_name);
					entity.setCity(city_name);
					entity.setRegion(region_name);
					// House number and fifth region level are fixed to "0" in both the entity and
					// the request parameters.
					entity.setHouse_number("0");
					entity.setRegion_5("0");
					entity.setAddress(roadString);
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_name", nameString);
					params.put("mobile", phoneString);
					params.put("region_1", country_code);
					params.put("region_2", province_code);
					params.put("region_3", city_code);
					params.put("region_4", region_code);
					params.put("region_5", "0");
					params.put("address", roadString);
					params.put("house_number", "0");
					personalLogic.addAddress(entity, params);
					startLoadDialog(R.string.submiting);
				} else {
					showToast(R.string.phone_format_is_not_ok);
				}
			}
		}
	}

}
