package com.renvenix.goloz;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.music.MusicActivity;
import com.renvenix.goloz.music.MusicDownloadActivity;
import com.renvenix.goloz.music.MusicMainActivity;
import com.renvenix.goloz.music.MusicOldActivity;
import com.renvenix.goloz.music.MusicSearchActivity;
import com.renvenix.goloz.music.MusicUploadActivity;
import com.renvenix.goloz.music.MusicUploadOldActivity;
import com.renvenix.goloz.network.NetWorkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import device.CarDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTestCase {

    /**
     * The user's device serial number; the device's song list and the not_same_wifi message are
     * keyed by it.
     */
    private static final String SN = "97210001";
    private CarDevice device;

    @Before
    public void startDevice() throws Exception {
        // The reset gives every test the device's starting songs, which openDeviceMusic expects to
        // be two rows.
        device = CarDevice.start("127.0.0.1").reset();
    }

    @Test
    public void deviceMusicListsAndDeletesSongs() throws Exception {
        MusicOldActivity music = openDeviceMusic();
        RecyclerView list = (RecyclerView) music.findViewById(R.id.recyclerview);
        assertEquals("Morning Drive", text(list, 0, android.R.id.text2));
        assertTitleShown(list);
        // a row bound in multi-select, then again after cancel: a plain tap selects nothing
        list.getAdapter().getView(1, null, list).performLongClick();
        // This view is reused: it is bound while the long click has multi-select on, then rebound
        // after bottom item 1 cancels it. Tapping its item_layout must then leave the row
        // unselected.
        View row = list.getAdapter().getView(0, null, list);
        music.getBottomView(1).performClick();
        list.getAdapter().getView(0, row, list).findViewById(R.id.item_layout).performClick();
        // A new long click selects row 1 and bottom item 2 deletes it, leaving one row on screen
        // and one song on the device.
        list.getAdapter().getView(1, null, list).performLongClick();
        music.getBottomView(2).performClick();
        waitFor(rows(list, 1));
        assertEquals(music.getString(R.string.delete_succesful), ShadowToast.getTextOfLatestToast());
        assertEquals("Morning Drive", text(list, 0, android.R.id.text2));
        assertEquals(1, device.songs(SN).size());
        music.finish();
    }

    @Test
    public void deviceMusicSaysSoWhenNoDeviceAnswers() throws Exception {
        System.setProperty("goloz.device.host", "127.0.0.254"); // no device listens there
        // The app then scans the phone's WiFi for the device; the phone is on none, so nothing is pinged.
        assertEquals("0.0.0.0", new NetWorkUtils().getLocAddress());
        final MusicOldActivity music = tapTile(R.id.music, MusicOldActivity.class);
        final String text = String.format(music.getString(R.string.not_same_wifi), SN);
        // The expected text is not_same_wifi filled in with the serial number, searched for among
        // the visible TextViews of the whole window.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(music.getWindow().getDecorView(), text);
            }
        });
        music.finish();
    }

    @Test
    public void uploadSendsPhoneMp3ToDevice() throws Exception {
        byte[] song = addPhoneMp3();
        MusicOldActivity music = openDeviceMusic();
        ((ViewGroup) music.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        MusicUploadOldActivity upload = next(music, MusicUploadOldActivity.class);
        RecyclerView phone = (RecyclerView) upload.findViewById(R.id.recyclerview);
        waitFor(rows(phone, 1));
        assertTitleShown(phone);
        // Clicking a row's progress text starts the upload; when it ends, a toast appears and that
        // text reads input_completion.
        phone.getAdapter().getView(0, null, phone).findViewById(R.id.progress).performClick();
        waitFor(toast(upload.getString(R.string.upload_successful)));
        assertEquals(upload.getString(R.string.input_completion), text(phone, 0, R.id.progress));
        // the device list is fetched again and holds the new song
        waitFor(rows((RecyclerView) music.findViewById(R.id.recyclerview), 3));
        // uploaded finds the song by title and returns the device's file, which must equal the
        // bytes written to the phone.
        assertArrayEquals(song, uploaded("Road Trip"));
        upload.finish();
        music.finish();
    }

    @Test
    public void musicHomeOpensDeviceLocalRecommendedAndSearch() throws Exception {
        byte[] song = addPhoneMp3();
        startLoggedIn();
        // MusicMainActivity is built directly after login instead of being reached through a home
        // tile.
        MusicMainActivity home = Robolectric.buildActivity(MusicMainActivity.class).setup().get();

        home.findViewById(R.id.sn_music).performClick();
        MusicActivity device = next(home, MusicActivity.class);
        waitFor(rows((ListView) device.findViewById(R.id.recyclerview), 2));
        assertTitleShown((ListView) device.findViewById(R.id.recyclerview));

        home.findViewById(R.id.local_music).performClick();
        MusicUploadActivity local = next(home, MusicUploadActivity.class);
        waitFor(rows((ListView) local.findViewById(R.id.recyclerview), 1));
        ((ViewGroup) local.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        // With selection turned on from the title's right action, bottom item 0 and then item 2
        // send the local song to the device.
        local.getBottomView(0).performClick();
        local.getBottomView(2).performClick();
        waitFor(toast(local.getString(R.string.upload_successful)));
        assertArrayEquals(song, uploaded("Road Trip"));

        home.findViewById(R.id.recommend_img).performClick();
        MusicDownloadActivity recommended = next(home, MusicDownloadActivity.class);
        ListView list = (ListView) recommended.findViewById(R.id.music_list);
        // The recommended list has five entries; clicking a row's progress text changes it to
        // music_download_pushed.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.progress).performClick();
        assertEquals(recommended.getString(R.string.music_download_pushed),
                ((TextView) row.findViewById(R.id.progress)).getText().toString());

        home.findViewById(R.id.music_search).performClick();
        MusicSearchActivity search = next(home, MusicSearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.et_music_search);
        // The search box's gravity follows its content: start and top while it holds text, centred
        // once it is empty.
        box.setText("road");
        assertEquals(Gravity.START | Gravity.TOP, box.getGravity());
        box.setText("");
        assertEquals(Gravity.CENTER, box.getGravity());
        home.finish();
    }

    /** An mp3 of 70000 bytes (three packets) in the phone's media store; returns its data. */
    private static byte[] addPhoneMp3() throws Exception {
        // Seeding Random with 7 makes the bytes the same in every run; the cursor row marks the
        // file as music, with id 31 and a size equal to the data length.
        byte[] data = new byte[70000];
        new Random(7).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "road_trip.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        final MatrixCursor media = new MatrixCursor(new String[] {Media._ID, Media.IS_MUSIC, Media.DATA, Media.TITLE,
                Media.ARTIST, Media.SIZE});
        media.addRow(new Object[] {31, 1, file.getPath(), "Road Trip", "The Band", data.length});
        mediaStoreAnswers(media);
        return data;
    }

    /** The data the device keeps for the song of this title. */
    private byte[] uploaded(String title) throws Exception {
        // Returns null if no song has that title, so assertArrayEquals then fails.
        for (JSONObject s : device.songs(SN)) {
            if (s.getString("title").equals(title)) {
                return device.file(s.getInt("key_id"));
            }
        }
        return null;
    }

    /**
     * Waiting for two rows makes sure the device's list has arrived before the test acts on it.
     */
    private static MusicOldActivity openDeviceMusic() throws Exception {
        MusicOldActivity music = tapTile(R.id.music, MusicOldActivity.class);
        waitFor(rows((ListView) music.findViewById(R.id.recyclerview), 2));
        return music;
    }

    /**
     * The tile's context is the MainActivity that startLoggedIn returned, so next() looks for the
     * activity started from it.
     */
    private static <T extends Activity> T tapTile(int tile, Class<T> cls) throws Exception {
        View view = startLoggedIn().findViewById(tile);
        Thread.sleep(600); // the home page ignores taps within 500 ms of the last one
        view.performClick();
        return next((Activity) view.getContext(), cls);
    }

    /**
     * Depth-first search; a view matches only as a TextView with exactly this text that isShown,
     * which needs it and all its ancestors visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The first row's title is laid out with room to show beside the size at the row's right. */
    private static void assertTitleShown(ListView list) {
        // Idling the main looper runs pending layout, so child 0 exists and has a width; a width
        // of 0 would mean the title has no room beside the size.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(0).findViewById(android.R.id.text2).getWidth() > 0);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

}
