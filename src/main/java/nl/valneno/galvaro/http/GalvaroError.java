/*
 * Failure details for a request. The Response constructor copies the status code and message,
 * while the IOException one leaves them at 0 and null.
 */
package nl.valneno.galvaro.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GalvaroError {

    public String message;
    public int statusCode;

    public GalvaroError(Call call, Response response) {
        statusCode = response.code();
        message = response.message();
    }

    public GalvaroError(Call call, IOException e) {

    }
}
