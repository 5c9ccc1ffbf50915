/*
 * Reuses the picker with another key and image array, so a click stores the face's position 0–5
 * under CLOCK_FACE.
 */
package bhakti.sagar.quran.clock.lwp.viewpager;

import bhakti.sagar.quran.clock.lwp.ConstantsAll;
import bhakti.sagar.quran.clock.lwp.R;

/**
 * The clock face picker: SelectBgScreen with the six faces, stored under CLOCK_FACE.
 */
public class SelectClockScreen extends SelectBgScreen {

    @Override
    protected String getKey() {
        return ConstantsAll.CLOCK_FACE;
    }

    /**
     * The order here fixes which number each face stores.
     */
    @Override
    protected int[] getImages() {
        return new int[]{R.drawable.c1, R.drawable.c2, R.drawable.c3,
                R.drawable.c4, R.drawable.c5, R.drawable.c6};
    }
}
