/*
 * Exercises the contacts tab of the main screen under Robolectric. Each test starts a logged-in
 * MainActivity, switches to the second bottom tab, and uses waitFor to poll until the list's
 * adapter reports the expected row count. The rows helper turns each row into "header name sn"
 * text, so the order of the whole list can be checked in one assertion. The tests cover sorting by
 * letter with local search, deleting by long press and dialog, adding by SN with its length check,
 * and renaming through the edit screen, which is confirmed by counting server hits.
 */
package com.renvenix.goloz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.contact.ContactEditActivity;
import com.renvenix.goloz.contact.ContactOperationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ContactTest extends AppTestCase {

    /** Opens the Contacts tab and waits for its list to hold count rows. */
    private static RecyclerView contacts(MainActivity main, int count) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(1).performClick();
        // Clicking the tab only starts the load, so the list is returned after polling and callers
        // always get rows that are already filled.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitForRows(list, count);
        return list;
    }

    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the list is bound, so it is checked first to avoid a
                // NullPointerException while polling.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private static View row(RecyclerView list, int i) {
        // Builds a fresh row view with no recycled view, so the result shows the data at position
        // i rather than what is laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Each row as "letter header (or -) name sn". */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            TextView letter = (TextView) row.findViewById(android.R.id.text1);
            // Rows whose letter header is hidden print "-" in place of the letter, as the contact
            // added by SN does in the add test.
            out.add((letter.getVisibility() == View.VISIBLE ? letter.getText() : "-") + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText() + " "
                    + ((TextView) row.findViewById(R.id.sn)).getText());
        }
        return out;
    }

    /**
     * Clicks the first child of the title bar's right area, which these tests use as the confirm
     * or add button on the main screen and on the contact screens alike.
     */
    private static void confirm(android.app.Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
    }

    @Test
    public void contactsAreSortedByPinyinLetterAndSearchedLocally() throws Exception {
        RecyclerView list = contacts(startLoggedIn(), 3);
        // The expected order follows the header letters L, W, Z.
        assertEquals("[L 李娜 80000001, W 王芳 80000002, Z 张伟 80000003]", rows(list).toString());

        // The search field sits two levels above the list, in the page layout that holds both.
        EditText search = (EditText) ((View) list.getParent().getParent()).findViewById(android.R.id.edit);
        // The result is asserted without waitFor, so filtering runs at once on the loaded rows,
        // and "wang" matches by pinyin.
        search.setText("wang");
        assertEquals("[W 王芳 80000002]", rows(list).toString());
        // Clearing the query brings back all three rows.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void longPressDeletesAContact() throws Exception {
        RecyclerView list = contacts(startLoggedIn(), 3);
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The test waits for the deletion to round-trip and the adapter to shrink before it reads
        // the remaining rows.
        waitForRows(list, 2);
        assertEquals("[W 王芳 80000002, Z 张伟 80000003]", rows(list).toString());

        // deleted while searching: gone from the results and from the whole list
        EditText search = (EditText) ((View) list.getParent().getParent()).findViewById(android.R.id.edit);
        search.setText("wang");
        // Row 0 here is the first search result, not the first contact of the full list.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Zero rows shows that the filtered view dropped the deleted contact as well.
        waitForRows(list, 0);
        search.setText("");
        assertEquals("[Z 张伟 80000003]", rows(list).toString());
    }

    @Test
    public void addContactBySnRefusesAWrongLengthSn() throws Exception {
        MainActivity main = startLoggedIn();
        contacts(main, 3);
        // On the contacts tab the title's confirm button opens the add screen.
        confirm(main);
        final ContactOperationActivity add = next(main, ContactOperationActivity.class);
        ((EditText) add.findViewById(R.id.edt_nickname)).setText("赵敏");
        ((EditText) add.findViewById(R.id.sn_number)).setText("8000004");
        // A seven-digit SN is refused with a toast and the screen stays open for another try.
        confirm(add);
        assertEquals(add.getString(R.string.snstring_long), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.sn_number)).setText("80000004");
        confirm(add);
        // With a valid SN the add screen finishes only after the request succeeds, so the test
        // polls isFinishing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(0).performClick();
        // Leaving for the first tab and coming back reloads the contacts, so the new row comes
        // from a fresh load.
        RecyclerView list = contacts(main, 4);
        assertEquals("[L 李娜 80000001, W 王芳 80000002, Z 张伟 80000003, - 赵敏 80000004]", rows(list).toString());
    }

    @Test
    public void rowOpensContactAndRenamesIt() throws Exception {
        MainActivity main = startLoggedIn();
        RecyclerView list = contacts(main, 3);
        Thread.sleep(600); // the list ignores taps closer than 500 ms together
        row(list, 1).performClick();
        // Row 1 is the second contact, so the edit screen must show that contact's SN.
        final ContactEditActivity edit = next(main, ContactEditActivity.class);
        assertEquals("80000002", ((TextView) edit.findViewById(R.id.tv_snnumber)).getText().toString());
        edit.findViewById(R.id.rl_edt_nickname).performClick();
        ContactOperationActivity rename = next(edit, ContactOperationActivity.class);
        ((EditText) rename.findViewById(R.id.edt_nickname)).setText("王小芳");
        confirm(rename);
        // The edit screen updates the nickname only after the rename returns, so the test polls
        // for the new text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "王小芳".equals(((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());
            }
        });
        // Exactly one update request reached the server, so the rename was sent once.
        assertEquals(1, server.StandInServer.get().hits("z:newupdateusercontact"));
    }
}
