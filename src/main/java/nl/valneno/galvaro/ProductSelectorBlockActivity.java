/*
 * Product variant of the entity selector screen. updateView downloads the block's details, and on
 * success presentData adds a count button on top of the base presentation. The entity count is
 * compared with entityCountMax. At or below the max, the arrow shows and the button opens
 * EntityListActivity with the block. Above it, the button turns grey and a tap shows a toast
 * asking to refine the search. Failed downloads are ignored.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import nl.valneno.galvaro.blocks.EntitySelectorBlock;
import nl.valneno.galvaro.blocks.ProductSelectorBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.EntitySelector;
import nl.valneno.galvaro.utils.AppSettings;

public class ProductSelectorBlockActivity extends EntitySelectorBlockActivity implements View.OnClickListener {
	
	@Override
	public void updateView()
	{	
		ProductSelectorBlock block = (ProductSelectorBlock)getBlock();
		block.downloadDetailsWithResponseListener(new ResponseListener() {
			
			@Override
			public void success(Object object) {
				presentData();
			}
			
			@Override
			public void failed(GalvaroError error) {}
		}, this);
		
	}
	
	@Override
	public void presentData()
	{
		super.presentData();
		
		EntitySelector entitySelector = ((EntitySelectorBlock)getBlock()).getEntitySelector();
		
		ImageView arrowRight = (ImageView)findViewById(R.id.arrow_right);
		// For example, count 40 with max 50 shows the arrow and the label "Toon 40 producten", and
		// count 1 gives "Toon 1 product". Count 60 hides the arrow and shows "60 producten" in
		// dark grey.
		arrowRight.setVisibility((entitySelector.getEntityCount()<=entitySelector.getEntityCountMax() ? View.VISIBLE : View.GONE));
		
		String s = entitySelector.getEntityCount()+(entitySelector.getEntityCount()==1 ? " product" : " producten");
		
		String buttonlabel =(entitySelector.getEntityCount()<=entitySelector.getEntityCountMax() ? "Toon "+s : s);
		
		Button button = (Button)findViewById(R.id.entityselector_toolbar_button);
		button.setText(buttonlabel);
		button.setTextColor(entitySelector.getEntityCount()>entitySelector.getEntityCountMax() ? Color.DKGRAY : AppSettings.getInstance().getActiveAppBlock(this).getPrimaryTextColor());
		// Clicks go to onClick, which reads the count again at click time instead of using the
		// label.
		button.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		
		EntitySelector s = ((EntitySelectorBlock)getBlock()).getEntitySelector();
		
		if (s.getEntityCount()<=s.getEntityCountMax()) 
		{
			Intent intent = new Intent(this, EntityListActivity.class);	
			intent.putExtra(GalvaroBlockActivity.INTENT_BLOCK, getBlock());
			startActivity(intent);
		} else {
			Toast.makeText(this,  "Teveel resultaten - verfijn uw zoekopdracht",  Toast.LENGTH_SHORT).show();
		}
		
	}


}
