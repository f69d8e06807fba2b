/*
 * Tests the entity page: its pager of web pages, back navigation, favorites and the product menu.
 * useApp makes an app block active with the given blocks, and entityPage builds the activity for
 * entity Deur, whose Url answers with four views. webView waits until a page's fragment has both a
 * view and a recorded loadDataWithBaseURL call. Each page's HTML comes from its own Url, so
 * serveViews answers only info and specs and leaves docs and faq to 404.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import nl.valneno.galvaro.adapters.EntityContentAdapter;
import nl.valneno.galvaro.blocks.AppBlock;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.models.Entity;
import nl.valneno.galvaro.models.Product;
import nl.valneno.galvaro.utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class EntityPageTest {

    @Rule
    public Backend backend = new Backend();

    /** Makes the app block active as MainActivity does after its download. */
    static AppBlock useApp(Backend backend, String blocks) {
        AppBlock app = new AppBlock();
        app.initialize(RuntimeEnvironment.getApplication());
        // The blocks are placed inside an app JSON and read with the app's Gson; %s in them
        // becomes the server root.
        app.update(GalvaroClient.INSTANCE.gson().fromJson(("{\"Name\":\"Bouwcentrum\",\"Blocks\":[" + blocks + "]}")
                .replace("%s", backend.base()), AppBlock.class));
        AppSettings.getInstance().setActiveAppBlock(app);
        return app;
    }

    /** The page of entity Deur, read as type (Entity, or Product for the calculator's menu item). */
    private ActivityController<EntityActivity> entityPage(Class<? extends Entity> type) {
        Entity entity = GalvaroClient.INSTANCE.gson().fromJson(
                "{\"Name\":\"Deur\",\"CallName\":\"deur\",\"Url\":\"" + backend.base() + "/Deur\"}", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntityActivity.class)
                .putExtra(EntityActivity.INTENT_ENTITY, entity);
        // Returned unstarted so a test can stop after create() and drive the remaining lifecycle
        // itself.
        return Robolectric.buildActivity(EntityActivity.class, intent);
    }

    private EntityActivity openEntity() {
        return entityPage(Entity.class).setup().get();
    }

    private static WebView webView(EntityActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.entity_viewpager);
        Backend.await(() -> pager.getAdapter() != null);
        WebViewFragment fragment = ((EntityContentAdapter) pager.getAdapter()).getFragmentAtPosition(position);
        Backend.await(() -> fragment.getView() != null
                && shadowOf((WebView) fragment.getView()).getLastLoadDataWithBaseURL() != null);
        return (WebView) fragment.getView();
    }

    private static ShadowWebView page(EntityActivity activity, int position) {
        return shadowOf(webView(activity, position));
    }

    private void serveViews() {
        backend.serve("/Deur", "{\"Views\":[{\"Name\":\"Info\",\"Url\":\"%s/info\"},"
                + "{\"Name\":\"Specs\",\"Url\":\"%s/specs\",\"Selected\":true},{\"Name\":\"Docs\",\"Url\":\"%s/docs\"},{\"Name\":\"Faq\",\"Url\":\"%s/faq\"}]}");
        backend.serve("/info", "<p>info</p>").serve("/specs", "<p>specs</p>");
    }

    @Test
    public void entityPageStartsAtSelectedViewAndLoadsItsHtml() {
        useApp(backend, "");
        serveViews();
        // Only create() runs here, so the downloads begin before the activity is started.
        ActivityController<EntityActivity> controller = entityPage(Entity.class).create();
        // The selected page's HTML arrives before the pager has made that page's view.
        Backend.await(() -> ShadowLog.getLogsForTag("UP").stream().anyMatch(l -> "done".equals(l.msg)));
        // The HTML has already arrived when the page's fragment gets its view, so onCreateView
        // finds loadWhenCreated set and loads it there.
        EntityActivity activity = controller.start().resume().visible().get();
        ShadowWebView specs = page(activity, 1);
        assertEquals("<p>specs</p>", specs.getLastLoadDataWithBaseURL().data);
        // The page's web view works in the activity, so its dialogs and theme are the activity's.
        assertSame(activity, webView(activity, 1).getContext());
        // The page's own Url is the base URL, so relative links in its HTML resolve against it.
        assertEquals(backend.base() + "/specs", specs.getLastLoadDataWithBaseURL().baseUrl);
        ViewPager pager = activity.findViewById(R.id.entity_viewpager);
        assertEquals(1, pager.getCurrentItem());
        android.view.ViewGroup titles = activity.findViewById(R.id.titles);
        // One title per view, in the order the views were served.
        assertEquals(4, titles.getChildCount());
        assertEquals("Docs", ((TextView) titles.getChildAt(2)).getText().toString());
        // The visit is logged as an analytics event naming the entity, and the selected template
        // as Specs_Deur.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("Bekeken_entiteit") && l.msg.contains("Entiteit=Deur")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("Template_bekeken") && l.msg.contains("Specs_Deur")));

        // Swiping to another page loads that page's own HTML.
        pager.setCurrentItem(0);
        // Page 0 loads its own HTML from /info, not the selected page's.
        assertEquals("<p>info</p>", page(activity, 0).getLastLoadDataWithBaseURL().data);
        // Without a Favorites block the menu is not shown.
        assertFalse(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void backReturnsToPageHtmlThenLeaves() {
        useApp(backend, "");
        serveViews();
        EntityActivity activity = openEntity();
        WebView view = webView(activity, 1);
        ShadowWebView specs = shadowOf(view);
        // Kept to show below that back produced a new load and did not leave the old one in place.
        Object first = specs.getLastLoadDataWithBaseURL();
        // A device's history: the page, then a link followed in it.
        specs.pushEntryToHistory(backend.base() + "/specs");
        specs.pushEntryToHistory(backend.base() + "/link");
        // Two history entries make canGoBack true, so back reloads the page's own HTML instead of
        // finishing.
        activity.onBackPressed();
        assertNotSame(first, specs.getLastLoadDataWithBaseURL());
        assertEquals("<p>specs</p>", specs.getLastLoadDataWithBaseURL().data);
        assertFalse(activity.isFinishing());
        // The device adds the reloaded page as an entry too, then reports it finished.
        specs.pushEntryToHistory(backend.base() + "/specs");
        // The own-HTML load finishing clears the history, so canGoBack turns false and the next
        // back leaves the activity.
        specs.getWebViewClient().onPageFinished(view, backend.base() + "/specs");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedPageShowsItsHtmlAgainAfterItsViewWasDropped() {
        useApp(backend, "");
        serveViews();
        EntityActivity activity = openEntity();
        WebView specs = webView(activity, 1);
        // Marks the load finished, so the test covers a page that had finished loading before its
        // view went.
        shadowOf(specs).getWebViewClient().onPageFinished(specs, null);
        ViewPager pager = activity.findViewById(R.id.entity_viewpager);
        // Jumping to index 3 moves page 1 outside the pager's default reach of one page on either
        // side, so its view is dropped; coming back makes a new view that must load the HTML
        // again.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false);
        assertEquals("<p>specs</p>", page(activity, 1).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void failedPageDownloadShowsToast() {
        useApp(backend, "");
        serveViews();
        // A 500 for the selected page's HTML must end in a toast that names the page.
        backend.fail("/specs");
        openEntity();
        Backend.await(() -> "Laden van pagina Specs is mislukt".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favoritesAddedFromPageAreListedAndRemoved() {
        AppBlock app = useApp(backend, "{\"Name\":\"Favorieten\",\"Type\":\"favorites\"}");
        EntityActivity entityPage = openEntity();
        RoboMenu menu = new RoboMenu(entityPage);
        // With a Favorieten block present the menu is shown; clicking its item stores the entity
        // as a favorite and the icon turns to bookmarked.
        assertTrue(entityPage.onCreateOptionsMenu(menu));
        shadowOf(entityPage).clickMenuItem(R.id.entity_favorites);
        entityPage.onPrepareOptionsMenu(menu);
        assertEquals(R.drawable.bookmarked, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        // Opens the favorites block, the only block of this app, as MainActivity would.
        Intent intent = new Intent(entityPage, FavoritesBlockActivity.class)
                .putExtra(GalvaroBlockActivity.INTENT_BLOCK, app.getBlocks().get(0));
        ActivityController<FavoritesBlockActivity> favorites =
                Robolectric.buildActivity(FavoritesBlockActivity.class, intent).setup();
        ListView list = favorites.get().findViewById(R.id.entitylist_listview);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(favorites.get()).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Deur", ((Entity) opened.getSerializableExtra(EntityActivity.INTENT_ENTITY)).getName());

        // The first item of the row's context menu removes the favorite; with none left the list
        // has no adapter.
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(list.getAdapter());
        // Resuming reloads the favorites and, with none, shows the empty-list toast.
        favorites.pause().resume();
        assertEquals("U heeft nog geen favorieten opgeslagen", ShadowToast.getTextOfLatestToast());
        // The page reads the favorites afresh, so its icon goes back to bookmark.
        entityPage.onPrepareOptionsMenu(menu);
        assertEquals(R.drawable.bookmark, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void productMenuStaysWhenTheProductHasNoCalculatorFields() {
        useApp(backend, "{\"Name\":\"Favorieten\",\"Type\":\"favorites\"}");
        backend.serve("/RekenToolForbo/deur", "{\"ProductName\":\"Deur\"}");
        // The entity is read as Product, so the page asks for the calculator path ending in deur;
        // the answer has no Fields.
        EntityActivity page = entityPage(Product.class).setup().get();
        RoboMenu menu = new RoboMenu(page);
        assertTrue(page.onCreateOptionsMenu(menu));
        page.onPrepareOptionsMenu(menu);
        // Waits for the app's UP log of the calculator response before checking the menu.
        Backend.await(() -> ShadowLog.getLogsForTag("UP").stream().anyMatch(l -> l.msg.startsWith("response: ")));
        // The second menu item stays hidden for a product whose calculator has no fields.
        assertFalse(menu.getItem(1).isVisible());
    }
}
