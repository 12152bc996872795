package chang.pin.jie.activity;

import g.d.a.d_2;
import g.d.a.e_2;

import java.util.List;

/**
 * Passes a's arguments unchanged to SplicingTemplateNextActivity.onStoragePermissionResult, where
 * allGranted true starts the save.
 */
public final class PermissionCallback implements e_2 {
    public final SplicingTemplateNextActivity activity;

    public PermissionCallback(SplicingTemplateNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(List permissions, boolean allGranted) {
        SplicingTemplateNextActivity.onStoragePermissionResult(activity, permissions, allGranted);
    }

    // hands over to the interface's default handling
    @Override
    public void b(List list, boolean isAll) {
        d_2.a(this, list, isAll);
    }
}
