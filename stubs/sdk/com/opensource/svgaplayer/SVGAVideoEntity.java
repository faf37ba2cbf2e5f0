/* Stand-in for the SVGA player (not served): only the members this app calls; it parses no real SVGA animation and draws nothing. */
package com.opensource.svgaplayer;

/** A parsed animation; here it carries only the canvas size. */
public class SVGAVideoEntity {
    private final SVGARect videoSize;

    public SVGAVideoEntity(SVGARect videoSize) {
        this.videoSize = videoSize;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{" + videoSize.getWidth() + "x" + videoSize.getHeight() + "}";
    }
}
