/*
 * Searches through a search block. A query is sent only on submit, since text changes are ignored.
 * Results replace the list adapter's contents, and a tapped result opens EntityActivity with that
 * entity as an extra. A failed search leaves the previous results in place.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;

import nl.valneno.galvaro.adapters.EntityAdapter;
import nl.valneno.galvaro.blocks.SearchBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.Entity;

public class SearchBlockActivity extends GalvaroBlockActivity implements AdapterView.OnItemClickListener {
	
	private EntityAdapter mListAdapter;
	private ListView mListView;
	private SearchView mSearchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		Log.d("UP", "on create search block");

		mSearchView = (SearchView)findViewById(R.id.searchview);
		mSearchView.setSubmitButtonEnabled(true);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(searchListener);
		
		mListView = (ListView)findViewById(R.id.search_listview);
		// Starts with an empty list so the adapter exists before the first search. showResults
		// later swaps in new results through updateResults on this same adapter.
		ArrayList<Entity> list = new ArrayList<>();
		mListAdapter = new EntityAdapter(this, list);
		mListView.setAdapter(mListAdapter);
		
		mListView.setOnItemClickListener(this);

		
	}
	
	private void showResults(ArrayList<Entity> list) {
		mListAdapter.updateResults(list);	
	}
	
	private void performSearch(String searchTerm) {
		SearchBlock block = (SearchBlock) getBlock();
		block.performSearch(searchTerm, new ResponseListener() {

			@Override
			public void success(Object object) {
				// The success result is cast to Entity[]. It is copied into an ArrayList because
				// Arrays.asList returns a fixed-size view backed by the array.
				Entity[] entities = (Entity[]) object;
				ArrayList<Entity> result = new ArrayList<Entity>(Arrays.asList(entities));
				Log.d("UP", "entities found: "+result.size());
				showResults(result);
			}

			@Override
			public void failed(GalvaroError error) {
				
			}
		});		
	}

	private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener()
	{
		@Override
		public boolean onQueryTextSubmit(String query)
		{
			performSearch(query);

			// Returning true marks the submit as handled, so the SearchView does not run its
			// default query action.
			return true;
		}

		@Override
		public boolean onQueryTextChange(String query)
		{
			
			
			// Returning false leaves text changes to default handling, so no search runs while
			// typing.
			return false;
		}
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The entity is taken from the adapter, so the position matches the results shown on
		// screen.
		Entity item = mListAdapter.getItem(position);
		if (item==null) return;

		Intent intent = new Intent(this, EntityActivity.class);
		intent.putExtra(EntityActivity.INTENT_ENTITY, item);
		startActivity(intent);
	}
	
}
