/*
 * The video tab: it lists rows of type "video" and opens each one from its stored video path plus
 * ".mp4".
 */
package info.alvora.ProADM;

import info.alvora.ProADM.utils.DownloadItems;

public class FragmentVideos extends FragmentDownloads {
    public FragmentVideos() {
        super("video");
    }

    @Override
    String filePath(DownloadItems item) {
        return item.getVideo() + ".mp4";
    }
}
