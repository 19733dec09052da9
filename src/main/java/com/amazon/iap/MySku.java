package com.amazon.iap;

import global.Global;

/**
 * The Amazon in-app products of this app, each with its sku string.
 */
public enum MySku {
    GONOADS(Global.pNOADSP_AM);

    private final String sku;

    MySku(final String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
