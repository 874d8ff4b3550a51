// Part of the permissions-wrapper stand-in (see stubs/ in README.md): a window-less activity that
// asks the system for the permissions and hands the answer to the waiting PermissionWrapper.
package lolodev.permissionswrapper.wrapper;

import android.app.Activity;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(PermissionWrapper.EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionWrapper wrapper = PermissionWrapper.PENDING.remove(getIntent().getIntExtra(PermissionWrapper.EXTRA_ID, 0));
        if (wrapper != null) {
            wrapper.onResult(getIntent().getStringArrayExtra(PermissionWrapper.EXTRA_PERMISSIONS), grantResults);
        }
        finish();
    }
}
