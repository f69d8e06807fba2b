/*
 * Checks the calculator screen against a local HTTP server: a product list row opens it, the
 * served fields become input rows, and Bereken posts them as a form and shows the answer.
 * startCalculator makes an app block active and builds the activity for product Vloer, which
 * downloads its calculator at once. openCalculator serves that download first and waits for the
 * built inputs. The server's requests are taken in the order they came, so tests consume the
 * calculator download with takeRequest before inspecting a POST.
 */
package nl.valneno.galvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nl.valneno.galvaro.blocks.AppBlock;
import nl.valneno.galvaro.forbo.CalculatorActivity;
import nl.valneno.galvaro.forbo.ForboRekenToolBlockActivity;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.models.Product;
import nl.valneno.galvaro.utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * A new Backend for each test, so answers served in one test never reach another; paths left
     * unserved get 404.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void forboBlockListsProductsAndTapOpensCalculator() {
        backend.serve("/F", SelectorTest.products(1));
        ForboRekenToolBlockActivity list = SelectorTest.tapBlock(
                "{\"Name\":\"Rekentool\",\"Url\":\"%s/F\",\"Type\":\"rekentoolforbo\"}", 0,
                ForboRekenToolBlockActivity.class, backend);
        // The list's adapter is set only after its download answers, and that answer arrives off
        // the main thread.
        Backend.await(() -> list.getListView().getAdapter() != null);
        shadowOf(list.getListView()).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Deur", ((Product) intent.getSerializableExtra(CalculatorActivity.INTENT_PRODUCT)).getName());
    }

    /** Opens the calculator for product Vloer with two fields, the app block active as MainActivity leaves it. */
    CalculatorActivity openCalculator() {
        // The served path is the calculator path plus the product's CallName V1; a float field and
        // an int field give two differently typed inputs.
        backend.serve("/RekenToolForbo/V1", "{\"ProductName\":\"Vloer\",\"Description\":\"Bereken de lijm\",\"Fields\":["
                + "{\"Id\":\"lengte\",\"Type\":\"float\",\"Unit\":\"m\",\"Hint\":\"Lengte\"},"
                + "{\"Id\":\"naden\",\"Type\":\"int\",\"Unit\":\"st\",\"Hint\":\"Naden\"}]}");
        CalculatorActivity calc = startCalculator();
        // 301 is the second field's input, as the next test reads it, so waiting for it means both
        // rows exist.
        Backend.await(() -> calc.findViewById(301) != null);
        return calc;
    }

    /** Starts the calculator for product Vloer (call name V1) with whatever the backend serves for it. */
    static CalculatorActivity startCalculator() {
        AppBlock app = new AppBlock();
        app.initialize(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setActiveAppBlock(app);
        // Read through the app's own Gson, so Name and CallName map onto the product exactly as
        // they do for downloaded products.
        Product product = GalvaroClient.INSTANCE.gson().fromJson("{\"Name\":\"Vloer\",\"CallName\":\"V1\"}", Product.class);
        return Robolectric.buildActivity(CalculatorActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), CalculatorActivity.class)
                .putExtra(CalculatorActivity.INTENT_PRODUCT, product)).setup().get();
    }

    /** The layout's "Bereken" button, wired to calculate by its onClick, sits just above the result. */
    static void tapBereken(CalculatorActivity calc) {
        LinearLayout root = calc.findViewById(R.id.rootLayout);
        // Counts from the end: the last child is the result and the one before it the button, so
        // rows added above keep this working but a view placed after the button breaks it.
        root.getChildAt(root.getChildCount() - 2).performClick();
    }

    @Test
    public void servedFieldsBecomeInputsAndCalculatePostsThemAndShowsResult() throws Exception {
        CalculatorActivity calc = openCalculator();
        LinearLayout root = calc.findViewById(R.id.rootLayout);
        assertEquals("Bereken de lijm", ((TextView) root.getChildAt(0)).getText().toString());
        LinearLayout row = (LinearLayout) root.getChildAt(1);
        EditText lengte = (EditText) row.getChildAt(0);
        assertEquals("Lengte", lengte.getHint().toString());
        // A float field gives a decimal number input; each row holds the unit text after its
        // input.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, lengte.getInputType());
        assertEquals("m", ((TextView) row.getChildAt(1)).getText().toString());
        EditText naden = calc.findViewById(301);
        assertEquals("Naden", naden.getHint().toString());
        assertEquals("st", ((TextView) ((LinearLayout) root.getChildAt(2)).getChildAt(1)).getText().toString());

        backend.serve("/RekenToolForbo/Calculate", "{\"result\":\"3 emmers\"}");
        lengte.setText("2.5");
        naden.setText("4");
        tapBereken(calc);
        // Drops the calculator download, which came first, so the next request taken is the POST.
        backend.server.takeRequest();
        // Compared as sets of name=value pairs, so the order of the form fields does not matter;
        // ProductName is sent alongside the fields.
        assertEquals(new HashSet<>(Arrays.asList("ProductName=Vloer", "lengte=2.5", "naden=4")),
                new HashSet<>(Arrays.asList(backend.server.takeRequest().getBody().readUtf8().split("&"))));
        TextView result = calc.findViewById(R.id.resultTextView);
        // The result text is set on the main thread after the POST answers, so it is awaited
        // rather than read at once.
        Backend.await(() -> "3 emmers".equals(result.getText().toString()));
    }

    @Test
    public void emptyFieldAsksToFillAllAndPostsNothing() throws Exception {
        CalculatorActivity calc = openCalculator();
        ((EditText) calc.findViewById(300)).setText("2.5");
        // Only the first field holds a value; the second, left empty, must stop the POST.
        tapBereken(calc);
        assertEquals("Vul aub alle velden in", ShadowToast.getTextOfLatestToast());
        backend.server.takeRequest();
        // With the download already taken, no further request within 300 ms shows that nothing was
        // posted.
        assertNull(backend.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void calculateNeedsTheDownloadedCalculatorWhichMayHaveNoFields() throws Exception {
        // The calculator's download failed: there is nothing to calculate or post.
        CalculatorActivity failed = startCalculator();
        // Nothing is served for V1 at this point, so this download gets a 404; taking it clears
        // the queue for the check below.
        backend.server.takeRequest();
        // Waits for the loading dialog to close after the failure before tapping.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        tapBereken(failed);
        assertNull(backend.server.takeRequest(300, TimeUnit.MILLISECONDS));

        // A calculator without Fields: the description is still shown and a tap posts only
        // ProductName.
        backend.serve("/RekenToolForbo/V1", "{\"ProductName\":\"Vloer\",\"Description\":\"Alleen het product\"}");
        CalculatorActivity calc = startCalculator();
        LinearLayout root = calc.findViewById(R.id.rootLayout);
        Backend.await(() -> root.getChildAt(0) instanceof TextView
                && "Alleen het product".equals(((TextView) root.getChildAt(0)).getText().toString()));
        // Takes the second activity's download; the first activity's request was taken above.
        backend.server.takeRequest();
        // An answer that is no JSON closes the "Berekenen" dialog.
        backend.serve("/RekenToolForbo/Calculate", "Onderhoud");
        tapBereken(calc);
        assertEquals("ProductName=Vloer", backend.server.takeRequest().getBody().readUtf8());
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // After the answer that was no JSON, the same screen can calculate again and shows the new
        // result.
        backend.serve("/RekenToolForbo/Calculate", "{\"result\":\"1 emmer\"}");
        tapBereken(calc);
        TextView result = calc.findViewById(R.id.resultTextView);
        Backend.await(() -> "1 emmer".equals(result.getText().toString()));
    }
}
