/*
 * Checks the blacklist screen in Robolectric and provides the text, longPress and click helpers
 * that the other screen tests import. Each test writes callers through a DBHelper on the shared
 * application, builds MainActivity with open, then drives it. The tests cover the list and the
 * started service at launch, deletion by confirmed long-press or by the delete image, the
 * permission request that comes before the add screen, and a launch counter kept in default shared
 * preferences.
 */
package com.zaldarel.callblocker.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.services.BlockCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private DBHelper dbHelper;

    @Before
    public void setUp() {
        // The list load runs its background step at once; its result still comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        dbHelper = new DBHelper(app);
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so onCreate's work,
     * including starting the service, is done when it returns.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Calls the list's long-click listener directly with a freshly built row and the adapter's
     * item id. It then returns the dialog that listener opened, which is the latest dialog
     * ShadowDialog has seen.
     */
    static AlertDialog longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the tap lets work posted by the button handler finish before
     * the caller asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithStoredCallersAndStartsTheService() {
        dbHelper.insert("Spam", "+1 555 0100");
        MainActivity activity = open();

        assertEquals(BlockCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = activity.findViewById(R.id.callers_listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Spam", text(row, R.id.title_text));
        assertEquals("+1 555 0100", text(row, R.id.number_text));
        // Once the load is done the progress bar is GONE, not merely invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
        // The AdMob stand-in brings no ad, so the Audience Network banner takes its place.
        RelativeLayout banner = activity.findViewById(R.id.ad_banner_relative);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void deletingAskedByLongPressOrDoneByDeleteImage() {
        dbHelper.insert("Spam", "1");
        dbHelper.insert("Other", "2");
        dbHelper.insert("Third", "3");
        ListView list = open().findViewById(R.id.callers_listview);

        // Row 0 is Spam, the first inserted, and cancelling keeps all three callers in both the
        // list and the table.
        AlertDialog dialog = longPress(list, 0);
        assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, dbHelper.getAll().size());

        // Confirming removes Spam from both, so Other comes first.
        click(longPress(list, 0), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Other", dbHelper.getAll().get(0).getTitle());

        // Position 1 is now Third, and the delete image removes it without asking.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_img).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, dbHelper.getAll().size());
        assertEquals("Other", dbHelper.getAll().get(0).getTitle());
    }

    @Test
    public void addAsksForThePermissionsThenOpensTheAddScreen() {
        MainActivity activity = open();
        activity.findViewById(R.id.add_img).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 1 and asks for five permissions, with a toast explaining why.
        assertEquals(1, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        assertEquals("You need to allow the following permissions for the app to work.", ShadowToast.getTextOfLatestToast());
        // Only the permission request is started, not the add screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // A refusal is taken as given: no second request loops back.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is recorded on the application as well as in the result array, so any
        // permission check made while handling the result sees it too.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_GRANTED});
        assertEquals(CallerAddOptionsDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialCounterGoesBackToZeroOnTheSixthCreation() {
        // Each of the first five creations raises COUNT in default shared preferences by one. The
        // key starts absent, so the -1 default never shows here.
        for (int creation = 1; creation <= 5; creation++) {
            open();
            assertEquals(creation, PreferenceManager.getDefaultSharedPreferences(app).getInt("COUNT", -1));
        }
        // The sixth creation runs the whole interstitial chain through the stand-ins.
        open();
        // The sixth creation resets COUNT to 0 instead of storing 6.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("COUNT", -1));
    }
}
