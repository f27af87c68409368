/*
 * Holds one image entry, a picture URL, a name and an H5 page URL, exposed only through getters.
 */
package com.selberex.xiaoyinf.model;

public class ImageData {
    private String pictureUrl;
    private String name;
    private String h5Url;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getName() {
        return name;
    }

    public String getH5Url() {
        return h5Url;
    }
}
