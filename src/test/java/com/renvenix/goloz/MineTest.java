/*
 * Robolectric tests of the Mine tab and the screens it opens: the user's details, avatar upload,
 * nickname change, address default and delete, address region editing through the picker or the
 * three region lists, and the car list. Each test starts from mine(), which logs in and waits for
 * the default address and stored area data before switching tabs. The test then moves from screen
 * to screen with next(). Child results are handed back by returnTo, because the shadowed parent
 * does not get onActivityResult by itself. Outcomes are checked in the views and in the server
 * package's records for user 10001, including StandInServer hit counts.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.entity.ImgThumbBean;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.mine.activity.AddCarActivity;
import com.renvenix.goloz.mine.activity.AddressAddActivity;
import com.renvenix.goloz.mine.activity.AddressDetailActivity;
import com.renvenix.goloz.mine.activity.AddressManagerActivity;
import com.renvenix.goloz.mine.activity.ChangeCityActivity;
import com.renvenix.goloz.mine.activity.ChangeProvinceActivity;
import com.renvenix.goloz.mine.activity.ChooseRegionActivity;
import com.renvenix.goloz.mine.activity.ModifyOperationActivity;
import com.renvenix.goloz.mine.activity.MyCarActivity;
import com.renvenix.goloz.mine.activity.PersonalInfoActivity;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.utils.PrefUtils;
import com.renvenix.goloz.view.SelectPicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Accounts;
import server.Mine;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestCase {

    /** Logs in, waits for the start's address list and area data, opens the Mine tab. */
    private static MainActivity mine() throws Exception {
        MainActivity main = startLoggedIn();
        // Both conditions must hold before the tab opens, so later steps find the default address
        // shown and the area data ready for the region picker; the key is used exactly as spelled
        // here.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Singlton.getInstance(UserInfoManager.class).getDefaultAddress() != null
                        && PrefUtils.getStringData(RuntimeEnvironment.getApplication(), "CtiyInfo", null) != null;
            }
        });
        tab(main, 3);
        return main;
    }

    /**
     * The index counts children of the bottom menu layout; the tests switch to 0 and back to 3 to
     * make the Mine page show updated data.
     */
    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(index).performClick();
    }

    /** A click on a Mine row; the page ignores clicks closer than 500 ms together. */
    private static void click(Activity activity, int id) throws Exception {
        // 600 ms keeps each click outside the 500 ms window after the previous one, such as the
        // login click, so it is not dropped.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    /**
     * The first child of the title bar's right area is the add or save action on the screens used
     * here.
     */
    private static void rightMenu(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for isFinishing, not for destruction; callers use it after a confirm or save click to
     * know the screen has called finish.
     */
    private static void finished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Hands the result of child back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) throws Exception {
        // The wait comes first because the child's result code and intent are only final once it
        // has finished; the child's starting intent is the key the parent's shadow uses to match
        // its startActivityForResult call.
        finished(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Each row's texts at ids joined by spaces. */
    private static List<String> rowTexts(ListView list, int... ids) {
        // Rows come from getView(i, null, list), so the adapter's current data is read even before
        // layout. A hidden text is written as "-", so a name "A" with a hidden address gives "A
        // -". A null adapter gives an empty list.
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                TextView t = (TextView) row.findViewById(id);
                sb.append(sb.length() == 0 ? "" : " ").append(t.getVisibility() == View.VISIBLE ? t.getText() : "-");
            }
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Shorthand for waiting on the inherited rows condition for this list and count.
     */
    private static void waitForRows(ListView list, int count) throws Exception {
        waitFor(rows(list, count));
    }

    @Test
    public void minePageShowsTheUsersDetails() throws Exception {
        // The red packet balance arrives after the page, so the test waits for the formatted 13
        // before checking the nickname inside its string format, the address, the serial number,
        // the default head drawable and the hidden new-version mark.
        final MainActivity main = mine();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.txt_red).equals(StringUtils.getFormatPriceMoney("13"));
            }
        });
        assertEquals(main.getString(R.string.personal_nickname_exd, "Driver"), text(main, R.id.txt_nickname));
        assertEquals("广东深圳市南山区科技园1号", text(main, R.id.txt_address));
        assertEquals("97210001", text(main, R.id.txt_sn));
        assertEquals(R.drawable.square_default_head,
                shadowOf(((ImageView) main.findViewById(R.id.imgview_head)).getDrawable()).getCreatedFromResId());
        assertTrue(main.findViewById(R.id.new_version_img).getVisibility() != View.VISIBLE);
    }

    @Test
    public void pickedImageIsUploadedAndBecomesTheAvatar() throws Exception {
        // A real JPEG is written so the picker has a file to work from; the cursor row, with id 7
        // and this path, is what the media store query returns.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        final MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
        images.addRow(new Object[] { 7, photo.getPath() });
        mediaStoreAnswers(images);

        MainActivity main = mine();
        click(main, R.id.layout_imgview_head);
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        info.findViewById(R.id.head_layout).performClick();
        SelectPicActivity pick = next(info, SelectPicActivity.class);
        GridView grid = (GridView) pick.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // Clicking position 0 with id 7 sets the picker's result to an ImgThumbBean. It holds the
        // original path and a thumbnail path in the cache dir, named thumb_ plus the file name
        // plus a second .jpg.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 7);
        ImgThumbBean picked = (ImgThumbBean) shadowOf(pick).getResultIntent().getSerializableExtra("imgPath");
        assertEquals(photo.getPath(), picked.getImg());
        assertEquals(new File(pick.getCacheDir(), "thumb_IMG_0001.jpg.jpg").getPath(), picked.getImgthumb());
        // Handing the result to PersonalInfoActivity starts the upload, and exactly one
        // modifyimageurl call is expected.
        returnTo(info, pick);

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.get().hits("z:modifyimageurl") == 1;
            }
        });
        // The face URL carries the user id 10001 followed by a varying part, so only its prefix is
        // checked.
        String face = Singlton.getInstance(UserInfoManager.class).getUserFace();
        assertTrue(face, face.startsWith("http://resource.vendor-portal.example/face/10001_"));
        final ImageView head = (ImageView) info.findViewById(R.id.img_head);
        // The avatar counts as loaded once it is a BitmapDrawable not made from a resource, which
        // rules out the placeholder. After that, the face URL must have been fetched once and the
        // account must store that same URL.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() instanceof BitmapDrawable && shadowOf(head.getDrawable()).getCreatedFromResId() == -1;
            }
        });
        assertEquals(1, StandInServer.get().hits(face.substring("http://".length())));
        assertEquals(face, Accounts.get().user(callOf("10001")).getString("face_url"));
    }

    /**
     * Accounts.user finds the record by user_id, so a Call holding only that parameter is enough
     * for these lookups.
     */
    private static StandInServer.Call callOf(String userId) {
        StandInServer.Call call = new StandInServer.Call();
        call.params.put("user_id", userId);
        return call;
    }

    @Test
    public void nicknameChangeShowsOnMine() throws Exception {
        MainActivity main = mine();
        click(main, R.id.layout_imgview_head);
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        info.findViewById(R.id.nickname_layout).performClick();
        ModifyOperationActivity modify = next(info, ModifyOperationActivity.class);
        ((EditText) modify.findViewById(R.id.et_1)).setText("Speedy");
        // Saving from the title's right action sends the nickname; returnTo then lets
        // PersonalInfoActivity show it.
        rightMenu(modify);
        returnTo(info, modify);
        assertEquals("Speedy", text(info, R.id.txt_nickname));
        // Leaving the tab and returning makes the Mine page redraw with the new nickname.
        tab(main, 0);
        tab(main, 3);
        assertEquals(main.getString(R.string.personal_nickname_exd, "Speedy"), text(main, R.id.txt_nickname));
        assertEquals("Speedy", Accounts.get().user(callOf("10001")).getString("nick_name"));
    }

    @Test
    public void addressesSetDefaultAndDelete() throws Exception {
        MainActivity main = mine();
        click(main, R.id.mine_layout_address);
        AddressManagerActivity manager = next(main, AddressManagerActivity.class);
        final ListView list = (ListView) manager.findViewById(R.id.address_list);
        // The default row's address text starts with the address_default label, so a joined row
        // reads name, space, label, then address.
        String def = manager.getString(R.string.address_default);
        assertEquals("[张伟 " + def + "广东深圳市南山区科技园1号, 李娜 北京北京市朝阳区建国路2号]",
                rowTexts(list, R.id.name_txt, R.id.address_txt).toString());

        // Clicking choose on row 1 makes it the default; after one setdefaultaddress call the
        // label moves to that row within the same list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.choose_txt).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.get().hits("z:setdefaultaddress") == 1;
            }
        });
        assertEquals("[张伟 广东深圳市南山区科技园1号, 李娜 " + def + "北京北京市朝阳区建国路2号]",
                rowTexts(list, R.id.name_txt, R.id.address_txt).toString());

        // Delete asks for confirmation in a dialog. After ok, one row is left and stays default,
        // and the server keeps one address with is_default "1".
        list.getAdapter().getView(0, null, list).findViewById(R.id.address_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForRows(list, 1);
        assertEquals("[李娜 " + def + "北京北京市朝阳区建国路2号]", rowTexts(list, R.id.name_txt, R.id.address_txt).toString());
        assertEquals(1, Mine.addressList("10001").length());
        assertEquals("1", Mine.addressList("10001").getJSONObject(0).getString("is_default"));
        // Switching tabs refreshes the Mine page, whose address now shows the remaining default.
        tab(main, 0);
        tab(main, 3);
        assertEquals("北京北京市朝阳区建国路2号", text(main, R.id.txt_address));
    }

    /** Drags a picker wheel up by the given number of items. */
    private static void drag(View wheel, int items) {
        // One item is 36 scaled pixels, so at density 1 a one-item drag goes from y 400 through
        // 391, 382 and 373 to 364. The moves are 500 ms apart and the up comes at 2500 ms, which
        // keeps the drag slow.
        float step = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        float y = 400;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, 50, y - step * items * i / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 50, y - step * items, 0));
    }

    @Test
    public void addAddressWithRegionFromPicker() throws Exception {
        MainActivity main = mine();
        click(main, R.id.mine_layout_address);
        AddressManagerActivity manager = next(main, AddressManagerActivity.class);
        rightMenu(manager);
        AddressAddActivity add = next(manager, AddressAddActivity.class);
        ((EditText) add.findViewById(R.id.et_add_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_add_phone)).setText("13900000003");
        ((EditText) add.findViewById(R.id.et_road_detail)).setText("文三路3号");
        // Confirming before a region is chosen is refused with the not-intact toast, so the save
        // needs the picker step.
        add.findViewById(R.id.txt_confirm).performClick();
        assertEquals(add.getString(R.string.consignee_address_not_intact), ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.province_layout).performClick();
        // The picker's wheels and submit button are attached to the activity's decor view, so they
        // are looked up there.
        View picker = add.getWindow().getDecorView();
        // Dragging the first wheel by one item picks the next province; the other wheels keep
        // their positions, and the three names fill txt_city_show.
        drag(picker.findViewById(R.id.options1), 1);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("浙江杭州市上城区", text(add, R.id.txt_city_show));
        add.findViewById(R.id.txt_confirm).performClick();
        // Once the add screen finishes, the manager list gains a third row, and the server's third
        // address holds the same three region names.
        finished(add);

        ListView list = (ListView) manager.findViewById(R.id.address_list);
        waitForRows(list, 3);
        assertEquals("王芳 浙江杭州市上城区文三路3号", rowTexts(list, R.id.name_txt, R.id.address_txt).get(2));
        assertEquals("浙江杭州市上城区", region(2));
    }

    /** The region names of the user's i-th address on the server. */
    private static String region(int i) throws Exception {
        // Joins region_2, region_3 and region_4 without separators, the same form txt_city_show
        // uses for a picker choice.
        org.json.JSONObject a = Mine.addressList("10001").getJSONObject(i);
        return a.getString("region_2") + a.getString("region_3") + a.getString("region_4");
    }

    @Test
    public void editAddressRegionByPickerOrProvinceCityRegionLists() throws Exception {
        MainActivity main = mine();
        click(main, R.id.mine_layout_address);
        AddressManagerActivity manager = next(main, AddressManagerActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.address_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.address_edit).performClick();
        AddressDetailActivity detail = next(manager, AddressDetailActivity.class);
        detail.findViewById(R.id.province_layout).performClick();
        // Submitting without dragging keeps the picker's starting choice, which replaces the
        // second address's region on the server.
        detail.getWindow().getDecorView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("广东深圳市南山区", text(detail, R.id.txt_city_show));
        detail.findViewById(R.id.txt_confirm).performClick();
        finished(detail);
        assertEquals("广东深圳市南山区", region(1));

        // As on a phone where the area list never arrived: the region comes from the three lists.
        main.getSharedPreferences("config", Activity.MODE_PRIVATE).edit().remove("CtiyInfo").commit();
        // With the area data removed, tapping province_layout opens ChangeProvinceActivity instead
        // of the picker.
        list.getAdapter().getView(0, null, list).findViewById(R.id.address_edit).performClick();
        detail = next(manager, AddressDetailActivity.class);
        detail.findViewById(R.id.province_layout).performClick();
        ChangeProvinceActivity province = next(detail, ChangeProvinceActivity.class);
        ListView provinces = (ListView) province.findViewById(R.id.region_list);
        // Each province row shows its first letter in catalog beside the title; tapping row 3, the
        // last, opens that province's cities.
        waitForRows(provinces, 4);
        assertEquals("[A 安徽, B 北京, G 广东, Z 浙江]", rowTexts(provinces, R.id.catalog, R.id.title).toString());
        tapRow(provinces, 3);
        ChangeCityActivity city = next(province, ChangeCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.region_list);
        waitForRows(cities, 1);
        tapRow(cities, 0);
        ChooseRegionActivity region = next(city, ChooseRegionActivity.class);
        ListView regions = (ListView) region.findViewById(R.id.address_list);
        waitForRows(regions, 2);
        assertEquals("[上城区, 西湖区]", rowTexts(regions, R.id.single_txt).toString());
        tapRow(regions, 1);
        // Results go back up the chain in order, from region to city, city to province and
        // province to the detail screen, each through returnTo.
        returnTo(city, region);
        returnTo(province, city);
        returnTo(detail, province);
        // This path puts the country name before the province, unlike the picker, but the server
        // still stores only the three region names.
        assertEquals("中国浙江杭州市西湖区", text(detail, R.id.txt_city_show));
        detail.findViewById(R.id.txt_confirm).performClick();
        finished(detail);
        assertEquals("浙江杭州市西湖区", region(0));
        // Each address keeps its street part and takes its new region.
        assertEquals("[张伟 " + manager.getString(R.string.address_default) + "浙江杭州市西湖区科技园1号, 李娜 广东深圳市南山区建国路2号]",
                rowTexts(list, R.id.name_txt, R.id.address_txt).toString());
    }

    @Test
    public void carsAreAddedEditedAndDeleted() throws Exception {
        MainActivity main = mine();
        click(main, R.id.rl_my_car);
        MyCarActivity cars = next(main, MyCarActivity.class);
        final ListView list = (ListView) cars.findViewById(R.id.address_list);
        waitForRows(list, 1);

        rightMenu(cars);
        AddCarActivity add = next(cars, AddCarActivity.class);
        ((EditText) add.findViewById(R.id.car_name)).setText("a12345");
        // The plate is typed in lower case; the list shows it upper-cased after a prefix.
        rightMenu(add);
        finished(add);
        waitForRows(list, 2);
        assertEquals("[粤B12345, 京A12345]", rowTexts(list, R.id.single_txt).toString());

        // The long-click listener is called directly for position 1. Its dialog's options have
        // view ids 0 and 1, and 0 opens AddCarActivity with the plate filled in for editing.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        AddCarActivity edit = next(cars, AddCarActivity.class);
        assertEquals("A12345", text(edit, R.id.car_name));
        ((EditText) edit.findViewById(R.id.car_name)).setText("A54321");
        rightMenu(edit);
        finished(edit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(list, R.id.single_txt).toString().equals("[粤B12345, 京A54321]");
            }
        });

        // Option 1 on row 0 deletes that car once ok is confirmed, leaving only the edited one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForRows(list, 1);
        assertEquals("[京A54321]", rowTexts(list, R.id.single_txt).toString());
    }
}
