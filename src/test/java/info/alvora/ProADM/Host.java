/*
 * Base of the Robolectric tests. Two @Before methods give each test storage with free space and an
 * empty FileProvider cache. Static helpers start a local HTTP server, run the FileDownloader
 * service, drive the add dialog, lay out views, advance the main looper and open the setting
 * database. Downloads run on real threads against the server, while the main looper only moves
 * when a helper idles it. A test therefore polls with idleUntil rather than waiting for callbacks.
 */
package info.alvora.ProADM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The host's part of the tests: a device's storage layout and free space, a local HTTP server, the
 * service FileDownloader asks for, the main looper idled with time, and the app's setting database.
 */
@RunWith(RobolectricTestRunner.class)
abstract class Host {
    /** Storage with room, as on a device. */
    @Before
    public void deviceStorage() {
        // Registers 1 << 20 (1,048,576) blocks as total, free and available for the external
        // storage folder, so free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** FileProvider keeps each authority's roots for the process, and each test has its own storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is read by reflection; clearing it makes the next lookup
        // build the roots from this test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** An HTTP server on 127.0.0.1 serving text pages and files; bytesPerSecond 0 is unthrottled. */
    static HttpServer serve(final String path, final byte[] body, final String contentType, final int bytesPerSecond) throws Exception {
        // Port 0 takes any free port; url reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the start of a Range header is read, and the rest of the body is always sent:
            // for 300 KB, "bytes=1024-" sends bytes 1024 to 307199 with "Content-Range: bytes
            // 1024-307199/307200".
            if (range != null && range.startsWith("bytes=")) {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.getResponseHeaders().add("Content-Type", contentType);
            // The status is 206 only when the range starts past 0; "bytes=0-" gets a 200, with the
            // Content-Range header still set.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Throttling writes bytesPerSecond / 20 bytes every 50 ms, so 100 KB/s gives
                // 5120-byte chunks; rates under 20 still send 1 byte per step, and 0 writes the
                // whole body at once.
                int step = bytesPerSecond == 0 ? body.length : Math.max(1, bytesPerSecond / 20);
                for (int i = from; i < body.length; i += step) {
                    out.write(body, i, Math.min(step, body.length - i));
                    out.flush();
                    if (bytesPerSecond > 0) Thread.sleep(50);
                }
            } catch (Exception ignored) {
                // the client went away, as a paused download does
            }
        });
        // A thread pool lets a second request run while a throttled one is still sending.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static HttpServer serveText(String path, String text, String contentType) throws Exception {
        return serve(path, text.getBytes(StandardCharsets.UTF_8), contentType, 0);
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the FileDownloader service the app asked the system to start. */
    static void runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Robolectric only records started services; this drains them, then builds and starts just
        // FileDownloader's shared main-process service and drops the rest.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
            }
        }
        idle();
    }

    /** Adds a download as a person does: the add dialog, its link field and its Add button. */
    static void addUrl(MainActivity activity, String link) {
        activity.showAddUrlDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.url_dialog_url)).setText(link);
        dialog.findViewById(R.id.url_dialog_start).performClick();
    }

    /** Measures and lays out a view as a frame would, so a list binds its rows. */
    static void lay(View view) {
        // 480 and 800 are passed as raw MeasureSpec values, which read as unspecified mode with
        // those sizes.
        view.measure(480, 800);
        view.layout(0, 0, 480, 800);
    }

    /** A dialog laid out in its window is at least three quarters of the screen's width. */
    static void assertWide(Dialog dialog) {
        // Idles first so that the dialog's window has been laid out and has a width.
        idle();
        int screen = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        int width = dialog.getWindow().getDecorView().getWidth();
        // Integer math compares width/screen with 3/4 without rounding: on a 480 px screen the
        // dialog needs at least 360 px.
        if (width * 4 < screen * 3) throw new AssertionError("dialog " + width + " px wide on a " + screen + " px screen");
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper with time until the condition holds, for at most 20 s. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked first, so one that already holds returns without idling; the 20
        // s deadline is wall-clock time.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets server and download threads make progress between looper
            // steps.
            Thread.sleep(20);
        }
    }

    static database settings() {
        // Opens the app's database the same way DownloadService does: ensure it exists, then open
        // it.
        database db = new database(RuntimeEnvironment.getApplication());
        db.ensureDatabase();
        db.openDatabase();
        return db;
    }
}
