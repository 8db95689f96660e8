package ads;

/**
 * Stand-in for the ad library's callback: called once the ad is over.
 */
public interface AdCallback {
    void onComplete();
}
