/*
 * Static helpers for showing a short toast and for checking whether text looks like a web address.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.net.URL;

/**
 * Class for handy methods
 */
public class iUtils implements iConstants {
    /**
     * Shows a short toast with the given message.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param url
     * @return true if url is a valid web address, false otherwise
     */
    public static boolean isUrl(CharSequence url) {
        // Null and empty text are rejected before any pattern is tried.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean isValid = Patterns.WEB_URL.matcher(url).matches();

        // Text the Android web-URL pattern rejects is still accepted when it starts with a network
        // scheme and java.net.URL can parse it. A parse exception leaves the result false.
        if (!isValid) {
            String urlString = url + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isValid = true;
                } catch (Exception e) {
                }
            }
        }

        return isValid;
    }
}
