/*
 * On creation, paints the action bar with the active AppBlock's primary colour and sets the title
 * to its app name, building that AppBlock first if none is cached.
 */
package nl.valneno.galvaro.utils;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class GalvaroFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getActiveAppBlock(this).getPrimaryColor()));
        setTitle(AppSettings.getInstance().getActiveAppBlock(this).getAppName());
    }
}
