/*
 * Reads the display's real size in pixels and turns sizes into dp by dividing by the display
 * density, for sizing ad slots.
 */
package chang.pin.jie.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for ad slots: express sizes in dp, image sizes in px.
 */
public final class ScreenUtils {

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the sizes cover the whole display.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static float getDpWidth(Activity activity) {
        DisplayMetrics metrics = metrics(activity);
        // For example, 1080 px at density 3.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int getPxWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getPxHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * A height in px as dp.
     */
    public static float getExpressHeight(Context context, int pxHeight) {
        // Uses the context's resource density rather than the display's real metrics.
        return pxHeight / context.getResources().getDisplayMetrics().density;
    }
}
