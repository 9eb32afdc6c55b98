import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that also runs the game loop: run() advances the current state about ten times a second,
 * then repaints. All game data lives in fields shared by the loop and the painting code.
 */
public class RailWayGame extends FullCanvas implements Runnable {

	private boolean dead = false;
	private boolean save = false;
	private VolumeControl vc;
	private long time;

	private RailWay game;

	private RecordStore rStore;
	private Random ran = new Random();

	/* 游戏所使用的图片的总数 */
	private byte imageNumber = 4 * 7 + 1;
	/** 图片数组 */
	private Image[] img = new Image[imageNumber];

	/* 当前屏幕的宽度 */
	private int w = this.getWidth();
	/* 当前屏幕的高度 */
	private int h = this.getHeight();
	/* 游戏所使用的字体 */
	private static final Font sFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * A full-width CJK character is measured, so fontWidth is the cell width of the Chinese text,
	 * not of a narrow Latin letter.
	 */
	private int fontWidth = sFont.charWidth('国');
	private int fontHeight = sFont.getHeight();

	/* 音乐开关 true为开 */
	private boolean sound_switch = true;
	/**
	 * Counts up once per SCORE tick and is capped at 33.
	 */
	private int blackScene = 0;
	/* 是第一次游戏 true为第一次 */
	private boolean firstGame = true;
	/* 0表示任何弹出操作都没有按下*/
	private byte msgBoxKey = 0;
	/* 就是一个时间，当弹出信息框内容变化时不停显示那个箭头 */
	private byte systemTimer = 0;
	/* 0表示显示信息，1表示继续是否 */
	private byte msgBoxType = 0;
	/* 进入主选项弹出对话框时，true表示"是"，false表示"取消" */
	private boolean msgBoxSelect = true;
	private byte msgStringHead = 0;
	/* 0表示不用考虑，1表示向下一页，2表示向下一项 */
	private byte nextArrowPosi = 0;
	/* 记忆外部中断事件 */
	private boolean outsideNotify = false;
	/* 正在读取数据 */
	private boolean isLoadingData = false;
	
	/* 计时器 */
	private byte timer;
	/* 表示无备份的选项被选择 */
	private boolean choice;
	private byte cgTimer;
	private byte[][] map1_1;
	private byte[][] map1_2;
	
	private byte[][] map2_1;
	
	private byte[][] map2_2;
	
	private byte[][] map3_1;
	
	private byte[][] map3_2;
	/* 标题界面地图 */
	private byte[][] titleMap = { { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
			4, 4, 4, 4, 4, 4, -1 }, { 17, 17, 17, 17, 17, 17, 17, 17, 17, 17,
			17, 17, 17, 17, 17, 17, 17, 17, 17, 17, -1 }, { 30, 30, 30, 30, 30,
			30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 4 }, {
			39, 39, 39, 46, 39, 46, 39, 46, 39, 46, 39, 46, 39, 46, 39, 46, 39,
			46, 39, 46, 17 }, { 74, 5, 11, 12, 5, 75, 76, 75, 76, 5, 75, 76,
			75, 76, 5, 75, 76, 75, 76, 73, 45 }, { 87, 18, 24, 25, 18, 88, 89,
			88, 89, 18, 88, 89, 88, 89, 18, 88, 89, 88, 89, 86, 53 }, { 53, 31,
			37, 38, 31, 53, 53, 53, 53, 31, 53, 53, 53, 53, 31, 53, 53, 53, 53,
			53, -1 }, { 79, 80, 66, 67, 79, 80, 66, 67, 79, 80, 66, 67, 79, 80,
			66, 67, 79, 80, 66, 67, -1 } };

	private byte logoTime = 0;
	private byte stage = 0;
	private byte text = 0;
	private boolean firstText = true;
	
	private static final byte GAME_LOGO = 0;
	private static final byte GAME_LOAD = 1;
	private static final byte GAME_TITLE = 2;
	private static final byte GAME_CG = 3;
	private static final byte GAME_MENU = 4;
	private static final byte GAME_RUN = 10;
	private static final byte GAME_TEMPSTATE = 15;
	
	
	private static final byte GAME_NEW = 20;
	private static final byte GAME_CONTINUE = 21;
	private static final byte GAME_HELP = 22;
	private static final byte GAME_ABOUT = 23;
	private static final byte GAME_LIST = 24;
	/** 当玩家选则NEW GAME或CONTINU哪条路时提示备份是否有用 */
	private static final byte CHECKARTICLE = 30;
	private static final byte CHECKMAP = 40;
	private static final byte GAME_WIN = 50;
	/** 过关计算得分 */
	private static final byte SCORE = 52;
	
	private static final byte GAME_OVER = 55;
	private static final byte GAME_PAUSE = 60;
	private static final byte CREDIT = 70;
	/** 关卡或小地图开始阶段显示关卡名目的状态 */
	private static final byte STAGE_HELP = 61;
	private static final byte MONEYTOTIME = 62;
	/** 胜利后输入分数和名字 */
	private static final byte WIN_SCORE = 75;
	private static final byte INPUT = 63;
	private static final byte VIEW = 64;
	
	/** 当前游戏状态 */
	private byte state;
	private byte stateAfter;
	private byte stateInList;

	Image[] imglg = new Image[2];
	Random ra;
	private int logostep = 0;// 计步器
	private int logostage = 0;// 阶段
	private int offH;
	private int offW;
	private int loadstep = 0;

	private int imgW;
	private int imgH;
	private int hh;
	private int th;
	private int anchor1;
	private int anchor2;
	private int[] sx = new int[16];
	private int[] sy = new int[16];

	private int step = 0;

	private int bottom = 15;

	private String[] menu = { "开  始", "继  续", "", "帮  助", "关  于", "退  出" };

	private String[] pauseMenu = { "返  回", "保  存", "", "帮  助", "菜  单",
			"退  出" };
	/** 当前菜单光标的位置 */
	private int menuItem = 0;
	private int innerMenuItem = 0;
	/** 游戏开始运行标记 */
	private boolean gameStart = false;
	// 针对不同的菜单项目返回到的地方不一样
	private String backString = "返回";
	// 当外部任何key按下是
	private boolean keypress = false;

	/** 状态图标编号 */
	private byte iconPicNumber = 0;
	/* 金钱数组 */
	private byte[] money = { 0, 0, 0, 0 };
	private byte moneyP = 0;
	private byte page = 0;
	private String title;
	private String help;
	private static short[] pageOffset = new short[10];
	private boolean drawn = false;
	// 帮助界面总页数
	private byte totalHelpPage = 0;
	/** 关于的字符串 */
	private String[] strAbout = new String[] { "版本：1.0.0", "示例无线代理发行", "发行商网站：","http://games.publisher.example","客服电话：","010-55501234","(c)2005 EXAMPLESOFT" };
	private String[] credit;
	/** 0：标题、过场等的音乐，1：游戏关卡中的音乐 */
	private Player[] music = new Player[2];
	private byte soundBeingPlayed = -1;
	/** 分数榜用户名 */
	private String[] winnerName = new String[5];
	/** 分数榜分数 */
	private short[] winnerScore = new short[5];
	/** 刚进入游戏第一次出现CG动画 */
	private boolean firstLoad = true;
	/** 进入关卡时为true，载入地图数据后为false */
	private boolean firstStage = true;
	/** 地图的水平偏移量 */
	private byte offsetX = 0;
	/** 当前地图标记 */
	private byte mapState = 0;
	/** 默认敌人个数 */
	private byte enemyN = 15;
	/** 敌人数据，第一维为属性（0为种类，0表示无或死亡），第二维为敌人索引 */
	private short[][] enemy = new short[12][enemyN];
	/** 我的数据：0生命，1x位置，2y位置，4图号 */
	private byte[] me = new byte[7];
	private byte[] meXY = { 0, 0 };
	/** 我的游戏进程状态，0表示可以动 */
	private byte stateInRun = 0;
	/** 用以显示标题的x坐标 */
	private byte titleX = 10;
	/** 地图宽度 */
	private short runW = 100;
	
	/** 画面移动的方向，0表示不动，1-4为各个方向 */
	private byte keyWay = 0;
	private byte tempMapState = -1;
	/**
	 * 表示开门状态，true表示开了，false表示关了
	 */
	private boolean door = true;
	// 当人在高楼上而不可碰边框时属性
	private boolean top = false;
	// 敌人逻辑值
	private byte[][][] enemyLogical = new byte[3][21][enemyN];
	// 战斗逻辑状态
	private byte[] attack = new byte[enemyN];
	// 0表示地图不动，1、2表示地图正在向不同方向移动
	private byte mapChange = 0;
	// 地图移动中的偏移量
	private byte mapOffset = 0;
	/*
	 * 标题界面云
	 */
	private byte[] cloud = { 4, 6 };
	private short rock = 0;
	/** 各个阶段敌人位置，采取”累坐标“法 */
	private short[] enemyPosition = { 0, 36, 141, 210, 414, 561, 738, 948,
			1098, 1299, 1467, 1641 };
	/** 每张地图敌人个数 */
	private byte[][] enemyNum = { { 2, 0, 10 }, { 4, 0, 12, 1, 18 },
			{ 5, 1, 1, 0, 16, 0 }, { 10, 1, 14, 12, 1, 0, 10, 10, 10, 0, 0 },
			{ 8, 6, 1, 16, 0, 1, 0, 16, 1 }, { 8, 12, 8, 12, 1, 1, 16, 1, 0 },
			{ 7, 8, 12, 0, 14, 14, 14, 1 }, { 8, 1, 1, 14, 10, 1, 14, 1, 0 },
			{ 8, 8, 8, 8, 10, 1, 0, 14, 10 },
			{ 10, 10, 1, 1, 12, 10, 1, 10, 0, 0, 1 },
			{ 9, 1, 12, 16, 12, 8, 0, 0, 0, 0 }, { 5, 20, 20, 20, 20, 20 } };

	/** 各关我的起始坐标 */
	private byte[][] meStart = { { 3, 3 }, { 2, 3 }, { 1, 5 }, { 2, 3 },
			{ 1, 5 }, { 2, 3 }, { 2, 3 }, { 1, 5 }, { 1, 5 }, { 1, 5 },
			{ 2, 3 } };

	/* 变量用来表示那些不是非常主要的动画 */
	private byte foot = 0;

	/* 用来表示开枪 */
	private byte fire = 0;

	private boolean power = false;
	/* 表示进入射击货箱状态 */
	private boolean box = false;
	private boolean keyRight = false;
	private boolean keyLeft = false;
	private boolean keyUp = false;
	private boolean keyDown = false;
	/* 标题初始化 */
	private boolean firstTitle = true;
	// 敌人死亡使用
	private byte[] enemyOver = new byte[enemyN];
	// 我的死亡过程计数，0没死
	private byte meOver = 0;
	/** 过场动画地图 */
	private byte[][] CGMap1;
	private byte[][] CGMap2;

	/** 过场动画的显示计时 */
	private byte CGStep = 0;
	/** 每关地图当前还有的敌人个数 */
	private byte enemyCount = 0;
	/** 当前关卡消灭的敌人个数 */
	private byte killEnemy = 0;
	/** 当前还有的乘客个数 */
	private byte hostage = 0;
	/** 开始显示关卡的地图的位置 */
	private byte stageHH = 50;
	private byte[] onBox = { 0, 0 };
	/** 在特殊关卡中（7，8，9），此变量保证只进入小地图一次 */
	private boolean smallMap = false;
	private byte stateBefore = 0;
	private byte blastTime = 0;
	/** 各关卡的得分参数 */
	private byte[][] stageScore = { { 2, 2 }, { 5, 2 }, { 6, 2 }, { 10, 3 },
			{ 11, 2 }, { 11, 2 }, { 11, 1 }, { 8, 0 }, { 8, 0 }, { 8, 2 },
			{ 9, 5 } };
	
	public RailWayGame(RailWay game) {
		this.game = game;
		// 获取屏幕的宽度和高度
		w = this.getWidth();
		h = this.getHeight();
		// Offsets that centre a 128-pixel area. For example, w = 176 gives offW = 24. A screen
		// narrower than 128 gives a negative offset.
		offW = (w - 128) / 2;
		offH = (h - 128) / 2;
		// hh is half the height and th a third. For h = 208 these are 104 and 69.
		hh = h/2;
		th = h/3;
		// 随机数
		ra = new Random(System.currentTimeMillis());

		// The first 12 stars are drawn from the top third of the screen.
		for (int i = 0; i < 12; i++) {
			sx[i] = (short) GetRnd(w);
			sy[i] = (short) GetRnd(th);
		}
		// 这几颗星要落在屏幕中线以下，否则重新随机
		for (int i = 12; i < 16; i++) {
			sx[i] = (short) GetRnd(w);
			sy[i] = (short) GetRnd(2 * th);
			// The same index is retried until a value of at least hh comes back. This only ends if
			// GetRnd(2 * th) can return hh or more.
			if (sy[i] < hh)
				i--;
		}

		// If t2.png fails to load, imgW, imgH and both anchors stay 0 and construction still
		// completes.
		try {
			imglg[1] = Image.createImage("/t2.png");
			imgW = imglg[1].getWidth();
			// Only half the image height is used as imgH.
			imgH = imglg[1].getHeight() / 2;
			anchor1 = (w - imgW) / 2;
			anchor2 = imgW - 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//设置初始状态为显示logo
		state = GAME_LOGO;
	}
	
	/**
	 * Fixed-period loop: each pass takes at least 100 ms. Time spent on logic and repaint is
	 * subtracted from the wait.
	 */
	public void run() {
		long now = 0;
		int periord = 100;
		while (true) {
			try {
				now = System.currentTimeMillis();
				if (outsideNotify || msgBoxKey != 0) { // 外部中断或弹出框时只重绘，不推进游戏逻辑
					this.repaint();
					this.serviceRepaints();
					System.gc();
					/* 挂起当前线程 */
					synchronized (this) {
						// wait() must hold this object's monitor, or it throws
						// IllegalMonitorStateException. A notify on this object ends the pause
						// early.
						this.wait(periord);
					}
					// Skips the logic and the frame-time measurement, so a pause always waits the
					// full period.
					continue; /*退出本次循环*/
				}
				switch (state) {
				case GAME_LOGO:
					break;
				case GAME_LOAD:
					tickLoad();
					break;
				case GAME_TITLE:
					// The title timer cycles 0..99.
					timer++;
					if (timer > 99) {
						timer = 0;
					}
					/* 标题移动 */
					titleX--;
					if (titleX < 0) {
						titleX = 41;
					}
					break;
				case GAME_CG:
					// In CG and RUN the timer cycles 0..95. Because 96 is divisible by 2, 4 and 8,
					// the every-2nd, 4th and 8th tick checks stay evenly spaced across the wrap.
					timer++;
					if (timer > 95) {
						timer = 0;
					}
					startMusic(0);
					// A slide takes four ticks: offsets -4, -8 and -12, then on the fourth tick
					// offsetX rises by one and the slide ends.
					if (mapChange == 1) {
						if (mapOffset == 0) {
							mapOffset = -4;
						} else if (mapOffset == -4) {
							mapOffset = -8;
						} else if (mapOffset == -8) {
							mapOffset = -12;
						} else if (mapOffset <= -12) {
							offsetX++;
							mapOffset = 0;
							mapChange = 0;
						}
					}

					// CGStep advances every fourth tick, roughly every 0.4 s at full speed.
					if (timer % 4 == 0) {// 定时器，控制本cg的全局节奏
						CGStep++;
						
                        if (CGStep == 3) {
                            enemy[6][0] = 1;
                            enemy[6][1] = 1;
                        }
                        if (CGStep == 7) {
                            enemy[6][0] = 0;
                            enemy[6][1] = 0;
                            enemy[6][3] = 3;
                        }
                        if (CGStep == 9) {
                            enemy[6][3] = 0;
                        }
                        // 地图移动过程
                        if (CGStep >= 10 && CGStep <= 15) {
                            // The slide finishes on the same tick that CGStep advances, and this
                            // check runs after it. So each of steps 10 to 15 yields exactly one
                            // column shift, six in all.
                            mapChange = 1;
                        }
                        // 用过场动画的地图覆盖原始地图
                        if (CGStep == 21) {
                            // Writes a 5 x 19 block into rows 2..6 and columns 42..60. CGMap1
                            // needs at least 7 rows of 61 entries.
                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 19; j++) {
                                    CGMap1[i + 2][j + 42] = CGMap2[i][j];
                                }
                            }
                            // 敌人清除场景
                            for (int i = 0; i < 5; i++) {
                                // Kind 0 marks a slot as empty, so the first five enemies vanish.
                                enemy[0][i] = 0;
                            }
                        }
                        if (CGStep == 37) {
                            me[1] = -2;
                            me[2] = 7;
                        } else if (CGStep == 38) {
                            me[4] = 1;
                            keyWay = 2; //走路
                        } else if (CGStep == 39) {//跳
                            me[4] = 6;
                        } else if (CGStep == 40){
                            me[4] = 1;
                            keyWay = 3;
                        } else if (CGStep == 41) {
                            me[4] = 1;
                            keyWay = 3;
                        }
					}
					if (CGStep < 21) {
						// 敌人状态改变
						if (timer % 4 == 0) {
							for (int i = 0; i < enemyN; i++) {
								enemyLogical(i);
							}
						}
						for (int i = 0; i < enemyN; i++) {
							checkEnemy(i);
						}
					} else {		// 画面跟着转动
						// Moves one column per tick, not per step, until offsetX reaches -2.
						if (CGStep > 22 && offsetX > -2) {
							offsetX--;
						}
					}

					if (CGStep >= 37) {
						checkMe();				// 最后几步，用主程序控制
					}

					// 过场动画结束，进入第一关
					if (CGStep > 43) {
						// firstStage makes the next RUN tick load stage 0. The cutscene maps are
						// dropped so they can be collected.
						state = GAME_RUN;
						firstStage = true;
						stage = 0;
						CGMap1 = null;
						CGMap2 = null; // gc
					}

					break;
				case GAME_RUN:
					// The loading tick does nothing else. Play starts on the following tick.
					if(firstStage) {
						loadMapData();
						firstStage = false;
					}else {
						// 在游戏中音乐开关被开启
						if (sound_switch) {
							// Stage 0 and odd stages use track 1, and the other even stages use
							// track 0.
							if (stage == 0) {
								startMusic(1);
							} else if (stage % 2 == 0) {
								startMusic(0);
							} else {
								startMusic(1);
							}
						}
						if (mapState == 1 || (mapState == 0 && stage >= 7 && stage <= 9)) {
							if (firstText) {
								firstText = false;
								text = 1;
							}
						}

						// Once started, text runs from 1 to 15 and then clears, about 1.5 s.
						if (text > 0) {
							text++;
							if (text > 15) {
								text = 0;
							}
						}

						timer++;
						if (timer > 95) {
							timer = 0;
						}

						if (mapState != 1 && (stage < 7 || stage > 9) && smallMap) {
							smallMap = false;
						}

						// meOver counts the death animation from 1 to 9 and then switches to
						// GAME_OVER. me[0] is only checked while meOver is 0, so the death starts
						// once.
						if (meOver > 0) {// 死亡过程计数
							meOver++;
							if (meOver > 8) {
								// 调用游戏结束子场景
								meOver = 0;
								state = GAME_OVER;
								stopMusic();
							}
						}else if (me[0] <= 0 && meOver == 0) {
							me[4] = 18;
							meOver = 1;
						}

						// Stage 10 ends only when no enemies remain. It moves to SCORE without
						// setting firstStage.
						if (stage == 10 && enemyCount == 0) {
							// 第10关为最后关,当敌人全死时游戏才算真正完结
							stage++;
							// 切入游戏分数计算状态
							state = SCORE;
							stopMusic();
							blackScene = 0;
						}
						// Standing on cell (20, 5) completes the stage.
						if (me[1] == 20 && me[2] == 5) {
							stage++;
							firstStage = true;
							keyWay = 0;
							// 切入游戏分数计算状态
							state = SCORE;
							stopMusic();
							blackScene = 0;
						}

						// 在地图移动时不响应按键，到达边界时也不再移动
						if (keyWay != 0 && mapChange == 0) {
							// A move is dropped at the edge of the 21 x 8 grid. keyWay 1 and 2 are
							// blocked at x 0 and 20, and keyWay 3 and 4 at y 0 and 7. Moves are
							// also ignored while the map slides.
							if ((me[1] != 0 || keyWay != 1)
									&& (me[1] != 20 || keyWay != 2)
									&& (me[2] != 0 || keyWay != 3)
									&& (me[2] != 7 || keyWay != 4)) {
								keyDo(keyWay, false);
							}
						}

						// 以下代码块为地图移动
						if (mapChange == 2) {
							if (mapOffset == 0) {
								mapOffset = 4;
							} else if (mapOffset == 4) {
								mapOffset = 8;
							} else if (mapOffset == 8) {
								mapOffset = 12;
							} else if (mapOffset >= 12) {
								offsetX--;
								mapOffset = 0;
								mapChange = 0;
							}
						} else if (mapChange == 1) {
							if (mapOffset == 0) {
								mapOffset = -4;
							} else if (mapOffset == -4) {
								mapOffset = -8;
							} else if (mapOffset == -8) {
								mapOffset = -12;
							} else if (mapOffset <= -12) {
								offsetX++;
								mapOffset = 0;
								mapChange = 0;
							}
						}

						checkMe();

						// 移动敌人
						for (int i = 0; i < enemyN; i++) {
							// Kind 4 enemies think every 4 ticks and all other slots every 8
							// ticks. Empty slots are included here.
							if (enemy[0][i] == 4 && timer % 4 == 0) {
								enemyLogical(i);
							} else if (timer % 8 == 0) {
								enemyLogical(i);
							}
						}

						// 直升飞机
						if (stage == 2 && enemy[0][0] != 0) {
							// Fires at most once per 96-tick timer cycle, and only when the
							// integer quotient enemy[9][0] / 16 matches.
							if (timer == 24 && enemy[9][0] / 16 == 6) {
								enemy[2][0] = 2;
								enemy[4][0] = 1;
							}
							if (timer == 56 && enemy[9][0] / 16 == 5) {
								enemy[2][0] = 3;
								enemy[4][0] = 1;
							}
						}

						if (stage == 7 && enemy[0][1] != 0) {
							// timer % 64 < 20 holds for timer 0..19 and 64..83.
							if (attack[1] == 0 && timer % 64 < 20) {
								if (enemy[4][1] == 0 || enemy[4][1] == 7) {
									enemy[4][1] = 7;
									enemy[6][1] = 4;

								}
							}
						}

						// Kind 4 enemies are checked every tick. Other live enemies are checked
						// every other tick, and empty slots are skipped.
						for (int i = 0; i < enemyN; i++) {
							if (enemy[0][i] == 4) {
								checkEnemy(i);
							} else if (timer % 2 == 0 && enemy[0][i] > 0) {
								checkEnemy(i);
							}
						}
						// 货箱
						if (box == true) {
							visionBox();
						}
					}
					break;

				case GAME_WIN:
					if (timer > 60) {
						state = GAME_MENU;
						firstTitle = true;
					}
					checkMe();
					// 移动敌人
					for (int i = 0; i < enemyN; i++) {
						if (enemy[0][i] == 4 && timer % 4 == 0) {
							enemyLogical(i);
						} else if (timer % 8 == 0) {
							enemyLogical(i);
						}
					}
					for (int i = 0; i < enemyN; i++) {
						if (enemy[0][i] == 4) {
							checkEnemy(i);
						} else if (timer % 2 == 0) {
							checkEnemy(i);
						}
					}
					break;

				case SCORE:
					timer++;
					// The SCORE timer cycles 0..11.
					if (timer > 11) {
						timer = 0;
					}
					blackScene++;// 黑屏的时间
					if (blackScene > 33) {
						blackScene = 33;
					}
					break;

				default:
					break;
				}
				this.repaint();
				this.serviceRepaints();
				time = System.currentTimeMillis() - now;
				/* 如果需要延时 */
				if (periord > time) {
					synchronized (this) {
						/* 挂起当前线程 */
						this.wait(periord - time);
					}
				}
			} catch (Exception e) {
				// An exception ends only the current pass. The loop keeps running.
				e.printStackTrace();
			}
		}
	}
	
}
