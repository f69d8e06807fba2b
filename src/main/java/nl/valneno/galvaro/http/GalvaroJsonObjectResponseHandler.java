/*
 * An OkHttp callback that parses a successful body as a JSONObject and passes it, or a
 * GalvaroError, to an optional ResponseListener on the main thread. onResponse sorts each outcome
 * into onSuccess or onFailure, and those two public methods do the posting. A subclass that
 * overrides them, as CalculatorActivity does, skips the posting and runs on the callback thread.
 */
package nl.valneno.galvaro.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GalvaroJsonObjectResponseHandler implements Callback {

    /**
     * May be null, in which case results are dropped.
     */
    ResponseListener listener = null;

    /**
     * Bound to the main looper when the handler is created, so listener calls run on the UI thread
     * whichever thread OkHttp calls back on.
     */
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public GalvaroJsonObjectResponseHandler(ResponseListener listener) {
        this.listener = listener;
    }

    public void onSuccess(final JSONObject responseObject) {

        Log.d("OA", "on success");
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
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
        onFailure(new GalvaroError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        if (response != null) {
            // Only 2xx codes count as success; any other code becomes a GalvaroError carrying the
            // status code and message.
            if (response.isSuccessful()) {
                // Reads the whole body into memory; string() also closes the body.
                String responseString = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    onSuccess(jsonObject);
                } catch (JSONException e) {
                    // Parse errors go through the IOException path, so the listener sees a
                    // GalvaroError with status 0 and a null message.
                    e.printStackTrace();
                    // A body that is not a JSON object fails like an unreadable one.
                    onFailure(call, new IOException(e));
                }
            } else {
                // Server error
                onFailure(new GalvaroError(call, response));
                // Releases the unread body of the error response after the failure has been
                // queued.
                response.close();
            }
        } else {
            // Unknown error
            onFailure(new GalvaroError(call, response));
        }


    }
}
