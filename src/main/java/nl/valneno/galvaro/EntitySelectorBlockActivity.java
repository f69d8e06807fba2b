/*
 * Base screen for an entity selector block: it lists the selector's conditions and lets the user
 * narrow or reset the selection. Tapping a condition opens ValuesActivity with that condition.
 * When that activity returns RESULT_OK with a value, the block's URL is set to the value's URL and
 * updateView is called. The reset menu item sets the block's URL to the selector's reset URL and
 * also calls updateView. Subclasses supply updateView, which onCreate calls once the list view and
 * click listener are set up; presentData fills the list from the block.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import nl.valneno.galvaro.adapters.ConditionAdapter;
import nl.valneno.galvaro.blocks.EntitySelectorBlock;
import nl.valneno.galvaro.models.Condition;
import nl.valneno.galvaro.models.Value;
import nl.valneno.galvaro.utils.AppSettings;

public abstract class EntitySelectorBlockActivity extends GalvaroBlockActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Tags the ValuesActivity request so that onActivityResult reacts only to that result.
	 */
	private static final int valuesRequestCode = 123;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entityselector);
        
		RelativeLayout toolbar = (RelativeLayout)this.findViewById(R.id.entityselector_toolbar);
		toolbar.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getPrimaryColor());
        listView = (ListView)findViewById(R.id.entityselector_listview);
        listView.setOnItemClickListener(this);
        
        updateView();
    }
	

	public void presentData(){
		
		EntitySelectorBlock block = (EntitySelectorBlock)getBlock();
		ConditionAdapter adapter = new ConditionAdapter(this, block);
		listView.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // The row position is used as an index into the selector's condition list, so the
        // adapter's rows must follow that list's order.
        Condition condition = ((EntitySelectorBlock)getBlock()).getEntitySelector().getConditions().get(position);
        Intent intent = new Intent(this, ValuesActivity.class);
		intent.putExtra(ValuesActivity.INTENT_CONDITION, condition);
		startActivityForResult(intent, valuesRequestCode);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entity_selector, menu);
        return true;
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The reset action is taken to be the first menu item and is forced onto the action bar.
		MenuItem resetButton = menu.getItem(0);
		resetButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    return super.onPrepareOptionsMenu(menu);
	}
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.selector_reset:
	    	fireReset();
	    	return true;
	    default:
	      return super.onOptionsItemSelected(item);
	    }
	  }
	  
	  private void fireReset(){
		  EntitySelectorBlock block = (EntitySelectorBlock)getBlock();
		  block.setUrl(block.getEntitySelector().getResetUrl());
		  updateView();
	  }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == valuesRequestCode && resultCode == RESULT_OK) {

			// The chosen value comes back as a serializable extra, and its URL becomes the block's
			// next query.
			Value value = (Value)intent.getSerializableExtra(ValuesActivity.INTENT_VALUE);
			getBlock().setUrl(value.getUrl());
			updateView();
		}
	}
	
	/**
	 * Called from onCreate, after a reset and after a value is picked, so it runs after every URL
	 * change made here.
	 */
	public abstract void updateView();
	
}
