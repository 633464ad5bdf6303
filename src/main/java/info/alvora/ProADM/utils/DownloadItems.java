/*
 * Holds one row of the downloads table as immutable strings, read by the list adapter and the
 * download fragments. getPath returns the image field and getVideo the video field, each a path
 * without an extension; FragmentImages adds ".jpeg" and FragmentVideos adds ".mp4". getBy and
 * getPostBy both return the same poster field. Nothing checks the values, so a null column from
 * the cursor is kept as null.
 */
package info.alvora.ProADM.utils;

/**
 * One Instagram download as instadownloader records it: the image field holds the image's path
 * (or, for a video, its thumbnail), the video field the video's path.
 */
public class DownloadItems {
    private final String name;
    private final String by;
    private final String image;
    private final String video;
    private final String type;
    private final String tempUrl;

    public DownloadItems(String name, String by, String image, String video, String type, String tempUrl) {
        this.name = name;
        this.by = by;
        this.image = image;
        this.video = video;
        this.type = type;
        this.tempUrl = tempUrl;
    }

    public String getName() {
        return name;
    }

    public String getBy() {
        return by;
    }

    public String getPostBy() {
        return by;
    }

    public String getPath() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getType() {
        return type;
    }

    public String getTempUrl() {
        return tempUrl;
    }
}
