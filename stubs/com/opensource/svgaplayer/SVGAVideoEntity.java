// Stand-in for the SVGA player library's SVGAVideoEntity (not served here): a parsed animation. This
// stand-in parses nothing, so it holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
