/*
 * Reuses CallerListAdapter's row building and delete tap for blocked-call log entries. The delete
 * becomes a removal from the logs table, and date_text shows each entry's date in the default
 * locale's date-time style.
 */
package com.zaldarel.callblocker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.BlockLogInfo;

import java.text.DateFormat;
import java.util.List;

/**
 * Shows each blocked call as CallerListAdapter does, plus its date; delete_img deletes the log entry.
 */
public class BlockCallLogListAdapter extends CallerListAdapter {

    public BlockCallLogListAdapter(Context context, DBHelper dbHelper, List<BlockLogInfo> logs, int rowLayout) {
        super(context, dbHelper, logs, rowLayout);
    }

    @Override
    protected void delete(int id) {
        dbHelper.deleteLog(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The cast holds because the constructor only takes a list of BlockLogInfo, and getItem
        // reads from that list.
        BlockLogInfo log = (BlockLogInfo) getItem(position);
        ((TextView) row.findViewById(R.id.date_text)).setText(DateFormat.getDateTimeInstance().format(log.getDate()));
        return row;
    }
}
