/* Stand-in for the SVGA player (not served): only the members this app calls; it parses no real SVGA animation and draws nothing. */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
