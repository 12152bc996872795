package chang.pin.jie.support.alipay.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands a signed order to the Alipay SDK off the main thread and reports its result status, result and
 * memo on the main thread.
 */
public final class AlipayPayTask {
    public interface Callback {
        void onResult(String resultStatus, String result, String memo);
    }

    private final Activity activity;
    private String orderInfo;
    private Callback callback;
    private boolean autoCheck;

    public AlipayPayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether the SDK shows its own loading while it checks the order. */
    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    public void pay() {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, autoCheck);
            activity.runOnUiThread(() -> callback.onResult(result.get("resultStatus"), result.get("result"), result.get("memo")));
        }).start();
    }
}
