/*
 * Search block whose only network work is performSearch. The query goes as the "qry" parameter of
 * a GET to the block URL, and the response handler passes the Entity array result to the listener.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.Entity;

public class SearchBlock extends GalvaroBlock implements Serializable {

    /**
     * There is nothing to download ahead of time, and the listener is never called.
     */
    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {

    }

    public void performSearch (String query, final ResponseListener listener){
            Log.d("UP", "perform search: "+query);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("qry", query);

        // The empty subclass keeps all of the handler's default success and failure handling.
        GalvaroClient.INSTANCE.get(getUrl(), params, new GalvaroResponseHandler<Entity[]>(Entity[].class, listener){

        });

    }
    @Override
    protected String getImageName() {
        // Falls back to "search" when the server gave no name or the text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "search";
        }
        return imageName;
    }
}
