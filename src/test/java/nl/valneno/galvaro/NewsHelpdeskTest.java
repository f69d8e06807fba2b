/*
 * Robolectric tests of the news and helpdesk screens against the Backend rule, whose open method
 * starts a block activity from block JSON. The news test follows a tapped item into a web view and
 * checks how Back walks its history. The helpdesk tests wait until the helpdesk data is loaded.
 * They then attach pictures by answering the add-photo chooser with a temporary file, and check
 * the mail intent, the dial intent, the empty-description toast and the deletion of a picture.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.blocks.HelpdeskBlock;
import nl.valneno.galvaro.http.GalvaroClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsHelpdeskTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void newsItemOpensItsLinkAndBackWalksTheWebHistory() {
        // Only the second item carries PublishedAt, and its link n2 is the one the test follows.
        backend.serve("/News", "{\"Items\":[{\"Title\":\"Nieuw product\",\"Description\":\"Nu leverbaar\",\"Link\":\"%s/n1\"},"
                + "{\"Title\":\"Beurs\",\"Description\":\"Kom langs\",\"Link\":\"%s/n2\",\"PublishedAt\":\"2024-03-01\"}]}");
        NewsBlockActivity news = backend.open(NewsBlockActivity.class, "{\"Name\":\"Nieuws\",\"Url\":\"%s/News\",\"Type\":\"rss\"}");
        ListView list = news.findViewById(R.id.news_listview);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("Kom langs", ((TextView) list.getChildAt(1).findViewById(R.id.newslist_description_textview)).getText().toString());

        // Row 1 is "Beurs"; the item screen is built from the intent the list started, so its
        // title and URL come from that item.
        shadowOf(list).performItemClick(1);
        NewsItemActivity item = Robolectric.buildActivity(NewsItemActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        WebView web = item.findViewById(R.id.newsitem_webview);
        assertEquals("Beurs", item.getTitle().toString());
        assertEquals(backend.base() + "/n2", shadowOf(web).getLastLoadedUrl());

        // a followed link stays in the web view; Back first returns to the item, then leaves
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.base() + "/meer"));
        assertEquals(backend.base() + "/meer", shadowOf(web).getLastLoadedUrl());
        // With two entries the first Back can call goBack, so the count is 1 and the screen stays
        // open. After that the second press finds no earlier page, the count stays 1 and the
        // activity finishes.
        shadowOf(web).pushEntryToHistory(backend.base() + "/n2"); // the pages the engine would have shown
        shadowOf(web).pushEntryToHistory(backend.base() + "/meer");
        item.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(item.isFinishing());
        item.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(item.isFinishing());
    }

    /**
     * Waits until the block holds its downloaded helpdesk data, so the mail address and phone
     * number are known before any button is pressed.
     */
    private HelpdeskBlockActivity helpdesk() {
        backend.serve("/Helpdesk", "{\"Email\":\"klus@example.nl\",\"Phone\":\"0101234567\"}");
        HelpdeskBlockActivity a = backend.open(HelpdeskBlockActivity.class, "{\"Name\":\"Helpdesk\",\"Url\":\"%s/Helpdesk\",\"Type\":\"helpdesk\"}");
        Backend.await(() -> ((HelpdeskBlock) a.getBlock()).getHelpdesk() != null);
        return a;
    }

    /** Taps "Foto toevoegen" and answers its chooser with a 140x100 PNG picked from the gallery. */
    private Uri pickPicture(HelpdeskBlockActivity a) throws Exception {
        return pickPicture(a, true);
    }

    /** As pickPicture(a), with a file that holds text instead of a picture when isPicture is false. */
    private Uri pickPicture(HelpdeskBlockActivity a, boolean isPicture) throws Exception {
        ((ViewGroup) a.findViewById(R.id.helpdesk_send_btn).getParent()).getChildAt(2).performClick();
        // The screen starts a chooser for a result, and the chooser wraps the ACTION_GET_CONTENT
        // request.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File png = File.createTempFile("klus", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 in PNG writes the full 140x100 picture; the other branch writes plain
            // text bytes.
            if (isPicture) Bitmap.createBitmap(140, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            else out.write("geen foto".getBytes());
        }
        Uri uri = Uri.fromFile(png);
        // Feeds the file URI back as the chooser's result, as a gallery would.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    @Test
    public void questionIsMailedWithPicturesAndCallDialsTheHelpdesk() throws Exception {
        HelpdeskBlockActivity a = helpdesk();
        Uri uri = pickPicture(a);
        ListView pictures = a.findViewById(R.id.picture_list);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The thumbnail of the 140x100 picture is scaled to a height of 50.
        assertEquals(50, ((Bitmap) pictures.getAdapter().getItem(0)).getHeight());

        ((EditText) a.findViewById(R.id.helpdesk_description_input)).setText("Lekkage dak");
        a.findViewById(R.id.helpdesk_send_btn).performClick();
        // Sending starts a chooser; the mail itself is its EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"klus@example.nl"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Lekkage dak", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of(uri), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.helpdesk_call_btn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from the Phone field of the served JSON, behind "tel:".
        assertEquals("tel:0101234567", dial.getDataString());
    }

    @Test
    public void emptyDescriptionOnlyToastsAndDeletingThePictureHidesTheList() throws Exception {
        HelpdeskBlockActivity a = helpdesk();
        // With no description, only the toast appears and no mail is started.
        a.findViewById(R.id.helpdesk_send_btn).performClick();
        assertEquals("Geef aub een omschrijving van uw klus", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A file that is no picture gets no thumbnail but stays attached, as a device decodes it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri text = pickPicture(a, false);
        ListView pictures = a.findViewById(R.id.picture_list);
        assertEquals(View.GONE, pictures.getVisibility());
        // The real picture adds the one thumbnail row that the context menu then deletes.
        pickPicture(a);
        shadowOf(pictures).populateItems();
        // Item 0 of the row's context menu deletes the picture; once no rows remain the list is
        // hidden again.
        pictures.showContextMenuForChild(pictures.getChildAt(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, pictures.getAdapter().getCount());
        assertEquals(View.GONE, pictures.getVisibility());

        // The deleted picture is not mailed.
        ((EditText) a.findViewById(R.id.helpdesk_description_input)).setText("Lekkage dak");
        a.findViewById(R.id.helpdesk_send_btn).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the text file's URI remains, so deleting the thumbnail also removed the picture's
        // attachment while the file without a thumbnail stayed attached.
        assertEquals(List.of(text), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
