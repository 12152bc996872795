/*
 * Callbacks that VipDialog raises for its ad button and for users who are already VIP.
 */
package chang.pin.jie.loginAndVip.ui;

public interface VipDialogListener {
    void onDismissed();

    void onAlreadyVip();
}
