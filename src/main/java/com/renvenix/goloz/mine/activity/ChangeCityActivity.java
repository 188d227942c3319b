/*
 * Shows the cities of one province as a letter-sorted list with a side bar, hands the tapped city
 * to ChooseRegionActivity, and passes that screen's answer back up. init wires the list and side
 * bar from the province extras, and initDatas then asks PersonalLogic for the cities. The reply
 * reaches onMessageReceive under tag 261, which reads the stored city list, sorts the display
 * names and binds a SortAdapter. onActivityResult merges the region screen's result with this
 * screen's province and city, sets RESULT_OK and finishes.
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
 * City selection interface
 *
 */
public class ChangeCityActivity extends BaseActivity {
    private ListView regionListView;
    private SortAdapter adapter;
    private SortModelComparator comparator;
    private SideBar sideBar;
    private TextView showtx;
    /**
     * Sorted view models shown by the adapter; the list is replaced whenever a city list arrives,
     * and its order differs from cityList.
     */
    private List<SortModel> names = new ArrayList<SortModel>();
    private PersonalLogic personalLogic;
    /**
     * Raw city entities from the last successful reply; it is null until then, and the click
     * handler maps a tapped title back to an entry here.
     */
    private ArrayList<RegionEntity> cityList;
    /**
     * province_code and province_name come from the launching intent; city_code and city_name are
     * set when a city is tapped and are reused when the region screen answers.
     */
    private String province_code, city_code, province_name, city_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.select_city, R.layout.activity_region_list, null);
        personalLogic = Singlton.getInstance(PersonalLogic.class);
        // Registers for PersonalLogic messages with tag 261, the same tag onMessageReceive checks;
        // this is done before init issues the request.
        addListener(personalLogic, 261);
        init();
    }

    private void init() {
        // getExtras() is dereferenced directly, so this screen expects to be started with a bundle
        // holding province_code and province_name.
        province_code = getIntent().getExtras().getString("province_code");
        province_name = getIntent().getExtras().getString("province_name");
        comparator = new SortModelComparator();
        regionListView = (ListView) findViewById(R.id.region_list);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        showtx = (TextView) findViewById(R.id.select_city_dialog);
        sideBar.setTextView(showtx);
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isTooWorryClick()) {
                    // The list is sorted, so the row position does not index cityList; instead the
                    // row's title text is matched against each entity's display name to recover
                    // its code.
                    TextView title = (TextView) view.findViewById(R.id.title);
                    // Every matching entry starts the region screen, so two cities with the same
                    // display name would each launch one; no screen starts if nothing matches.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityList.get(i).getDisplay().equals(title.getText())) {
                            city_name = cityList.get(i).getDisplay();
                            city_code = cityList.get(i).getCode();
                            Bundle bundle = new Bundle();
                            bundle.putString("city_code", city_code);
                            bundle.putString("province_name", province_name);
                            bundle.putString("province_code", province_code);
                            bundle.putString("city_name", city_name);
                            // The selected city gets the area
                            showActivityForResult(context, ChooseRegionActivity.class, bundle, 1);
                        }
                    }
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches before the city list has loaded are ignored.
                if (adapter == null) {
                    return;
                }
                // Only the first character of the touched letter is used; getPositionForSection
                // returns -1 when no entry falls under it, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    regionListView.setSelection(position);
                }
            }
        });
        initDatas();
    }

    private void initDatas() {
        showLoadView(true, R.string.loading);
        Map<String, String> map = new HashMap<String, String>();
        // The province code is sent under the key "pcode"; the reply is handled in
        // onMessageReceive under tag 261.
        map.put("pcode", province_code);
        personalLogic.getAllCity(map);
    }

    private ArrayList<String> getCityNames(List<RegionEntity> cityList) {
        ArrayList<String> names = new ArrayList<String>();
        // A null list yields an empty name list rather than null, so filledData always receives a
        // list.
        if (cityList != null) {
            for (int i = 0; i < cityList.size(); i++) {
                String cityName = cityList.get(i).getDisplay();
                names.add(cityName);
            }
            return names;
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int tag, Object... params) {
        super.onMessageReceive(sender, tag, params);
        if (tag == 261) {
            String arg = (String) params[0];
            if ("suc".equals(arg)) {
                // The fetched cities are read back from PersonalLogic's store under "city_content"
                // rather than taken from params.
                cityList = (ArrayList<RegionEntity>) personalLogic.getProvinces("city_content");
                // A province with no cities ends the chain here: the result carries only
                // province_name and province_code, with no city or region keys, and this screen
                // closes.
                if (null == cityList || cityList.isEmpty()) {
                    Intent areaIntent = new Intent();
                    areaIntent.putExtra("province_name", province_name);
                    areaIntent.putExtra("province_code", province_code);
                    setResult(RESULT_OK, areaIntent);
                    GoloActivityManager.create().finishActivity();
                } else {
                    // Names are turned into SortModel entries and sorted with the same comparator;
                    // if none remain, the side bar stays in its initial state and no adapter is
                    // set.
                    names = comparator.filledData(getCityNames(cityList));
                    if (names.size() != 0) {
                        sideBar.setVisibility(View.VISIBLE);
                        // According to the letter sorting
                        Collections.sort(names, comparator);
                        adapter = new SortAdapter(this, names);
                        regionListView.setAdapter(adapter);
                    }
                }
            } else {
                // Any reply other than "suc" shows the retry view, whose click runs onErrorClick.
                showLoadFailView(R.string.load_failure, R.string.click_refresh);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK without data closes this screen without setting a result of its own; a
        // non-OK answer without data leaves the city list open for another pick.
        if (data == null) {
            if (resultCode == RESULT_OK) {
                GoloActivityManager.create().finishActivity();
            }
        } else {
            if (resultCode == RESULT_OK) {
                // province_name is taken from the child result, while province_code and city_name
                // keep the values this screen already holds.
                province_name = data.getStringExtra("province_name");
                city_code = data.getStringExtra("city_code");
                String region_name = data.getStringExtra("region_name");
                String region_code = data.getStringExtra("region_code");
                Intent areaIntent = new Intent();
                areaIntent.putExtra("province_name", province_name);
                areaIntent.putExtra("city_name", city_name);
                areaIntent.putExtra("province_code", province_code);
                // region_name and region_code are added only when non-empty, so a city without
                // regions returns no region keys.
                if (!Utils.isEmpty(region_name)) {
                    areaIntent.putExtra("region_name", region_name);
                }
                // If the child returned an empty city code, the province code is sent as city_code
                // instead; for example, a city whose code is empty comes back with city_code equal
                // to province_code.
                if (!Utils.isEmpty(city_code)) {
                    areaIntent.putExtra("city_code", city_code);
                } else {
                    areaIntent.putExtra("city_code", province_code);
                }

                if (!Utils.isEmpty(region_code)) {
                    areaIntent.putExtra("region_code", region_code);
                }
                setResult(RESULT_OK, areaIntent);
                GoloActivityManager.create().finishActivity();
            }
        }
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        // Repeats the same city request after a failure.
        initDatas();
    }
}
