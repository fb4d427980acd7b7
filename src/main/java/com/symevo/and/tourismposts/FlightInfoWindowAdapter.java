/*
 * Gives map markers a custom info window body showing the marker's title and snippet. One inflated
 * view is built in the constructor and refilled for every marker shown.
 */
package com.symevo.and.tourismposts;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class FlightInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View mWindow;

    private Activity activity;

    public FlightInfoWindowAdapter(Activity activity){
        this.activity=activity;
        mWindow = activity.getLayoutInflater().inflate(R.layout.flight_marker, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame and asks getInfoContents for the body.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        render(marker, mWindow);
        return mWindow;
    }

    private void render(Marker marker, View view) {
        TextView tvTitle = view.findViewById(R.id.flight_title);
        TextView tvSnippet = view.findViewById(R.id.flight_airport);
        tvTitle.setText(marker.getTitle());
        tvSnippet.setText(marker.getSnippet());
    }
}
