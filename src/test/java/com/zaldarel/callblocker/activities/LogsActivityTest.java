/*
 * Runs the blocked-call log screen in Robolectric. Two log entries are written through DBHelper
 * and the activity is built. The list is checked for newest-first order and a filled date.
 * Deletion is checked both by confirmed long-press and by the delete image, each in the adapter
 * and the logs table. Last come the two navigation targets.
 */
package com.zaldarel.callblocker.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.zaldarel.callblocker.activities.MainActivityTest.click;
import static com.zaldarel.callblocker.activities.MainActivityTest.longPress;
import static com.zaldarel.callblocker.activities.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {

    @Test
    public void listsNewestFirstDeletesAndSwitchesScreen() throws InterruptedException {
        // Runs the list load's background step on the calling thread, so the list is filled before
        // the assertions without waiting on a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertLog("Old", "555 0001");
        // Gives the two entries different timestamps, so their newest-first order is defined.
        Thread.sleep(5);
        dbHelper.insertLog("New", "555 0002");

        LogsActivity activity = Robolectric.buildActivity(LogsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.logs_listview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("New", text(first, R.id.title_text));
        assertEquals("555 0002", text(first, R.id.number_text));
        assertFalse(text(first, R.id.date_text).isEmpty());
        assertEquals("Old", text(list.getAdapter().getView(1, null, list), R.id.title_text));

        // Confirming the long-press on row 0 removes New, leaving Old in both the list and the
        // table.
        click(longPress(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Old", dbHelper.getAllLogs().get(0).getTitle());
        assertEquals(1, dbHelper.getAllLogs().size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_img).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, dbHelper.getAllLogs().size());

        activity.findViewById(R.id.blacklist_layout).performClick();
        // The blacklist target starts MainActivity and finishes this screen, and the settings
        // target then starts SettingsActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings_layout).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
