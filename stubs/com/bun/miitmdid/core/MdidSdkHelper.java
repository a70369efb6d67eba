/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): a device that makes its OAID once and
 * hands it to the listener. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    /** Answers 0 when the listener has been called. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }
        });
        // Always 0 here, unlike the real SDK.
        return 0;
    }
}
