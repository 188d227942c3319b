/*
 * Shows the music stored on the current device, grouped by sort key, with a letter sidebar that
 * jumps to the first song of a key. onCreate subscribes to UpLoadLogic events 4, 5 and 6, then
 * checkWifi either shows or loads the list, or first checks the device connection.
 * onMessageReceive turns each event's status code into a list, an empty or failure view, or a
 * toast. A long press sets a song's selected flag and turns on select mode, where the bottom bar
 * offers select all, cancel and delete. The selection lives on each Music through setSelected,
 * which both the activity and the adapter read. finish releases the upload logic through destory.
 */
package com.renvenix.goloz.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.view.SideBar;

import java.util.List;

/**
 * 设备的列表界面
 * 
 */
public class MusicOldActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

    private RecyclerView recyclerview;
    private LinearLayoutManager linearManager;
    private SideBar sidebar;
    private UpLoadLogic upLoadLogic;
    /**
     * Icons for the select-all button, loaded once in onCreate and swapped by updateSelectAll.
     */
    private Drawable radioChecked, radioUnChecked;
    /**
     * Null until event 4 or event 6 reports a list; it is then replaced by
     * upLoadLogic.getDeviceMusics().
     */
    private List<Music> musics;
    private String sn;
    /**
     * True while the bottom bar is shown; the adapter reads it to show the check mark and to
     * choose between a click handler and a long-press handler.
     */
    private boolean moreMode = false;
    /**
     * Collects the selected key ids, separated by commas, for one delete request; it is replaced
     * with an empty builder once event 6 arrives.
     */
    private StringBuilder deleteIds;

    private MusicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The single right-menu item becomes index 0 in rightClick.
        initView(R.string.device_music, R.layout.sort_list_layout, new int[]{R.string.music_input});
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sidebar.setTextView((TextView) findViewById(android.R.id.text1));
        findViewById(R.id.top_layout).setVisibility(View.GONE);
        linearManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(linearManager);

        sidebar.setOnTouchingLetterChangedListener(this);
        upLoadLogic = Singlton.getInstance(UpLoadLogic.class);
        // 链接断开后不断开设备
        upLoadLogic.closeConnection = false;
        // Event 4 carries the list result, 5 the device-check result and 6 the delete result; all
        // three arrive in onMessageReceive.
        addListener(upLoadLogic, 4, 5, 6);
        sn = Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number();
        deleteIds = new StringBuilder();
        // Runs after upLoadLogic and sn are set, because checkWifi reads both.
        checkWifi();
        radioChecked = resources.getDrawable(R.drawable.radio_checked);
        radioUnChecked = resources.getDrawable(R.drawable.radio_uncheck);
        // Starts outside select mode, which also sets moreMode to false.
        visibleBottomView(false);
    }

    /**
     * When connected, shows the cached device list if there is one, or a loading view, and always
     * asks for a fresh list. When not connected, shows a connecting view and starts a device
     * check.
     */
    private void checkWifi() {
        if (upLoadLogic.isConnection) {
            if (!upLoadLogic.isEmptyDevice()) {
                setAdapter(upLoadLogic.getDeviceMusics());
            } else {
                showLoadView1(true, String.format(getString(R.string.loading_musics), sn));
            }
            // The reply comes back as event 4, even when a cached list is already shown.
            upLoadLogic.getMediaList();
        } else {
            showLoadView1(true, String.format(getString(R.string.connecting, sn)));
            // The reply comes back as event 5; a status of 0 calls this method again, and the
            // connected branch then runs.
            upLoadLogic.checkDevice();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void bottomClick(int index) {
        super.bottomClick(index);
        switch (index) {
        // 全选
        case 0:
            // Works as a toggle: if every song is already selected, all are cleared; otherwise all
            // are selected. For example, with 3 songs of which 2 are selected, all 3 become
            // selected and the icon shows checked.
            boolean isSelectAll = true;
            for (Music music : musics) {
                if (!music.isSelected()) {
                    isSelectAll = false;
                    break;
                }
            }
            if (isSelectAll) { // 全部已经选择了，取消选择
                for (Music music : musics) {
                    music.setSelected(false);
                }
            } else { // 选择全部
                for (Music music : musics) {
                    music.setSelected(true);
                }
            }
            updateSelectAll(!isSelectAll);
            adapter.notifyDataSetChanged();
            break;
        // 取消
        case 1:
            visibleBottomView(false);
            // Leaving select mode puts back the right menu item that initView set.
            resetTitleRightMenu(new int[]{R.string.music_input});
            break;
        // 删除
        case 2:
            if (musics != null && (!musics.isEmpty())) {
                for (Music music : musics) {
                    if (music.isSelected()) {
                        // Each id gets a trailing comma, and the last one is removed below; for
                        // example, keys 3 and 8 give "3,8," and then "3,8".
                        deleteIds.append(music.getKey_id()).append(",");
                    }
                }
                if (deleteIds.length() > 0) {
                    deleteIds.deleteCharAt(deleteIds.length() - 1);
                }
            }
            // With nothing selected, a toast is shown and no request is sent.
            if (deleteIds.length() == 0) {
                showToast(R.string.min_select_files);
                return;
            }

            // The outcome is reported as event 6, which also clears deleteIds.
            upLoadLogic.deleteMusic(deleteIds.toString());
            startLoadDialog(R.string.deleting);
            break;
        default:
            break;
        }
    }

    // 更新全选按钮的图标
    @SuppressWarnings("deprecation")
    private void updateSelectAll(boolean isSelectAll) {
        // The bottom bar may not exist yet, so the icon is only set when view 0 is present.
        if (getBottomView(0) != null) {
            TextView selectText = (TextView) getBottomView(0);
            if (isSelectAll) {
                selectText.setCompoundDrawablesWithIntrinsicBounds(radioChecked, null, null, null);
            } else {
                selectText.setCompoundDrawablesWithIntrinsicBounds(radioUnChecked, null, null, null);
            }
        }

    }

    /**
     * Shows or hides the bottom bar and sets moreMode to match. Leaving select mode clears every
     * selected flag, and the adapter is refreshed so the check marks appear or disappear.
     */
    private void visibleBottomView(boolean visible) {
        moreMode = visible;
        addBottom(visible, R.string.music_select_all, R.string.cancel, R.string.delete);
        if (!visible && musics != null && !musics.isEmpty()) {
            for (Music music : musics) {
                music.setSelected(false);
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 接收UpLoadLogic的回调消息
     */
    @Override
    public void onMessageReceive(Object sender, int eventId, Object... result) {
        super.onMessageReceive(sender, eventId, result);
        // Only messages from UpLoadLogic are handled; in each case result[0] holds an integer
        // status.
        if (sender instanceof UpLoadLogic) {
            switch (eventId) {

            case 5:
                // 0 means the device is reachable, so the list is loaded; -1 means it is on a
                // different Wi-Fi. Other values are ignored.
                int resultInt_CHECK = Integer.parseInt(result[0].toString());

                if (0 == resultInt_CHECK) {
                    checkWifi();
                } else if (-1 == resultInt_CHECK) {
                    showLoadFailView1(String.format(getString(R.string.not_same_wifi), sn), getString(R.string.music_reconnect));
                }
                break;
            // 获取音乐列表
            case 4:
                // 0 means the list loaded, 1 means the device has no music, -1 means the request
                // failed.
                int resultInt_GET = Integer.parseInt(result[0].toString());
                if (0 == resultInt_GET) {
                    showLoadView(false);
                    musics = upLoadLogic.getDeviceMusics();
                    setAdapter(musics);
                } else if (1 == resultInt_GET) { // 无数据
                    showLoadFailView1(String.format(getString(R.string.no_music_data), sn), getString(R.string.click_refresh));
                } else if (-1 == resultInt_GET) {
                    showLoadFailView(R.string.get_music_fail, R.string.click_refresh);
                }
                break;

            case 6:
                // 0 means the delete worked and songs remain, 1 means every song was deleted, so
                // select mode ends before the empty view is shown; -1 means it failed.
                int resultInt_DEL = Integer.parseInt(result[0].toString());
                if (0 == resultInt_DEL) {
                    showToast(R.string.delete_succesful);
                    musics = upLoadLogic.getDeviceMusics();
                    setAdapter(musics);
                } else if (1 == resultInt_DEL) { // 删除了所有音乐
                    visibleBottomView(false);
                    showLoadFailView1(String.format(getString(R.string.no_music_data), sn), getString(R.string.click_refresh));
                } else if (-1 == resultInt_DEL) {
                    showToast(R.string.delete_fail);
                }
                // Cleared for every outcome, so the next delete starts with no ids.
                deleteIds = new StringBuilder();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        // Retrying from the error view repeats the connection check from the start.
        checkWifi();
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // The upload screen opens with request code 111 only when the menu item is tapped and the
        // device is connected.
        if (index == 0 && upLoadLogic.isConnection) {
            startActivityForResult(new Intent(this, MusicUploadOldActivity.class), 111);
        } else {
            showToast(String.format(getString(R.string.not_connection_device), sn));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onTouchingLetterChanged(String s) {
        Utils.stopInput();
        if (musics != null && (!musics.isEmpty())) {
            // Finds the first song whose sort key, as a string, matches the letter without regard
            // to case. For keys A, A, B and letter "b", position becomes 2. If no song matches,
            // position stays 0 and the list scrolls to the top.
            int position = 0;
            for (int i = 0; i < musics.size(); i++) {
                if (s.equalsIgnoreCase(musics.get(i).getSortKey() + "")) {
                    position = i;
                    break;
                }
            }
            // 滚动到对应字母的位置
            linearManager.scrollToPositionWithOffset(position, 0);

        }
    }

    /** 设置适配器 */
    private void setAdapter(List<Music> musics) {
        // The first call creates the adapter and sets its long-press listener before any row is
        // created; later calls only swap in the new list.
        if (null == adapter) {
            adapter = new MusicAdapter(musics);
            adapter.setOnItemLongClickListener(myItemOnLongClickListener);
            recyclerview.setAdapter(adapter);
        } else {
            adapter.setData(musics);
        }
    }

    @Override
    public void finish() {
        super.finish();
        upLoadLogic.destory();
    }

    /** 适配器 */
    private class MusicAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The adapter keeps its own list reference, set through the constructor or setData.
         */
        private List<Music> musics;
        private MyItemOnLongClickListener myItemLongClickListener;

        /** 构造方法 */
        public MusicAdapter(List<Music> musics) {
            this.musics = musics;
        }

        public void setData(List<Music> musics) {
            this.musics = musics;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return null == musics ? 0 : musics.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            if (null != musics) {
                final Music music = musics.get(position);
                // The letter header shows only on the first row of each sort-key group: at
                // position 0, or where the key differs from the previous row. For keys A, A, B,
                // headers show at rows 0 and 2.
                if (position > 0) {
                    Music preMusic = musics.get(position - 1);
                    if (music.getSortKey() == preMusic.getSortKey()) {
                        viewHolder.sortText.setVisibility(View.GONE);
                    } else {
                        viewHolder.sortText.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.sortText.setVisibility(View.VISIBLE);
                }
                viewHolder.sortText.setText(music.getSortKey() + "");
                viewHolder.nameText.setText(music.getTitle());
                String songer = music.getSonger();
                // A missing singer is shown as empty text.
                viewHolder.snNumberText.setText(Utils.isEmpty(songer) ? "" : songer);
                viewHolder.selectText.setVisibility(moreMode ? View.VISIBLE : View.GONE);
                viewHolder.sizeText.setVisibility(View.VISIBLE);
                viewHolder.sizeText.setText(music.getHowM());

                if (moreMode) {
                    // The state is captured when the row is bound, and a click sets the opposite.
                    final boolean isSelect = music.isSelected();
                    viewHolder.selectText.setBackgroundResource(isSelect ? R.drawable.radio_checked : R.drawable.radio_uncheck);
                    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            music.setSelected(!isSelect);
                            // After a song is deselected, the flag stays true only if no song is
                            // still selected. In that case the whole list is refreshed through
                            // visibleBottomView(true); otherwise only this row is redrawn.
                            if (isSelect) {
                                boolean isSelectAll = true;
                                for (Music music : musics) {
                                    if (music.isSelected()) {
                                        isSelectAll = false;
                                        break;
                                    }
                                }
                                if (isSelectAll) {
                                    visibleBottomView(true);
                                } else {
                                    adapter.notifyItemChanged(position);
                                }
                            } else {
                                adapter.notifyItemChanged(position);
                            }
                        }
                    });
                } else {
                    // Outside select mode a tap does nothing, and the long press goes to the
                    // ViewHolder.
                    viewHolder.itemLayout.setOnClickListener(null);
                    viewHolder.itemLayout.setOnLongClickListener(viewHolder);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            View convertView = inflater.inflate(R.layout.contact_item_layout, null);
            // Each holder keeps the listener that was set when it was created.
            ViewHolder viewHolder = new ViewHolder(convertView, myItemLongClickListener);
            return viewHolder;
        }

        public void setOnItemLongClickListener(MyItemOnLongClickListener myItemLongClickListener) {
            this.myItemLongClickListener = myItemLongClickListener;
        }
    }

    /** 长按删除监听 */
    MyItemOnLongClickListener myItemOnLongClickListener = new MyItemOnLongClickListener() {
        @Override
        public void onItemOnLongClick(View view, int position) {
            // Marks the pressed song as selected and enters select mode; the position comes from
            // the holder's getLayoutPosition.
            if (null != musics && !musics.isEmpty()) {
                musics.get(position).setSelected(true);
                visibleBottomView(true);
            }
        }
    };

    public interface MyItemOnLongClickListener {
        void onItemOnLongClick(View view, int position);
    }

    /** 列表项的ViewHolder */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public RelativeLayout itemLayout;
        public TextView sortText;
        public TextView nameText;
        public TextView snNumberText;
        public TextView selectText, sizeText;
        private MyItemOnLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemOnLongClickListener longClickListener) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            sortText = (TextView) itemView.findViewById(android.R.id.text1);
            nameText = (TextView) itemView.findViewById(android.R.id.text2);
            snNumberText = (TextView) itemView.findViewById(R.id.sn);
            selectText = (TextView) itemView.findViewById(R.id.item_check);
            sizeText = (TextView) itemView.findViewById(R.id.progress);

            mLongClickListener = longClickListener;
            // The long press covers the whole row from the moment the holder is created.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true whether or not a listener is set, so the long press is always consumed.
            if (null != mLongClickListener) {
                mLongClickListener.onItemOnLongClick(v, getLayoutPosition());
                return true;
            }
            return true;
        }
    }

}
