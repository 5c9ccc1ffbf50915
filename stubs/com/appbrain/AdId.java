// Stand-in for the AppBrain ad SDK, which is not rebuilt here: an ad placement id.
package com.appbrain;

public class AdId {
    public static final AdId DEFAULT = new AdId();
}
