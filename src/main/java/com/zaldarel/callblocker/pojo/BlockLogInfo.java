/*
 * Extends a caller entry with the date of the block, which the log list shows beside the title and
 * number.
 */
package com.zaldarel.callblocker.pojo;

import java.util.Date;

/**
 * A blocked call as stored in LOGS_TABLE.
 */
public class BlockLogInfo extends CallerInfo {

    private final Date date;

    public BlockLogInfo(int id, String title, String number, Date date) {
        super(id, title, number);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
