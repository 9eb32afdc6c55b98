import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RailWayGame extends FullCanvas implements Runnable{
	private boolean dead = false;	private boolean save = false;
	private RailWay game;
	//变量
	private byte imageNumber = 29;	private Image[] img = new Image[imageNumber];	
	private int w = getWidth();	private int h = getHeight();
	private boolean sound_switch = true;	private int blackScene = 0;
	private byte msgBoxKey = 0;	private byte msgBoxType = 0;	private boolean msgBoxSelect = true;
	private boolean outsideNotify = false;	private boolean isLoadingData = false;	private byte timer;
	private byte[][] map1_2;	private byte stage = 0;	private byte state;
	Image[] imglg = new Image[2];	Random ra;
	private int loadstep = 0;	private int imgW;	private int imgH;
	private int hh;		private int th;	private int anchor1;	private int anchor2;
	private int[] sx = new int[16];		private int[] sy = new int[16];
	private int step = 0;	private int bottom = 15;
	private String[] menu = {"开  始","继  续","","帮  助","关  于","退  出"};
	private int menuItem = 0;
	private byte page = 0;	private String title;	private String help;
	private boolean drawn;	private byte totalHelpPage = 0;		private boolean firstStage = true;
	private byte offsetX = 0;	private byte mapState = 0;		private byte enemyN = 15;
	private short[][] enemy = new short[12][enemyN];
	private byte[] me = new byte[7];	private byte keyWay = 0;
	private byte[][][] enemyLogical = new byte[3][21][enemyN];
	private byte[] attack = new byte[enemyN];	private byte mapChange = 0;	private byte mapOffset = 0;
	private boolean keyRight = false;	private boolean keyLeft = false;	private boolean keyUp = false;
	private boolean keyDown = false;	private boolean firstTitle = true;	private byte[] enemyOver = new byte[enemyN];
	private byte meOver = 0;		private byte[][] CGMap1;		private byte[][] CGMap2;
	private byte hostage = 0;		private boolean smallMap = false;		private byte stateBefore = 0;

	//键盘
	protected final void keyPressed(int keyCode) {
		// The right soft key only clears the notify flag. Every other key is swallowed until then
		// by the check below.
		if (outsideNotify) {
			if (keyCode == -7) {
				outsideNotify = false;
				keyWay = 0;
				return;
			}
		}
		if (isLoadingData) {
			return;
		}
		if (outsideNotify) {
			return;
		}
		// While a message box is up, no key reaches the game. Type 0 closes on any key unless its
		// key is 13. Type 1 only toggles the selection with left and right.
		if (msgBoxKey != 0) {
			if (msgBoxType == 0 && msgBoxKey != 13) {
				msgBoxKey = 0;
			}
			if (msgBoxType == 1) {
				if (keyCode == -4) {
					msgBoxSelect = false;
				} else if (keyCode == -3) {
					msgBoxSelect = true;
				}
			}
			return;
		}
		switch (state) {
			case 2:
				if (keyCode == -6) {
					state = 4;
					img[0] = null;
					firstTitle = true;
				}
				break;
			case 52:
				if (keyCode == -6 || keyCode == -5) {
					// Input is taken only once blackScene has reached 33. Only stage 11 rebuilds
					// the three-hostage scene below; any other stage resumes play.
					if (blackScene == 33) {
						if (stage != 11) {
							state = 10;
							break;
						}
						state = 50;
						me[0] = 100;	//生命值
						me[1] = 4;		//水平位置
						me[2] = 6;		//竖向位置
						me[3] = 1;		//面向方向
						me[4] = 0;		//动作模式
						offsetX = 0;
						timer = 0;
						mapState = 0;
						// All enemy types are cleared first, so only the three slots set below are
						// live in this scene.
						for(int i=0;i<enemyN;i++){
							enemy[0][i] = 0;
						}
						enemy[0][0] = 5;	//敌人类型
						enemy[2][0] = 1;
						enemy[3][0] = 1;
						enemy[4][0] = 1;
						enemy[5][0] = 0;
						enemy[6][0] = 0;
						enemy[7][0] = 0;	//敌人血值
						enemy[8][0] = 32;	//x像素位置
						enemy[9][0] = 80;	//竖向位置
						enemy[1][0] = 0;
						attack[0] = 0;
						enemy[0][1] = 5;	//敌人类型
						enemy[2][1] = 1;
						enemy[3][1] = 1;
						enemy[4][1] = 1;
						enemy[5][1] = 0;
						enemy[6][1] = 0;
						enemy[7][1] = 0;	//敌人血值
						enemy[8][1] = 48;	//x像素位置
						enemy[9][1] = 96;	//竖向位置
						enemy[1][1] = 0;
						attack[1] = 0;
						enemy[0][2] = 5;	//敌人类型
						enemy[2][2] = 1;
						enemy[3][2] = 1;
						enemy[4][2] = 1;
						enemy[5][2] = 0;
						enemy[6][2] = 0;
						enemy[7][2] = 0;	//敌人血值
						enemy[8][2] = 32;	//x像素位置
						enemy[9][2] = 112;	//竖向位置
						enemy[1][2] = 0;
						attack[2] = 0;
						// Logic rows 0 to 6 are set for enemy slots 0 to 2. From row 6 on, only
						// row 0 is written, and it is set to 0.
						for(int i=0;i<7;i++){
							for(int k=0;k<3;k++){
								if(i==0){
									enemyLogical[0][i][k] = 1;
									enemyLogical[1][i][k] = 1;
									enemyLogical[2][i][k] = 1;
								}else if(i==1){
									enemyLogical[0][i][k] = 1;
									enemyLogical[1][i][k] = 0;
									enemyLogical[2][i][k] = 1;
								}else if(i<6){
									enemyLogical[0][i][k] = 1;
									enemyLogical[1][i][k] = 0;
									enemyLogical[2][i][k] = 4;
								}else{
									enemyLogical[0][i][k] = 0;
								}
							}
						}
					}
				}
				break;
			case 55:
				if (keyCode == -6 || keyCode == -5) {
					state = 4;
					firstTitle = true;
					me[4] = 0;
				}
				break;
			case 3:
				if (keyCode == -6) {
					state = 10;
					mapChange = 0;
					mapOffset = 0;
					CGMap1 = null;
					CGMap2 = null;
					firstStage = true;
					stage = 0;
				}
				break;
			case 4:
				if (keyCode == -6 || keyCode == -5) {
					switch (menuItem) {
						case 0:
							me[3] = 0;
							me[0] = 100;
							state = 3;
							// A load failure is ignored, and the game still enters state 3.
							try {	loadCG();	} 
							catch (IOException ex) {}
							timer = 3;
							break;
						case 1:
							rmsRead();
							break;
						case 2:
							sound_switch = !sound_switch;
							if (!sound_switch) {
								stopMusic();
							}
							break;
						case 3:
							page = 0;
							state = 22;
							title = "生死轨迹";
							StringBuffer stringbuffer = new StringBuffer();
							try {
					            // The help file is read as 2-byte big-endian chars after skipping
					            // its first 2 bytes. The loop ends only on EOF, which also drops a
					            // trailing odd byte.
					            InputStream inputstream = (this.getClass().getResourceAsStream("/help.txt"));
					            DataInputStream datainputstream = new DataInputStream(inputstream);
					            datainputstream.skip(2L);
					            try {
									for (;;) {
										stringbuffer.append(datainputstream.readChar());
									}
								} catch (EOFException eofexception) {
									help = stringbuffer.toString();
								}
							} catch (IOException ex3) {
								ex3.printStackTrace();
							}
							getPages(100, 100);
							break;
						case 4:
							state = 23;
							break;
						case 5:	game.exitgame();	stopMusic();	break;
						default:break;
					}
					menuItem = 0;
				} else if (keyCode == -1) {
					// The selection wraps at both ends over all six entries.
					menuItem--;
					if (menuItem < 0) {
						menuItem = menu.length - 1;
					}
				} else if (keyCode == -2) {
					menuItem++;
					if (menuItem > menu.length - 1) {
						menuItem = 0;
					}
				}
				break;
			case 22:
				if (keyCode == -7) {
					// A stateBefore of 0 means help was opened from the title menu. Otherwise it
					// returns to the saved game state and clears it.
					if (stateBefore == 0) {
						state = 4;
						firstTitle = true;
					} else {
						state = stateBefore;
						stateBefore = 0;
					}
				}else if(keyCode == -1){
					if(page > 0){
						page--;
						drawn = false;
					}
				}else if(keyCode == -2){
					if(page < (totalHelpPage - 1)){
						page++;
						drawn = false;
					}
				}
				break;
			case 23:
				if (keyCode == -7) {
					state = 4;
					firstTitle = true;
				} 
				break;
			case 10:
				// No input is handled during the stage intro.
				if (firstStage) {
					return;
				}
				if (keyCode == -7) {
					outsideNotify = true;
					stopMusic();
				}
				// The pause menu opens only while the player is alive and not finished.
				if (keyCode == -6 && meOver == 0 && !dead) {
					state = 60;
				}
				// A move starts only when keyWay is 0. Facing the other way, the first press just
				// turns the player without moving. Right is blocked at column 20 and left at
				// column 0.
				if (keyCode == -4 || keyCode == KEY_NUM6) {
					if (keyWay == 0) {
						if (me[1] < 20) {
							if (me[3] == 0) {
								keyRight = true;
								keyWay = 2;
								keyDo((byte)2, true);
							} else {
								me[3] = 0;
								keyWay = 2;
								keyRight = true;
							}
						}
					}
				} else if (keyCode == -3 || keyCode == KEY_NUM4) {
					if (keyWay == 0) {
						if (me[1] > 0) {
							if (me[3] == 1) {
								keyLeft = true;
								keyWay = 1;
								keyDo((byte)1, true);
							} else {
								me[3] = 1;
								keyWay = 1;
								keyLeft = true;
							}
						}
					}
				} else if (keyCode == -1 || keyCode == KEY_NUM2) {
					if (keyWay == 0) {
						keyWay = 3;
						keyUp = true;
						keyDo((byte)3, false);
					}
				} else if (keyCode == -2 || keyCode == KEY_NUM8) {
					if (keyWay == 0) {
						keyWay = 4;
						keyDown = true;
						keyDo((byte)4, false);
					}
				} else if (keyCode == KEY_NUM0) {
					// The 0 key toggles action mode between 0 and 2, but only when no move is
					// under way.
					if (keyWay == 0) {
						if (me[4] == 0) {
							me[4] = 2;
						} else if (me[4] == 2) {
							me[4] = 0;
						}
					}
				} else if (keyCode == KEY_STAR) {
					// The small map can be shown only on map state 1 or on stages 7 to 9.
					if (mapState == 1 || (stage >= 7 && stage <= 9)) {
						smallMap = !smallMap;
					}
				} else if (keyCode == KEY_NUM5 || keyCode == -5) {
					if (keyWay == 0) {
						if (me[4] == 0) {
							if (mapState == 0) {
								int k = -1;
								if(me[3] == 0){
									k = 1;
								}
								//地图值113~127对应敌人编号0~14
								if (map1_2[me[2]][me[1] + 1 * k] >= 113 && map1_2[me[2]][me[1] + 1 * k] <= 127) {
									if (enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] == 5 &&													//hostage
										enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] == 0)
									{
										// Freeing a hostage heals 30 but caps health at 100. For
										// example, 65 becomes 95, and 80 becomes 100. Below 70 the
										// sum is at most 99, so the byte cast cannot overflow.
										if (me[0] < 70) {
											me[0] = (byte)(me[0] + 30);
										} else {
											me[0] = 100;
										}
										enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] = 1;
										enemy[2][map1_2[me[2]][me[1] + 1 * k] - 113] = 1;
										enemy[5][map1_2[me[2]][me[1] + 1 * k] - 113] = 0;
										enemy[1][map1_2[me[2]][me[1] + 1 * k] - 113] = 0;
										hostage++;
										// enemy[8] is in pixels, so dividing by 16 gives a tile
										// column to compare with the player's column me[1]. For
										// example, 80 / 16 = 5.
										if ((int)(enemy[8][map1_2[me[2]][me[1] + 1 * k] - 113] / 16) > me[1]) {	//hostage的x坐标（像素）与我所在的逻辑坐标比较
											enemy[3][map1_2[me[2]][me[1] + 1 * k] - 113] = 0;
										} else {
											enemy[3][map1_2[me[2]][me[1] + 1 * k] - 113] = 1;
										}
										enemy[6][map1_2[me[2]][me[1] + 1 * k] - 113] = 1;
										enemyOver[ map1_2[me[2]][me[1] + 1 * k] - 113 ] = 1;
										dead = true;
									}
									else
									{
										if (enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] > 0 && enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] < 5 &&
											enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] != 8											)
										{
											// Hits land only when the enemy sits exactly on a tile
											// boundary (pixel x a multiple of 16), not while it is
											// between tiles.
											if(enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] != 4 && enemy[8][map1_2[me[2]][me[1] + k] - 113]%16 == 0)
											{
												// With facings 0 and 1, 1 - me[3] is the facing
												// opposite to the player's. An enemy facing the same
												// way is struck and loses one health. Otherwise a
												// non-type-4 enemy is set to mode 4 and a type-4
												// enemy's health drops to 0.
												if(enemy[3][map1_2[me[2]][me[1] + 1 * k] - 113] != 1-me[3] && enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] != 7){
													if(enemy[3][map1_2[me[2]][me[1] + 1 * k] - 113] == me[3]){
														me[4] = 4;
														if(enemy[0][ map1_2[me[2]][me[1] + k] - 113 ] != 4){
															enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] = 3;
														}
														enemy[7][map1_2[me[2]][me[1] + 1 * k] - 113] = (short)(enemy[7][map1_2[me[2]][me[1] + 1 * k] - 113]-1);	//敌人减血
													}
												}else {
													if(enemy[0][ map1_2[me[2]][me[1] + k] - 113 ] != 4){
														enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] = 4;
														me[4] = 5;
													}
													else if(enemy[0][ map1_2[me[2]][me[1] + k] - 113 ] == 4){
														enemy[7][map1_2[me[2]][me[1] + 1 * k] - 113] = 0;
														me[4] = 5;
													}
												}
											}
										}
									}
								} else {
									me[4] = 4;
								}
							}else if(mapState == 1 || mapState == 2){
								int k = -1;
								if(me[3] == 0){
									k = 1;
								}
								// With no tile map to look up, the enemy is found by scanning for
								// the first live type (1 to 5) on the player's row whose tile
								// column is the player's or the one in front.
								int enemyNumber = -1;								
								for(int i=0;i<enemyN;i++){
									if(enemy[0][i] > 0 && enemy[0][i] < 6 && enemy[9][i]/16 == me[2]){
										if(enemy[8][i]/16 == me[1] || enemy[8][i]/16 == me[1] + k){
											enemyNumber = i;
											break;
										}
									}
								}
								if(enemyNumber < 0){
									me[4] = 4;
								}else{
									if (enemy[0][enemyNumber] == 5 && enemy[4][enemyNumber] == 0) {
										if (me[0] < 70) {
											me[0] = (byte)(me[0] + 30);
										} else {
											me[0] = 100;
										}
										enemy[4][enemyNumber] = 1;
										enemy[2][enemyNumber] = 1;
										enemy[5][enemyNumber] = 0;
										enemy[1][enemyNumber] = 0;
										hostage++;
										if ((int)(enemy[8][enemyNumber] / 16) > me[1]) {	//hostage的x坐标（像素）与我所在的逻辑坐标比较
											enemy[3][enemyNumber] = 0;
										} else {
											enemy[3][enemyNumber] = 1;
										}
										enemy[6][enemyNumber] = 1;
										enemyOver[enemyNumber] = 1;
										dead = true;
									} else {
										if (enemy[0][enemyNumber] > 0 && enemy[0][enemyNumber] < 5 &&
											enemy[4][enemyNumber] != 8 	)
										{
											if(enemy[4][enemyNumber] != 4 && enemy[8][enemyNumber]%16 == 0)
											{
												if(enemy[3][enemyNumber] != 1-me[3] && enemy[4][enemyNumber] != 7){
													if(enemy[3][enemyNumber] == me[3]){
														me[4] = 4;
														if(enemy[0][enemyNumber] != 4){
															enemy[4][enemyNumber] = 3;
														}
														enemy[7][enemyNumber] = (short)(enemy[7][enemyNumber]-1);	//敌人减血
													}
												}else {
													if(enemy[0][enemyNumber] != 4){
														enemy[4][enemyNumber] = 4;
														me[4] = 5;
													}
													else if(enemy[0][enemyNumber] == 4){
														enemy[7][enemyNumber] = 0;
														me[4] = 5;
													}
												}
											}
										}
									}
								}
							}else if(mapState == 2){
								me[4] = 4;
							}
						}
					}
				}
				break;
			case 60:
				if (keyCode == -7) {
					state = 10;
					menuItem = 0;
				} else if (keyCode == -6 || keyCode == -5) {
					switch (menuItem) {
						case 0:
							state = 10;
							break;
						case 1:
							rmsWrite();
							save = true;
							break;
						case 2:
							sound_switch = !sound_switch;
							if (!sound_switch) {
								stopMusic();
							} else if (stage == 0) {
								startMusic(1);
							} else if (stage % 2 == 0) {
								startMusic(0);
							} else {
								startMusic(1);
							}
							break;
						case 3: {
							page = 0;
							state = 22;
							title = "生死轨迹";
							StringBuffer stringbuffer = new StringBuffer();
							try {
					            InputStream inputstream = (this.getClass().getResourceAsStream("/help.txt"));
					            DataInputStream datainputstream = new DataInputStream(inputstream);
					            datainputstream.skip(2L);
					            try {
									for (;;) {
										stringbuffer.append(datainputstream.readChar());
									}
								} catch (EOFException eofexception) {
									help = stringbuffer.toString();
								}
							} catch (IOException ex3) {
								ex3.printStackTrace();
							}
							getPages(100, 100);
							state = 22;
							stateBefore = 10;
							break;
						}
						case 4:
							state = 4;
							stopMusic();
							firstTitle = true;
							break;
						case 5:	game.exitgame();	stopMusic();	break;
						default:break;
					}
					menuItem = 0;
				} else if (keyCode == -2) {
					menuItem++;
					// This menu wraps with a fixed last index of 5.
					if (menuItem > 5) {
						menuItem = 0;
					}
				} else if (keyCode == -1) {
					menuItem--;
					if (menuItem < 0) {
						menuItem = 5;
					}
				}
				break;
		}
	}

	/**
	 * Edges that exactly touch count as overlap. For example, x1 = 0, w1 = 10 and x2 = 10 returns
	 * true.
	 */
	private boolean TOUCH_RECT_RECT(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		if ((x1 > (x2 + w2) || y1 > (y2 + h2) || (x1 + w1) < x2 || (y1 + h1) < y2)) {
			return false;
		}
		return true;
	}

	/**
	 * Loads one image per call. Steps 0 to 28 load images and 29 to 32 only advance. The call
	 * after step 32 frees the logo images and moves to state 2, for 34 calls in total.
	 */
	private void tickLoad() {
		if (loadstep > 32) {
			loadstep = 0;
			imglg = null;
			System.gc();
			state = 2;
		} else {
			if (loadstep < imageNumber) {
				img[loadstep] = creattempimg(loadstep);
			}
			loadstep++;
		}
	}

	private void DrawLoad(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (loadstep < 10) {
			for (int y = 0; y < hh; y++) {
				g.setColor(y, y, Math.min(255, y * 5));
				g.drawLine(0, y * 2 + hh, w, y * 2 + hh);
				g.drawLine(0, y * 2 + hh + 1, w, y * 2 + hh + 1);
			}
			g.setClip(anchor1, th, imgW, imgH);
			g.drawImage(imglg[1], anchor1, th, 0);
			for (int i = 0; i < 2; i++) {
				g.setColor(255 - i * 10, 255 - i * 10, 140 - i * 30);
				g.drawLine(step + i + anchor1, th, step + i + anchor1, th
						+ imgH - 5);
				g.drawLine(step - i + anchor1, th, step - i + anchor1, th
						+ imgH - 5);
			}
			g.drawImage(imglg[1], anchor1, th - imgH, 0);
			g.setClip(0, 0, w, h);
			// anchor2 must be non-zero, or this modulo throws.
			step = (step + 7) % anchor2;
			g.setColor(255, 255, 255);
			for (int i = 0; i < 16; i++) {
				DrawStar(g, sx[i], sy[i], 1);
			}
			int r = GetRnd(16);
			DrawStar(g, sx[r], sy[r], 2);
		} else {
			D_CHARA(g, "载入中", w / 2, h - 50, 0xF209FF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xE4DC04);
		g.drawRoundRect((w - 101) / 2, h - bottom, 101, 6, 2, 2);
		// Each loaded step adds a 2-pixel block 3 pixels apart. At step 32 the block starts at
		// offset 98, still inside the 101-pixel frame.
		for (int n = 0; n < loadstep; n++) {
			g.setColor(250 - n * 7, 150 + n * 3, n * 3);
			g.fillRect((w - 101) / 2 + 3 * n + 2, h - bottom + 2, 2, 3);
		}
	}

	private int GetRnd(int M) {
		// Shifting left and then unsigned-right clears the sign bit, so the result is always in 0
		// to M - 1. M must be positive.
		return ((ra.nextInt() << 1) >>> 1) % M;
	}
	
	/**
	 * Mode 1 draws a single pixel. Mode 2 draws a cross with arms of 2 and a small square at its
	 * centre. Any other value draws nothing.
	 */
	private void DrawStar(Graphics g, int x, int y, int m) {
		if (m == 1) {
			g.drawLine(x, y, x, y);
		} else if (m == 2) {
			g.drawLine(x - m, y, x + m, y);
			g.drawLine(x, y - m, x, y + m);
			g.drawRect(x - 1, y - 1, m, m);
		}
	}
}
