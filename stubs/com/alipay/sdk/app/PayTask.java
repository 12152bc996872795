// Stand-in for the Alipay SDK (not served; billing is not rebuilt): no payment ever goes through, every
// order answers "6001", cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
