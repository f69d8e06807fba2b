/*
 * News block that downloads one News object from its URL and keeps it on the block. It shows a
 * progress dialog reading "Bijwerken" until the request succeeds or fails.
 */
package nl.valneno.galvaro.blocks;

import android.app.ProgressDialog;
import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.models.News;

public class NewsBlock extends GalvaroBlock {
    private static final long serialVersionUID = -5609065750413960354L;
    private News news;

    public NewsBlock() {

    }

    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Bijwerken");
        dialog.show();

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<News>(News.class, listener) {
            @Override
            public void onSuccess(News response) {
                // The news is stored first, then the dialog closes, then super.onSuccess informs
                // the listener, which can read getNews at once.
                setNews(response);
                // stop progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(GalvaroError error) {
                // On failure the listener is told first, then the dialog is closed; earlier news
                // stays in place.
                super.onFailure(error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected String getImageName() {
        // Falls back to the bundled "news" image when the server gave no name or the literal text
        // "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "news";
        }
        return imageName;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }
}
