/*
 * Dealer-locator block that only supplies a default image name, "dealers", when none is set. Its
 * detail download does nothing and never calls the listener.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;

public class DealerLocatorBlock extends GalvaroBlock {
    private static final long serialVersionUID = -8791076517660910784L;

    @Override
    protected String getImageName() {
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "dealers";
        }
        return imageName;
    }

    @Override
    public void downloadDetailsWithResponseListener(ResponseListener listener, Context context) {
    }
}
