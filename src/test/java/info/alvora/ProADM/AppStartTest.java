/*
 * Starts MainActivity under each language setting and checks its first screen. start stores the
 * language before the activity is built. It then checks that FileDownloader holds the application
 * context, that the add button and the Instagram drawer item exist, and that the add dialog opens
 * wide. Each test then checks the toolbar title and the tab labels, and for setting "2" also the
 * right-to-left layout and the drawer title.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends Host {
    private MainActivity start(String lang) {
        // This is stored before the activity is built, so the activity picks up the language as it
        // is created.
        settings().setLang(lang);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(RuntimeEnvironment.getApplication(), FileDownloadHelper.getAppContext());
        assertNotNull(activity.findViewById(R.id.fab));
        assertNotNull(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_insta));
        // The click opens the add-URL dialog, which assertWide then measures.
        activity.findViewById(R.id.fab).performClick();
        assertWide(ShadowDialog.getLatestDialog());
        return activity;
    }

    private static void assertTabs(MainActivity activity, String first, String second) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // There must be exactly two tabs, one for current and one for finished downloads.
        assertEquals(2, tabs.getTabCount());
        assertEquals(first, tabs.getTabAt(0).getText());
        assertEquals(second, tabs.getTabAt(1).getText());
    }

    @Test
    public void startsInEnglish() {
        MainActivity activity = start("1");
        assertEquals(DemoApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTabs(activity, "Current", "Finished");
    }

    @Test
    public void startsInPersianRightToLeft() {
        MainActivity activity = start("2");
        assertEquals("خانه", activity.getSupportActionBar().getTitle());
        assertTabs(activity, "در حال انجام", "دانلود شده ها");
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals("اینستا دانلودر", drawer.getMenu().findItem(R.id.nav_insta).getTitle());
    }
}
