/*
 * Singleton that requests every permission declared in the manifest that is not yet granted, and
 * tracks, per caller, the set still waiting for an answer. The Activity must forward
 * onRequestPermissionsResult to notifyPermissionsChange, which settles each waiting action. Both
 * methods are synchronized on the instance.
 */
package cc.runa.rsupport.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运行时权限：申请清单中声明的权限，结果经 notifyPermissionsChange 回传
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 0x101;

    private static PermissionsManager sInstance;

    /**
     * 等待结果的回调和它们还在等的权限
     */
    private final List<PermissionsResultAction> mActions = new ArrayList<>();
    /**
     * Parallel to mActions: the set at index i belongs to the action at index i, so entries are
     * added and removed in pairs.
     */
    private final List<Set<String>> mPending = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    private PermissionsManager() {
    }

    /**
     * 申请清单中声明且尚未授予的权限
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        Set<String> denied = new HashSet<>();
        for (String permission : getManifestPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, onGranted runs at once and no system dialog appears.
        if (denied.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // A null action still triggers the request but leaves nothing to notify later.
        if (action != null) {
            mActions.add(action);
            mPending.add(denied);
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 在 Activity.onRequestPermissionsResult 中调用
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Walks backwards so that removing index i does not shift entries not yet visited.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            PermissionsResultAction action = mActions.get(i);
            Set<String> pending = mPending.get(i);
            String deniedPermission = null;
            for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                // remove returns false for a permission this action was not waiting on, and that
                // permission is skipped; when it returns true, the permission is also marked as
                // answered.
                if (!pending.remove(permissions[j])) {
                    continue;
                }
                // Keeps only the first denied permission, in result order.
                if (grantResults[j] != PackageManager.PERMISSION_GRANTED && deniedPermission == null) {
                    deniedPermission = permissions[j];
                }
            }
            // Example: with pending {CAMERA, AUDIO} and a result granting only CAMERA, {AUDIO} is
            // left, so the action keeps waiting. If AUDIO were denied instead, onDenied(AUDIO)
            // would fire and end the action, even if other permissions were still pending.
            if (deniedPermission != null) {
                action.onDenied(deniedPermission);
            } else if (pending.isEmpty()) {
                action.onGranted();
            } else {
                continue;
            }
            mActions.remove(i);
            mPending.remove(i);
        }
    }

    /**
     * Returns an empty array when the package requests no permissions or the lookup fails, and the
     * request path then reports the action as granted.
     */
    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }
}
