// Stand-in for XXPermissions (not served): checks the permissions (all-files access through its app op,
// as Environment.isExternalStorageManager does), asks the system for the missing ones through a headless
// fragment, and reports the granted and denied ones.
package com.hjq.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
            AppOpsManager ops = context.getSystemService(AppOpsManager.class);
            int mode = ops.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) return mode == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) denied.add(p);
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitAllowingStateLoss();
    }

    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Every permission, all-files access included, goes to requestPermissions in this
            // stub, whereas XXPermissions sends special permissions such as
            // MANAGE_EXTERNAL_STORAGE to their settings screen instead.
            requestPermissions(permissions.toArray(new String[0]), 1025);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                (isGranted(requireContext(), p) ? granted : denied).add(p);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            // doNotAskAgain is always false in this stub, unlike XXPermissions, which reports
            // whether the denial is permanent.
            if (!denied.isEmpty()) callback.onDenied(denied, false);
        }
    }
}
