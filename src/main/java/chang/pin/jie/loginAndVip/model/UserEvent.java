package chang.pin.jie.loginAndVip.model;

/**
 * Posted on EventBus when the user logs in or out, or the account is deleted.
 */
public class UserEvent {
}
