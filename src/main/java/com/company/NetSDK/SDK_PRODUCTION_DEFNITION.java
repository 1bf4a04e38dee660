/*
 * Serializable argument type for INetSDK.QueryProductionDefinition, declaring no fields.
 */
package com.company.NetSDK;

import java.io.Serializable;

public final class SDK_PRODUCTION_DEFNITION implements Serializable {
    public SDK_PRODUCTION_DEFNITION() {
        byte[][] szDevSerialNo = new byte[32][64];
        byte[][] szVendor = new byte[64][64];
    }
}
