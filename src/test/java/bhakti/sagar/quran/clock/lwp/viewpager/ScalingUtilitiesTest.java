/*
 * Checks the centre-crop by filling a source with three colour bands along its long side, then
 * sampling the 40×60 result where each band must or must not survive.
 */
package bhakti.sagar.quran.clock.lwp.viewpager;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScalingUtilitiesTest {

    /** A source in three equal bands along its long side: red, green in the middle, blue. */
    private static Bitmap bands(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                // Band 0, 1 or 2 comes from the position along the long side: for 300×100, columns
                // 0–99 are red, 100–199 green and 200–299 blue.
                int band = 3 * (width > height ? x : y) / Math.max(width, height);
                bitmap.setPixel(x, y, new int[]{Color.RED, Color.GREEN, Color.BLUE}[band]);
            }
        return bitmap;
    }

    @Test
    public void cropKeepsTheCentreAtExactlyTheRequestedSize() {
        // A wide source loses its sides, a tall one its top and bottom, evenly.
        for (Bitmap source : new Bitmap[]{bands(300, 100), bands(100, 300)}) {
            Bitmap scaled = ScalingUtilities.createScaledBitmap(source, 40, 60,
                    ScalingUtilities.ScalingLogic.CROP);
            assertEquals(40, scaled.getWidth());
            assertEquals(60, scaled.getHeight());
            assertEquals(Color.GREEN, scaled.getPixel(20, 30));
            // Wide source: the kept columns are 116–182, all green, so even the edges are green.
            // Tall source: rows 75–224 are kept, so the top edge is red and the bottom edge blue.
            if (source.getWidth() > source.getHeight()) {
                assertEquals(Color.GREEN, scaled.getPixel(1, 30));
                assertEquals(Color.GREEN, scaled.getPixel(38, 30));
            } else {
                assertEquals(Color.RED, scaled.getPixel(20, 1));
                assertEquals(Color.BLUE, scaled.getPixel(20, 58));
            }
        }
    }
}
