/*
 * Shows the values of a Condition passed in the launching Intent as a list, and returns the tapped
 * value as the activity result. onCreate reads the condition from INTENT_CONDITION and binds a
 * ValueAdapter over it. onItemClick takes the value at the tapped position from that same
 * condition, logs the choice through EventManager, stores it under INTENT_VALUE and finishes with
 * RESULT_OK.
 */
package nl.valneno.galvaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nl.valneno.galvaro.adapters.ValueAdapter;
import nl.valneno.galvaro.models.Condition;
import nl.valneno.galvaro.models.Value;
import nl.valneno.galvaro.utils.EventManager;
import nl.valneno.galvaro.utils.GalvaroActivity;

public class ValuesActivity extends GalvaroActivity implements
        AdapterView.OnItemClickListener {

    public static final String INTENT_CONDITION = "nl.valneno.galvaro.condition_sent_via_intent";
    public static final String INTENT_VALUE     = "nl.valneno.galvaro.value_sent_via_intent";

    private ListView           listView;

    private Condition          condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_values);

        listView = (ListView) findViewById(R.id.values_listview);

        // If the extra is missing, condition stays null and neither the adapter nor the click
        // listener is set, so onItemClick, which reads condition without a null check, is never
        // registered.
        condition = (Condition) getIntent().getSerializableExtra(INTENT_CONDITION);

        if (listView != null && condition != null) {

            ValueAdapter adapter = new ValueAdapter(ValuesActivity.this, condition);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(ValuesActivity.this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes condition.getValues() directly, which lines up because ValueAdapter
        // shows that same list in the same order.
        Value val = condition.getValues().get(position);

        EventManager.INSTANCE.logValueSelected(this, val, condition);

        Intent intent = new Intent();
        intent.putExtra(INTENT_VALUE, val);
        // The result has to be set before finish() for the calling activity to receive it.
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

}
