/*
 * Holds the server base address and the relative endpoint paths for login, registration, password
 * and membership changes, account removal, and config and price queries, all as constants.
 */
package chang.pin.jie.entity;

//用于配置服务器Api
public class ApiConfig {

    /**
     * This base ends in a slash and every endpoint below starts without one, so joining a base and
     * an endpoint gives a single separator.
     */
    public static final String baseUrl="http://203.0.113.10/m/";

    public static final String login = "api/dologin"; // 登录
    public static final String register = "api/doRegister"; // 注册
    public static final String modifyPw="api/updatePsw";//修改密码
    public static final String modifyVip="api/updateVip";//修改会员状态
    public static final String delAccount="api/delAccount";//注销账户

    public static final String queryConfigByKey="api/queryConfigByKey";//获取配置

    public static final String queryVipPriceByKey="api/queryVipPriceByKey";//获取vip 信息
}
