/*
 * Home grid for an app block. It creates or receives an AppBlock, marks it active in AppSettings,
 * then downloads its latest details behind a progress dialog. On success it fills the grid with
 * the child blocks and colors the action bar. A tap on a cell picks a screen by block type and
 * passes the block as an intent extra. A nested App block reopens this same activity, behind a pin
 * dialog when it has a pin. The blocks list is only filled by a successful download, and grid taps
 * read from it.
 */
package nl.valneno.galvaro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import nl.valneno.galvaro.adapters.BlockAdapter;
import nl.valneno.galvaro.blocks.AppBlock;
import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.forbo.ForboRekenToolBlockActivity;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.EventManager;

public class MainActivity extends GalvaroBlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Child blocks from the last successful download. It stays null until then, and reloadData
	 * builds the grid adapter from it.
	 */
	private ArrayList<GalvaroBlock> blocks;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		// This path runs only when no block came in the intent. A fresh AppBlock is created and
		// initialized, and the app-open event is logged only here. Nested app blocks arrive
		// through INTENT_BLOCK in super.onCreate, so they skip this.
		if (getBlock() == null) {
			setBlock(new AppBlock());
			((AppBlock) getBlock())
					.initialize(this);
			EventManager.INSTANCE.logAppOpen(this);
		}

		// The cast assumes that an incoming block is an AppBlock; openAppBlock is the only place
		// shown that starts this activity with an extra.
		AppSettings.getInstance().setActiveAppBlock(((AppBlock) getBlock()));

		Log.d("UP",
				"app url: " + ((AppBlock) getBlock()).getAppUrl());

		// Runs on every creation, so details are fetched again each time this screen is built,
		// including after a configuration change.
		downloadApp();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a nested app block's home screen, this screen's block is the active one again.
		AppSettings.getInstance().setActiveAppBlock(((AppBlock) getBlock()));
	}

	/**
	 * Re-registers this block as the active one, then reads the primary color back through
	 * AppSettings.getActiveAppBlock for the action bar, instead of taking it from the block
	 * directly.
	 */
	private void updateBlockAndColors() {
		Log.d("SP",
				"set colors "
						+ getBlock()
								.getName()
						+ " primary color "
						+ ((AppBlock) getBlock())
								.getPrimaryColor());
		AppSettings
				.getInstance()
				.setActiveAppBlock(((AppBlock) getBlock()));
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(AppSettings.getInstance()
						.getActiveAppBlock(this).getPrimaryColor()));
	}

	private void downloadApp() {
		// The dialog stays up until either callback fires; each callback dismisses it only if it
		// is still showing.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("App bijwerken");
		progress.show();

		getBlock()
				.downloadDetailsWithResponseListener(new ResponseListener() {

					@Override
					public void success(Object object) {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						// This uses an exact class match, so a subclass of AppBlock or a null
						// result skips the update. The colors are still refreshed below.
						if (object != null
								&& object.getClass().equals(
										AppBlock.class)) {
							AppBlock newAppBlock = (AppBlock) object;
							((AppBlock) getBlock())
									.update(newAppBlock);
							blocks = newAppBlock.getBlocks();
							reloadData();
						}

						// Runs whether or not the result was used, so the action bar reflects the
						// current block either way.
						updateBlockAndColors();
					}

					@Override
					public void failed(GalvaroError error) {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						// On failure, blocks keeps its earlier value, which is null on the first
						// load, so the grid stays as it was.
						Toast.makeText(MainActivity.this,
								"Bijwerken mislukt, probeer het later opnieuw",
								Toast.LENGTH_LONG).show();
					}
				}, this);
	}

	/**
	 * Refreshes the logo, the title and the grid. getIdentifier returns 0 when no drawable has the
	 * name given in the logo_name string, and in that case the logo image is left unchanged.
	 */
	protected void reloadData() {

		int resId = getResources().getIdentifier(
				getString(R.string.logo_name), "drawable", getPackageName());
		if (resId > 0) {
			ImageView imageView = (ImageView) findViewById(R.id.main_logo_imageview);
			imageView.setImageDrawable(getResources().getDrawable(resId));
		}

		setTitle(AppSettings.getInstance().getActiveAppBlock(this)
				.getAppName());

		// A new adapter is built on each reload from the current blocks list.
		gridView.setAdapter(new BlockAdapter(this, blocks));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes blocks, the same list given to the adapter in reloadData.
		GalvaroBlock block = blocks.get(position);

		EventManager.INSTANCE.logBlockSelected(this, block);

		// Each listed type starts one activity with the block as INTENT_BLOCK. A type not listed
		// only gets the selection event logged.
		if (block.getType() == AppSettings.BlockType.SystemSelector) {
			Intent intent = new Intent(this, SystemSelectorBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.ProductSelector) {
			Intent intent = new Intent(this, ProductSelectorBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.ProductList) {
			Intent intent = new Intent(this, EntityListActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.ProjectSelector) {
			Intent intent = new Intent(this, ProjectSelectorBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.Favorites) {
			Intent intent = new Intent(this, FavoritesBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.ForboRekentool) {
			Intent intent = new Intent(this, ForboRekenToolBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.Helpdesk) {
			Intent intent = new Intent(this, HelpdeskBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.DealerLocator) {
			Intent intent = new Intent(this, DealersBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.News) {
			Intent intent = new Intent(this, NewsBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.App) {
			// An App block opens directly when its pin is null or empty. Otherwise askForPin must
			// match the pin first.
			AppBlock appBlock = (AppBlock) block;
			if (appBlock.getPin() == null || appBlock.getPin().length() == 0)
				openAppBlock(appBlock);
			else
				askForPin(appBlock);

		} else if (block.getType() == AppSettings.BlockType.Contact) {
			Intent intent = new Intent(this, ContactBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);

		} else if (block.getType() == AppSettings.BlockType.Search) {
			Intent intent = new Intent(this, SearchBlockActivity.class);
			intent.putExtra(INTENT_BLOCK, block);
			startActivity(intent);
		}
	}

	/**
	 * Starts a new MainActivity with the app block as extra. Its onCreate then skips creating a
	 * root block and downloads this nested app's details.
	 */
	private void openAppBlock(AppBlock appBlock) {
		Intent intent = new Intent(this, MainActivity.class);

		intent.putExtra(INTENT_BLOCK, appBlock);
		startActivity(intent);

	}

	/**
	 * Shows a numeric field with masked characters. The input must equal the pin exactly as a
	 * string, so "0123" matches only "0123" and not "123". There is only a positive button, so
	 * cancelling the dialog does nothing.
	 */
	private void askForPin(final AppBlock appBlock) {
		final EditText editText = new EditText(this);
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		editText.setTextColor(ContextCompat.getColor(this,
				R.color.primary_color));
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
		builder.setTitle("Vul pincode in");

		builder.setView(editText);
		builder.setPositiveButton("Oke", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				if (editText.getText().toString().equals(appBlock.getPin()))
					openAppBlock(appBlock);
				else
					Toast.makeText(MainActivity.this, "De pincode was fout",
							Toast.LENGTH_SHORT).show();
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	/**
	 * Public with a View parameter, the form of an onClick handler named in a layout. Any
	 * exception, such as a null homepage or no app to open the URL, is swallowed, so the tap then
	 * does nothing.
	 */
	public void openCompanyHomepage(View v) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(AppSettings.getInstance().getActiveAppBlock(this)
							.getCompanyHomepage()));
			startActivity(browserIntent);
		} catch (Exception e) {

		}
	}

}
