/*
 * Edits one saved shipping address. The entry arrives in the launching Intent under "address" and
 * its values prefill the name, phone, region and street fields. A new region comes either from an
 * in-place three-level picker built from cached JSON or, when no cache exists, from
 * ChangeProvinceActivity; both paths store codes and names in fields. On confirm, submitUpdate
 * checks the form and sends only the changed fields plus the id through the shared PersonalLogic.
 * onMessageReceive closes the screen once event 274 reports success.
 */
package com.renvenix.goloz.mine.activity;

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

public class AddressDetailActivity extends BaseActivity {

	private PersonalLogic personalLogic;
	private TextView txt_city;
	private TextView txt_city_show;
	private EditText et_road_detail;
	private AddressEntity address;

	private ClearEditText et_add_name;
	private ClearEditText et_add_phone;

	private String province_code;
	private String city_code;
	private String region_code;

	private String country_name;
	private String province_name;
	private String city_name;
	private String region_name;
	private LinearLayout province_layout;

	OptionsPickerView pvOptions;
	private ArrayList<ProvinceBean> options1Items;
	private ArrayList<ArrayList<String>> options2Items;
	private ArrayList<ArrayList<ArrayList<String>>> options3Items;
	private List<AddressBean.DataEntity> proData;
	private ArrayList<String> regionNameList;
	private ArrayList<ArrayList<String>> arrayList;
	/**
	 * Fields already sent in a request whose result has not been a success. They are merged into
	 * the next request, because the entry's setters have already run and a fresh comparison would
	 * no longer see those fields as changed.
	 */
	private Map<String, String> unsavedParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry must be present with a non-null user name, since initData reads the name's
		// length to place the cursor.
		address = (AddressEntity) getIntent().getSerializableExtra("address");
		initView();
		initData();
	}

	private void initView() {

		personalLogic = Singlton.getInstance(PersonalLogic.class);
		// Subscribes to event 274, the update result handled in onMessageReceive.
		addListener(personalLogic, 274);
		initView(R.string.address_edit, R.layout.address_add_layout);

		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_city_show = (TextView) findViewById(R.id.txt_city_show);
		et_road_detail = (EditText) findViewById(R.id.et_road_detail);
		et_add_name = (ClearEditText) findViewById(R.id.et_add_name);
		et_add_phone = (ClearEditText) findViewById(R.id.et_add_phone);
		txt_city.setText(R.string.region);
		province_layout = (LinearLayout) findViewById(R.id.province_layout);
		// This routes taps to onClick, which opens ChangeProvinceActivity. initAddressData then
		// replaces this listener with one that shows the picker whenever cached region data
		// exists, so the activity path is used only without the cache.
		findViewById(R.id.province_layout).setOnClickListener(this);
		findViewById(R.id.txt_confirm).setOnClickListener(this);
		pvOptions = new OptionsPickerView(this);

		initAddressData();

	}

	private void initAddressData() {
		/* 获取保存的省市区信息 */
		String result = PrefUtils.getStringData(context, "CtiyInfo", null);
		// Without cached data the picker stays unconfigured and the layout keeps the
		// ChangeProvinceActivity listener.
		if (result == null) {
			return;
		}
		// 省
		options1Items = new ArrayList<ProvinceBean>();
		// 市
		options2Items = new ArrayList<ArrayList<String>>();
		// 区
		options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
		AddressBean addressBean = JsonUtil.parseJsonToBean(result, AddressBean.class);
		proData = addressBean.getData();
		// Builds three parallel structures indexed by picker position: province i's entry, the
		// city names of province i, and each city j's region names. Thus
		// options3Items.get(i).get(j).get(k) pairs with
		// proData.get(i).getCity().get(j).getRegion().get(k).
		for (int i = 0; i < proData.size(); i++) {
			ProvinceBean provinceBean = new ProvinceBean();
			provinceBean.setName(proData.get(i).getDisplay());
			// 市
			ArrayList<String> cityNameList = new ArrayList<String>();
			// 区
			List<AddressBean.DataEntity.CityEntity> city = proData.get(i).getCity();
			arrayList = new ArrayList<ArrayList<String>>();
			for (int j = 0; j < city.size(); j++) {
				cityNameList.add(proData.get(i).getCity().get(j).getDisplay());
				List<AddressBean.DataEntity.CityEntity.RegionEntity> region = proData.get(i).getCity().get(j).getRegion();
				regionNameList = new ArrayList<String>();
				if (region.size() > 0) {
					for (int k = 0; k < region.size(); k++) {
						regionNameList.add(proData.get(i).getCity().get(j).getRegion().get(k).getDisplay());
					}
				} else {
					// A city without regions still gets one empty entry so the third wheel has an
					// item; the select listener maps that case to region code "0".
					regionNameList.add("");
				}
				arrayList.add(regionNameList);
			}
			options3Items.add(arrayList);
			options2Items.add(cityNameList);
			options1Items.add(provinceBean);
		}
		pvOptions.setPicker(options1Items, options2Items, options3Items, true);
		pvOptions.setTitle("选择城市");

		/* 设置是否循环滚动 */
		pvOptions.setCyclic(false, false, false);
		/* 设置默认选中的三级项目 */
		pvOptions.setSelectOptions(1, 1, 1);
		// 监听确定选择按钮
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				AddressBean.DataEntity.CityEntity c = proData.get(options1).getCity().get(option2);
				// Codes are read from proData and names from the option lists; both use the same
				// indices, so they describe the same place.
				province_code = String.valueOf(proData.get(options1).getPcode());
				city_code = String.valueOf(c.getCcode());
				// Example: for a city with an empty region list, options3 is 0, region_code
				// becomes "0" and region_name is the empty placeholder, so the shown text is just
				// province plus city.
				region_code = c.getRegion().isEmpty() ? "0" : String.valueOf(c.getRegion().get(options3).getRcode());
				province_name = options1Items.get(options1).getName();
				city_name = options2Items.get(options1).get(option2);
				region_name = options3Items.get(options1).get(option2).get(options3);
				String tx = province_name + city_name + region_name;
				txt_city_show.setText(tx);

			}
		});

		province_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pvOptions.show();
			}
		});

	}

	private void initData() {
		et_add_name.setText(address.getUser_name());
		et_add_phone.setText(address.getMobile());
		et_add_name.setSelection(address.getUser_name().length());
		// The region display is prefilled from getCPC, so the completeness check in submitUpdate
		// can pass without a new region being picked.
		txt_city_show.setText(Utils.isEmpty(address.getCPC()) ? "" : address.getCPC());
		et_road_detail.setText(Utils.isEmpty(address.getAddress()) ? "" : address.getAddress());
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof PersonalLogic) {
			switch (eventID) {
				// 修改地址
				case 274:
					String back = (String) args[0];
					// args[0] is a result string where "0" means success. Event 273 is then fired,
					// which AddressManagerActivity handles by reloading its list, before this
					// screen closes.
					if ("0".equals(back)) {
						showToast(R.string.change_success);
						personalLogic.fireEvent(273);
						GoloActivityManager.create().finishActivity();
					} else {
						showToast(R.string.change_fail);
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.province_layout:
				// Request code 1 is the one matched in onActivityResult.
				showActivityForResult(context, ChangeProvinceActivity.class, 1);
				break;
			case R.id.txt_confirm:
				submitUpdate();
				break;
		}
	}

	private void submitUpdate() {
		String name = et_add_name.getText().toString().trim();
		String road = et_road_detail.getText().toString().trim();
		String city = txt_city_show.getText().toString();
		String phoneString = et_add_phone.getText().toString().trim();
		// All four fields are required; the region check reads the displayed text, which may still
		// be the prefill.
		if (Utils.isEmpty(phoneString) || Utils.isEmpty(name) || Utils.isEmpty(city) || Utils.isEmpty(road)) {
			showToast(R.string.consignee_address_not_intact);
			return;
		}
		if (!Utils.isMobileNO2Contact(phoneString)) {
			showToast(R.string.phone_format_is_not_ok);
			return;
		}
		// Only changed fields, and those of an earlier unsaved request, go into paramMap, along
		// with id. When nothing changed, the screen closes without a request.
		boolean isEdit = !unsavedParams.isEmpty();
		// Starting from the earlier unsent fields means a retry after a failed update resends
		// them, together with anything changed since.
		Map<String, String> paramMap = new HashMap<String, String>(unsavedParams);
		if (!name.equals(address.getUser_name())) {
			address.setUser_name(name);
			paramMap.put("user_name", name);
			isEdit = true;
		}
		if (!phoneString.equals(address.getMobile())) {
			address.setMobile(phoneString);
			paramMap.put("mobile", phoneString);
			isEdit = true;
		}
		// The names are set by the picker or a ChangeProvinceActivity result. Until then they are
		// null and this block is skipped.
		if (!Utils.isEmpty(province_name) && !province_name.equals(address.getProvince())) {
			address.setProvince(province_name);
			// The keys region_2, region_3 and region_4 carry the province, city and region codes
			// chosen along with the changed name.
			paramMap.put("region_2", province_code);
			isEdit = true;
		}
		if (!Utils.isEmpty(city_name) && !city_name.equals(address.getCity())) {
			address.setCity(city_name);
			paramMap.put("region_3", city_code);
			isEdit = true;
		}
		if (!Utils.isEmpty(region_name) && !region_name.equals(address.getRegion())) {
			address.setRegion(region_name);
			paramMap.put("region_4", region_code);
			isEdit = true;
		}
		if (!road.equals(address.getAddress())) {
			address.setAddress(road);
			paramMap.put("address", road);
			isEdit = true;
		}
		if (isEdit) {
			startLoadDialog(R.string.loading);
			paramMap.put("id", address.getId());
			unsavedParams = paramMap;
			personalLogic.updateAddress(address, paramMap);
		} else {
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
				case 1:
					if (resultCode == RESULT_OK) {
						// Missing extras fall back to code "0" and empty names. country_name is
						// shown but never submitted.
						province_code = Utils.isEmpty(data.getStringExtra("province_code")) ? "0" : data
								.getStringExtra("province_code");
						city_code = Utils.isEmpty(data.getStringExtra("city_code")) ? "0" : data
								.getStringExtra("city_code");
						region_code = Utils.isEmpty(data.getStringExtra("region_code")) ? "0" : data
								.getStringExtra("region_code");
						country_name = Utils.isEmpty(data.getStringExtra("country_name")) ? "" : data
								.getStringExtra("country_name");
						city_name = Utils.isEmpty(data.getStringExtra("city_name")) ? "" : data
								.getStringExtra("city_name");
						province_name = Utils.isEmpty(data.getStringExtra("province_name")) ? "" : data
								.getStringExtra("province_name");
						region_name = Utils.isEmpty(data.getStringExtra("region_name")) ? "" : data
								.getStringExtra("region_name");
						// The shown text replaces the prefill, so submitUpdate's completeness
						// check now reads these names.
						txt_city_show.setText(country_name + province_name + city_name + region_name);
					}
					break;
			}
		}
	}
}
