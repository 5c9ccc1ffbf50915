/*
 * Each step depends on the one before. The WallpaperInfo from the resolved service names both the
 * engine class and the settings activity, so the preview follows whatever the manifest declares
 * rather than fixed classes.
 */
package bhakti.sagar.quran.clock.lwp;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): does what the home screen's wallpaper picker does. It finds the
 * wallpaper, starts its service and an engine on a 1080×1920 surface, shows it and writes the frame
 * to target/wallpaper.png, then opens the wallpaper's settings and prints their titles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {

    @Test
    public void preview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Takes the first service that answers the wallpaper action. GET_META_DATA is needed
        // because WallpaperInfo reads the wallpaper description from that metadata, and an empty
        // result throws here.
        ResolveInfo resolved = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        WallpaperInfo info = new WallpaperInfo(context, resolved);
        System.out.println("Wallpaper: " + info.loadLabel(context.getPackageManager()));

        Class<? extends WallpaperService> serviceClass =
                Class.forName(info.getServiceName()).asSubclass(WallpaperService.class);
        WallpaperService.Engine engine = Robolectric.setupService(serviceClass).onCreateEngine();
        BitmapSurfaceHolder surface = new BitmapSurfaceHolder(1080, 1920);
        surface.attach(engine);
        // Becoming visible draws the frame into the bitmap, which is saved before the engine is
        // hidden again.
        engine.onVisibilityChanged(true);
        // The target folder must already exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
            surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        engine.onVisibilityChanged(false);
        System.out.println("Frame written to target/wallpaper.png");

        Intent settings = new Intent().setComponent(
                new ComponentName(info.getPackageName(), info.getSettingsActivity()));
        // setup() takes the activity through create and resume, so its preferences are loaded. The
        // cast below assumes it is a PreferenceActivity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.getSettingsActivity()).asSubclass(Activity.class), settings).setup().get();
        PreferenceScreen screen = ((PreferenceActivity) activity).getPreferenceScreen();
        System.out.println("Settings:");
        // Only top-level entries are printed; nested screens are not walked.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            System.out.println("  " + screen.getPreference(i).getTitle());
        }
    }
}
