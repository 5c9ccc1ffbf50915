/*
 * Preference keys and the default background and face indices, which the wallpaper engine reads.
 */
package bhakti.sagar.quran.clock.lwp;

public class ConstantsAll {
    public static final String THEME_NAME = "themepref";
    public static final String BG_CLOCK = "bgclock";
    public static final String CLOCK_FACE = "clockface";
    public final static int BG_DEFAULT = 0;
    public final static int CLOCK_FACE_DEFAULT = 0;
}
