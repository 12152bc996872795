package chang.pin.jie.loginAndVip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's VIP plans; also the plain answer of a submit.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj == null ? new ArrayList<>() : obj;
    }
}
