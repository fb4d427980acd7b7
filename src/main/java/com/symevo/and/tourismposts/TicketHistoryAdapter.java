/*
 * Shows saved ticket purchases as two-line rows: the departure and arrival airports, then the
 * creation time. Airport codes are turned into display names through MainActivity.airportsKey,
 * each followed by the airport label string. getList exposes the live backing list so
 * TicketHistoryDialog can remove entries and then notify the adapter.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symevo.and.tourismposts.data.TicketHistory;

import java.util.List;

public class TicketHistoryAdapter extends BaseAdapter {


    List<TicketHistory> list;
    Activity activity;

    public TicketHistoryAdapter(Activity activity, List<TicketHistory> list) {
        this.list = list;
        this.activity = activity;
    }


    public List<TicketHistory> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ticket's buy ID serves as the row ID.
        return list.get(position).getBuyId();
    }

    @Override
    public View getView(int position, View label, ViewGroup parent) {
        ViewHolder holder = null;

        if (label == null) {
            // Inflating with a null parent means layout parameters from the item layout's root are
            // not applied. Only new rows inflate and cache their views in the ViewHolder tag.
            label = activity.getLayoutInflater().inflate(R.layout.two_line_list_item, null);
            holder = new ViewHolder();
            holder.ticketInfo = label.findViewById(R.id.text1);
            holder.created = label.findViewById(R.id.text2);
            label.setTag(holder);
        }
        holder = (ViewHolder)label.getTag();
        // A reused row may still be grey from a long press on the ticket it showed before.
        label.setBackgroundColor(Color.TRANSPARENT);
        final TicketHistory item = list.get(position);
        // Builds text of the form "<from name><label> -> <to name><label>" from the two airport
        // codes.
        holder.ticketInfo.setText(MainActivity.airportsKey.get(item.getFromCode()) + activity.getString(R.string.airport_label)
                + " -> " + MainActivity.airportsKey.get(item.getToCode()) + activity.getString(R.string.airport_label));
        // Formats the creation time for the activity's locale.
        holder.created.setText(item.getLocaleFormattedCreated(activity));
        return label;
    }

    static class ViewHolder{
        protected TextView ticketInfo;
        protected TextView created;
    }
}
