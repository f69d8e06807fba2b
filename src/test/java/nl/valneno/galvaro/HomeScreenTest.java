/*
 * Robolectric tests of the home screen, run against the Backend rule, which serves canned JSON at
 * given paths and replaces each "%s" in a Url with its own base address. The launch helper serves
 * an "/App" answer, starts MainActivity, waits for the asynchronous download to fill the grid, and
 * makes the grid build its tiles. The tap helper clicks one tile and returns the intent that click
 * started. The tests read analytics events from the "FirebaseAnalytics" log tag and messages from
 * the latest toast or alert dialog, so several of them clear the log first.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import nl.valneno.galvaro.blocks.AppBlock;
import nl.valneno.galvaro.blocks.ContactBlock;
import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.blocks.NewsBlock;
import nl.valneno.galvaro.blocks.ProductSelectorBlock;
import nl.valneno.galvaro.forbo.ForboRekenToolBlockActivity;
import nl.valneno.galvaro.http.GalvaroBlockAdapter;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.AppSettings.BlockType;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * TYPES and SCREENS are parallel arrays: the block type at index i must open the activity at
     * the same index, so a new type needs its screen added at the same position.
     */
    private static final String[] TYPES = {"contact", "dealerlocator", "productselector", "productlist",
            "projectselector", "systemselector", "rss", "helpdesk", "rekentoolforbo", "favorites", "search"};
    private static final Class<?>[] SCREENS = {ContactBlockActivity.class, DealersBlockActivity.class,
            ProductSelectorBlockActivity.class, EntityListActivity.class, ProjectSelectorBlockActivity.class,
            SystemSelectorBlockActivity.class, NewsBlockActivity.class, HelpdeskBlockActivity.class,
            ForboRekenToolBlockActivity.class, FavoritesBlockActivity.class, SearchBlockActivity.class};

    @Rule
    public Backend backend = new Backend();

    /**
     * Resets the active app block held by the AppSettings singleton, so state left there by an
     * earlier test does not decide what this launch shows.
     */
    private nl.galvaro.vdbosch.MainActivity launch(String blocks) {
        AppSettings.getInstance().setActiveAppBlock(null);
        backend.serve("/App", "{\"Name\":\"Bouwcentrum\",\"ColorPrimary\":\"#123456\","
                + "\"Homepage\":\"https://bouwcentrum.example/\",\"Blocks\":[" + blocks + "]}");
        nl.galvaro.vdbosch.MainActivity activity = Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        // The block list arrives asynchronously, so the adapter is null until the download
        // finishes; populateItems then creates the child views that getChildAt reads.
        Backend.await(() -> grid.getAdapter() != null);
        shadowOf(grid).populateItems();
        return activity;
    }

    /**
     * The name doubles as the URL path: block("Nieuws", "rss", "") gives Url "%s/Nieuws". Extra is
     * pasted raw inside the object, so it must start with a comma, as in ",\"Pin\":\"1234\"". The
     * colour is always 00ff00.
     */
    private static String block(String name, String type, String extra) {
        return "{\"Name\":\"" + name + "\",\"Url\":\"%s/" + name + "\",\"Color\":\"00ff00\",\"Type\":\"" + type + "\"" + extra + "}";
    }

    /**
     * Uses the position as the item id too; returns null when the click starts no activity, as
     * with a block that first asks for a pin.
     */
    private static Intent tap(nl.galvaro.vdbosch.MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsServedTitleAndBlocksAndLogsTheAppOpen() {
        // Cleared first so the later count of "App_gestart" counts only this launch.
        ShadowLog.clear();
        nl.galvaro.vdbosch.MainActivity activity = launch(block("Producten", "productselector", ",\"ImageName\":\"Search\"")
                + ",{\"Name\":\"Nieuws\",\"Url\":\"%s/Nieuws\",\"Color\":\"ff0000\",\"Type\":\"rss\"}");
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals("Bouwcentrum", activity.getTitle().toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Nieuws", ((TextView) grid.getChildAt(1).findViewById(R.id.block_textview)).getText().toString());
        // "Search" names the drawable search; the news block falls back to its own image.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.block_imageview)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.block_imageview)).getDrawable());
        // A tile recycled for another block takes that block's colour.
        View recycled = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        // Layer 0 of the tile background is the gradient that carries the block colour.
        LayerDrawable tile = (LayerDrawable) recycled.findViewById(R.id.block_imageview).getBackground();
        assertEquals(Color.RED, ((GradientDrawable) tile.getDrawable(0)).getColor().getDefaultColor());
        assertNotNull(((AppBlock) activity.getBlock()).getLogoImage(activity));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.equals("App_gestart")).count());
    }

    @Test
    public void failedDownloadShowsItsToast() {
        // Same reset as in launch, so this start downloads "/App" and hits the failure.
        AppSettings.getInstance().setActiveAppBlock(null);
        backend.fail("/App");
        Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Bijwerken mislukt, probeer het later opnieuw", ShadowToast.getTextOfLatestToast());

        // An answer that is not the app's JSON fails the same way.
        backend.serve("/App", "<html>onderhoud</html>");
        Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
        // The first toast stays the latest until a new one appears, so waiting for a count of 2 is
        // what proves that the second start failed too.
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Bijwerken mislukt, probeer het later opnieuw", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingABlockOpensTheScreenOfItsTypeWithTheBlock() {
        StringBuilder blocks = new StringBuilder();
        // One block per type, with name equal to type, so each block's Url ends in its type name,
        // e.g. "%s/rss".
        for (String type : TYPES) blocks.append(blocks.length() > 0 ? "," : "").append(block(type, type, ""));
        ShadowLog.clear();
        nl.galvaro.vdbosch.MainActivity activity = launch(blocks.toString());
        for (int i = 0; i < TYPES.length; i++) {
            Intent intent = tap(activity, i);
            // TYPES[i] is the assertion message, so a failure names the type that opened the wrong
            // screen.
            assertEquals(TYPES[i], SCREENS[i].getName(), intent.getComponent().getClassName());
            GalvaroBlock sent = (GalvaroBlock) intent.getSerializableExtra(GalvaroBlockActivity.INTENT_BLOCK);
            assertEquals(backend.base() + "/" + TYPES[i], sent.getUrl());
        }
        // assertFalse on noneMatch means at least one event starts with "App_functie_gekozen_rss",
        // the choice of the rss block.
        assertFalse(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .noneMatch(l -> l.msg.startsWith("App_functie_gekozen_rss")));
    }

    @Test
    public void appBlockAsksForItsPinAndOpensANestedHomeScreen() {
        nl.galvaro.vdbosch.MainActivity activity = launch(block("Open", "app", ",\"ImageName\":\"search\"") + ","
                + block("Medewerkers", "app", ",\"ImageName\":\"search\",\"Pin\":\"1234\""));
        // The block without a Pin opens at once; its screen is the MainActivity of this package,
        // not the one launch starts.
        Intent open = tap(activity, 0);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // With a Pin nothing starts; the dialog's view is the EditText that takes the code.
        assertNull(tap(activity, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText pin = (EditText) shadowOf(dialog).getView();
        pin.setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("De pincode was fout", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each tap shows a new dialog, so the latest one is fetched again before the correct code
        // is entered.
        tap(activity, 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent nested = shadowOf(activity).getNextStartedActivity();
        AppBlock block = (AppBlock) nested.getSerializableExtra(GalvaroBlockActivity.INTENT_BLOCK);
        assertEquals("Medewerkers", block.getName());

        // The nested home screen downloads its own block and does not count as an app start.
        backend.serve("/Medewerkers", "{\"Name\":\"Medewerkers\",\"Blocks\":[" + block("Nieuws", "rss", "") + "]}");
        ShadowLog.clear();
        // Built from the nested intent so the block comes from its extras; because the log was
        // cleared just before, the final noneMatch shows the nested screen logs no app start.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, nested).setup().get();
        GridView grid = second.findViewById(R.id.gridview);
        Backend.await(() -> grid.getAdapter() != null);
        assertEquals("Medewerkers", second.getTitle().toString());
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.equals("App_gestart")));
    }

    @Test
    public void logoOpensTheCompanyHomepage() {
        nl.galvaro.vdbosch.MainActivity activity = launch(block("Nieuws", "rss", ""));
        // The logo opens the served Homepage with ACTION_VIEW.
        activity.findViewById(R.id.main_logo_imageview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://bouwcentrum.example/", intent.getDataString());
    }

    @Test
    public void blockTypesAndColoursFollowTheirNames() {
        // The name lookup ignores case ("RSS", "ProductList"), and an unknown name such as
        // "webshop" maps to Unknown.
        assertEquals(BlockType.News, AppSettings.getBlockTypeForName("RSS"));
        assertEquals(BlockType.ForboRekentool, AppSettings.getBlockTypeForName("rekentoolforbo"));
        assertEquals(BlockType.ProductList, AppSettings.getBlockTypeForName("ProductList"));
        assertEquals(BlockType.Unknown, AppSettings.getBlockTypeForName("webshop"));

        // The adapter maps names to block classes: "productlist" shares ProductSelectorBlock, and
        // an unknown name falls back to the base GalvaroBlock.
        GalvaroBlockAdapter adapter = new GalvaroBlockAdapter();
        assertEquals(ProductSelectorBlock.class, adapter.getBlockTypeForName("productlist"));
        assertEquals(NewsBlock.class, adapter.getBlockTypeForName("Rss"));
        assertEquals(GalvaroBlock.class, adapter.getBlockTypeForName("webshop"));

        // Parsed with the client's own Gson so the custom mapping runs: "Contact" in any case
        // becomes a ContactBlock, a colour is read with or without "#", and a block without Color
        // gets black.
        AppBlock app = GalvaroClient.INSTANCE.gson().fromJson("{\"Blocks\":["
                + "{\"Type\":\"Contact\",\"Color\":\"ff0000\"},{\"Type\":\"contact\",\"Color\":\"#00ff00\"},"
                + "{\"Type\":\"contact\"}]}", AppBlock.class);
        assertTrue(app.getBlocks().get(0) instanceof ContactBlock);
        assertEquals(Color.RED, app.getBlocks().get(0).getColor());
        assertEquals(Color.GREEN, app.getBlocks().get(1).getColor());
        assertEquals(Color.BLACK, app.getBlocks().get(2).getColor());
        // None of the parsed blocks is a favorites block, and the flag stays false.
        assertFalse(app.isHasFavorites());
    }
}
