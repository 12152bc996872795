package chang.pin.jie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.util.Base64;
import android.view.View;

import chang.pin.jie.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns views and encoded strings into bitmaps, and writes bitmaps to files and the gallery.
 */
public final class ImageSaver {
    private static final AtomicInteger counter = new AtomicInteger();

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + counter.incrementAndGet();
    }

    public static String generateFileName() {
        return "IMG_" + timeStamp() + ".jpg";
    }

    public static String createCropFileName() {
        return "CROP_" + timeStamp() + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG into the app's folder under Pictures and tells the gallery; returns
     * its path, or "" when writing failed.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(App.getContext().getImgPath(), generateFileName());
        if (!write(bitmap, file, Bitmap.CompressFormat.JPEG)) return "";
        notifyGallery(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a PNG, which keeps its transparency, into the folder; returns its path, or
     * "" when writing failed.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        CacheUtil.createDir(dir);
        File file = new File(dir, "IMG_" + timeStamp() + ".png");
        return write(bitmap, file, Bitmap.CompressFormat.PNG) ? file.getAbsolutePath() : "";
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void notifyGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Decodes a Base64 encoded image.
     */
    public static Bitmap stringToBitmap(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Draws the view, at its laid out size, into a new bitmap.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The second bitmap drawn over the first, stretched to the first one's size.
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap top = Bitmap.createScaledBitmap(foreground, result.getWidth(), result.getHeight(), true);
        new Canvas(result).drawBitmap(top, 0, 0, null);
        return result;
    }

    /**
     * The bitmap over a plain colour, so its transparent parts take that colour.
     */
    public static Bitmap drawBackground(int color, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
