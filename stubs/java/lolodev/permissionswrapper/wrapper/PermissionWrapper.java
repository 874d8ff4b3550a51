// Stand-in for the permissions-wrapper library, which is not served: see stubs/ in README.md.
// Grants at once what is already granted; asks the system for the rest through
// PermissionRequestActivity and reports its answer.
package lolodev.permissionswrapper.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;

public class PermissionWrapper {
    static final String EXTRA_ID = "lolodev.permissionswrapper.id";
    static final String EXTRA_PERMISSIONS = "lolodev.permissionswrapper.permissions";
    static final Map<Integer, PermissionWrapper> PENDING = new HashMap<>();
    private static int lastId;

    private final Context context;
    private final String[] permissions;
    private final OnRequestPermissionsCallBack callBack;

    private PermissionWrapper(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        callBack = builder.callBack;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onGrant();
            return;
        }
        int id = ++lastId;
        PENDING.put(id, this);
        Intent intent = new Intent(context, PermissionRequestActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The first refused permission is reported; an empty answer (a cancelled dialog) refuses all.
     */
    void onResult(String[] requested, int[] grantResults) {
        for (int i = 0; i < requested.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callBack.onDenied(requested[i]);
                return;
            }
        }
        callBack.onGrant();
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * The stand-in shows no rationale.
         */
        public Builder addPermissionRationale(String rationale) {
            return this;
        }

        /**
         * The stand-in never sends the user to the system settings.
         */
        public Builder addPermissionsGoSettings(boolean goSettings) {
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionWrapper build() {
            return new PermissionWrapper(this);
        }
    }
}
