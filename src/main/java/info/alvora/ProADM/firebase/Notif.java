package info.alvora.ProADM.firebase;

import com.google.gson.annotations.SerializedName;

/**
 * Renaming the fields does not change the JSON keys, but changing the annotations does. Keys
 * absent from the JSON leave the fields null.
 */
public class Notif {
    // JSON keys as read by Gson
    @SerializedName("a")
    public String title;
    @SerializedName("b")
    public String message;
    @SerializedName("c")
    public String url;
}
