/*
 * Shows the stored downloads in a list that the user narrows with two check boxes (finished and
 * unfinished) and a type spinner, and opens a finished file when its row is tapped. onCreate opens
 * the database, labels the controls by the stored language, shows every download, and wires the
 * boxes and the spinner to applyFilter. applyFilter picks one of six loaders from the two box
 * states and the shared filterType field. Each loader counts the matching rows, reads them cell by
 * cell into parallel arrays, turns them into maps, and installs a new adapter and click listener
 * that both hold on to that load's data. The database handle opened in onCreate is used by every
 * step and is closed in onDestroy.
 */
package info.alvora.ProADM;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity that owns the list, the filter controls and the database handle. The six load methods
 * differ only in which count and row getter they call on db. Each of them replaces the list's
 * adapter and click listener, so whichever loader ran last decides what is shown and what a tap
 * does.
 */
public class filter extends AppCompatActivity {

    /**
     * Database helper created, ensured and opened in onCreate and closed in onDestroy. Every load,
     * label choice and row render queries it, so none of those paths may run before onCreate has
     * set it or after onDestroy has closed it.
     */
    database db;
    private ListView listView;
    private CheckBox finishedBox;
    private CheckBox unfinishedBox;
    private Spinner statusSpinner;
    /**
     * Type filter shared by applyFilter and the three "ByType" loaders. It holds "all" for spinner
     * position 0 and otherwise the position as a string, so position 4 gives "4". That string is
     * passed unchanged to the db's source-based count and row queries.
     */
    String filterType="all";

    /**
     * Lists every stored download with no status or type restriction. onCreate calls it once at
     * start-up, and applyFilter calls it when both boxes are checked and filterType is "all".
     */
    public void loadAllItems() {
        int eCount = db.countAllDownloads();
        // With zero rows the list is hidden entirely (GONE) and a long toast appears: English when
        // the stored language is "1", the other text for any other value. The method still goes on
        // to build empty arrays and an empty adapter, so rows from a previous filter are replaced
        // rather than left in the list.
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        // One array per column, each sized to the count, so index x in every array refers to the
        // same row.
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // Rows are read one cell at a time as db.getDownload(row, column): column 1 fills names, 0
        // ids, 2 paths, 3 status and 5 d_from. Three downloads therefore cost fifteen getter
        // calls, and column 4 is never read here.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getDownload(x, 1);
            ids[x] = db.getDownload(x, 0);
            paths[x] = db.getDownload(x, 2);
            status[x] = db.getDownload(x, 3);
            d_from[x] = db.getDownload(x, 5);
        }
        // Each row becomes a map with the keys "name", "id2", "path" and "status". getView and the
        // click handler read only "name" from these maps, plus the status array for taps.
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        // The anonymous adapter and listener below read rows through this final reference, so both
        // see exactly the list built by this call.
        final List<HashMap<String, String>> finalItems = items;
        // The from/to pair binds "name" to item_name, but getView is overridden below and never
        // calls super. SimpleAdapter's own binding therefore never runs, and the override fills
        // every field of the row itself.
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, and only when there is none is filter_item
                // inflated. Every field below must therefore be set on each call, or a recycled
                // row would keep the previous row's text, color or icon.
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                // The raw status is written first. For "completed" rows outside language "2" it
                // stays visible as the stored word, and every other branch overwrites it.
                fileStatus.setText(finalItems.get(position).get("status"));
                // Completed rows get mdtp_accent_color_dark and all others colorAccent. Only
                // language "2" swaps in the non-English status text, so any other language value
                // shows English status words here.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                // The icon is chosen by substring tests anywhere in the name, in a fixed order:
                // archive, image, video, PDF, audio, web page, otherwise generic. The first match
                // wins, so "clip.mp4.zip" gets the archive icon and "notes.pdf.mp3" the PDF icon.
                // "report.PDF" matches nothing, because contains is case-sensitive, and falls to
                // f_other.
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        // A new adapter and listener are installed on every load, so the listener from a previous
        // filter is dropped together with the arrays it held.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // The status array was filled in the same order as finalItems, so the click
                // position i indexes both.
                // Only completed rows respond to a tap; taps on any other row do nothing.
                if (status[i].equals("completed")) {
                    // The file is looked up under the external storage's Download/IDM folder by
                    // its display name, not by the stored path column. For a row named "movie.mp4"
                    // the result is <external storage>/Download/IDM/movie.mp4.
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        // The file is offered to other apps through this app's FileProvider, under
                        // the authority package name plus ".provider". That authority must match
                        // the provider declared for the app, or getUriForFile throws. The
                        // read-permission flag lets the chosen viewer open the content URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        // MimeTypeMap returns null for an extension it does not know. In that case
                        // the intent carries the URI with no type, and matching falls to whatever
                        // apps accept untyped content.
                        type = mime.getMimeTypeFromExtension(extension);
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        // The content URI, not a plain file URI, is what goes out in this first
                        // attempt.
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no installed app handles the view intent. A name
                        // containing ".apk" is retried as a package-archive view with a plain file
                        // URI in a new task. Any other name opens in ViewTextActivity, which
                        // receives the file's name and absolute path as extras.
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that views inflated by this activity go through
        // the library's font handling. This has to happen in attachBaseContext, before onCreate
        // inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Chooses the loader from three inputs: the finished box, the unfinished box, and whether
     * filterType is "all". For example, finished checked, unfinished unchecked and filterType "2"
     * runs loadFinishedByType. The seven conditions together cover all eight combinations, because
     * both boxes cleared is one branch whatever the type.
     */
    public void applyFilter(){
        if((finishedBox.isChecked())&&(unfinishedBox.isChecked())&&(filterType=="all")){
            loadAllItems();
        }
        // With both boxes cleared the list is only made INVISIBLE. The adapter is not replaced, no
        // toast appears, and the list keeps its space in the layout, unlike the GONE used for
        // empty results. The next loader call sets visibility again.
        if((!finishedBox.isChecked())&&(!unfinishedBox.isChecked())){
            listView.setVisibility(View.INVISIBLE);
        }
        // Both boxes checked with a specific type shows every status within that type.
        if((finishedBox.isChecked())&&(unfinishedBox.isChecked())&&(!filterType.equals("all"))){
            loadItemsByType();
        }
        if((finishedBox.isChecked())&&(!unfinishedBox.isChecked())&&(filterType.equals("all"))){
            loadFinishedItems();
        }
        if((!finishedBox.isChecked())&&(unfinishedBox.isChecked())&&(filterType.equals("all"))){
            loadUnfinishedItems();
        }
        if((finishedBox.isChecked())&&(!unfinishedBox.isChecked())&&(!filterType.equals("all"))){
            loadFinishedByType();
        }
        if((!finishedBox.isChecked())&&(unfinishedBox.isChecked())&&(!filterType.equals("all"))){
            loadUnfinishedByType();
        }
    }


    /**
     * Same flow as loadAllItems, but restricted to rows whose source matches filterType, through
     * db.countBySource and db.getDownloadBySource. applyFilter calls it when both boxes are
     * checked and a type other than "all" is selected.
     */
    public void loadItemsByType() {
        // The count and the row getter both receive filterType, so indices 0 to eCount-1 read
        // below are positions within that filtered set. With filterType "3" and two matches, rows
        // 0 and 1 of that set are read.
        int eCount = db.countBySource(filterType);
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // Five getter calls per row, using the column indexes 1, 0, 2, 3 and 5 and passing the
        // filter value on every call.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getDownloadBySource(x, 1,filterType);
            ids[x] = db.getDownloadBySource(x, 0,filterType);
            paths[x] = db.getDownloadBySource(x, 2,filterType);
            status[x] = db.getDownloadBySource(x, 3,filterType);
            d_from[x] = db.getDownloadBySource(x, 5,filterType);
        }
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        final List<HashMap<String, String>> finalItems = items;
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                fileStatus.setText(finalItems.get(position).get("status"));
                // Only the exact string "completed" counts as finished. Any other status value the
                // db returns renders as not downloaded in colorAccent.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                // Example: "song.mpeg" is not an archive, and not an image because ".jpeg" needs
                // the "j", nor video or PDF, so it gets f_music. "index.php?x=1" still contains
                // ".php" and gets f_url.
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }
                else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        // Replacing the adapter here discards the previous loader's rows even when the new set is
        // empty.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // Taps on rows that are not completed are ignored with no feedback.
                if (status[i].equals("completed")) {
                    // The name comes from the source-filtered list, so tapping row i opens the
                    // i-th download of the current type, resolved under the fixed Download/IDM
                    // folder.
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                        // getUriForFile only maps files inside paths the provider is configured to
                        // share; the URI it returns is what the receiving app reads.
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Same fallback as in the other loaders: only the name's ".apk" substring
                        // decides between the package-archive view and ViewTextActivity.
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }


    /**
     * Lists rows that the db reports as completed within the selected source, through
     * countCompletedBySource and getCompletedDownloadBySource. applyFilter calls it when only the
     * finished box is checked and a type is selected.
     */
    public void loadFinishedByType(){
        // Example: filterType "6" with four completed matches yields eCount 4, arrays of length 4
        // and twenty getter calls below.
        int eCount = db.countCompletedBySource(filterType);
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // As in the other loaders, all five columns for a row are fetched by separate calls with
        // the same row index and filter.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getCompletedDownloadBySource(x, 1,filterType);
            ids[x] = db.getCompletedDownloadBySource(x, 0,filterType);
            paths[x] = db.getCompletedDownloadBySource(x, 2,filterType);
            status[x] = db.getCompletedDownloadBySource(x, 3,filterType);
            d_from[x] = db.getCompletedDownloadBySource(x, 5,filterType);
        }
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        final List<HashMap<String, String>> finalItems = items;
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                fileStatus.setText(finalItems.get(position).get("status"));
                // Rows in this view come from a completed query, yet the status is still tested
                // per row. The color and label follow the status column, not the query that
                // produced the row.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // The per-row status check is kept here too, so a row whose status column is not
                // "completed" stays untappable even in this list.
                if (status[i].equals("completed")) {
                    // The stored path column is not consulted. Only the name and the fixed folder
                    // decide which file opens.
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }




    /**
     * Lists the rows counted by countReadyDownloads and read through getReadyDownload. applyFilter
     * calls it when only the unfinished box is checked and filterType is "all".
     */
    public void loadUnfinishedItems(){
        // This count sets the array lengths, so it must equal the number of rows getReadyDownload
        // can return for indices 0 to eCount-1.
        int eCount = db.countReadyDownloads();
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // Each index x is read five times: columns 1, 0, 2, 3 and 5.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getReadyDownload(x, 1);
            ids[x] = db.getReadyDownload(x, 0);
            paths[x] = db.getReadyDownload(x, 2);
            status[x] = db.getReadyDownload(x, 3);
            d_from[x] = db.getReadyDownload(x, 5);

        }
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        final List<HashMap<String, String>> finalItems = items;
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                fileStatus.setText(finalItems.get(position).get("status"));
                // The label and color come from each row's own status value, so rows returned by
                // this query are not forced to show as not downloaded.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // A tap opens the file only when that row's status is "completed"; other rows in
                // this list do nothing.
                if (status[i].equals("completed")) {
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }
    /**
     * Lists every completed download regardless of type, through countCompletedDownloads and
     * getAnyCompletedDownload. applyFilter calls it when only the finished box is checked and
     * filterType is "all".
     */
    public void loadFinishedItems() {
        int eCount = db.countCompletedDownloads();
        // An empty result hides the list and shows the language-dependent toast, as in the other
        // loaders.
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // Row x fills slot x in all five arrays, so the list position and the status index used on
        // tap stay aligned.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getAnyCompletedDownload(x, 1);
            ids[x] = db.getAnyCompletedDownload(x, 0);
            paths[x] = db.getAnyCompletedDownload(x, 2);
            status[x] = db.getAnyCompletedDownload(x, 3);
            d_from[x] = db.getAnyCompletedDownload(x, 5);
        }
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        final List<HashMap<String, String>> finalItems = items;
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                fileStatus.setText(finalItems.get(position).get("status"));
                // Example: a row with status "completed" under language "1" shows the stored word
                // in mdtp_accent_color_dark. Under language "2" it shows the non-English label in
                // the same color.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // Only completed rows reach the file lookup; the path is rebuilt from the row's
                // name on each tap.
                if (status[i].equals("completed")) {
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                        // The URI is built from the application context and the package name, so
                        // it does not depend on which loader produced the row.
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }


    /**
     * Lists the rows counted by countReadyBySource for the selected source and read through
     * getReadyDownloadBySource. applyFilter calls it when only the unfinished box is checked and a
     * type is selected.
     */
    public void loadUnfinishedByType(){
        // Example: filterType "1" with no matching rows gives eCount 0, which hides the list,
        // shows the toast and installs an empty adapter.
        int eCount = db.countReadyBySource(filterType);
        if(eCount==0) {
            listView.setVisibility(View.GONE);
            if(db.getLanguage().equals("1")){
                Toast.makeText(getApplicationContext(), "No Item to Show!!!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            }
        }else {
            listView.setVisibility(View.VISIBLE);
        }
        final String[] names = new String[eCount];
        final String[] paths = new String[eCount];
        final String[] ids = new String[eCount];
        final String[] status = new String[eCount];
        final String[] d_from = new String[eCount];
        // Five filtered getter calls per row, with the same column order as in the other loaders.
        for (int x = 0; x < eCount; x++) {
            names[x] = db.getReadyDownloadBySource(x, 1,filterType);
            ids[x] = db.getReadyDownloadBySource(x, 0,filterType);
            paths[x] = db.getReadyDownloadBySource(x, 2,filterType);
            status[x] = db.getReadyDownloadBySource(x, 3,filterType);
            d_from[x] = db.getReadyDownloadBySource(x, 5,filterType);

        }
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int y = 0; y < eCount; y++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("name", names[y]);
            item.put("id2", ids[y]);
            item.put("path", paths[y]);
            item.put("status", status[y]);
            items.add(item);
        }
        final List<HashMap<String, String>> finalItems = items;
        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.filter_item, new String[]{"name"},
                new int[]{R.id.item_name}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_item, null);
                }
                TextView fileName = view.findViewById(R.id.item_name);
                fileName.setText(finalItems.get(position).get("name"));
                TextView fileStatus = view.findViewById(R.id.item_address);
                fileStatus.setText(finalItems.get(position).get("status"));
                // A "completed" status still renders as finished here, since the color and label
                // depend only on the row's status value.
                if((finalItems.get(position).get("status")).equals("completed")){
                    fileStatus.setTextColor(getResources().getColor(R.color.mdtp_accent_color_dark));
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود شده");
                    }
                }else{
                    fileStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                    fileStatus.setText("Not Downloaded");
                    if(db.getLanguage().equals("2")){
                        fileStatus.setText("دانلود نشده");
                    }
                }
                ImageView formatIcon = view.findViewById(R.id.item_format);
                String thisFileName = finalItems.get(position).get("name");
                int formatImg;
                // The same ordered substring tests as in every loader: e.g. "data.tar.gz" contains
                // ".tar" and gets f_zip, while "movie.MOV" falls through to f_other.
                if(thisFileName.contains(".zip") || thisFileName.contains(".tar") || thisFileName.contains(".rar") || thisFileName.contains(".7z")){
                    formatImg = R.drawable.f_zip;
                }else
                if(thisFileName.contains(".bmp") || thisFileName.contains(".jpg") || thisFileName.contains(".png") || thisFileName.contains(".jpeg") || thisFileName.contains(".gif")){
                    formatImg = R.drawable.f_image;
                }else
                if(thisFileName.contains(".mkv") || thisFileName.contains(".3gp") || thisFileName.contains(".mp4") || thisFileName.contains(".flv") || thisFileName.contains(".avi") || thisFileName.contains(".wmv") || thisFileName.contains(".mov")){
                    formatImg = R.drawable.f_video;
                }else
                if(thisFileName.contains(".pdf") ){
                    formatImg = R.drawable.f_pdf;
                }else
                if(thisFileName.contains(".mp3") || thisFileName.contains(".wav") || thisFileName.contains(".ogg") || thisFileName.contains(".mpeg")){
                    formatImg = R.drawable.f_music;
                }else
                if(thisFileName.contains(".php") || thisFileName.contains(".html") || thisFileName.contains(".asp") || thisFileName.contains(".xml") ){
                    formatImg = R.drawable.f_url;
                }else{
                    formatImg = R.drawable.f_other;
                }

                formatIcon.setImageResource(formatImg);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, final int i, long id) {
                // Row i of this list is the i-th row of the unfinished-by-type query, and
                // status[i] decides whether the tap does anything.
                if (status[i].equals("completed")) {
                    String filePath = Environment.getExternalStorageDirectory()
                            + File.separator + "Download" + File.separator
                            + "IDM" + File.separator
                            + finalItems.get(i).get("name");
                    final File file = new File(filePath);
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String type;
                        String url = file.getAbsolutePath();// url is your file
                        // path
                        String extension = Helper.getFileExtension(url);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        type = mime.getMimeTypeFromExtension(extension);
                        // The authority string has to match the app's declared provider here as
                        // well, or the tap fails before any activity starts.
                        Uri privateuri = FileProvider.getUriForFile(getApplicationContext()
                                , getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(privateuri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        String s= finalItems.get(i).get("name");
                        Intent intent;
                        if(s.contains(".apk")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }else {
                            intent = new Intent(getApplicationContext(), ViewTextActivity.class);
                            intent.putExtra("name", file.getName());
                            intent.putExtra("path", file.getAbsolutePath());
                        }
                        startActivity(intent);
                    }

                }
            }
        });
    }


    /**
     * Holds the menu last passed to onPrepareOptionsMenu.
     */
    Menu optionsMenu;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter);
        setSupportActionBar(findViewById(R.id.toolbar2));
        listView = findViewById(R.id.filter_list);
        finishedBox=findViewById(R.id.filter_finished);
        unfinishedBox=findViewById(R.id.filter_unfinished);
        statusSpinner=findViewById(R.id.filyet_spinner);
        // The helper is created, ensured and opened before the first query, getLanguage, runs just
        // below. Every later step reads from it.
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        // Eight spinner labels, whose positions 0 to 7 match the filterType values "all" and "1"
        // to "7" assigned in the spinner listener.
        String[] items = new String[]{"همه فایل ها", "فیلم و کلیپ", "موزیک ها", "تصاویر", "فایل های فشرده", "صفحات وب", "PDF", "سایر فرمت ها"};
        // An adapter with these labels is set only for languages other than "1"; for "1" the
        // spinner keeps the English entries of its layout (filter_types), in the same order.
        if(db.getLanguage().equals("1")){
            this.getSupportActionBar().setTitle("Filter Downloads");
        }else{
            this.getSupportActionBar().setTitle("فیلتر درخواست ها");
            // Only in this branch does the spinner get these labels and the boxes get their
            // non-English texts.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            statusSpinner.setAdapter(adapter);
            finishedBox.setText("دانلود شده ها");
            unfinishedBox.setText("موارد دانلود نشده");
        }
        // Shows the unfiltered list at start-up using the default filterType "all", before any box
        // or spinner listener is attached.
        loadAllItems();

        // Both boxes re-run applyFilter on every click, which reads both checked states fresh, so
        // the order in which the user toggles them does not matter.
        finishedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
        unfinishedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
        // Maps the spinner position to filterType; e.g. position 5 sets "5". A position above 7
        // matches no test and leaves the previous value in place. applyFilter then runs with the
        // current box states.
        statusSpinner .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos==0){
                    filterType="all";
                }
                if(pos==1){
                    filterType="1";
                }
                if(pos==2){
                    filterType="2";
                }
                if(pos==3){
                    filterType="3";
                }
                if(pos==4){
                    filterType="4";
                }
                if(pos==5){
                    filterType="5";
                }
                if(pos==6){
                    filterType="6";
                }
                if(pos==7){
                    filterType="7";
                }
                // Runs after every selection, even when only the type changed and the boxes did
                // not.
                applyFilter();
            }
            // Nothing to do when the selection is cleared; filterType keeps its last value.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates sub_menu into the toolbar menu; the super result decides whether it is shown.
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selected = item.getItemId();
        // The back item closes the activity. The item is still passed on to super, whose result is
        // returned.
        if (selected == R.id.item_back) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stores the menu each time it is prepared before returning super's result.
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The database is closed before super.onDestroy. No loader may run after this point,
        // because every one of them queries db.
        db.close();
        super.onDestroy();
    }
}
