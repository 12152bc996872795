/*
 * Shows a notice with the app name in its text, two links that open PrivacyActivity, and buttons
 * to agree or decline. showPrivacy first checks a flag in the "privacy" shared preferences. Only
 * agreeing writes that flag, so a declined notice comes back on the next call.
 */
package chang.pin.jie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import chang.pin.jie.R;
import chang.pin.jie.activity.PrivacyActivity;

/**
 * The privacy notice of the first run. Agreeing is remembered, so later runs skip it; declining is
 * not.
 */
public class PrivacyDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private static final String PREFS = "privacy";
    private static final String AGREED = "agreed";

    private PrivacyDialog(Activity activity, OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_privacy);
        // Back and taps outside do nothing, so the dialog closes only through one of its two
        // buttons.
        setCancelable(false);
        ((TextView) findViewById(R.id.privacy_message)).setText(activity.getString(R.string.privacy_message, activity.getString(R.string.app_name)));
        // The links pass 0 for the policy and 1 for the agreement to PrivacyActivity.
        findViewById(R.id.privacy_policy).setOnClickListener(v -> PrivacyActivity.start(activity, 0));
        findViewById(R.id.user_agreement).setOnClickListener(v -> PrivacyActivity.start(activity, 1));
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // Stored before the listener runs, so a check made inside the listener already sees
            // the agreement.
            prefs(activity).edit().putBoolean(AGREED, true).apply();
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the notice unless it was agreed to before; answers whether it is shown. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        if (prefs(activity).getBoolean(AGREED, false)) return false;
        new PrivacyDialog(activity, listener).show();
        return true;
    }
}
