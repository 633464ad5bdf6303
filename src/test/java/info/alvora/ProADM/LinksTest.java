/*
 * Exercises the ways a link enters the app. An ACTION_VIEW intent opens MainActivity, which
 * vibrates for 200 ms and then either forwards media-site links to MediaDownloader or shows the
 * add dialog filled with the URL and file name. MediaDownloader is also driven directly through
 * its URL field and download button, against a local page whose og:title and og:video tags decide
 * which DownloadManager request is queued and which toast a page without media gets. The last test
 * covers the in-app browser, which takes its start address from the static
 * MainActivity.browserUrl.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LinksTest extends Host {
    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Builds and sets up MainActivity with a VIEW intent for the link, then drains queued work
     * with idle so the dialog or next activity the link triggers exists when the caller checks.
     */
    private static MainActivity openWith(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The text is set before the click so the MediaDL handler reads it; callers here check only
     * toasts and queued download requests.
     */
    private static MediaDownloader mediaDownloader(String text) {
        MediaDownloader screen = Robolectric.buildActivity(MediaDownloader.class).setup().get();
        ((EditText) screen.findViewById(R.id.MediaUrl)).setText(text);
        screen.findViewById(R.id.MediaDL).performClick();
        return screen;
    }

    @Test
    public void mediaSiteLinkOpensTheMediaDownloaderWithIt() {
        openWith("https://www.youtube.com/watch?v=x1");
        assertEquals(200, shadowOf(vibrator()).getMilliseconds());
        Intent next = nextStarted();
        assertEquals(MediaDownloader.class.getName(), next.getComponent().getClassName());
        // The intent MainActivity started is reused to build MediaDownloader, and that intent is
        // how the field receives the forwarded link.
        MediaDownloader screen = Robolectric.buildActivity(MediaDownloader.class, next).setup().get();
        EditText field = screen.findViewById(R.id.MediaUrl);
        assertEquals("https://www.youtube.com/watch?v=x1", field.getText().toString());
        ImageView icon = screen.findViewById(R.id.media_image);
        // Each setText runs the field's listener, which swaps media_image: a youtu.be link still
        // maps to the YouTube icon, vimeo to its own icon, and an unrecognized host hides the
        // image.
        field.setText("https://youtu.be/x1");
        assertEquals(R.drawable.i_youtube, shadowOf(icon.getDrawable()).getCreatedFromResId());
        field.setText("https://vimeo.com/1");
        assertEquals(R.drawable.vimeo, shadowOf(icon.getDrawable()).getCreatedFromResId());
        field.setText("https://example.org/1");
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void otherLinksOpenTheAddDialogWithTheirFileName() {
        openWith("http://files.example.org:8080/docs/report.pdf");
        assertEquals(200, shadowOf(vibrator()).getMilliseconds());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertWide(dialog);
        assertEquals("http://files.example.org:8080/docs/report.pdf", ((EditText) dialog.findViewById(R.id.url_dialog_url)).getText().toString());
        assertEquals("report.pdf", ((EditText) dialog.findViewById(R.id.url_name_file)).getText().toString());

        // A path with no file extension turns the start button into "Browse" and shows url_error,
        // unlike report.pdf above.
        openWith("http://files.example.org/page");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Browse", ((Button) dialog.findViewById(R.id.url_dialog_start)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.url_error).getVisibility());
    }

    @Test
    public void mediaDownloaderDownloadsThePagesVideoUnderItsTitle() throws Exception {
        HttpServer server = serveText("/", "<html><head><title>Page</title>"
                + "<meta property=\"og:title\" content=\"My clip. Part 1\">"
                + "<meta property=\"og:video\" content=\"http://127.0.0.1:9/media/clip.mp4\"></head></html>", "text/html");
        mediaDownloader(url(server, "/watch"));
        // The page is fetched off the main thread, so the test polls until exactly one request is
        // queued before reading it back by DownloadFile.downloadId.
        idleUntil(() -> downloads().getRequestCount() == 1);
        DownloadManager.Request request = downloads().getRequest(DownloadFile.downloadId);
        assertEquals("http://127.0.0.1:9/media/clip.mp4", shadowOf(request).getUri().toString());
        // The file name comes from og:title with each space and the dot turned into a dash, so "My
        // clip. Part 1" becomes "My-clip--Part-1" and ends in .mp4 like the og:video URL. The
        // request title keeps og:title unchanged.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/IDM/My-clip--Part-1.mp4"));
        assertEquals("My clip. Part 1", shadowOf(request).getTitle().toString());
        server.stop(0);
    }

    @Test
    public void mediaDownloaderRefusesShortTextNonUrlsAndPagesWithoutMedia() throws Exception {
        // Short text such as "a.io" and text holding no URL each get their own refusal toast. Only
        // the third case reaches a served page, and because that page has no og:video it ends in a
        // toast with no request queued.
        mediaDownloader("a.io");
        assertEquals("لینک وارد شده صحیح نمی باشد!!!", ShadowToast.getTextOfLatestToast());
        mediaDownloader("no url here");
        assertEquals("این سایت جهت دانلود پشتیبانی نمی شود!", ShadowToast.getTextOfLatestToast());
        HttpServer server = serveText("/", "<html><head><title>Nothing</title></head></html>", "text/html");
        mediaDownloader(url(server, "/plain"));
        idleUntil(() -> "No downloadable media found on this page!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, downloads().getRequestCount());
        server.stop(0);
    }

    @Test
    public void browserLoadsReloadsAndCloses() {
        // webview reads this static field when it is created, so the field must be set before the
        // activity is built.
        MainActivity.browserUrl = "http://example.org/";
        webview browser = Robolectric.buildActivity(webview.class).setup().get();
        assertEquals("Web Browser", browser.getSupportActionBar().getTitle());
        WebView web = browser.findViewById(R.id.web);
        assertEquals("http://example.org/", shadowOf(web).getLastLoadedUrl());
        View progress = browser.findViewById(R.id.progressBar2);
        // Calling the WebViewClient's onPageFinished directly completes the load and hides the
        // progress bar; a reload from the menu then shows the bar again.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.org/");
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(browser).clickMenuItem(R.id.item_reload);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(browser).clickMenuItem(R.id.item_back);
        assertTrue(browser.isFinishing());
    }
}
