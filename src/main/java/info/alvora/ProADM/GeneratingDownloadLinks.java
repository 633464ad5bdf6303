/*
 * Turns a page link into a download. generate fetches the page with Jsoup in an AsyncTask's
 * background step and picks a media link and a title from the page's Open Graph meta tags. Back on
 * the UI thread it either shows a toast or passes the link, title and file suffix to
 * DownloadFile.startDownload.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Finds the media link of a page from its Open Graph meta and hands it to DownloadFile.
 */
public class GeneratingDownloadLinks {

    /**
     * Reads the page off the UI thread, then downloads its video or audio under the page's title.
     * suffix ends the file name; when empty, "." and the media link's extension do.
     */
    public static void generate(final Context context, final String url, final String suffix) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                try {
                    Document doc = Jsoup.connect(url).get();
                    String link = meta(doc, "og:video:secure_url");
                    // The order of preference is og:video:secure_url, then og:video, then
                    // og:audio; a missing tag gives "" from attr, so the next one is tried.
                    if (link.isEmpty()) link = meta(doc, "og:video");
                    if (link.isEmpty()) link = meta(doc, "og:audio");
                    String title = meta(doc, "og:title");
                    // When there is no og:title, the HTML title is used instead.
                    return new String[]{link, title.isEmpty() ? doc.title() : title};
                } catch (IOException e) {
                    e.printStackTrace();
                    // Null tells onPostExecute that the page could not be read.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] media) {
                if (media == null || media[0].isEmpty()) {
                    iUtils.showToast(context, "No downloadable media found on this page!");
                    return;
                }
                // With an empty suffix, a link ending in clip.mp4 gives ".mp4".
                DownloadFile.startDownload(context, media[0], media[1],
                        suffix.isEmpty() ? "." + MimeTypeMap.getFileExtensionFromUrl(media[0]) : suffix);
            }
        }.execute();
    }

    private static String meta(Document doc, String property) {
        return doc.select("meta[property=" + property + "]").attr("content");
    }
}
