/*
 * Shows one dealer on a map together with its details, both taken from intent extras under the two
 * keys below. The map is requested asynchronously, and once it is ready the work waits for the
 * map's loaded callback. It then uses the DealerFragment from the layout to centre on the dealer
 * and, when a location was also sent, to mark that spot too.
 */
package nl.valneno.galvaro;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import nl.valneno.galvaro.models.Dealer;
import nl.valneno.galvaro.utils.GalvaroFragmentActivity;

public class DealerActivity extends GalvaroFragmentActivity implements
		OnMapReadyCallback {

	/**
	 * The dealer travels as a Serializable and the location as a Parcelable LatLng; either may be
	 * absent, and each is checked for null before use.
	 */
	public static final String INTENT_DEALER = "nl.valneno.galvaro.dealer_sent_via_intent";
	public static final String INTENT_LOCATION = "nl.valneno.galvaro.location_sent_via_intent";
	private LatLng usedLocation;
	private Dealer dealer;
	private GoogleMap map;
	private DealerFragment dealerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer);

		dealer = (Dealer) getIntent().getSerializableExtra(INTENT_DEALER);
		if (dealer != null) {
			setTitle(dealer.getName());
		}

		usedLocation = getIntent().getParcelableExtra(INTENT_LOCATION);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dealer_map);
		mapFragment.getMapAsync(this);
		dealerFragment = (DealerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dealer_fragment);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// By the time this runs, onCreate has already stored dealerFragment.
		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				if (dealer != null) {
					dealerFragment.zoomToDealerAndShowInfo(dealer, map);
				}
				// This marker uses the default colour, unlike the dealer's azure marker.
				if (usedLocation != null) {
					dealerFragment.addAnnotation(usedLocation, map);
				}
			}

		});
	}
}
