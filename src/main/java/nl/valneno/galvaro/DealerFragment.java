/*
 * A fragment that lists a dealer's details and puts that dealer on a map. Callers pass the dealer
 * and a ready map to zoomToDealerAndShowInfo, which keeps the dealer for later clicks, fills the
 * list through DealerInfoAdapter, and centres the camera with an azure store marker. Tapping a row
 * checks that property's type string and opens a browser for "url", the dialer for "phone" or a
 * send chooser for "email"; any other type does nothing.
 */
package nl.valneno.galvaro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import nl.valneno.galvaro.adapters.DealerInfoAdapter;
import nl.valneno.galvaro.models.Dealer;
import nl.valneno.galvaro.models.DealerInfo;

public class DealerFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private Dealer dealer;

	/**
	 * The dealer goes into the arguments Bundle under the key "Dealer", so it must be
	 * Serializable.
	 */
	public static DealerFragment newInstance(Dealer dealer) {
		DealerFragment fragment = new DealerFragment();
		Bundle args = new Bundle();
		args.putSerializable("Dealer", dealer);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dealer, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.dealer_listview);
		listView.setOnItemClickListener(this);
		Log.d("SP", "on create view");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("SP", "on view created");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SP", "on create");
	}

	/**
	 * This needs onCreateView to have run, because showInfo uses listView. The dealer is stored
	 * first so that onItemClick reads the same dealer whose properties fill the list.
	 */
	public void zoomToDealerAndShowInfo(Dealer dealer, GoogleMap map) {
		this.dealer = dealer;
		showInfo(dealer);
		zoomToDealer(dealer, map);
	}

	private void showInfo(Dealer dealer) {
		DealerInfoAdapter adapter = new DealerInfoAdapter(getActivity(), dealer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void zoomToDealer(Dealer dealer, GoogleMap map) {
		LatLng location = new LatLng(dealer.getLatitude(), dealer.getLongitude());
		map.getUiSettings().setZoomControlsEnabled(false);
		// The camera jumps straight to zoom level 10 without animation, with zoom buttons hidden.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 10));
		addStoreAnnotation(location, map);
	}

	public void addAnnotation(LatLng location, GoogleMap map) {
		map.addMarker(new MarkerOptions().position(location));
	}

	private void addStoreAnnotation(LatLng location, GoogleMap map) {
		if (map != null) {
			// The azure pin tells the store apart from the default-coloured addAnnotation marker.
			map.addMarker(new MarkerOptions()
					.position(location)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes dealer.getProperties(), so the adapter's rows must keep the
		// properties' order. The type checks match exact, case-sensitive strings.
		DealerInfo dealerinfo = dealer.getProperties().get(position);
		if (dealerinfo.getType().equals("url")) {
			openSite(dealerinfo);
		} else if (dealerinfo.getType().equals("phone")) {
			call(dealerinfo);
		} else if (dealerinfo.getType().equals("email")) {
			email(dealerinfo);
		}
	}

	private void openSite(DealerInfo dealerinfo) {
		try {
			String site = dealerinfo.getValue();
			// When no app can open the parsed link, startActivity throws and the catch shows a
			// short toast in place of a crash.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
			startActivity(myIntent);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Kan pagina niet openen",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void email(DealerInfo dealerinfo) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// EXTRA_EMAIL expects an array of recipients, here holding just the one address.
		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { dealerinfo.getValue() });
		startActivity(Intent.createChooser(sendIntent, "Kies email programma:"));
	}

	private void call(DealerInfo dealerinfo) {
		String phone = dealerinfo.getValue();
		try {
			// ACTION_DIAL only opens the dialer with the number filled in and never places the
			// call; if no dialer exists the error is only logged.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:" + phone));
			startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
			Log.e("Calling a Phone Number", "Call failed", ex);
		}
	}

}
