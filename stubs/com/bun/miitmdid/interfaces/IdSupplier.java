/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): only the members the project calls. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
