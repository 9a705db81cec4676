/*
 * Checks each source on the add screen: contacts, call log, messages and typed input. The phone's
 * providers answer through RowsProvider, and each is registered before the activity is opened.
 * pick taps a source row and checks the titles the latest dialog offers. assertStored compares
 * DBHelper's callers, in order, with the expected title and number pairs.
 */
package com.zaldarel.callblocker.activities;

import android.app.AlertDialog;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.widget.EditText;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.RowsProvider;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.CallerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.zaldarel.callblocker.activities.MainActivityTest.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerAddOptionsDialogActivityTest {

    private DBHelper dbHelper;

    @Before
    public void setUp() {
        dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
    }

    private CallerAddOptionsDialogActivity open() {
        return Robolectric.buildActivity(CallerAddOptionsDialogActivity.class).setup().get();
    }

    /**
     * Taps the given row and checks the offered titles; the dialog is returned open.
     */
    private AlertDialog pick(CallerAddOptionsDialogActivity activity, int row, String... offered) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        // Items come back as CharSequences and are turned into strings, so assertArrayEquals
        // compares text rather than object identity.
        String[] items = new String[shadow.getItems().length];
        for (int i = 0; i < items.length; i++) {
            items[i] = shadow.getItems()[i].toString();
        }
        assertArrayEquals(offered, items);
        return dialog;
    }

    /**
     * Flattens the stored callers into title and number pairs, in the order getAll returns them.
     * So assertStored("A", "1") means exactly one caller titled A with number 1, and no arguments
     * means none at all.
     */
    private void assertStored(String... titlesAndNumbers) {
        List<CallerInfo> stored = dbHelper.getAll();
        String[] found = new String[stored.size() * 2];
        for (int i = 0; i < stored.size(); i++) {
            found[2 * i] = stored.get(i).getTitle();
            found[2 * i + 1] = stored.get(i).getNumber();
        }
        assertEquals(Arrays.asList(titlesAndNumbers), Arrays.asList(found));
    }

    @Test
    public void contactsOfferOnlyWhatIsNotStoredAndAddStoresTheChecked() {
        // The contact spam with 555 0100 is not offered because SPAM with that number is already
        // stored. The second Mum row shares its number, so Mum is offered once.
        dbHelper.insert("SPAM", "555 0100");
        RowsProvider.register(ContactsContract.AUTHORITY,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new Object[]{"spam", "555 0100"}, new Object[]{"Spam", "555 0101"},
                new Object[]{"Mum", "555 0102"}, new Object[]{"Mum", "555 0102"});

        CallerAddOptionsDialogActivity cancelled = open();
        // Cancelling still finishes the screen and stores nothing.
        click(pick(cancelled, R.id.from_contacts_relative, "Spam", "Mum"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertStored("SPAM", "555 0100");

        CallerAddOptionsDialogActivity activity = open();
        AlertDialog dialog = pick(activity, R.id.from_contacts_relative, "Spam", "Mum");
        shadowOf(dialog).clickOnItem(1);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertStored("SPAM", "555 0100", "Mum", "555 0102");
    }

    @Test
    public void callsLogIsTitledWithTheCachedNameOrTheNumber() {
        RowsProvider.register(CallLog.AUTHORITY, new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER},
                new Object[]{null, "555 0200"}, new Object[]{"Bob", "555 0201"});

        // The row with a null cached name is titled with its number, as CallerManager.read does
        // for untitled rows.
        AlertDialog dialog = pick(open(), R.id.from_calls_log_relative, "555 0200", "Bob");
        // Checking both rows stores both in the offered order, and the first keeps its number as
        // its title.
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertStored("555 0200", "555 0200", "Bob", "555 0201");
    }

    @Test
    public void messagesLogOffersTheSenders() {
        // The inbox is registered under "sms", the authority of Telephony.Sms.Inbox.CONTENT_URI.
        // The sender address serves as both title and number.
        RowsProvider.register("sms", new String[]{Telephony.Sms.ADDRESS}, new Object[]{"BANK"}, new Object[]{"555 0300"});

        AlertDialog dialog = pick(open(), R.id.from_messages_log_relative, "BANK", "555 0300");
        shadowOf(dialog).clickOnItem(1);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Only the checked sender is stored, with its address as the title too.
        assertStored("555 0300", "555 0300");
    }

    @Test
    public void typedNumberIsStoredAndBlankInputKeepsTheScreenOpen() {
        CallerAddOptionsDialogActivity activity = open();
        activity.findViewById(R.id.manually_relative).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_number_text)).setText("   ");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertStored();

        activity.findViewById(R.id.manually_relative).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_number_text)).setText(" 555 0400 ");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertStored("555 0400", "555 0400");
    }
}
