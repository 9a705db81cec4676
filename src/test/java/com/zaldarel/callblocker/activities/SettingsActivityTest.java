/*
 * Checks the settings screen under Robolectric. Its three checkboxes start at their defaults,
 * store each click in AppSettings at once, and show the stored values when the screen opens again.
 * Its rows start the expected links, share chooser and screens. Each test builds a fresh activity
 * through open().
 */
package com.zaldarel.callblocker.activities;

import android.content.Intent;
import android.widget.CheckBox;

import com.zaldarel.callblocker.AppSettings;
import com.zaldarel.callblocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        // setup() takes the activity through create, start and resume, so the checkboxes have
        // already read the stored settings when a test looks at them.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private boolean checked(SettingsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void checkboxesStoreAtOnceAndShowAgain() {
        SettingsActivity activity = open();
        assertFalse(checked(activity, R.id.block_private_number_cb));
        assertFalse(checked(activity, R.id.block_all_call_cb));
        assertTrue(checked(activity, R.id.show_notifications_cb));

        activity.findViewById(R.id.block_private_number_cb).performClick();
        activity.findViewById(R.id.block_all_call_cb).performClick();
        activity.findViewById(R.id.show_notifications_cb).performClick();
        // A separate AppSettings over the same application reads what the clicks stored before any
        // reopen, which shows each click is written immediately.
        AppSettings appSettings = new AppSettings(RuntimeEnvironment.getApplication());
        assertTrue(appSettings.isBlockPrivateNumbers());
        assertTrue(appSettings.isBlockAllCalls());
        assertFalse(appSettings.isShowNotifications());

        // A second activity must show the values stored above, each flipped from its default.
        SettingsActivity again = open();
        assertTrue(checked(again, R.id.block_private_number_cb));
        assertTrue(checked(again, R.id.block_all_call_cb));
        assertFalse(checked(again, R.id.show_notifications_cb));
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.more_apps_layout).performClick();
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // one is read right after its click to pair it with its row.
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market", moreApps.getData().getScheme());

        activity.findViewById(R.id.share_app_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's EXTRA_INTENT and must end with the app's own
        // package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zaldarel.callblocker"));

        activity.findViewById(R.id.privacy_policy_layout).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.logs_layout).performClick();
        // The logs row finishes this screen as it opens LogsActivity, yet the blacklist row below
        // still starts MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(LogsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.blacklist_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
