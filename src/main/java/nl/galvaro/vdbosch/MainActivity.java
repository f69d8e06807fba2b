package nl.galvaro.vdbosch;

import android.os.Bundle;

/**
 * Adds nothing beyond the shared nl.valneno.galvaro.MainActivity.
 */
public class MainActivity extends nl.valneno.galvaro.MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
