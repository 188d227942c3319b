/*
 * Shows the regions of one city in a plain list and returns the tapped region, together with the
 * city and province it was given, as this screen's result. initView sets up the list and reads
 * city_name, province_name and city_code from the launching extras, and initData then requests the
 * regions with the city code. The reply arrives in onMessageReceive under tag 264. An empty region
 * list closes the screen at once with only the city data; otherwise the inner RegionAdapter
 * renders regionList.
 */
package com.renvenix.goloz.mine.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.RegionEntity;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Selection region list interface
 *
 */
public class ChooseRegionActivity extends BaseActivity {

    /**
     * Copied from the launching extras and echoed back unchanged in every result.
     */
    private String province_name, city_name, city_code;

    /**
     * Shared with RegionAdapter, which reads it directly; it is null until the first successful
     * reply.
     */
    private ArrayList<RegionEntity> regionList;
    private ListView mListView;
    private RegionAdapter mAdapter;
    private PersonalLogic personalLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Calls the base class's initView overload with an empty int array; the no-argument
        // initView in this class is its own setup.
        initView(R.string.select_region, R.layout.listview_layout, new int[0]);
        mListView = (ListView) findViewById(R.id.address_list);
        mListView.setDivider(new ColorDrawable(resources.getColor(R.color.divider_line_color)));
        mListView.setDividerHeight((int) resources.getDimension(R.dimen.dp_1));
        personalLogic = Singlton.getInstance(PersonalLogic.class);
        // Tag 264 matches the check in onMessageReceive.
        addListener(personalLogic, 264);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isTooWorryClick()) {
                    Intent intent = new Intent();
                    // The adapter renders regionList in its own order, so the row position indexes
                    // it directly.
                    intent.putExtra("region_name", regionList.get(position).getDisplay());
                    intent.putExtra("province_name", province_name);
                    intent.putExtra("city_name", city_name);
                    if (null != regionList) {
                        intent.putExtra("region_code", regionList.get(position).getCode());
                    }
                    intent.putExtra("city_code", city_code);
                    setResult(RESULT_OK, intent);
                    GoloActivityManager.create().finishActivity();
                }
            }
        });

        // Extras are read after the listener is attached but before onCreate calls initData, which
        // needs city_code.
        city_name = getIntent().getExtras().getString("city_name");
        province_name = getIntent().getExtras().getString("province_name");
        city_code = getIntent().getExtras().getString("city_code");
    }

    private void initData() {
        showLoadView(true, R.string.loading);
        Map<String, String> map = new HashMap<String, String>();
        // The city code is sent under the key "ccode".
        map.put("ccode", city_code);
        personalLogic.getAreaRegion(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessageReceive(Object sender, int tag, Object... params) {
        super.onMessageReceive(sender, tag, params);
        if (tag == 264) {
            String arg = (String) params[0];
            if ("suc".equals(arg)) {
                regionList = (ArrayList<RegionEntity>) personalLogic.getProvinces("region_content");

                // A city without regions returns only province_name, city_name and city_code;
                // ChangeCityActivity then sees no region keys and passes the city itself up.
                if (null == regionList || regionList.isEmpty()) {
                    // If the area is empty, the parent list is returned
                    Intent intent = new Intent();
                    intent.putExtra("province_name", province_name);
                    intent.putExtra("city_name", city_name);
                    intent.putExtra("city_code", city_code);
                    setResult(RESULT_OK, intent);
                    GoloActivityManager.create().finishActivity();
                } else {
                    // The adapter is created once and reused on retries; it always reads the
                    // current regionList.
                    if (mAdapter == null) {
                        mAdapter = new RegionAdapter();
                    }
                    mListView.setAdapter(mAdapter);
                }
            } else {
                showLoadFailView(R.string.load_failure, R.string.click_refresh);
            }
        }
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        initData();
    }

    private class RegionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A zero count while regionList is null keeps the list empty before data arrives.
            return regionList == null ? 0 : regionList.size();
        }

        @Override
        public Object getItem(int position) {
            return regionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its TextView is
            // cached in the view's tag for later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.single_textview_item, null);
                holder.region = (TextView) convertView.findViewById(R.id.single_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background selector is reapplied on every bind, including recycled rows.
            holder.region.setBackgroundDrawable(resources.getDrawable(R.drawable.common_selector));
            holder.region.setText(regionList.get(position).getDisplay());
            return convertView;
        }
    }

    class ViewHolder {
        TextView region;
    }

}
