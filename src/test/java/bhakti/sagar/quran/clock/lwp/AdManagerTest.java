/*
 * Checks how AdManager chooses between the AppBrain interstitial and the StartApp ad. The ad SDKs
 * here are stubs that write one log line per ad shown, so each test counts ShadowLog lines by tag.
 * A private field is swapped by reflection to force the case where no interstitial is ready.
 */
package bhakti.sagar.quran.clock.lwp;

import static bhakti.sagar.quran.clock.lwp.WallpaperSettingsTest.adsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appbrain.InterstitialBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import bhakti.sagar.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private AdManager ads;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        // The singleton lives as long as the process: each rule is checked from a fresh one.
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ads = constructor.newInstance();
    }

    private Field interstitial() throws Exception {
        Field field = AdManager.class.getDeclaredField("interstitialBuilder");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void firstShowIsTheInterstitialThenStartApp() {
        // Expects one AppBrain line after the first show and one StartApp line after the second,
        // not two interstitials.
        ads.init(activity);
        ads.showAds(activity);
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
        ads.showAds(activity);
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());
    }

    @Test
    public void startAppStandsInWhenNoInterstitialIsReady() throws Exception {
        // A builder that was never preloaded: its show returns false, so the StartApp ad must
        // appear instead.
        interstitial().set(ads, InterstitialBuilder.create());
        ads.showAds(activity);
        assertEquals(0, ShadowLog.getLogsForTag("AppBrain").size());
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());
    }

    @Test
    public void theNextInterstitialIsPreloadedWhenOneIsDone() throws Exception {
        ads.init(activity);
        InterstitialBuilder builder = (InterstitialBuilder) interstitial().get(ads);
        // The stub's show runs the done callback, and that callback must preload again for the
        // second show to succeed.
        assertTrue(builder.show(activity));
        assertTrue(builder.show(activity));
    }

    @Test
    public void maybeShowAdShowsAboutOneInFour() {
        // Uses the real singleton, not the fresh instance. 400 calls at one in four give about
        // 100, and the range 50–150 leaves room for chance.
        AdManager.getInstance().init(activity);
        for (int i = 0; i < 400; i++) {
            AdManager.maybeShowAd(activity);
        }
        assertTrue(adsShown() > 50 && adsShown() < 150);
    }
}
