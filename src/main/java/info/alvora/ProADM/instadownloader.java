/*
 * Downloads an image or video from a pasted post link. The download button starts GetUrl, which
 * fetches the page with Jsoup off the main thread and writes the Open Graph image, video, poster
 * name and a random id into activity fields. onPostExecute reads those fields, enqueues a
 * DownloadManager request for the video if one was found and for the image otherwise. saveRecord
 * then stores a row and opens instalist after three seconds. The static mediaType tells instalist
 * which tab to show first. The auto-download setting lives in Constants.isAuto, the "auto_d"
 * preferences and the database together.
 */
package info.alvora.ProADM;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import info.alvora.ProADM.utils.Constants;
import info.alvora.ProADM.utils.DBHelper;
import info.alvora.ProADM.utils.DownloadItems;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class instadownloader extends AppCompatActivity {
    private Button listButton, downloadButton, openInstagramButton;
    private TextView infoText;
    private EditText linkInput;
    private CheckBox autoDownloadBox;
    private ProgressBar progressBar;

    /**
     * These fields carry results from GetUrl's background thread to its onPostExecute and into
     * saveRecord; each fetch overwrites them.
     */
    String imageUrl = "";
    String videoUrl = "";
    String mediaId = "";
    String caption = "";
    /**
     * Set only when fetching or parsing fails; handleResult clears it again after reporting.
     */
    Boolean hasError = false;
    Boolean isVideo = false;
    String mediaUrl = "";

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    database db;
    String storagePath = "";
    Menu optionsMenu;
    Boolean startup = true;

    /**
     * Makes the checkbox show Constants.isAuto and saves that value under "isauto". After a
     * refused toggle, this puts the checkbox back to its previous state.
     */
    public void syncAutoCheckbox(){
        if (Constants.isAuto) {
            autoDownloadBox.setChecked(true);
        } else {
            autoDownloadBox.setChecked(false);
        }

        prefsEditor.putBoolean("isauto", Constants.isAuto);
        prefsEditor.commit();
    }

    /**
     * A raw AsyncTask. execute receives a String[] as its whole parameter array, which is why
     * doInBackground can cast the Object[] back to String[].
     */
    public class GetUrl extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Always returns null; the parsed values travel through the activity fields instead.
         * Missing meta tags yield empty strings from attr, so a page without a video tag is
         * treated as an image.
         */
        protected String fetchMedia(String... strings) {
            String url = strings[0];
            Document doc;
            try {
                doc = Jsoup.connect(url).get();
                Elements thumbnail = doc.select("meta[property=og:image]");
                imageUrl = thumbnail.attr("content");

                // Processing Videos
                Elements videos = doc.select("meta[property=og:video:secure_url]");
                videoUrl = videos.attr("content");

                // process caption
                Elements script = doc.select("meta[property=og:description]");
                String theScript = script.attr("content");

                // a description without a mention has no poster name
                caption = theScript.contains("@") ? theScript.split("@")[1].split("•")[0].trim() : "";

                //creating a random media id to give it as media name
                Random random = new Random();
                // The id is a random number from 0 to 899999998, used as the file and record name.
                long newMediaId = random.nextInt(899999999);
                mediaId = String.valueOf(newMediaId);

                if (!videoUrl.equals("")) {
                    isVideo = true;
                } else {
                    isVideo = false;
                }
            } catch (IOException e) {
                hasError = true;
                isVideo = false;
                e.printStackTrace();
            } catch (Exception e) {
                hasError = true;
                isVideo = false;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchMedia((String[]) objects);

        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        /**
         * Runs on the main thread after the fetch. An error hides the progress bar and shows the
         * wrong-link toast; otherwise the video branch wins whenever a video URL was found.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (hasError) {
                hasError = false;
                progressBar.setVisibility(View.GONE);
                showWrongLinkToast();
            } else if (isVideo) {
                mediaUrl = videoUrl;
                currentItem = new DownloadItems(mediaId, caption, imageUrl, videoUrl, "video", mediaUrl);
                downloadVideo(videoUrl, mediaId, currentItem);
            } else {
                mediaUrl = imageUrl;
                currentItem = new DownloadItems(mediaId, caption, imageUrl, videoUrl, "image", mediaUrl);
                downloadImage(imageUrl, mediaId, currentItem);
            }
        }

    }

    /**
     * Static so that instalist can read it when it is created: 1 after an image download, 2 after
     * a video download.
     */
    public static int mediaType = 1;
    DownloadItems currentItem;
    DBHelper dbHelper;

    /**
     * Writes one row into the given table with the downloaded file's expected path under
     * "Download/IDM/Insta Downloader", the poster name and the media URL. It also resets the
     * screen and schedules instalist to open three seconds later. The insert itself runs right
     * after the schedule, before the delay ends.
     */
    public void saveRecord(int status, String table, DownloadItems item) {
        String name = item.getName();
        // single quotes are doubled so that text values cannot break the SQL literal
        String hisName = item.getBy().replace("'", "''");
        String finalUrl = item.getTempUrl().replace("'", "''");
        String sql = "";



        // Items with an empty video URL are images: the image column gets the local file path and
        // the video column gets the text null. Videos store the remote thumbnail URL as the image
        // and the local file path as the video.
        if (item.getVideo().equals("")) {
            // for images

            sql = "insert into '" + table + "' (name,by,image,video,type,status,temp_url) values ('" + name + "','" + hisName + "','" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/IDM/Insta Downloader/images/" + name + "','"+ null +"','image','" + status + "','" + finalUrl + "')";
            Log.e("--Data::", "image inserted");
            progressBar.setVisibility(View.GONE);
            linkInput.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(instadownloader.this,instalist.class);
                    startActivity(intent);
                }
            }, 3000);


            } else {
            // for videos
            sql = "insert into '" + table + "' (name,by,image,video,type,status,temp_url) values ('" + name + "','" + hisName + "','"+imageUrl.replace("'", "''")+"','" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/IDM/Insta Downloader/videos/" + name + "','video','" + status + "','" + finalUrl + "')";
            Log.e("--Data::", "video inserted");
            progressBar.setVisibility(View.GONE);
            linkInput.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(instadownloader.this,instalist.class);
                    startActivity(intent);
                }
            }, 3000);
        }
        dbHelper.execute(sql);

    }

    // Image Downloader
    public void downloadImage(String mediaUrl, String mediaId, DownloadItems item) {
        // checking for folder
        File folder = new File(Environment.getExternalStorageDirectory() + "/Download/IDM/Insta Downloader/images/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mediaType = 1;
        String name = item.getName();
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(mediaUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Insta Downloader")
                .setDescription("Downloading:" + name + ".jpeg")
                .setDestinationInExternalPublicDir("", "/Download/IDM/Insta Downloader/images/" + name + ".jpeg");
        downloadmanager.enqueue(request);
        saveRecord(1, "data", item);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Language code "2" picks the alternative-language message; every other value shows the
     * English one.
     */
    void showWrongLinkToast() {
        if (db.getLanguage().equals("2")) {
            Toast.makeText(getApplicationContext(), "لینک وارد شده صحیح نمی باشد!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Please insert a correct instagram link!", Toast.LENGTH_LONG).show();
        }
    }

    private static final int REQUEST_CODE = 102;

    /**
     * When permission is already granted, "isPer" is stored at once. Otherwise on API 23 and above
     * the system dialog is shown, and onRequestPermissionsResult stores "isPer" if the user
     * accepts. "isPer" is what allows auto-download to be switched on.
     */
    public void requestStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(instadownloader.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                instadownloader.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            }
        } else {
            prefsEditor.putBoolean("isPer",true);
            prefsEditor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            prefsEditor.putBoolean("isPer",true);
            prefsEditor.commit();
        }
    }

    /**
     * Same flow as downloadImage, but it uses the videos folder, an .mp4 name and mediaType 2.
     */
    public void downloadVideo(String mediaUrl, String mediaId, DownloadItems item) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Download/IDM/Insta Downloader/videos/");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        mediaType = 2;

        String name = item.getName();
        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(mediaUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Insta Downloader")
                .setDescription("Downloading:" + name + ".mp4")
                .setDestinationInExternalPublicDir("", "/Download/IDM/Insta Downloader/videos/" + name + ".mp4");
        downloadmanager.enqueue(request);
        saveRecord(1, "data", item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instadownloader);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        listButton = findViewById(R.id.insta_list);
        downloadButton = findViewById(R.id.insta_dl);
        infoText = findViewById(R.id.insat_txt);
        linkInput = findViewById(R.id.insta_link);
        progressBar = findViewById(R.id.insta_progress);
        openInstagramButton = findViewById(R.id.insta_open);
        autoDownloadBox = findViewById(R.id.auto_dl);

        //initialize database
        db = new database(DemoApplication.appContext);
        db.ensureDatabase();
        db.openDatabase();

        storagePath = db.getSaveFolder();
        storagePath = storagePath.replace("/storage/emulated/0","");

        // A failure to create the helper's database is only logged, so later inserts through
        // dbHelper depend on it having succeeded.
        dbHelper = new DBHelper(getApplicationContext());
        try {
            dbHelper.createDatabaseIfNeeded();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The English title is set first and replaced together with the other labels when language
        // code "2" is stored.
        getSupportActionBar().setTitle("Instagram Downloader");

        if (db.getLanguage().equals("2")) {
            getSupportActionBar().setTitle("اینستاگرام دانلودر");
            infoText.setText("لینک کپی شده از یک پست اینستاگرام را در کادر زیر وارد کرده و تصویر یاکلیپ مورد نظر را دانلود نمایید.");
            listButton.setText("نمایش فایل های دانلود شده");
            downloadButton.setText("شروع دانلود");
            openInstagramButton.setText("باز کردن اینستاگرام");
            autoDownloadBox.setText("دانلود اتوماتیک");
            linkInput.setHint("لینک پست اینستاگرام");
        }

        prefs = getSharedPreferences("auto_d", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // the stored setting also serves as the default for the preference below
        boolean autoDefault = db.getInstaAuto().equals("1");
        if (autoDefault){
            autoDownloadBox.setChecked(true);
        } else {
            autoDownloadBox.setChecked(false);
        }

        Constants.isAuto = prefs.getBoolean("isauto", autoDefault);

        requestStoragePermission();

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                Intent intent = new Intent(instadownloader.this,instalist.class);
                startActivity(intent);
            }
        });
        openInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                // null when the app is not installed
                if (launchIntent != null) {
                    try {
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkInput.getText().toString().startsWith("https://www.instagram.com/")) {
                    progressBar.setVisibility(View.VISIBLE);
                    new GetUrl().execute(new String[]{linkInput.getText().toString()});

                } else {
                    showWrongLinkToast();
                }
            }
        });

        autoDownloadBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning auto-download off always succeeds. Turning it on needs the stored
                // "isPer" flag, and without it only a toast appears and the value stays off.
                if (Constants.isAuto) {
                    Constants.isAuto = false;
                    db.setInstaAuto("0");
                } else {
                    if (!prefs.getBoolean("isPer",false)) {
                        Toast.makeText(instadownloader.this, "Please Grant Storage Permission to use this feature", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Constants.isAuto = true;
                        db.setInstaAuto("1");
                    }


                }

               syncAutoCheckbox();
            }
        });

        // A link handed over by DownloadService is downloaded as if it had been pasted here.
        String link = getIntent().getStringExtra("link");
        if (link != null) {
            linkInput.setText(link);
            downloadButton.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.insat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Besides closing the screen, the menu offers a shortcut to the downloads list.
        if (id == R.id.item_back) {
            finish();
        } else if (id == R.id.item_list) {
            Intent intent = new Intent(this,instalist.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(optionsMenu);
    }

}
