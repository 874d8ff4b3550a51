// Stand-in for the permissions-wrapper library's callback, which is not served: see stubs/ in README.md.
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
