/*
 * Robolectric tests of the product, project and system selectors and the product list, driven from
 * the home screen through tapBlock and open. Selector answers come from products or selector, and
 * awaitButton waits until the toolbar button shows the expected label. The label's format depends
 * on whether the count exceeds the served maximum: within it the label starts with "Toon", above
 * it only the count is shown. The selection of a value travels through ValuesActivity and back as
 * an activity result.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import nl.valneno.galvaro.models.Entity;

@RunWith(RobolectricTestRunner.class)
public class SelectorTest {

    @Rule
    public Backend backend = new Backend();

    /** A product selector answer with the given count, max 50, and one product. */
    static String products(int count) {
        return "{\"ResetUrl\":\"%s/Reset\",\"Conditions\":[{\"Name\":\"Kleur\",\"Values\":["
                + "{\"DisplayName\":\"Rood\",\"Selected\":true,\"Url\":\"%s/P?k=rood\"},"
                + "{\"DisplayName\":\"Blauw\",\"Url\":\"%s/P?k=blauw\"},"
                + "{\"DisplayName\":\"Groen\",\"Selected\":true,\"Url\":\"%s/P?k=groen\"}]},"
                + "{\"Name\":\"Maat\",\"Values\":[{\"DisplayName\":\"L\",\"Selected\":true,\"Url\":\"%s/P\"}]},"
                + "{\"Name\":\"Vorm\",\"Values\":[{\"DisplayName\":\"Rond\",\"Url\":\"%s/P\"}]}],"
                + "\"ProductCount\":" + count + ",\"ProductCountMax\":50,"
                + "\"Products\":[{\"Name\":\"Deur\",\"Description\":\"Eiken\",\"Url\":\"%s/Deur\"}]}";
    }

    /** Launches the app with these blocks, taps block i and opens the screen it starts. */
    static <T extends Activity> T tapBlock(String blocks, int i, Class<T> screen, Backend backend) {
        backend.serve("/App", "{\"Name\":\"Bouw\",\"Blocks\":[" + blocks + "]}");
        MainActivity main = Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
        GridView grid = main.findViewById(R.id.gridview);
        Backend.await(() -> grid.getAdapter() != null);
        grid.performItemClick(null, i, i);
        return open(main, screen);
    }

    /**
     * Takes the intent the given screen started, checks its target class and builds that activity
     * from it.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Counts arrive asynchronously, so the label is polled until it matches exactly.
     */
    static Button awaitButton(Activity a, String label) {
        Button button = a.findViewById(R.id.entityselector_toolbar_button);
        Backend.await(() -> label.equals(button.getText().toString()));
        return button;
    }

    /**
     * Matches on a substring, so "Blauw_Kleur" is found inside a longer event name.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void selectorShowsConditionsAndNarrowsByPickedValueOrReset() {
        // serve returns the backend, which lets answers be chained; each path gets its own count.
        backend.serve("/P", products(2)).serve("/P?k=blauw", products(1)).serve("/Reset", products(7));
        ProductSelectorBlockActivity selector = tapBlock(
                "{\"Name\":\"Producten\",\"Url\":\"%s/P\",\"Type\":\"productselector\"}", 0,
                ProductSelectorBlockActivity.class, backend);
        // A count of 2 reads "Toon 2 producten", and below a count of 1 reads "Toon 1 product", in
        // the singular.
        awaitButton(selector, "Toon 2 producten");
        ListView conditions = selector.findViewById(R.id.entityselector_listview);
        shadowOf(conditions).populateItems();
        View kleur = conditions.getChildAt(0), maat = conditions.getChildAt(1), vorm = conditions.getChildAt(2);
        assertEquals("Kleur", ((TextView) kleur.findViewById(R.id.condition_name_textview)).getText().toString());
        // The selected values are joined by a newline: Rood, then Groen, with Blauw skipped.
        assertEquals("Rood\nGroen", ((TextView) kleur.findViewById(R.id.condition_value_textview)).getText().toString());
        // Kleur, with three values, shows "3", while Maat, with its one value, shows an empty
        // count.
        assertEquals("3", ((TextView) kleur.findViewById(R.id.condition_value_count_textview)).getText().toString());
        assertEquals("", ((TextView) maat.findViewById(R.id.condition_value_count_textview)).getText().toString());
        // Vorm has no selected value, so its value text is hidden.
        assertEquals(View.GONE, vorm.findViewById(R.id.condition_value_textview).getVisibility());

        // Tapping a condition starts ValuesActivity for a result.
        shadowOf(conditions).performItemClick(0);
        Intent request = shadowOf(selector).getNextStartedActivityForResult().intent;
        ValuesActivity values = Robolectric.buildActivity(ValuesActivity.class, request).setup().get();
        ListView valueList = values.findViewById(R.id.values_listview);
        shadowOf(valueList).populateItems();
        // The delete icon shows on the selected Rood and is hidden on the unselected Blauw.
        assertEquals(View.VISIBLE, valueList.getChildAt(0).findViewById(R.id.value_delete_imageview).getVisibility());
        assertEquals(View.GONE, valueList.getChildAt(1).findViewById(R.id.value_delete_imageview).getVisibility());
        shadowOf(valueList).performItemClick(1);
        assertTrue(logged("Blauw_Kleur"));
        // Handing the values screen's result back makes the selector load "/P?k=blauw", whose
        // count of 1 the next label shows.
        shadowOf(selector).receiveResult(request, shadowOf(values).getResultCode(), shadowOf(values).getResultIntent());
        awaitButton(selector, "Toon 1 product");

        // Reset loads the ResetUrl "/Reset", which serves a count of 7.
        shadowOf(selector).clickMenuItem(R.id.selector_reset);
        awaitButton(selector, "Toon 7 producten");
    }

    @Test
    public void aboveMaximumOnlyCountsAndWithinItOpensTheListWhoseEntityOpensItsPage() {
        // 51 is above ProductCountMax 50, so the label has no "Toon", the arrow is hidden, and a
        // tap only toasts and starts nothing.
        backend.serve("/P", products(51));
        ProductSelectorBlockActivity selector = tapBlock(
                "{\"Name\":\"Producten\",\"Url\":\"%s/P\",\"Type\":\"productselector\"}", 0,
                ProductSelectorBlockActivity.class, backend);
        awaitButton(selector, "51 producten").performClick();
        assertEquals(View.GONE, selector.findViewById(R.id.arrow_right).getVisibility());
        assertEquals("Teveel resultaten - verfijn uw zoekopdracht", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selector).getNextStartedActivity());

        // 50 equals the maximum and still counts as within it, so the label reads "Toon 50
        // producten" and a tap opens the list.
        backend.serve("/Reset", products(50));
        shadowOf(selector).clickMenuItem(R.id.selector_reset);
        awaitButton(selector, "Toon 50 producten").performClick();
        assertEquals(View.VISIBLE, selector.findViewById(R.id.arrow_right).getVisibility());
        EntityListActivity list = open(selector, EntityListActivity.class);
        assertTrue(logged("Filter_resultaat"));
        shadowOf(list.getListView()).performItemClick(0);
        assertTrue(logged("Keuze_na_selector_Deur"));
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Deur", ((Entity) page.getSerializableExtra(EntityActivity.INTENT_ENTITY)).getName());
    }

    @Test
    public void productListBlockDownloadsAndListsItsEntities() {
        backend.serve("/L", products(1));
        EntityListActivity list = tapBlock("{\"Name\":\"Lijst\",\"Url\":\"%s/L\",\"Type\":\"productlist\"}", 0,
                EntityListActivity.class, backend);
        Backend.await(() -> list.getListView().getAdapter() != null);
        shadowOf(list.getListView()).populateItems();
        View row = list.getListView().getChildAt(0);
        assertEquals("Deur", ((TextView) row.findViewById(R.id.entitylist_name_textview)).getText().toString());
        assertEquals("Eiken", ((TextView) row.findViewById(R.id.entitylist_description_textview)).getText().toString());
    }

    /**
     * Every key is built from kind: "Project" gives ProjectCount, ProjectCountMax (always 10) and
     * Projects.
     */
    static String selector(String kind, int count) {
        return "{\"ResetUrl\":\"%s/R\",\"Conditions\":[],\"" + kind + "Count\":" + count
                + ",\"" + kind + "CountMax\":10,\"" + kind + "s\":[]}";
    }

    @Test
    public void projectAndSystemSelectorsReadTheirOwnKeysAndLabels() {
        backend.serve("/Pr", selector("Project", 1)).serve("/Sy", selector("System", 11));
        String blocks = "{\"Name\":\"Projecten\",\"Url\":\"%s/Pr\",\"Type\":\"projectselector\"},"
                + "{\"Name\":\"Systemen\",\"Url\":\"%s/Sy\",\"Type\":\"systemselector\"}";
        // Project 1 is within its maximum of 10, giving "Toon 1 project"; System 11 is above it,
        // giving "11 systemen" without "Toon".
        awaitButton(tapBlock(blocks, 0, ProjectSelectorBlockActivity.class, backend), "Toon 1 project");
        awaitButton(tapBlock(blocks, 1, SystemSelectorBlockActivity.class, backend), "11 systemen");
    }
}
