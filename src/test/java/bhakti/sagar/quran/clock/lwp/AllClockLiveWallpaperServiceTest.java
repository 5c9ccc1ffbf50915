/*
 * Tests the live wallpaper engine by drawing it into a BitmapSurfaceHolder and reading pixels
 * back. Each test attaches the surface, which runs the engine's create, surface-created and size
 * callbacks. It then draws a frame by turning visibility on and off, and samples fixed spots: a
 * corner for the background, a point on the face, and points along the hands. Settings reach the
 * engine through the default SharedPreferences, and private bitmaps are read by reflection to
 * check their sizes.
 */
package bhakti.sagar.quran.clock.lwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllClockLiveWallpaperServiceTest {
    /**
     * The expected pixel colour of each of the six background images by stored index, and on the
     * next line of each clock face.
     */
    private static final int[] BACKGROUNDS = {0xFF1A237E, 0xFF1B5E20, 0xFF4A148C, 0xFF3E2723, 0xFF004D40, 0xFF7F0000};
    private static final int[] FACES = {0xFFFFFFFF, 0xFFFFF59D, 0xFFBBDEFB, 0xFFC8E6C9, 0xFFF8BBD0, 0xFFB2EBF2};
    private static final int W = 200, H = 400;

    private WallpaperService.Engine engine;
    private final BitmapSurfaceHolder surface = new BitmapSurfaceHolder(W, H);
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        engine = Robolectric.setupService(AllClockLiveWallpaperService.class).onCreateEngine();
    }

    private Bitmap field(String name) throws Exception {
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Bitmap) field.get(engine);
    }

    private int[] frame() {
        // Turning visible draws a frame at once. Turning invisible right after stops the frame
        // loop, so no later frame changes the pixels.
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        // A background pixel, and a face pixel 65 px left of the centre, past the hands' reach.
        return new int[]{surface.bitmap.getPixel(2, 2), surface.bitmap.getPixel(W / 2 - 65, H / 2)};
    }

    /** Pixels of the colour in rows top to bottom (exclusive). */
    private int count(int color, int top, int bottom) {
        int n = 0;
        for (int x = 0; x < W; x++)
            for (int y = top; y < bottom; y++)
                if (surface.bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void drawsBackgroundFaceAndHands() throws Exception {
        surface.attach(engine);
        // Sizes after attach: the background fills the 200×400 surface, the face is a 150 px
        // square (three quarters of the width) and each hand is 50 × 100.
        assertEquals(W, field("clockBg").getWidth());
        assertEquals(H, field("clockBg").getHeight());
        assertEquals(W * 3 / 4, field("clockFace").getWidth());
        assertEquals(W * 3 / 4, field("clockFace").getHeight());
        for (String hand : new String[]{"hoursBmp", "minutesBmp", "secondsBmp"}) {
            assertEquals(50, field(hand).getWidth());
            assertEquals(W / 2, field(hand).getHeight());
        }
        // A zone in which it is 03:00:30 now: the hour hand points right, the minute hand up and
        // the second hand down, so that no hand hides another.
        TimeZone zone = TimeZone.getDefault();
        // The offset is 03:00:30 minus the current time of day in UTC, so local time reads
        // 03:00:30. Example: at 10:00:00 UTC the offset is 10 830 000 − 36 000 000 = −25 170 000
        // ms, and 36 000 000 − 25 170 000 = 10 830 000 ms, which is 03:00:30.
        TimeZone.setDefault(new SimpleTimeZone(
                (int) (3 * 3600000 + 30000 - System.currentTimeMillis() % 86400000), "03:00:30"));
        int[] pixels;
        try {
            pixels = frame();
        } finally {
            // Restored even on failure, because the default zone is shared by every later test in
            // the JVM.
            TimeZone.setDefault(zone);
        }
        assertEquals(BACKGROUNDS[0], pixels[0]);
        assertEquals(FACES[0], pixels[1]);
        // The clock's centre is 5 px above the surface's middle, and each sample lies 30 px out
        // along one hand.
        int x = W / 2, y = H / 2 - 5;
        assertEquals(0xFF000000, surface.bitmap.getPixel(x + 30, y));
        assertEquals(0xFF0D47A1, surface.bitmap.getPixel(x, y - 30));
        assertEquals(0xFFD50000, surface.bitmap.getPixel(x, y + 30));
    }

    @Test
    public void framesRunEvery16msWhileVisibleOnly() throws Exception {
        surface.attach(engine);
        engine.onVisibilityChanged(true);
        // Erasing after the first frame means any pixel seen later must come from a new frame.
        surface.bitmap.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        assertEquals(0, surface.bitmap.getPixel(2, 2));
        // Nothing at 15 ms but a frame at 16 ms: the next frame comes 16 ms after the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(BACKGROUNDS[0], surface.bitmap.getPixel(2, 2));

        engine.onVisibilityChanged(false);
        surface.bitmap.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, surface.bitmap.getPixel(2, 2));

        engine.onVisibilityChanged(true);
        // Becoming visible again draws one frame. The lost surface must then stop the loop even
        // though the wallpaper is still visible.
        engine.onSurfaceDestroyed(surface);
        surface.bitmap.eraseColor(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, surface.bitmap.getPixel(2, 2));
    }

    @Test
    public void followsBackgroundAndFaceSettings() throws Exception {
        // Values set before attach are read at start. Values set afterwards are picked up by the
        // next frame without reattaching.
        prefs.edit().putInt(ConstantsAll.BG_CLOCK, 3).putInt(ConstantsAll.CLOCK_FACE, 1).apply();
        surface.attach(engine);
        assertArrayEquals(new int[]{BACKGROUNDS[3], FACES[1]}, frame());

        prefs.edit().putInt(ConstantsAll.BG_CLOCK, 2).apply();
        assertEquals(BACKGROUNDS[2], frame()[0]);
        prefs.edit().putInt(ConstantsAll.CLOCK_FACE, 4).apply();
        assertEquals(FACES[4], frame()[1]);

        // Numbers outside 0–4 fall back to the sixth image.
        prefs.edit().putInt(ConstantsAll.BG_CLOCK, 9).putInt(ConstantsAll.CLOCK_FACE, -1).apply();
        assertArrayEquals(new int[]{BACKGROUNDS[5], FACES[5]}, frame());
    }

    @Test
    public void drawsTheClockTextAboveTheFace() throws Exception {
        surface.attach(engine);
        prefs.edit().putString("selecttextview", "Hello").apply();
        frame();
        // The text's baseline is half the face's height above the centre: the band over the face.
        int top = H / 2 - 5 - W * 3 / 8;
        // top is 400/2 − 5 − 75 = 120. More than 50 white or yellow pixels in rows 80–119 means
        // text was drawn.
        assertTrue(textPixels(top) > 50);

        // An empty string must draw nothing in that band.
        prefs.edit().putString("selecttextview", "").apply();
        frame();
        assertEquals(0, textPixels(top));
    }

    /** White text and its yellow outline in the 40 rows above the baseline. */
    private int textPixels(int baseline) {
        return count(0xFFFFFFFF, baseline - 40, baseline) + count(0xFFFFFF00, baseline - 40, baseline);
    }
}
