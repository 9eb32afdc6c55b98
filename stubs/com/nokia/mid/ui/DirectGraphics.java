/*
 * Stand-in for Nokia's UI API type com.nokia.mid.ui.DirectGraphics, which no package registry
 * serves: the two calls the game makes, handed on to MIDP 2 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    /** Manipulation flag: mirror the image left to right. */
    public static final int FLIP_HORIZONTAL = 1;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Fills a triangle in the RGB part of argbColor; the Graphics keeps its own colour. */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        int old = g.getColor();
        g.setColor(argbColor & 0xffffff);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        g.setColor(old);
    }

    /** Draws image at (x, y); anchor 0 means top-left. */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        // Only the horizontal-flip bit is read; the vertical flip and rotations that Nokia's
        // drawImage also applies are ignored in this stub.
        int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
