package chang.pin.jie.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Passes onGranted's arguments unchanged to SplicingTemplateNextActivity.onStoragePermissionResult, where
 * allGranted true starts the save.
 */
public final class PermissionCallback implements OnPermissionCallback {
    public final SplicingTemplateNextActivity activity;

    public PermissionCallback(SplicingTemplateNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted(List permissions, boolean allGranted) {
        SplicingTemplateNextActivity.onStoragePermissionResult(activity, permissions, allGranted);
    }

    // hands over to the interface's default handling
    @Override
    public void onDenied(List list, boolean isAll) {
        OnPermissionCallback.super.onDenied(list, isAll);
    }
}
