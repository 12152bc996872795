/*
 * Application subclass that stores itself in a static field, then runs SDK, LitePal and Umeng
 * pre-initialisation. Each of the three path getters builds a directory path, asks
 * CacheUtil.createDir to create it, and logs the path joined with that call's result. The path is
 * returned whether or not creation worked. getContext returns null until onCreate has run.
 */
package chang.pin.jie;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import chang.pin.jie.util.CacheUtil;
import chang.pin.jie.util.SdkInitializer;

import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends Application {

    private static App instance;
    private static final String TAG = App.class.getSimpleName();


    /**
     * Joins every argument into one debug line with no separator; null or empty input logs an
     * empty line.
     */
    private void logParts(String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                sb.append(msg);
            }
        }
        Log.d(TAG, sb.toString());
    }

    public static App getContext() {
        return instance;
    }


    public String getCacheTempPath() {
        // The path is built from a fixed /data/data prefix plus the package name.
        String cacheTemp = "/data/data/" + getContext().getPackageName() + "/cache/temp";
        logParts("getCacheTempPath(): ", cacheTemp, CacheUtil.createDir(cacheTemp));
        return cacheTemp;
    }

    public String getDocumentsPath() {
        // getExternalCacheDir returns null when shared storage is unavailable, and this call would
        // then throw NullPointerException.
        String appPath = getExternalCacheDir().getAbsolutePath() + "/image/";
        logParts("getDocumentsPath(): ", appPath, CacheUtil.createDir(appPath));
        return appPath;
    }


    public String getImgPath() {
        String imgPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        ).getAbsolutePath() + "/"
                + getText(R.string.app_name);
        logParts("getImgPath(): ", imgPath, CacheUtil.createDir(imgPath));

        return imgPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the SDK calls below, so getContext is already non-null for anything they
        // reach.
        instance = this;
        SdkInitializer.init(this);
        LitePal.initialize(this);

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));

        // Called only for its side effect of creating the image directory at startup; the returned
        // path is discarded.
        getDocumentsPath();
    }
}
