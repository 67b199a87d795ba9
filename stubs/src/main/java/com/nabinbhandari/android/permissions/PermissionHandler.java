// Stand-in for the runtime-permission library's callback (no registry here serves the library):
// a small working replacement with the members that the app uses.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** Called when every permission asked for is granted. */
    public abstract void onGranted();

    /** Called with the permissions that the user refused. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
