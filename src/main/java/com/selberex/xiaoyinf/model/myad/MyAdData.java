/*
 * One ad entry with a page URL and a download URL, read through getters.
 */
package com.selberex.xiaoyinf.model.myad;

public class MyAdData {
    private String url;
    private String downloadUrl;

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
