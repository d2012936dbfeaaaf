/*
 * Stand-in for the ad SDK's ad object (not served by any registry): the app only hands it on.
 */
package io.display.sdk.a;

public class c_2 {
}
