import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RailWayGame extends FullCanvas implements Runnable {
	private Image[] img = new Image[imageNumber];
	private int w = ((Canvas) this).getWidth();
	private int h = ((Canvas) this).getHeight();
	private byte[][] map2_1;
	private byte[][] map2_2;
	private byte[][] map3_1;
	private byte[][] map3_2;
	private byte timer;
	private byte stage = 0;
	private byte offsetX = 0;
	private byte mapState = 0;
	/**
	 * Must stay declared above enemy, enemyLogical and attack, because field initializers run in
	 * order; declared later, those arrays would have length 0.
	 */
	private byte enemyN = 15;
	private short[][] enemy = new short[12][enemyN];
	private byte[] me = new byte[7];
	private short runW = 100;
	private byte keyWay = 0;
	/**
	 * Three bytes per step, 20 steps at most, plus a zero terminator in the 21st slot.
	 */
	private byte[][][] enemyLogical = new byte[3][21][enemyN];
	private byte[] attack = new byte[enemyN];
    private byte mapOffset = 0;
    private byte[] cloud = { 4, 6 };
    private short rock = 0;
    private short[] enemyPosition = { 0, 36, 141, 210, 414, 561, 738, 948, 
    		1098, 1299, 1467, 1641 };
    private boolean box = false;
    private byte[][] CGMap1;
    private byte[][] CGMap2;
    private byte CGStep = 0;
    private byte stageHH = 50;
    private byte blastTime = 0;
    
    /**
     * Returns 1 or 2, the up and right shapes of drawArrow, or 0 when nothing matches. The first
     * match wins, so the tile-60 checks take precedence.
     */
    private byte arrow() {
        if (this.mapState == 0 && this.map2_1[this.me[2]][this.me[1]] == 60) {
            return 2;
        }
        if (this.mapState == 1) {
            // The guards keep row indexes non-negative. me[2] > 3 is needed because the next test
            // reads row me[2] - 4.
            if (this.me[2] > 1 && this.map2_1[this.me[2] - 1][this.me[1]] == 60) {
                return 1;
            }
            if (this.me[2] > 3 && (this.map3_1[this.me[2] - 3][this.me[1]] == 88 || this.map3_1[this.me[2] - 3][this.me[1]] == 89)) {
                if ((this.stage != 3 && this.stage != 4) || (this.map3_2[this.me[2] - 4][this.me[1]] != 101 && this.map3_2[this.me[2] - 4][this.me[1] - 1] != 101)) {
                    return 2;
                }
            }
            if (this.me[2] > 1 && (
                this.map2_1[this.me[2] - 1][this.me[1]] == 83 || this.map2_1[this.me[2] - 1][this.me[1]] == 84)) {
                return 1;
            }
        }
        if (this.mapState == 2 && this.me[2] > 3 && 
        (this.map3_1[this.me[2] - 3][this.me[1]] == 88 || this.map3_1[this.me[2] - 3][this.me[1]] == 89) 
        && this.fun((byte)1 ,this.me[1], this.me[2], (byte)0, (byte)0) == 1 && this.map2_2[this.me[2]][this.me[1]] == -1) {
            return 1;
        }
        return 0;
    }
    
    /**
     * Each direction draws two chevrons 3 pixels apart, each as three nested triangles from outer
     * to inner shade. Direction 0 points down, 1 points up, and any other value points right.
     */
    private void drawArrow(Graphics g, final short x, final short y, final byte direction) {
        // Shifted by stageHH, like the map rows, so arrows line up with tiles.
        final short arrowY = (short)(y + this.stageHH);
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        if (direction == 0) {
            directGraphics.fillTriangle(x - 7, arrowY - 4, x + 7, arrowY - 4, x, arrowY + 3, -16730448);
            directGraphics.fillTriangle(x - 5, arrowY - 3, x + 5, arrowY - 3, x, arrowY + 2, -13172752);
            directGraphics.fillTriangle(x - 4, arrowY - 2, x + 4, arrowY - 2, x, arrowY + 1, -6422529);
            directGraphics.fillTriangle(x - 7, arrowY - 7, x + 7, arrowY - 7, x, arrowY, -16730448);
            directGraphics.fillTriangle(x - 5, arrowY - 6, x + 5, arrowY - 6, x, arrowY - 1, -13172752);
            directGraphics.fillTriangle(x - 4, arrowY - 5, x + 4, arrowY - 5, x, arrowY - 2, -6422529);
        }
        else if (direction == 1) {
            directGraphics.fillTriangle(x - 7, arrowY, x + 7, arrowY, x, arrowY - 7, -16730448);
            directGraphics.fillTriangle(x - 5, arrowY - 1, x + 5, arrowY - 1, x, arrowY - 6, -13172752);
            directGraphics.fillTriangle(x - 4, arrowY - 2, x + 4, arrowY - 2, x, arrowY - 5, -6422529);
            directGraphics.fillTriangle(x - 7, arrowY + 3, x + 7, arrowY + 3, x, arrowY - 4, -16730448);
            directGraphics.fillTriangle(x - 5, arrowY + 2, x + 5, arrowY + 2, x, arrowY - 3, -13172752);
            directGraphics.fillTriangle(x - 4, arrowY + 1, x + 4, arrowY + 1, x, arrowY - 2, -6422529);
        }
        else {
            directGraphics.fillTriangle(x, arrowY - 7, x, arrowY + 7, x + 7, arrowY, -16730448);
            directGraphics.fillTriangle(x + 1, arrowY - 5, x + 1, arrowY + 5, x + 6, arrowY, -13172752);
            directGraphics.fillTriangle(x + 2, arrowY - 4, x + 2, arrowY + 4, x + 5, arrowY, -6422529);
            directGraphics.fillTriangle(x - 3, arrowY - 7, x - 3, arrowY + 7, x + 4, arrowY, -16730448);
            directGraphics.fillTriangle(x - 2, arrowY - 5, x - 2, arrowY + 5, x + 3, arrowY, -13172752);
            directGraphics.fillTriangle(x - 1, arrowY - 4, x - 1, arrowY + 4, x + 2, arrowY, -6422529);
        }
    }
    
    private void loadCG() throws IOException {
        // Recreated on each load so steps left from an earlier stage cannot outlive the new
        // terminators. Its size reads enemyN, which is set at its declaration.
        this.enemyLogical = new byte[3][21][this.enemyN];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/map.bin");
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        this.CGMap1 = new byte[8][63];
        this.CGMap2 = new byte[5][21];
        int start = 0;
        dataInputStream.skip(16L);
        short firstOffset = dataInputStream.readShort();
        dataInputStream.skip(2L);
        final short secondOffset = dataInputStream.readShort();
        dataInputStream.skip(176L);
        // The counter starts at 176, but 198 bytes have been consumed (16 + 2 + 2 + 2 + 176). So
        // the skip to firstOffset lands 22 bytes past that value, and the same applies to
        // secondOffset.
        short position = (short)(start + 176);
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 21; ++j) {
                this.CGMap1[i][j] = dataInputStream.readByte();
                ++position;
            }
        }
        dataInputStream.skip(168L);
        short layerPosition = (short)(position + 168);
        // This block overwrites rows 2 to 6 of the first 21 columns. Column 0 of rows 4 to 6 is
        // read and discarded, so those three cells keep the earlier value.
        for (int k = 0; k < 5; ++k) {
            for (int l = 0; l < 21; ++l) {
                if (l == 0 && k > 1) {
                    dataInputStream.readByte();
                }
                else {
                    this.CGMap1[k + 2][l] = dataInputStream.readByte();
                }
                ++layerPosition;
            }
        }
        dataInputStream.skip(firstOffset - layerPosition);
        for (int row = 0; row < 8; ++row) {
            for (int column = 21; column < 42; ++column) {
                this.CGMap1[row][column] = dataInputStream.readByte();
                // Counts the 168 bytes read here, so the next skip is measured from firstOffset +
                // 168.
                ++firstOffset;
            }
        }
        dataInputStream.skip(secondOffset - firstOffset);
        dataInputStream.skip(176L);
        for (int row = 0; row < 8; ++row) {
            for (int column = 42; column < 63; ++column) {
                this.CGMap1[row][column] = dataInputStream.readByte();
            }
        }
        dataInputStream.skip(168L);
        for (int row = 0; row < 5; ++row) {
            for (int column = 0; column < 21; ++column) {
                this.CGMap2[row][column] = dataInputStream.readByte();
            }
        }
        this.enemy[0][0] = 5;
        this.enemy[3][0] = 0;
        this.enemy[4][0] = 1;
        this.enemy[7][0] = 5;
        this.enemy[2][0] = 1;
        this.enemy[8][0] = 848;
        this.enemy[9][0] = 64;
        this.enemy[5][0] = 0;
        this.enemy[1][0] = 0;
        this.enemy[6][0] = 0;
        this.enemy[0][1] = 5;
        this.enemy[3][1] = 0;
        this.enemy[4][1] = 1;
        this.enemy[7][1] = 5;
        this.enemy[2][1] = 1;
        this.enemy[8][1] = 864;
        this.enemy[9][1] = 96;
        this.enemy[5][1] = 0;
        this.enemy[1][1] = 0;
        this.enemy[6][1] = 0;
        this.enemy[0][2] = 1;
        this.enemy[3][2] = 1;
        this.enemy[4][2] = 1;
        this.enemy[7][2] = 5;
        this.enemy[2][2] = 1;
        this.enemy[8][2] = 768;
        this.enemy[9][2] = 64;
        this.enemy[5][2] = 0;
        this.enemy[1][2] = 0;
        this.enemy[6][2] = 0;
        this.enemy[0][3] = 3;
        this.enemy[3][3] = 1;
        this.enemy[4][3] = 1;
        this.enemy[7][3] = 5;
        this.enemy[2][3] = 1;
        this.enemy[8][3] = 752;
        this.enemy[9][3] = 80;
        this.enemy[5][3] = 0;
        this.enemy[1][3] = 0;
        this.enemy[6][3] = 0;
        this.enemy[0][4] = 2;
        this.enemy[3][4] = 1;
        this.enemy[4][4] = 1;
        this.enemy[7][4] = 5;
        this.enemy[2][4] = 1;
        this.enemy[8][4] = 768;
        this.enemy[9][4] = 96;
        this.enemy[5][4] = 0;
        this.enemy[1][4] = 0;
        this.enemy[6][4] = 0;
        // Skipped from the end of CGMap2, not from the start of the file. Entry 11 is the last of
        // the twelve table entries.
        dataInputStream.skip(this.enemyPosition[11]);
        for (int enemyIndex = 0; enemyIndex < this.enemyNum[11][0]; ++enemyIndex) {
            int step = 0;
            // The step count must stay at or below 20 and the enemy count at or below enemyN (15),
            // or the terminator write and attack index overflow.
            while (step < this.enemyNum[11][enemyIndex + 1]) {
                this.enemyLogical[0][step][enemyIndex] = dataInputStream.readByte();
                this.enemyLogical[1][step][enemyIndex] = dataInputStream.readByte();
                this.enemyLogical[2][step][enemyIndex] = dataInputStream.readByte();
                ++step;
            }
            this.attack[enemyIndex] = 0;
            this.enemyLogical[0][step][enemyIndex] = 0;
        }
        // A 12-column view from column 49 covers columns 49 to 60, inside the 63 columns.
        this.offsetX = 49;
        this.CGStep = 0;
    }
    
    private void drawCGMap(final Graphics graphics) {
        // The bottom 32 pixels are kept for the ground strip, which is drawn after the clip is
        // reset.
        graphics.setClip(0, 0, this.w, this.h - 32);
        graphics.setColor(10420223);
        graphics.fillRect(0, 0, this.w, this.h);
        graphics.setColor(15663103);
        // Clouds move at a quarter of runW, hills at half, trees at full speed, which gives three
        // depth layers.
        graphics.fillRoundRect(50 - this.runW / 4, this.cloud[0] + 20, 10, 7, 5, 5);
        graphics.fillRoundRect(100 - this.runW / 4, this.cloud[1] + 20, 15, 7, 7, 7);
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.fillTriangle(0 - this.runW / 2, 84 + this.stageHH, 50 - this.runW / 2, 25 + this.stageHH, 100 - this.runW / 2, 84 + this.stageHH, -9071400);
        directGraphics.fillTriangle(110 - this.runW / 2, 84 + this.stageHH, 160 - this.runW / 2, 25 + this.stageHH, 210 - this.runW / 2, 84 + this.stageHH, -9071400);
        for (int i = 0; i < 8; ++i) {
            graphics.setColor(20508);
            graphics.fillRoundRect(8 + 40 * i - this.runW, 40 + this.stageHH, 11, 30, 8, 8);
            graphics.setColor(5381671);
            graphics.fillRect(12 + 40 * i - this.runW, 58 + this.stageHH, 3, 28);
            graphics.fillRect(12 + 40 * i - this.runW, 56 + this.stageHH, 1, 2);
            graphics.fillRect(14 + 40 * i - this.runW, 56 + this.stageHH, 1, 2);
        }
        if (this.CGStep < 23) {
            this.runW += 8;
        }
        // After 23 steps runW stops growing, so the wrap happens only while the scene still
        // scrolls. The wrap also picks new cloud heights, which the rocks reuse.
        if (this.runW > 420) {
            this.runW = -260;
            this.cloud[0] = (byte)this.GetRnd(15);
            this.cloud[1] = (byte)this.GetRnd(15);
        }
        for (int j = 0; j < 12; ++j) {
            this.drawSeriesImage(graphics, 2, j * 16, 82 + this.stageHH, 13, 7, 54, 0);
        }
        for (int k = 0; k < 12; ++k) {
            this.drawSeriesImage(graphics, 2, k * 16, 98 + this.stageHH, 13, 7, 67, 0);
        }
        for (int l = 0; l < 12; ++l) {
            this.drawSeriesImage(graphics, 2, l * 16, 114 + this.stageHH, 13, 7, 80, 0);
        }
        for (int row = 0; row < 8; ++row) {
            for (int column = this.offsetX; column < this.offsetX + 12; ++column) {
                // offsetX + 12 can pass column 62, so cells outside the 63 columns are skipped.
                // Negative cells draw nothing.
                if (column <= 62 && column >= 0) {
                    if (this.CGMap1[row][column] > 0) {
                        // tiles 66 and 79 blink between two images
                        if (this.CGMap1[row][column] != 66 && this.CGMap1[row][column] != 79 || this.timer % 4 >= 2) {
                            this.drawSeriesImage(graphics, 2, (column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 13, 7, this.CGMap1[row][column] - 1, 0);
                        }
                        else {
                            // The frame index is the tile divided by 79: 66 / 79 = 0 and 79 / 79 =
                            // 1.
                            this.drawSeriesImage(graphics, 24, (column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 2, 1, this.CGMap1[row][column] / 79, 0);
                        }
                    }
                    else if (this.CGMap1[row][column] == 0) {
                        // An empty cell gets its own 16 x 16 clip and is filled black.
                        graphics.setClip((column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 16, 16);
                        graphics.setColor(0);
                        graphics.fillRect((column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 16, 16);
                    }
                    if (this.CGMap1[row][column] == 88) {
                        graphics.setClip(0, 0, this.w, this.h);
                        // Tile 88 centres the image on its right edge and tile 89 on its left
                        // edge, so an 88 just left of an 89 draws both at the same x.
                        graphics.drawImage(this.img[6], (column - this.offsetX + 1) * 16 + this.mapOffset, row * 16 - 3 + this.stageHH, 2 | 1);
                    }
                    if (this.CGMap1[row][column] == 89) {
                        graphics.setClip(0, 0, this.w, this.h);
                        graphics.drawImage(this.img[6], (column - this.offsetX) * 16 + this.mapOffset, row * 16 - 3 + this.stageHH, 2 | 1);
                    }
                    if (this.CGMap1[row][column] == 79) {
                        this.drawLight(graphics, row, column);
                    }
                }
            }
        }
        graphics.setClip(0, 0, this.w, this.h);
        for (int tile = -1; tile < 7; ++tile) {
            // A negative runW gives a negative remainder. Starting at tile -1 keeps the 32-pixel
            // strip covering the left edge.
            graphics.drawImage(this.img[27], tile * 32 - this.runW % 32, this.h - 27, 16 | 4);
            graphics.drawImage(this.img[27], tile * 32 - this.runW % 32, this.h - 11, 16 | 4);
        }
        graphics.drawImage(this.img[26], this.rock - this.runW, this.h - 28 + this.cloud[0] * 2, 4 | 32);
        graphics.drawImage(this.img[26], this.rock - this.runW + 160, this.h - 28 + this.cloud[1] * 2, 4 | 32);
        graphics.drawImage(this.img[26], this.rock - this.runW + 320, this.h - 28 + this.cloud[0] * 2, 4 | 32);
        graphics.drawImage(this.img[26], this.rock - this.runW - 150, this.h - 28 + this.cloud[1] * 2, 4 | 32);
    }
    
    /**
     * Tests which enemies would see the player one cell further in the keyWay direction. 1 and 2
     * move me[1] by -1 and +1, 3 and 4 move me[2] by -1 and +1. Only enemy types 1 to 3 are
     * checked.
     */
    private void visionBox() {
        final byte savedX = this.me[1];
        final byte savedY = this.me[2];
        final byte savedFlag = this.me[4];
        if (this.keyWay == 1) {
            this.me[1]--;
        }
        else if (this.keyWay == 2) {
            this.me[1]++;
        }
        else if (this.keyWay == 3) {
            this.me[2]--;
        }
        else if (this.keyWay == 4) {
            this.me[2]++;
        }
        this.me[4] = 0;
        for (int i = 0; i < this.enemyN; ++i) {
            if (this.enemy[0][i] > 0 && this.enemy[0][i] < 4 && this.vision((byte)i)) {
                if (this.enemy[0][i] == 1) {
                    this.attack[i] = 1;
                    this.enemy[6][i] = 1;
                }
                else if (this.enemy[0][i] == 2 || this.enemy[0][i] == 3) {
                    this.attack[i] = 1;
                    this.enemy[6][i] = 1;
                    this.enemy[4][i] = 2;
                    this.box = false;
                    this.blastTime = 1;
                }
                // After a hit the position is restored at once, so the remaining enemies are
                // tested from the unmoved cell.
                this.me[1] = savedX;
                this.me[2] = savedY;
                this.me[4] = savedFlag;
            }
        }
        // Always restores the position and flag, so this method never moves the player itself.
        this.me[1] = savedX;
        this.me[2] = savedY;
        this.me[4] = savedFlag;
    }
}
