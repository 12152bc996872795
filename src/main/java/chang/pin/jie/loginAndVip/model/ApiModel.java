/*
 * Holds one account answer parsed from the server's JSON: a status code, a message and the user in
 * obj.
 */
package chang.pin.jie.loginAndVip.model;

/**
 * The server's answer about an account.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
