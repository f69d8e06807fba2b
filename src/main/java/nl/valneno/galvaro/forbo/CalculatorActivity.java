/*
 * Shows a calculator for one product received by intent: onCreate reads the product, downloads its
 * ProductCalculator definition, and builds a row with an EditText and a unit label for each input.
 * calculate posts the entered values and showResult displays the returned text. The edit texts get
 * ids of 300 plus their input's list index, and calculate and showResult find them again by that
 * id, so all three depend on that numbering and on the calculator field set by the download.
 */
package nl.valneno.galvaro.forbo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroJsonObjectResponseHandler;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.Product;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.GalvaroActivity;

import org.json.JSONObject;

public class CalculatorActivity extends GalvaroActivity {

    /**
     * ForboRekenToolBlockActivity stores the tapped entity under this key, and onCreate casts it
     * to Product, so the extra must be a Product.
     */
    public static final String INTENT_PRODUCT = "net.galvaro.tegelklus.product_sent_via_intent";

    private ProductCalculator calculator;
    private Product entity;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        Intent intent = getIntent();
        // Precondition: the intent carries a Product under INTENT_PRODUCT, because its name is
        // read straight away for the title.
        entity = (Product) intent.getSerializableExtra(INTENT_PRODUCT);
        setTitle(entity.getName());

        rootLayout = (LinearLayout)findViewById(R.id.rootLayout);

        downloadCalculator();
    }

    private void downloadCalculator()
    {
        // The dialog stays up until the download callback runs. On failure it is only dismissed,
        // so the screen stays without input fields and calculate keeps returning early.
        final ProgressDialog progress = new ProgressDialog(CalculatorActivity.this);
        progress.setMessage("Gegevens ophalen");
        progress.show();
        // Every "App" in the active block's URL is replaced by the calculator path plus this
        // product's call name.
        GalvaroClient.INSTANCE.get(AppSettings.getInstance().getActiveAppBlock(this).getUrl()
                        .replace("App", "RekenToolForbo/" + entity.getCallName()),
                new GalvaroResponseHandler<ProductCalculator>(ProductCalculator.class, new ResponseListener() {
                    @Override
                    public void success(Object object) {
                        progress.dismiss();
                        calculator = (ProductCalculator)object;
                        loadInputFields();
                    }

                    @Override
                    public void failed(GalvaroError error) {
                        progress.dismiss();
                    }
                })
        );
    }

    private void loadInputFields()
    {
        // Views are inserted at index offset, which puts them ahead of the children rootLayout
        // already has. With a description, it takes index 0, the first input row 1 and the second
        // row 2.
        int offset = 0;
        if(calculator.getCalcDescription() != null && calculator.getCalcDescription().length() > 0) {
            TextView description = new TextView(this);
            description.setText(calculator.getCalcDescription());
            description.setTextColor(getResources().getColor(R.color.secundary_text_color));
            description.setTextSize(14.0f);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(20, 20, 20, 0);
            rootLayout.addView(description, offset, params2);
            offset++;
        }

        if(calculator.getInputs() != null) {
            for (Input input : calculator.getInputs()) {
                LinearLayout horizontalLayout = new LinearLayout(this);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                // With a weight sum of 12, the edit text (weight 11) gets 11/12 of the row width
                // and the unit label (weight 1) gets 1/12.
                horizontalLayout.setWeightSum(12);
                EditText editText = input.getEditText(this);
                // The id is 300 plus the input's list position, so the third input gets 302.
                // calculate and showResult look the fields up by the same formula.
                editText.setId(300 + calculator.getInputs().indexOf(input));
                editText.setTag(input);
                editText.setTextColor(getResources().getColor(android.R.color.black));
                editText.setLines(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 11.0F);
                params.setMargins(0, 0, 10, 0);
                horizontalLayout.addView(editText, params);

                TextView units = new TextView(this);
                units.setTypeface(Typeface.DEFAULT_BOLD);
                units.setText(input.getUnits());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params1.setMargins(0, 0, 10, 0);
                horizontalLayout.addView(units, params1);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(20, 10, 20, 0);
                rootLayout.addView(horizontalLayout, offset, params2);

                offset ++;
            }
        }
    }

    /**
     * Sends ProductName plus one entry per input, keyed by the input's Id. The first empty field
     * stops the loop and shows a toast instead of posting. Until the calculator has downloaded
     * there is nothing to calculate.
     */
    public void calculate(View button)
    {
        // Nothing can be calculated before the calculator definition has downloaded.
        if(calculator == null)
            return;

        final HashMap<String,String> params = new HashMap<>();
        // The calculator's product name goes with every request, whatever the inputs.
        params.put("ProductName", calculator.getName());
        boolean isValid = true;
        if(calculator.getInputs() != null)
        {
            for(Input input : calculator.getInputs())
            {
                // An input whose field cannot be found is skipped without making the form invalid.
                EditText editText = (EditText)findViewById(300 + calculator.getInputs().indexOf(input));
                if(editText != null)
                {
                    String val = editText.getText().toString();
                    if(val.length() == 0)
                    {
                        isValid = false;
                        break;
                    }

                    // The values go into a HashMap, so two inputs sharing an Id leave only the
                    // later value.
                    params.put(input.getInputId(),  val);
                }
            }
        }

        if(isValid) {
            final ProgressDialog progress = new ProgressDialog(CalculatorActivity.this);
            progress.setMessage("Berekenen");
            progress.show();

            GalvaroClient.INSTANCE.post(AppSettings.getInstance().getActiveAppBlock(this).getUrl()
                            .replace("App", "RekenToolForbo/Calculate"), params,
                    new GalvaroJsonObjectResponseHandler(null) {
                        @Override
                        public void onSuccess(final JSONObject response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progress != null && progress.isShowing())
                                        progress.dismiss();

                                    if(response != null) {
                                        // optString returns an empty string when "result" is
                                        // missing, so the result view is cleared rather than left
                                        // unchanged.
                                        String calcResponse = response.optString("result");
                                        showResult(calcResponse);
                                    }

                                }
                            });



                        }

                        @Override
                        public void onFailure(GalvaroError error) {
                            // The base method only posts to the listener, which is null here, so
                            // only the dismissal below has an effect.
                            super.onFailure(error);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progress != null && progress.isShowing())
                                        progress.dismiss();


                                }
                            });


                        }
                    }
            );
        }
        else
        {
            // Shown when the loop stopped at an empty field; nothing is sent.
            Toast.makeText(this, "Vul aub alle velden in", Toast.LENGTH_SHORT).show();
        }
    }

    private void showResult(String response)
    {

        // Hides the keyboard for this window, and the loop below also hides it for each input
        // field's window token.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(calculator.getInputs() != null)
        {
            for(Input input : calculator.getInputs())
            {
                EditText editText = (EditText)findViewById(300 + calculator.getInputs().indexOf(input));
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }

        ScrollView scrollView = (ScrollView)findViewById(R.id.calcScrollView);
        TextView textView = (TextView)findViewById(R.id.resultTextView);
        textView.setText(response);
        // Scrolls so the result text's top-left corner comes into view.
        scrollView.scrollTo(textView.getLeft(), textView.getTop());


    }

}
