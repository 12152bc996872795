package chang.pin.jie.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the crop screen found out, for the screens after it: the size of the whole picture (the view
 * that shows it), the size of the cropped part and where it starts.
 */
public final class CropInfoHolder {
    private static final CropInfoHolder INSTANCE = new CropInfoHolder();
    private int viewWidth;
    private int viewHeight;
    private int cropWidth;
    private int cropHeight;
    private int x;
    private int y;

    public static CropInfoHolder getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setOriginalSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setCroppedSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
