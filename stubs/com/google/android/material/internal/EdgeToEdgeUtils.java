// Stand-in for Material Components' EdgeToEdgeUtils, which the served material 1.2.1 does not hold
// (the Kotlin screens call it). applyEdgeToEdge(window, false) leaves edge-to-edge mode: the decor
// view fits the system windows again; with true the window draws under transparent system bars.
package com.google.android.material.internal;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

public final class EdgeToEdgeUtils {

    private EdgeToEdgeUtils() {
    }

    public static void applyEdgeToEdge(Window window, boolean edgeToEdgeEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(!edgeToEdgeEnabled);
        }
        if (edgeToEdgeEnabled) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
