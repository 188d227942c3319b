/*
 * Lists provinces in letter order with a side bar, starts ChangeCityActivity for the tapped
 * province, and forwards the combined result up together with fixed country values. init uses the
 * province list PersonalLogic already holds when one is present and otherwise requests it; the
 * reply to that request arrives in onMessageReceive under tag 260. Both paths turn display names
 * into sorted SortModel entries for a SortAdapter. onActivityResult copies the province, city and
 * region fields returned by the city screen into a new result, adding optional keys only when they
 * are non-empty, and finishes.
 */
package com.renvenix.goloz.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.RegionEntity;
import com.renvenix.goloz.entity.SortModel;
import com.renvenix.goloz.entity.SortModelComparator;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.mine.adapter.SortAdapter;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Province list selection interface
 *
 */
public class ChangeProvinceActivity extends BaseActivity {
    private ListView regionListView;
    private SortAdapter adapter;
    private SortModelComparator comparator;
    private SideBar sideBar;
    private TextView showtx;
    private List<SortModel> names = new ArrayList<SortModel>();
    private PersonalLogic personalLogic;
    /**
     * country_code and country_name are fixed in init and placed in every result; province_name
     * and city_name are overwritten from the child result.
     */
    private String country_code, country_name, province_name, city_name;
    /**
     * Province entities from the stored data or the last reply; the click handler maps a tapped
     * title back to its code through this list.
     */
    private ArrayList<RegionEntity> provinceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.select_province, R.layout.activity_region_list, null);
        personalLogic = Singlton.getInstance(PersonalLogic.class);
        // Tag 260 here matches the check in onMessageReceive.
        addListener(personalLogic, 260);
        init();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        // The country values are constants; they are passed back unchanged and are not used in any
        // request.
        country_code = "143";
        country_name = "中国";
        comparator = new SortModelComparator();
        regionListView = (ListView) findViewById(R.id.region_list);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        showtx = (TextView) findViewById(R.id.select_city_dialog);
        sideBar.setTextView(showtx);
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isTooWorryClick()) {
                    // Because the list is sorted, the tapped title is matched against each
                    // entity's display name instead of using the row position; each match starts
                    // the city screen with that province's code and name, which are the extras
                    // ChangeCityActivity reads.
                    TextView title = (TextView) view.findViewById(R.id.title);
                    for (int i = 0; i < provinceList.size(); i++) {
                        if (provinceList.get(i).getDisplay().equals(title.getText())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("province_code", provinceList.get(i).getCode());
                            bundle.putString("province_name", provinceList.get(i).getDisplay());
                            showActivityForResult(ChangeProvinceActivity.this, ChangeCityActivity.class, bundle,
                                    1);
                        }
                    }
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                // Scroll to the first list entry under the touched letter
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    regionListView.setSelection(position);
                }
            }
        });
        // Use the locally stored province data if present
        if (personalLogic.hasLocalLocationInfo("province_content")) {
            provinceList = (ArrayList<RegionEntity>) personalLogic.getProvinces("province_content");
            // On this path no request is made, so the loading view is never shown.
            names = comparator.filledData(getProvinceNames(provinceList));
            if (names.size() == 0) {
                showToast("names.size()");
            } else {
                sideBar.setVisibility(View.VISIBLE);
                // According to the letter sorting
                Collections.sort(names, comparator);
                adapter = new SortAdapter(this, names);
                regionListView.setAdapter(adapter);
            }
        } else {
            initDatas();
        }
    }

    // The first layer of data
    private void initDatas() {
        showLoadView(true, R.string.loading);
        Map<String, String> map = new HashMap<String, String>();
        // Provinces are requested with an empty parameter map; the reply is handled under tag 260
        // in onMessageReceive.
        personalLogic.getAllProvince(map);
    }

    private ArrayList<String> getProvinceNames(List<RegionEntity> provinceList) {
        ArrayList<String> names = new ArrayList<String>();
        // Null input gives an empty list rather than null.
        if (provinceList != null) {
            for (int i = 0; i < provinceList.size(); i++) {
                String province_name = provinceList.get(i).getDisplay();
                names.add(province_name);
            }
            return names;
        }
        return names;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with no data closes this screen without a result; a non-OK answer with no
        // data keeps the province list open.
        if (data == null) {
            if (resultCode == RESULT_OK) {
                GoloActivityManager.create().finishActivity();
            }
        } else {
            if (resultCode == RESULT_OK) {
                // province_code here is the code the city screen passes back, which is the code
                // this screen sent to it.
                String province_code = data.getStringExtra("province_code");
                province_name = data.getStringExtra("province_name");
                city_name = data.getStringExtra("city_name");
                String region_name = data.getStringExtra("region_name");
                String region_code = data.getStringExtra("region_code");
                // The child's city_code is kept as city_id; when the province had no cities, the
                // city screen sends none, so this result has no city_code, city_name or region
                // keys.
                String city_id = data.getStringExtra("city_code");
                Intent areaIntent = new Intent();
                areaIntent.putExtra("country_name", country_name);
                areaIntent.putExtra("province_name", province_name);
                areaIntent.putExtra("country_code", country_code);
                areaIntent.putExtra("province_code", province_code);
                if (!Utils.isEmpty(region_name)) {
                    areaIntent.putExtra("region_name", region_name);
                }
                if (!Utils.isEmpty(city_name)) {
                    areaIntent.putExtra("city_name", city_name);
                }

                if (!Utils.isEmpty(city_id)) {
                    areaIntent.putExtra("city_code", city_id);
                }
                if (!Utils.isEmpty(region_code)) {
                    areaIntent.putExtra("region_code", region_code);
                }
                setResult(RESULT_OK, areaIntent);
                GoloActivityManager.create().finishActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int tag, Object... params) {
        super.onMessageReceive(sender, tag, params);
        if (tag == 260) {
            String arg = (String) params[0];
            if ("suc".equals(arg)) {
                // Unlike the city screen, an empty province list does not close this screen; no
                // adapter is set.
                provinceList = (ArrayList<RegionEntity>) personalLogic.getProvinces("province_content");
                names = comparator.filledData(getProvinceNames(provinceList));
                if (names.size() != 0) {
                    sideBar.setVisibility(View.VISIBLE);
                    // According to the letter sorting
                    Collections.sort(names, comparator);
                    adapter = new SortAdapter(this, names);
                    regionListView.setAdapter(adapter);
                }
            } else {
                // Failure shows the retry view, and onErrorClick then repeats the network request
                // even when stored province data exists.
                showLoadFailView(R.string.load_failure, R.string.click_refresh);
            }
        }
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        initDatas();
    }
}
