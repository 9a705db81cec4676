/*
 * Drives the call-blocking service under Robolectric by faking calls through the shadow
 * TelephonyManager, then checks the database log and the posted notifications. Before each test,
 * setUp creates and starts the service, with DBHelper and AppSettings over the same application,
 * so rows and settings a test writes reach the running service. tearDown destroys the service.
 */
package com.zaldarel.callblocker.services;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.zaldarel.callblocker.AppSettings;
import com.zaldarel.callblocker.RowsProvider;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.BlockLogInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockCallServiceTest {

    private Application app;
    private DBHelper dbHelper;
    private AppSettings appSettings;
    private ServiceController<BlockCallService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dbHelper = new DBHelper(app);
        appSettings = new AppSettings(app);
        // startCommand(0, 1) delivers the start intent with no flags and start id 1, so the
        // service is listening before any test rings.
        service = Robolectric.buildService(BlockCallService.class, new Intent(app, BlockCallService.class))
                .create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void ring(String number) {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // Ringing with the number and then idle make one whole call; the shadow passes each state
        // to the listeners registered at that moment.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private int notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    @Test
    public void listedNumberIsBlockedLoggedAndNotified() {
        // The stored form has a country prefix, brackets and spaces, while the ringing form drops
        // the prefix and uses dashes, so a match cannot need equal strings.
        dbHelper.insert("Spam", "+1 (555) 010-0199");
        ring("555-010-0199");
        List<BlockLogInfo> logs = dbHelper.getAllLogs();
        assertEquals(1, logs.size());
        assertEquals("Spam", logs.get(0).getTitle());
        assertEquals(1, notifications());
        assertEquals("Incoming call blocked",
                shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0))
                        .getContentText().toString());
    }

    @Test
    public void unlistedNumberIsLetThrough() {
        dbHelper.insert("Spam", "555 0100");
        // Differs from the listed number only in its last four digits.
        ring("555 0999");
        // Part of a listed number, or no digits at all, is not a listed caller.
        ring("0100");
        ring("");
        assertEquals(0, dbHelper.getAllLogs().size());
        assertEquals(0, notifications());
    }

    @Test
    public void blockAllCallsLogsUnderTheContactName() {
        // Changed after the service started: it must read the setting on the call.
        appSettings.setBlockAllCalls(true);
        // The contacts lookup answers with one row naming the caller, and the log title must take
        // that name.
        RowsProvider.register(ContactsContract.AUTHORITY,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, new Object[]{"Mum"});
        ring("555 0101");
        assertEquals("Mum", dbHelper.getAllLogs().get(0).getTitle());
    }

    @Test
    public void privateNumberBlockedWhenSetAndNotNotifiedWhenNotificationsAreOff() {
        // With the private-number setting at its default, this caller rings through and leaves no
        // log.
        ring("-2");
        assertEquals(0, dbHelper.getAllLogs().size());

        appSettings.setBlockPrivateNumbers(true);
        appSettings.setShowNotifications(false);
        ring("-2");
        // Logged under the number itself, and no notification is posted because notifications are
        // off.
        assertEquals("-2", dbHelper.getAllLogs().get(0).getTitle());
        assertEquals(0, notifications());
    }

    @Test
    public void bootAndUpdateStartTheServiceWhichListensOnce() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Runs the queued broadcast deliveries so both receivers have started the service before
        // the queue is read.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 2; i++) {
            assertEquals(BlockCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }

        // A second start of the running service: one ring must still give one log, so a repeated
        // start must not add a second listener.
        service.startCommand(0, 2);
        assertTrue(BlockCallService.isRunning());
        dbHelper.insert("Spam", "555 0100");
        ring("555 0100");
        assertEquals(1, dbHelper.getAllLogs().size());

        // After destroy, the service no longer acts on calls, so a further ring adds no log.
        service.destroy();
        ring("555 0100");
        assertEquals(1, dbHelper.getAllLogs().size());
    }
}
