/*
 * Helpdesk screen where the user describes a job, attaches pictures and sends it all by email, or
 * dials the helpdesk. Pictures come from a chooser that offers each installed camera app plus a
 * gallery picker. Each result is turned into a 70-pixel-wide thumbnail shown in the list, and its
 * URI is kept for the attachment. pictureArray and pictureUris share indexes, while attachmentUris
 * feeds the email's stream extra; removing a picture through its context menu takes it out of all
 * three lists. The block's details are downloaded on creation with callbacks that do nothing.
 * Sending and calling read the helpdesk's email address and phone number from the block.
 */
package nl.valneno.galvaro;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.valneno.galvaro.adapters.PictureAdapter;
import nl.valneno.galvaro.blocks.HelpdeskBlock;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.utils.AppSettings;

public class HelpdeskBlockActivity extends GalvaroBlockActivity {


	/**
	 * Tags the picture chooser request; onActivityResult ignores any other request code.
	 */
	private static final int pictureRequestCode = 123;
	/**
	 * Thumbnails shown in the list, with pictureUris holding each thumbnail's source URI.
	 * attachmentUris separately holds the source URIs that are sent as attachments.
	 */
	private ArrayList<Bitmap> pictureArray = null;
	private ArrayList<Uri> pictureUris;
	/**
	 * Also receives URIs whose content decodes to no bitmap, so it can hold entries that have no
	 * thumbnail.
	 */
	private ArrayList<Uri> attachmentUris;
	private ListView pictureListView;
	/**
	 * File the camera app is asked to write its photo to; it is set anew each time the chooser
	 * opens and read back when a camera result arrives.
	 */
	private Uri outputFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the layout starts with a
        // text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_helpdesk);
        
        attachmentUris = new ArrayList<Uri>();
        pictureUris = new ArrayList<Uri>();
        pictureArray = new ArrayList<Bitmap>();
        
        pictureListView = (ListView)findViewById(R.id.picture_list);
        
        // The adapter wraps pictureArray; later changes are pushed to it through update.
        pictureListView.setAdapter(new PictureAdapter(this, pictureArray));
        this.registerForContextMenu(pictureListView);
        EditText editText = (EditText) findViewById(R.id.helpdesk_description_input);
    	Button sendbutton = (Button) findViewById(R.id.helpdesk_send_btn);
        Button callbutton = (Button) findViewById(R.id.helpdesk_call_btn);
        editText.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryColor());
    	sendbutton.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryColor());
    	callbutton.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryColor());
    	
    	editText.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());
    	sendbutton.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());
    	callbutton.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());
    	
    	getBlock().downloadDetailsWithResponseListener(new ResponseListener() {
			
			@Override
			public void success(Object data) {
				
			}

			@Override
			public void failed(GalvaroError error) {
											
			}

		}, this);
    	
        
    }
    

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item acts, but any item is reported as handled by returning true.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
        if (item.getItemId() == R.id.delete_image) {
            removeImage(info.position);
        }  
  
        return true;

		
		
	}
	
	private void removeImage(int index) {
		// Removing by index from pictureArray and pictureUris keeps the two lists aligned; the
		// removed URI is then taken out of attachmentUris by value, which removes its first equal
		// entry.
		pictureArray.remove(index);
		// The deleted picture is no longer attached to the email.
		attachmentUris.remove(pictureUris.remove(index));
		// With no pictures left the list is hidden; adding a picture makes it visible again.
		if (pictureArray.size() == 0) {
			pictureListView.setVisibility(View.GONE);
		}
		
        ((PictureAdapter) pictureListView.getAdapter()).update(pictureArray);


	}
	
	 @Override 
	    public void onCreateContextMenu(ContextMenu menu, View v,
	            ContextMenu.ContextMenuInfo menuInfo) {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.helpdesk_pictures_ctx_menu, menu);
	    }
	
    public void addPicture(View view) {
    	openImageIntent();
    }
    
    public void sendQuestion(View view) {
    	EditText problemEditText = (EditText)findViewById(R.id.helpdesk_description_input);
    	String text = problemEditText.getText().toString();
    	// An empty description stops the send and shows a toast instead.
    	if (text != null && text.length() > 0) {
        	// ACTION_SEND_MULTIPLE is used so that EXTRA_STREAM can carry a list of attachment
        	// URIs.
        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        	shareIntent.setType("text/plain");
        	shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{((HelpdeskBlock)getBlock()).getHelpdesk().getEmail()});
        	shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Klus advies gevraagd!");
        	if (text.length() > 0) {
        		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        	}
        	// Without attachments the stream extra is left out.
        	if (attachmentUris != null && attachmentUris.size() > 0) {
        		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris);
        	}
        	startActivity(Intent.createChooser(shareIntent,"Kies email programma:"));
    	} else {
    		Toast.makeText(this, "Geef aub een omschrijving van uw klus", Toast.LENGTH_SHORT).show();
    	}
}
    
    public void callHelpdesk(View view) {
    	String phoneNumber = ((HelpdeskBlock)getBlock()).getHelpdesk().getPhone();

    	// ACTION_DIAL opens the dialer with the number filled in instead of placing the call; on a
    	// device with no dialer the error is only logged.
    	Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
    	try {
		    startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
		     Log.e("Calling a Phone Number", "Call failed", activityException);
		}
    }
    
    
    private void openImageIntent() {


        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
        root.mkdirs();
        // The current time in milliseconds gives each capture its own file name after the img_
        // prefix.
        final String fname = "img_"+ System.currentTimeMillis() + ".jpg";
        final File imageFile = new File(root, fname);
        outputFileUri = Uri.fromFile(imageFile);
        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera app gets its own explicit intent pointing at the same output file, so each
        // appears as a separate choice in the chooser.
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);


        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        startActivityForResult(chooserIntent, pictureRequestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == pictureRequestCode) {
                final boolean isCamera;
                // A null result intent is treated as a camera capture and read from outputFileUri;
                // a result with no action is treated as a gallery pick.
                if(data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if(action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                Uri selectedImageUri;
                if(isCamera) {
                    selectedImageUri = outputFileUri;
                	
                } else {
                    selectedImageUri = data == null ? null : data.getData();
                }
                // The URI is attached even if it fails to decode; only a decoded bitmap adds a
                // thumbnail and an entry in pictureUris, which keeps those two lists aligned.
                if (selectedImageUri != null) {
                	attachmentUris.add(selectedImageUri);
                    Bitmap bitmap = uriToResizedBitmap(selectedImageUri);
                    if (bitmap != null) {
                        pictureArray.add(bitmap);
                        pictureUris.add(selectedImageUri);
                        pictureListView.setVisibility(View.VISIBLE);
                        ((PictureAdapter) pictureListView.getAdapter()).update(pictureArray);
                    }
                }
                
            }
       
        }
    }
    private Bitmap uriToResizedBitmap(Uri uri) {
        // try-with-resources closes the stream whether or not decoding succeeds; an unreadable URI
        // logs the IOException and returns null.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // Content that is not an image gives no bitmap and so no thumbnail.
            if (bitmap == null) {
                return null;
            }
            bitmap = getResizedBitmap(bitmap, 70);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // Height is scaled by the same factor as width to keep the aspect ratio: a 1400x1000 image
        // gets a factor of 70/1400 = 0.05 and comes out 70x50.
        float scaleHeight = scaleWidth;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    
    
   
    

  
}
