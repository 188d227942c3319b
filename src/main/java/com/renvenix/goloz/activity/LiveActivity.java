/*
 * Plays a live radio feed by polling the shared LiveLogic for a list of clips and playing them one
 * after another. Each reply on event 257 records the newest clip's id in lastId, then waits two
 * seconds and asks again from that id. On first entry, or after playback has run past the end of
 * the list, the newest clip becomes curBean and goes to voicePlay. When a clip completes, position
 * moves to the next list entry, or needPlay is set so the next reply starts the newest clip. The
 * play button pauses or resumes, and finish stops the player and clears the logic's list.
 */
package com.renvenix.goloz.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.LiveBean;
import com.renvenix.goloz.logic.live.LiveLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;

import java.io.IOException;

/**
 * 直播电台.
 *
 */
public class LiveActivity extends BaseActivity {

    private static String TAG = "LiveActivity";
    private ImageView    img_play;
    private MediaPlayer  mediaPlayer;
    private LiveLogic    liveLogic;
    /**
     * Sent with each link request; starts at "0" and afterwards holds the id of the last entry in
     * the most recent list.
     */
    private String       lastId = "0";
    private LiveBean     latestBean;   // 最新的电台
    private LiveBean     curBean;      // 正在播放的电台
    private int          position;     // 正在播放的电台序号
    private boolean      needPlay = false;    // 收到新电台后需要播放
    private boolean      isFirstPlay = true;  // 第一次进入界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        liveLogic = Singlton.getInstance(LiveLogic.class);
        // Registers for event 257 before the first request below, so the reply to that request
        // reaches onMessageReceive.
        addListener(liveLogic, 257);
        liveLogic.getLiveLink(lastId);
        initView(R.string.radio_live, R.layout.radio_live_layout);
        img_play = (ImageView) findViewById(R.id.img_play);
        img_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.img_play:
            if (null != mediaPlayer) {
                if (!mediaPlayer.isPlaying()) {
                    startPlay();
                } else {
                    pausePlay();
                }
            } else {
                // With no player yet, only the icon is switched to the play image.
                pausePlay();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        if (sender instanceof LiveLogic) {
            switch (eventID) {
            case 257:
                int code = Integer.parseInt(args[0].toString());
                // Only a successful code with a non-empty list and position still inside it
                // updates the state; e.g. size 3 and position 1 passes, so latestBean is the entry
                // at index 2.
                if ((code == 0) && (null != liveLogic.getLiveBeans())
                        && !liveLogic.getLiveBeans().isEmpty()
                        && position < liveLogic.getLiveBeans().size()) {
                    int size = liveLogic.getLiveBeans().size();
                    latestBean = liveLogic.getLiveBeans().get(size - 1);
                    if (null != latestBean) {
                        lastId = latestBean.getId();
                    }
                    // needPlay is set by the completion listener once position passes the end of
                    // the list, so playback resumes with the newest clip here.
                    if (isFirstPlay || needPlay) {
                        Log.d(TAG, "onMessageReceive isFirstPlay = "+isFirstPlay
                                +", needPlay = "+needPlay);
                        curBean = latestBean;
                        position = size - 1;
                        voicePlay(curBean.getUrl());
                        needPlay = false;
                        isFirstPlay = false;
                    }
                    Log.d(TAG, "onMessageReceive position = "+position
                            +", curBean = "+curBean.getId()+", size = "+size
                            +", lastId = "+lastId);
                }
                // Runs after every reply, failed or not, so polling continues with the latest
                // lastId.
                try {
                    Thread.sleep(2000L);
                    liveLogic.getLiveLink(lastId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        stopPlay();
        // Reset so a later visit counts clip indexes from the start of the list.
        position = 0;
        if (null != liveLogic) {
            liveLogic.clear();
        }
    }

    /**
     * 播放电台
     */
    private void voicePlay(String path) {
        // An empty path leaves the current player untouched.
        if (Utils.isEmpty(path)) {
            Log.d(TAG, "voicePlay path = "+path);
            return ;
        }
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        boolean isPlaying = false;
        // If isPlaying throws, the old player is dropped and a fresh one is used.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        // A player still playing is stopped and released rather than reused, so the new clip
        // starts on a fresh instance.
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset puts the player in the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once async preparation finishes, and the icon then
                    // shows pause.
                    mediaPlayer.start();
                    img_play.setImageResource(R.drawable.radio_pause);
                    Log.d(TAG, "onPrepared = "+mp.getCurrentPosition());
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != mediaPlayer) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        img_play.setImageResource(R.drawable.radio_play);
                        // Advances to the next clip; e.g. with 4 clips, position 3 becomes 4,
                        // which is not below size, so needPlay is set and playback waits for the
                        // next reply.
                        position++;
                        if ((null != liveLogic.getLiveBeans())
                                && !liveLogic.getLiveBeans().isEmpty()) {
                            int size = liveLogic.getLiveBeans().size();
                            if (position >= size) {
                                needPlay = true;
                                return;
                            }
                            curBean = liveLogic.getLiveBeans().get(
                                    position);
                            voicePlay(curBean.getUrl()); // 音频播放
                        } else {
                            // With no list to continue from, a new request is made using the last
                            // known id.
                            liveLogic.getLiveLink(lastId); // 请求音频
                        }
                        Log.d(TAG, "onCompletion position = "+position
                                +", curBean = "+curBean.getId());
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (null != mediaPlayer) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // Returning false makes MediaPlayer call the completion listener, which finds
                    // mediaPlayer null and does nothing.
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            // Any failure while setting up drops the reference, so the next voicePlay builds a new
            // player.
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

    public void startPlay() {
        // Resumes only an existing, non-playing player; the icon changes to pause either way.
        if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        img_play.setImageResource(R.drawable.radio_pause);
    }

    public void stopPlay() {
        if (null != mediaPlayer) {
            // The player is released and cleared, so a later voicePlay must create a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void pausePlay() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
        img_play.setImageResource(R.drawable.radio_play);
    }
}
