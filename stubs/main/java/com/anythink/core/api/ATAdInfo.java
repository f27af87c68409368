// Stand-in of the AnyThink ad SDK for running the app here (the real SDK is not served).
package com.anythink.core.api;

/**
 * Empty here; the SDK's class carries details of the ad shown.
 */
public class ATAdInfo {
}
