/*
 * Screen that lists red-packet events. Its behaviour depends on the integer event_type extra of
 * the starting Intent. For type 1 it asks RedLogic for a page of entries on create, on retry, and
 * on pull-down or pull-up. RedLogic answers through onMessageReceive with event id 7: the reply
 * loads the banner into the top layout and rebuilds the list, or shows the empty or error view.
 * Type 3 changes only the labels and the right-button target and sends no request. initViews has
 * to run before loadData, because the load view and listeners it creates are used by both the
 * request and the reply paths.
 */
package com.renvenix.goloz.redevent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.HongbaoActivity;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.find.FindLogic;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.mine.activity.RedHistoryActivity;
import com.renvenix.goloz.o2o.OrderListActivity;
import com.renvenix.goloz.redevent.adapter.RedEventAdapter;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.renvenix.goloz.view.LoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedEventActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView refreshView;
    private ListViewForScrollView listView;
    private RedLogic redLogic;
    private RedEventAdapter redAdapter;
    private RedEntity result;
    /**
     * Creation time of the last listed entry, sent as the time parameter when pull-up fetches
     * more. It starts at "0"; pull-down only logs it.
     */
    private String minCreate = "0";
    /**
     * Page size, sent as the num parameter with every request.
     */
    private int num = 10;
    private boolean isDown = false;
    private LoadView loadView;
    private FrameLayout frameLayout;
    /**
     * Each reply replaces this list as a whole rather than adding to it. While it is empty,
     * loadData shows the loading view.
     */
    private List<HongbaoActivity> activities = new ArrayList<HongbaoActivity>();
    private FinalBitmap bitmapUtils;
    private BitmapDisplayConfig displayConfig;
    private FindLogic findLogic;
    private RelativeLayout top_layout;
    private String banner_url;
    private int event_type;
    private TextView txt_left, txt_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //event type 1 shows the red packet list; type 3 the sale with its orders
        event_type = getIntent().getIntExtra("event_type", 0);
        redLogic = Singlton.getInstance(RedLogic.class);
        // Registers for RedLogic messages under id 7, the only id onMessageReceive handles.
        addListener(redLogic, 7);
        initViews();
        loadData();
    }

    private void initViews() {
        // For event types other than 1 and 3, both stay 0 when passed to initView.
        int title = 0, right = 0;

        if (event_type == 1) {
            title = R.string.hongbao;
            right = R.string.accountString;
        } else if (event_type == 3) {
            title = R.string.hongbao;
            right = R.string.order;
        }
        initView(title, R.layout.red_event_layout, new int[]{right});
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        top_layout = (RelativeLayout) findViewById(R.id.top_layout );
        txt_left = (TextView) findViewById(R.id.txt_left);
        txt_right = (TextView) findViewById(R.id.txt_right);
        frameLayout = (FrameLayout) findViewById(R.id.red_load_framelayout);
        bitmapUtils = new FinalBitmap(this);//new一个imageloader对象
        bitmapUtils.configDiskCacheSize(100);
        bitmapUtils.configMemoryCachePercent(0.2F);
        displayConfig = new BitmapDisplayConfig();
        // One fallback image serves for both loading and failure. It is also set on top_layout
        // first, so the header has a background when no banner arrives.
        displayConfig.setLoadfailDrawable(getResources().getDrawable(
                R.drawable.load_fail));
        displayConfig.setLoadingDrawable(getResources().getDrawable(
                R.drawable.load_fail));
        //没有网络找不到图片数据，错误时候背景显示
        top_layout.setBackgroundDrawable(resources.getDrawable(R.drawable.load_fail));

        if (event_type == 1) {
            txt_left.setText("轱辘抢红包");
            txt_right.setText("OK键抢红包");
        } else if (event_type == 3) {
            //11月20号抢购中
            txt_left.setText("11月20号抢购中");
            //距结束剩余：1天 07:20:15
            txt_right.setText("距结束剩余：1天 07:20:15");
        }

        // Tapping the load view retries loadData.
        loadView = new LoadView(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        android.widget.FrameLayout.LayoutParams loadLayoutParams = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(loadView.getLoadAllView(), loadLayoutParams);
        refreshView.setOnRefreshListener(this);
        findLogic = Singlton.getInstance(FindLogic.class);
        // FindLogic is registered under id 1, but onMessageReceive reacts only to RedLogic, so
        // FindLogic messages reach only the superclass handler.
        addListener(findLogic, 1);
    }

    /**
     * Only event type 1 requests data, sending just num. The loading view appears only while the
     * list is empty, so a retry over an existing list keeps that list visible.
     */
    private void loadData() {
        if (event_type == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("num", num + "");
            redLogic.getRedEntityActivity(params, false);
            if (activities.size() == 0) {
                showLoadView(true, R.string.loading);
            }
        }
    }

    /**
     * Builds a new adapter on each call, so the list always shows exactly the latest reply's
     * entries.
     */
    public void setAdapter() {
        if (activities != null) {
            redAdapter = new RedEventAdapter(context, activities);
            listView.setAdapter(redAdapter);
            listView.setDividerHeight((int) resources
                    .getDimension(R.dimen.dp_10));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
            refreshView.onRefreshComplete();
            return;
        } else {
            Log.i("RedEventActivity", "minCreate:" + minCreate);
            Map<String, String> params = new HashMap<String, String>();
            params.put("status", "0");
            params.put("num", num + "");
            redLogic.getRedEntityActivity(params, true);
            isDown = true;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
            refreshView.onRefreshComplete();
            return;
        } else {
            if (activities == null || activities.isEmpty()) {
                refreshView.onRefreshComplete();
                return;
            }
            minCreate = activities.get(activities.size() - 1).getCreated();
            Log.i("RedEventActivity", "minCreate:" + minCreate);
            Map<String, String> params = new HashMap<String, String>();
            params.put("time", minCreate);
            params.put("status", "1");
            params.put("num", num + "");
            redLogic.getRedEntityActivity(params, false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        if (sender instanceof RedLogic) {
            switch (eventID) {
            case 7:
                // The pull refresh is ended before the result code is checked, so the indicator
                // stops on failure as well.
                refreshView.onRefreshComplete();
                result = (RedEntity) args[0];
                // args[1] holds the result code as any object whose text is an integer: 0 means
                // success, 1 only shows a toast, and any other value shows the retry view.
                int result_code = Integer.parseInt(args[1].toString());
                if (result_code == 0) {
                    if (result != null) {
                        banner_url = result.getBanner();
                        activities = result.getActivities();
                        Log.i("RedEventActivity", "banner：" + banner_url);

                        if (!Utils.isEmpty(result.getBanner())) {
                            // If the banner cannot be displayed, the fallback background is
                            // restored.
                            try {
                                bitmapUtils.display(top_layout, result.getBanner(),
                                        displayConfig);
                            } catch (Exception e) {
                                Log.e("RedEventActivity", ""+e);
                                top_layout.setBackgroundDrawable(resources.getDrawable(R.drawable.load_fail));
                            }
                        }

                        // A missing or empty list shows the no-activity error; otherwise the list
                        // is shown and the load view is hidden.
                        if (activities != null) {
                            setAdapter();
                            if (activities.isEmpty())
                                showLoadingFailView(R.string.red_activity_no);
                            else {
                                refreshView.setVisibility(View.VISIBLE);
                                loadView.getLoadAllView().setVisibility(View.GONE);
                            }
                        } else
                            showLoadingFailView(R.string.red_activity_no);
                    } else
                        showLoadFailView(R.string.red_activity_no,
                                R.string.click_refresh);

                } else if (result_code == 1) {
                    // Code 1 leaves the current list and views unchanged.
                    showToast(R.string.red_activity_no);
                } else {
                    showLoadFailView(R.string.red_activity_no,
                            R.string.click_refresh);
                }
                break;
            }
        }
    }

    @Override
    protected void rightClick(int res) {
        super.rightClick(res);
        // Type 3 opens the order list with orderListType 1 and type 1 opens the red-packet
        // history; any other type gets only the superclass behaviour.
        if ( event_type == 3) {
			Intent intent = new Intent(context, OrderListActivity.class);
			intent.putExtra("orderListType", 1);
			startActivity(intent);
		}else if(event_type == 1 ){
            Intent intent = new Intent( context , RedHistoryActivity.class);
            startActivity( intent );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache and stops its pending tasks before dropping the
        // reference; RedLogic's event data is cleared as well.
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils
                    .exitTasksEarly(true);
            bitmapUtils = null;
        }
        redLogic.clearEventData();
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        loadData();
    }

    /**
     * Hides the scroll view and shows the load view's error with the given string resources.
     */
    private void showLoadingFailView(int... resId) {
        if (refreshView != null)
            refreshView.setVisibility(View.GONE);
        if (loadView != null)
            loadView.showLoadErrorView(resId);
    }
}
