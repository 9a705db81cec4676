package com.zaldarel.callblocker.pojo;

/**
 * A blocked caller as stored in CALLERS_TABLE, or a caller read from the phone's contacts and logs.
 */
public class CallerInfo {

    private final int id;
    private final String title;
    private final String number;

    public CallerInfo(int id, String title, String number) {
        this.id = id;
        this.title = title;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }
}
