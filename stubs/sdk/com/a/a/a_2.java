/*
 * Stand-in for the crash-reporting SDK's crash kit (not served by any registry), handed to io.a.a.a.c at start.
 */
package com.a.a;

public class a_2 {
}
