/*
 * Holds the promotion page link from the ad config answer.
 */
package com.hfd.common.model;

public class PromoteWebData {
    private String putLink;

    public String getPutLink() {
        return putLink;
    }
}
