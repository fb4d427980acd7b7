// Stand-in for Google Play services maps: com.google.android.gms.maps.SupportMapFragment.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a GoogleMap. Its view is an empty, map-coloured area; the map is made when
 * the view is.
 */
public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) {
            map = new GoogleMap(requireContext(), view);
        } else {
            map.setView(view);
        }
        for (OnMapReadyCallback callback : waiting) {
            answer(callback);
        }
        waiting.clear();
    }

    /**
     * Hands the map to the callback on the main thread: posted at once when the map exists,
     * otherwise once the fragment's view is made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            answer(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void answer(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A fragment removed before the answer runs has no map to hand out.
                if (isAdded()) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
