// Stand-in for the Facebook SDK's install-tracking call (an ad service). The real SDK sends
// traffic to Facebook's servers; no run here may do that, so this does nothing.
package com.facebook;

import android.content.Context;

public final class Settings {
    private Settings() {
    }

    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
