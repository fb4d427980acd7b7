package com.symevo.and.tourismposts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.symevo.and.tourismposts.data.Spot;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Shows the handed-over items as markers, with the camera fitted to all of them. The "queryItem"
 * extra holds items joined by ':', each "name&second&lat&lng", where second is a spot type or an
 * address.
 */
public class TourismLocationsDisplayMap extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Space in pixels kept between the outermost markers and the map edge.
     */
    private static final int BOUNDS_PADDING = 100;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations_map);
        toolbar = findViewById(R.id.comm_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getCharSequenceExtra(Constant.ACT_TITLE));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.locations_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Joins spots into the "queryItem" form, each "name&type&lat&lng". For example, two spots give
     * "A&t&35.0&139.0:B&u&34.0&135.0" once the trailing colon is cut, so spots must not be empty.
     */
    static CharSequence itemsOf(List<Spot> spots) {
        StringBuffer sb = new StringBuffer();
        for (Spot s : spots) {
            sb.append(s.getName());
            sb.append(Constant.FIELD_SPLIT);
            sb.append(s.getType());
            sb.append(Constant.FIELD_SPLIT);
            sb.append(s.getLat());
            sb.append(Constant.FIELD_SPLIT);
            sb.append(s.getLng());
            sb.append(Constant.SPOT_SPLIT);
        }
        return sb.subSequence(0, sb.length() - 1); // Don't take the last colon
    }

    @Override
    public void onMapReady(GoogleMap map) {
        final String queryItem = getIntent().getCharSequenceExtra(Constant.QUERY_ITEM).toString();
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (String item : queryItem.split(Constant.SPOT_SPLIT)) {
            // Fields: name, spot type or address, latitude, longitude.
            final String[] fields = item.split(Constant.FIELD_SPLIT);
            final LatLng position = new LatLng(Double.valueOf(fields[2]), Double.valueOf(fields[3]));
            // A spot type gets its own hue; an address or an unknown type gets the default marker.
            final float hue = Spot.getTypeColorValue(fields[1]);
            map.addMarker(new MarkerOptions()
                    .position(position)
                    .title(fields[0])
                    .snippet(fields[1])
                    .icon(hue < 1000 ? BitmapDescriptorFactory.defaultMarker(hue)
                            : BitmapDescriptorFactory.defaultMarker()));
            builder.include(position);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), BOUNDS_PADDING));
    }
}
