/*
 * Shows the wallpaper's preference screen. On opening, it initialises AdManager and requests an
 * ad. The background and face preferences open their picker screens, which store the choices the
 * wallpaper engine reads. The options menu offers rating in the store, sharing through AdManager,
 * and a "more apps" item that only requests another ad.
 */
package bhakti.sagar.quran.clock.lwp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;

import bhakti.sagar.AdManager;
import bhakti.sagar.quran.clock.lwp.prefrencesupport.AppCompatPreferenceActivity;
import bhakti.sagar.quran.clock.lwp.viewpager.SelectBgScreen;
import bhakti.sagar.quran.clock.lwp.viewpager.SelectClockScreen;

public class WallpaperSettings extends AppCompatPreferenceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // An ad is requested every time settings open, after AdManager.init.
        AdManager.getInstance().init(this);
        AdManager.getInstance().showAds(this);
        // findPreference returns null for a key missing from clocksettings, so both keys must
        // exist there for the listeners below to be set.
        addPreferencesFromResource(R.xml.clocksettings);
        Preference selectbg = findPreference("selectbg");
        Preference selectclock = findPreference("selectclock");

        selectbg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(WallpaperSettings.this, SelectBgScreen.class);
                startActivity(intent);
                // Returning false leaves the click unmarked as handled, so the preference's
                // default click handling still runs after the picker starts.
                return false;
            }
        });
        selectclock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(WallpaperSettings.this, SelectClockScreen.class);
                startActivity(intent);
                return false;
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_rateus:
                rate();
                return true;
            case R.id.action_share:
                AdManager.onShareApp(this);
                return true;
            case R.id.action_moreapp:
                // "More apps" only shows an ad through AdManager.
                AdManager.getInstance().showAds(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void rate() {
        try {
            // The market scheme needs a store app; if none can handle it, the exception is caught
            // and nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivityForResult(intent, 200);
        } catch (Exception e) {
        }
    }


}
