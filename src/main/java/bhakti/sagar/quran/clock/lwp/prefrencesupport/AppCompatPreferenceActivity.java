package bhakti.sagar.quran.clock.lwp.prefrencesupport;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screen. The framework's PreferenceActivity gives it the preference list and
 * an action bar that carries the options menu.
 */
public class AppCompatPreferenceActivity extends PreferenceActivity {
}
