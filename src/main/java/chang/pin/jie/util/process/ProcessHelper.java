/*
 * Uploads the file at the path as a multipart form to the matting endpoint on a new thread and
 * reads the JSON answer. Either the result or the error text is posted to the main looper, so the
 * callback always runs on the main thread.
 */
package chang.pin.jie.util.process;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

/**
 * Sends a photo to the server's matting service off the main thread and answers on the main thread
 * with the cut-out subject.
 */
public final class ProcessHelper {

    public static void process(Context context, ProcessCallback callback, String path) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = new File(path);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                        .build();
                // The configured domain is joined straight to the path, so it has to end with a
                // slash.
                Request request = new Request.Builder().url(RxHttpPlugins.getDomain() + "api/matting").post(body).build();
                try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // Code 200 gives the obj field as the result; any other code gives the
                    // server's msg.
                    if (json.get("code").getAsInt() == 200) {
                        String result = json.get("obj").getAsString();
                        main.post(() -> callback.onSuccess(result));
                    } else {
                        String msg = json.get("msg").getAsString();
                        main.post(() -> callback.onError(msg));
                    }
                }
            } catch (Exception e) {
                // A missing file, a network error, a body that is not JSON or a missing field all
                // end here with one fixed message instead of their cause.
                main.post(() -> callback.onError("处理失败，请重试"));
            }
        }).start();
    }
}
