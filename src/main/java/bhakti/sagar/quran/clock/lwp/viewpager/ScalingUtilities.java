/*
 * Scales a bitmap to a fixed size by centre-crop: createScaledBitmap finds the largest centred
 * source rectangle with the destination's aspect ratio, then draws it filtered onto a new bitmap.
 */
package bhakti.sagar.quran.clock.lwp.viewpager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

    /**
     * CROP scales the source to cover the destination, keeping its aspect ratio, and cuts what
     * overflows evenly from both sides.
     */
    public enum ScalingLogic {
        CROP
    }

    /**
     * Returns a new bitmap of exactly dstWidth × dstHeight.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic) {
        final int srcWidth = unscaledBitmap.getWidth();
        final int srcHeight = unscaledBitmap.getHeight();
        Rect srcRect;
        // Source wider than the target: keep the full height and cut the sides. Example: 300×100
        // to 40×60 gives width round(100·40/60) = 67 and left (300−67)/2 = 116, so columns 116–182
        // are kept.
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            final int width = Math.round((float) srcHeight * dstWidth / dstHeight);
            final int left = (srcWidth - width) / 2;
            srcRect = new Rect(left, 0, left + width, srcHeight);
        } else {
            final int height = Math.round((float) srcWidth * dstHeight / dstWidth);
            final int top = (srcHeight - height) / 2;
            srcRect = new Rect(0, top, srcWidth, top + height);
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        // The filter flag smooths the resampling rather than taking nearest pixels.
        new Canvas(scaledBitmap).drawBitmap(unscaledBitmap, srcRect,
                new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
