// Stand-in for the AppBrain ad SDK, which is not rebuilt here: preload makes one interstitial
// ready; show uses it up, logs a line and runs the done callback, as when the ad is closed.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class InterstitialBuilder {
    private Runnable onDoneCallback;
    private boolean ready;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable callback) {
        this.onDoneCallback = callback;
        return this;
    }

    /**
     * Ready at once here; AppBrain's SDK fetches the ad over the network first.
     */
    public InterstitialBuilder preload(Context context) {
        ready = true;
        return this;
    }

    public boolean show(Context context) {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("AppBrain", "interstitial shown");
        if (onDoneCallback != null) {
            onDoneCallback.run();
        }
        return true;
    }
}
