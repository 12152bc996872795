package chang.pin.jie;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chang.pin.jie.util.SdkInitializer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * The app server stand-in, started once for the tests with its accounts, a wait that runs the main looper
 * and the clock until a condition holds, and the text of the newest dialog.
 */
public final class TestServer {
    public static final AppServer SERVER;

    static {
        Map<String, String> accounts = new HashMap<>();
        accounts.put("alice", "secret1");
        accounts.put("bob", "secret2");
        accounts.put("carol", "secret3");
        accounts.put("dave", "secret4");
        try {
            SERVER = AppServer.start(accounts);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("chang.pin.jie.api", SERVER.baseUrl());
    }

    /** Points the app's HTTP client at this server (App.onCreate of the first test ran before it started). */
    public static void connect() {
        SdkInitializer.init(RuntimeEnvironment.getApplication());
    }

    /** The text of the newest dialog, such as a tip. */
    public static String lastDialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Whether a dialog with this text, such as a loading dialog, is still on screen. */
    public static boolean isShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).equals(text)) return true;
        }
        return false;
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
