/*
 * A shared presenter for runtime permissions, used in three steps. init sets the receiving view
 * and clears the list, chained addPermission calls add the wanted permissions, and
 * requestPermissions asks only for those not yet granted. The activity must forward
 * onRequestPermissionsResult here, and the view then gets onAuthSuccess or onAuthFailure with the
 * denied ones.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the added permissions not yet granted and tells the view the outcome.
 */
public class PermissionPresenter {
    /**
     * Results carrying any other request code are ignored, so other permission requests of the
     * same activity pass through untouched.
     */
    private static final int REQUEST_CODE = 1001;
    private static PermissionPresenter permissionPresenter;
    private PermissionView permissionView;
    private final List<String> permissions = new ArrayList<>();

    public static PermissionPresenter getInstance() {
        if (permissionPresenter == null) {
            permissionPresenter = new PermissionPresenter();
        }
        return permissionPresenter;
    }

    public PermissionPresenter init(PermissionView permissionView) {
        this.permissionView = permissionView;
        // Clearing here keeps permissions added before an earlier init from being asked again.
        permissions.clear();
        return this;
    }

    public PermissionPresenter addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // If every permission is already granted, or none was added, success is reported at once
        // with no system dialog.
        if (missing.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        List<String> denied = new ArrayList<>();
        // Each result is paired with the permission at the same index, and only the denied ones
        // are passed on.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            permissionView.onAuthFailure(denied.toArray(new String[0]));
        }
    }

    public interface PermissionView {
        void onAuthSuccess();

        void onAuthFailure(String[] deniedPermissions);
    }
}
