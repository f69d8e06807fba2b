package nl.valneno.galvaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import nl.valneno.galvaro.blocks.GalvaroBlock;
import nl.valneno.galvaro.http.GalvaroClient;

/**
 * A test server on the port of app_url, answering each path (with its query) from a map that the
 * test fills; base() is that server's root, to build the Urls that the answers name.
 */
public class Backend extends ExternalResource {

    public MockWebServer server;
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Throwable {
        Uri appUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_url));
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = answers.get(request.getPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        };
        // Another run on this machine may hold the port for a while: wait for it.
        for (int tries = 0; ; tries++) {
            try {
                server = new MockWebServer();
                server.setDispatcher(dispatcher);
                server.start(InetAddress.getByName(appUrl.getHost()), appUrl.getPort());
                return;
            } catch (java.net.BindException e) {
                if (tries > 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException ignored) {
        }
    }

    public String base() {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    /** Serves body at path; "%s" in body stands for base(). */
    public Backend serve(String path, String body) {
        answers.put(path, new MockResponse().setBody(body.replace("%s", base())));
        return this;
    }

    /** Opens cls as MainActivity does: the block, as the app's Gson reads it, in INTENT_BLOCK. */
    public <T extends Activity> T open(Class<T> cls, String blockJson) {
        GalvaroBlock block = GalvaroClient.INSTANCE.gson().fromJson(blockJson.replace("%s", base()), GalvaroBlock.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(GalvaroBlockActivity.INTENT_BLOCK, block);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public Backend fail(String path) {
        answers.put(path, new MockResponse().setResponseCode(500));
        return this;
    }

    /** Runs the main looper until condition holds (the answers arrive on OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
