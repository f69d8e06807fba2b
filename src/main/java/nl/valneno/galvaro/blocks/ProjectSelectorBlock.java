/*
 * Project selector block that downloads a ProjectSelector from its URL and stores it as the
 * block's entity selector. It shows a progress dialog until the request ends.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.ProjectSelector;

public class ProjectSelectorBlock extends EntitySelectorBlock {
    private static final long serialVersionUID = -1525926296467071012L;

    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {

        // Unlike the product and system selector blocks, this one has no null-URL check: the
        // dialog is shown and getUrl() is passed on as is.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Bijwerken");
        dialog.show();

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<ProjectSelector>(ProjectSelector.class, listener) {
            @Override
            public void onSuccess(ProjectSelector response) {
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
        // Falls back to "projectselector" when the server gave no name or the text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "projectselector";
        }
        return imageName;
    }
}
