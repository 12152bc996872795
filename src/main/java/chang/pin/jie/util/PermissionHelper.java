/*
 * Asks for the given permissions through XXPermissions and runs the action only when the library
 * reports that all of them are granted.
 */
package chang.pin.jie.util;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Runs an action once every asked permission is granted; otherwise nothing happens.
 */
public final class PermissionHelper {

    public static void request(FragmentActivity activity, Runnable onGranted, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                // A partial grant arrives here with allGranted false, and denials have no handler,
                // so in both cases the action is skipped.
                if (allGranted) onGranted.run();
            }
        });
    }
}
