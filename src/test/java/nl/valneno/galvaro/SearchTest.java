/*
 * Tests the search screen: it builds the search block through EntityPageTest.useApp, serves two
 * results for one query, submits that query, waits for both rows, then taps the second and checks
 * that EntityActivity opens with that entity.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.valneno.galvaro.models.Entity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void submittedQueryListsResultsAndTapOpensEntityPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBlockActivity.class)
                .putExtra(GalvaroBlockActivity.INTENT_BLOCK, EntityPageTest.useApp(backend,
                        "{\"Name\":\"Zoeken\",\"Url\":\"%s/Search\",\"Type\":\"search\"}").getBlocks().get(0));
        // The path holds the query URL-encoded, "houten deur" becoming qry=houten%20deur, so the
        // answer is served only if the screen encodes the space this way.
        backend.serve("/Search?qry=houten%20deur", "[{\"Name\":\"Deur\",\"Description\":\"Eiken\",\"CallName\":\"deur\","
                + "\"Url\":\"%s/Deur\"},{\"Name\":\"Kozijn\",\"CallName\":\"kozijn\",\"Url\":\"%s/Kozijn\"}]");
        SearchBlockActivity activity = Robolectric.buildActivity(SearchBlockActivity.class, intent).setup().get();
        ((SearchView) activity.findViewById(R.id.searchview)).setQuery("houten deur", true);
        ListView list = activity.findViewById(R.id.search_listview);
        // Results arrive asynchronously, so the wait is on the row count and not on the adapter
        // alone.
        Backend.await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertEquals("Kozijn", ((TextView) list.getChildAt(1).findViewById(R.id.entitylist_name_textview)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), opened.getComponent().getClassName());
        Entity entity = (Entity) opened.getSerializableExtra(EntityActivity.INTENT_ENTITY);
        assertEquals(backend.base() + "/Kozijn", entity.getUrl());
    }
}
