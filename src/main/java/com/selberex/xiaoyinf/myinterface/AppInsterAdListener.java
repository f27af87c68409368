/*
 * Callbacks for an ad dialog: close() when it goes away, download() with a URL to fetch.
 */
package com.selberex.xiaoyinf.myinterface;

public interface AppInsterAdListener {
    void close();

    void download(String downloadUrl);
}
