/*
 * Shows a contact block's locations as swipeable pages under one shared map. Setup asks for the
 * map asynchronously and, at the same time, downloads the block's details; only a successful
 * download builds the pager and its title strip, coloured from the active app block. The map and
 * the pager can become ready in either order, so onMapReady and setupViewPager both call
 * loadPageContentForPosition, and only the one that finds the map set does any drawing. Each page
 * selection clears the map and has that page's DealerFragment zoom to the matching dealer and fill
 * its info.
 */
package nl.valneno.galvaro;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.viewpagerindicator.TitlePageIndicator;

import nl.valneno.galvaro.adapters.LocationAdapter;
import nl.valneno.galvaro.blocks.ContactBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.Dealer;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.GalvaroFragmentActivity;

public class ContactBlockActivity extends GalvaroFragmentActivity implements
		OnMapReadyCallback {

	private GoogleMap map;
	private ContactBlock block;
	private LocationAdapter adapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		setup();
	}

	/**
	 * The block comes from the intent extra under GalvaroBlockActivity.INTENT_BLOCK and must be
	 * present, since its name is read at once for the title.
	 */
	private void setup() {

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contact_map);
		mapFragment.getMapAsync(this);

		block = (ContactBlock) this.getIntent().getSerializableExtra(
				GalvaroBlockActivity.INTENT_BLOCK);
		setTitle(block.getName());

		// The pager is created only from this success callback, so viewPager stays null until
		// then, which is what onMapReady checks.
		block.downloadDetailsWithResponseListener(new ResponseListener() {

			@Override
			public void success(Object object) {
				setupViewPager();
			}

			@Override
			public void failed(GalvaroError error) {

			}
		}, this);
	}

	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.contact_viewpager);
		adapter = new LocationAdapter(getSupportFragmentManager(), this, block);
		viewPager.setAdapter(adapter);

		TitlePageIndicator titles = (TitlePageIndicator) findViewById(R.id.contact_titles);
		titles.setTextColor(AppSettings.getInstance()
				.getActiveAppBlock(this).getSecundaryTextColor());
		titles.setBackgroundColor(AppSettings.getInstance()
				.getActiveAppBlock(this).getSecundaryColor());
		titles.setFooterColor(AppSettings.getInstance()
				.getActiveAppBlock(this).getPrimaryColor());
		titles.setViewPager(viewPager);
		// Page changes are observed through the indicator, which was bound to the pager just
		// above.
		titles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				loadPageContentForPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Selecting a page only reports later changes, so the first page is loaded by hand here.
		loadPageContentForPosition(0);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// The locations may have arrived first; their selected page is then loaded now.
		if (viewPager != null) {
			loadPageContentForPosition(viewPager.getCurrentItem());
		}
	}

	protected void loadPageContentForPosition(int position) {
		// The map arrives asynchronously; until onMapReady stores it this does nothing, and
		// onMapReady then loads the selected page.
		if (map != null) {
			map.clear();
			// The same position indexes both the block's locations and the adapter's fragments, so
			// both must follow one order; with no fragment at that position the map is simply left
			// cleared.
			Dealer dealer = block.getLocations().get(position);
			DealerFragment fragment = adapter.getFragmentAtPosition(position);
			if (fragment != null) {
				fragment.zoomToDealerAndShowInfo(dealer, map);
			}
		}
	}
}
