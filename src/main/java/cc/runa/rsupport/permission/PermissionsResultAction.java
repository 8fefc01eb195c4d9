package cc.runa.rsupport.permission;

/**
 * 权限申请结果
 */
public abstract class PermissionsResultAction {

    /**
     * 全部权限已授予
     */
    public abstract void onGranted();

    /**
     * 某个权限被拒绝
     *
     * @param permission 权限
     */
    public abstract void onDenied(String permission);
}
