package chang.pin.jie.ad;

/**
 * When the last ad was chosen, in milliseconds since the epoch.
 */
public final class AdState {
    public static long lastAdTime;
}
