/*
 * A generic OkHttp callback that decodes a successful body into the class given at construction,
 * using GalvaroClient's shared Gson. It then reports the object, or a GalvaroError, to an optional
 * ResponseListener on the main thread. CalculatorActivity uses it to receive a ProductCalculator.
 */
package nl.valneno.galvaro.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GalvaroResponseHandler<T> implements Callback {

    /**
     * The class token is needed because T is erased at runtime and Gson must know the target
     * class.
     */
    final Class<T> typeParameterClass;

    ResponseListener listener = null;

    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public GalvaroResponseHandler(Class<T> entityType, ResponseListener responseListener) {
        typeParameterClass = entityType;
        listener = responseListener;
    }

    /**
     * The listener receives the object as Object and has to cast it, as CalculatorActivity does.
     */
    public void onSuccess(final T responseObject) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("OA", "on success");
                if (listener != null) {
                    listener.success(responseObject);
                }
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
            if (response.isSuccessful()) {

                // The body is streamed straight into Gson rather than read into a String first.
                // JSON that is malformed or does not fit the type fails like an unreadable body.
                T responseObject;
                try {
                    responseObject = GalvaroClient.INSTANCE.gson().fromJson(response.body().charStream(), typeParameterClass);
                } catch (RuntimeException e) {
                    // The listener then sees status 0 and a null message, the same as for a
                    // network error.
                    onFailure(call, new IOException(e));
                    return;
                } finally {
                    // The finally block closes the body on both the success and the failure path
                    // before onSuccess runs; the object is fully built by then.
                    response.close();
                }

                onSuccess(responseObject);

            } else {
                // Server error
                onFailure(new GalvaroError(call, response));
                response.close();
            }
        } else {
            // Unknown error
            onFailure(new GalvaroError(call, response));
        }
    }
}
