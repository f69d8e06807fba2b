/*
 * A pair of callbacks that the response handlers call with either a result object or a
 * GalvaroError.
 */
package nl.valneno.galvaro.http;

public interface ResponseListener {

    public void success(Object object);

    public void failed(GalvaroError error);
}
