package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void launchShowsServedTitleAndBlocks() {
        backend.serve("/App", "{\"Name\":\"Bouwcentrum\",\"ColorPrimary\":\"#123456\",\"Blocks\":["
                + "{\"Name\":\"Producten\",\"Url\":\"%s/ProductSelector\",\"Color\":\"00ff00\",\"Type\":\"productselector\"},"
                + "{\"Name\":\"Nieuws\",\"Url\":\"%s/News\",\"Color\":\"#ff0000\",\"Type\":\"rss\"}]}");
        nl.galvaro.vdbosch.MainActivity activity = Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        Backend.await(() -> grid.getAdapter() != null);
        assertEquals("Bouwcentrum", activity.getTitle().toString());
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        assertEquals("Nieuws", ((TextView) grid.getChildAt(1).findViewById(R.id.block_textview)).getText().toString());
        assertNotNull(((android.widget.ImageView) grid.getChildAt(1).findViewById(R.id.block_imageview)).getDrawable());
    }
}
