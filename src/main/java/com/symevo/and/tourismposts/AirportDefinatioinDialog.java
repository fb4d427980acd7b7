/*
 * Lets the user pick a flight route, starting from the airport passed to instance() as the
 * departure, with the destination chosen in a spinner filled from airportList. The two swap
 * buttons toggle isChangeAirportMode, which decides whether spinner picks write the departure or
 * the destination code. On OK, gotoSite builds a search URL for the device country, stores a
 * TicketHistory in the local favorites database, posts the route on a background thread and opens
 * the URL in a browser. setAirportList must be called before the view is created, because
 * onCreateView iterates the list and spinner positions index into it.
 */
package com.symevo.and.tourismposts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import aobo.reference.HttpConnectionHelper;

import com.symevo.and.tourismposts.data.Airport;
import com.symevo.and.tourismposts.data.FavoriteDataHelper;
import com.symevo.and.tourismposts.data.TicketHistory;
import com.symevo.and.tourismposts.data.TourismDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AirportDefinatioinDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Must be set through setAirportList before onCreateView runs, since spinner positions are
     * used directly as indexes into this list.
     */
    private List<Airport> airportList;
    private Airport selectedAirport;
    /**
     * The two ends of the route. Which one the spinner writes depends on isChangeAirportMode, and
     * gotoSite reads both when OK is pressed.
     */
    private String departureCode, destinationCode;
    private Button okBtn, cancelBtn;
    private Spinner spinner;
    private ImageButton changeDespature, changeDestination;
    /**
     * When false, the tapped airport is the departure and the spinner picks the destination. When
     * true, those roles are swapped.
     */
    private boolean isChangeAirportMode = false;

    /**
     * Both codes start as empty strings, not null, until the setters or the spinner fill them.
     */
    public AirportDefinatioinDialog() {
        departureCode = "";
        destinationCode = "";
        isChangeAirportMode = false;
    }

    @Override
    protected String dialogTitle() {
        return getString(R.string.airport_setting);
    }

    /**
     * The first airport becomes the default destination, matching the spinner's starting position
     * 0. An empty list throws IndexOutOfBoundsException, so callers must pass at least one
     * airport.
     */
    public void setAirportList(List<Airport> airportList) {
        this.airportList = airportList;
        selectedAirport = airportList.get(0);
        destinationCode = selectedAirport.getCode();
    }

    public String getDepartureCode() {
        return departureCode;
    }

    public void setDepartureCode(String departureCode) {
        this.departureCode = departureCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    /**
     * Swaps the two codes: departure AAA and destination BBB become departure BBB and destination
     * AAA.
     */
    private void exchangeAirportCode() {
        String temp = getDepartureCode();
        setDepartureCode(getDestinationCode());
        setDestinationCode(temp);
    }

    /**
     * Sets only the departure code, so the caller must still call setAirportList before the dialog
     * builds its view.
     */
    public static AirportDefinatioinDialog instance(String selectedAirport) {
        AirportDefinatioinDialog airportDefinatioinDialog = new AirportDefinatioinDialog();
        airportDefinatioinDialog.setDepartureCode(selectedAirport);
        return airportDefinatioinDialog;
    }

    /**
     * A recreated dialog gets back its airports and the tapped airport as the departure, unswapped;
     * the spinner then restores the destination it showed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setDepartureCode(savedInstanceState.getString("departureCode"));
            setAirportList((List<Airport>) savedInstanceState.getSerializable("airportList"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While swapped, the tapped airport is held as the destination.
        outState.putString("departureCode", isChangeAirportMode ? destinationCode : departureCode);
        // Copied into an ArrayList so the stored value is a Serializable list, whatever List
        // implementation the caller passed in.
        outState.putSerializable("airportList", new ArrayList<Airport>(airportList));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.airport_selection_dialog, container, false);
        ((TextView) view.findViewById(R.id.departure_airport)).setText(MainActivity.airportsKey.get(departureCode) + getString(R.string.airport_label));

        okBtn = view.findViewById(R.id.airportOK);
        cancelBtn = view.findViewById(R.id.airportCancel);
        spinner = view.findViewById(R.id.destination_airport);
        changeDespature = view.findViewById(R.id.change_depature);
        changeDestination = view.findViewById(R.id.change_destination);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        changeDestination.setOnClickListener(this);
        changeDespature.setOnClickListener(this);

        // Entries are added in airportList order, which keeps spinner positions and list indexes
        // aligned for onItemSelected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Iterator<Airport> it = this.airportList.iterator();
        while (it.hasNext()) {
            Airport airport = it.next();
            adapter.add(MainActivity.airportsKey.get(airport.getCode()) + getString(R.string.airport_label));
        }
        spinner.setAdapter(adapter);
        // Registered after the adapter is set, so the selection the spinner reports on layout
        // writes the first or restored airport into the code it currently drives.
        spinner.setOnItemSelectedListener(this);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes airportList directly, which relies on the adapter order set above.
        // While swapped, the spinner's airport is the departure.
        this.selectedAirport = this.airportList.get(position);
        if (isChangeAirportMode) {
            this.departureCode = selectedAirport.getCode();
        } else {
            this.destinationCode = selectedAirport.getCode();
        }
    }

    /**
     * Nothing to clear here: both codes keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Toggles the mode and both icons, then swaps the codes. Trace: departure X (tapped) and
     * destination Y (picked) become departure Y, destination X, with the mode set to true. Later
     * spinner picks then overwrite departureCode while X stays the destination, and a second call
     * restores the original roles.
     */
    private void changeAirport() {
        if (!isChangeAirportMode) {
            changeDespature.setImageResource(R.drawable.ic_flight_land_black_24dp);
            changeDestination.setImageResource(R.drawable.ic_flight_takeoff_black_24dp);
            isChangeAirportMode = true;
        } else {
            isChangeAirportMode = false;
            changeDespature.setImageResource(R.drawable.ic_flight_takeoff_black_24dp);
            changeDestination.setImageResource(R.drawable.ic_flight_land_black_24dp);
        }
        exchangeAirportCode();
    }

    private void gotoSite() {

        // The country code of the configured locale selects one of five language paths for the
        // search page. Any other country falls back to the English path.
        String locale = getResources().getConfiguration().locale.getCountry();
        String url;
        if (locale.equals("JP")) {
            url = String.format("http://japanflight.tripstar.co.jp/jp/app/view.php?source=tourismposts.example&F1Departure=%s&F1Destination=%s",
                    departureCode, destinationCode);
        } else if (locale.equals("TW")) {
            url = String.format("http://japanflight.tripstar.co.jp/zhtw/app/view.php?source=tourismposts.example&F1Departure=%s&F1Destination=%s",
                    departureCode, destinationCode);
        } else if (locale.equals("CN")) {
            url = String.format("http://japanflight.tripstar.co.jp/zh/app/view.php?source=tourismposts.example&F1Departure=%s&F1Destination=%s",
                    departureCode, destinationCode);
        } else if (locale.equals("KR")) {
            url = String.format("http://japanflight.tripstar.co.jp/ko/app/view.php?source=tourismposts.example&F1Departure=%s&F1Destination=%s",
                                departureCode, destinationCode);
        } else {
            url = String.format("http://japanflight.tripstar.co.jp/en/app/view.php?source=tourismposts.example&F1Departure=%s&F1Destination=%s",
                                departureCode, destinationCode);
        }
        Log.d("Route", url);
        //add to favorite
        FavoriteDataHelper helper = TourismDBManager.newInstance(getActivity()).getUserFavoriteDB();
        TicketHistory history = new TicketHistory();
        history.setToCode(this.destinationCode);
        history.setFromCode(this.departureCode);
        history.setUrl(url);
        helper.addTicket(history);
        // Copied into finals so the background post sends the codes as they were at the moment of
        // the click.
        final String airportFrom, airportTo;
        airportFrom = departureCode;
        airportTo = destinationCode;

        // The post runs off the main thread because Android rejects network calls there. The
        // browser launch below does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("airport_from", airportFrom);
                map.put("airport_to", airportTo);
                HttpConnectionHelper helper = HttpConnectionHelper.instance();
                helper.setOnlyOnce(true);
                helper.doPost("http://api.tourismposts.example/addTicketHistory.php", map);
            }
        }).start();

        // The dialog stays open after OK; only Cancel dismisses it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.airportOK:
                gotoSite();
                break;
            case R.id.airportCancel:
                dismiss();
                break;
            // Both swap buttons call the same toggle, so pressing either one flips the roles.
            case R.id.change_depature:
                changeAirport();
                break;
            case R.id.change_destination:
                changeAirport();
                break;
        }
    }
}
