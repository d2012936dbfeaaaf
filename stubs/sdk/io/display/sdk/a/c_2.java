/*
 * Stand-in for the ad SDK's ad object (not served by any registry): it only names its placement.
 */
package io.display.sdk.a;

public class c_2 {

    public final String placementId;

    public c_2(String placementId) {
        this.placementId = placementId;
    }
}
