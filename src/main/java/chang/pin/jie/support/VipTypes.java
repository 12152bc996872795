package chang.pin.jie.support;

/**
 * The VIP plans: the server's code for each plan name, and back.
 */
public final class VipTypes {
    private static final String[] NAMES = {"永久会员", "年度会员", "月度会员"};

    /** "0" forever, "1" a year, "2" a month; "" for an unknown name. */
    public static String vipTypeCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return String.valueOf(i);
        }
        return "";
    }

    public static String vipTypeName(String code) {
        for (int i = 0; i < NAMES.length; i++) {
            if (String.valueOf(i).equals(code)) return NAMES[i];
        }
        return "会员";
    }
}
