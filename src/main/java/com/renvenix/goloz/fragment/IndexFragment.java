/*
 * Builds the home page of a pager: an advert gallery that advances every five seconds, a row of
 * position dots, and a grid of function tiles that open feature activities. loadData asks
 * IndexLogic for general data, adverts and goods. IndexLogic answers through onMessageReceive,
 * which drops every message while the page is not visible. Event 1 stores the advert array and
 * binds the gallery, and event 2 stores a configuration string. Rotation uses a java.util.Timer
 * whose task posts to a Handler; it starts when adverts exist and the page is shown, and stops
 * when the page is hidden or its view is destroyed.
 */
package com.renvenix.goloz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.LiveActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.adapter.AdvertGalleryAdapter;
import com.renvenix.goloz.channel.activity.ChannelManagerActivity;
import com.renvenix.goloz.channel.activity.FmActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.flow.activity.FlowRechargeActivity;
import com.renvenix.goloz.logic.index.IndexLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.music.MusicOldActivity;
import com.renvenix.goloz.nav.activity.NavActivity;
import com.renvenix.goloz.network.activity.WifiManagerActivity;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.WindowUtils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.trip.activity.TripActivity;
import com.renvenix.goloz.utils.PrefUtils;
import com.renvenix.goloz.view.AdvertGallery;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends ViewPagerFragment implements View.OnClickListener {

    /**
     * Created in onAttach and registered with event IDs 1 and 2, which are the cases
     * onMessageReceive handles for this sender.
     */
    private IndexLogic         indexLogic;
    private AdvertGallery      image_wall_gallery;
    private AdvertGalleryAdapter adapter;
    private FinalBitmap        finalBitmap;
    private TextView           load_fail_text;
    private ProgressBar        public_progressbar;
    /**
     * Latest advert list from event 1; null until the first reply. Gallery clicks, dot building
     * and the visibility check in setUserVisibleHint all read it.
     */
    private JSONArray          advertArray;
    private JSONObject         goodJsonObject;
    private LinearLayout       gallery_point_linear;
    /**
     * When the dots are rebuilt, the dot at this index gets the highlighted drawable and the
     * others get the plain one.
     */
    private int                 position;

    private Timer         mTimer;
    private TimerTask mTimerTask;
    /**
     * Static, so every instance of this fragment shares one monitor: timer tasks wait on it while
     * paused and resumeTimer wakes them.
     */
    private final static Object objLock = new Object();
    private UserInfoManager userInfoManager;
    private RelativeLayout managerLayout;

    private Timer timer;
    private TimerTask timerTask;

    private Long                  goodStartTime;
    private Long                  goodEndTime;
    private Goods 		  goods;
    /**
     * Mirrors the last setUserVisibleHint value and gates both onMessageReceive and the reload in
     * onResume.
     */
    private boolean isVisibleToUser;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        finalBitmap = new FinalBitmap(activity);
        indexLogic = new IndexLogic(activity);
        addListener(indexLogic, 1, 2);
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        userInfoManager.addListener(this, 4);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.index_fragment, null);
        image_wall_gallery = (AdvertGallery) root.findViewById(R.id.image_wall_gallery);
        gallery_point_linear = (LinearLayout) root.findViewById(R.id.gallery_point_linear);
        public_progressbar = (ProgressBar) root.findViewById(R.id.public_progressbar);
        load_fail_text = (TextView) root.findViewById(R.id.load_fail_text);
        managerLayout = (RelativeLayout) root.findViewById(R.id.manager_layout);
        load_fail_text.setOnClickListener(this);

        // Galleries can report positions past the list length, so the index is folded back with a
        // modulo: with 3 adverts, position 7 opens advert 1. A missing "banner_link" or
        // "banner_title" throws JSONException, which is only printed, and no page opens.
        image_wall_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(advertArray != null && advertArray.length() != 0) {
                    if (!Utils.isTooWorryClick()) {
                    try {
                        JSONObject jsonObject = advertArray.getJSONObject(position % advertArray.length());
                        if (jsonObject != null) {
                            String url = jsonObject.getString("banner_link");
                            String title = jsonObject.getString("banner_title");
                            Intent intent = new Intent(context, WebViewBaseActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                }
            }
        });
        // Both run on every view creation: the area list is fetched again, and the tile grid is
        // built into the managerLayout found above.
        initAddressData();
        initFunctionView();
        return root;
    }

    /**
     * 初始化城市列表
     */
    private void initAddressData() {
        // Sends a GET with xUtils and caches the raw response string under the key "CtiyInfo". On
        // failure it only logs, so any earlier cached value stays in place.
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, "http://area.example:5101/z/getallarea", new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                String result = responseInfo.result;
                PrefUtils.putStringData(context, "CtiyInfo", result);

            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                Log.e("tester", "responseInfo请求失败了");

            }
        });
    }
    /**
     * 初始化首页功能模块
     */
    private void initFunctionView() {
        // The tile grid has four columns separated by 1dp gaps and two rows. Width example: screen
        // 1080px, dp_1 = 3px gives (1080 - 3*3) / 4 = 267px, and integer division drops the 3px
        // remainder.
        int[] screenWh = WindowUtils.getScreenWidthAndHeight();
        int dp_2 = (int) resources.getDimension(R.dimen.dp_2);
        int dp_1 = (int) resources.getDimension(R.dimen.dp_1);
        int rowCount = 4;
        int singleW = (screenWh[0] - dp_1 * (rowCount - 1)) / rowCount;
        // Height is what is left of the screen after the 48dp, 120dp and 200dp blocks, the
        // activity's bottom bar, three 2dp gaps and one 1dp gap, split over two rows.
        int singleH = (int) (screenWh[1] - resources.getDimension(R.dimen.dp_48) - ((MainActivity) context).getBottomHeight() - resources.getDimension(R.dimen.dp_120) - resources.getDimension(R.dimen.dp_200) - dp_2 * 3 - dp_1)
            / 2;

        String[] tags = resources.getStringArray(R.array.index_function);
        if (tags != null && tags.length > 0) {
            int length = tags.length;
            for (int i = 0; i < length; i++) {
                String tag = tags[i];
                View view = inflater.inflate(R.layout.index_function_layout, null);
                view.setOnClickListener(this);
                // Each tile's id, title and icon come from its tag name. The id is what onClick
                // switches on and what later tiles' layout rules point to.
                view.setId(WindowUtils.getIDResId(tag));
                //修改标题
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setText(WindowUtils.getStringResId(tag));
                ImageView imageView = (ImageView) view.findViewById(R.id.index_icon);
                imageView.setImageResource(WindowUtils.getDrawableResId(tag));

                android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(singleW, singleH);
                // Tile 0 has no rules, so it sits top-left. Tiles 1 to 3 go right of the previous
                // tile, top-aligned, with a 1dp gap. Any tile i ≥ 4 goes below tile i−4 and
                // left-aligned with it, so tile 5 sits under tile 1.
                if (i > 0) {
                    if (i >= rowCount) {
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, WindowUtils.getIDResId(tags[i - rowCount]));
                        layoutParams.addRule(RelativeLayout.BELOW, WindowUtils.getIDResId(tags[i - rowCount]));
                        layoutParams.topMargin = dp_1;
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, WindowUtils.getIDResId(tags[i - 1]));
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, WindowUtils.getIDResId(tags[i - 1]));
                        layoutParams.leftMargin = dp_1;
                    }
                }
                managerLayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * The adapter receives the array only when it is first created; later calls refresh the
     * existing adapter. Each call restarts rotation and rebuilds one 8dp dot with a 10dp left
     * margin per advert.
     */
    private void setAdvertAdapter() {
        if (image_wall_gallery != null) {
            if (adapter == null) {
                adapter = new AdvertGalleryAdapter(finalBitmap, context, gallery_point_linear);
                image_wall_gallery.setAdapter(adapter);
                adapter.setData(advertArray);
            } else {
                adapter.notifyDataSetChanged();
            }
            startTimer();
            // startTimer's stopTimer has already cleared isPause. resumeTimer also wakes any task
            // thread still blocked on objLock.
            resumeTimer();
        }

        // The old dots are removed first so the dot count matches the current array.
        if (gallery_point_linear != null && gallery_point_linear.getChildCount() > 0) {
            gallery_point_linear.removeAllViews();
        }
        if (advertArray != null && advertArray.length() > 0) {
            int dp10 = (int) resources.getDimension(R.dimen.dp_10);
            int dp8 = (int) resources.getDimension(R.dimen.dp_8);
            for (int i = 0; i < advertArray.length(); i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(dp8, dp8);
                margin.setMargins(dp10, 0, 0, 0);
                ImageView view = new ImageView(context);
                view.setLayoutParams(margin);
                if (i == position) {
                    view.setBackgroundResource(R.drawable.slide_yellow);
                } else {
                    view.setBackgroundResource(R.drawable.guid_ash);
                }
                gallery_point_linear.addView(view);
            }

        }
    }

    /**
     * Cancelling first keeps at most one rotation timer per fragment. The first tick comes after 5
     * s, then one every 5 s.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new GalleryTimerTask();
        mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);
    }

    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Cleared so that a freshly started timer does not begin paused.
        isPause = false;
    }

    /**
     * Runs on the Timer's background thread and never touches views. It only posts a message, and
     * mTimerHandler moves the gallery on the Handler's own thread.
     */
    private class GalleryTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (objLock) {
                // A single check, not a loop: one notifyAll lets the task go on and post a
                // message. wait releases objLock while blocked.
                if (isPause) {
                    try {
                        objLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mTimerHandler.obtainMessage().sendToTarget();
            }
        }
    }

    private void resumeTimer() {
        isPause = false;
        synchronized (objLock) {
            // notifyAll needs the caller to hold objLock's monitor, otherwise
            // IllegalMonitorStateException is thrown.
            objLock.notifyAll();
        }
    }

    /**
     * Only sets the flag. The next tick then blocks in wait, so the gallery stays on its current
     * item until resumeTimer runs.
     */
    public void pauseTimer() {
        isPause = true;
    }

    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves one item further per tick. Clicks fold positions back onto adverts with a
            // modulo.
            int pos = image_wall_gallery.getSelectedItemPosition() + 1;
            image_wall_gallery.setSelection(pos);
        }
    };

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Replies that arrive while the page is hidden are dropped. The next
        // setUserVisibleHint(true) requests the data again.
        if (isVisibleToUser) {
            if (sender instanceof IndexLogic) {
                switch (eventID) {
                case 1:
                    // The spinner is hidden even when args is empty, and then the previous array
                    // is kept. A null or empty array shows the retry text, and clicking it calls
                    // loadData.
                    public_progressbar.setVisibility(View.GONE);
                    if (args != null && args.length > 0) {
                        advertArray = ((JSONArray) args[0]);
                        if (advertArray == null || advertArray.length() == 0) {
                            load_fail_text.setVisibility(View.VISIBLE);
                        } else {
                            load_fail_text.setVisibility(View.GONE);
                            setAdvertAdapter();
                        }
                    }
                    break;

                // Event 2 stores the "result" string in global configuration. A reply without that
                // key leaves the previous value unchanged. The goods array, also event 2, is skipped.
                case 2:
                    if (args != null && args.length > 0 && args[0] instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject) args[0]);
                        if (jsonObject.has("result")) {
                            try {
                                ApplicationConfig.SIM_HUIDE_URL = jsonObject.getString("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    private boolean isPause = false;
    public void startPolling() {
    }

    public void stopPolling() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            stopTimer();
        } else {
            if (advertArray != null && advertArray.length() > 0) {
                startTimer();
                resumeTimer();
            }
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see reloads on resume.
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        stopTimer();
        mTimerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Makes three IndexLogic requests: general data, adverts for area "0", and goods of type 3 for
     * the current user, taking the first page of 10 (offset 0).
     */
    private void loadData() {
        indexLogic.loadData();
        Map<String, String> params = new HashMap<String, String>();
        params.put("area_id", "0");
        indexLogic.loadAdvert(params, false);

        Map<String, String> goodParams = new HashMap<>();
        goodParams.put("type", "3");
        goodParams.put("target_id",Singlton.getInstance(UserInfoManager.class).getUserId());
        goodParams.put("offset", "0");
        goodParams.put("page_size", "10");
        indexLogic.loadGoods(goodParams,true);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isTooWorryClick())
            return;
        switch (v.getId()) {
        case R.id.fm:
            startActivity(new Intent(context, FmActivity.class));
            break;
        case R.id.music:
            startActivity(new Intent(context, MusicOldActivity.class));
            break;
        case R.id.net://wifi管
            startActivity(new Intent(context, WifiManagerActivity.class));
            break;
        case R.id.trip:
            startActivity(new Intent(context, TripActivity.class));
            break;
        case R.id.nav:
            startActivity(new Intent(context, NavActivity.class));
            break;
        case R.id.flow:
            startActivity(new Intent(context, FlowRechargeActivity.class));
            break;
        case R.id.channel:
             startActivity(new Intent(context, ChannelManagerActivity.class));
            break;
        case R.id.live:
            startActivity(new Intent(context, LiveActivity.class));
            break;
        case R.id.load_fail_text:
            loadData();
            break;
        }
    }

}
