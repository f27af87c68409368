/*
 * Receives the position of a tapped banner page, as ImageAdapter2 reports it.
 */
package com.selberex.xiaoyinf.myinterface;

public interface ImageBannerListener {
    void click(int position);
}
