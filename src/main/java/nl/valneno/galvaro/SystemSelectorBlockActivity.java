/*
 * System variant of the entity selector screen. updateView downloads the block's details and calls
 * presentData on success; failures are ignored. presentData adds a count button whose label, color
 * and arrow depend on whether the count exceeds entityCountMax. onClick opens EntityListActivity
 * with the block when the count is within the max, and otherwise shows a toast asking to refine
 * the search.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import nl.valneno.galvaro.blocks.EntitySelectorBlock;
import nl.valneno.galvaro.blocks.SystemSelectorBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.models.EntitySelector;
import nl.valneno.galvaro.utils.AppSettings;

public class SystemSelectorBlockActivity extends EntitySelectorBlockActivity implements View.OnClickListener {

	@Override
	public void updateView() 
	{
		SystemSelectorBlock block = (SystemSelectorBlock)getBlock();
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
		// For example, count 5 with max 20 shows the arrow and the label "Toon 5 systemen", and
		// count 1 gives "Toon 1 systeem". Count 21 hides the arrow and shows "21 systemen" in dark
		// grey.
		arrowRight.setVisibility((entitySelector.getEntityCount()<=entitySelector.getEntityCountMax() ? View.VISIBLE : View.GONE));

		String s = entitySelector.getEntityCount()+(entitySelector.getEntityCount()==1 ? " systeem" : " systemen");
		String buttonlabel = entitySelector.getEntityCount()<=entitySelector.getEntityCountMax() ? "Toon "+s : s;
			
		Button button = (Button)findViewById(R.id.entityselector_toolbar_button);
		button.setText(buttonlabel);
		button.setTextColor(entitySelector.getEntityCount()>entitySelector.getEntityCountMax() ? Color.DKGRAY : AppSettings.getInstance().getActiveAppBlock(this).getPrimaryTextColor());
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		EntitySelector s = ((EntitySelectorBlock)getBlock()).getEntitySelector();
		
		// The count equal to the max still counts as allowed, matching the <= used for the label
		// and the arrow.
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
