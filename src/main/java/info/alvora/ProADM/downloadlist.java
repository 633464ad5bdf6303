/*
 * A file browser for the app's download folder. onCreate opens the settings database, reads the
 * save folder and loads it into the adapter through loadPath. From there, clicks either descend
 * into a folder or hand a file to another app. The path TextView doubles as the current-location
 * state that getPath reads back. The depth counter lets the back key climb only as many levels as
 * were entered. The database opened in onCreate stays open until onDestroy closes it.
 */
package info.alvora.ProADM;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.snatik.storage.Storage;
import com.snatik.storage.helpers.OrderType;

import java.io.File;
import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class downloadlist extends AppCompatActivity implements FilesAdapter.OnFileItemListener  {

    // UI
    private TextView pathView;
    private RecyclerView recyclerView;
    private FilesAdapter adapter;
    /**
     * Number of folder levels entered below the starting folder; onFileClick raises it and
     * onBackPressed lowers it.
     */
    private int depth = 0;
    private Storage storage;
    private AdView adView;
    database db;
    Menu optionsMenu;

    // Path shown above the file list
    private String getPath() {
        return pathView.getText().toString();
    }
    private void loadPath(String path) {
        pathView.setText(path);
        // The list is sorted by name only when getFiles returned one, so a null result reaches the
        // adapter unsorted.
        List<File> files = storage.getFiles(path);
        if (files != null) {
            Collections.sort(files, OrderType.NAME.getComparator());
        }
        adapter.setFiles(files);
        adapter.notifyDataSetChanged();
    }

    /**
     * Cuts the shown path at its last separator, so "/a/b/c" gives "/a/b". A path with no
     * separator shows a message and returns itself unchanged.
     */
    private String getParentPath() {
        String path = getPath();
        int pos = path.lastIndexOf(File.separator);
        if (pos < 0) {
            Helper.showMessage("Can't go anymore", recyclerView);
            return getPath();
        }
        return path.substring(0, pos);
    }

    @Override
    public void onFileClick(File file) {
        // A folder is opened in place and counted in depth; any other file is offered to an
        // outside viewer.
        if (file.isDirectory()) {
            depth++;
            loadPath(file.getAbsolutePath());
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                String webAddress = file.getAbsolutePath();
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Helper.getFileExtension(webAddress));

                // The file is shared through the FileProvider registered under the package name
                // plus ".provider", and the read-grant flag below lets the chosen app open that
                // content URI.
                Uri data = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

                intent.setDataAndType(data,mimeType);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Intent openFile;
                if (file.getName().contains(".apk")) {
                    openFile = new Intent(Intent.ACTION_VIEW);
                    openFile.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                    openFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    openFile = new Intent(this, ViewTextActivity.class);
                    openFile.putExtra("name", file.getName());
                    openFile.putExtra("path", file.getAbsolutePath());
                }
                startActivity(openFile);
            }
        }
    }

    @Override
    public void onFileLongClick(File file) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level only while depth is above zero, so it never leaves the starting
        // folder; at zero it closes the screen.
        if (depth > 0) {
            String path = getParentPath();
            depth--;
            loadPath(path);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_downloaded);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();

        //initialize AdMob
        adView = findViewById(R.id.admob_adview);
        // request for an ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        adView.loadAd(adRequest);

        // Language code "1" selects the English title; any other value selects the
        // alternative-language title.
        if (db.getLanguage().equals("1")) {
            getSupportActionBar().setTitle("Download Folder");
        } else {
            getSupportActionBar().setTitle("پوشه فایل های دانلود شده");
        }

        //init UI
        storage = new Storage(getApplicationContext());
        recyclerView = findViewById(R.id.recycler);
        pathView = findViewById(R.id.path);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FilesAdapter(getApplicationContext());
        adapter.setOnFileItemListener(this);
        recyclerView.setAdapter(adapter);

        String saveFolder = db.getSaveFolder();
        // The stored folder has its "/storage/emulated/0" prefix removed and is re-rooted on the
        // library's external storage directory, so "/storage/emulated/0/Download/X" becomes that
        // directory plus "/Download/X".
        saveFolder = saveFolder.replace("/storage/emulated/0", "");
        loadPath(storage.getExternalStorageDirectory() + saveFolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_back) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(optionsMenu);
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate.
        db.close();
        super.onDestroy();
    }
}
