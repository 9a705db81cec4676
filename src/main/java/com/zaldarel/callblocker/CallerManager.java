package com.zaldarel.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.zaldarel.callblocker.pojo.CallerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads callers from the phone's contacts, call log and received messages.
 */
public class CallerManager {

    private static CallerManager instance = null;
    private Context context;

    /**
     * The shared instance, reading through the application context of its latest caller.
     */
    public static synchronized CallerManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallerManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Contacts with a phone number, titled with their display name.
     */
    public List<CallerInfo> getContacts() {
        return read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    /**
     * The senders of received messages when fromMessages is set, else the call log titled with the
     * cached name, or with the number where the log has no name.
     */
    public List<CallerInfo> getCallsLog(boolean fromMessages) {
        if (fromMessages) {
            return read(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.ADDRESS, Telephony.Sms.ADDRESS);
        }
        return read(CallLog.Calls.CONTENT_URI, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER);
    }

    /**
     * The contact whose number this is, or null.
     */
    public CallerInfo getContact(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        List<CallerInfo> names = read(uri, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.DISPLAY_NAME);
        return names.isEmpty() ? null : new CallerInfo(0, names.get(0).getTitle(), number);
    }

    /**
     * One entry per number; a row without a title is titled with its number, a row without a number
     * is left out.
     */
    private List<CallerInfo> read(Uri uri, String titleColumn, String numberColumn) {
        List<CallerInfo> callers = new ArrayList<>();
        Set<String> numbers = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{titleColumn, numberColumn}, null, null, null);
        if (cursor == null) {
            return callers;
        }
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow(titleColumn));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(numberColumn));
            if (number != null && numbers.add(number)) {
                callers.add(new CallerInfo(0, title == null ? number : title, number));
            }
        }
        cursor.close();
        return callers;
    }
}
