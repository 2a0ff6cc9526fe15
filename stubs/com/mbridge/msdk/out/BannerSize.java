// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
