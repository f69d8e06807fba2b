/*
 * Opens the calculator for a tapped list entry. The list and its entities come from
 * EntityListActivity, and each click passes the entity to CalculatorActivity.
 */
package nl.valneno.galvaro.forbo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import nl.valneno.galvaro.EntityListActivity;
import nl.valneno.galvaro.models.Entity;

public class ForboRekenToolBlockActivity extends EntityListActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        Entity entity = getEntities().get(position);

        Intent intent = new Intent(this, CalculatorActivity.class);
        // CalculatorActivity casts this extra to Product, so the entities listed here must be
        // Products.
        intent.putExtra(CalculatorActivity.INTENT_PRODUCT, entity);
        startActivity(intent);
    }
}
