/*
 * Puts the order fields into a map, then turns the map into two strings: the URL encoded query the
 * SDK takes and an RSA signature over the same pairs left unencoded. Both sort the keys by name,
 * so the map's insertion order does not affect either string.
 */
package chang.pin.jie.support.alipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds an app payment order for Alipay and signs it with the merchant's private key.
 */
public final class AlipayUtils {

    public static Map<String, String> buildParams(String appId, boolean rsa2, String body, String totalAmount,
                                                  String subject, String outTradeNo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        // Amount, subject, body and trade number go into the JSON text as given; the timeout is
        // fixed at 30 minutes.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        // RSA2 selects SHA256WithRSA in sign, and RSA selects SHA1WithRSA.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The device's local time, to the second.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    private static String join(Map<String, String> params, boolean encode) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorted, the keys run app_id, biz_content, charset, method, sign_type, timestamp,
        // version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            // Values are encoded only for the query; the signed text uses them raw.
            sb.append(key).append('=').append(encode ? encode(params.get(key)) : params.get(key));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is only there to satisfy the checked
            // exception.
            return value;
        }
    }

    /** The order as the query string the SDK takes, keys sorted, values URL encoded. */
    public static String buildQuery(Map<String, String> params) {
        return join(params, true);
    }

    /** "sign=" and the URL encoded signature; empty when the key cannot sign. */
    public static String sign(Map<String, String> params, String privateKey, boolean rsa2) {
        String signature = "";
        try {
            // The key must be Base64 text of a PKCS#8 encoded RSA private key.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signer = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signer.initSign(key);
            signer.update(join(params, false).getBytes("UTF-8"));
            signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as bad Base64, a wrong key or a missing algorithm, leaves an empty
            // signature, so the result is just "sign=".
            signature = "";
        }
        return "sign=" + encode(signature);
    }
}
