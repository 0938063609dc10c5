/*
 * Shows a tree of locations in a bottom sheet over a Google map, with a marker for the shown
 * location and one for each child. The tree comes from a Retrofit call, or from the cached JSON
 * when the call fails, and is stored in plans. Moving through the tree pushes and pops child
 * indexes on floors, and returnListPlan and updateLayout use that path to redraw the header, the
 * list, the markers and the camera. For search, getPlan flattens the tree into four lists that
 * share one index, and selectedSearch turns a picked entry's path back into floors. Location fixes
 * set lastLocation, and from it updateDistance and placeMarker show the distance and frame the
 * user.
 */
package com.melvonor.melvonor.endpoint.appschomap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.PublicActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.appschomap.adapter.MelvonorMapAdapter;
import com.melvonor.melvonor.endpoint.appschomap.adapter.detail.MelvonorMapAdapterDetail;
import com.melvonor.melvonor.endpoint.appschomap.adaptersearch.SearchAdapter;
import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.AnchorSheetBehavior;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ly.count.android.sdk.Countly;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance registers itself for every callback it implements: map ready, view clicks, API
 * client connection, location changes and marker clicks.
 */
public class MelvonorMapFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener {

    /**
     * Same endpoint key as the "locations" literal that getCache and callPlan pass around.
     */
    public static final String ENDPOINT_NAME = "locations";
    private static final String TAG = "MelvonorMapFragment";

    /**
     * These three lists, with allLocations, are parallel: index i in each describes the same
     * flattened location. getPlan fills them and clearSearchList empties them. filterByQuery
     * copies matching rows in step so the indexes stay paired.
     */
    private final List<List<Integer>> listFloorLvl = new ArrayList<>();
    private final List<String> listFloorName = new ArrayList<>();
    private final List<List<LatLng>> listRefPos = new ArrayList<>();
    /**
     * Newest fix from getLastLocation, the location callback or onLocationChanged. While it is
     * null, updateDistance hides the distance.
     */
    private Location lastLocation;
    /**
     * Navigation path below the root, one child index per level. For example [2, 0] means
     * plans.get(2).getSublocations().get(0); returnListPlan follows this list.
     */
    private List<Integer> floors = new ArrayList<>();
    /**
     * plans is the whole tree as loaded. currentPlans is the list at the current depth, and
     * updateLayout reads the selected index from it.
     */
    private List<Plan> plans, currentPlans;
    /**
     * Depth-first, parent-before-child copy of the tree, rebuilt from plans by getPlan each time a
     * search list is built.
     */
    private List<Plan> allLocations = new ArrayList<>();
    /**
     * Points the camera must frame. placeMarker rebuilds it, and the sheet callbacks recenter on
     * it while the user drags the sheet.
     */
    private List<LatLng> positions;
    /**
     * Plan in the header. At the root it is a synthetic Plan titled with R.string.action_plan
     * whose sublocations are plans, and updateDistance recognises the root by that title.
     */
    private Plan displayedPlan;
    private RecyclerView recyclerView, recyclerViewSearch;
    /**
     * Set to this instance in onCreateView and passed to each new MelvonorMapAdapter.
     */
    private MelvonorMapFragment fragment;
    private GoogleApiClient googleApiClient;
    private MelvonorMapAdapter adapter;
    /**
     * Peek height as first read from the behavior. switchAdapter and the collapsed-state callback
     * put it back after it has been changed.
     */
    private int peekHeight;
    private SupportMapFragment mapFragment;
    /**
     * Options of the last marker placed at a plan's own coordinates, used as the distance origin.
     * When a plan is drawn at a parent position, the value from an earlier plan stays.
     */
    private MarkerOptions marker;
    private SearchView searchView;
    /**
     * True from selectedSearch until one second after switchAdapter restores the sheet. While it
     * is set, the sheet callbacks skip recentering and the focus listener does not rebuild the
     * search list.
     */
    private boolean selectedSearchOn;
    /**
     * Rounded metres from the distance marker to the user, or -1 before any distance has been
     * computed. placeMarker adds the user's position only when 0 <= actualDistance <
     * BuildConfig.DISTANCE_MAX.
     */
    private int actualDistance = -1;
    /**
     * setupPermission is true once setupPosition has run. onStop clears it, so setUpMapIfNeeded
     * runs setupPosition again on the next resume.
     */
    private boolean clicked, setupPermission;
    /**
     * Two thirds of the screen height left after two action bar heights, computed in onCreateView.
     * The collapsed-state callback compares the peek height with it.
     */
    private int height;
    /**
     * Search menu item, null until onCreateOptionsMenu runs. setupBottomSheet hides it when no
     * plans were loaded.
     */
    private MenuItem item;
    private GoogleMap googleMap;
    private CoordinatorLayout coordinatorLayout;
    private FusedLocationProviderClient locationClient;
    private AppCompatTextView title,
            distance, detailText;
    private AppCompatImageView image;
    private AppCompatButton direction;
    private AnchorSheetBehavior behavior;
    private SearchAdapter searchAdapter;
    /**
     * Flag for one pending relayout after a list change. selectedSearch and setSetAdapter raise
     * it. The next settled sheet state clears it and re-runs defineButtonEnable, and while it is
     * up, switchAdapter also restores the sheet.
     */
    private boolean setAdapter;
    private LinearLayoutCompat bottomSheetHeader;
    private FloatingActionButton innerPlan;
    private MaterialCardView bottomSheetCard;
    /**
     * Depth counter. Each forward step in updateLayout adds one and each backward step removes
     * one, and setupBottomSheet resets it to 0 before opening a location by title.
     */
    private int canGoBack;
    /**
     * Receives the periodic updates that onConnected requests. Each delivered location turns the
     * my-location layer on and refreshes the distance.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A batch can hold several fixes; processed in order, lastLocation ends as the newest
            // one.
            for (Location location : locationResult.getLocations()) {
                gpsEnable = true;
                if (getActivity() != null) {
                    // On API levels below M the permission is granted at install, so no runtime
                    // check is made there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(gpsEnable);
                        }
                    } else {
                        googleMap.setMyLocationEnabled(gpsEnable);
                    }
                }

                // Same update path as the getLastLocation listener in onConnected and as
                // onLocationChanged.
                lastLocation = location;
                updateDistance();
            }
        }
    };
    /**
     * Positions along the current path, one entry per level, with null for a level that has no own
     * position, such as the root or a virtual plan. getLastParentPosition reads the last non-null
     * entry.
     */
    private List<LatLng> refPositions = new ArrayList<>();
    /**
     * Stays false until a location has been received, so the setMyLocationEnabled(gpsEnable) calls
     * in setupPosition keep the layer off until then.
     */
    private boolean gpsEnable;
    /**
     * Replaced by the current sheet state whenever a search starts.
     */
    private int stateBeforeSearch = BottomSheetBehavior.STATE_COLLAPSED;
    // Root floor marker and position used as the starting point when building the search list
    private List<Integer> defaultStartSearchFloor = new ArrayList<>();
    /**
     * Both lists are replaced in onCreate by one-element lists, [-1] and [null]. getPlan depends
     * on that single root entry, since it treats floorLvl.size() == 1 as the top level.
     */
    private List<LatLng> defaultStartSearchPos = new ArrayList<>();

    /**
     * @return a new instance of the fragment
     */
    public static MelvonorMapFragment newInstance() {

        return new MelvonorMapFragment();
    }

    /**
     * Reads the last cached locations response. The URL is the same base that callPlan gives
     * Retrofit, with the endpoint appended. A new empty list is returned when nothing is cached or
     * when the JSON does not parse.
     */
    public static List<Plan> getCache(Context context) {
        HttpUrl url = HttpUrl.parse(new EndpointWrapper().
                getUrlByEndpoint("locations") +
                "locations");
        String json = CacheManager.getFromCache(context, url, "locations");
        try {
            // Gson needs a TypeToken here, because List<Plan> cannot be named as a plain class.
            return json != null ? new Gson().fromJson(
                    json, new TypeToken<List<Plan>>() {
                    }.getType()) : new ArrayList<>();
        } catch (JsonSyntaxException jsonSyntaxException) {
            return new ArrayList<>();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView getRecyclerViewSearch() {
        return recyclerViewSearch;
    }

    /**
     * Raises or clears the one-shot relayout flag that the sheet callbacks and switchAdapter read.
     */
    public void setSetAdapter(boolean state) {
        setAdapter = state;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public MelvonorMapAdapter getAdapter() {
        return adapter;
    }

    public List<Integer> getFloors() {
        return floors;
    }

    public AnchorSheetBehavior getBehavior() {
        return behavior;
    }

    /**
     * Returns the live list from the last placeMarker call, not a copy.
     */
    public List<LatLng> getPositions() {
        return positions;
    }

    public int getCanGoBack() {
        return canGoBack;
    }

    /**
     * this method is called when google map is ready to be used
     * it sets google map with some settings like gesture
     * it sets the map padding according to the bottom sheet state
     * finally, it sets up the user location
     *
     * @param googleMapTemp GoogleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMapTemp) {

        // Kept in a field so that placeMarker, centerCamera and the location callbacks can reach
        // the map. Each of them checks it for null, or runs only after this point.
        googleMap = googleMapTemp;
        googleMap.setOnMarkerClickListener(this);
        // The map toolbar is on, while rotation, tilt and 3D buildings are off.
        googleMap.getUiSettings()
                .setMapToolbarEnabled(true);
        googleMap.getUiSettings()
                .setRotateGesturesEnabled(false);
        googleMap.getUiSettings()
                .setTiltGesturesEnabled(false);
        googleMap.setBuildingsEnabled(false);

        // Bottom padding lifts the map's usable area above the sheet. Half-expanded uses 60% of
        // the card height, the same ratio the sheet callback uses: a 1000 px card gives 600 px of
        // padding. Other states use the peek height.
        if (behavior != null) {
            if (behavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                googleMap.setPadding(0, 0, 0,
                        (int) (bottomSheetCard.getMeasuredHeight() * 0.6f));
            } else {
                googleMap.setPadding(0, 0, 0,
                        behavior.getPeekHeight());
            }
        }
        // Called last, after googleMap is set, because setupPosition calls setMyLocationEnabled on
        // it.
        setupPosition();

    }

    /**
     * this method setup user location if permission is granted
     * call checkLocationPermission in the other case
     */
    private void setupPosition() {
        // Marks setup as done so setUpMapIfNeeded does not repeat it until onStop clears the flag.
        setupPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission
                    .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Location Permission already granted
                buildGoogleApiClient();
                // gpsEnable may still be false here; the location callbacks turn the layer on once
                // a fix arrives.
                googleMap.setMyLocationEnabled(gpsEnable);
            } else {
                //Request Location Permission
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            googleMap.setMyLocationEnabled(gpsEnable);
        }
    }

    /**
     * this method builds the google api client and connects it
     */
    protected synchronized void buildGoogleApiClient() {
        // Built again on each call. Once connected, onConnected starts the location updates.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * this method requests the location permission if it is not granted
     */
    private void checkLocationPermission() {
        // Uses request code 99, which onRequestPermissionsResult matches. The same request is made
        // whether or not a rationale should be shown.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        }
    }

    /**
     * this method loads the plans, falling back to the cache when the request fails
     */
    private void callPlan() {

        // A new Retrofit instance is built per call, using the client that NetworkUtils provides
        // for this endpoint.
        String baseUrl = new EndpointWrapper().getUrlByEndpoint("locations");
        OkHttpClient okHttpClient = NetworkUtils.client(getContext().getApplicationContext(), "locations");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        EndpointInterface endpointInterface = retrofit.create(EndpointInterface.class);
        // The endpoint-specific token is used first, and the ID token only when that one is empty.
        String tokenValue = LoginTools.getToken(getContext(), "locations");
        if (tokenValue.isEmpty()) {
            tokenValue = LoginTools.getIdToken(getContext());
        }

        Call<List<Plan>> call = endpointInterface.getLocation(tokenValue);

        // Asynchronous. A successful body, or the cache after an HTTP error or a network failure,
        // goes into both plans and currentPlans before setupBottomSheet runs, so navigation always
        // starts at the root list.
        call.enqueue(new Callback<List<Plan>>() {

            @Override
            public void onResponse(Call<List<Plan>> call, Response<List<Plan>> response) {
                if (response.isSuccessful()) {
                    plans = response.body();
                    currentPlans = plans;
                    setupBottomSheet();
                } else {
                    plans = getCache(getContext());
                    currentPlans = plans;
                    setupBottomSheet();
                }
            }

            @Override
            public void onFailure(Call<List<Plan>> call, Throwable t) {
                plans = getCache(getContext());
                currentPlans = plans;
                setupBottomSheet();
            }

        });
    }

    private void setupBottomSheet() {

        // Retrofit callbacks can run after the fragment has left its activity, so the UI work is
        // skipped when there is no context.
        if (getContext() != null) {
            ((Activity) getContext()).runOnUiThread(() -> {
                // Nothing to show: the search item is hidden and the title says no plan when
                // online, or no internet when offline. The title is centred, and image, direction
                // and detail are hidden.
                if (plans.isEmpty()) {
                    item.setVisible(false);
                    if (NetworkUtils.isOnline(getContext())) {
                        title.setText(getResources().getString(R.string.no_plan));
                    } else {
                        title.setText(getResources().getString(R.string.no_internet));
                    }
                    LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    title.setLayoutParams(params);
                    image.setVisibility(View.GONE);
                    direction.setVisibility(View.GONE);
                    detailText.setVisibility(View.GONE);
                } else {
                    // The search list is rebuilt from the root path [-1] and root position [null]
                    // before the adapter is created, so the adapter gets fresh lists.
                    clearSearchList();
                    getPlan(plans, defaultStartSearchFloor, "",
                            defaultStartSearchPos);
                    searchAdapter = new SearchAdapter(allLocations,
                            behavior, bottomSheetCard.getHeight(), this, listFloorLvl,
                            listFloorName, listRefPos);
                    // Inside MelvonorActivity, the root list is shown under a synthetic plan. In
                    // other hosts, the location whose title equals the activity title is opened
                    // through the search path, and the first match wins. With no match, nothing is
                    // opened.
                    if (getActivity() instanceof MelvonorActivity) {
                        displayedPlan = new Plan();
                        displayedPlan.setTitle(getString(R.string.action_plan));
                        title.setText(R.string.action_plan);
                        image.setVisibility(View.GONE);
                        detailText.setVisibility(View.GONE);
                        displayedPlan.setSublocations(plans);
                        Log.d(TAG, "tototo: placeMarker");
                        // Latitude 0 makes placeMarker take its no-position branch, so the root
                        // shows only the markers of its children.
                        placeMarker(displayedPlan.getTitle(), 0, 0);
                        // The main list shows the top-level plans. floors is still empty here, so
                        // defineButtonEnable hides direction and inner plan.
                        adapter = new MelvonorMapAdapter(plans, fragment);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        defineButtonEnable();
                    } else {
                        if (getActivity().getTitle() != null) {
                            for (int i = 0; i < allLocations.size(); i++) {
                                if (allLocations.get(i).getTitle().equals(getActivity().getTitle())) {
                                    // canGoBack restarts at 0 before selectedSearch increments
                                    // it.
                                    canGoBack = 0;
                                    adapter = new MelvonorMapAdapter(plans, fragment);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    defineButtonEnable();
                                    // Index i points at the same entry in all parallel lists, so
                                    // the path and positions belong to the matched location.
                                    selectedSearch(listFloorLvl.get(i), listRefPos.get(i));
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * this method is called when a view is clicked
     * when direction button is clicked, it displays google map with the current plan longitude and latitude
     * when the inner plan button is clicked, it displays the inner map of the current plan
     *
     * @param view View : the view where a click has been performed
     */
    @Override
    public void onClick(View view) {

        // Records an analytics event, then opens a maps view intent with the shown plan's latitude
        // and longitude as the destination.
        if (view.getId() == R.id.direction_bottom_sheet) {

            Countly.sharedInstance().events()
                    .recordEvent(new CountlyWrapper().getCountlyEndpoint(view.getContext(),
                            view.getContext().getString(R.string.countly_map_public_path),
                            view.getContext().getString(R.string.countly_map_user_path)));

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="
                            + displayedPlan.getLatitude() + "," + displayedPlan.getLongitude()));
            view.getContext().startActivity(intent);
        } else if (view.getId() == R.id.inner_plan) {
            // The check on visibility keeps a click on a hidden button from opening the interior
            // map.
            if (innerPlan.getVisibility() == View.VISIBLE) {

                Countly.sharedInstance().events()
                        .recordEvent(new CountlyWrapper().getCountlyEndpoint(view.getContext(),
                                view.getContext().getString(R.string.countly_map_public_interior),
                                view.getContext().getString(R.string.countly_map_user_interior)));

                // ImageActivity receives the interior map URL, the title and the plan's x and y
                // position on that map.
                Intent intent = new Intent(getContext(), ImageActivity.class);
                intent.putExtra("url", displayedPlan.getMap().getUrl());
                intent.putExtra("title", displayedPlan.getTitle());
                intent.putExtra("posx", displayedPlan.getMapX());
                intent.putExtra("posy", displayedPlan.getMapY());
                startActivity(intent);
            }
        }
    }

    /**
     * this method requests the last known location and location updates at a fixed interval
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for a fix every 2000 ms, with the fastest interval equal to it, at balanced power
        // accuracy.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(2000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Only request locations when the permission is granted

        if (getContext() != null && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The last known location gives a value right away, and then periodic updates go to
            // locationCallback on this thread's looper.
            locationClient
                    .getLastLocation()
                    .addOnSuccessListener(
                            getActivity(),
                            location -> {
                                // getLastLocation yields null when the device has no recent fix;
                                // the periodic updates fill it in later.
                                if (location != null) {
                                    gpsEnable = true;
                                    googleMap.setMyLocationEnabled(true);
                                    lastLocation = location;
                                    updateDistance();
                                }
                            }
                    );
            locationClient.requestLocationUpdates(mLocationRequest,
                    locationCallback, Looper.myLooper());

        }
    }

    /**
     * this method checks if the fragment is still added and if a location has been detected
     */
    private void updateDistance() {

        // getString and the views need an attached fragment, and location callbacks can arrive
        // after detach.
        if (!isAdded()) {
            return;
        }

        // At the synthetic root, and before any positioned marker exists, there is nothing to
        // measure from.
        if (displayedPlan != null && displayedPlan.getTitle().equals(getString(R.string.action_plan))) {
            distance.setVisibility(View.GONE);
        } else if (marker == null) {
            distance.setVisibility(View.GONE);
        } else {
            distance.setVisibility(View.VISIBLE);
            if (lastLocation != null) {
                float[] results = new float[1];

                if (marker == null) {
                    distance.setVisibility(View.GONE);
                } else {
                    Location.distanceBetween(marker.getPosition().latitude,
                            marker.getPosition().longitude, lastLocation.getLatitude(),
                            lastLocation.getLongitude(), results);
                    // Metres are rounded to an int. 1234.6 m becomes 1235 and shows as "1.2 km",
                    // with at most one fraction digit in the default locale's format. 999.4 m
                    // shows as "999 m".
                    actualDistance = Math.round(results[0]);
                    if (actualDistance >= 1000) {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(1);
                        distance.setText(numberFormat.format(actualDistance / 1000d) + " km");
                    } else {
                        distance.setText(actualDistance + " m");
                    }
                }
            } else {
                // Without a fix the distance stays hidden.
                distance.setVisibility(View.GONE);
                distance.setText(R.string.no_distance);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // LocationListener path. It updates the distance but does not change the my-location
        // layer.
        lastLocation = location;
        updateDistance();
    }

    /**
     * this method enables the user location once the location permission is granted
     *
     * @param requestCode  int : tag value to identify the request
     * @param permissions  String array : it contains the requested permission
     * @param grantResults int array : contains the result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        try {
            // 99 is the code checkLocationPermission sends.
            if (requestCode == 99) {
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(requireContext(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Builds the client only when setupPosition did not already do it. Its
                        // onConnected then starts the updates.
                        if (googleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        googleMap.setMyLocationEnabled(true);
                    }
                }
            }
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log(TAG + ": context=[" + getContext() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": activity=[" + getActivity() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": isAdded=[" + isAdded() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": isDetached=[" + isDetached() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": isHidden=[" + isHidden() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": isVisible=[" + isVisible() + "]");
            FirebaseCrashlytics.getInstance().log(TAG + ": isResumed=[" + isResumed() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.w(TAG, "onRequestPermissionsResult: ", e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Nothing to do
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Nothing to do
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity gets a reference to this fragment when it is one of the two activity
        // types that accept it.
        if (getActivity() instanceof PublicActivity) {
            ((PublicActivity) getActivity()).setMapContact(this);
        } else if (getActivity() instanceof PrivateActivity) {
            ((PrivateActivity) getActivity()).setMapContact(this);
        }

        // The instance is kept across configuration changes, so the loaded tree and navigation
        // state survive rotation.
        setRetainInstance(true);

        // -1 marks the root in a search path: getPlansSearch maps it to plans and selectedSearch
        // strips it. The matching null is the root's position, since the root has no coordinates.
        defaultStartSearchFloor = new ArrayList<>();
        defaultStartSearchFloor.add(-1);

        defaultStartSearchPos = new ArrayList<>();
        defaultStartSearchPos.add(null);
    }

    /**
     * this method instantiates all variable for the viewCreated plan
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return view View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, container, false);

        // The map is a child fragment of the inflated layout. onMapReady arrives later, so the
        // code below must not assume googleMap is set.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapView);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        fragment = this;
        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        coordinatorLayout = view.findViewById(R.id.coordinator_map);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Integer division happens before the multiply. For example, 1920 px with a 168 px action
        // bar gives (1920 - 336) / 3 * 2 = 528 * 2 = 1056.
        height = (displayMetrics.heightPixels - (actionBarHeight * 2)) / 3 * 2;
        bottomSheetCard = coordinatorLayout.findViewById(R.id.bottom_sheet);
        bottomSheetCard.requestLayout();

        behavior = AnchorSheetBehavior.from(bottomSheetCard);
        // The sheet opens half-expanded, with the anchor at 40%.
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        behavior.setAnchorOffset(0.4f);
        // Read once, before anything changes it, so it can be restored later.
        peekHeight = behavior.getPeekHeight();
        // For each settled state, a pending relayout is done once when setAdapter is set, and the
        // map padding follows the new state. After that the camera is recentered unless a search
        // selection is in progress.
        behavior.setAnchorSheetCallback(new AnchorSheetBehavior.AnchorSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (setAdapter) {
                        bottomSheetCard.requestLayout();
                        setAdapter = false;
                        defineButtonEnable();
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (setAdapter) {
                        bottomSheetCard.requestLayout();
                        setAdapter = false;
                        defineButtonEnable();
                    } else if (googleMap != null) {
                        googleMap.setPadding(0, 0, 0,
                                behavior.getPeekHeight());
                        // When the peek height equals height, collapsing puts the stored peek
                        // height back, fixes the card at height and expands it.
                        if (behavior.getPeekHeight() == height) {
                            behavior.setPeekHeight(peekHeight);
                            bottomSheetCard.getLayoutParams().height = height;
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    if (setAdapter) {
                        bottomSheetCard.requestLayout();
                        setAdapter = false;
                        defineButtonEnable();
                    }
                    // Same 60% ratio as onMapReady, so the padding matches the half-expanded
                    // sheet.
                    final int padding = (int) (bottomSheetCard.getMeasuredHeight() * 0.6f);
                    if (googleMap != null) {
                        googleMap.setPadding(0, 0, 0, padding);
                    }
                }
                if (positions != null && !selectedSearchOn) {
                    centerCamera(positions, false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Moves from the peek height at offset 0 to the full card height at offset 1,
                // clamped to the range from peek to 60% of the card. With a 1000 px card and a 200
                // px peek, offset 0.25 gives 250 + 150 = 400, and offset 0.5 gives 600.
                int padding = (int) (bottomSheetCard.getMeasuredHeight() * slideOffset
                        + (behavior.getPeekHeight() - (behavior.getPeekHeight() * slideOffset)));
                if (padding < behavior.getPeekHeight()) {
                    padding = behavior.getPeekHeight();
                }
                if (padding > (int) (bottomSheetCard.getMeasuredHeight() * 0.6f)) {
                    padding = (int) (bottomSheetCard.getMeasuredHeight() * 0.6f);
                }
                if (googleMap != null) {
                    googleMap.setPadding(0, 0, 0,
                            padding);

                    if (positions != null && !selectedSearchOn) {
                        // instantly is true here, so the camera jumps with the drag instead of
                        // queueing animations.
                        centerCamera(positions, true);
                    }
                }
            }

        });


        // Inside MelvonorActivity the fragment removes the toolbar.
        if (getActivity() instanceof MelvonorActivity) {
            Tools.removeToolbar(this);
        }

        title = coordinatorLayout.findViewById(R.id.title_bottom_sheet);
        image = coordinatorLayout.findViewById(R.id.image_bottom_sheet);
        // A tap on the header cycles the sheet: collapsed or expanded goes to half-expanded, and
        // half-expanded goes to expanded.
        coordinatorLayout.findViewById(R.id.container_title).setOnClickListener(v -> {
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
                    behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } else if (behavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        distance = coordinatorLayout.findViewById(R.id.distance_bottom_sheet);
        direction = coordinatorLayout.findViewById(R.id.direction_bottom_sheet);
        detailText = coordinatorLayout.findViewById(R.id.detail);
        bottomSheetHeader = coordinatorLayout.findViewById(R.id.bottom_sheet_header);
        innerPlan = coordinatorLayout.findViewById(R.id.inner_plan);
        direction.setOnClickListener(this);
        innerPlan.setOnClickListener(this);
        recyclerView = coordinatorLayout.findViewById(R.id.recycler_bottom_sheet);
        recyclerViewSearch = coordinatorLayout.findViewById(R.id.recycler_search);
        // With nested scrolling off, the list does not scroll the sheet through nested scroll
        // events.
        recyclerView.setNestedScrollingEnabled(false);

        if (getContext() != null) {
            // The load starts only while attached; getContext is dereferenced inside callPlan.
            callPlan();
        }

        // The application context is cast to Config, so the app's Application class must be
        // Config.
        new PublicActivityWrapper().cancelBox((Config) view.getContext().getApplicationContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu never runs and item and searchView stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are forwarded to the map fragment.
        mapFragment.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either asks for the map again when onMapReady has not run, or sets up the position again
        // after onStop.
        setUpMapIfNeeded();
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapFragment.onStop();

        // Cleared so the next resume calls setupPosition again. The location updates stop and the
        // API client disconnects until then.
        setupPermission = false;

        locationClient.removeLocationUpdates(locationCallback);
        if (googleApiClient != null) googleApiClient.disconnect();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LoginWrapper loginWrapper = new LoginWrapper();

        // The menu depends on login status. Both menus must contain action_search, because item is
        // used without a null check.
        if (loginWrapper.getLoginStatus(getContext())) {

            inflater.inflate(R.menu.menu_private, menu);

        } else {
            inflater.inflate(R.menu.menu_public, menu);
        }
        item = menu.findItem(R.id.action_search);

        // Search is offered only inside MelvonorActivity. Elsewhere the item is hidden and no
        // listeners are attached.
        if (!(getActivity() instanceof MelvonorActivity)) {
            item.setVisible(false);

        } else {
            item.setVisible(true);
            searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting clears focus so the keyboard closes, then filters with the full
                    // query.
                    searchView.clearFocus();
                    updateSearchAdapter(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Build the search list if it has not been built yet
                    if (plans != null
                            && !plans.isEmpty()
                            && recyclerViewSearch.getVisibility() == View.GONE
                            && allLocations.isEmpty()) {
                        // The sheet state is saved so that switchAdapter can restore it after a
                        // result is picked.
                        stateBeforeSearch = behavior.getState();
                        clearSearchList();
                        getPlan(plans, defaultStartSearchFloor, "", defaultStartSearchPos);
                        searchAdapter = new SearchAdapter(allLocations,
                                behavior, bottomSheetCard.getHeight(), MelvonorMapFragment.this, listFloorLvl,
                                listFloorName,
                                listRefPos);
                        switchAdapter(searchAdapter);
                    }
                    // Returning false lets the SearchView run its default handling.
                    updateSearchAdapter(newText);
                    return false;
                }
            });
            item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing while search results are attached calls backWebview on the host
                    // activity. Returning true lets the collapse go ahead.
                    if (recyclerViewSearch.getAdapter() instanceof SearchAdapter) {
                        new PublicActivityWrapper().
                                backWebview
                                        (Tools.getActivity(getContext()));
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }
            });
            // When the field gains focus, the search list is hidden and no selection is in
            // progress, the inner plan button hides, the sheet state is saved and a new search
            // list is shown. Inside the lambda, this is the fragment.
            searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && recyclerViewSearch.getVisibility() == View.GONE) {
                    if (!selectedSearchOn) {
                        clicked = false;
                        innerPlan.hide();
                        stateBeforeSearch = behavior.getState();
                        clearSearchList();
                        getPlan(plans, defaultStartSearchFloor, "", defaultStartSearchPos);
                        searchAdapter = new SearchAdapter(allLocations,
                                behavior, bottomSheetCard.getHeight(), this, listFloorLvl,
                                listFloorName,
                                listRefPos);
                        switchAdapter(searchAdapter);
                    }
                }
            });
        }
    }

    /**
     * this method is called to set up a map if no map has been created yet
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mapFragment != null) {
            // No map yet: ask again. Map present: set the position up again only when onStop has
            // cleared setupPermission.
            if (googleMap == null) {
                mapFragment.getMapAsync(this);
            } else {
                if (!setupPermission) {
                    setupPosition();
                }
            }
        }
    }

    /**
     * this method is called to update search List when the user query
     *
     * @param newText String : contains the query of the user field
     */
    private void updateSearchAdapter(String newText) {
        // An empty query shows the whole flattened list again.
        if (!newText.isEmpty()) {
            filterByQuery(newText);
        } else {
            searchAdapter.update(allLocations, listFloorLvl, listFloorName, listRefPos);
        }
    }

    /**
     * this method filters the plans title according to the query and updates the search adapter accordingly
     *
     * @param query String : contains the query of the user field
     */
    private void filterByQuery(String query) {
        // The four filtered lists grow in step, so SearchAdapter gets rows whose indexes still
        // line up.
        List<Plan> plansFiltered = new ArrayList<>();
        List<List<Integer>> listFloorLvlFiltered = new ArrayList<>();
        List<String> listFloorNameFiltered = new ArrayList<>();
        List<List<LatLng>> listRefPosFiltered = new ArrayList<>();

        for (int i = 0; i < allLocations.size(); i++) {
            // Pattern.quote makes the query match literally, case-insensitively and anywhere in
            // the title. Both are de-accented first, so "eco" and "éco" match "École".
            Pattern pattern = Pattern.compile(Pattern.quote(deAccent(query)), Pattern.CASE_INSENSITIVE);
            String planTitleWithoutAccent = deAccent(allLocations.get(i).getTitle());
            Matcher matcher = pattern.matcher(planTitleWithoutAccent);
            // find looks for the query anywhere in the title, not only at its start.
            if (matcher.find()) {
                plansFiltered.add(allLocations.get(i));
                listFloorLvlFiltered.add(listFloorLvl.get(i));
                listFloorNameFiltered.add(listFloorName.get(i));
                listRefPosFiltered.add(listRefPos.get(i));
            }
        }
        searchAdapter.update(plansFiltered, listFloorLvlFiltered, listFloorNameFiltered, listRefPosFiltered);
    }

    private String deAccent(String str) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // removes the marks. "École" becomes "Ecole".
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The analytics event is recorded only while a context is available.
        if (getContext() != null) {
            Countly.sharedInstance().events()
                    .recordEvent(new CountlyWrapper().getCountlyEndpoint(getContext(),
                            getContext().getString(R.string.countly_map_public_map),
                            getContext().getString(R.string.countly_map_user_map)));
        }

        // Coordinates are stored as strings and parsed here. A marker not at the shown plan's own
        // position, or any marker when the plan has no latitude, is treated as one of its
        // children.
        if (displayedPlan.getLatitude().isEmpty() || !marker.getPosition().equals(new LatLng(Double.valueOf(displayedPlan.getLatitude()),
                Double.valueOf(displayedPlan.getLongitude())))) {
            marker.showInfoWindow();
            // Open the sub location matching the clicked marker
            for (int i = 0; i < displayedPlan.getSublocations().size(); i++) {
                if (!displayedPlan.getSublocations().get(i).getLatitude().isEmpty() && marker.getPosition().equals(
                        new LatLng(Double.valueOf(displayedPlan.getSublocations()
                                .get(i).getLatitude()), Double.valueOf(displayedPlan.getSublocations()
                                .get(i).getLongitude())))) {
                    // The first child whose parsed coordinates equal the marker's position exactly
                    // is opened, as a forward step to index i.
                    updateLayout(i, true);
                    break;
                }
            }
        } else {
            // A click on the shown plan's own marker only opens its info window.
            if (marker.getTitle().equals(displayedPlan.getTitle())) {
                marker.showInfoWindow();
            }
        }

        // Returning true consumes the click, so the map's default marker behavior does not run.
        return true;
    }

    /**
     * this method updates the layout and selectedPlan textView with their corresponding data and passes on a boolean which will determine
     * if the layout should go backwards or forwards
     *
     * @param selectedPlan int : the selected plan position in recyclerView
     * @param next         boolean : true to go forwards, false to go backwards
     */
    public void updateLayout(int selectedPlan, boolean next) {

        // floors and canGoBack change before the UI runnable, which then reads the new depth.
        if (next) {
            floors.add(selectedPlan);
            canGoBack += 1;
        } else {
            floors.remove(floors.size() - 1);
            canGoBack -= 1;
        }
        ((Activity) getContext()).runOnUiThread(() -> {
            if (next) {
                // Going forwards: show the selected plan
                if (selectedPlan < currentPlans.size()) {
                    // selectedPlan indexes currentPlans, the list from before this step. An
                    // out-of-range index skips the header, but the markers and list below are
                    // still redrawn.
                    title.setText(currentPlans.get(selectedPlan).getTitle());
                    detailText.setText(Tools.linkifyHtml(currentPlans.get(selectedPlan).getDescription(), 15));
                    detailText.setMovementMethod(LinkMovementMethod.getInstance());
                    detailText.setVisibility(View.VISIBLE);

                    // Everything below reads this plan: the marker, the child list and the
                    // buttons.
                    displayedPlan = currentPlans.get(selectedPlan);

                    if (currentPlans.get(selectedPlan).getPicture().getUrl().isEmpty()) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        // The picture URL goes through isUrlMyMelvonor before Glide loads it, with
                        // a placeholder shown meanwhile.
                        String url = new PublicActivityWrapper()
                                .isUrlMyMelvonor(displayedPlan.getPicture().getUrl());
                        GlideUtils glideUtils = new GlideUtils(getContext(), url);
                        glideUtils.loadImage(image, R.drawable.placeholder);
                    }
                }
            } else {
                // Going backwards: show the parent plan, or the root when no floor is left
                if (this.floors.isEmpty()) {
                    // Back at the root: the position stack is reset and the synthetic root plan
                    // comes back.
                    refPositions = new ArrayList<>();
                    title.setText(R.string.action_plan);
                    image.setVisibility(View.GONE);
                    detailText.setVisibility(View.GONE);
                    displayedPlan = new Plan();
                    displayedPlan.setTitle(getString(R.string.action_plan));
                    displayedPlan.setSublocations(plans);
                } else {
                    // The entry of the level being left is dropped. placeMarker below appends one
                    // for the plan now shown.
                    if (!refPositions.isEmpty()) {
                        refPositions.remove(refPositions.size() - 1);
                    }
                    // returnListPlan(floors.size() - 1) gives the parent list, and the last floor
                    // indexes into it. With floors [2, 0] it returns
                    // plans.get(2).getSublocations().get(0).
                    displayedPlan = returnListPlan(floors.size() - 1).get(floors.get(floors.size() - 1));

                    title.setText(displayedPlan.getTitle());
                    detailText.setText(Tools.linkifyHtml(displayedPlan.getDescription(), 15));
                    detailText.setMovementMethod(LinkMovementMethod.getInstance());
                    detailText.setVisibility(View.VISIBLE);

                    if (displayedPlan.getPicture().getUrl().isEmpty()) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        String url = new PublicActivityWrapper()
                                .isUrlMyMelvonor(displayedPlan.getPicture().getUrl());
                        GlideUtils glideUtils = new GlideUtils(getContext(), url);
                        glideUtils.loadImage(image, R.drawable.placeholder);
                    }
                }
            }
            // An empty latitude is passed as 0, 0, which sends placeMarker down its no-position
            // branch.
            if (!displayedPlan.getLatitude().isEmpty()) {
                placeMarker(displayedPlan.getTitle(),
                        Double.valueOf(displayedPlan.getLatitude()),
                        Double.valueOf(displayedPlan.getLongitude()));
            } else {
                placeMarker(displayedPlan.getTitle(), 0, 0);
            }
            // The list at the new depth: with floors [2], this is plans.get(2).getSublocations();
            // with floors empty, it is plans.
            currentPlans = returnListPlan(floors.size());

            adapter.setPlanList(currentPlans);
            // A plan without children shows its details in a detail adapter and half-expands the
            // sheet; otherwise its children are listed.
            if (displayedPlan.getSublocations().isEmpty()) {
                // No sub location: show the plan details
                switchAdapter(new MelvonorMapAdapterDetail(displayedPlan.getDescription(), getContext(),
                        displayedPlan.getLongitude(), displayedPlan.getLatitude()));
                behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } else {
                switchAdapter(adapter);
            }
            defineButtonEnable();
        });
    }

    /**
     * this method returns the list of plans reached by following the first floors
     *
     * @param floorLvl int : number of floors to follow
     * @return the list of plans at that depth
     */
    public List<Plan> returnListPlan(int floorLvl) {
        // Follows the first floorLvl indexes of floors from the root; 0 returns plans itself.
        // floorLvl must not exceed floors.size().
        List<Plan> listPlanTemp = plans;
        for (int i = 0; i < floorLvl; i++) {
            listPlanTemp = listPlanTemp.get(floors.get(i)).getSublocations();
        }
        return listPlanTemp;
    }

    /**
     * this method places a marker with its title and coordinates in the google map view
     *
     * @param title String : the current plan title
     * @param y     double : latitude coordinate
     * @param x     double : longitude coordinate
     */
    private void placeMarker(String title, double y, double x) {
        // Does nothing without a map, and refPositions then gets no entry for this level.
        MarkerOptions markerOptions;
        if (googleMap != null) {
            positions = new ArrayList<>();
            LatLng position;
            BitmapDescriptor markerIcon;

            // All markers are removed first, so only the shown plan and its children stay on the
            // map.
            googleMap.clear();

            // A virtual plan or one without position uses the last known parent position
            if (displayedPlan.getVirtual() || y == 0) {
                // A virtual plan, or one without coordinates, is drawn as a circle at the nearest
                // ancestor position, or not at all when there is none. Its null entry in
                // refPositions means it gives its children no position.
                if (!refPositions.isEmpty()) {
                    LatLng parentPos = getLastParentPosition();
                    if (parentPos != null) {
                        positions.add(parentPos);
                        markerOptions = new MarkerOptions().
                                position(parentPos).
                                title(title).
                                icon(BitmapDescriptorFactory.fromBitmap(
                                        getBitmap(R.drawable.circle_map, android.R.color.holo_blue_dark))).
                                anchor(0.5f, 1.0f);
                        googleMap.addMarker(markerOptions);
                    }
                }

                refPositions.add(null);
            } else {
                // A plan with its own coordinates becomes the distance origin and the position its
                // children can fall back to.
                position = new LatLng(y, x);

                positions.add(position);
                refPositions.add(position);

                markerOptions = new MarkerOptions().position(position).title(title);
                marker = markerOptions;
                googleMap.addMarker(marker).showInfoWindow();

            }

            // Verify the sub location
            for (Plan plan : displayedPlan.getSublocations()) {
                // Non-virtual children are expected to have parseable coordinates. Virtual ones
                // are drawn at the nearest ancestor position with their own title.
                if (!plan.getVirtual()) {
                    position = new LatLng(Double.valueOf(plan.getLatitude()), Double.valueOf(plan.getLongitude()));

                    positions.add(position);

                    markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.circle_map,
                            android.R.color.holo_blue_dark));
                    markerOptions = new MarkerOptions().position(position).
                            title(plan.getTitle())
                            .icon(markerIcon)
                            .anchor(0.5f, 1);
                    googleMap.addMarker(markerOptions);

                } else if (!refPositions.isEmpty()) {
                    LatLng parentPos = getLastParentPosition();
                    if (parentPos != null) {
                        positions.add(parentPos);
                        markerIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(
                                R.drawable.circle_map, android.R.color.holo_blue_dark));
                        markerOptions = new MarkerOptions().position(parentPos).
                                title(plan.getTitle()).
                                icon(markerIcon).
                                anchor(0.5f, 1.0f);
                        googleMap.addMarker(markerOptions);
                    }
                }
            }

            // The distance is refreshed against the new marker before deciding whether the user
            // belongs in the frame.
            updateDistance();

            // With a distance of 250 m, and a DISTANCE_MAX above it, the user's position is added
            // so the camera frames both. -1 means no distance is known yet.
            if (actualDistance >= 0 && actualDistance < BuildConfig.DISTANCE_MAX) {
                positions.add(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            }

            centerCamera(positions, false);
        }
    }

    private void centerCamera(List<LatLng> positions, boolean instantly) {
        // One point zooms to level 17. Several points fit their bounds. An empty list leaves the
        // camera where it is.
        if (positions.size() == 1) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(positions.get(0))
                    .zoom(17)
                    .build();

            if (instantly) {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } else if (!positions.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng position : positions) {
                builder.include(position);
            }
            LatLngBounds bounds = builder.build();

            // Points less than 300 m apart diagonally are centred at zoom 17, so newLatLngBounds
            // cannot zoom in too far.
            if (areBoundsTooSmall(bounds)) {
                if (instantly) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 17));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 17));
                }
            } else {
                Configuration configuration = getContext().getResources().getConfiguration();
                // The padding depends on the screen size class: xlarge screens get a few more dp.
                int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                int padding;
                // A collapsed sheet covers less of the map, so it uses less padding than the other
                // states.
                if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        padding = (int) Tools.dpToPx(getResources(), 28);
                    } else {
                        padding = (int) Tools.dpToPx(getResources(), 20);
                    }
                } else {
                    if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        padding = (int) Tools.dpToPx(getResources(), 40);
                    } else {
                        padding = (int) Tools.dpToPx(getResources(), 35);
                    }
                }

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                if (instantly) {
                    googleMap.moveCamera(cameraUpdate);
                } else {
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Measures the bounds' diagonal, from south-west to north-east, in metres. Markers 100 m apart
     * give true; markers 1 km apart give false.
     */
    private boolean areBoundsTooSmall(LatLngBounds bounds) {
        float[] result = new float[1];
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, result);
        return result[0] < 300;
    }

    /**
     * this method returns a bitmap from drawable and color resources
     *
     * @param resourceId Integer : drawable resource
     * @param colorId    Integer : color resource
     * @return a bitmap
     */
    private Bitmap getBitmap(int resourceId, int colorId) {
        // The drawable must be a shape (GradientDrawable), or the cast fails. It is tinted, then
        // drawn at its intrinsic size into a new ARGB_8888 bitmap.
        Drawable vectorDrawable = ContextCompat.getDrawable(getContext(), resourceId);
        GradientDrawable drawableWrap = (GradientDrawable) vectorDrawable;
        int color = ContextCompat.getColor(getContext(), colorId);
        drawableWrap.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * this method returns the last reference position that is not null
     *
     * @return the last not null LatLng or null
     */
    private LatLng getLastParentPosition() {
        // Walks back from the newest entry. [A, null, null] gives A; a list that is all null, or
        // empty, gives null.
        LatLng parentPos = null;
        for (int i = refPositions.size() - 1; i >= 0; i--) {

            if (refPositions.get(i) != null) {
                parentPos = refPositions.get(i);
                break;
            }
        }
        return parentPos;
    }

    /**
     * Search results replace the header and the plan list, and any other adapter brings them back
     * and takes the search results off the screen.
     * With setAdapter set, restoring the peek height, anchor and stateBeforeSearch is posted so it
     * runs after the list is laid out. selectedSearchOn is cleared one second later.
     */
    public void switchAdapter(RecyclerView.Adapter adapter) {
        // Search results hide the header and the main list, and the search list takes their place.
        if (adapter instanceof SearchAdapter) {
            bottomSheetHeader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerViewSearch.setAdapter(adapter);
            recyclerViewSearch.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            bottomSheetHeader.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
            // The search adapter is detached, so recyclerViewSearch.getAdapter() no longer reports
            // a SearchAdapter.
            recyclerViewSearch.setAdapter(null);
            bottomSheetCard.requestLayout();
            defineButtonEnable();
            if (setAdapter) {
                // Posted so it runs after the list has been laid out. It restores the original
                // peek height, the 0.4 anchor and the state saved when the search began.
                recyclerView.post(() -> {
                    behavior.setPeekHeight(peekHeight);
                    behavior.setAnchorOffset(0.4f);
                    behavior.setState(stateBeforeSearch);

                    Handler mHandler = new Handler();
                    // The new Handler uses the calling thread's looper, the main thread here.
                    // After 1000 ms the sheet callbacks may recenter the camera again.
                    mHandler.postDelayed(() -> selectedSearchOn = false, 1000);

                });
            }

            // A detail view hides the direction button, overriding what defineButtonEnable set
            // just above.
            if (adapter instanceof MelvonorMapAdapterDetail) {
                direction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * this method displays buttons according to the plan status
     */
    private void defineButtonEnable() {
        // At the root there is no plan to route to and no interior map, so both buttons are
        // hidden.
        if (floors.isEmpty()) {
            direction.setVisibility(View.GONE);
            innerPlan.hide();
        } else {
            // The inner plan button shows only when the plan has a map URL. The title's right
            // padding is set in a post, once the button has been measured, so the text does not
            // run under it.
            if (displayedPlan.getMap().getUrl().isEmpty()) {
                innerPlan.hide();
                innerPlan.post(() ->
                        title.setPadding(0, 0, 0, 0));
            } else {
                innerPlan.show();
                innerPlan.post(() ->
                        title.setPadding(0, 0, innerPlan.getMeasuredWidth(), 0));
            }

            // The detail text is hidden when there is no description, and also for a plan without
            // children, whose description the detail adapter shows.
            if (displayedPlan.getDescription().isEmpty()) {
                detailText.setVisibility(View.GONE);
            } else if (displayedPlan.getSublocations().isEmpty()) {
                detailText.setVisibility(View.GONE);
            }

            // Direction shows only for a plan with both coordinates and at least one child.
            if (!displayedPlan.getLatitude().isEmpty() && !displayedPlan.getLongitude().isEmpty()) {
                if (displayedPlan.getSublocations().isEmpty()) {
                    direction.setVisibility(View.GONE);
                } else {
                    direction.setVisibility(View.VISIBLE);
                }
            } else {
                direction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recursively flattens the plans into allLocations with their floor path, name and reference positions
     */
    private void getPlan(List<Plan> plan, List<Integer> floorLvl,
                         String locationName, List<LatLng> refPos) {
        // Depth-first and parent before child. From [-1] and tree [A(A1), B], it yields locations
        // [A, A1, B], paths [[-1,0], [-1,0,0], [-1,1]] and names ["", ">A1", ""].
        for (int i = 0; i < plan.size(); i++) {
            List<Integer> listFloorLvlTemp;
            List<LatLng> listRefPosTemp;
            String locationNameTemp;
            allLocations.add(plan.get(i));

            listFloorLvlTemp = new ArrayList<>();
            // Each entry gets its own copy of the path, so its siblings and children do not share
            // one list.
            listFloorLvlTemp.addAll(floorLvl);
            listFloorLvlTemp.add(i);
            listFloorLvl.add(listFloorLvlTemp);

            // Top-level items, whose parent path is just the root [-1], get an empty name; deeper
            // items append ">" and their title.
            if (floorLvl.size() == 1) {
                locationNameTemp = "";
            } else {
                locationNameTemp = locationName + ">" + plan.get(i).getTitle();
            }

            listRefPosTemp = new ArrayList<>();
            listRefPosTemp.addAll(refPos);
            // Virtual plans add null, keeping this list as long as the floor path.
            if (plan.get(i).getVirtual()) {
                listRefPosTemp.add(null);
            } else {
                listRefPosTemp.add(getLatLng(plan.get(i).getLatitude(), plan.get(i).getLongitude()));
            }
            listRefPos.add(listRefPosTemp);

            listFloorName.add(locationNameTemp);

            // Recurses with this item's path, name and positions as the new prefix.
            if (!plan.get(i).getSublocations().isEmpty()) {
                getPlan(plan.get(i).getSublocations(), listFloorLvlTemp, locationNameTemp,
                        listRefPosTemp);
            }
        }
    }

    /**
     * -1 starts again from the root, and every other index descends into that child's
     * sublocations. [-1] gives plans, and [-1, 2] gives plans.get(2).getSublocations().
     */
    private List<Plan> getPlansSearch(List<Integer> floorLvl) {
        List<Plan> plans = new ArrayList<>();

        for (Integer index : floorLvl) {
            if (index == -1) {
                // -1 marks the root level
                plans = this.plans;
            } else {
                plans = plans.get(index).getSublocations();
            }
        }
        return plans;
    }

    /**
     * Opens a location picked from the search list. floorLvl is a path such as [-1, 0, 1]. A copy
     * of it is trimmed and then kept as floors, so the search list's path stays as it is.
     */
    public void selectedSearch(List<Integer> floorLvl, List<LatLng> refPos) {
        // Works on a copy, so the path stored in listFloorLvl stays whole for later searches.
        floorLvl = new ArrayList<>(floorLvl);
        // The search adapter is detached before the layout changes.
        recyclerViewSearch.setAdapter(null);
        selectedSearchOn = true;
        // Positions from the root to the picked location, with null for the root and virtual
        // levels.
        refPositions = refPos;
        // Set the current plans
        int selectedPlan = floorLvl.get(floorLvl.size() - 1);
        floorLvl.remove(floorLvl.size() - 1);
        currentPlans = getPlansSearch(floorLvl);
        // Drop the root marker
        floorLvl.remove(0);
        this.floors = floorLvl;
        // Raised so that switchAdapter and the next sheet state restore the sheet as it was before
        // the search.
        setAdapter = true;
        updateLayout(selectedPlan, true);
        // searchView is null in hosts other than MelvonorActivity, where no search field exists.
        if (searchView != null) {
            searchView.clearFocus();
            item.collapseActionView();
        }
    }

    /**
     * Empties the flattened search list before getPlan fills it again, with the paths, names and
     * positions paired with it.
     */
    private void clearSearchList() {
        // allLocations gets a new list, while the other three are emptied in place.
        allLocations = new ArrayList<>();
        listFloorLvl.clear();
        listFloorName.clear();
        listRefPos.clear();
    }

    /**
     * Double.valueOf throws NumberFormatException when a string is not a number, so non-virtual
     * plans must carry parseable coordinates.
     */
    private LatLng getLatLng(String latitude, String longitude) {
        return new LatLng(Double.valueOf(latitude),
                Double.valueOf(longitude));
    }
}
