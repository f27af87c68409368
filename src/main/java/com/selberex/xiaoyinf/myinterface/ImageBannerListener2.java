/*
 * Receives a tapped banner item's download URL rather than its position.
 */
package com.selberex.xiaoyinf.myinterface;

public interface ImageBannerListener2 {
    void click(String downloadUrl);
}
