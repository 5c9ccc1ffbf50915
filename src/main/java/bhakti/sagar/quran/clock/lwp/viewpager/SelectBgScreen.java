/*
 * Builds a scrollable column of image views in code, one per entry of getImages(). A click stores
 * that entry's position under getKey() and finishes the activity. Subclasses change only these two
 * hooks, so the stored number always means a position in the subclass's own array.
 */
package bhakti.sagar.quran.clock.lwp.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import bhakti.sagar.quran.clock.lwp.ConstantsAll;
import bhakti.sagar.quran.clock.lwp.R;

/**
 * Shows the six backgrounds in a list. Choosing number i (0–5) stores i under getKey() in the
 * default SharedPreferences, which the wallpaper engine listens to, and closes the screen.
 * SelectClockScreen reuses this with the clock faces.
 */
public class SelectBgScreen extends Activity {

    protected String getKey() {
        return ConstantsAll.BG_CLOCK;
    }

    protected int[] getImages() {
        return new int[]{R.drawable.image1, R.drawable.image2, R.drawable.image3,
                R.drawable.image4, R.drawable.image5, R.drawable.image6};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        final int[] images = getImages();
        for (int i = 0; i < images.length; i++) {
            // A final copy of i for the listener; the number stored is the image's position, not
            // its resource id.
            final int index = i;
            ImageView image = new ImageView(this);
            image.setImageResource(images[i]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() writes in the background, so the activity can finish straight away.
                    PreferenceManager.getDefaultSharedPreferences(SelectBgScreen.this).edit()
                            .putInt(getKey(), index).apply();
                    finish();
                }
            });
            list.addView(image);
        }
        // The ScrollView keeps every image reachable when together they are taller than the
        // screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
