/*
 * Shows dealers near a location on a map and in a list, with optional category filters. A location
 * comes either from the device's last known position, read once the Play services client connects
 * and location permission is granted, or from a geocoded postcode. Both paths end in
 * foundLocation, which sets the reference marker, moves the camera and queries the block's URL.
 * Results are kept twice: stores holds the full response and filteredStores the visible subset,
 * which backs both the list adapter and storeMarkers in the same order. Tapping a list row or a
 * marker's info window opens the dealer's detail screen.
 */
package nl.valneno.galvaro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import nl.valneno.galvaro.adapters.DealerAdapter;
import nl.valneno.galvaro.adapters.RecyclerViewAdapter;
import nl.valneno.galvaro.blocks.DealerLocatorBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.Dealer;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.OnRecyclerViewItemClickListener;
import nl.valneno.galvaro.utils.GalvaroFragmentActivity;

public class DealersBlockActivity extends GalvaroFragmentActivity implements AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, OnRecyclerViewItemClickListener {

    /**
     * Request code that ties the permission request to onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 123;
    private GoogleMap map;
    /**
     * Camera target waiting for the map. It is set to a fixed default in onCreate, or by
     * zoomToLocation while the map is not ready, and applied at zoom 6 once the map loads. It is
     * cleared when a zoom happens on a ready map.
     */
    private LatLng latLng;
    private DealerLocatorBlock block;
    private ListView listView;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Location the current results were searched around; it is passed to the detail screen.
     */
    private LatLng usedLatLng = null;
    private Marker refMarker = null;
    /**
     * Dealers currently shown; the list adapter and storeMarkers follow its order, so a list
     * position or a marker index picks the matching dealer from it.
     */
    private ArrayList<Dealer> filteredStores = null;
    /**
     * Full result of the last search, kept separate so that clearing a filter can restore every
     * dealer.
     */
    private ArrayList<Dealer> stores = null;
    private ArrayList<Marker> storeMarkers = null;
    /**
     * Set by the client's connection callbacks; requestLocationPermission does nothing while it is
     * false.
     */
    private boolean connected = false;
    private RecyclerView filterRecyclerView;
    private RecyclerViewAdapter mFilterAdapter;
    /**
     * Distinct categories of the current results; each category is added once however many dealers
     * share it.
     */
    private HashSet<String> filters = new HashSet<>();
    private HashSet<String> selectedFilters = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealers);

        listView = (ListView) findViewById(R.id.stores_listview);
        filterRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        listView.setOnItemClickListener(this);

        // The client is connected in onStart and disconnected in onStop; onConnected starts the
        // first location lookup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        RelativeLayout postcodeView = (RelativeLayout) findViewById(R.id.postcodeView);
        Button postcodeButton = (Button) findViewById(R.id.stores_postcode_zoek_btn);
        EditText postcodeText = (EditText) findViewById(R.id.stores_postcode_text);

        // Colors for the postcode bar come from the active app block.
        postcodeView.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryColor());
        postcodeButton.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());
        postcodeText.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());

        // The block supplies the title and the search URL; findStoresNear reads its URL without a
        // null check, so the intent must carry a block before any location is found.
        this.block = (DealerLocatorBlock) getIntent().getSerializableExtra(GalvaroBlockActivity.INTENT_BLOCK);

        if (this.block != null) {
            this.setTitle(this.block.getName());
        }

        // Keeps the keyboard closed when the screen opens, even though it contains a postcode
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.latLng = new LatLng(51.999535, 4.363698);

        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then map is null, and marker and camera calls
        // are skipped or deferred.
        mapFragment.getMapAsync(this);
    }

    /**
     * Takes a View argument so it can be bound as a click handler; geocoding runs off the UI
     * thread in GeocodingTask.
     */
    public void getLocationFromPostcode(View v) {
        String postcode = ((EditText) findViewById(R.id.stores_postcode_text)).getText().toString();
        Log.d("SP", "postcode: " + postcode);

        new GeocodingTask(this).execute(postcode);
    }

    /**
     * Requests the Location permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    public void requestLocationPermission(View view) {
        // Before onConnected this returns without requesting anything; onConnected calls it with a
        // null view once connected.
        if(this.connected) {
            // Permission has not been granted and must be requested.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // For example if the user has previously denied the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Display a SnackBar with a button to request the missing permission.
                    Snackbar.make(findViewById(android.R.id.content), "We gebruiken uw locatie om de dichtstbijzijnde verkooppunten te vinden.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(DealersBlockActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                        }
                    }).show();
                } else {

                    // Location permission has not been granted yet. Request it directly.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                }
            } else {
                // Permission is already granted, so the last known location is read straight away.
                readUserLocation();
            }
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked because a single permission is requested; a
        // denial leaves the screen waiting for a postcode.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
            // Received permission result for location permission.

            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted.
                if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.readUserLocation();
                }
            }

        }
    }

    private void readUserLocation() {
            // The success listener is bound to this activity, so it is dropped if the activity
            // stops before the result arrives.
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last location is null when the device has no recent fix; then
                            // nothing happens and the user must enter a postcode.
                            if (location != null) {
                                foundLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                            }
                        }
                    });
    }

    /**
     * Common end point for the device location and a geocoded postcode: each new location replaces
     * the reference marker, recenters the camera and starts a fresh search.
     */
    private void foundLocation(LatLng latLng) {
        this.usedLatLng = latLng;
        addAnnotation(latLng);
        zoomToLocation(latLng);
        findStoresNear(latLng);
    }

    private void addAnnotation(LatLng latLng) {

        // Only one reference marker exists at a time, so the previous one is removed before the
        // new one is added.
        if(refMarker != null) {
            refMarker.remove();
        }

        if(map != null) {
            MarkerOptions options = new MarkerOptions().position(latLng);
            refMarker = map.addMarker(options);
        }

    }

    private void removeStoreMarkers() {
        if(storeMarkers != null) {
            for (Marker m : storeMarkers) {
                m.remove();
            }
            // Clears the list in place so later addStoreAnnotation calls append from index zero
            // again.
            storeMarkers.clear();
        }
    }

    private void addStoreAnnotation(final Dealer dealer) {
        if(storeMarkers == null) {
            storeMarkers = new ArrayList<Marker>();
        }

        if(map != null) {
            LatLng latLng = new LatLng(dealer.getLatitude(), dealer.getLongitude());
            MarkerOptions options = new MarkerOptions().position(latLng)
                                                        .title(dealer.getName())
                                                        .snippet(String.format("%.1f", (dealer.getDistance()/1000.0)) + " km")
                                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            Marker marker = map.addMarker(options);
            // The map holds a single info-window listener, so each call replaces the previous one
            // with an identical one.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Markers are added in the same order as filteredStores, so the marker's index
                    // in storeMarkers is the index of its dealer.
                    int index = storeMarkers.indexOf(marker);
                    if(index > -1) {
                        openStore(filteredStores.get(index));
                    }
                }
            });
            storeMarkers.add(marker);
        }
    }

    private void findStoresNear(LatLng latLng) {
        // Query parameters are appended after "?", which assumes the block URL carries no query
        // string of its own.
        String url = this.block.getUrl() + "?latitude=" + latLng.latitude + "&longitude=" + latLng.longitude;
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Verkooppunten zoeken");
        progress.show();

        GalvaroClient.INSTANCE.get(url, new GalvaroResponseHandler<Dealer[]>(Dealer[].class, new ResponseListener() {
            @Override
            public void success(Object responseObject) {
                // The dialog is dismissed on both success and failure, so it never stays open.
                progress.dismiss();
                Dealer[] array = (Dealer[]) responseObject;
                ArrayList<Dealer> stores = new ArrayList<Dealer>(Arrays.asList(array));
                // An empty response only shows a message; the previous markers, list and filters
                // stay as they were.
                if(stores.size() == 0) {
                    Toast.makeText(DealersBlockActivity.this, "Er zijn geen verkooppunten in de buurt gevonden", Toast.LENGTH_SHORT).show();
                } else {
                    handleStoreResults(stores);
                }
            }

            @Override
            public void failed(GalvaroError error) {
                progress.dismiss();
                Toast.makeText(DealersBlockActivity.this, "Verkooppunten zoeken mislukt - probeer het later opnieuw", Toast.LENGTH_SHORT).show();
            }
        }));

    }

    /**
     * Replaces the whole result set: markers from the last search are removed first, then both
     * lists are rebuilt, markers and list are drawn, and the category filters are reset.
     */
    private void handleStoreResults(ArrayList<Dealer> stores) {
        removeStoreMarkers();


        if(this.filteredStores != null) {
            this.filteredStores.clear();
        }

        if(this.stores != null) {
            this.stores.clear();
        }

        // filteredStores takes the response list itself while stores gets a copy, so later
        // filtering that replaces filteredStores cannot change the full set.
        this.filteredStores = stores;
        this.stores = new ArrayList<>();
        this.stores.addAll(stores);

        for (Dealer s : stores) {
            addStoreAnnotation(s);
        }

        DealerAdapter adapter = new DealerAdapter(this, this.filteredStores);
        listView.setAdapter(adapter);
        setupFilters();
    }

    private void setupFilters() {
        if(this.filters != null) {
            this.filters.clear();
        }

        if(this.selectedFilters != null) {
            this.selectedFilters.clear();
        }

        // Categories come from the full set, so every category of the search stays selectable
        // whatever is currently filtered.
        for (Dealer dealer : this.stores) {
            this.filters.add(dealer.getCategory());
        }

        this.reloadFilters();
    }

    private void reloadFilters() {
        // With zero or one distinct category, filtering would change nothing, so the bar is
        // hidden; e.g. categories A, A, B give two filters and the bar shows.
        boolean shouldFilter = true;
        if(this.filters.size() <= 1) {
            shouldFilter = false;
        }

        filterRecyclerView.setVisibility(shouldFilter ? View.VISIBLE : View.GONE);

        // A HashSet gives no fixed order, so the order of the filters may differ between searches.
        mFilterAdapter = new RecyclerViewAdapter<String>(new ArrayList<String>(this.filters), this, R.layout.listitem_filter);
        filterRecyclerView.setAdapter(mFilterAdapter);
    }

    /**
     * Called by the filter bar's adapter when a filter is tapped; the selection itself is read
     * back from the adapter.
     */
    @Override
    public void onItemClick(Object object, Integer position) {
        this.applyFilter(mFilterAdapter.getMSelected());
    }

    private void applyFilter(ArrayList<String> categories) {
        if(filteredStores != null) {
            filteredStores.clear();
        }
        filteredStores = new ArrayList<>();

        // No selected category means no filter, so every dealer is shown. Otherwise a dealer stays
        // when its category is selected, e.g. selecting B from A, A, B keeps only the third
        // dealer.
        if(categories.size() > 0) {

            for (Dealer dealer : this.stores) {
                if(categories.contains(dealer.getCategory())) {
                    filteredStores.add(dealer);
                }
            }
        } else {
            filteredStores.addAll(stores);
        }

        // After filters are selected.
        removeStoreMarkers();

        for (Dealer s : filteredStores) {
            addStoreAnnotation(s);
        }

        // A new adapter is set because filteredStores now refers to a new list.
        DealerAdapter adapter = new DealerAdapter(this, this.filteredStores);
        listView.setAdapter(adapter);
    }



    private void zoomToLocation(LatLng latLng) {
        if (map != null) {
            // Zoom 10 for a found location, closer than the zoom 6 used for the default start
            // view.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 10);
            map.moveCamera(center);
            this.latLng = null;
        } else {
            // The map is not ready yet, so the target is kept for onMapLoaded to apply.
            this.latLng = latLng;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Camera moves wait until the map has finished loading; the deferred target held in latLng
        // is applied here.
        this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (map != null) {
                    map.getUiSettings().setZoomControlsEnabled(false);
                    if (DealersBlockActivity.this.latLng != null) {
                        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 6);
                        map.moveCamera(center);
                    }
                } else {
                    Toast.makeText(DealersBlockActivity.this, "Geen Google Play Services geinstalleerd", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes filteredStores because the list adapter is built from it.
        Dealer store = filteredStores.get(position);
        openStore(store);
    }

    public void openStore(Dealer dealer) {
        Intent intent = new Intent(this, DealerActivity.class);
        intent.putExtra(DealerActivity.INTENT_DEALER, dealer);
        // The detail screen receives the dealer and the searched location under these keys.
        intent.putExtra(DealerActivity.INTENT_LOCATION, this.usedLatLng);
        startActivity(intent);
    }

    @Override
    public void onConnected(Bundle bundle) {
        this.connected = true;
        // Reconnecting after results exist, e.g. on returning from a detail screen, does not
        // trigger a new lookup.
        if(filteredStores == null) {
            this.requestLocationPermission(null);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Marks the client as disconnected so requestLocationPermission waits for the next
        // onConnected.
        this.connected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // When Play services offers a resolution, its screen is started with
        // CONNECTION_FAILURE_RESOLUTION_REQUEST; otherwise only a message is shown and the
        // postcode search stays available.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult( this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Kan geen locatie bepalen", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop, so each visible period gets a new connection and a new
        // onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting the client invalidates it.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 100;
    /**
     * Geocodes a postcode in the background and hands the first match to foundLocation on the UI
     * thread.
     */
    private class GeocodingTask extends AsyncTask<String, Void, List<Address>> {

        Context mContext;

        public GeocodingTask(Context context){
            super();
            mContext = context;


        }

        // Finding the address of the entered postcode
        @Override
        protected List<Address> doInBackground(String... params) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            String postcode = params[0];
            Log.d("SP", "search: " + postcode);
            List<Address> addresses = null;

            try {
                // Getting a maximum of 1 Address that matches the input
                // text
                addresses = geocoder.getFromLocationName(postcode + ", Nederland", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return addresses;
        }
        @Override
        protected void onPostExecute(List<Address> addresses) {

            // Null means the geocoder failed and empty means no match; both show the same message.
            if(addresses==null || addresses.size()==0){
                Toast.makeText(DealersBlockActivity.this, "Kon uw ingevoerde locatie niet vinden.", Toast.LENGTH_SHORT).show();
            } else {
                Address address = addresses.get(0);
                LatLng newPosition = new LatLng(address.getLatitude(), address.getLongitude());
                // Takes the same path as a device location: new marker, camera move and a fresh
                // search.
                foundLocation(newPosition);
            }
        }
    }
}
