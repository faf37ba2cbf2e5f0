/* Stand-in for the SVGA player (not served): only the members this app calls; it parses no real SVGA animation and draws nothing. */
package com.opensource.svgaplayer;

/** Size of an animation's canvas. */
public class SVGARect {
    private final double width;
    private final double height;

    public SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
