/*
 * Holds one int from the ad config, read through getHbgg.
 */
package com.hfd.common.model;

public class NewAdData {
    private int hbgg;

    public int getHbgg() {
        return hbgg;
    }
}
