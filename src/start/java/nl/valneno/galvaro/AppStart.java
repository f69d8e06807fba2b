/*
 * Runs the app end to end on a JVM. start() launches a Python server process on the host and port
 * parsed from the app_url string and waits for it with waitForPort. It then sets up the launcher
 * activity and pumps the main looper until the home grid has an adapter. Only then does it print
 * the title and each block's name and draw the decor view into a bitmap. The finally block ends
 * the server process on every path, including a timeout or a failed drawing.
 */
package nl.valneno.galvaro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the backend stand-in (stubs/backend) on app_url's port, then
 * the launcher activity under Robolectric; prints the home screen's title and blocks and saves a
 * picture of it as target/home-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Uri appUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_url));
        // The server gets the same port that the app will call, so no app setting has to change;
        // inheritIO sends its output to this run's console.
        Process backend = new ProcessBuilder("python3", "stubs/backend/server.py", "--port",
                String.valueOf(appUrl.getPort())).inheritIO().start();
        try {
            waitForPort(appUrl.getHost(), appUrl.getPort());
            nl.galvaro.vdbosch.MainActivity activity =
                    Robolectric.setupActivity(nl.galvaro.vdbosch.MainActivity.class);
            GridView grid = activity.findViewById(R.id.gridview);
            // Waits at most 15 seconds for the home download, pumping the looper so that work
            // posted back to the main thread can set the adapter.
            long end = System.currentTimeMillis() + 15000;
            while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (grid.getAdapter() == null) throw new IllegalStateException("the home screen did not load");
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Title: " + activity.getTitle());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                System.out.println("Block: " + ((nl.valneno.galvaro.blocks.GalvaroBlock) grid.getAdapter().getItem(i)).getName());
            }
            View root = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height, so this relies on setupActivity
            // having laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.destroy();
        }
    }

    private static void waitForPort(String host, int port) throws InterruptedException {
        // Up to 100 connect attempts 100 ms apart, about ten seconds of waiting; the first
        // accepted connection is closed at once and ends the wait.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket(host, port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start");
    }
}
