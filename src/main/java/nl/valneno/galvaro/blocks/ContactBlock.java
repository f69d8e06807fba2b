/*
 * Contact block that downloads an array of Dealer records from its URL and keeps them as its
 * locations. It shows a progress dialog while the request runs.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.Dealer;

public class ContactBlock extends GalvaroBlock implements Serializable {

    private static final long serialVersionUID = -2673019036701948044L;

    public ContactBlock() {

    }

    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {
        // The dialog is built on the given context, so that context must be able to show dialogs.
        // It is dismissed on both success and failure.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Bijwerken");
        dialog.show();

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<Dealer[]>(Dealer[].class, listener) {
            @Override
            public void onSuccess(Dealer[] response) {
                // Arrays.asList gives a fixed-size view, so it is copied into a resizable
                // ArrayList. Locations are stored before super.onSuccess, so the listener already
                // sees them.
                setLocations(new ArrayList<Dealer>(Arrays.asList(response)));
                // stop progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(GalvaroError error) {
                // On failure the listener is notified first, then the dialog is closed; the
                // previous locations are kept.
                super.onFailure(error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected String getImageName() {
        // Falls back to the bundled "contact" image when the server gave no name or the literal
        // text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "contact";
        }
        return imageName;
    }

    private ArrayList<Dealer> locations;

    public ArrayList<Dealer> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<Dealer> locations) {
        this.locations = locations;
    }
}
