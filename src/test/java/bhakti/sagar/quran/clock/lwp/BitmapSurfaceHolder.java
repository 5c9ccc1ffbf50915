/*
 * Stands in for the host's SurfaceHolder. Every lockCanvas returns a canvas over the same public
 * bitmap, so whatever the engine draws stays there for a test to read, and posting does nothing.
 */
package bhakti.sagar.quran.clock.lwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * Plays the wallpaper host's part: the surface that a device gives an engine, drawn into a Bitmap.
 */
public class BitmapSurfaceHolder extends BaseSurfaceHolder {
    public final Bitmap bitmap;
    /**
     * True only while onSurfaceCreated runs, as a host reports it.
     */
    private boolean creating;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** As the host does: gives the engine this surface, created and sized. */
    public void attach(WallpaperService.Engine engine) throws Exception {
        // The engine's private holder field is set to this object, so the engine draws into this
        // bitmap. The callbacks then follow in the host's order: create, surface created, then
        // surface changed with the bitmap's size.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, this);
        engine.onCreate(this);
        creating = true;
        engine.onSurfaceCreated(this);
        creating = false;
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public boolean isCreating() {
        return creating;
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
