// Stand-in for AndPermission's older PermissionActivity (the served AndPermission "x" 2.0.1 has none):
// operation 2 opens the app's details page in system settings.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

public final class PermissionActivity extends Activity {

    /** The settings page to open, set before the activity is started. */
    public static d.c0.a.i.g.a a_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.c0.a.i.g.a setting = a_4;
        a_4 = null;
        if (getIntent().getIntExtra("KEY_INPUT_OPERATION", 0) == 2 && setting != null) {
            setting.start();
        }
        finish();
    }
}
