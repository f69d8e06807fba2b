/*
 * System selector block that downloads a SystemSelector from its URL and stores it as the block's
 * entity selector. It shows a progress dialog while the request runs.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.SystemSelector;

public class SystemSelectorBlock extends EntitySelectorBlock {
    private static final long serialVersionUID = 5279534093466873059L;

    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {

        // A null URL is reported at once as failed with a null error, and no dialog is shown. The
        // listener must be non-null here, or this call throws NullPointerException.
        if (getUrl() == null) {
            listener.failed(null);
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Bijwerken");
        dialog.show();

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<SystemSelector>(SystemSelector.class, listener) {
            @Override
            public void onSuccess(SystemSelector response) {
                // Stored before super.onSuccess so the listener sees the new selector.
                setEntitySelector(response);
                // stop progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(GalvaroError error) {
                // On failure the listener is told first, then the dialog is closed; the previous
                // selector is kept.
                super.onFailure(error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected String getImageName() {
        // Falls back to "systemselector" when the server gave no name or the text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "systemselector";
        }
        return imageName;
    }
}
