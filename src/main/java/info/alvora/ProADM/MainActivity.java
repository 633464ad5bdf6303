/*
 * This activity is the main screen: it opens two settings databases, reads a language code (1 or
 * 2) that picks labels, menus and layout direction, and counts launches to decide whether a
 * rewarded video or an interstitial ad loads. A link that starts the activity goes either to a
 * media downloader screen or into the add-URL dialog. The dialog checks the typed link and stores
 * it in the static directUrl, then calls the registered FragmentRefreshListener; a link whose file
 * name has no dot goes instead to a web view through browserUrl. Two broadcast receivers start or
 * pause every download through the task adapter's holders and FileDownloader. A fragment must call
 * setRefreshListener before a dialog submission can reach it.
 */
package info.alvora.ProADM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.liulishuo.filedownloader.FileDownloader;

import info.alvora.ProADM.controller.TasksManager;
import info.alvora.ProADM.utils.Methods;
import info.alvora.ProADM.view.TaskItemAdapter;
import info.alvora.ProADM.view.TaskItemViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own navigation-drawer listener and rewarded-video listener, so drawer clicks
 * and every ad callback below arrive on this instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RewardedVideoAdListener {
    SharedPreferences preferences;
    TaskItemAdapter adapter;
    Methods methods;
    TextView startTimeView, endTimeView;
    View downloadsView;
    Menu menu;
    database db;
    /**
     * Set to 1 only by the drawer's downloads item, just before downloadlist starts. Being static,
     * it outlives this instance and can be read without an Intent extra.
     */
    public static int downloadListSource = 0;
    InterstitialAd mInterstitialAd;
    private RewardedVideoAd vAd;
    ads_db db_ads;
    /**
     * Static hand-off slots: browserUrl is set before webview starts, mediaUrl before
     * MediaDownloader starts, and directUrl before the refresh listener runs. None of them travels
     * in an Intent.
     */
    public static String browserUrl = "", mediaUrl = "", directUrl = "";
    Dialog dialog;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Set only when db.getCshow() returns "0". c_count is the stored launch count plus one, and it
     * is written back at once.
     */
    int m_count, c_count;
    private FragmentRefreshListener refreshListener;
    String pendingUrl = "", nameFile = "", defaultPath = "";
    int retryCount = 0;
    /**
     * Holds the link from the launching Intent and pre-fills the next add-URL dialog. Both cancel
     * paths reset it to "" so a later dialog opens empty.
     */
    String incomingUrl = "";
    /**
     * Stays 0 until onCreate parses the stored value. Only 1 and 2 are handled: any other value
     * adds no pager pages and inflates no options menu.
     */
    int language = 0;
    /**
     * Builds a fresh adapter with new fragment instances on every call. onCreate uses it, and so
     * does the clear-all menu item, which rebuilds the tabs against emptied data.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (language == 1) {
            adapter.addFragment(new FragmentCurrent(), "Current");
            adapter.addFragment(new FragmentFinished(), "Finished");
        }
        if (language == 2) {
            adapter.addFragment(new FragmentCurrent(), "در حال انجام");
            adapter.addFragment(new FragmentFinished(), "دانلود شده ها");
        }

        viewPager.setAdapter(adapter);
    }

    /**
     * There is one slot, so a later call replaces the earlier listener. The dialog's add button
     * returns quietly while it is null.
     */
    public void setRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.refreshListener = fragmentRefreshListener;
    }

    public FragmentRefreshListener getRefreshListener() {
        return this.refreshListener;
    }

    /**
     * Mirrors the seek bar value into threadCountView. That field is assigned in showAddUrlDialog,
     * so this listener is attached only after the dialog sets it.
     */
    class ThreadCountChangeListener implements SeekBar.OnSeekBarChangeListener {
        ThreadCountChangeListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (language == 1) {
                threadCountView.setText("Tread Number : " + progress);
            }
            if (language == 2) {
                threadCountView.setText("تعداد بخش ها : " + progress);
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Declining in the rationale dialog ends the whole activity, not just the dialog.
     */
    class PermissionCancelListener implements DialogInterface.OnClickListener {
        PermissionCancelListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            MainActivity.this.finish();
        }
    }

    /**
     * Uses request code 1001. onRequestPermissionsResult logs only code 1, so this result lands in
     * its default branch.
     */
    class PermissionGrantListener implements DialogInterface.OnClickListener {
        PermissionGrantListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
        }
    }

    /**
     * Returns the IDM folder under Download on external storage and creates it if missing; for
     * example, a root of /storage/emulated/0 gives /storage/emulated/0/Download/IDM. It returns ""
     * when the storage root or the folder cannot be written, so a caller must check for the empty
     * string.
     */
    public static String getDownloadDir() {
        String path = "";
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = null;
        if (externalStorageDirectory.canWrite()) {
            file = new File(externalStorageDirectory.getPath() + "/Download/IDM");
        }
        if (file != null) {
            if (!file.exists()) {
                // The mkdirs result is not checked. The canWrite test below still gives "" when
                // the folder could not be made, because a missing folder is not writable.
                file.mkdirs();
            }
            if (file.canWrite()) {
                path = file.getPath();
                return path;
            }
        }
        return path;
    }

    /**
     * Keeps two parallel lists that addFragment grows together, so one position indexes both a
     * page and its tab title.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    /**
     * Takes the shared rewarded-video instance, registers this activity for its callbacks and
     * starts a load. onRewardedVideoAdLoaded then shows the ad once loading ends.
     */
    private void initVideoAds() {
        vAd = MobileAds.getRewardedVideoAdInstance(MainActivity.this);
        vAd.setRewardedVideoAdListener(this);

        loadVideoAd();
        Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
    }

    private void loadVideoAd() {
        // The ad unit id comes from a string resource, so changing it needs no code change.
        vAd.loadAd(this.getResources().getString(R.string.Video_Ads_ID),
                new AdRequest.Builder().build());

    }

    private void showInterstitialAd() {
        // The interstitial counter is reset only when isLoaded() returns true. A launch where it
        // returns false keeps the count, so the next launch tries again.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // The counter is stored as text, matching the Integer.parseInt in onCreate. Writing
            // "0" restarts the six-launch wait.
            db_ads.updateFull("0");
        }
    }

    /**
     * Returns true only when a system request or a rationale dialog was started. It returns false
     * when no runtime permission is needed, when permission is already granted, or when anything
     * throws. onCreate ignores the result.
     */
    private boolean requestStoragePermission() {
        try {
            if (!IOUtils.needsRuntimePermission() || hasStoragePermission()) {
                return false;
            }
            // In the rationale case a dialog opens first: Grant asks again with code 1001 and
            // Cancel finishes the activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String format = String.format(getString(R.string.format_request_permision), getString(R.string.app_name));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission Required!");
                builder.setMessage(format).setNeutralButton("Grant", new PermissionGrantListener()).setNegativeButton("Cancel", new PermissionCancelListener());
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1001);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Runs on a "START_DOWNLOAD" broadcast and taps every bound row's action button, then shows a
     * long toast.
     */
    BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startAllDownloads();

            Toast.makeText(context, "Download Started Automatically...!", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Runs on a "CANCEL_DOWNLOAD" broadcast and pauses all FileDownloader tasks. It then notifies
     * each row index from 0 to size-1 so every visible row redraws its state.
     */
    BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileDownloader.getImpl().pauseAll();
            for (int i = 0; i < TasksManager.getInstance().getModels().size(); i++) {
                adapter.notifyItemChanged(i);
            }
            Toast.makeText(context, "All Downloads Paused Automatically...!", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * From API 33 the overload with a flag is used; RECEIVER_NOT_EXPORTED keeps other apps from
     * delivering to these receivers. Older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Uses request code 1, the code that onRequestPermissionsResult logs. When the system says a
     * rationale is due, only a toast appears and no request is made on this path.
     */
    private void showPermissionRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity pick up its font
     * settings.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Only logs the outcome. The length check matters because grantResults can be empty when the
     * request is interrupted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                Log.e("value", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission Granted, Now you can use local drive ." : "Permission Denied, You cannot use local drive .");
                return;
            default:

                return;
        }
    }

    @Override

    public void onRewarded(RewardItem rewardItem) {
        Log.d("onRewarded", "onRewarded ok");
        db_ads.updateVideo("0");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("onRewarded", "VideoAD Closed");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("onRewarded", "VideoAD LeftApllication");
    }

    /**
     * Shows the video as soon as loading ends, so it appears during startup. The isLoaded check
     * guards the show call.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if (vAd.isLoaded()) {
            vAd.show();
        }
    }

    /**
     * Attached to the floating action button in onCreate.
     */
    class AddUrlButtonListener implements View.OnClickListener {
        AddUrlButtonListener() {
        }


        public void onClick(View v) {
            showAddUrlDialog();
        }
    }

    /**
     * Clearing incomingUrl stops the launching link from pre-filling a later dialog.
     */
    public class DialogCancelButtonListener implements View.OnClickListener {
        DialogCancelButtonListener() {
        }

        public void onClick(View view) {
            MainActivity.this.incomingUrl = "";
            MainActivity.this.dialog.dismiss();
        }
    }

    /**
     * Covers back-press and outside-touch cancels, which skip the cancel button, so the link is
     * cleared on those paths as well.
     */
    public class DialogDismissListener implements DialogInterface.OnCancelListener {
        DialogDismissListener() {
        }

        public void onCancel(DialogInterface dialog) {
            MainActivity.this.incomingUrl = "";
            dialog.dismiss();
        }
    }

    /**
     * Simulates a tap on each holder in adapter.holders, so each holder's own click handler
     * decides what happens. Rows without a holder in that collection are not touched.
     */
    public void startAllDownloads() {
        for (TaskItemViewHolder holder : adapter.holders) {
            holder.actionButton.performClick();
        }
    }

    /**
     * Reassigned by each showAddUrlDialog call; ThreadCountChangeListener writes to whichever
     * dialog opened last.
     */
    TextView threadCountView;

    /**
     * Builds a new Dialog on every call and replaces this.dialog. startTimeView, endTimeView and
     * threadCountView then point at the newest dialog's views.
     */
    public void showAddUrlDialog() {
        this.dialog = new Dialog(this);
        // The feature must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.add_url_dialog);
        TextView titleView = this.dialog.findViewById(R.id.url_dialog_title);

        threadCountView = this.dialog.findViewById(R.id.url_tread_count);
        final TextView errorView = this.dialog.findViewById(R.id.url_error);
        final EditText urlInput = this.dialog.findViewById(R.id.url_dialog_url);

        final EditText fName = this.dialog.findViewById(R.id.url_name_file);

        Button cancelButton = this.dialog.findViewById(R.id.url_dialog_cansel);
        Button addButton = this.dialog.findViewById(R.id.url_dialog_start);
        final CheckBox checkBox = this.dialog.findViewById(R.id.url_timing);
        this.startTimeView = this.dialog.findViewById(R.id.url_starttime);
        this.endTimeView = this.dialog.findViewById(R.id.url_endtime);
        final SeekBar seekBar = this.dialog.findViewById(R.id.url_seekbar);
        // The stored part count sets the starting position. Integer.parseInt throws
        // NumberFormatException if the stored text is not a number.
        seekBar.setProgress(Integer.parseInt(db.getPartCount()));
        // The English label is written first and replaced below when language is 2.
        threadCountView.setText("Tread Number : " + seekBar.getProgress());
        if (language == 2) {
            titleView.setText("لینک دانلود را وارد نمایید");
            urlInput.setHint("لینک دانلود");
            fName.setHint("نام فایل");
            threadCountView.setText("تعداد بخش ها : " + seekBar.getProgress());
            addButton.setText("افزودن");
            cancelButton.setText("انصراف");
            errorView.setText("این لینک مربوط به فایل قابل دانلود نیست");

        }

        urlInput.setText(incomingUrl);


        if (!incomingUrl.equals("")) {
            fName.setText(incomingUrl.substring(incomingUrl.lastIndexOf('/') + 1));

            // Without a file extension the link is opened in the browser instead
            if (!fName.getText().toString().contains(".")) {
                if (language == 1) {
                    addButton.setText("Browse");
                }
                if (language == 2) {
                    addButton.setText("مرورگر");
                }
                // The dialog switches to browse mode: the error text shows, and the name field,
                // seek bar and count label are hidden.
                errorView.setVisibility(View.VISIBLE);
                fName.setVisibility(View.GONE);

                seekBar.setVisibility(View.GONE);
                threadCountView.setVisibility(View.GONE);
            }

        }

        // Reads the checked state after the click has toggled it, so the views follow the box's
        // new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean isChecked = ((CheckBox) view).isChecked();
                if (isChecked) {
                    // Both time fields show and enable only while the box is checked.
                    MainActivity.this.startTimeView.setVisibility(View.VISIBLE);
                    MainActivity.this.endTimeView.setVisibility(View.VISIBLE);
                    MainActivity.this.startTimeView.setEnabled(true);
                    MainActivity.this.endTimeView.setEnabled(true);
                } else {
                    MainActivity.this.startTimeView.setVisibility(View.GONE);
                    MainActivity.this.endTimeView.setVisibility(View.GONE);
                    MainActivity.this.startTimeView.setEnabled(false);
                    MainActivity.this.endTimeView.setEnabled(false);
                }
            }

        });
        urlInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // Recomputes the file name from the full text on every change, overwriting anything
            // typed in the name field. For "example.com/a/b.pdf" the name becomes "b.pdf"; empty
            // text gives "".
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                String name;
                if (text.length() != 0) {
                    name = urlInput.getText().toString()
                            .substring(urlInput.getText()
                                    .toString().lastIndexOf('/') + 1, urlInput.getText().toString()
                                    .length());
                } else {
                    name = "";
                }
                fName.setText(name);
            }
        });
        seekBar.setOnSeekBarChangeListener(new ThreadCountChangeListener());

        // Input of six characters or fewer does nothing and leaves the dialog open. Otherwise, a
        // file name containing a dot means a direct download and any other name opens the browser.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (urlInput.getText().toString().length() > 6) {
                    if (fName.getText().toString().contains(".")) {
                        if (urlInput.getText().toString().startsWith("http://") || urlInput.getText().toString().startsWith("https://") || urlInput.getText().toString().startsWith("Http://") || urlInput.getText().toString().startsWith("Https://") || urlInput.getText().toString().startsWith("HTTP://") || urlInput.getText().toString().startsWith("HTTPS://")) {
                            directUrl = urlInput.getText().toString();

                            dialog.dismiss();
                            // The dialog is dismissed before the null check, so it closes even
                            // when no listener is registered; directUrl stays set either way.
                            if (MainActivity.this.getRefreshListener() == null) {
                                return;
                            }
                        } else {
                            directUrl = "http://" + urlInput.getText().toString();
                            dialog.dismiss();
                            if (MainActivity.this.getRefreshListener() == null) {
                                return;
                            }
                        }
                        // refresh takes no argument; the link reaches the listener only through
                        // the static directUrl set above.
                        MainActivity.this.getRefreshListener().refresh();

                    } else {

                        // Unlike the direct path, this link is stored exactly as typed, with no
                        // scheme added.
                        browserUrl = urlInput.getText().toString();
                        Intent intent = new Intent(MainActivity.this, webview.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }


            }
        });
        cancelButton.setOnClickListener(new DialogCancelButtonListener());
        this.dialog.setOnCancelListener(new DialogDismissListener());
        this.dialog.show();
    }

    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The START drawer is handled first; only when isDrawerOpen(START) is false does the default back
        // action run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Order matters here: the database must be open and language parsed before any label, title or
     * menu is chosen, and both ad counters are saved before the ad branch reads them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Uri data;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        db = new database(DemoApplication.appContext);
        db.ensureDatabase();
        db.openDatabase();
        // parseInt throws if the stored language is not numeric, which stops onCreate.
        language = Integer.parseInt(db.getLanguage());
        // Runtime permissions exist only from API 23, so older versions skip this check.
        if (Build.VERSION.SDK_INT >= 23 && !hasStoragePermission()) {
            showPermissionRationale();
        }
        db_ads = new ads_db(getApplicationContext());
        db_ads.ensureDatabase();
        db_ads.openDatabase();
        // Launch counters decide whether a video or an interstitial ad is shown
        int videoCount = Integer.parseInt(db_ads.getVideo());
        int fullCount = Integer.parseInt(db_ads.getFull());
        videoCount++;
        fullCount++;
        db_ads.updateFull("" + fullCount);
        db_ads.updateVideo("" + videoCount);
        // The video wins: at a count of 10 or more, no interstitial loads on this launch. Example:
        // stored video 3 and full 5 become 4 and 6, so the interstitial branch runs; stored 9 and
        // 5 become 10 and 6, so only the video loads.
        if (videoCount >= 10) {
            initVideoAds();
        } else if (fullCount >= 6) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.Full_Ads_ID));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // The ad is shown from onAdLoaded, so it appears as soon as loading ends during
            // startup.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }

            });
        }
        getSupportActionBar().setTitle("Home");
        if (language == 2) {
            getSupportActionBar().setTitle("خانه");
        }
        // The return value is not used.
        requestStoragePermission();
        // Called only so the download folder gets created; the returned path is discarded.
        getDownloadDir();
        data = getIntent().getData();
        if (data != null) {

            incomingUrl = data.toString();

            // A substring match against a fixed list of host fragments. A hit anywhere in the
            // link, including its query text, sends it to MediaDownloader through mediaUrl.
            if (incomingUrl.contains("dailym") || incomingUrl.contains("aparat") || incomingUrl.contains("youtube") || incomingUrl.contains("youtu") || incomingUrl.contains("facebook") || incomingUrl.contains("dai.ly") || incomingUrl.contains("soundcloud.com") || incomingUrl.contains("twitter.com") || incomingUrl.contains("instagram.com")) {
                mediaUrl = incomingUrl;
                ((Vibrator) DemoApplication.appContext.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                startActivity(new Intent(this, MediaDownloader.class));

            } else {
                // The dialog is posted 100 ms later rather than shown here, so it opens after
                // onCreate has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Vibrator) DemoApplication.appContext.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                        showAddUrlDialog();
                    }
                }, 100);
            }
        }
        // The adapter wraps the shared TasksManager model list, so the receivers and menu actions
        // above act on the same rows.
        adapter = new TaskItemAdapter(TasksManager.getInstance().getModels());
        adapter.setMaxSpeed(-1);
        // These action strings must match the ones senders use, or neither receiver runs.
        registerAppReceiver(startReceiver, new IntentFilter("START_DOWNLOAD"));
        registerAppReceiver(cancelReceiver, new IntentFilter("CANCEL_DOWNLOAD"));
        preferences = getSharedPreferences("MyPrefs", 0);
        // The saved "query" value is reset to "" on every launch.
        preferences.edit().putString("query", "").apply();
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        // The launch counter moves only while getCshow returns "0".
        if (db.getCshow().equals("0")) {
            m_count = Integer.parseInt(db.getMaxCount());
            c_count = Integer.parseInt(db.getLaunchCount());
            c_count++;
            db.setLaunchCount("" + c_count);
        }
        // Starts DownloadService with an explicit action string on each creation of this activity.
        startService(new Intent(this, DownloadService.class).setAction("com.prince.viavi.saveimage.action.START"));
        downloadsView = findViewById(R.id.view_downloads);
        methods = new Methods(this);
        methods.showViewForLegacy(downloadsView);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        FloatingActionButton floatingActionButton = findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new AddUrlButtonListener());

        floatingActionButton.setImageResource(R.drawable.i_add1);


        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // syncState runs after the listener is set so the toolbar icon matches the drawer's
        // current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Adds a header view; the language-2 branch below relabels its text.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        final TextView headerText = headerView.findViewById(R.id.header_txt);

        if (language == 2) {

            // Language 2 flips the whole window to right-to-left before its menu titles are
            // replaced.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Menu menu = navigationView.getMenu();
            MenuItem downloadsItem = menu.findItem(R.id.nav_downloads);
            MenuItem searchItem = menu.findItem(R.id.nav_search);
            MenuItem exitItem = menu.findItem(R.id.nav_exit);
            MenuItem newItem = menu.findItem(R.id.nav_new);
            MenuItem instaItem = menu.findItem(R.id.nav_insta);
            MenuItem settingItem = menu.findItem(R.id.nav_setting);
            MenuItem otherItem = menu.findItem(R.id.nav_tt);

            headerText.setText("دانلود منیجر حرفه ای");
            downloadsItem.setTitle("دانلودها");
            searchItem.setTitle("جستجو");
            exitItem.setTitle("خروج");
            newItem.setTitle("دانلود جدید");
            instaItem.setTitle("اینستا دانلودر");
            settingItem.setTitle("تنظیمات");
            otherItem.setTitle("سایر بخش ها");

        }

    }


    /**
     * The menu resource follows the language code; other values inflate nothing.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (language == 1) {
            menuInflater.inflate(R.menu.menu_main, menu);
        }
        if (language == 2) {
            menuInflater.inflate(R.menu.menu_main_fa, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Releases the task manager and pauses every download, then unregisters both receivers. Both
     * are registered in each onCreate, so the two unregister calls find them.
     */
    protected void onDestroy() {
        TasksManager.getInstance().release();
        this.adapter = null;
        FileDownloader.getImpl().pauseAll();
        unregisterReceiver(this.startReceiver);

        unregisterReceiver(this.cancelReceiver);
        super.onDestroy();
    }

    /**
     * Every branch falls through to close the drawer and return true, including exit, which has
     * already called finish.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        if (item.getItemId() == R.id.nav_downloads) {
            downloadListSource = 1;
            Intent intent = new Intent(this, downloadlist.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_search) {
            Intent intent = new Intent(this, search.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_rate) {

            // The market scheme opens the store app. If no app handles it,
            // ActivityNotFoundException triggers the web-page fallback.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        } else if (item.getItemId() == R.id.nav_share) {
            String bodyText = "Get Pro Download Manager from google play store FREE!" + "\n";
            bodyText += "http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            Intent intent = Intent.createChooser(shareIntent, "Share app...");
            startActivity(intent);

        } else if (item.getItemId() == R.id.nav_new) {
            // The drawer is closed before the dialog opens; the common code below closes it again,
            // which does nothing once it is shut.
            DrawerLayout drawerLayout2 = findViewById(R.id.drawer_layout);
            if (drawerLayout2.isDrawerOpen(GravityCompat.START)) {
                drawerLayout2.closeDrawer(GravityCompat.START);

            }
            showAddUrlDialog();

        } else if (item.getItemId() == R.id.nav_insta) {
            Intent intent = new Intent(this, instadownloader.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_exit) {
            finish();
        } else if (item.getItemId() == R.id.nav_setting) {
            Intent intent = new Intent(this, setting.class);
            startActivity(intent);
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each case breaks to the super call, so the base class still sees every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i;
        switch (item.getItemId()) {
            case R.id.item_search:
                i = new Intent(this, downloadlist.class);
                startActivity(i);

                break;
            case R.id.item_filter:

                i = new Intent(this, filter.class);
                startActivity(i);
                break;

            case R.id.item_clear:
                // Clearing runs in order: task models, adapter holders, stored download rows,
                // adapter notification, then a pager rebuild so the tab fragments are recreated.
                TasksManager.getInstance().clearAll();
                adapter.clearHolders();
                db.deleteAllDownloads();
                adapter.notifyDataSetChanged();
                setupViewPager(viewPager);

                break;
            case R.id.item_setting:
                i = new Intent(this, setting.class);
                startActivity(i);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the last prepared menu in the menu field each time the system prepares it.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A fragment implements this and registers through setRefreshListener; refresh is called after
     * a valid direct link is stored in directUrl.
     */
    public interface FragmentRefreshListener {
        void refresh();
    }
}
