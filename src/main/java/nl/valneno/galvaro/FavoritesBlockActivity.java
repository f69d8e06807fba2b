/*
 * Lists the entities saved as favorites and lets the user open one or remove one. Favorites are
 * reloaded into the block on every onResume, so entries changed on other screens appear when the
 * user returns; an empty set also shows a toast. A long press opens a context menu whose remove
 * item deletes the favorite at that row, reloads the favorites and redraws the list. presentData
 * re-reads the block's entities, which keeps the entities field used to resolve taps in step with
 * the adapter.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import nl.valneno.galvaro.adapters.EntityAdapter;
import nl.valneno.galvaro.blocks.FavoritesBlock;
import nl.valneno.galvaro.models.Entity;

public class FavoritesBlockActivity extends GalvaroBlockActivity implements AdapterView.OnItemClickListener{
	private ListView listView;
	private ArrayList<Entity> entities;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entitylist);
        listView = (ListView)findViewById(R.id.entitylist_listview);
        // Registering the list lets a long press on a row open the favorites context menu;
        // listView must be assigned first, since getListView returns that field.
        registerForContextMenu(this.getListView());

    }
    
 
    @Override
    protected void onResume(){
    	super.onResume();
    	((FavoritesBlock)getBlock()).loadFavorites(this);
    	if (((FavoritesBlock)getBlock()).getEntities() == null || ((FavoritesBlock)getBlock()).getEntities().size() == 0){
    		Toast.makeText(this, "U heeft nog geen favorieten opgeslagen", Toast.LENGTH_LONG).show();
    	}
    	entities = ((FavoritesBlock)getBlock()).getEntities();
        if (listView != null){
            if (entities != null && entities.size() > 0){
            	presentData();
            } else{
		    	// An empty set only replaces an adapter that already exists, so rows removed
		    	// elsewhere disappear; when the screen is first shown, no adapter is set at all.
		    	if (listView.getAdapter() != null){
		    		listView.setAdapter(new EntityAdapter(this, new ArrayList<Entity>()));
		    	}
            }
        }
    }
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_favorites, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {

      switch (item.getItemId()) {
        case R.id.remove_favorites:
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
          // info.position indexes the block's entity list as it was before the removal; the reload
          // that follows hands the new list to presentData.
          FavoritesBlock.removeFromFavorites(((FavoritesBlock)getBlock()).getEntities().get(info.position), this);
		  ((FavoritesBlock)getBlock()).loadFavorites(this);
		  presentData();
        	break;
         
      }
      // The superclass still sees every item, including the one handled above.
      return super.onContextItemSelected(item) ;
    }
    protected void presentData(){
    	entities = ((FavoritesBlock)getBlock()).getEntities();
    	if (entities != null && entities.size() > 0) {
    		EntityAdapter adapter = new EntityAdapter(this, entities);
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(null);
        }
    }
    
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
		// Taps resolve against the list last set by presentData, the same list the adapter shows.
		Entity entity = entities.get(position);
		if (entity != null){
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
