/*
 * Stand-in for Nokia's UI API class com.nokia.mid.ui.DirectUtils, which no package registry
 * serves: wraps a MIDP 2 Graphics in a DirectGraphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
