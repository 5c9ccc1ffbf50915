// Stand-in for the StartApp ad SDK, which is not rebuilt here: loadAd makes one ad ready; showAd
// uses it up and logs a line.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /**
     * Ready at once here, unlike StartApp's network load.
     */
    public void loadAd() {
        ready = true;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("StartApp", "ad shown");
        return true;
    }
}
