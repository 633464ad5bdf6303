/*
 * A tabbed list of downloaded images and videos. startType copies instadownloader.mediaType when
 * the activity object is built, so the tab for the most recent download type comes first. onCreate
 * reads the language before setupViewPager so that the translated tab titles are used. The tabs
 * are linked to the pager only after its adapter is set, so their labels come from getPageTitle.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import info.alvora.ProADM.utils.Methods;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class instalist extends AppCompatActivity {
    database db;
    Menu optionsMenu;
    int language = 0;
    /**
     * Read once per activity instance; a later download does not reorder tabs already shown.
     */
    int startType = instadownloader.mediaType;
    private TabLayout tabs;
    private ViewPager viewPager;
    View viewDownloads;
    Methods methods;

    /**
     * Keeps the fragments and their titles in two parallel lists, where each index in one matches
     * the same index in the other. addFragment therefore always appends to both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    String firstTabTitle = "Images";
    String secondTabTitle = "Videos";

    /**
     * A startType of 1 puts images first and 2 puts videos first; any other value adds no tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if(startType == 1){
            adapter.addFragment(new FragmentImages(), firstTabTitle);
            adapter.addFragment(new FragmentVideos(), secondTabTitle);
        }
        if(startType == 2){
            adapter.addFragment(new FragmentVideos(), secondTabTitle);
            adapter.addFragment(new FragmentImages(), firstTabTitle);
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalist);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        //initialize database
        db = new database(DemoApplication.appContext);
        db.ensureDatabase();
        db.openDatabase();

        // The stored language must be a numeric string, otherwise parseInt throws and the screen
        // fails to open.
        language = Integer.parseInt(db.getLanguage());


        getSupportActionBar().setTitle("Instagram Downloads");
        if (language == 2) {
            getSupportActionBar().setTitle("دانلودهای اینستاگرام");
            firstTabTitle = "تصاویر";
            secondTabTitle = "فیلم ها";
        }

        viewDownloads = findViewById(R.id.view_downloads);
        methods = new Methods(this);
        methods.showViewForLegacy(viewDownloads);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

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
}
