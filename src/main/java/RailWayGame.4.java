import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RailWayGame extends FullCanvas implements Runnable {
    private Image[] img = new Image[imageNumber];
    private int w = this.getWidth(), h = this.getHeight();
    private byte timer;
    private byte[][] map1_1, map1_2, map2_1, map2_2, map3_1, map3_2;

    private byte stage = 0;
    private byte offsetX = 0;
    private byte mapState = 0;// map1 0 map2 1 map3 2

    private short enemy[][] = new short[12][enemyN];
    private byte me[] = new byte[7];
    private byte meXY[] = { 0, 0 };
    private short runW = 100;
    private boolean door = true;
    private byte mapOffset = 0;
    private byte cloud[] = { 4, 6 };
    private short rock = 0;
    private byte foot = 0;
    private boolean box = false;
    private byte enemyCount = 0;
    private byte stageHH = 50;
    private byte onBox[] = { 0, 0 };
    private byte blastTime = 0;

    /**
     * Paints one frame from back to front: sky, clouds, mountains, trees, river, the tile layers
     * with the player and enemies, then the bottom strip. Tile codes: 0 fills the cell black,
     * negative codes (such as -1 for an emptied cell) draw nothing, 1..98 are frames of image 2,
     * and 99 and up are objects and enemies. It also advances runW, timer-driven animation state
     * and blastTime, so it must run once per frame.
     */
    private void drawMap(Graphics _g) {

        int tmp = 0;
        // runW always steps by 8 from 100 or -260, so each value is hit for one frame per cycle.
        // These four values lower every tile by 1 pixel for two frames, twice per cycle.
        if (runW == -100 || runW == -92 || runW == 140 || runW == 148)
            tmp = 1;
        else
            tmp = 0;

        // The previous frame may have left the clip on a single 16x16 cell, so restore the full
        // screen before the sky fill.
        _g.setClip(0, 0, w, h);
        _g.setColor(0x9effff);
        _g.fillRect(0, 0, w, h);

        _g.setColor(0xeeffff);
        // Parallax: clouds move at a quarter of runW, mountains at half and trees at full speed.
        // With runW = 100, the first cloud is at x = 25 and the first tree at x = -92.
        _g.fillRoundRect(50 - runW / 4, cloud[0] + 20, 10, 7, 5, 5);
        _g.fillRoundRect(100 - runW / 4, cloud[1] + 20, 15, 7, 7, 7);

        // mountain
        DirectGraphics dg = DirectUtils.getDirectGraphics(_g);
        dg.fillTriangle(0 - runW / 2, 84 + stageHH, 50 - runW / 2, 27 + stageHH,
                100 - runW / 2, 84 + stageHH,
                0xff7594d8);
        dg.fillTriangle(110 - runW / 2, 84 + stageHH, 160 - runW / 2, 27 + stageHH,
                210 - runW / 2, 84 + stageHH,
                0xff7594d8);

        for (int i = 0; i < 8; i++) {
            _g.setColor(0x00501c);
            _g.fillRoundRect(8 + 40 * i - runW, 38 + stageHH, 11, 30, 8, 8);
            _g.setColor(0x521e27);
            _g.fillRect(12 + 40 * i - runW, 56 + stageHH, 3, 28);
            _g.fillRect(12 + 40 * i - runW, 54 + stageHH, 1, 2);
            _g.fillRect(14 + 40 * i - runW, 54 + stageHH, 1, 2);
        }
        // runW advances only after the parallax layers, so the river and tiles are unaffected and
        // the bottom strip uses the new value. It runs 100..420, then wraps to -260 and cycles
        // through -260..420.
        runW += 8;
        if (runW > 420) {
            runW = -260;
            // On each wrap, new cloud heights and a new rock position are picked. The cloud values
            // also set the bottom-strip rocks' heights.
            cloud[0] = (byte) (GetRnd(15));
            cloud[1] = (byte) (GetRnd(15));
            rock = (short) (GetRnd(130));
        }

        // river2
        if (stage == 10) {
            // This parses as (5 * timer) % 3, so the upper river rows shift by 0..2 pixels. The
            // rows below use (timer % 3) * 5, which gives 0, 5 or 10.
            drawSeriesImage(_g, 2, 160 - 5 * timer % 3, 82 + stageHH, 13, 7, 54, 0);
            drawSeriesImage(_g, 2, 176 - 5 * timer % 3, 82 + stageHH, 13, 7, 54, 0);

        }
        // river1
        drawSeriesImage(_g, 2, 0 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        drawSeriesImage(_g, 2, 16 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        drawSeriesImage(_g, 2, 160 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        drawSeriesImage(_g, 2, 176 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);

        // Twelve 16-pixel tiles span 192 pixels, which leaves room for the up to 10-pixel shift.
        for (int i = 0; i < 12; i++)
            drawSeriesImage(_g, 2, i * 16 - (timer % 3) * 5, 114 + stageHH, 13, 7, 80, 0);

        if (mapState == 0) {
            for (int i = 0; i < 8; i++) {
                // Columns run from offsetX - 1 to offsetX + 11, one extra on the left so a partly
                // scrolled cell is still drawn. Out-of-range columns are skipped.
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map1_1[0].length) {
                        if (map1_1[i][j] > 0) {
                            // Codes 66 and 79 blink on two of every four timer ticks using image
                            // 24. Frame 66 / 79 = 0 and 79 / 79 = 1.
                            if ((map1_1[i][j] == 66 || map1_1[i][j] == 79) && timer % 4 < 2)
                                drawSeriesImage(_g, 24, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 2, 1,
                                        map1_1[i][j] / 79, 0);
                            else
                                drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 13, 7,
                                        map1_1[i][j] - 1, 0);
                        } else if (map1_1[i][j] == 0) {
                            _g.setClip((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                            _g.setColor(0x000000);
                            _g.fillRect((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                        }
                        if (map1_1[i][j] == 79)
                            drawLight(_g, i, j);
                        // Blinking arrow at cell (row 5, column 20) on tile 68, shown only once
                        // enemyCount is 0.
                        if (j == 20 && i == 5 && map1_1[i][j] == 68 && timer % 4 < 2 && enemyCount == 0) {

                            drawArrow(_g, (short) ((j - offsetX) * 16 + 5), (short) (i * 16 + 6), (byte) 2);
                        }
                    }
                }

            }
            for (int i = 0; i < 8; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map1_2[0].length) {
                        // 99 and 100 map to img[99 - 95] = img[4] and img[100 - 95] = img[5].
                        if (map1_2[i][j] >= 99 && map1_2[i][j] <= 101) {
                            _g.setClip(0, 0, w, h);
                            if (map1_2[i][j] == 99)
                                _g.drawImage(img[map1_2[i][j] - 95],
                                        (j - offsetX) * 16 + mapOffset, i * 16 - 8 + tmp + stageHH,
                                        Graphics.VCENTER | Graphics.LEFT);
                            else if (map1_2[i][j] == 100)
                                _g.drawImage(img[map1_2[i][j] - 95],
                                        (j - offsetX) * 16 + 1 + mapOffset, i * 16 + 2 + tmp + stageHH,
                                        Graphics.TOP | Graphics.LEFT);
                        }
                        else if (map1_2[i][j] > 101 && map1_2[i][j] <= 112) {
                            // Box 108 being pushed. It is drawn offset by meXY, mirrored when
                            // me[3] is nonzero, so meXY[0] is the distance in the facing
                            // direction.
                            if (map1_2[i][j] == 108 && box) {
                                if (me[3] == 0)
                                    drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset + meXY[0],
                                            i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                    | Graphics.LEFT);
                                else
                                    drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset - meXY[0],
                                            i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                    | Graphics.LEFT);

                                // At an offset of 10 the box snaps one cell in the push direction
                                // and the old cell becomes -1. A box moved right lands in a column
                                // this loop visits later in the same pass.
                                if (meXY[0] == 10 || meXY[1] == 10 || meXY[1] == -10) {
                                    box = false;
                                    map1_2[i][j] = -1;
                                    if (meXY[1] == 10)
                                        map1_2[i + 1][j] = 108;
                                    else if (meXY[1] == -10)
                                        map1_2[i - 1][j] = 108;
                                    else if (meXY[0] == 10) {
                                        if (me[3] == 0)
                                            map1_2[i][j + 1] = 108;
                                        else
                                            map1_2[i][j - 1] = 108;
                                    }
                                }
                            } else if (map1_2[i][j] == 108 && blastTime > 0) {
                                // blastTime 1 still shows the box. Values 2..7 show frames 0..5 of
                                // image 8, at 3 me[0] is cleared, and at 8 the cell is emptied. It
                                // counts once per drawn 108 cell per frame.
                                if (blastTime == 1) {
                                    if (me[3] == 0)
                                        drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset + meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                        | Graphics.LEFT);
                                    else
                                        drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset - meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                        | Graphics.LEFT);
                                } else {

                                    if (me[3] == 0)
                                        drawSeriesImage(_g, 8, (j - offsetX) * 16 + mapOffset + meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 6, 1, blastTime - 2,
                                                Graphics.VCENTER | Graphics.LEFT);
                                    else
                                        drawSeriesImage(_g, 8, (j - offsetX) * 16 + mapOffset - meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 6, 1, blastTime - 2,
                                                Graphics.VCENTER | Graphics.LEFT);
                                }
                                blastTime++;
                                if (blastTime == 3) {
                                    me[0] = 0;
                                }
                                if (blastTime == 8) {
                                    blastTime = 0;
                                    map1_2[i][j] = -1;
                                }

                            } else {
                                drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset,
                                        i * 16 + tmp + stageHH + 2, 9, 1, map1_2[i][j] - 102, Graphics.VCENTER
                                                | Graphics.LEFT);

                                // The player standing directly above a 102 object with me[4] == 13
                                // is drawn again so it appears over the object.
                                if (map1_2[i][j] == 102 && me[2] == i - 1 && me[1] == j && me[4] == 13) {
                                    drawMe(_g);
                                }
                            }

                        }
                        else if (map1_2[i][j] >= 113 && map1_2[i][j] <= 127)
                            drawEnemy(_g, (byte) (map1_2[i][j] - 113));

                        if (stage >= 7 && stage <= 9) {
                        } else {
                            // map2_2 is read here with map1_2's column bounds, so it needs at
                            // least as many columns. Codes 113..122 index enemy columns 0..9, with
                            // enemy[8] and enemy[9] as world pixel x and y.
                            if (map2_2[i][j] >= 113 && map2_2[i][j] <= 122) {
                                if (enemy[0][map2_2[i][j] - 113] > 0 && enemy[0][map2_2[i][j] - 113] < 5 &&
                                        enemy[2][map2_2[i][j] - 113] == 1) {
                                    if (enemy[3][map2_2[i][j] - 113] == 0) {
                                        if (enemy[4][map2_2[i][j] - 113] == 1) {
                                            drawSeriesImage(_g, 9, enemy[8][map2_2[i][j] - 113] - offsetX * 16,
                                                    enemy[9][map2_2[i][j] - 113] + stageHH, 3, 1, foot, 0);
                                            // foot toggles between 0 and 2 on even ticks (2 - 0 =
                                            // 2, 2 - 2 = 0). It is one field shared by every
                                            // walking enemy drawn, and each one toggles it.
                                            if (timer % 2 == 0)
                                                foot = (byte) (2 - foot);
                                        } else
                                            drawSeriesImage(_g, 9, enemy[8][map2_2[i][j] - 113] - offsetX * 16,
                                                    enemy[9][map2_2[i][j] - 113] + stageHH, 3, 1, 1, 0);
                                    } else if (enemy[3][map2_2[i][j] - 113] == 1) {
                                        if (enemy[4][map2_2[i][j] - 113] == 1) {
                                            drawSeriesImageFlip(_g, 9, enemy[8][map2_2[i][j] - 113] - offsetX * 16,
                                                    enemy[9][map2_2[i][j] - 113] + stageHH, 3, 1, foot);
                                            if (timer % 2 == 0)
                                                foot = (byte) (2 - foot);
                                        } else
                                            drawSeriesImageFlip(_g, 9, enemy[8][map2_2[i][j] - 113] - offsetX * 16,
                                                    enemy[9][map2_2[i][j] - 113] + stageHH, 3, 1, 1);
                                    }
                                }
                            } else if (map2_2[i][j] >= 123 && map2_2[i][j] <= 127)
                                drawEnemy(_g, (byte) (map2_2[i][j] - 113));
                        }
                        // onBox {0, 0} means "not on a box". Otherwise the player is drawn at the
                        // onBox cell, so a box cell in row 0 or column 0 cannot be used. The
                        // player is drawn inside the tile pass, so cells visited later cover it.
                        if ((i == me[2] && j == me[1] && onBox[0] == 0 && onBox[1] == 0)
                                || (i == onBox[0] && j == onBox[1] && i != 0 && j != 0)) {

                            drawMe(_g);

                            if (stage >= 7 && stage <= 9) {
                                if (stage == 7) {
                                    // Stage 7 foreground: tiles 27 and 28 at cells (5, 6..7) and
                                    // (5, 15..16) are redrawn over the player while it is in those
                                    // column ranges and me[6] is 0.
                                    if (me[1] >= 5 && me[1] <= 8 && me[6] == 0) {
                                        drawSeriesImage(_g, 2, 96 - offsetX * 16 + mapOffset,
                                                80 + stageHH + tmp, 13, 7, 27, 0);
                                        drawSeriesImage(_g, 2, 112 - offsetX * 16 + mapOffset,
                                                80 + stageHH + tmp, 13, 7, 28, 0);
                                    }
                                    if (me[1] >= 15 && me[1] <= 17 && me[6] == 0) {
                                        drawSeriesImage(_g, 2, 240 - offsetX * 16 + mapOffset,
                                                80 + stageHH + tmp, 13, 7, 27, 0);
                                        drawSeriesImage(_g, 2, 256 - offsetX * 16 + mapOffset,
                                                80 + stageHH + tmp, 13, 7, 28, 0);
                                        if (enemy[0][6] != 0)
                                            drawEnemy(_g, (byte) 6);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } else if (mapState >= 1) {
            for (int i = 0; i < 8; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map2_1[0].length) {
                        // In map3 state, rows 2, 3 and 6 are skipped except at the edge columns
                        // (and column 19 on stage 10). Those cells are left to the map3 layer
                        // drawn below.
                        if ((mapState == 2 &&
                                (i == 2 || i == 3 || i == 6) &&
                                ((j != 0 && j != 20 && stage != 10) || (stage == 10 &&
                                        (j != 0 && j != 20 && j != 19)))))
                            continue;
                        if (map2_1[i][j] > 0) {
                            if ((map2_1[i][j] == 66 || map2_1[i][j] == 79) && timer % 4 < 2)
                                drawSeriesImage(_g, 24, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 2, 1,
                                        map2_1[i][j] / 79, 0);
                            else

                                drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 13, 7,
                                        map2_1[i][j] - 1, 0);
                        } else if (map2_1[i][j] == 0) {
                            _g.setClip((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                            _g.setColor(0x000000);
                            _g.fillRect((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                        }
                        if (map2_1[i][j] == 79)
                            drawLight(_g, i, j);
                        if (j == 20 && i == 5 && map2_1[i][j] == 68 && timer % 4 < 2 && enemyCount == 0) {

                            drawArrow(_g, (short) ((j - offsetX) * 16 + 5), (short) (i * 16 + 6), (byte) 2);
                        }
                    }
                }

            }
            for (int i = 0; i < 8; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    // In map3 state, row 7 of map2_2 is not drawn. Since it is the last row, this
                    // ends the pass.
                    if ((mapState == 2 && i == 7))
                        break;
                    if (j >= 0 && j < map2_2[0].length) {
                        if (map2_2[i][j] > 101 && map2_2[i][j] < 113) {

                            // a closed door (105) is not drawn
                            if (map2_2[i][j] != 105 || door) {
                                // Codes 111 and 112 use flipped frames 1 and 2, raised 13 pixels.
                                // Codes 106 and 107 get their own vertical offsets.
                                if (map2_2[i][j] == 111 || map2_2[i][j] == 112)
                                    drawSeriesImageFlip(_g, 3, (j - offsetX) * 16 + mapOffset,
                                            i * 16 + tmp + stageHH - 13 + 2, 9, 1, map2_2[i][j] - 110);

                                else if (map2_2[i][j] == 106)
                                    drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset,
                                            i * 16 + tmp + stageHH + 3, 9, 1, map2_2[i][j] - 102, Graphics.VCENTER
                                                    | Graphics.LEFT);
                                else if (map2_2[i][j] == 107)
                                    drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset,
                                            i * 16 + tmp + stageHH + 1, 9, 1, map2_2[i][j] - 102, Graphics.VCENTER
                                                    | Graphics.LEFT);
                                else if (map2_2[i][j] == 108 && box) {
                                    if (me[3] == 0)
                                        drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset + meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                        | Graphics.LEFT);
                                    else
                                        drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset - meXY[0],
                                                i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                        | Graphics.LEFT);

                                    if (meXY[0] == 10 || meXY[1] == 10 || meXY[1] == -10) {
                                        box = false;
                                        map2_2[i][j] = -1;
                                        if (meXY[1] == 10)
                                            map2_2[i + 1][j] = 108;
                                        else if (meXY[1] == -10)
                                            map2_2[i - 1][j] = 108;
                                        else if (meXY[0] == 10) {
                                            if (me[3] == 0)
                                                map2_2[i][j + 1] = 108;
                                            else
                                                map2_2[i][j - 1] = 108;
                                        }

                                    }
                                } else if (map2_2[i][j] == 108 && blastTime > 0) {
                                    if (blastTime == 1) {
                                        if (me[3] == 0)
                                            drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset + meXY[0],
                                                    i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                            | Graphics.LEFT);
                                        else
                                            drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset - meXY[0],
                                                    i * 16 + tmp + stageHH + meXY[1] + 2, 9, 1, 6, Graphics.VCENTER
                                                            | Graphics.LEFT);
                                    } else {

                                        if (me[3] == 0)
                                            drawSeriesImage(_g, 8, (j - offsetX) * 16 + mapOffset + meXY[0],
                                                    i * 16 + tmp + stageHH + meXY[1] + 2, 6, 1, blastTime - 2,
                                                    Graphics.VCENTER | Graphics.LEFT);
                                        else
                                            drawSeriesImage(_g, 8, (j - offsetX) * 16 + mapOffset - meXY[0],
                                                    i * 16 + tmp + stageHH + meXY[1] + 2, 6, 1, blastTime - 2,
                                                    Graphics.VCENTER | Graphics.LEFT);
                                    }
                                    blastTime++;
                                    if (blastTime == 3) {
                                        me[0] = 0;
                                    }
                                    if (blastTime == 8) {
                                        blastTime = 0;
                                        map2_2[i][j] = -1;
                                    }

                                } else {
                                    drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset,
                                            i * 16 + tmp + stageHH + 2, 9, 1, map2_2[i][j] - 102, Graphics.VCENTER
                                                    | Graphics.LEFT);
                                    if (map2_2[i][j] == 102 && me[2] == i - 1 && me[1] == j
                                            && me[4] == 13) {
                                        drawMe(_g);
                                    }
                                }
                            }

                        } else if (map2_2[i][j] >= 113 && map2_2[i][j] <= 127)
                            drawEnemy(_g, (byte) (map2_2[i][j] - 113));
                        // In map3 state, the player is drawn here only on rows 0..1. Lower rows
                        // are drawn after the map3 layer so they appear over it.
                        if (((i == me[2] && j == me[1] && onBox[0] == 0 && onBox[1] == 0)
                                || (i == onBox[0] && j == onBox[1] && i != 0 && j != 0))
                                && (mapState == 1 || (mapState == 2 && me[2] < 2))) {

                            drawMe(_g);
                        }
                        // 106 is drawn again after the player so it covers it, whatever door is.
                        if (map2_2[i][j] == 106)
                            drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH + 3,
                                    9, 1, 4, Graphics.VCENTER | Graphics.LEFT);

                    }
                }
            }

        }
        if (mapState == 2) {
            // map3 rows 0..4 are drawn 32 pixels lower, landing on screen rows 2..6.
            for (int i = 0; i < 5; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map3_1[0].length) {
                        if (map3_1[i][j] > 0) {
                            // For these codes, the map2_1 tile with the same indices is drawn
                            // first as a backdrop under the map3_1 tile.
                            if ((map3_1[i][j] == 70) || (map3_1[i][j] == 71)
                                    || (map3_1[i][j] == 83) || (map3_1[i][j] == 84) ||
                                    (map3_1[i][j] == 75 || map3_1[i][j] == 76) || (map3_1[i][j] == 88)
                                    || (map3_1[i][j] == 89))
                                drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH,
                                        13, 7, (map2_1[i][j] - 1), 0);
                            drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH, 13,
                                    7, map3_1[i][j] - 1, 0);

                        } else if (map3_1[i][j] == 0) {
                            _g.setClip((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                            _g.setColor(0x000000);
                            _g.fillRect((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                        }
                    }
                }
            }
            if (stage == 3 || stage == 4) {
                for (int i = 0; i < 5; i++) {
                    for (int j = offsetX - 1; j < offsetX + 12; j++) {
                        // This bound is a fixed 20, not the array length, so map3_2 must have at
                        // least 21 columns.
                        if (j >= 0 && j <= 20) {

                            if (map3_2[i][j] == 101) {
                                _g.setClip(0, 0, w, h);
                                // 101 maps to img[101 - 95] = img[6], placed 4 pixels right and 6
                                // pixels down within its cell.
                                _g.drawImage(img[6],
                                        (j - offsetX) * 16 + 2 + 2 + mapOffset, i * 16 + 32 + 6 + tmp + stageHH,
                                        Graphics.TOP | Graphics.LEFT);

                            }
                        }
                    }
                }
            }
            // In map3 state, the player is drawn last so it is on top of the map3 layer.
            if (me[2] > 0)
                drawMe(_g);

        }

        _g.setClip(0, 0, w, h);
        _g.setColor(0xffffff);
        // Bottom 27-pixel strip, repainted after the tiles so nothing overlaps it.
        _g.fillRect(0, h - 27, w, 27);

        for (int i = -1; i < 7; i++) {
            // Tiles 32 pixels wide from i = -1 cover 256 pixels. runW % 32 keeps runW's sign, so
            // it lies in -31..31. For runW = 100 the first tile is at -36, and for runW = -100 at
            // -28.
            _g.drawImage(img[27], i * 32 - runW % 32, h - 27, Graphics.TOP
                    | Graphics.LEFT);
            _g.drawImage(img[27], i * 32 - runW % 32, h - 11, Graphics.TOP
                    | Graphics.LEFT);
        }
        // Two rocks 250 pixels apart, bottom-anchored. They are lowered by twice the cloud values.
        _g.drawImage(img[26], rock - runW, h - 28 + cloud[1] * 2, Graphics.LEFT
                | Graphics.BOTTOM);
        _g.drawImage(img[26], rock - runW + 250, h - 28 + cloud[0] * 2, Graphics.LEFT
                | Graphics.BOTTOM);

    }

}
