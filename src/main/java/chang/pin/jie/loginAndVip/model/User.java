/*
 * Carries one account as parsed from the server's JSON and as UserManager stores it, also as JSON.
 * Its setters let the app change the password, VIP state, plan and order fields after parsing.
 */
package chang.pin.jie.loginAndVip.model;

/**
 * An account as the server answers it; loginType "1" is an account with a password.
 */
public class User {
    private String username;
    private String password;
    private String nickName;
    private String loginType;
    /**
     * 1 means VIP, as UserManager.isVip checks; any other value counts as not VIP.
     */
    private int isVip;
    private String vipType;
    private String vipDay;
    private String orderNo;
    private boolean openVipFaild;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
