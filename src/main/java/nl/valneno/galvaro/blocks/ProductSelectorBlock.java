/*
 * Product selector block that downloads a ProductSelector from its URL and stores it as the
 * block's entity selector. It shows a progress dialog while the request runs.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.ProductSelector;

public class ProductSelectorBlock extends EntitySelectorBlock {
    private static final long serialVersionUID = 3415257682498061168L;

    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {
        // With a null URL nothing happens: no dialog, no request and no listener callback.
        if (getUrl() != null) {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage("Bijwerken");
            dialog.show();

            GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<ProductSelector>(ProductSelector.class, listener) {
                @Override
                public void onSuccess(ProductSelector response) {
                    // Stored before super.onSuccess so the listener sees the new selector. It
                    // replaces the empty default from EntitySelectorBlock.
                    setEntitySelector(response);
                    // stop progress dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    super.onSuccess(response);
                }

                @Override
                public void onFailure(GalvaroError error) {
                    // On failure the listener is told first, then the dialog is closed, and the
                    // previous selector is kept.
                    super.onFailure(error);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected String getImageName() {
        // Default image "productselector", also used by subclasses that do not override this
        // method.
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "productselector";
        }
        return imageName;
    }
}
