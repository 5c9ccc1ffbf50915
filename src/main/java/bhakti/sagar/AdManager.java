/*
 * Shows interstitial ads from two networks through one singleton that is created eagerly. init
 * prepares an AppBrain interstitial, which preloads again after each display, and a StartApp ad.
 * showAds uses a small counter to pick which network to try first, and falls back to the other
 * when the first shows nothing. maybeShowAd calls showAds with a one-in-four chance. init must run
 * before showAds, because showAds uses the interstitial builder without a null check. onShareApp
 * is a separate helper that opens a share chooser with a Play Store link to the app.
 */
package bhakti.sagar;

import android.app.Activity;
import android.content.Intent;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.startapp.sdk.adsbase.StartAppAd;

import bhakti.sagar.quran.clock.lwp.R;

import java.util.Random;

public class AdManager {
    private InterstitialBuilder interstitialBuilder;
    private StartAppAd startAppAd;
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static AdManager _instance = new AdManager();
    /**
     * Position in the ad rotation. It starts at 2, so the first showAds raises it to 3 and picks
     * AppBrain.
     */
    private int counter = 2;

    public static AdManager getInstance() {
        return _instance;
    }

    private AdManager() {
    }

    public void init(final Activity ac) {
        AppBrain.init(ac);
        this.interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.DEFAULT).
                setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Once an interstitial is done, the next one is preloaded so a later show
                        // has one ready.
                        interstitialBuilder.preload(ac);
                    }
                }).preload(ac);
        this.startAppAd = new StartAppAd(ac);
        this.startAppAd.loadAd();
    }

    public static void onShareApp(Activity ctx) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT,
                    "Try This " + ctx.getString(R.string.app_name));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hey Check out this awesome  " + ctx.getString(R.string.app_name) +
                            " app \nNow available on Google play " +
                            "store,You can also download it from " +
                            "\"https://play.google.com/store/apps/details?id="
                            + ctx.getPackageName() + "\"");
            // Any exception thrown while building or starting the chooser is ignored, leaving the
            // user on the current screen.
            ctx.startActivityForResult(Intent.createChooser(share, "Share via"), 200);

        } catch (Exception ex) {
        }
    }

    public static void maybeShowAd(final Activity ctx) {
        final Random rand = new Random();
        // nextInt(4) yields 0 to 3, so only 2 shows an ad: a one-in-four chance.
        int res = rand.nextInt(4);
        if (res == 2) {
            _instance.showAds(ctx);
        }
    }

    public void showAds(Activity ac) {
        // Counter walk: 2→3 picks AppBrain; the next call resets 3→0, then raises it to 1 and
        // tries StartApp; the call after that reaches 2, which is replaced by a random 0 or 1,
        // choosing StartApp or AppBrain at even odds.
        if (this.counter >= 3) {
            this.counter = 0;
        }
        this.counter++;
        if (this.counter == 2) {
            this.counter = new Random().nextInt(2);
        }
        if (this.counter == 1) {
            // The StartApp ad is created lazily here if init never made one.
            if (this.startAppAd == null) {
                this.startAppAd = new StartAppAd(ac);
                this.startAppAd.loadAd();
            }
            if (showStartApp()) {
                return;
            }
        }
        // show returns false when no interstitial is ready, and StartApp is tried instead.
        if (!this.interstitialBuilder.show(ac)) {
            if (this.startAppAd == null) {
                this.startAppAd = new StartAppAd(ac);
                this.startAppAd.loadAd();
            }
            showStartApp();
        }
    }

    private boolean showStartApp() {
        // After a successful display a new ad is loaded at once; false tells the caller nothing
        // was shown.
        if (this.startAppAd != null && this.startAppAd.showAd()) {
            this.startAppAd.loadAd();
            return true;
        }
        return false;
    }
}
