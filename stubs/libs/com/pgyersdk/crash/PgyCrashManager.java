/*
 * Stand-in for the Pgyer SDK's crash manager (no registry serves the SDK). Reporting crashes to
 * Pgyer's service is not rebuilt: register only records that it was called.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    private static boolean registered;

    public static void register(Context context) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
