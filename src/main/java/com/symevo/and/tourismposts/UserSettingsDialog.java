/*
 * Shows a settings dialog where the user picks one base map and any of nine hazard overlays, and
 * saves the choice. onCreateView reads the stored map type, the TiriInn map value and the hazard
 * code list from TourismSharedPreferences, then checks the matching radio buttons and checkboxes.
 * Clicking a base map radio changes the pending mapType and at once sets or removes the TiriInn
 * map preference. OK saves mapType and the hazard codes "0" to "8" and then calls the
 * UserSettingExecutor, while Cancel only dismisses. The executor must be set before OK is pressed;
 * after recreation onCreate takes it from the host activity.
 */
package com.symevo.and.tourismposts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class UserSettingsDialog extends BaseDialog implements View.OnClickListener {
    private TourismSharedPreferences preferences;
    /**
     * Pending base map type. It is loaded in onCreateView, changed by radio clicks and written to
     * preferences only on OK.
     */
    private int mapType;
    /**
     * Each hazard checkbox stands for the code equal to its digit, e.g. hazard3 (the slip box) for
     * "3". onClick reads their states on OK.
     */
    private CheckBox hazard0;
    private CheckBox hazard1;
    private CheckBox hazard2;
    private CheckBox hazard3;
    private CheckBox hazard4;
    private CheckBox hazard5;
    private CheckBox hazard6;
    private CheckBox hazard7;
    private CheckBox hazard8;
    /**
     * Hazard codes read from preferences, used only to set the initial checkbox states.
     */
    private List<String> hazardsMapTypes = null;
    private String gsiMap = null;

    /**
     * Called after OK has saved the settings, so it must be set before the user can press OK.
     */
    private UserSettingExecutor userSettingExecutor;

    public void setUserSettingExecutor(UserSettingExecutor userSettingExecutor) {
        this.userSettingExecutor = userSettingExecutor;
    }

    @Override
    protected String dialogTitle() {
        return getString(R.string.action_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog reports to its host activity, which set itself as the executor.
        if (savedInstanceState != null && getActivity() instanceof UserSettingExecutor) {
            setUserSettingExecutor((UserSettingExecutor) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.user_settings_dialog, container, false);
        // preferences is created here, so onClick depends on onCreateView having run first.
        preferences = TourismSharedPreferences.newInstance(this.getActivity().getApplicationContext());
        mapType = preferences.getMapType();
        hazardsMapTypes = preferences.getHazardMaps();


        Button yesBtn = rootView.findViewById(R.id.commentOK);
        Button noBtn = rootView.findViewById(R.id.commentCancel);

        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);

        RadioButton gsiNormal = rootView.findViewById(R.id.gsi_map_radio_normal);
        gsiNormal.setOnClickListener(this);

        RadioButton rb;
        rb = rootView.findViewById(R.id.map_normal);
        rb.setOnClickListener(this);
        // Only the radio that matches the stored type is checked; with MAP_TYPE_NONE none of the
        // four Google map radios is checked.
        if (mapType == GoogleMap.MAP_TYPE_NORMAL)
            rb.setChecked(true);

        rb = rootView.findViewById(R.id.map_satellite);
        if (mapType == GoogleMap.MAP_TYPE_SATELLITE)
            rb.setChecked(true);
        rb.setOnClickListener(this);

        rb = rootView.findViewById(R.id.map_hybrid);
        if (mapType == GoogleMap.MAP_TYPE_HYBRID)
            rb.setChecked(true);
        rb.setOnClickListener(this);

        rb = rootView.findViewById(R.id.map_terrain);
        if (mapType == GoogleMap.MAP_TYPE_TERRAIN)
            rb.setChecked(true);
        rb.setOnClickListener(this);

        // A non-empty stored TiriInn value means that map was chosen last time, so its radio
        // starts checked.
        if (preferences.getTiriInnMap().length() > 0) {
            gsiNormal.setChecked(true);
        }

        hazard0 = rootView.findViewById(R.id.flood);
        // Codes are matched as strings, e.g. a stored ["1","4"] checks the tsunami and land_slip
        // boxes.
        if (hazardsMapTypes.contains("0")) {
            hazard0.setChecked(true);
        }
        hazard0.setOnClickListener(this);

        hazard1 = rootView.findViewById(R.id.tsunami);
        if (hazardsMapTypes.contains("1")) {
            hazard1.setChecked(true);
        }
        hazard1.setOnClickListener(this);

        hazard2 = rootView.findViewById(R.id.sand_flow);
        hazard2.setOnClickListener(this);
        if (hazardsMapTypes.contains("2")) {
            hazard2.setChecked(true);
        }

        hazard3 = rootView.findViewById(R.id.slip);
        hazard3.setOnClickListener(this);
        if (hazardsMapTypes.contains("3")) {
            hazard3.setChecked(true);
        }

        hazard4 = rootView.findViewById(R.id.land_slip);
        hazard4.setOnClickListener(this);
        if (hazardsMapTypes.contains("4")) {
            hazard4.setChecked(true);
        }

        hazard5 = rootView.findViewById(R.id.snow);
        hazard5.setOnClickListener(this);
        if (hazardsMapTypes.contains("5")) {
            hazard5.setChecked(true);
        }

        hazard6 = rootView.findViewById(R.id.steep_terrain_alert);
        hazard6.setOnClickListener(this);
        if (hazardsMapTypes.contains("6")) {
            hazard6.setChecked(true);
        }

        hazard7 = rootView.findViewById(R.id.sand_flow_alert);
        hazard7.setOnClickListener(this);
        if (hazardsMapTypes.contains("7")) {
            hazard7.setChecked(true);
        }

        hazard8 = rootView.findViewById(R.id.land_slip_alert);
        hazard8.setOnClickListener(this);
        if (hazardsMapTypes.contains("8")) {
            hazard8.setChecked(true);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentOK:
                preferences.setMapType(mapType);
                // The hazard fields still refer to their views after dismiss(), so the states read
                // below are the ones the user left.
                dismiss();
                // Codes are collected in ascending order, e.g. flood and snow checked gives
                // ["0","5"]; with nothing checked an empty list is saved.
                List<String> hazardMapTypes = new ArrayList<>();
                if (hazard0.isChecked()) {
                    hazardMapTypes.add("0");
                }
                if (hazard1.isChecked()) {
                    hazardMapTypes.add("1");
                }
                if (hazard2.isChecked()) {
                    hazardMapTypes.add("2");
                }
                if (hazard3.isChecked()) {
                    hazardMapTypes.add("3");
                }
                if (hazard4.isChecked()) {
                    hazardMapTypes.add("4");
                }
                if (hazard5.isChecked()) {
                    hazardMapTypes.add("5");
                }
                if (hazard6.isChecked()) {
                    hazardMapTypes.add("6");
                }
                if (hazard7.isChecked()) {
                    hazardMapTypes.add("7");
                }
                if (hazard8.isChecked()) {
                    hazardMapTypes.add("8");
                }
                // Preferences are written before the executor is called, so they already hold the
                // new values when it runs.
                preferences.saveHazardMaps(hazardMapTypes);
                userSettingExecutor.setMapType();
                userSettingExecutor.setHazardMapTypes(hazardMapTypes);
                break;
            case R.id.commentCancel:
                dismiss();
                break;
            // Checkboxes need no work on click because their state is read on OK; they are listed
            // so they stay out of default, where casting a CheckBox to RadioButton would throw.
            case R.id.flood:
            case R.id.tsunami:
            case R.id.sand_flow:
            case R.id.slip:
            case R.id.land_slip:
            case R.id.snow:
            case R.id.steep_terrain_alert:
            case R.id.sand_flow_alert:
            case R.id.land_slip_alert:

                break;
            default:
                // Only radio buttons reach this branch.
                boolean checked = ((RadioButton) v).isChecked();
                switch (v.getId()) {
                    case R.id.gsi_map_radio_normal:
                        if (checked) {
                            // Choosing the TiriInn map writes its preference at once and sets
                            // MAP_TYPE_NONE, so no Google base tiles are drawn under it.
                            preferences.setTiriInnMap();
                            mapType = GoogleMap.MAP_TYPE_NONE;
                        }
                        break;
                    case R.id.map_normal:
                        if (checked) {
                            mapType = GoogleMap.MAP_TYPE_NORMAL;
                            // Each Google map type clears the TiriInn preference at click time,
                            // not on OK, so the change stays even if Cancel is pressed afterwards.
                            preferences.removeTiriInnMap();
                        }
                        break;
                    case R.id.map_satellite:
                        if (checked) {
                            mapType = GoogleMap.MAP_TYPE_SATELLITE;
                            preferences.removeTiriInnMap();
                        }
                        break;
                    case R.id.map_terrain:
                        if (checked) {
                            preferences.removeTiriInnMap();
                            mapType = GoogleMap.MAP_TYPE_TERRAIN;
                        }
                        break;
                    case R.id.map_hybrid:
                        if (checked) {
                            mapType = GoogleMap.MAP_TYPE_HYBRID;
                            preferences.removeTiriInnMap();
                        }
                        break;
                }
        }
    }

    /**
     * Implemented by the host activity; onCreate relies on this to restore the link after the
     * dialog is recreated.
     */
    public interface UserSettingExecutor {
        void setMapType();

        void setHazardMapTypes(List<String> hazardMapTypes);
    }
}
