package tw.com.fm971.hakka;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import station.StationServer;

/** The tests' host: the station-API replacement, the host's image content and player, waiting. */
final class StationHost {
    static final String LIVE_M3U8 = "https://localhost/test/live.m3u8";

    private StationHost() {
    }

    /** Starts the replacement once per JVM with the tests' data file. */
    static void serve() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("station.served") != null) return;
            StationServer.start(Paths.get("target/test-classes/station/station-test.txt"),
                    Paths.get("target/stub/station.p12"), 443);
            // Android hands image content back as the stream; the JDK would decode it.
            URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            } : null);
            System.setProperty("station.served", "yes");
        }
    }

    /** Lets the host's player play url for durationMs. */
    static void playable(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
