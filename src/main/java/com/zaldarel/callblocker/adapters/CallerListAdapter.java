/*
 * Backs a ListView of callers held in the list its creator passed in. getView inflates or reuses a
 * row, fills in the title and number, and wires the row's delete image. A tap on that image
 * deletes the entry from the database through the overridable delete, drops it from the list with
 * remove, then redraws the list. Subclasses change only what delete removes and which extra fields
 * a row shows.
 */
package com.zaldarel.callblocker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldarel.callblocker.R;
import com.zaldarel.callblocker.db.DBHelper;
import com.zaldarel.callblocker.pojo.CallerInfo;

import java.util.Iterator;
import java.util.List;

/**
 * Shows each caller's title and number. The row's delete_img carries the caller id as its tag,
 * and a tap on it deletes that caller.
 */
public class CallerListAdapter extends BaseAdapter {

    private final Context context;
    protected final DBHelper dbHelper;
    /**
     * The list is stored as given, not copied, so remove changes the creator's list too.
     */
    private final List<? extends CallerInfo> callers;
    private final int rowLayout;

    public CallerListAdapter(Context context, DBHelper dbHelper, List<? extends CallerInfo> callers, int rowLayout) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.callers = callers;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return callers.size();
    }

    @Override
    public CallerInfo getItem(int position) {
        return callers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return callers.get(position).getId();
    }

    /**
     * Drops the item with this id from the list; the database is left to the caller.
     */
    public void remove(int id) {
        Iterator<? extends CallerInfo> iterator = callers.iterator();
        while (iterator.hasNext()) {
            // Stops at the first match, so with a duplicate id only one entry goes, and an unknown
            // id changes nothing.
            if (iterator.next().getId() == id) {
                iterator.remove();
                break;
            }
        }
    }

    protected void delete(int id) {
        dbHelper.delete(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        CallerInfo caller = getItem(position);
        ((TextView) row.findViewById(R.id.title_text)).setText(caller.getTitle());
        ((TextView) row.findViewById(R.id.number_text)).setText(caller.getNumber());

        View delete_img = row.findViewById(R.id.delete_img);
        // The id travels as the view's tag and is read back at tap time, so a tap acts on the
        // caller the row shows at that moment, even after the row has been reused.
        delete_img.setTag(caller.getId());
        delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                delete(id);
                remove(id);
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
