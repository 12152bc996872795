package chang.pin.jie.loginAndVip.model;

/**
 * The server's privacy policy text.
 */
public class PolicyModel {
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
