/*
 * Names the database, its two tables and their columns, and builds the CREATE TABLE IF NOT EXISTS
 * statements that DBHelper runs on construction. Both tables share the id, title and number
 * columns; only the logs table adds a date column, which holds epoch milliseconds.
 */
package com.zaldarel.callblocker.db;

public class IDBConstants {

    public static final String DATABASE_NAME = "CALLBLOCKLIST_DATABASE";
    public static final String CALLERS_TABLE = "CALLERS_TABLE";
    public static final String LOGS_TABLE = "LOGS_TABLE";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String NUMBER = "number";
    public static final String DATE = "date";

    public static String CREATE_CALLERS_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "CALLERS_TABLE" + "( "+
            ID + " INTEGER PRIMARY KEY,"+TITLE +" TEXT,"+NUMBER+" TEXT" + ")";

    public static String CREATE_LOGS_TABLE = "CREATE TABLE IF NOT EXISTS " +
            "LOGS_TABLE" + "( "+
            ID + " INTEGER PRIMARY KEY,"+TITLE +" TEXT,"+NUMBER+" TEXT,"+DATE+" LONG"+")";

}
