import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RailWayGame extends FullCanvas implements Runnable {

	private RecordStore rStore;

	// 畫面
	private Image[] img = new Image[imageNumber];
	private int w = getWidth(), h = getHeight();

	// 計時
	private byte timer;

	// 儲存各實體的資料
	private byte map1_1[][];
	private byte map1_2[][];
	private byte map2_1[][];
	private byte map2_2[][];
	private byte map3_1[][];

	private byte map3_2[][];
	private byte stage = 0;
	private byte state;
	private byte offsetX = 0;
	private byte mapState = 0;

	private byte enemyN = 15;

	private short enemy[][] = new short[12][enemyN];
	private byte me[] = new byte[7];
	private byte[] meXY = { 0, 0 };
	private byte[][][] enemyLogical = new byte[3][21][enemyN];
	private byte[] attack = new byte[enemyN];

	private short enemyPosition[] = { 0, 36, 141, 210, 414, 561, 738, 948,
			1098, 1299, 1467, 1641 };
	private byte meStart[][] = { { 3, 3 }, { 2, 3 }, { 1, 5 }, { 2, 3 },
			{ 1, 5 }, { 2, 3 }, { 2, 3 }, { 1, 5 }, { 1, 5 }, { 1, 5 },
			{ 2, 3 } };
	private byte enemyCount = 0, killEnemy = 0, hostage = 0;

	private boolean smallMap = false;

	private final Image creattempimg(int n) {
		try {
			return Image.createImage("/" + n + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	private void D_CHARA(Graphics g, String s, int x, int y, int c1, int c2,
			int a) {// 畫出帶陰影的字
		// The text is drawn at all 8 neighbouring offsets in c1 first, then once in c2 on top,
		// giving a 1-pixel outline.
		g.setColor(c1);
		g.drawString(s, x, y - 1, a);
		g.drawString(s, x, y + 1, a);
		g.drawString(s, x - 1, y, a);
		g.drawString(s, x + 1, y, a);
		g.drawString(s, x - 1, y - 1, a);
		g.drawString(s, x - 1, y + 1, a);
		g.drawString(s, x + 1, y - 1, a);
		g.drawString(s, x + 1, y + 1, a);

		g.setColor(c2);
		g.drawString(s, x, y, a);
	}

	private void drawSeriesImage(Graphics g, int index, int x, int y, int col,
			int row, int num, int a) {
		if (num >= col * row) {// 如果要畫的圖片有錯則直接返回
			return;
		}
		// Frames are numbered row by row, e.g. col 4, num 6 gives column 2, row 1. The clip shows
		// only that frame, and the image is shifted so the frame lands at x, y.
		int tempx = num % col;
		int tempy = num / col;
		int picw = img[index].getWidth() / col;
		int pich = img[index].getHeight() / row;
		if (a == 0) {// 判斷定位方式
			g.setClip(x, y, picw, pich);
		} else {
			g.setClip(x, y - pich / 2, picw, pich);
		}
		g.drawImage(img[index], x - picw * tempx, y - pich * tempy, a);
	}

	private void drawSeriesImageFlip(Graphics g, int index, int x, int y,
			int col, int row, int num) {
		int tempx, tempy;
		// Here frames are numbered column by column. The column is mirrored (col - 1 - tempx)
		// because the whole sheet is drawn flipped.
		tempx = num / row;
		tempy = num % row;
		int w = img[index].getWidth() / col;
		int h = img[index].getHeight() / row;
		if (num > col * row) {
			return;
		}
		g.setClip(x, y, w, h);
		DirectUtils.getDirectGraphics(g).drawImage(img[index],
				x - w * (col - 1 - tempx), y - h * tempy, 0,
				DirectGraphics.FLIP_HORIZONTAL);

	}

	/**
	 * map.bin starts with 11 shorts, one per stage (22 bytes), each holding that stage's map
	 * offset. The reads below must keep exactly this order, since every skip is relative to the
	 * current stream position.
	 */
	private void loadMapData() throws IOException {// 讀取地圖資料
		InputStream is = this.getClass().getResourceAsStream("/map.bin");
		DataInputStream dis = new DataInputStream(is);
		short num = 0;
		enemyCount = 0;
		// Stages 7 to 9 load only the two map1 layers, 8 x 21 each. map2/map3 are not reallocated
		// for those stages.
		if (stage >= 7 && stage <= 9) {
			map1_1 = new byte[8][21];
			map1_2 = new byte[8][21];
		} else {
			map1_1 = new byte[8][21];
			map1_2 = new byte[8][21];
			if (stage == 0 || stage == 1 || stage == 10) {
				for (int i = 0; i < 8; i++) {
					for (int j = 8; j < 21; j++) {
						map1_1[i][j] = -1;
						map1_2[i][j] = -1;
					}
				}
			}
			map2_1 = new byte[8][21];
			map2_2 = new byte[8][21];
			map3_1 = new byte[5][21];
			if (stage == 3 || stage == 4) {
				map3_2 = new byte[5][21];
			}
		}
		// Skip to this stage's entry, read it, then skip the rest of the header. Whatever stage,
		// the stream ends up just past the 22-byte header.
		dis.skip(stage * 2);
		num = dis.readShort();
		dis.skip((10 - stage) * 2);
		// From here num counts every map byte read. That lets the skip at 6954 - num land on the
		// same point for every stage.
		dis.skip(num);
		if (stage >= 7 && stage <= 9) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 21; j++) {
					map1_1[i][j] = dis.readByte();
					num++;
				}
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 21; j++) {
					map1_2[i][j] = dis.readByte();
					num++;
				}
			}
		} else {
			int upN = 21;
			// Stages 0, 1 and 10 store only 11 columns of map1. Columns 11 to 20 keep the -1
			// filled in above.
			if (stage == 0 || stage == 1 || stage == 10) {
				upN = 11;
			}

			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < upN; j++) {
					map1_1[i][j] = dis.readByte();
					num++;
				}
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < upN; j++) {
					map1_2[i][j] = dis.readByte();
					num++;
				}
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 21; j++) {
					map2_1[i][j] = dis.readByte();
					num++;
				}
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 21; j++) {
					map2_2[i][j] = dis.readByte();
					num++;
				}
			}
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 21; j++) {
					map3_1[i][j] = dis.readByte();
					num++;
				}
			}
			if (stage == 3 || stage == 4) {
				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 21; j++) {
						map3_2[i][j] = dis.readByte();
						num++;
					}
				}
			}
		}
		for (int i = 0; i < enemyN; i++) {
			enemy[0][i] = 0;
			enemy[10][i] = 0;
			enemy[11][i] = 0;
		}
		// Only steps 0 to 9 of enemyLogical[0] are cleared here.
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < enemyN; i++) {
				enemyLogical[0][j][i] = 0;
			}
		}
		int tempN = 6954 - num;
		dis.skip(tempN);

		// Enemy records follow the map block. enemyPosition gives this stage's byte offset inside
		// it.
		dis.skip(enemyPosition[stage]);

		// enemyNum[stage][0] is the enemy count. enemyNum[stage][i + 1] is how many 3-byte logic
		// steps enemy i has. Slots 10 to 12 are filled below for stages 0 to 6 and 10, so those
		// stages must not read more than 10 enemies.
		for (int i = 0; i < enemyNum[stage][0]; i++) {
			enemy[0][i] = dis.readByte();
			// Positions are stored in 16-pixel tiles, e.g. 3 becomes 48.
			enemy[9][i] = (short) (dis.readByte() * 16);
			enemy[8][i] = (short) (dis.readByte() * 16);
			int j = 0;
			for (j = 0; j < enemyNum[stage][i + 1]; j++) {
				enemyLogical[0][j][i] = dis.readByte();
				enemyLogical[1][j][i] = (byte) dis.readByte();
				enemyLogical[2][j][i] = dis.readByte();
			}
			attack[i] = 0;
			enemy[7][i] = 5;
			enemy[1][i] = 0;
			enemy[4][i] = 0;
			enemy[6][i] = 0;
			// A zero after the last step ends the script. So a step count must stay below 21.
			enemyLogical[0][j][i] = 0;
			// Only types 1 to 4 count toward enemyCount.
			if (enemy[0][i] > 0 && enemy[0][i] < 5) {
				enemyCount++;
			}
		}
		me[1] = meStart[stage][0];
		me[2] = meStart[stage][1];
		me[0] = 100;
		me[6] = 0;
		me[4] = 0;
		meXY[0] = 0;
		meXY[1] = 0;

		if (stage == 4) {
			me[4] = 2;
		}

		mapState = 0;
		if (stage == 2 || stage == 4) {
			mapState = 1;
		}
		offsetX = 0;
		timer = 3;
		killEnemy = 0;
		hostage = 0;
		smallMap = false;

		if (stage == 7) {
			enemy[10][0] = 2;
			enemy[10][3] = 2;
			enemy[10][5] = 1;
			enemy[10][6] = 1;
		}

		else if (stage == 8) {
			enemy[10][0] = 2;
			enemy[10][2] = 1;
			enemy[10][3] = 2;
			enemy[10][5] = 1;
			enemy[10][7] = 1;
		} else if (stage == 9) {
			enemy[10][1] = 3;
			enemy[10][2] = 1;
			enemy[10][3] = 2;
			enemy[10][4] = 1;
			enemy[10][7] = 2;
			enemy[10][9] = 2;
		}

		if (stage < 7 || stage == 10) {
			// Slots 10 and 11 are the enemies placed at the random columns. Slot 12 is placed 4
			// columns away from slot 10, and 125 marks its tile.
			byte rnd = (byte) (5 + GetRnd(12));
			byte rnd1 = (byte) (5 + GetRnd(12));
			map2_2[1][rnd] = 123;
			{
				if (stage > 3) {
					map2_2[0][rnd1] = 124;
				}
			}

			enemy[4][10] = 0;
			enemy[4][11] = 0;

			enemy[2][10] = 1;
			enemy[2][11] = 1;

			enemy[7][11] = 5;
			enemy[7][10] = 5;

			enemy[8][10] = (short) (rnd * 16);
			enemy[9][10] = 16;

			enemy[8][11] = (short) (rnd1 * 16);
			enemy[9][11] = 0;

			enemy[1][10] = 0;
			enemy[1][11] = 0;

			enemy[6][12] = 0;
			enemy[7][12] = 5;
			enemy[0][12] = 5;

			enemy[4][12] = 0;
			enemyLogical[0][0][12] = 0;
			enemy[1][12] = 0;
			enemy[2][12] = 1;
			enemy[9][12] = enemy[9][10];

			if (rnd > 10) {

				// Step back near the right edge, otherwise step forward, e.g. rnd 12 gives column
				// 8, x 128.
				enemy[8][12] = (short) ((rnd - 4) * 16);
			} else {
				enemy[8][12] = (short) ((rnd + 4) * 16);
			}
			map2_2[1][enemy[8][12] / 16] = 125;

			// Stages below 4 script only slot 10. Later stages also script slot 11. The 16-step
			// script ends with the zero at step 16.
			int tempX = 2;
			if (stage < 4) {
				tempX = 1;
			}
			if (stage == 0) {
				enemy[0][10] = 1;
				enemyCount++;
			} else if (stage == 1) {
				enemy[0][10] = 1;
				enemyCount++;
			} else if (stage == 2) {
				enemy[0][10] = 2;
				enemyCount++;
			} else if (stage == 3) {
				enemy[0][10] = 2;
				enemyCount++;
			} else if (stage == 4) {
				enemy[0][10] = 1;
				enemy[0][11] = 2;
				enemyCount += 2;
			} else if (stage == 5) {
				enemy[0][10] = 1;
				enemy[0][11] = 2;
				enemyCount += 2;
			} else if (stage == 6) {
				enemy[0][10] = 2;
				enemy[0][11] = 2;
				enemyCount += 2;
			} else if (stage == 10) {
				enemy[0][10] = 2;
				enemy[0][11] = 3;
				enemyCount += 2;
			}
			for (int i = 0; i < tempX; i++) {
				enemyLogical[0][0][10 + i] = 1;
				enemyLogical[1][0][10 + i] = 0;
				enemyLogical[2][0][10 + i] = 1;

				enemyLogical[0][1][10 + i] = 1;
				enemyLogical[1][1][10 + i] = 0;
				enemyLogical[2][1][10 + i] = 1;

				enemyLogical[0][2][10 + i] = 1;
				enemyLogical[1][2][10 + i] = 0;
				enemyLogical[2][2][10 + i] = 1;

				enemyLogical[0][3][10 + i] = 1;
				enemyLogical[1][3][10 + i] = 0;
				enemyLogical[2][3][10 + i] = 6;

				enemyLogical[0][4][10 + i] = 1;
				enemyLogical[1][4][10 + i] = 1;
				enemyLogical[2][4][10 + i] = 0;

				enemyLogical[0][5][10 + i] = 1;
				enemyLogical[1][5][10 + i] = 1;
				enemyLogical[2][5][10 + i] = 1;

				enemyLogical[0][6][10 + i] = 1;
				enemyLogical[1][6][10 + i] = 1;
				enemyLogical[2][6][10 + i] = 1;

				enemyLogical[0][7][10 + i] = 1;
				enemyLogical[1][7][10 + i] = 1;
				enemyLogical[2][7][10 + i] = 1;

				enemyLogical[0][8][10 + i] = 1;
				enemyLogical[1][8][10 + i] = 1;
				enemyLogical[2][8][10 + i] = 1;

				enemyLogical[0][9][10 + i] = 1;
				enemyLogical[1][9][10 + i] = 1;
				enemyLogical[2][9][10 + i] = 1;

				enemyLogical[0][10][10 + i] = 1;
				enemyLogical[1][10][10 + i] = 1;
				enemyLogical[2][10][10 + i] = 1;

				enemyLogical[0][11][10 + i] = 1;
				enemyLogical[1][11][10 + i] = 1;
				enemyLogical[2][11][10 + i] = 6;

				enemyLogical[0][12][10 + i] = 1;
				enemyLogical[1][12][10 + i] = 0;
				enemyLogical[2][12][10 + i] = 0;

				enemyLogical[0][13][10 + i] = 1;
				enemyLogical[1][13][10 + i] = 0;
				enemyLogical[2][13][10 + i] = 1;

				enemyLogical[0][14][10 + i] = 1;
				enemyLogical[1][14][10 + i] = 0;
				enemyLogical[2][14][10 + i] = 1;

				enemyLogical[0][15][10 + i] = 1;
				enemyLogical[1][15][10 + i] = 0;
				enemyLogical[2][15][10 + i] = 1;
				enemyLogical[0][16][10 + i] = 0;
			}
		}
		if (stage == 0) {
			startMusic(1);
		} else {
			// Stage 0 and odd stages play track 1, other even stages track 0.
			if (stage % 2 == 0) {
				startMusic(0);
			} else {
				startMusic(1);
			}
		}
	}

	private void newGame() {// 開始遊戲
		changeState((byte) 61);
	}

	private void drawSmallTriangle(Graphics g, int x, int y, int type) {// 用 directGraphics.fillTriangle 畫小三角形
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Opaque red in ARGB.
		int col = 0xffff0000;
		// Clip is reset to the full screen because the sprite drawing leaves a one-frame clip.
		g.setClip(0, 0, w, h);
		switch (type) {
		case 0:
			dg.fillTriangle(x, y, x + 2, y - 5, x + 4, y, col);
			break;
		case 1:
			dg.fillTriangle(x, y, x + 2, y + 5, x + 4, y, col);
			break;
		case 2:
			dg.fillTriangle(x, y, x + 4, y + 4, x, y + 8, col);
			break;
		}
	}

	private void changeState(byte state) {// 遊戲狀態的改變
		this.state = state;
	}

	private void drawSmallTriangle(Graphics g, int x, int y, int type, int col) {// 用 directGraphics.fillTriangle 畫小三角形
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		g.setClip(0, 0, w, h);
		switch (type) {
		case 0:
			dg.fillTriangle(x, y, x + 2, y - 5, x + 4, y, col);
			break;
		case 1:
			dg.fillTriangle(x, y, x + 2, y + 5, x + 4, y, col);
			break;
		}
	}

	private final void rmsWrite() {// 寫入存檔
		try {
			rStore = RecordStore.openRecordStore("shenfa_railway", true);
			// The save is a fixed-width digit string: stage(2) offsetX(2) mapState(1) me[0](3)
			// me[1](2) me[2](1) me[3](1) me[4](2) me[6](1). For example, stage 3 with offsetX 5
			// starts "0305". Widths hold only for non-negative values that fit the padding.
			StringBuffer sb = new StringBuffer();
			if (stage < 10) {
				sb.append("0");
			}
			sb.append(stage);
			if (offsetX < 10) {
				sb.append("0");
			}
			sb.append(offsetX);

			sb.append(mapState);

			if (me[0] < 100) {
				sb.append("0");
			}
			if (me[0] < 10) {
				sb.append("0");
			}
			sb.append(me[0]);

			if (me[1] < 10) {
				sb.append("0");
			}
			sb.append(me[1]);

			sb.append(me[2]);
			sb.append(me[3]);
			if (me[4] < 10) {
				sb.append("0");
			}
			sb.append(me[4]);
			sb.append(me[6]);
			for (int i = 0; i < enemyN; i++) {
				if (enemy[0][i] == 0) {
					sb.append("0");
				} else {
					sb.append("1");
				}
				// The enemy[7] value is not padded.
				sb.append(enemy[7][i]);
			}
			boolean b = false;
			if (stage >= 7 && stage <= 9) {
				// Each tile 108 in rows 4 to 6 adds row(2) and column(2). If there are none,
				// "0000" is written.
				for (int i = 4; i < 7; i++) {
					for (int j = 0; j < 21; j++) {
						if (map1_2[i][j] == 108) {
							if (i < 10) {
								sb.append("0");
							}
							sb.append(i);
							if (j < 10) {
								sb.append("0");
							}
							sb.append(j);
							b = true;
						}
					}
				}
			} else {
				for (int i = 4; i < 7; i++) {
					for (int j = 0; j < 21; j++) {
						if (map2_2[i][j] == 108) {
							if (i < 10) {
								sb.append("0");
							}
							sb.append(i);
							if (j < 10) {
								sb.append("0");
							}
							sb.append(j);
							b = true;
						}
					}
				}
			}

			if (!b) {
				sb.append("0000");
			}

			// Only record 1 is used. It is added once and overwritten after that.
			if (rStore.getNumRecords() == 0) {
				rStore.addRecord(sb.toString().getBytes(), 0,
						sb.toString().getBytes().length);
			} else {
				rStore.setRecord(1, sb.toString().getBytes(), 0, sb.toString()
						.getBytes().length);
			}

		} catch (RecordStoreException e) {
		} finally {
			try {
				rStore.closeRecordStore();
				rStore = null;
			} catch (Exception e) {
			}
		}
	}

}
