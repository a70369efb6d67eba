/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): only the members the project calls. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /**
     * Does nothing here, unlike the real one.
     */
    public static void InitEntry(Context context) {
    }
}
