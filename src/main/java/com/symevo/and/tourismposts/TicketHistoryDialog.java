/*
 * Dialog listing the user's stored ticket history from the favorites database. onCreateView wires
 * the OK button and list listeners, keeps the FavoriteDataHelper, and loads every ticket into a
 * TicketHistoryAdapter. A tap reports the ticket's airport pair to the server on a background
 * thread and opens the ticket URL. A long press deletes the ticket from the database and from the
 * adapter's live list. The list and favoriteDataHelper fields are set in onCreateView and must
 * exist before either handler runs.
 */
package com.symevo.and.tourismposts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.Nullable;

import aobo.reference.HttpConnectionHelper;

import com.symevo.and.tourismposts.data.FavoriteDataHelper;
import com.symevo.and.tourismposts.data.TicketHistory;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.util.HashMap;

public class TicketHistoryDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    ListView list;
    FavoriteDataHelper favoriteDataHelper;

    @Override
    protected String dialogTitle() {
        return getString(R.string.ticket_history);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.ticket_history_dialog, container);
        Button ok = rootView.findViewById(R.id.ticket_history_ok);
        ok.setOnClickListener(this);
        list = rootView.findViewById(R.id.ticket_history);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);

        final TourismDBManager dbMgr = TourismDBManager.newInstance(getActivity());
        favoriteDataHelper = dbMgr.getUserFavoriteDB();
        // The adapter keeps the list returned by fetchAllTicket; onItemLongClick removes entries
        // from this same list.
        final TicketHistoryAdapter adapter = new TicketHistoryAdapter(getActivity(), favoriteDataHelper.fetchAllTicket());
        list.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onClick(final View v) {
        dismiss();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Log.d("APP", "here");
        final TicketHistoryAdapter adapter = (TicketHistoryAdapter)list.getAdapter();
        // The position indexes the adapter's live list, which stays in step with the rows because
        // deletions notify the adapter.
        final TicketHistory ticketHistory = adapter.getList().get(position);
        final String airportFrom = ticketHistory.getFromCode();
        final String airportTo = ticketHistory.getToCode();
        // The POST runs on its own thread because network calls are not allowed on the main
        // thread. The view intent below does not wait for it or check its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> map = new HashMap<>();
                map.put("airport_from", airportFrom);
                map.put("airport_to", airportTo);
                final HttpConnectionHelper httpConnectionHelper = HttpConnectionHelper.instance();
                httpConnectionHelper.setOnlyOnce(true);
                httpConnectionHelper.doPost("http://api.tourism.example/addTicketHistory.php", map);
            }
        }).start();
        // Opens the stored ticket URL with the generic view action.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ticketHistory.getUrl())));
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Greys the row as feedback; TicketHistoryAdapter resets the background when the view is
        // reused.
        view.setBackgroundColor(Color.GRAY);
        final TicketHistoryAdapter adapter = (TicketHistoryAdapter)list.getAdapter();
        final TicketHistory ticketHistory = adapter.getList().get(position);
        // Deletes the ticket from the database first, then removes it from the adapter list and
        // refreshes, so storage and display stay in step.
        favoriteDataHelper.deleteOneTicket(ticketHistory);
        adapter.getList().remove(ticketHistory);
        adapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no click is delivered for the same gesture.
        return true;
    }
}
