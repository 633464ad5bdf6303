/*
 * Lets the user search completed downloads by name text and lists the matches with open, delete,
 * copy-link and share actions. onCreate opens the database, sets labels from the stored language
 * and wires the search button, which saves the input in searchQuery and calls loadResults.
 * loadResults counts the matches, reads each column of each matching row from the database into
 * maps, and binds them through a SimpleAdapter whose getView fills every row and attaches its
 * listeners. Deleting a row calls loadResults again with the same query. The database stays open
 * from onCreate until onDestroy closes it.
 */
package info.alvora.ProADM;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class search extends AppCompatActivity{
    /**
     * The last query the button handler accepted; both loadResults and the delete handler read it,
     * so it must be set before loadResults runs.
     */
    String searchQuery="";
    private Button searchButton;
    private EditText searchInput;
    private TextView searchText;
    private ListView resultList;
    /**
     * Opened in onCreate and closed in onDestroy; every callback in between queries it.
     */
    database database;
    Menu optionsMenu;
    /**
     * Parsed from the stored language in onCreate; loadResults and the button handler show
     * second-language toasts only when it is 2, while the share handler shows English only when it
     * is 1.
     */
    int language=0;
    /**
     * Rebuilds the whole adapter on each call; with no matches the list is hidden and a toast
     * shown, but an empty adapter is still set.
     */
    public void loadResults()
    {
        int i=0;
        // The arrays below are sized from this count, and the row lookups index 0 to count-1 with
        // the same query, so both must see the same data.
        int count=database.countCompletedByName(searchQuery);
        if(count==0)
        {
            resultList.setVisibility(View.GONE);
            if(language==2)
            Toast.makeText(getApplicationContext(), "موردی برای نمایش وجود ندارد!!!", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getApplicationContext(), "No items to show!!!", Toast.LENGTH_LONG).show();
        }
        else
            resultList.setVisibility(View.VISIBLE);

        String[] Names = new String[count];
        String[] Paths = new String[count];
        String[] Ids = new String[count];
        String[] Urls = new String[count];
        String[] Size = new String[count];
        // Each lookup takes row index, column index and query: column 1 is the name, 0 the id, 2
        // the path, 4 the url, 5 the size; for example the second match's name is
        // getCompletedDownloadByName(1,1,searchQuery).
        for(i=0;i<count;i++)
        {
            Names[i]=database.getCompletedDownloadByName(i,1,searchQuery);
            Ids[i]=database.getCompletedDownloadByName(i,0,searchQuery);
            Paths[i]=database.getCompletedDownloadByName(i,2,searchQuery);
            Urls[i]=database.getCompletedDownloadByName(i,4,searchQuery);
            Size[i]=database.getCompletedDownloadByName(i,5,searchQuery);
        }
        // Final so the adapter and the click listeners can read it; each map holds the keys name,
        // id2, path and url for one row.
        final List<HashMap<String,String>> items =new ArrayList<HashMap<String, String>>();
        for(i=0; i<count ; i++)
        {
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("name",Names[i]);
            map.put("id2",Ids[i]);
            map.put("path",Paths[i]);
            map.put("url",Urls[i]);
            items.add(map);
        }
        // The from/to arrays bind only the name, but the getView override sets every view of the
        // row itself.
        SimpleAdapter listAdapter = new SimpleAdapter(this,items,R.layout.item_finished,new String[]{"name"},new int[]{R.id.item_name})
        {
            @Override
            public View getView(final int position, View convertView , ViewGroup parent )
            {
                // Recycled rows are reused and only a null view is inflated; because all texts,
                // icons and listeners are set again below, a reused row always reflects the
                // current position.
                if (convertView == null)
                {
                    LayoutInflater inflater = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_finished, null);
                }
                TextView name = convertView.findViewById(R.id.item_name);
                name.setText(items.get(position).get("name"));
                TextView address = convertView.findViewById(R.id.item_address);
                address.setText(items.get(position).get("path"));
                Button open = convertView.findViewById(R.id.item_open);
                Button clear = convertView.findViewById(R.id.item_clear);
                Button copy = convertView.findViewById(R.id.item_copy);
                Button send = convertView.findViewById(R.id.item_share);
                // Button texts are changed only for language "2"; otherwise the layout's own texts
                // stay.
                if(database.getLanguage().equals("2"))
                {
                    open.setText("نمایش");clear.setText("حذف");copy.setText("کپی لینک");send.setText("ارسال");
                }
                ImageView format=convertView.findViewById(R.id.item_format);
                // The icon is chosen by substring tests on the file name, and the first matching
                // group wins in the order archive, image, video, pdf, audio, web, other; for
                // example "backup.tar.gz" contains ".tar" and gets the archive icon.
                String file_format=items.get(position).get("name");
                if(file_format.contains(".zip") || file_format.contains(".tar") || file_format.contains(".rar") || file_format.contains(".7z"))
                    format.setImageResource(R.drawable.f_zip);
                else if(file_format.contains(".bmp") || file_format.contains(".jpg") || file_format.contains(".png") || file_format.contains(".jpeg") ||
                        file_format.contains(".gif"))
                    format.setImageResource(R.drawable.f_image);
                else if(file_format.contains(".mkv") || file_format.contains(".3gp") || file_format.contains(".mp4") || file_format.contains(".flv") ||
                        file_format.contains(".avi") || file_format.contains(".wmv") || file_format.contains(".mov"))
                    format.setImageResource(R.drawable.f_video);
                else if(file_format.contains(".pdf"))
                    format.setImageResource(R.drawable.f_pdf);
                else if(file_format.contains(".mp3") || file_format.contains(".wav") || file_format.contains(".ogg") || file_format.contains(".mpeg"))
                    format.setImageResource(R.drawable.f_music);
                else if(file_format.contains(".php") || file_format.contains(".html") || file_format.contains(".asp") || file_format.contains(".xml"))
                    format.setImageResource(R.drawable.f_url);
                else
                    format.setImageResource(R.drawable.f_other);


                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String file_path=items.get(position).get("path");
                        // The file is located under the external storage Download/IDM directory by
                        // its stored name, not by the stored path.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator+"IDM" + File.separator + items.get(position).get("name"));
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                            // The MIME type comes from the extension that Helper.getFileExtension
                            // returns; the content URI uses the authority package name plus
                            // ".provider", and the read flag lets the viewer app open it.
                            String mimeType = myMime.getMimeTypeFromExtension(Helper.getFileExtension(file.getAbsolutePath()));
                            intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file),mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e) {
                            // No viewer app: install APKs, show anything else as text
                            Intent intent;
                            if(items.get(position).get("name").contains(".apk"))
                            {
                                intent = new Intent(Intent.ACTION_VIEW);
                                // An APK goes to the package installer through a plain file URI in
                                // a new task; any other file goes to ViewTextActivity with its
                                // name and absolute path as extras.
                                intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            else
                            {
                                intent = new Intent(getApplicationContext(),ViewTextActivity.class);
                                intent.putExtra("name",file.getName());
                                intent.putExtra("path",file.getAbsolutePath());
                            }
                            startActivity(intent);
                        }
                    }
                });
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Puts the row's stored download url on the clipboard as plain text
                        // labelled "url"; the toast language here is chosen by testing for "1".
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("url", items.get(position).get("url"));
                        clipboard.setPrimaryClip(clip);
                        if(database.getLanguage().equals("1")) Toast.makeText(getApplicationContext(), "Link Copied to Clipboard", Toast.LENGTH_LONG).show();
                        else Toast.makeText(getApplicationContext(), "لینک دانلود کپی شد", Toast.LENGTH_LONG).show();
                    }
                });
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by the row id, then reloads with the current query so the
                        // rebuilt list and its positions match the remaining rows.
                        database.deleteDownload(items.get(position).get("id2"));
                        loadResults();
                    }
                });
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator+"IDM" + File.separator + items.get(position).get("name"));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        if(file.exists())
                        {
                            share.setType("*/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                            startActivity(Intent.createChooser(share, "Share File"));
                        }
                        else
                        {
                            if(language==1) Toast.makeText(getApplicationContext(), "This file not existed or deleted!!!", Toast.LENGTH_LONG).show();
                            else Toast.makeText(getApplicationContext(), "این فایل وجود ندارد یا حذف شده است!!!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                return convertView;
            }
        };
        resultList.setAdapter(listAdapter);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        searchText = findViewById(R.id.search_txt);
        resultList = findViewById(R.id.search_listview);
        searchButton = findViewById(R.id.serch_btn);
        searchInput = findViewById(R.id.search_edit);
        database = new database(getApplicationContext());
        // ensureDatabase and openDatabase run before any query, since getLanguage just below reads
        // from the database.
        database.ensureDatabase();
        database.openDatabase();
        // Language "1" changes only the title; any other value also replaces the button text, hint
        // and description.
        if(database.getLanguage().equals("1"))
            getSupportActionBar().setTitle("Search");
        else
        {
            getSupportActionBar().setTitle("جستجو");
            searchButton.setText("جستجو");
            searchInput.setHint("نام یا نوع فایل");
            searchText.setText("فایل های دانلود شده قبلی را براحتی با وارد کردن نام یا نوع آنها در کادر زیر جستجو نمایید.");
        }
        // Integer.parseInt throws NumberFormatException if the stored language is not a number.
        language = Integer.parseInt(database.getLanguage());
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // At least three characters are required, spaces included: "mp" hides the list and
                // shows a toast, while "mp3" is saved and searched.
                if(searchInput.getText().toString().length()<3)
                {
                    resultList.setVisibility(View.GONE);
                    if(language==2) Toast.makeText(getApplicationContext(), "حداقل ۳ حرف برای جستجوی موفق وارد نمایید!!!", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "Please insert 3 character for a successful search", Toast.LENGTH_LONG).show();
                }
                else
                {
                    searchQuery = searchInput.getText().toString();
                    loadResults();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates sub_menu into the toolbar menu before letting the superclass add its items.
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The back item finishes the activity; the superclass still handles the event afterwards.
        if(id == R.id.item_back)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps a reference to the menu each time it is prepared.
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the superclass tears the activity down.
        database.close();
        super.onDestroy();
    }
}
