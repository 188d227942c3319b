/*
 * Shows the current user's own liked entries with a total count, and each row can play a voice
 * clip. Data and events come from the same ThumbsUpLogic singleton as the ranking screen: loadData
 * reuses or fetches, and event 2 in onMessageReceive leads to setAdapter with the logic's
 * getMineBean result. Empty results appear in an embedded LoadView that replaces the refresh view,
 * while other failures use the base class's failure view. One MediaPlayer and one
 * AnimationDrawable are shared by all rows: a tap stops the previous row's animation, voicePlay
 * replaces or resets the player, and finish stops and releases it.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.ThumbsUpBean;
import com.renvenix.goloz.logic.thumbsup.ThumbsUpLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.renvenix.goloz.view.LoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: ThumbsUpMineActivity
 * @Description: 我的获赞排行
 */
@SuppressLint("InflateParams")
public class ThumbsUpMineActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView refreshView;
    private ListViewForScrollView listView;
    private ThumbsUpLogic logic;
    private MyAdapter myAdapter;
    /**
     * True only while a non-empty list is displayed; suppresses the full-screen loading view on
     * later fetches.
     */
    private boolean isLoad = false;
    /**
     * One player for the whole screen; null until the first tap and again after completion, error,
     * a setup exception or finish.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The voice icon animation of the row most recently tapped; only one row animates at a time.
     */
    private AnimationDrawable animaition;
    private TextView totalpraisenum;
    private FrameLayout load_framelayout;
    private LoadView loadView;

    /**
     * Set by a pull so loadData skips the cache; cleared by every onMessageReceive call.
     */
    private boolean isRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData(true);
    }

    private void initViews() {
        initView(R.string.mine_thumbs, R.layout.thumbs_mine_layout);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
        totalpraisenum = (TextView) findViewById(R.id.totalpraisenum);
        // Shows zero until a result with a total arrives.
        totalpraisenum.setText("0");
        refreshView.setOnRefreshListener(this);
        // Converts the 1dp dimension to whole pixels for the divider height.
        listView.setDividerHeight((int) context.getResources().getDimension(R.dimen.dp_1));
        load_framelayout = (FrameLayout) findViewById(R.id.load_layout);
        // The embedded LoadView's retry click reloads from the start, like onErrorClick.
        loadView = new LoadView(context, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // The LoadView fills load_layout, so its error view can take the place of the hidden
        // refresh view.
        FrameLayout.LayoutParams loadLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        load_framelayout.addView(loadView.getLoadAllView(), loadLayoutParams);
        logic = Singlton.getInstance(ThumbsUpLogic.class);
        addListener(logic, 2);
    }

    public void loadData(boolean isRefresh) {
        // The cache check looks at getThumbsUpBeans, while the rows drawn come from getMineBean.
        if (!isRequest && logic.getThumbsUpBeans() != null && !logic.getThumbsUpBeans().isEmpty()) {
            refreshView.onRefreshComplete();
            setAdapter(logic.getMineBean());
        } else {
            if (!isLoad) {
                showLoadView(true, R.string.loading);
            }
            logic.getPraiseActivity(isRefresh);
        }
    }

    /**
     * @Description: 设置适配器
     */

    private void setAdapter(ThumbsUpBean bean) {
        // Only a bean with a non-empty row list shows the list; a null bean, null rows or no rows
        // go to the empty hint.
        if (bean != null && bean.getThumbsUpBeans() != null && !bean.getThumbsUpBeans().isEmpty()) {
            // A missing or empty total is shown as "0".
            totalpraisenum.setText(Utils.isEmpty(bean.getTotalpraisenum()) ? "0" : bean.getTotalpraisenum());
            isLoad = true;
            // Reverses showLoadingFailView: the list comes back and the embedded LoadView is
            // hidden.
            refreshView.setVisibility(View.VISIBLE);
            loadView.getLoadAllView().setVisibility(View.GONE);
            if (myAdapter == null) {
                myAdapter = new MyAdapter(bean.getThumbsUpBeans());
                listView.setAdapter(myAdapter);
            } else {
                myAdapter.setData(bean.getThumbsUpBeans());
            }
        } else {
            isLoad = false;
            if (bean != null)
                totalpraisenum.setText(Utils.isEmpty(bean.getTotalpraisenum()) ? "0" : bean.getTotalpraisenum());
            // Unlike the failure view below, this passes only the hint text, with no retry label.
            showLoadingFailView(R.string.thumbs_up_no_data_tishi);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        if (sender instanceof ThumbsUpLogic) {
            switch (eventID) {
                case 2:
                    refreshView.onRefreshComplete();
                    // toString accepts a String or a numeric object in args[0]; a non-numeric
                    // value still throws NumberFormatException.
                    int code = Integer.parseInt(args[0].toString());
                    switch (code) {
                        case 0:
                            setAdapter(logic.getMineBean());
                            break;
                        // Any non-zero code uses the base class's failure view with a retry label,
                        // not the embedded LoadView.
                        default:
                            showLoadFailView(R.string.load_failure, R.string.click_refresh);
                            break;
                    }
                    break;
            }
        }
        isRequest = false;
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        loadData(true);
    }

    @Override
    public void finish() {
        super.finish();
        // clearAll acts on the singleton shared with ThumbsUpActivity.
        logic.clearAll();
        // Stops any voice clip still playing when the screen closes and releases the player.
        stopPlay();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Offline, the pull animation is ended here or the spinner would stay open.
        if (!Utils.isNetworkAccessiable(context)) {
            showToast(R.string.pleasechecknet);
            refreshView.onRefreshComplete();
        } else {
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
            // isRefresh false is used only for pull-up.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: child views are found once on inflate and cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.thumbsup_mine_item_layout, null);

                holder.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
                holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
                holder.text_voice = (TextView) convertView.findViewById(R.id.text_voice);
                holder.thumbs_count = (TextView) convertView.findViewById(R.id.thumbs_count);
                holder.voice_img = (ImageView) convertView.findViewById(R.id.voice_img);
                holder.voice_descrip_lyt = (RelativeLayout) convertView.findViewById(R.id.voice_descrip_lyt);
                holder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
                holder.channel_title = (TextView) convertView.findViewById(R.id.channel_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 填充数据
            final ThumbsUpBean bean = beans.get(position);
            holder.channel_title.setText(bean.getTitle());
            holder.channel_name.setText(bean.getChannelname());
            holder.time_txt.setText(bean.getCreated());
            holder.thumbs_count.setText(String.valueOf(bean.getCount()));
            // Captured in final form so the click listener can reach this row's icon.
            final View voiceView = holder.voice_img;
            // Both this and the text below are reset on every bind, so recycled rows are fully
            // refilled.
            holder.voice_descrip_lyt.setVisibility(View.VISIBLE);
            // The length gets a double-quote mark after it, e.g. 12 becomes 12".
            holder.text_voice.setText(new StringBuilder().append(bean.getVoiceLong()).append("\"").toString());
            // 播放音频
            holder.voice_descrip_lyt.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on rows without a clip URL do nothing.
                    if (!Utils.isEmpty(bean.getUrl())) {
                        // Stops and rewinds the previously playing row's icon before another row
                        // takes over the shared animation field.
                        if (animaition != null && animaition.isRunning()) {
                            animaition.stop();
                            animaition.selectDrawable(0);
                            animaition = null;
                        }
                        // The icon's background must be an AnimationDrawable, or this cast throws
                        // ClassCastException.
                        animaition = (AnimationDrawable) voiceView.getBackground();
                        animaition.selectDrawable(0);
                        voicePlay(bean.getUrl());
                    }
                }
            });
            // 同一天的条目只在第一条显示日期
            String date = DateUtil.getDate(new Date(bean.getCreatedTime() * 1000L));
            // getCreatedTime is treated as seconds and multiplied by 1000L in long arithmetic;
            // e.g. 1,700,000,000 × 1000 would overflow an int.
            holder.date_txt.setText(date);
            // Comparing with the previous row hides repeated dates only if same-day entries sit
            // next to each other in the list.
            if (position != 0) {
                ThumbsUpBean preBean = (ThumbsUpBean) getItem(position - 1);
                String preDate = DateUtil.getDate(new Date(preBean.getCreatedTime() * 1000L));
                if (date.equals(preDate)) {
                    // Visibility is set in every branch because a recycled row may have been
                    // hidden before.
                    holder.date_txt.setVisibility(View.GONE);
                } else {
                    holder.date_txt.setVisibility(View.VISIBLE);
                }
            } else {
                // The first row always shows its date.
                holder.date_txt.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row, stored in the row's tag.
     */
    class ViewHolder {
        public TextView channel_name;
        public TextView date_txt;
        public TextView channel_title;
        public TextView time_txt;
        public TextView thumbs_count;
        public RelativeLayout voice_descrip_lyt;
        public TextView text_voice;
        public ImageView voice_img;
    }

    /**
     * @Description: 声音播放
     */

    private void voicePlay(String path) {
        // The player is created lazily on the first tap and again after any step sets it to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        try {
            // If isPlaying fails on a player in a bad state, a fresh player replaces it.
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A clip already playing is stopped and its player released; the replacement starts clean
        // and the animation is rewound before restarting below.
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            playAnimition(false);
        }
        try {
            // reset lets a reused player accept a new source; prepareAsync returns at once and
            // playback starts in onPrepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // The icon starts animating as soon as preparation begins, before any sound plays.
            playAnimition(true);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion the player is released and nulled, so the next tap builds a
                    // new one.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playAnimition(false);
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        playAnimition(false);
                    }
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // does nothing here because the field is already null.
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            // Any setup exception drops the player reference so the next tap builds a new one.
            mediaPlayer = null;
            e.printStackTrace();
        } catch (SecurityException e) {
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IOException e) {
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * @Description: 播放动画
     */

    private void playAnimition(boolean isPaly) {
        // With no tapped row yet, both start and stop do nothing.
        if (animaition != null) {
            if (isPaly) {
                // A running animation is rewound to its first frame so each clip starts the icon
                // from the beginning.
                if (animaition.isRunning()) {
                    animaition.stop();
                    animaition.selectDrawable(0);
                }
                animaition.start();
            } else {
                animaition.stop();
                animaition.selectDrawable(0);
            }
        }
    }

    /**
     * @Description: 停止播放
     */

    public void stopPlay() {
        // Only pauses and stops the icon; the player stays allocated until finish releases it.
        if (mediaPlayer != null) {
            playAnimition(false);
            mediaPlayer.pause();
        }
    }

    /**
     * 数据加载失败显示页面
     *
     * @param resId
     */
    private void showLoadingFailView(int... resId) {
        // Null checks let this run even before initViews has set up the views.
        if (refreshView != null)
            refreshView.setVisibility(View.GONE);
        if (loadView != null)
            loadView.showLoadErrorView(resId);
    }
}
