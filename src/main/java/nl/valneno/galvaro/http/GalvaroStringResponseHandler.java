/*
 * An OkHttp callback that hands a successful body as a String to an optional ResponseListener on
 * the main thread, and any non-2xx status or transport error as a GalvaroError. It posts the same
 * way as the JSON and typed handlers, but does no parsing.
 */
package nl.valneno.galvaro.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GalvaroStringResponseHandler implements Callback {

    ResponseListener listener = null;

    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public GalvaroStringResponseHandler(ResponseListener listener) {
        this.listener = listener;
    }

    public void onSuccess(final String responseObject) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("OA", "on success");
                if (listener != null)
                    listener.success(responseObject);
            }
        });

    }

    public void onFailure(final GalvaroError error) {

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.failed(error);
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network errors reach the listener with status 0 and a null message.
        onFailure(new GalvaroError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (response != null) {
            if (response.isSuccessful()) {

                // string() buffers the whole body and closes it, so large responses are held
                // entirely in memory.
                String responseString = response.body().string();

                onSuccess(responseString);

            } else {
                // Server error
                onFailure(new GalvaroError(call, response));
                // Releases the unread error body after the failure has been queued.
                response.close();
            }
        } else {
            // Unknown error
            onFailure(new GalvaroError(call, response));
        }
    }
}
