/*
 * Drives the settings activity under Robolectric: its preference list, the two pickers it opens,
 * and the menu items for rating, sharing and more apps. Started intents are read from the
 * activity's shadow instead of being launched, and each picker is then built by hand from that
 * intent. Ads are counted through the log lines that the stub SDKs write.
 */
package bhakti.sagar.quran.clock.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import bhakti.sagar.quran.clock.lwp.viewpager.SelectBgScreen;
import bhakti.sagar.quran.clock.lwp.viewpager.SelectClockScreen;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    private WallpaperSettings settings;

    /**
     * One AppBrain or StartApp log line per ad shown; AdManagerTest counts ads the same way.
     */
    static int adsShown() {
        return ShadowLog.getLogsForTag("AppBrain").size() + ShadowLog.getLogsForTag("StartApp").size();
    }

    @Before
    public void setUp() {
        settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    @Test
    public void opensWithItsPreferencesAndAnAd() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        assertEquals(3, screen.getPreferenceCount());
        assertEquals("selectbg", screen.getPreference(0).getKey());
        assertEquals("selectclock", screen.getPreference(1).getKey());
        assertEquals("selecttextview", screen.getPreference(2).getKey());
        // Opening the screen alone shows one ad.
        assertEquals(1, adsShown());
    }

    /** Clicks the preference at position, then the third image on the screen that it opens. */
    private void pick(int position, Class<? extends Activity> screen, String key) {
        // Clicks a list row as a user tap would; the position doubles as the id, and no view is
        // needed.
        settings.getListView().performItemClick(null, position, position);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The picker is built from the intent, because the shadow only records it.
        Activity picker = Robolectric.buildActivity(screen, intent).setup().get();
        // Content frame, then the ScrollView, then the column of images; image index 2 must store
        // the number 2.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(2).performClick();
        // A default of −1 tells a missing value apart from any stored position.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt(key, -1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickBackground() {
        pick(0, SelectBgScreen.class, ConstantsAll.BG_CLOCK);
    }

    @Test
    public void pickClockFace() {
        pick(1, SelectClockScreen.class, ConstantsAll.CLOCK_FACE);
    }

    @Test
    public void rateUsOpensTheStoreAndSwallowsFailure() {
        ShadowActivity shadow = shadowOf(settings);
        shadow.clickMenuItem(R.id.action_rateus);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("market://details?id=bhakti.sagar.quran.clock.lwp", started.intent.getDataString());

        // With no store app to take it, the failure is swallowed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so
        // this click passes only if the settings screen catches the error.
        shadow.clickMenuItem(R.id.action_rateus);
    }

    @Test
    public void shareSendsTheAppNameAndStoreLink() {
        shadowOf(settings).clickMenuItem(R.id.action_share);
        // The share action goes through a chooser that wraps the send intent.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(settings.getString(R.string.app_name)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=bhakti.sagar.quran.clock.lwp"));
    }

    @Test
    public void moreAppsShowsAnAd() {
        // Clears the ad logged when the screen opened, so only the menu click is counted.
        ShadowLog.reset();
        shadowOf(settings).clickMenuItem(R.id.action_moreapp);
        assertEquals(1, adsShown());
    }
}
