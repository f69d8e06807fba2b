/*
 * Base screen that carries one block. On creation it takes the block from the launching intent's
 * serialized INTENT_BLOCK extra, unless a block is already set, and uses the block's name as the
 * title.
 */
package nl.valneno.galvaro;

import android.os.Bundle;

import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.utils.GalvaroActivity;

public class GalvaroBlockActivity extends GalvaroActivity {
	
	public final static String INTENT_BLOCK = "nl.valneno.galvaro.send_block_via_intent";
	private GalvaroBlock block;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getBlock()== null) setBlock((GalvaroBlock)getIntent().getSerializableExtra(INTENT_BLOCK));
		if (getBlock() != null) setTitle(block.getName());

	}

	public GalvaroBlock getBlock() {
		return block;
	}
	public void setBlock(GalvaroBlock block) {
		this.block = block;
	}
}
