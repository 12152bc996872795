/*
 * Shows a non-cancelable prompt to buy VIP, watch an ad, or close, and show2 skips the dialog and
 * calls onAlreadyVip when the user is already VIP. Only the ad button calls onDismissed and stamps
 * AdState.lastAdTime. Buy opens VipActivity, or LoginActivity with isBuy set when signed out.
 * Every button dismisses the dialog.
 */
package chang.pin.jie.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import chang.pin.jie.R;
import chang.pin.jie.ad.AdState;
import chang.pin.jie.support.UserManager;

public class VipDialog extends Dialog {
    private ImageView buyButton;
    private ImageView showAdButton;
    private ImageView closeButton;

    public VipDialogListener listener;
    /**
     * Fixed at construction; when true the ad button is GONE, leaving only buy and close.
     */
    private final boolean hideAd;

    public VipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        // Back presses and outside taps are ignored, so the buttons are the only way to close it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        buyButton = (ImageView) this.findViewById(R.id.buy);
        showAdButton = (ImageView) this.findViewById(R.id.showAd);
        closeButton = (ImageView) this.findViewById(R.id.close);
        if (hideAd) {
            showAdButton.setVisibility(View.GONE);
        } else {
            showAdButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        showAdButton.setOnClickListener(this::onShowAdClick);

        buyButton.setOnClickListener(this::onBuyClick);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * The listener may be null here and is notified before dismiss; lastAdTime records the tap
     * time in epoch milliseconds.
     */
    private void onShowAdClick(View view) {
        if (listener != null) {
            listener.onDismissed();
        }
        AdState.lastAdTime = System.currentTimeMillis();
        dismiss();
    }

    private void onBuyClick(View view) {
        if (UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), VipActivity.class);
            getContext().startActivity(intent);
        } else {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class).putExtra("isBuy", true));
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * On the VIP path the listener is dereferenced without a null check, so callers must pass one
     * whenever the user may be VIP.
     */
    public static void show2(Context context, VipDialogListener listener, boolean hideAd) {
        if (UserManager.getInstance().isVip()) {
            listener.onAlreadyVip();
            return;
        }
        VipDialog dialog = new VipDialog(context, listener, hideAd);
        dialog.show();
    }
}
