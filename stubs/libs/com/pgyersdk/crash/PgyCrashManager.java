/*
 * Stand-in for the Pgyer SDK's crash manager (no registry serves the SDK). Reporting crashes to
 * Pgyer's service is not rebuilt: register does nothing.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
