/*
 * Helpdesk block that downloads one Helpdesk record from its URL and keeps it on the block. It
 * shows a progress dialog reading "Bijwerken" until the request ends, whether it succeeds or
 * fails.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.Helpdesk;

public class HelpdeskBlock extends GalvaroBlock {
    private static final long serialVersionUID = -185426267115364694L;
    private Helpdesk helpdesk;

    public HelpdeskBlock() {
    }

    @Override
    public void downloadDetailsWithResponseListener(ResponseListener listener, Context context) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Bijwerken");
        dialog.show();

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<Helpdesk>(Helpdesk.class, listener) {
            @Override
            public void onSuccess(Helpdesk response) {
                // stop progress dialog
                if (dialog != null && dialog.isShowing()) {
                    // Here the dialog is closed before the helpdesk is stored. Both happen before
                    // super.onSuccess, so the listener already sees the stored helpdesk.
                    dialog.dismiss();
                }
                setHelpdesk(response);

                super.onSuccess(response);
            }

            @Override
            public void onFailure(GalvaroError error) {
                // On failure the listener is told first, then the dialog is closed; any helpdesk
                // stored earlier is kept.
                super.onFailure(error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected String getImageName() {
        // Falls back to the bundled "helpdesk" image when the server gave no name or the literal
        // text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "helpdesk";
        }
        return imageName;
    }

    public Helpdesk getHelpdesk() {
        return helpdesk;
    }

    public void setHelpdesk(Helpdesk helpdesk) {
        this.helpdesk = helpdesk;
    }
}
