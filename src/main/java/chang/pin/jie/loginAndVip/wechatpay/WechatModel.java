package chang.pin.jie.loginAndVip.wechatpay;

/**
 * A WeChat Pay order: trade number, total in fen, description, the app's package and the notify URL.
 */
public class WechatModel {
    public final String outTradeNo;
    public final String totalFee;
    public final String body;
    public final String packageName;
    public final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
