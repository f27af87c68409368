/*
 * Data part of the ad config answer; LaunchActivity copies both fields into CApplication.
 */
package com.hfd.common.model;

public class AdConfigData {
    private NewAdData newAdData;
    private PromoteWebData promoteWebData;

    public NewAdData getNewAdData() {
        return newAdData;
    }

    public PromoteWebData getPromoteWebData() {
        return promoteWebData;
    }
}
