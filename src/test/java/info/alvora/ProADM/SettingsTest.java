/*
 * Drives the setting activity through Robolectric and checks three things: what it shows by
 * default, what it stores through settings(), and what it shows again when reopened. The first
 * test walks the whole flow: the defaults, saving a part count, turning the speed limit on and
 * then off, and picking Persian, which must relaunch MainActivity in that language. The other two
 * tests cover the refused part counts and a low speed limit saved from the toolbar's back item.
 */
package info.alvora.ProADM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends Host {
    /**
     * Builds a new setting activity and takes it to the resumed state, so each call reads the
     * stored values afresh.
     */
    private static setting open() {
        return Robolectric.buildActivity(setting.class).setup().get();
    }

    @Test
    public void settingsAreShownStoredAndKept() {
        setting screen = open();
        assertEquals("Settings", screen.getSupportActionBar().getTitle());
        assertEquals("3", ((EditText) screen.findViewById(R.id.multipart)).getText().toString());
        assertEquals("/storage/emulated/0/Download/IDM", ((EditText) screen.findViewById(R.id.FolderName)).getText().toString());
        assertFalse(screen.findViewById(R.id.FolderName).isEnabled());
        assertEquals("Unlimited Download Speed", ((TextView) screen.findViewById(R.id.maxspeed_txt)).getText().toString());
        SeekBar speed = screen.findViewById(R.id.maxspped_seek);
        assertFalse(speed.isEnabled());

        ((EditText) screen.findViewById(R.id.multipart)).setText("5");
        screen.findViewById(R.id.set_multipart).performClick();
        assertEquals("Changed Successfully", ShadowToast.getTextOfLatestToast());
        CheckBox limit = screen.findViewById(R.id.limit_speed);
        limit.performClick();
        assertTrue(speed.isEnabled());
        // Turning the limit on starts the bar at 16, the same floor the third test sees when a
        // lower speed is saved.
        assertEquals(16, speed.getProgress());
        speed.setProgress(200);
        // Both stored values are read only after leaving, so the 200 set on the bar must have been
        // saved by this point.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals("5", settings().getPartCount());
        assertEquals("200", settings().getMaxSpeed());

        screen = open();
        limit = screen.findViewById(R.id.limit_speed);
        assertTrue(limit.isChecked());
        assertEquals(200, ((SeekBar) screen.findViewById(R.id.maxspped_seek)).getProgress());
        assertEquals("5", ((EditText) screen.findViewById(R.id.multipart)).getText().toString());
        // Unchecking the limit stores "-1" at once, without leaving the screen.
        limit.performClick();
        assertEquals("-1", settings().getMaxSpeed());

        screen.findViewById(R.id.lang_fa).performClick();
        assertEquals("2", settings().getLanguage());
        Intent relaunch = nextStarted();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The relaunch intent is built into a real activity so that its title shows whether the
        // new language took effect.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals("خانه", home.getSupportActionBar().getTitle());
        assertEquals("تنظیمات", open().getSupportActionBar().getTitle());
    }

    @Test
    public void partCountOutsideOneToTenIsRefused() {
        setting screen = open();
        EditText parts = screen.findViewById(R.id.multipart);
        // An empty field gets its own message, different from the range message.
        parts.setText("");
        screen.findViewById(R.id.set_multipart).performClick();
        assertEquals("Insert Count of Downloads Part!", ShadowToast.getTextOfLatestToast());
        // 0 and 11 lie just outside the allowed 1 to 10; both are refused, and the stored count
        // stays at the default "3".
        for (String count : new String[]{"0", "11"}) {
            parts.setText(count);
            screen.findViewById(R.id.set_multipart).performClick();
            assertEquals("Insert a Number Between 1 to 10", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("3", settings().getPartCount());
        // 10, the upper bound, is accepted and stored.
        parts.setText("10");
        screen.findViewById(R.id.set_multipart).performClick();
        assertEquals("10", settings().getPartCount());
    }

    @Test
    public void speedLimitBelowSixteenIsStoredAsSixteenFromTheBackItem() {
        setting screen = open();
        screen.findViewById(R.id.limit_speed).performClick();
        ((SeekBar) screen.findViewById(R.id.maxspped_seek)).setProgress(5);
        // Leaving through the toolbar's back item must also save the speed; the 5 set on the bar
        // is stored as "16".
        shadowOf(screen).clickMenuItem(R.id.item_back);
        assertTrue(screen.isFinishing());
        assertEquals("16", settings().getMaxSpeed());
    }
}
