/*
 * Tests the dealer locator, the dealer detail page and the contact block against a local server
 * that serves the same two-dealer JSON. A postcode becomes coordinates through the Geocoding
 * shadow, which returns whatever list the test put in found, and a device location comes from the
 * shadowed LocationManager; either way the served path carries those coordinates as its query. Map
 * markers are read by reflection through the map fragment's view. Started activities are taken
 * from the shadow as intents and built by hand, since Robolectric only records them.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Locale;

import nl.valneno.galvaro.adapters.LocationAdapter;
import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.models.Dealer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Installs the Geocoding shadow for every test in this class, replacing Geocoder's lookup by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealersTest.Geocoding.class)
public class DealersTest {

    /** Robolectric 4.18's ShadowGeocoder leaves the blocking getFromLocationName(String, int) unshadowed at SDK 35. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, so a value set in one test stays for the next; each test that searches a
         * postcode sets it first.
         */
        static List<Address> found = List.of();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }
    }

    /**
     * Two dealers: Delft with a url, a phone and an email property in that order, Rotterdam with
     * none; %s becomes the server's root so the url points back at it. Distance is in metres, as
     * the list shows 15650 as 15.7 km.
     */
    private static final String DEALERS = "[{\"Latitude\":52.01,\"Longitude\":4.36,\"Name\":\"Bouwmarkt Delft\",\"Description\":\"Verkooppunt\",\"Distance\":1234,"
            + "\"Properties\":[{\"Key\":\"Website\",\"Value\":\"%s/delft\",\"Type\":\"url\"},{\"Key\":\"Telefoon\",\"Value\":\"0151234567\",\"Type\":\"phone\"},"
            + "{\"Key\":\"E-mail\",\"Value\":\"delft@example.nl\",\"Type\":\"email\"}]},"
            + "{\"Latitude\":51.92,\"Longitude\":4.48,\"Name\":\"Showroom Rotterdam\",\"Description\":\"Showroom\",\"Distance\":15650,\"Properties\":[]}]";

    @Rule
    public Backend backend = new Backend();

    /**
     * The block's Url has no query; the activity adds latitude and longitude to it, which is why
     * the served paths below carry them.
     */
    private DealersBlockActivity dealers() {
        return backend.open(DealersBlockActivity.class, "{\"Name\":\"Dealers\",\"Url\":\"%s/Dealers\",\"Type\":\"dealerlocator\"}");
    }

    /** The markers on the map stand-in of the fragment with id. */
    private static List<Marker> markers(FragmentActivity activity, int id) {
        // Goes through the fragment's view to its field map and then to that object's field
        // markers, so renaming either field breaks every marker count here.
        Object map = ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(id).getView(), "map");
        return ReflectionHelpers.getField(map, "markers");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postcodeListsNearestDealersWithKmAndCategoryFilterNarrowsThem() {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(52.0);
        address.setLongitude(4.35);
        Geocoding.found = List.of(address);
        // The dispatcher matches path and query exactly, so the coordinates must appear as 52.0
        // and 4.35; any other formatting gets 404.
        backend.serve("/Dealers?latitude=52.0&longitude=4.35", DEALERS);
        DealersBlockActivity a = dealers();
        ((TextView) a.findViewById(R.id.stores_postcode_text)).setText("2611 AB");
        a.findViewById(R.id.stores_postcode_zoek_btn).performClick();
        ListView list = a.findViewById(R.id.stores_listview);
        Backend.await(() -> list.getAdapter() != null);
        // Rows exist only once the list is laid out; populateItems makes them so getChildAt works.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Bouwmarkt Delft", text(list.getChildAt(0), R.id.dealer_title_textview));
        assertEquals("15.7 km", text(list.getChildAt(1), R.id.dealer_subtitle_textview));
        assertEquals(3, markers(a, R.id.map).size()); // the searched spot and both dealers

        RecyclerView filters = a.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The filter list is measured and laid out by hand so the RecyclerView binds its two rows,
        // one for each description, Verkooppunt and Showroom.
        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 100);
        assertEquals(2, filters.getChildCount());
        // The filter order is not fixed, so the Showroom row is found by its text.
        View showroom = text(filters.getChildAt(0), R.id.checkTextView).equals("Showroom") ? filters.getChildAt(0) : filters.getChildAt(1);
        showroom.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Showroom Rotterdam", ((Dealer) list.getAdapter().getItem(0)).getName());
        // Of the two markers left, the second is the remaining dealer's.
        assertEquals("Showroom Rotterdam", markers(a, R.id.map).get(1).getTitle());
        assertEquals(2, markers(a, R.id.map).size());
    }

    @Test
    public void unknownPostcodeToasts() {
        // An empty geocoder result must end in the toast below.
        Geocoding.found = List.of();
        DealersBlockActivity a = dealers();
        ((TextView) a.findViewById(R.id.stores_postcode_text)).setText("0000 XX");
        a.findViewById(R.id.stores_postcode_zoek_btn).performClick();
        Backend.await(() -> "Kon uw ingevoerde locatie niet vinden.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void grantedLocationSearchesNearItAndDealerRowsOpenBrowserDialerAndMail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.1);
        here.setLongitude(5.1);
        here.setTime(1000);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With coarse location granted and the network provider holding a last known fix, the
        // activity searches near 52.1, 5.1 without any postcode typed.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        backend.serve("/Dealers?latitude=52.1&longitude=5.1", DEALERS);
        DealersBlockActivity a = dealers();
        ListView list = a.findViewById(R.id.stores_listview);
        Backend.await(() -> list.getAdapter() != null);
        // The first request taken is that search, proving the coordinates came from the device
        // location and not from a geocoded postcode.
        assertEquals("/Dealers?latitude=52.1&longitude=5.1", backend.server.takeRequest().getPath());

        shadowOf(list).performItemClick(0);
        // The intent recorded by the shadow is used to build DealerActivity by hand.
        DealerActivity dealer = Robolectric.buildActivity(DealerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) dealer.getSupportFragmentManager().findFragmentById(R.id.dealer_fragment).getView();
        Backend.await(() -> rows.getAdapter() != null);
        assertEquals("Bouwmarkt Delft", dealer.getTitle().toString());
        assertEquals(2, markers(dealer, R.id.dealer_map).size()); // the dealer and the searched spot
        // Rows follow the properties' order: the url opens a view intent, the phone a dial intent,
        // the email a mail intent.
        shadowOf(rows).performItemClick(0);
        Intent site = shadowOf(dealer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(backend.base() + "/delft", site.getDataString());
        shadowOf(rows).performItemClick(1);
        Intent dial = shadowOf(dealer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0151234567", dial.getDataString());
        shadowOf(rows).performItemClick(2);
        // The email row starts an intent that wraps the mail intent under EXTRA_INTENT, as a
        // chooser does.
        Intent mail = shadowOf(dealer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"delft@example.nl"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void contactShowsAPagePerLocationAndTheSelectedOnesInfo() {
        // The contact block reads the same JSON: one title and one pager page per location.
        backend.serve("/Contact", DEALERS);
        ContactBlockActivity a = backend.open(ContactBlockActivity.class, "{\"Name\":\"Contact\",\"Url\":\"%s/Contact\",\"Type\":\"contact\"}");
        ViewPager pager = a.findViewById(R.id.contact_viewpager);
        Backend.await(() -> pager.getAdapter() != null);
        ViewGroup titles = a.findViewById(R.id.contact_titles);
        assertEquals(2, titles.getChildCount());
        assertEquals("Showroom Rotterdam", ((TextView) titles.getChildAt(1)).getText().toString());
        LocationAdapter pages = (LocationAdapter) pager.getAdapter();
        ListView info = (ListView) pages.getFragmentAtPosition(0).getView();
        // The first page lists Delft's three properties, and the map shows Delft's latitude.
        assertEquals(3, info.getAdapter().getCount());
        assertEquals(52.01, markers(a, R.id.contact_map).get(0).getPosition().latitude, 0);

        // Selecting Rotterdam shows its empty property page and leaves one marker, its own, on the
        // map.
        titles.getChildAt(1).performClick();
        assertEquals(0, ((ListView) pages.getFragmentAtPosition(1).getView()).getAdapter().getCount());
        assertEquals(1, markers(a, R.id.contact_map).size());
        assertEquals(51.92, markers(a, R.id.contact_map).get(0).getPosition().latitude, 0);

        // A map that is handed over after the locations arrived shows the selected one.
        SupportMapFragment mapFragment = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.contact_map);
        ((GoogleMap) ReflectionHelpers.getField(mapFragment.getView(), "map")).clear();
        // Handing the cleared map to the activity again makes it draw anew; idling runs the
        // callback, which must pick the selected location and not the first.
        mapFragment.getMapAsync(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.92, markers(a, R.id.contact_map).get(0).getPosition().latitude, 0);
    }
}
