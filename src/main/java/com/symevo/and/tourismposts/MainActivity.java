/*
 * Runs the main screen: a toolbar, five titled tabs built by ViewPageAdapter and linked to
 * SlidingTabLayout, a banner ad, a menu of dialogs, and a one-shot readout of the current
 * location. A location request starts from the menu and checks the fine-location permission. It
 * then has SettingsClient check the location settings and starts fused location updates. The
 * callback takes the first fix, stops updates, reverse-geocodes the fix and shows the text in an
 * AlertDailogFragment. onCreate must call buildLocationSettingsRequest and createLocationCallback
 * before any request, since the start and stop methods use the fields those two set. Settings
 * chosen in the dialog come back through the UserSettingExecutor methods, which refresh the pager.
 */
package com.symevo.and.tourismposts;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import aobo.comm.PermissionUtils;
import aobo.ui.SlidingTabLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own permission-result callback, settings executor and page listener; the
 * three page-listener methods have empty bodies, so page changes cause no action here.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
                                                                UserSettingsDialog.UserSettingExecutor, ViewPager.OnPageChangeListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    ViewPager pager;
    ViewPageAdapter adapter;
    SlidingTabLayout tabs;
    /**
     * Passed to ViewPageAdapter together with Numboftabs; onCreate builds five titles, which
     * matches the count of 5.
     */
    CharSequence Titles[];
    int Numboftabs =5;
    /**
     * Set in onRequestPermissionsResult when the location permission is not granted; the report
     * waits until onResume, which shows the denial dialog and clears the flag.
     */
    private boolean mPermissionDenied = false;
    private FusedLocationProviderClient mFusedLocationClient=null;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * One request object is shared by the settings check and the update request: an interval of 10
     * * 1000 = 10000 ms, no faster than 5000 ms, at high accuracy. The callback stops updates on
     * its first result, so a start normally ends after one fix.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(10 * 1000)
            .setFastestInterval(5 * 1000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    Toolbar toolbar;
    private AdView mAdView;
    /**
     * Static, so other classes can read it without this activity instance and it outlives the
     * activity; only setAirportKeys fills it.
     */
    public static HashMap<String, String> airportsKey = new HashMap<>();
    @Override
    public void setMapType() {
        // Called back from the settings dialog; notifying the pager adapter makes the ViewPager
        // re-query its pages so they can reflect the new map type.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setHazardMapTypes(List<String> items) {
        // The items list is not read here; the only effect is the same pager refresh as
        // setMapType.
        pager.getAdapter().notifyDataSetChanged();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the request code passed by requestLocationPermission; any other code falls
        // through with no action.
        switch (requestCode) {
            case 100:
                // Counts as granted only if the result holds exactly one permission, it is the
                // fine-location one, and it is granted. Example: a cancelled request with zero
                // permissions fails the length test, and short-circuiting means grantResults[0] is
                // never read.
                if (permissions.length == 1 && "android.permission.ACCESS_FINE_LOCATION".equals(permissions[0]) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, the readout the user asked for continues without another menu
                    // tap.
                    startLocationUpdates();
                } else {
                    mPermissionDenied = true;
                }
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Fills the shared code map before the pager and its tab fragments are set up.
        setAirportKeys();
        Titles = new CharSequence[]{
                getString(R.string.map),
                getString(R.string.prefecture),
                getString(R.string.category),
                getString(R.string.favorite),
                getString(R.string.ranking)};
        // Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs and Number Of Tabs.
        adapter = new ViewPageAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        // Assigning ViewPager View and setting the adapter
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Registered so page events reach this activity, whose three listener methods do nothing.
        pager.addOnPageChangeListener(this);
        // Assiging the Sliding Tab Layout View
        tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Returns the resource id R.color.tabsScrollColor itself, not a color resolved
                // through getResources, for every tab position.
                return R.color.tabsScrollColor;
            }

        });
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
        // generate an ad
        final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout adsLayout = findViewById(R.id.ads_area);

        // The banner is built in code and mAdView is kept, so that onPause, onResume and onDestroy
        // can pass lifecycle calls on to it.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.ads_unit_id));
        // SMART_BANNER lets the ad size itself to the screen width, matching the full-width layout
        // params above.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        adsLayout.addView(mAdView, adParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Leaves the storage-permission request to PermissionUtils at startup; the location
        // permission is asked for only when the user picks the location menu item.
        PermissionUtils.requestExternalWritePermission(this);
        // Status bar coloring needs API 21; on older versions the window keeps its default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // getColor with a Theme argument exists from API 23; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
        // Both must run here. startLocationUpdates needs mSettingsClient, mLocationSettingsRequest
        // and mFusedLocationClient. stopLocationUpdates, which onDestroy also calls, needs
        // mFusedLocationClient and mLocationCallback.
        buildLocationSettingsRequest();
        createLocationCallback();
    }


    /**
     * 現在地を取得するためのオプションを設定する
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // The settings check uses the same REQUEST that is later used for updates, so it checks
        // exactly the settings those updates need.
        builder.addLocationRequest(REQUEST);
        mLocationSettingsRequest = builder.build();
        // The client needs this activity, so it is created here rather than at the field;
        // mFusedLocationClient stays null until onCreate reaches this call.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
    }

    /**
     * 現在地の定期的な取得を停止する
     */
    private void stopLocationUpdates() {
        // Removes the callback built by createLocationCallback. The callback calls it on its first
        // fix, and onDestroy calls it again.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * デバイスの位置情報が更新されたときの通知を受け取る
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the most recent location in the batch is used.
                Location loc = locationResult.getLastLocation();
                // Updates stop at once, so a single menu tap gives a single dialog rather than a
                // new one every 5 to 10 seconds.
                stopLocationUpdates();
                Geocoder geocoder = new Geocoder(getApplicationContext());
                StringBuilder sb = new StringBuilder();
                // Example: latitude 35.681236 formatted with %f keeps six decimals; altitude uses
                // %.2f, so 40.1234 is shown as 40.12m.
                sb.append(String.format("%s:%f\n",getString(R.string.lat), loc.getLatitude()));
                sb.append(String.format("%s:%f\n",getString(R.string.lng), loc.getLongitude()));
                sb.append(String.format("%s:%.2fm\n",getString(R.string.altitude), loc.getAltitude()));
                try {
                    // At most one address is asked for. If this throws IOException or finds no
                    // address, no address line is appended and the dialog still shows latitude,
                    // longitude and altitude.
                    List<Address> address = geocoder.getFromLocation(loc.getLatitude(),
                            loc.getLongitude(), 1);
                    Address addr = address.get(0);
                    // Any address field can be null; String.format with %s then prints the text
                    // null instead of throwing.
                    sb.append(String.format("Country Name(国名):%s\n", addr.getCountryName()));
                    sb.append(String.format("Country Code(国コード):%s\n", addr.getCountryCode()));
                    sb.append(String.format("Postal Code(郵便番号):%s\n", addr.getPostalCode()));
                    sb.append(String.format("Admin Area(都道府県):%s\n", addr.getAdminArea()));
                    sb.append(String.format("SubAdmin Area:%s\n", addr.getSubAdminArea()));
                    sb.append(String.format("Locality(市区町村):%s\n", addr.getLocality()));
                    sb.append(String.format("Sub Locality:%s\n", addr.getSubLocality()));
                    sb.append(String.format("Thoroughfare(町名):%s\n", addr.getThoroughfare()));
                    sb.append(String.format("SubThoroughfare(番地):%s\n", addr.getSubThoroughfare()));
                    sb.append(String.format("FeatureName:%s\n", addr.getFeatureName()));
                } catch (IOException | IndexOutOfBoundsException e) { }
                // ダイアログに出力して表示
                AlertDailogFragment dialog = AlertDailogFragment.newInstance(sb.toString(),
                        getString(R.string.action_show_location));
                // The dialog is shown from the callback, which runs on the looper passed in
                // startLocationUpdates.
                dialog.show(getFragmentManager(), "Alert");
            }
        };
    }
    /**
     * 位置情報の定期的な取得を開始する
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // 位置情報を取得する設定が有効かどうかをチェックする
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Updates are requested only after the settings check succeeds.
                        // Looper.myLooper() is the looper of the thread running this listener, and
                        // a Task listener added without an executor runs on the main thread.
                        Log.i(TAG, "All location settings are satisfied.");
                        try {
                            mFusedLocationClient.requestLocationUpdates(REQUEST,
                                    mLocationCallback, Looper.myLooper());
                        } catch(SecurityException e) {//正常ならならないが一応
                            // The permission can be revoked between the check in
                            // showCurrentLocation and this call; the SecurityException is logged
                            // and shown as a toast.
                            Log.i(TAG, "no permission",e);
                            Toast.makeText(MainActivity.this,e.getLocalizedMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    public void onFailure(@NonNull Exception e) {
                        // A failed settings check, for example when location is switched off, only
                        // shows the exception's message; no resolution dialog is started and no
                        // updates are requested.
                        Toast.makeText(MainActivity.this,e.getLocalizedMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Maps each three-letter key to its string resource in the current locale. onCreate calls it
     * again when the activity is recreated, for example after a locale change, and put then
     * replaces the values under the same keys, so the map does not grow.
     */
    private void setAirportKeys() {
        airportsKey.put("CTS",getString(R.string.cts));
        airportsKey.put("OKD",getString(R.string.okd));
        airportsKey.put("RBJ",getString(R.string.rbj));
        airportsKey.put("RIS",getString(R.string.ris));
        airportsKey.put("WKJ",getString(R.string.wkj));
        airportsKey.put("MBE",getString(R.string.mbe));
        airportsKey.put("MMB",getString(R.string.mmb));
        airportsKey.put("AKJ",getString(R.string.akj));
        airportsKey.put("SHB",getString(R.string.shb));
        airportsKey.put("KUH",getString(R.string.kuh));
        airportsKey.put("OBO",getString(R.string.obo));
        airportsKey.put("HKD",getString(R.string.hkd));
        airportsKey.put("OIR",getString(R.string.oir));
        airportsKey.put("AOJ",getString(R.string.aoj));
        airportsKey.put("MSJ",getString(R.string.msj));
        airportsKey.put("ONJ",getString(R.string.onj));
        airportsKey.put("AXT",getString(R.string.axt));
        airportsKey.put("SYO",getString(R.string.syo));
        airportsKey.put("HNA",getString(R.string.hna));
        airportsKey.put("SDJ",getString(R.string.sdj));
        airportsKey.put("GAJ",getString(R.string.gaj));
        airportsKey.put("FKS",getString(R.string.fks));
        airportsKey.put("NRT",getString(R.string.nrt));
        airportsKey.put("HND",getString(R.string.hnd));
        airportsKey.put("OIM",getString(R.string.oim));
        airportsKey.put("MYE",getString(R.string.mye));
        airportsKey.put("HAC",getString(R.string.hac));
        airportsKey.put("KIJ",getString(R.string.kij));
        airportsKey.put("MMJ",getString(R.string.mmj));
        airportsKey.put("TOY",getString(R.string.toy));
        airportsKey.put("KMQ",getString(R.string.kmq));
        airportsKey.put("NTQ",getString(R.string.ntq));
        airportsKey.put("FSZ",getString(R.string.fsz));
        airportsKey.put("NGO",getString(R.string.ngo));
        airportsKey.put("NKM",getString(R.string.nkm));
        airportsKey.put("ITM",getString(R.string.itm));
        airportsKey.put("KIX",getString(R.string.kix));
        airportsKey.put("SHM",getString(R.string.shm));
        airportsKey.put("UKB",getString(R.string.ukb));
        airportsKey.put("TJH",getString(R.string.tjh));
        airportsKey.put("OKI",getString(R.string.oki));
        airportsKey.put("OKJ",getString(R.string.okj));
        airportsKey.put("IZO",getString(R.string.izo));
        airportsKey.put("HIJ",getString(R.string.hij));
        airportsKey.put("TTJ",getString(R.string.ttj));
        airportsKey.put("YGJ",getString(R.string.ygj));
        airportsKey.put("IWJ",getString(R.string.iwj));
        airportsKey.put("IWK",getString(R.string.iwk));
        airportsKey.put("UBJ",getString(R.string.ubj));
        airportsKey.put("TKS",getString(R.string.tks));
        airportsKey.put("TAK",getString(R.string.tak));
        airportsKey.put("KCZ",getString(R.string.kcz));
        airportsKey.put("MYJ",getString(R.string.myj));
        airportsKey.put("FUK",getString(R.string.fuk));
        airportsKey.put("KKJ",getString(R.string.kkj));
        airportsKey.put("HSG",getString(R.string.hsg));
        airportsKey.put("OIT",getString(R.string.oit));
        airportsKey.put("NGS",getString(R.string.ngs));
        airportsKey.put("TSJ",getString(R.string.tsj));
        airportsKey.put("FUJ",getString(R.string.fuj));
        airportsKey.put("KMJ",getString(R.string.kmj));
        airportsKey.put("KMI",getString(R.string.kmi));
        airportsKey.put("KOJ",getString(R.string.koj));
        airportsKey.put("TNE",getString(R.string.tne));
        airportsKey.put("KUM",getString(R.string.kum));
        airportsKey.put("KKX",getString(R.string.kkx));
        airportsKey.put("ASJ",getString(R.string.asj));
        airportsKey.put("TKN",getString(R.string.tkn));
        airportsKey.put("OKE",getString(R.string.oke));
        airportsKey.put("RNJ",getString(R.string.rnj));
        airportsKey.put("OKA",getString(R.string.oka));
        airportsKey.put("KTD",getString(R.string.ktd));
        airportsKey.put("MMD",getString(R.string.mmd));
        airportsKey.put("UEO",getString(R.string.ueo));
        airportsKey.put("MMY",getString(R.string.mmy));
        airportsKey.put("TRA",getString(R.string.tra));
        airportsKey.put("ISG",getString(R.string.isg));
        airportsKey.put("OGN",getString(R.string.ogn));
        airportsKey.put("IKI",getString(R.string.iki));
        airportsKey.put("IBR",getString(R.string.ibr));
        airportsKey.put("AXJ",getString(R.string.axj));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the selection; any other id returns false, so
        // default handling runs.
        switch(item.getItemId()) {
            case R.id.action_settings: {
                showSettingDialog();
                return true;
            }
            case R.id.action_show_location:
                showCurrentLocation();
                return true;
            case R.id.action_about: {
                showAboutDailog();
                return true;
            }
            case R.id.action_legend: {
                DialogFragment dialog = new LegendDialog();
                dialog.show(getFragmentManager(), "userSettings");
                return true;
            }
        }
        return false;
    }
    /**
     * Entry point from the menu. If the fine-location permission is already granted, it goes
     * straight to the settings check; otherwise it asks for the permission, and
     * onRequestPermissionsResult continues after a grant.
     */
    private void showCurrentLocation() {
        int pCheck = ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION");
        if (pCheck == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * 権限変更のリクエストを行う
     */
    private void requestLocationPermission() {
        // Both branches request the same permission with code 100. The only difference is that
        // when no rationale is due, a short toast first says the app cannot run unless the
        // permission is allowed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            ActivityCompat.requestPermissions(this,
                    new String[] {"android.permission.ACCESS_FINE_LOCATION"},
                    100);
        } else {
            Toast.makeText(this, "許可されないとアプリが実行できません", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this,
                    new String[] {"android.permission.ACCESS_FINE_LOCATION"},
                    100);
        }
    }

    private void showSettingDialog() {
        UserSettingsDialog dialog = new UserSettingsDialog();
        // Registering the activity as executor is how setMapType and setHazardMapTypes get called
        // back.
        dialog.setUserSettingExecutor(this);
        dialog.show(getFragmentManager(), "userSettings");
    }
    private void showAboutDailog() {
        AlertDailogFragment dialog =
                AlertDailogFragment.newInstance(getString(R.string.about_app), getString(R.string.action_about_app));
        dialog.show(getFragmentManager(), "aboutAlert");
    }
    @Override
    public void onConfigurationChanged(
            Configuration newConfiguration) {
        // Adds nothing beyond the superclass call.
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * Empty, like onPageSelected and onPageScrollStateChanged: scrolling and selecting pages
     * trigger nothing in this activity.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        // mAdView is null until onCreate creates it, so each ad lifecycle call is guarded.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // A fix still awaited would show its dialog on this destroyed activity.
        stopLocationUpdates();
        // The ad and location cleanup runs before the superclass tears the activity down.
        super.onDestroy();
    }
@Override
    public void onPause() {
        if (mAdView != null) {
            // The ad is paused before super.onPause, and in onResume it is resumed after
            // super.onResume.
            mAdView.pause();
        }
        super.onPause();
    }
@Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A denial recorded in onRequestPermissionsResult is reported here once the activity is in
        // the foreground, and clearing the flag shows the dialog once per denial.
        if (mPermissionDenied) {
            showMissPermissionError();
            mPermissionDenied = false;
        }
    }
    private void showMissPermissionError() {
        // Uses the support fragment manager, whereas this activity's other dialogs go through
        // getFragmentManager.
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "Dialog");
    }
}
