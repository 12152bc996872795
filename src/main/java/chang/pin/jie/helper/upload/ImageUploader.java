/*
 * Posts each image file as a multipart form to the server's upload endpoint, in list order, on one
 * background thread, and stops at the first failure. The server's JSON answer must carry code 200
 * and the URL in obj; a different code, a network error or an unreadable body turns the whole
 * batch into null. The result is posted back to the main looper, so the callback runs on the UI
 * thread.
 */
package chang.pin.jie.helper.upload;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

/**
 * Uploads images to the server one by one, off the main thread; the callback gets their URLs in order,
 * or null when any upload failed.
 */
public final class ImageUploader {
    /**
     * One shared instance; it keeps no state, so each batch has its own thread and list.
     */
    private static final ImageUploader INSTANCE = new ImageUploader();

    public interface Callback {
        void onResult(List<String> urls);
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public void uploadImages(List<String> paths, Callback callback) {
        // The copy keeps the batch fixed if the caller later changes its own list.
        List<String> files = new ArrayList<>(paths);
        new Thread(() -> {
            List<String> urls = new ArrayList<>();
            try {
                for (String path : files) urls.add(upload(new File(path)));
            } catch (Exception e) {
                // One failure discards the URLs already gathered.
                urls = null;
            }
            // urls is reassigned above, so a final copy is needed for the lambda.
            List<String> result = urls;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        }).start();
    }

    private String upload(File file) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                .build();
        Request request = new Request.Builder().url(RxHttpPlugins.getDomain() + "api/uploadImg").post(body).build();
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A non-200 code throws, which uploadImages turns into a null result.
            if (json.get("code").getAsInt() != 200) throw new IllegalStateException(json.toString());
            return json.get("obj").getAsString();
        }
    }
}
