/*
 * Binds ReportItem records to list rows, each showing a theme chosen by report type, a time, an
 * optional VIN, a car logo and an optional colored score. getView inflates or recycles a row and
 * caches its child views in a ViewHolders tag, then setupDatas fills that row from the item at its
 * position. Logos come from a FinalBitmap loader made in the constructor. The owner forwards
 * onPause and onResume to the loader and calls clear or clearCache when done, after which rows can
 * no longer load logos. setItemList turns a null list into an empty one, so the list is non-null
 * from construction on.
 */
package com.renvenix.goloz.mine.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.ReportItem;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private List<ReportItem> itemList;

    private Context context;
    int cout = 12;
    private LayoutInflater inflater;
    private FinalBitmap bitmapUtils;
    /**
     * Pixel size of the dp_18 dimension, truncated to int, which setupDatas passes with scoreColor
     * when styling the score text.
     */
    private int sp_18;//正常字体大小
    private int scoreColor;
    private BitmapDisplayConfig bitmapDisplayConfig;

    public ReportAdapter(Context context, List<ReportItem> itemList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Goes through setItemList so a null argument becomes an empty list and getCount needs no
        // null check.
        setItemList(itemList);
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(context);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
        sp_18 = (int) context.getResources().getDimension(R.dimen.dp_18);//记录正常字体大小
        scoreColor = context.getResources().getColor(R.color.order_pay_quack);
        bitmapDisplayConfig = new BitmapDisplayConfig();
        // The same self_detection drawable serves while loading, on failure and in the no-logo
        // case in setupDatas.
        bitmapDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.self_detection));
        bitmapDisplayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.self_detection));
    }

    /**
     * Replaces the list and redraws. setItemList on its own does not notify the view, so callers
     * using it directly must call notifyDataSetChanged themselves.
     */
    public void updataAdapter(List<ReportItem> list) {
        setItemList(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the current list, which is the caller's own list when a non-null one was passed,
     * then releases the image loader.
     */
    public void clear() {
        if (itemList != null) {
            itemList.clear();
        }
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
    }

    public void onPause() {
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
    }

    public void onResume() {
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    /**
     * A non-null list is kept by reference, not copied.
     */
    public void setItemList(List<ReportItem> itemList) {
        if (itemList == null) {
            this.itemList = new ArrayList<>();
        } else {
            this.itemList = itemList;
        }
    }

    @Override
    public int getCount() {
        // itemList is non-null here because every assignment goes through setItemList.
        return itemList.size();
    }

    @Override
    public ReportItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders vh;
        // A new row inflates the layout and stores its child views in the tag, and a recycled row
        // reads them back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fav_report_list_item, null);
            vh = new ViewHolders();
            vh.mTVTheme = (TextView) convertView.findViewById(R.id.tv_report_theme);
            vh.mTVTime = (TextView) convertView.findViewById(R.id.tv_report_time);
            vh.mTVScore = (TextView) convertView.findViewById(R.id.tv_report_score);
            vh.img_report_img = (ImageView) convertView.findViewById(R.id.img_report_img);
            vh.mTVVin = (TextView) convertView.findViewById(R.id.vin_text);
            vh.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolders) convertView.getTag();
        }
        setupDatas(vh, position);
        return convertView;
    }

    /**
     * 填充数据
     */
    private void setupDatas(ViewHolders viewHolder, int position) {
        ReportItem report = itemList.get(position);
        // Examination time is in seconds, and multiplying by 1000L gives milliseconds as a long,
        // so 90 becomes 90000 before DateUtil formats it.
        final String time = DateUtil.formatTime(report.getExamination_time() * 1000L);
        String theme;
        // Type 6 selects the self-inspection theme, and every other type gets the connector theme.
        if (report.getType() == 6) {
            theme = context.getString(R.string.report_self_inspection);
        } else {
            theme = context.getString(R.string.report_connector_self_inspection);
        }
        String vin = report.getVin();
        // The VIN shows only when it is non-empty and differs from the zero string compared here.
        // That same zero VIN also forces the default logo below, whatever car_logo holds.
        if (!TextUtils.isEmpty(vin) && !"00000000000000000".equals(vin)) {
            viewHolder.mTVVin.setVisibility(View.VISIBLE);
            viewHolder.mTVVin.setText(vin);
        } else {
            viewHolder.mTVVin.setVisibility(View.GONE);
        }
        if (Utils.isEmpty(report.getCar_logo()) || "00000000000000000".equals(vin)) {
            viewHolder.img_report_img.setImageResource(R.drawable.self_detection);
        } else {
            bitmapUtils.display(viewHolder.img_report_img, report.getCar_logo(), bitmapDisplayConfig);
        }
        // A score of zero or less hides the whole score layout. Otherwise the report_score format
        // is filled with the score, and Utils.getSpannBuilder receives that text, the color, the
        // size and the score as a string to build the displayed text.
        if (report.getScore() > 0) {
            String format = context.getString(R.string.report_score);
            String score = String.format(format, report.getScore());
            viewHolder.mTVScore.setText(Utils.getSpannBuilder(scoreColor, score, sp_18, new String[]{report.getScore() + ""}));
            viewHolder.scoreLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.scoreLayout.setVisibility(View.GONE);
        }
        viewHolder.mTVTheme.setText(theme);
        viewHolder.mTVTime.setText(time);
    }

    private class ViewHolders {
        TextView mTVTheme;//体检主题
        TextView mTVTime;//体检时间
        TextView mTVScore;//得分
        TextView mTVVin;//vin
        ImageView img_report_img;//logo
        LinearLayout scoreLayout;
    }

    /**
     * Releases the image loader like clear does but keeps the item list intact. The activity calls
     * this from finish.
     */
    public void clearCache() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
    }
}
