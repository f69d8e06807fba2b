/*
 * Shows the entities an entity selector block has found as a list, and opens an entity's detail
 * screen when its row is tapped. onCreate reads the selector's cached entities and shows them at
 * once; if there are none, it asks the block to download its details and shows them in the success
 * callback. presentData re-reads the list from the block each time it runs, so the entities field
 * that onItemClick indexes by position matches the adapter's rows.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import nl.valneno.galvaro.adapters.EntityAdapter;
import nl.valneno.galvaro.blocks.EntitySelectorBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.Entity;
import nl.valneno.galvaro.utils.EventManager;

public class EntityListActivity extends GalvaroBlockActivity implements AdapterView.OnItemClickListener{
	private ListView listView;
	/**
	 * Same list that backs the adapter, reassigned by presentData so that click positions map onto
	 * it.
	 */
	private ArrayList<Entity> entities;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entitylist);
        listView = (ListView)findViewById(R.id.entitylist_listview);

        Log.d("UP", "entity selector " + ((EntitySelectorBlock)getBlock()).getEntitySelector());
    	entities = ((EntitySelectorBlock)getBlock()).getEntitySelector().getEntities();
        // With no list view in the layout, nothing is shown and no download is started.
        if (listView != null){
            if (entities != null && entities.size() > 0){
            	presentData();
            } else{
            	// A null or empty list starts a download; on failure the callback does nothing, so
            	// the list keeps no adapter.
            	getBlock().downloadDetailsWithResponseListener(new ResponseListener() {
					
					@Override
					public void success(Object data) {
						presentData();
					}

					@Override
					public void failed(GalvaroError error) {
												
					}

				}, this);
            }
        }
      
    }
    
    protected void presentData(){
    	entities = ((EntitySelectorBlock)getBlock()).getEntitySelector().getEntities();
    	// Results are logged each time data is presented, including when the list is empty.
    	EventManager.INSTANCE.logSelectorResultsForBlock(this,(EntitySelectorBlock) this.getBlock());
    	if (entities != null && entities.size() > 0) {
    		EntityAdapter adapter = new EntityAdapter(this, entities);
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            // Clearing the adapter removes any rows left over from an earlier call.
            listView.setAdapter(null);
        }
    }
    
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
		// position indexes entities, the same list handed to the adapter, so the row and the
		// entity agree.
		Entity entity = entities.get(position);
		if (entity != null){
			EventManager.INSTANCE.logEntitySelected(this, entity,(EntitySelectorBlock) this.getBlock());
			Intent intent = new Intent(this,EntityActivity.class);
			intent.putExtra(EntityActivity.INTENT_ENTITY, entity);
			startActivity(intent);
			
		}
		
	}

	public ListView getListView() {
		return listView;
	}
	
	protected ArrayList<Entity> getEntities(){
		return entities;
	}
 
  
}
