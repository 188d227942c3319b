/*
 * Shows a ranked list of liked entries in a pull-to-refresh scroll view, with the data held by the
 * shared ThumbsUpLogic singleton. loadData either redraws the list the logic already holds or asks
 * the logic to fetch. The fetch result comes back through onMessageReceive as event 2, and its
 * result code decides between setAdapter and an error view. Two flags tie the steps together:
 * isRequest makes a user pull skip the cached list, and isLoad keeps the full-screen loading view
 * away once rows are on screen. The title's right button opens the personal ranking screen, and
 * finishing the screen calls clearAll on the shared logic.
 */
package com.renvenix.goloz.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.ThumbsUpBean;
import com.renvenix.goloz.logic.thumbsup.ThumbsUpLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * @ClassName: ThumbsUpActivity
 * @Description: 获赞排行
 */
public class ThumbsUpActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView refreshView;
    private ListViewForScrollView listView;
    private ThumbsUpLogic thumbsUpLogic;
    private MyAdapter myAdapter;
    private FinalBitmap finalBitmap;
    private Drawable defaultDrawable;
    /**
     * True only while a non-empty list is displayed; an empty result resets it, so the next load
     * shows the full-screen loading view again.
     */
    private boolean isLoad = false;
    /**
     * Set by a pull gesture so loadData fetches instead of reusing the cached list;
     * onMessageReceive clears it after every message.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData(true);
    }

    private void initViews() {
        // The third string labels the right title button, whose click is handled in rightClick.
        initView(R.string.thump_up, R.layout.pull_refreshview_layout, R.string.thump_up_mine);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
        refreshView.setOnRefreshListener(this);
        thumbsUpLogic = Singlton.getInstance(ThumbsUpLogic.class);
        // Subscribes to event id 2 of the logic, the only id onMessageReceive acts on.
        addListener(thumbsUpLogic, 2);
        finalBitmap = new FinalBitmap(context);
        // One placeholder drawable is shared by every row, both while a logo loads and when it
        // fails.
        defaultDrawable = resources.getDrawable(R.drawable.load_fail);
    }

    public void loadData(boolean isRefresh) {
        // Reuses cached data only when no pull is in progress and the logic already holds rows;
        // e.g. onCreate with a filled singleton draws at once with no network call.
        if (!isRequest && thumbsUpLogic.getPraiseList() != null && !thumbsUpLogic.getPraiseList().isEmpty()) {
            // Ends any pull indicator, because no fetch will come back to end it.
            refreshView.onRefreshComplete();
            setAdapter(thumbsUpLogic.getPraiseList());
        } else {
            // Once rows are shown, the pull indicator stands in for the full-screen loading view.
            if (!isLoad) {
                showLoadView(true, R.string.loading);
            }
            // isRefresh is true from onCreate, pull-down and error retry, and false only from
            // pull-up.
            thumbsUpLogic.getPraiseActivity(isRefresh);
        }
    }

    /**
     * @Description: 设置适配器
     */

    private void setAdapter(List<ThumbsUpBean> beans) {
        // A null or empty list counts as "no data" and shows the empty hint with a retry label.
        if (beans != null && !beans.isEmpty()) {
            isLoad = true;
            // The adapter is built once; later lists are swapped in through setData so the
            // ListView keeps the same adapter.
            if (myAdapter == null) {
                myAdapter = new MyAdapter(beans);
                listView.setAdapter(myAdapter);
            } else {
                myAdapter.setData(beans);
            }
        } else {
            isLoad = false;
            showLoadFailView(R.string.thumbs_up_no_data_tishi, R.string.click_refresh);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Offline, the pull animation must be ended here or the spinner would stay open.
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
            refreshView.onRefreshComplete();
        } else {
            // Forces loadData past the cache check so the pull really refetches.
            isRequest = true;
            loadData(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
            refreshView.onRefreshComplete();
        } else {
            isRequest = true;
            loadData(false);
        }
    }

    /**
     * Keeps a reference to the list it is given; getCount treats a null list as zero rows.
     */
    public class MyAdapter extends BaseAdapter {
        private List<ThumbsUpBean> beans;

        public MyAdapter(List<ThumbsUpBean> beans) {
            this.beans = beans;
        }

        public void setData(List<ThumbsUpBean> beans) {
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: child views are looked up once on inflate and cached in the tag,
            // so later calls only refill them.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.thumbsup_item_layout, null);

                holder.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
                holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.thumbs_count = (TextView) convertView.findViewById(R.id.thumbs_count);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 填充数据
            final ThumbsUpBean bean = beans.get(position);
            holder.title.setText(bean.getTitle());
            holder.channel_name.setText(bean.getChannelname());
            // The format string takes the start time and end time in that order.
            holder.time_txt.setText(String.format(resources.getString(R.string.thump_up_time), bean.getStarttime(), bean.getEndtime()));
            // The count is turned into a string before formatting to match the resource's
            // placeholder.
            holder.thumbs_count.setText(String.format(resources.getString(R.string.thump_up_count), String.valueOf(bean.getCount())));
            holder.content.setText(bean.getComment());
            // Both branches set the image, so a recycled row never keeps the previous entry's
            // picture.
            if (Utils.isEmpty(bean.getLogo())) {
                holder.img.setImageResource(R.drawable.load_fail);
            } else {
                // FinalBitmap loads the logo URL into the row, showing defaultDrawable while
                // loading and on failure.
                finalBitmap.display(holder.img, bean.getLogo(), defaultDrawable, defaultDrawable);
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row, stored in the row's tag.
     */
    class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView channel_name;
        public TextView time_txt;
        public TextView content;
        public TextView thumbs_count;
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        // A retry from the error view goes through loadData, so it may redraw cached rows instead
        // of fetching.
        loadData(true);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        if (sender instanceof ThumbsUpLogic) {
            switch (eventID) {
                case 2:
                    // The pull indicator is ended for every result code, success or failure.
                    refreshView.onRefreshComplete();
                    // args[0] must be a numeric String; a non-numeric value throws
                    // NumberFormatException here.
                    int code = Integer.parseInt((String) args[0]);
                    if (code == 0) {
                        setAdapter(thumbsUpLogic.getPraiseList());
                    } else if (code == 10007) {// 尚无数据
                        showLoadFailView(R.string.thump_up_no_data);
                    } else if (code == 10001) {// 用户ID 和TOKEN 信息错误，报ERROR
                        showLoadFailView(R.string.thump_up_token_err, R.string.click_refresh);
                    } else {
                        // Every other non-zero code gets the generic failure view with a retry
                        // label.
                        showLoadFailView(R.string.load_failure, R.string.click_refresh);
                    }
                    break;
            }
        }
        // Cleared for every message, whatever the sender or event, so later loads may reuse the
        // cache again.
        isRequest = false;
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        showActivity(context, ThumbsUpMineActivity.class);
    }

    @Override
    public void finish() {
        super.finish();
        // The logic is a singleton shared with ThumbsUpMineActivity, so clearAll here affects that
        // screen's data as well.
        thumbsUpLogic.clearAll();
    }
}
