/*
 * Lists a news block's items. It downloads the block's details, and on success builds a
 * NewsItemAdapter over the block. A tapped item opens NewsItemActivity with that item as a
 * serialized extra. A failed download leaves the list empty.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nl.valneno.galvaro.adapters.NewsItemAdapter;
import nl.valneno.galvaro.blocks.NewsBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.NewsItem;

public class NewsBlockActivity extends GalvaroBlockActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		listView = (ListView)findViewById(R.id.news_listview);
		// Without the list view or a block, no listener or download is set up, and the screen
		// stays empty.
		if (listView==null || getBlock()==null) return;
		
		listView.setOnItemClickListener(this);

		
		final NewsBlock block = (NewsBlock)getBlock();
		
		block.downloadDetailsWithResponseListener(new ResponseListener() {
			
			@Override
			public void success(Object object) {

				// The adapter reads the block itself, not the callback's result object.
				NewsItemAdapter adapter = new NewsItemAdapter(NewsBlockActivity.this, block);
				listView.setAdapter(adapter);
			}
			
			@Override
			public void failed(GalvaroError error) {
				
			}
		}, this);
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tap position is used as an index into the block's news items, the same block the
		// adapter was built from.
		NewsItem item = ((NewsBlock)getBlock()).getNews().getItems().get(position);
		if (item==null) return;
		Intent intent = new Intent(this, NewsItemActivity.class);
		intent.putExtra(NewsItemActivity.INTENT_NEWSITEM, item);
		startActivity(intent);
	}
	
}
