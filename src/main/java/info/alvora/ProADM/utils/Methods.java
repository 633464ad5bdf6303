/*
 * Small view and file helpers bound to one Context. They toggle which of two views is visible, and
 * open or share a file on disk through an implicit intent. When the path does not exist, they show
 * a "File Not Found" toast instead.
 */
package info.alvora.ProADM.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

public class Methods {

    Context context;

    public Methods(Context context) {
        this.context = context;
    }

    /**
     * Makes the view visible only below API 21; on newer versions its visibility is left
     * unchanged.
     */
    public void showViewForLegacy(View view){if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
        view.setVisibility(View.VISIBLE);
    }}


    /**
     * A positive type shows part_view and hides full_view, and zero or a negative type does the
     * reverse. For example, type 1 shows the part view and type 0 the full one.
     */
    public void switchViews(View full_view, View part_view, int type) {
        if (type>0) {
            full_view.setVisibility(View.GONE);
            part_view.setVisibility(View.VISIBLE);
        } else {
            part_view.setVisibility(View.GONE);
            full_view.setVisibility(View.VISIBLE);
        }
    }

    //method open file after downloading
    public void openFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // The MIME type is looked up from the text after the last dot, so "clip.mp4" looks up
            // "mp4". A name with no dot makes lastIndexOf return -1, so the whole name is looked
            // up.
            String mimeType = myMime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            context.startActivity(intent);
        } else
            Toast.makeText(context, "File Not Found", Toast.LENGTH_SHORT).show();
    }



    public void shareFile(String path,String fileType) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;

            if(fileType.equals("image")){
                intent.setType("image/*");
                uri = Uri.parse("file://"+path);
            }else {
                intent.setType("video/*");
                uri = Uri.parse("file://"+path);
            }

            intent.putExtra(Intent.EXTRA_STREAM,uri);

            context.startActivity(intent);
        } else
            Toast.makeText(context, "File Not Found", Toast.LENGTH_SHORT).show();
    }

}
