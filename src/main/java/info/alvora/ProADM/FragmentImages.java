/*
 * The image tab: it lists rows of type "image" and opens each one from its stored image path plus
 * ".jpeg".
 */
package info.alvora.ProADM;

import info.alvora.ProADM.utils.DownloadItems;

public class FragmentImages extends FragmentDownloads {
    public FragmentImages() {
        super("image");
    }

    @Override
    String filePath(DownloadItems item) {
        return item.getPath() + ".jpeg";
    }
}
