package ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad library's AdsManager. There is no ad here: the interstitial completes at
 * once and the native-ad container stays empty.
 */
public class AdsManager {

    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void showInterstitial(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    public void showNativeAd(Activity activity, ViewGroup container) {
    }
}
