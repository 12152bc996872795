/*
 * Asks the server for the customer service QQ number and keeps it in a static field; until an
 * answer with code 200 and a qq entry arrives, and after any error, the number stays empty.
 */
package chang.pin.jie.support;

import chang.pin.jie.App;
import chang.pin.jie.loginAndVip.model.AdConfigModel;

import rxhttp.wrapper.param.RxHttp;

/**
 * The customer service QQ number, asked from the server at start.
 */
public final class CustomerServiceConfig {
    public static String qq = "";

    public static void fetchCustomerQq() {
        RxHttp.postForm("api/getCustomerQq").add("packageName", App.getContext().getPackageName())
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    if (model.getCode() == 200 && model.getObj() != null && model.getObj().get("qq") != null) {
                        qq = model.getObj().get("qq");
                    }
                }, error -> {
                });
    }
}
