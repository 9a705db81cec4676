/*
 * Stores blocked callers and a log of blocked calls in a private SQLite database with two tables,
 * whose names and columns come from IDBConstants. The constructor opens the database, creates both
 * tables if they are missing and closes it again. Each later method reopens the shared handle if
 * it is closed, runs one statement or query, and closes the handle before returning, so no
 * connection stays open between calls. Rows map to CallerInfo or BlockLogInfo by column position,
 * which relies on the column order id, title, number, date in the create statements.
 */
package com.zaldarel.callblocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.zaldarel.callblocker.pojo.BlockLogInfo;
import com.zaldarel.callblocker.pojo.CallerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper {

    /**
     * Single handle shared by every method; it is closed after each operation and reopened lazily
     * through the stored context.
     */
    private SQLiteDatabase db = null;
    private Context context = null;
    /**
     * Static and overwritten by each new instance; it only records where the database file lives.
     */
    public static File databasePath = null;

    public DBHelper(Context context) {

        // open must run before the execSQL calls below, which need db; the stored context is used
        // only by later reopens.
        open(context);
        this.context = context;
        databasePath = context.getDatabasePath(IDBConstants.DATABASE_NAME);

        // The IF NOT EXISTS clause lets these statements run on every construction without failing
        // on tables that already exist.
        db.execSQL(IDBConstants.CREATE_CALLERS_TABLE);
        db.execSQL(IDBConstants.CREATE_LOGS_TABLE);
        db.close();
    }


    private void open(Context context) {

        db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);

    }

    public int insert(String title, String number) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        ContentValues initialValues = new ContentValues();
        // A null id lets SQLite assign the next rowid for the INTEGER PRIMARY KEY column.
        initialValues.putNull(IDBConstants.ID);
        initialValues.put(IDBConstants.TITLE, title);
        initialValues.put(IDBConstants.NUMBER, number);

        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
        int rowId = (int) db.insert(IDBConstants.CALLERS_TABLE, null, initialValues);
        db.close();

        return rowId;
    }

    public void update(int id, String title, String number) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put(IDBConstants.TITLE, title);
        initialValues.put(IDBConstants.NUMBER, number);

        // Changes only the row whose id equals the argument; an unknown id updates nothing.
        db.update(IDBConstants.CALLERS_TABLE, initialValues, IDBConstants.ID + "=" + id, null);
        db.close();

    }


    public void delete(int id) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        db.delete(IDBConstants.CALLERS_TABLE, IDBConstants.ID + "=" + id, null);
        db.close();
    }

    public CallerInfo get(int id) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        CallerInfo callerInfo = null;
        // The id filter matches at most one row; if none matches, the loop never runs and the
        // method returns null.
        String query = "SELECT * FROM " + IDBConstants.CALLERS_TABLE + " WHERE id=" + id;
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            // Columns are read by position: 0 is id, 1 is title and 2 is number.
            int rowId = cursor.getInt(0);
            String title = cursor.getString(1);
            String number = cursor.getString(2);
            callerInfo = new CallerInfo(rowId, title, number);
        }
        cursor.close();
        db.close();
        return callerInfo;
    }


    public CallerInfo getByNumber(String number) {
        // Strips every non-digit, so "+1 (555) 010-0199" becomes "15550100199".
        String checkNumber = number.replaceAll("[\\D]", "");
        Log.e("NUMBER TO CHECK", checkNumber);
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        CallerInfo callerInfo = null;
        // Reads every caller row and compares in Java, because the comparison below accepts
        // prefixes that plain SQL equality would not.
        String query = "SELECT * FROM " + IDBConstants.CALLERS_TABLE;
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int rowId = cursor.getInt(0);
            String title = cursor.getString(1);
            String dbNumber = cursor.getString(2).replaceAll("[\\D]", "");
            Log.e("DBNUMBER", dbNumber);
            // The same number, allowing a country or trunk prefix on one side, first row wins:
            // stored "15550100199" matches incoming "5550100199". Input with no digits matches none.
            if (PhoneNumberUtils.compare(dbNumber, checkNumber)) {
                // The returned CallerInfo holds the digits of the incoming number, not the stored
                // form.
                callerInfo = new CallerInfo(rowId, title, checkNumber);
                break;
            }
        }
        cursor.close();
        db.close();
        return callerInfo;
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public List<CallerInfo> getAll() {
        List<CallerInfo> dataSet = new ArrayList<>();
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        String query = "SELECT * FROM " + IDBConstants.CALLERS_TABLE;
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int rowId = cursor.getInt(0);
            String title = cursor.getString(1);
            String number = cursor.getString(2);
            dataSet.add(new CallerInfo(rowId, title, number));
        }
        cursor.close();
        db.close();

        return dataSet;
    }

    public int insertLog(String title, String number) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        ContentValues initialValues = new ContentValues();
        initialValues.putNull(IDBConstants.ID);
        initialValues.put(IDBConstants.TITLE, title);
        initialValues.put(IDBConstants.NUMBER, number);
        // Stores the block time as epoch milliseconds, which getAllLogs sorts on and turns back
        // into a Date.
        initialValues.put(IDBConstants.DATE, new Date().getTime());

        int rowId = (int) db.insert(IDBConstants.LOGS_TABLE, null, initialValues);
        db.close();

        return rowId;
    }

    public void deleteLog(int id) {
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        db.delete(IDBConstants.LOGS_TABLE, IDBConstants.ID + "=" + id, null);
        db.close();
    }

    public List<BlockLogInfo> getAllLogs() {

        List<BlockLogInfo> dataSet = new ArrayList<>();
        if (!db.isOpen()) {
            db = context.openOrCreateDatabase(IDBConstants.DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        // Newest first: a larger millisecond value sorts earlier.
        String query = "SELECT * FROM " + IDBConstants.LOGS_TABLE + " ORDER BY " + IDBConstants.DATE + " DESC";
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int rowId = cursor.getInt(0);
            String title = cursor.getString(1);
            String number = cursor.getString(2);
            // Column 3 is the date column, which only the logs table has.
            long date = cursor.getLong(3);

            dataSet.add(new BlockLogInfo(rowId, title, number, new Date(date)));
        }
        cursor.close();
        db.close();
        return dataSet;
    }
}
