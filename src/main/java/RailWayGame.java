/*
 * Runs a tile-based action game on a canvas: run advances the current state about every 100 ms and
 * repaints, paint draws that state, and keyPressed and keyReleased turn keys into state changes
 * and player moves. The player lives in the me array and up to fifteen enemies in the columns of
 * the enemy table, placed on tile layers that loadMapData reads from /map.bin per stage, where
 * overlay value 113 plus a slot marks that enemy's cell. Each tick checkMe moves the player,
 * enemyLogical steps enemy scripts and checkEnemy handles movement and attacks, asking vision and
 * cellType about sight and passability. Saves are fixed-width digit strings in a record store.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Runs on its own thread while FullCanvas gives it the whole screen and the soft keys, which
 * arrive as negative key codes: the handlers below treat -1 as up, -2 down, -3 left, -4 right, -5
 * select, and -6 and -7 as the two soft keys.
 */
public class RailWayGame extends FullCanvas implements Runnable {

	/**
	 * Set true when a freed hostage starts to leave and back to false when checkEnemy empties an
	 * enemy slot; while it is true the left soft key cannot open the pause menu.
	 */
	private boolean dead = false;
	/**
	 * Set by the pause menu's save item and cleared by the next paint of the pause screen, so the
	 * confirmation text shows for a single frame.
	 */
	private boolean save = false;
	/**
	 * Volume control of the music player started last; startMusic sets its level to 60.
	 */
	private VolumeControl vc;
	/**
	 * Milliseconds the last tick spent on logic and repainting; run waits only for the rest of its
	 * 100 ms period.
	 */
	private long time;

	/**
	 * Owner whose exitgame is called by the last item of both menus.
	 */
	private RailWay game;

	/**
	 * Opened and closed inside each rmsWrite and rmsRead call and set back to null afterwards.
	 */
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
	 * Width of one wide ideographic character in the small system font; getPages divides the page
	 * width by it to get the characters per line.
	 */
	private int fontWidth = sFont.charWidth('国');
	/**
	 * getPages adds 2 pixels of spacing to this height to count lines per page.
	 */
	private int fontHeight = sFont.getHeight();

	/* 音乐开关 true为开 */
	private boolean sound_switch = true;
	/**
	 * Frame counter shared by several screens: the score screen grows it to 33 while its two grey
	 * bars close, GAME_TEMPSTATE uses 0 for one black frame before switching, and the credits
	 * scroll up 4 pixels per unit.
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
	/**
	 * Layer-0 base tiles, 8 rows by 21 columns, filled by loadMapData. A value v above 0 draws
	 * frame v-1 of tile sheet img[2], 0 draws a black cell and negative values leave the backdrop;
	 * cellType reads it to decide what the player may enter.
	 */
	private byte[][] map1_1;
	/**
	 * Layer-0 overlay of the same size: -1 is empty, 99 to 112 are objects such as the box 102 and
	 * the crate 108, and 113 to 127 mark the cell held by enemy slot value minus 113. Stages 7 to
	 * 9 use only this layer pair.
	 */
	private byte[][] map1_2;
	
	/**
	 * Base tiles for layers 1 and 2, 8 by 21; layer 0 also reads it for the door tile 60 that
	 * leads down to layer 1.
	 */
	private byte[][] map2_1;
	
	/**
	 * Overlay for layers 1 and 2 with the same codes as map1_2; enemy markers of every stage
	 * outside 7 to 9 live here, and checkEnemy keeps them in step with the enemies' pixel
	 * positions.
	 */
	private byte[][] map2_2;
	
	/**
	 * Five rows of base tiles drawn 32 pixels (two rows) lower while mapState is 2; cellType maps
	 * player rows 2 and below onto these rows.
	 */
	private byte[][] map3_1;
	
	/**
	 * Overlay for map3_1, allocated and read only in stages 3 and 4; a 101 here blocks the stair
	 * it sits over and is drawn with img[6].
	 */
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

	/**
	 * Counts paints of the logo screen: the first image loads at 0, the second at 10, and at 20
	 * loading begins, so at one paint per tick the logos show about two seconds.
	 */
	private byte logoTime = 0;
	/**
	 * Current stage from 0 to 10; it becomes 11 once the last stage is cleared, which sends the
	 * score screen on to GAME_WIN. It indexes meStart, enemyNum, enemyPosition and, minus one,
	 * stageScore.
	 */
	private byte stage = 0;
	/**
	 * While above 0 the minimap hint is painted; run counts it up from 1 and clears it after 15,
	 * about one and a half seconds.
	 */
	private byte text = 0;
	/**
	 * Lets the minimap hint start only once; run clears it the first time the player is somewhere
	 * the minimap applies.
	 */
	private boolean firstText = true;
	
	/**
	 * State codes held in state; run, paint and keyPressed each switch on them, and the gaps
	 * between values carry no meaning.
	 */
	private static final byte GAME_LOGO = 0;
	private static final byte GAME_LOAD = 1;
	private static final byte GAME_TITLE = 2;
	private static final byte GAME_CG = 3;
	private static final byte GAME_MENU = 4;
	/**
	 * Normal play: run advances player and enemies, paint draws the map and keyPressed moves or
	 * strikes.
	 */
	private static final byte GAME_RUN = 10;
	/**
	 * Paints one black frame and then switches to stateAfter on the following paint.
	 */
	private static final byte GAME_TEMPSTATE = 15;
	
	
	private static final byte GAME_NEW = 20;
	private static final byte GAME_CONTINUE = 21;
	/**
	 * Help screen, reached from the main menu or the pause menu; stateBefore tells the right soft
	 * key where to return.
	 */
	private static final byte GAME_HELP = 22;
	private static final byte GAME_ABOUT = 23;
	private static final byte GAME_LIST = 24;
	/** 当玩家选则NEW GAME或CONTINU哪条路时提示备份是否有用 */
	private static final byte CHECKARTICLE = 30;
	private static final byte CHECKMAP = 40;
	/**
	 * Closing scene after the last stage: three freed hostages walk while timer counts past 60,
	 * then the main menu returns.
	 */
	private static final byte GAME_WIN = 50;
	/** 过关计算得分 */
	private static final byte SCORE = 52;
	
	/**
	 * Entered eight ticks after the player's health reaches 0; select or the left soft key returns
	 * to the main menu.
	 */
	private static final byte GAME_OVER = 55;
	/**
	 * In-game menu drawn over the map; run has no case for it, so the game stands still while it
	 * shows.
	 */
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
	/**
	 * Target state for GAME_TEMPSTATE's one black frame.
	 */
	private byte stateAfter;
	private byte stateInList;

	/**
	 * Logo images: [0] holds the splash picture being shown and [1] the loading strip, whose upper
	 * and lower halves are two frames of imgH pixels each. tickLoad drops the array when loading
	 * ends.
	 */
	Image[] imglg = new Image[2];
	/**
	 * Seeded with the clock in the constructor; GetRnd draws from it for star positions, cloud
	 * heights, the rock position and the random columns of extra enemies.
	 */
	Random ra;
	private int logostep = 0;// 计步器
	private int logostage = 0;// 阶段
	/**
	 * Offsets that would centre a 128-pixel square on the screen, computed in the constructor.
	 */
	private int offH;
	private int offW;
	/**
	 * Loading progress: each tick loads image loadstep while it is below imageNumber (29); after
	 * 33 steps the title starts, and DrawLoad draws one bar mark per step.
	 */
	private int loadstep = 0;

	/**
	 * Width of the loading strip; imgH below is half its height, the height of one of its two
	 * frames.
	 */
	private int imgW;
	private int imgH;
	/**
	 * Half and a third of the screen height, used to place the stars and the loading strip.
	 */
	private int hh;
	private int th;
	/**
	 * Left x of the horizontally centred loading strip.
	 */
	private int anchor1;
	/**
	 * Range of the light line that sweeps across the strip: step wraps modulo this, which is 4
	 * less than the strip width.
	 */
	private int anchor2;
	/**
	 * Positions of sixteen stars on the loading screen; the constructor puts twelve in the top
	 * third and four between the middle and two thirds down.
	 */
	private int[] sx = new int[16];
	private int[] sy = new int[16];

	/**
	 * x offset of the light line sweeping across the loading strip, advanced by 7 each paint.
	 */
	private int step = 0;

	/**
	 * Distance from the screen bottom to the top of the loading progress bar.
	 */
	private int bottom = 15;

	/**
	 * Main menu labels; slot 2 stays blank because paint writes the music on/off label there, and
	 * choosing item 2 toggles sound.
	 */
	private String[] menu = { "开  始", "继  续", "", "帮  助", "关  于", "退  出" };

	/**
	 * In-game menu with the same six-slot layout: resume, save, music toggle, help, main menu,
	 * exit.
	 */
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
	/**
	 * Help page on screen; it indexes pageOffset and is kept below totalHelpPage.
	 */
	private byte page = 0;
	/**
	 * Heading and full text of the help screen; help is read again from /help.txt each time the
	 * help item is chosen.
	 */
	private String title;
	private String help;
	/**
	 * First character index of each help page as found by getPages; it has ten entries, so the
	 * help text has to fit in ten pages.
	 */
	private static short[] pageOffset = new short[10];
	private boolean drawn = false;
	// 帮助界面总页数
	private byte totalHelpPage = 0;
	/** 关于的字符串 */
	private String[] strAbout = new String[] { "版本：1.0.0", "示例无线代理发行", "发行商网站：","http://games.publisher.example","客服电话：","010-55501234","(c)2005 EXAMPLESOFT" };
	/**
	 * Lines shown by the CREDIT screen; this array is empty, so that screen draws only its closing
	 * line.
	 */
	private String[] credit = new String[0];
	/** 0：标题、过场等的音乐，1：游戏关卡中的音乐 */
	private Player[] music = new Player[2];
	/**
	 * Index of the player last started, or -1 when none plays; startMusic uses it to avoid
	 * restarting the same track and stopMusic to know which player to stop.
	 */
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
	/**
	 * Pixel offset of the player, and of a pushed crate, within the step in progress: [0] along
	 * the facing direction, [1] vertical. checkMe builds it frame by frame and resets it when the
	 * step is committed to me[1] and me[2].
	 */
	private byte[] meXY = { 0, 0 };
	/** 我的游戏进程状态，0表示可以动 */
	private byte stateInRun = 0;
	/** 用以显示标题的x坐标 */
	private byte titleX = 10;
	/** 地图宽度 */
	private short runW = 100;
	
	/** 画面移动的方向，0表示不动，1-4为各个方向 */
	private byte keyWay = 0;
	/**
	 * Layer that mapState changes to when a door or stair animation reaches its switch frame in
	 * drawMe; -1 means no change is queued.
	 */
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
	/**
	 * x position of the rock images along the bottom band, redrawn at random from 0 to 129 each
	 * time runW wraps.
	 */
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
	/**
	 * Row and column of the box tile the player stands on; (0,0) means not on a box, so a box in
	 * row 0 or column 0 cannot be recorded.
	 */
	private byte[] onBox = { 0, 0 };
	/** 在特殊关卡中（7，8，9），此变量保证只进入小地图一次 */
	private boolean smallMap = false;
	/**
	 * State that leaving help returns to; 0 means the main menu.
	 */
	private byte stateBefore = 0;
	/**
	 * Crate explosion counter advanced by drawMap: 1 still draws the crate, 2 to 7 draw explosion
	 * frames 0 to 5, at 3 the player's health is set to 0 and at 8 the crate cell is emptied.
	 */
	private byte blastTime = 0;
	/** 各关卡的得分参数 */
	private byte[][] stageScore = { { 2, 2 }, { 5, 2 }, { 6, 2 }, { 10, 3 },
			{ 11, 2 }, { 11, 2 }, { 11, 1 }, { 8, 0 }, { 8, 0 }, { 8, 2 },
			{ 9, 5 } };
	
	/**
	 * Sizes the screen-dependent values and places the loading-screen stars. Stars 12 to 15 are
	 * drawn again until they fall at or below the middle: with h 208, hh is 104 and th 69, so
	 * their y is taken from 0 to 137 and retried while it is below 104.
	 */
	public RailWayGame(RailWay game) {
		this.game = game;
		// 获取屏幕的宽度和高度
		w = this.getWidth();
		h = this.getHeight();
		// With a 176-pixel-wide screen offW is 24, centring a 128-pixel area.
		offW = (w - 128) / 2;
		offH = (h - 128) / 2;
		hh = h/2;
		th = h/3;
		// 随机数
		ra = new Random(System.currentTimeMillis());

		// Twelve stars anywhere across the width within the top third.
		for (int i = 0; i < 12; i++) {
			sx[i] = (short) GetRnd(w);
			sy[i] = (short) GetRnd(th);
		}
		// 这几颗星要落在屏幕中线以下，否则重新随机
		for (int i = 12; i < 16; i++) {
			sx[i] = (short) GetRnd(w);
			sy[i] = (short) GetRnd(2 * th);
			if (sy[i] < hh)
				i--;
		}

		// DrawLoad needs this strip; if it fails to load the exception is only printed.
		try {
			imglg[1] = Image.createImage("/t2.png");
			imgW = imglg[1].getWidth();
			imgH = imglg[1].getHeight() / 2;
			anchor1 = (w - imgW) / 2;
			// The light sweep covers all but the last 4 pixels of the strip.
			anchor2 = imgW - 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//设置初始状态为显示logo
		state = GAME_LOGO;
	}
	
	/**
	 * Game loop: each pass advances the logic of the current state, repaints synchronously with
	 * serviceRepaints and waits out the rest of a 100 ms period, so a tick is about 100 ms when
	 * the work is quick. An exception inside a tick is printed and the loop carries on.
	 */
	public void run() {
		long now = 0;
		// Target tick period in milliseconds.
		int periord = 100;
		while (true) {
			try {
				now = System.currentTimeMillis();
				if (outsideNotify || msgBoxKey != 0) { // 外部中断或弹出框时只重绘，不推进游戏逻辑
					this.repaint();
					this.serviceRepaints();
					// A collection is requested on each paused tick.
					System.gc();
					/* 挂起当前线程 */
					synchronized (this) {
						this.wait(periord);
					}
					continue; /*退出本次循环*/
				}
				switch (state) {
				// The logo screen advances inside paint, so the loop only repaints it.
				case GAME_LOGO:
					break;
				case GAME_LOAD:
					tickLoad();
					break;
				// timer cycles 0 to 99 and drives the blinking start prompt; titleX scrolls the
				// ground from 41 down to 0 and wraps, half a tile per tick.
				case GAME_TITLE:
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
				// Intro cutscene driven by CGStep, which advances once every four ticks.
				case GAME_CG:
					timer++;
					if (timer > 95) {
						timer = 0;
					}
					// startMusic returns at once when track 0 already plays, so calling it each
					// tick is cheap.
					startMusic(0);
					// One-tile scroll: mapOffset goes -4, -8, -12 over three ticks and on the
					// fourth offsetX grows by one and the offset resets, so a tile takes four
					// ticks, exactly one CGStep.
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

					// timer wraps after 95, giving 96 values, so every fourth tick stays evenly
					// spaced across the wrap.
					if (timer % 4 == 0) {// 定时器，控制本cg的全局节奏
						CGStep++;
						
                        // Overhead icon 1 appears on cast members 0 and 1 at step 3; at step 7 it
                        // is replaced by icon 3 on member 3, which is cleared at step 9.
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
                            // Set on each of steps 10 to 15; each scroll takes one step's four
                            // ticks, so the view moves six tiles.
                            mapChange = 1;
                        }
                        // 用过场动画的地图覆盖原始地图
                        if (CGStep == 21) {
                            // Pastes the 5 by 19 block of CGMap2 into rows 2 to 6, columns 42 to
                            // 60 of the cutscene map, then empties the five cast slots.
                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 19; j++) {
                                    CGMap1[i + 2][j + 42] = CGMap2[i][j];
                                }
                            }
                            // 敌人清除场景
                            for (int i = 0; i < 5; i++) {
                                enemy[0][i] = 0;
                            }
                        }
                        // The closing steps bring the player in from column -2 on row 7: step 38
                        // walks right (keyWay 2), 39 sets pose 6, 40 and 41 walk with keyWay 3;
                        // checkMe carries these out from step 37 on.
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
					// Until step 21 the cast runs its scripts every fourth tick and its movement
					// every tick.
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
						// From step 23 the view slides back one column per tick until offsetX is
						// -2.
						if (CGStep > 22 && offsetX > -2) {
							offsetX--;
						}
					}

					if (CGStep >= 37) {
						checkMe();				// 最后几步，用主程序控制
					}

					// 过场动画结束，进入第一关
					if (CGStep > 43) {
						// After step 43 play starts at stage 0; firstStage makes the next GAME_RUN
						// tick load the map, and the cutscene maps are released.
						state = GAME_RUN;
						firstStage = true;
						stage = 0;
						CGMap1 = null;
						CGMap2 = null; // gc
					}

					break;
				case GAME_RUN:
					// The first tick of a stage only loads its map; paint and keyPressed ignore
					// the state until firstStage is cleared.
					if(firstStage) {
						loadMapData();
						firstStage = false;
					}else {
						// 在游戏中音乐开关被开启
						if (sound_switch) {
							// Track by stage: stage 0 and odd stages use track 1, even stages from
							// 2 use track 0.
							if (stage == 0) {
								startMusic(1);
							} else if (stage % 2 == 0) {
								startMusic(0);
							} else {
								startMusic(1);
							}
						}
						// The minimap hint starts the first time the player is on layer 1, or on
						// layer 0 in stages 7 to 9.
						if (mapState == 1 || (mapState == 0 && stage >= 7 && stage <= 9)) {
							if (firstText) {
								firstText = false;
								text = 1;
							}
						}

						// text runs from 1 to 15 and then rests at 0.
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

						// Closes the minimap once the player leaves the places where * may open
						// it.
						if (mapState != 1 && (stage < 7 || stage > 9) && smallMap) {
							smallMap = false;
						}

						// Death: health at or below 0 switches the player to pose 18 and sets
						// meOver to 1; it then counts once per tick, and after 8 more ticks the
						// game-over screen starts and music stops.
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

						// Stage 10 ends when its armed enemies are all gone; stage becomes 11,
						// which the score screen reads as the end of the game. firstStage is left
						// false here.
						if (stage == 10 && enemyCount == 0) {
							// 第10关为最后关,当敌人全死时游戏才算真正完结
							stage++;
							// 切入游戏分数计算状态
							state = SCORE;
							stopMusic();
							blackScene = 0;
						}
						// Reaching column 20, row 5 (cellType opens that cell only once enemyCount
						// is 0) clears the stage: stage grows by one and firstStage makes GAME_RUN
						// load the next map after the score screen.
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

						// Player animation, step commitment and camera follow.
						checkMe();

						// 移动敌人
						for (int i = 0; i < enemyN; i++) {
							if (enemy[0][i] == 4 && timer % 4 == 0) {
								enemyLogical(i);
							} else if (timer % 8 == 0) {
								enemyLogical(i);
							}
						}

						// 直升飞机
						if (stage == 2 && enemy[0][0] != 0) {
							if (timer == 24 && enemy[9][0] / 16 == 6) {
								enemy[2][0] = 2;
								enemy[4][0] = 1;
							}
							if (timer == 56 && enemy[9][0] / 16 == 5) {
								enemy[2][0] = 3;
								enemy[4][0] = 1;
							}
						}

						// Stage 7's enemy 1 takes state 7 with icon 4 on ticks 0 to 19 and 64 to
						// 83 of the 96-tick cycle, while it is idle or already in 7 and not
						// attacking.
						if (stage == 7 && enemy[0][1] != 0) {
							if (attack[1] == 0 && timer % 64 < 20) {
								if (enemy[4][1] == 0 || enemy[4][1] == 7) {
									enemy[4][1] = 7;
									enemy[6][1] = 4;

								}
							}
						}

						// Movement, sight and attacks: type 4 every tick, other live enemies every
						// second tick.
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
					// The closing scene lasts until timer passes 60, about six seconds, with the
					// same player and enemy updates as play.
					timer++;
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
					// timer cycles 0 to 11 for the animated figures; blackScene climbs one per
					// tick and holds at 33, when the bars have closed and keys are accepted.
					timer++;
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
				// The wait below sleeps only for the remainder of the period and is skipped when
				// the tick ran over.
				time = System.currentTimeMillis() - now;
				/* 如果需要延时 */
				if (periord > time) {
					synchronized (this) {
						/* 挂起当前线程 */
						this.wait(periord - time);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Draws the current state. Some cases also change game values, such as logoTime and the switch
     * to loading, runW inside drawMap and blastTime for crates, so the number of paints matters.
     * An outside interruption replaces everything with a notice.
     */
    protected void paint(Graphics g) {
        g.setFont(sFont);

        // While interrupted, only a black notice is drawn until the right soft key is pressed.
        if (outsideNotify) {
            g.setClip(0, 0, w, h);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.drawString("外部事件中，按右", w / 2, 40,
                Graphics.TOP | Graphics.HCENTER);
            g.drawString("软键返回游戏...", w / 2, 70,
                Graphics.TOP | Graphics.HCENTER);
            return;
        }

        switch (state) {
        case GAME_LOGO:
            try {

                // Image t0 shows for paints 0 to 9 and t1 for 10 to 19; a load failure is ignored
                // and the previous image stays.
                if (logoTime == 0) {
                    imglg[0] = Image.createImage("/t0.png");
                } else if (logoTime == 10) {
                    imglg[0] = Image.createImage("/t1.png");
                }
            } catch (Exception ex) {
            }

            g.setColor(0xffffff);
            g.fillRect(0, 0, w, h);
            g.drawImage(imglg[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            logoTime++;
            // After 20 paints the logo image is released and loading starts.
            if (logoTime == 20) {
                imglg[0] = null;
                state = GAME_LOAD;
            }
            break;
        case GAME_LOAD:
            DrawLoad(g);
            break;

        case GAME_CG:
            g.setClip(0,0,w,h);
            g.setColor(0x9effff);
            g.fillRect(0,0,w,h);
            
            drawCGMap(g);
            // The five cast members are drawn until step 22, and the player from step 37.
            if(CGStep<22)
            for(int i=0;i<5;i++)
            drawEnemy(g,(byte)i);
            if(CGStep>36)
            drawMe(g);
            
            break;
        case GAME_PAUSE: //游戏中菜单
            drawMap(g);
            g.setClip(0, 0, w, h);
            // Six buttons from the two-frame sheet img[1], 19 pixels apart from y 40; frame 0
            // marks the selected item, which also gets white text instead of black.
            for (int i = 0; i < 6; i++) {
                if (menuItem == i) {
                    drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 0,
                                    0);
                } else {
                    drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 1,
                                    0);
                }
                if (i == menuItem) {
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0);
                }
                g.drawString(pauseMenu[i], w / 2 - 15, 43 + 19 * i,
                             20 | 4);
                if (i == 2) {
                    if (sound_switch == true) {
                        g.drawString("音乐开", w / 2 - 18, 43 + 19 * i,
                            20 | 4);
                    } else {
                        g.drawString("音乐关", w / 2 - 18, 43 + 19 * i,
                            20 | 4);
                    }
                }
            }
            // The save confirmation shows once and is cleared here.
            if (save == true) {
                g.setClip(0, 0, w, h);
                g.setColor(0xffffff);
                g.drawString("保存成功", 15, h - 20, 0);
                save = false;
            }

            break;
        case GAME_TITLE:
        case GAME_MENU:
            g.setClip(0, 0, w, h);
            g.setColor(0x9effff);
            g.fillRect(0, 0, w, h);
                g.setColor(0xeeffff);
                g.fillRoundRect(50, 20 + cloud[0], 10, 7, 5, 5);
                g.fillRoundRect(100, 20 + cloud[1], 15, 7, 7, 7);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Mountains are two filled triangles drawn with DirectGraphics; the 0xff alpha byte
            // makes them opaque.
            dg.fillTriangle(0, 82+stageHH-20, 50, 25+stageHH-20, 100, 82+stageHH-20, 0xff7594d8);
            dg.fillTriangle(110, 82+stageHH-20, 160, 25+stageHH-20, 210, 82+stageHH-20, 0xff7594d8);
            // Eight trees 40 pixels apart.
            for(int i=0;i<8;i++){
              g.setColor(0x501c);
              g.fillRoundRect(8+i*40, 38+stageHH-20, 11, 30, 8, 8);
              g.setColor(0x521e27);
              g.fillRect(12+i*40, 56+stageHH-20, 3, 28);
              g.fillRect(12+i*40, 54+stageHH-20, 1, 2);
              g.fillRect(14+i*40, 54+stageHH-20, 1, 2);
            }
           // Three rows of eleven 16-pixel tiles, frames 67, 80 and 54 of img[2], form the water
           // below the title ground.
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 96+stageHH + 2, 13, 7, 67,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 112+stageHH + 2, 13, 7, 80,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 80+stageHH + 2, 13, 7, 54,
                                0);
            }
            g.setClip(0, 0, w, h);
            for (int i = 0; i < 6; i++) {
                g.drawImage(img[27], i * 32, 180, Graphics.TOP | Graphics.LEFT);
                g.drawImage(img[27], i * 32, 196, Graphics.TOP | Graphics.LEFT);
            }

            // The prompt blinks: it is drawn on even ticks only.
            if (state == GAME_TITLE) { 
                g.setClip(0, 0, w, h);
                if (timer % 2 == 0) {
                    D_CHARA(g,"按左软键开始",w/2,h-32,0xcccc00,0x1c1c1c,Graphics.TOP|Graphics.HCENTER);
                }
                g.setColor(0xffff66);
                g.drawString("2005 SAMPLEGAMES", w / 2, h - 16,Graphics.HCENTER|Graphics.TOP);
            }

            // The title ground scrolls through titleMap's 21 columns: screen column i shows map
            // column (i + titleX/2) % 21, shifted left 8 pixels when titleX is odd. With titleX 41
            // the first visible column is 20 and tiles shift by 8.
            for (int i = 0; i < 12; i++) {
               for (int j = 0; j < 8; j++) {

                         // Tiles 66 and 79 blink: with timer % 4 at 2 or 3 their normal tile
                         // shows, otherwise frame value/79 of img[24], which is 0 for 66 and 1 for
                         // 79.
                         if(titleMap[j][(i + titleX / 2) % 21]==66||titleMap[j][(i + titleX / 2) % 21]==79){
                             if(timer%4>=2)
                             drawSeriesImage(g, 2, i * 16-titleX%2*8, j * 16+stageHH, 13, 7,titleMap[j][(i + titleX / 2) % 21]-1,0);
                             else
                             drawSeriesImage(g, 24, i * 16-titleX%2*8, j * 16+stageHH, 2, 1,titleMap[j][(i + titleX / 2) % 21]/79,0);
                             
                         }
                         else if(titleMap[j][(i + titleX / 2) % 21]!=-1){
                             drawSeriesImage(g, 2, i * 16-titleX%2*8, j * 16+stageHH, 13, 7,titleMap[j][(i + titleX / 2) % 21]-1,0);
                         }
                         // Tiles 88 and 89 carry an img[6] overlay centred on their right and left
                         // edge respectively.
                         if(titleMap[j][(i + titleX / 2) % 21]==88){
                             g.setClip(0,0,w,h);
                             g.drawImage(img[6],(i+1)*16-titleX%2*8,j*16-3+stageHH,Graphics.HCENTER | Graphics.VCENTER);
                         }
                         if(titleMap[j][(i + titleX / 2) % 21]==89){
                             g.setClip(0,0,w,h);
                             g.drawImage(img[6],i*16-titleX%2*8,j*16-3+stageHH,Graphics.HCENTER | Graphics.VCENTER);
                         }
                                      
                   }
                
            }
            g.setClip(0, 0, w, h);
            // The title shows the logo image; the menu shows the buttons in its place.
            if (state == GAME_TITLE) {
                g.drawImage(img[0], w / 2, 70, Graphics.TOP | Graphics.HCENTER);
            }else {            
                for (int i = 0; i < 6; i++) {
                    if (menuItem == i) {
                        drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 0,
                                        0);
                    } else {
                        drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 1,
                                        0);
                    }
                    g.setClip(0, 0, w, h);
                    if (i == menuItem) {
                        g.setColor(0xffffff);
                    } else {
                        g.setColor(0);
                    }
                    g.drawString(menu[i], w / 2 - 15, 43 + 19 * i,
                                 20 | 4);
                    // Slot 2 carries the music on/off label.
                    if (i == 2) {
                        if (sound_switch == true) {
                            g.drawString("音乐开", w / 2 - 18, 43 + 19 * i,
                                20 | 4);
                        } else {
                            g.drawString("音乐关", w / 2 - 18, 43 + 19 * i,
                                20 | 4);
                        }
                    }
                }
            }

            break;
        case GAME_HELP:
            g.setClip(0, 0, w, h);
            // Help page page inside a 100 by 100 area starting at (38,70).
            drawText(g, 38, 70, 100, 100, page);
            break;
        case GAME_ABOUT:
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            for (int i = 0; i < strAbout.length; i++) {

                g.drawString(strAbout[i], 5, i * 15 + 10, 0);
            }
            break;

        case GAME_RUN:
            // Nothing is drawn until the stage map is loaded, so the previous frame stays on
            // screen.
            if (firstStage)return;
            drawMap(g);
            g.setClip(0, 0, w, h);
            // Every third tick, while the player stands in pose 0, 2 or 12 outside stages 7 to 9,
            // a double arrow over the player hints at a door or stair: arrow() 1 draws it pointing
            // up, 2 pointing down.
            if ((timer % 3 == 0) && (me[4]==0||me[4]==2||me[4]==12) && !(stage>6&& stage<10)) {
                byte a=arrow();
                if (a == 1) {
                    drawArrow(g, (short) ( (me[1] - offsetX) * 16),
                              (short) (me[2] * 16), (byte) 1);
                } else if (a==2){
                    drawArrow(g, (short) ( (me[1] - offsetX) * 16),
                              (short) (me[2] * 16), (byte) 0);
                }
            }
            
            
            // Health bar 80 pixels long for 100 health, so 65 health fills 52 pixels.
            g.setColor(0);
            g.drawRect(15,5,81,10);
            g.setColor(0x119911);
            g.fillRect(16,6,me[0]*80/100,9);
            
            g.setColor(0x992222);
            g.drawString("敌人: "+enemyCount,w-15,5,Graphics.TOP|Graphics.RIGHT);
            // Minimap: rows 4 to 6 of map2_1 as 6-pixel cells on a 7-pixel grid from (15,70);
            // tiles cellType treats as open floor, plus 68, are light and the rest dark, while in
            // stages 7 to 9 every cell is light.
            if (smallMap) {
                g.setColor(0xffffff);
                g.fillRect(6, 59, w - 12, 41);
                g.setColor(0);
                g.fillRect(7, 60, w - 14, 39);
               for(int i=0;i<3;i++)
               for(int j=0;j<21;j++){
                   if(stage>6&&stage<10){
                    g.setColor(0xcc6633);
                    }else if(map2_1[i+4][j]>=2&&map2_1[i+4][j]<=44&&map2_1[i+4][j]!=5&&map2_1[i+4][j]!=11&&map2_1[i+4][j]!=12&&map2_1[i+4][j]!=14&&map2_1[i+4][j]!=18&&map2_1[i+4][j]!=24&&map2_1[i+4][j]!=25&&map2_1[i+4][j]!=27&&map2_1[i+4][j]!=31&&!(map2_1[i+4][j]>=37&&map2_1[i+4][j]<=42)||map2_1[i+4][j]==68){
                       g.setColor(0xcc6633);
                    }
                    else{
                        g.setColor(0x663333);
                        }
                    g.fillRect(15+j*7,70+i*7,6,6);
                    
                }
                // Enemy slots 0 to 9 appear as yellow plus marks for types 1 to 4 and blue ones
                // for hostages, at tile row plus floor level minus 4; the player's mark blinks
                // every two ticks.
                for(int i=0;i<enemyN-5;i++)
                {if(enemy[0][i]>0&&enemy[0][i]<5){
                 
                g.setColor(0xffff66);
                g.fillRect(15+enemy[8][i]/16*7+1,70+(enemy[9][i]/16+enemy[10][i]-4)*7+2,4,2);
                g.fillRect(15+enemy[8][i]/16*7+2,70+(enemy[9][i]/16+enemy[10][i]-4)*7+1,2,4);
                }
                else if(enemy[0][i]==5){
                    g.setColor(0x3333ff);
                    g.fillRect(15+enemy[8][i]/16*7+1,70+(enemy[9][i]/16+enemy[10][i]-4)*7+2,4,2);
                    g.fillRect(15+enemy[8][i]/16*7+2,70+(enemy[9][i]/16+enemy[10][i]-4)*7+1,2,4);
                    
                }}
                    if(timer%4<2){
                     g.setColor(0xffffff);
                     g.fillRect(15+me[1]*7+1,70+(me[2]+me[6]-4)*7+2,4,2);
                     g.fillRect(15+me[1]*7+2,70+(me[2]+me[6]-4)*7+1,2,4);
                    }
                
            }
            // Minimap hint while text is counting.
            if(text>0){
                g.setClip(0,0,w,h);
                g.setColor(0xffffff);
                g.drawString("按*察看小地图",10,h-20,0);
            }
            break;
        case GAME_TEMPSTATE:
            // The first paint after entering draws black and bumps blackScene; the next one
            // switches to stateAfter, so blackScene must be 0 on entry.
            g.fillRect(0,0,w,h);
            if(blackScene==0){
                blackScene++;
            }else
                changeState(stateAfter);
            break;
        case GAME_OVER:
            g.setClip(0, 0, w, h);
            g.setColor(0x515151);
            g.fillRect(0, 0, w, h);
            drawMe(g);
            
                // Enemies whose markers lie in the eight visible columns are reset to pose 0 and
                // drawn over the grey background.
                for(int i=0;i<8;i++)
                for(int j=offsetX;j<offsetX+8;j++){
                    if(mapState==0&&map1_2[i][j]>=113){
                        enemy[4][map1_2[i][j]-113]=0;
                        drawEnemy(g,(byte)(map1_2[i][j]-113));
                    }
                    if(mapState==1&&map2_2[i][j]>=113){
                        enemy[4][map2_2[i][j]-113]=0;
                        drawEnemy(g,(byte)(map2_2[i][j]-113));
                    }
                    
                }
            
            g.setClip(0, 0, w, h);
            g.drawImage(img[10], w / 2, h / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            g.setClip(0,0,w,h);
            g.setColor(0xffffff);
            g.drawString("返回", 15, h - 20, 0);
            break;
        case GAME_WIN:
            g.setClip(0, 0, w, h);
            //画远景
            g.setColor(0x9effff);
            // Same backdrop as drawMap, placed by runW, which this screen leaves unchanged.
            g.fillRect(0, 0, w, h);
                g.setColor(0xeeffff);
                g.fillRoundRect(50-runW/4, 20 + cloud[0], 10, 7, 5, 5);
                g.fillRoundRect(100-runW/4, 20 + cloud[1], 15, 7, 7, 7);
            dg = DirectUtils.getDirectGraphics(g);
            dg.fillTriangle(0-runW/2, 82+stageHH, 50-runW/2, 25+stageHH, 100-runW/2, 82+stageHH, 0xff7594d8);
            dg.fillTriangle(110-runW/2, 82+stageHH, 160-runW/2, 25+stageHH, 210-runW/2, 82+stageHH, 0xff7594d8);
            for(int i=0;i<8;i++){
            g.setColor(0x501c);
            g.fillRoundRect(8+i*40-runW, 38+stageHH, 11, 30, 8, 8);
            g.setColor(0x521e27);
            g.fillRect(12+i*40-runW, 56+stageHH, 3, 28);
            g.fillRect(12+i*40-runW, 54+stageHH, 1, 2);
            g.fillRect(14+i*40-runW, 54+stageHH, 1, 2);
        }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 80+stageHH, 13, 7, 54,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 96+stageHH, 13, 7, 67,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 112+stageHH, 13, 7, 80,
                                0);
            }
           //画人物
           drawMe(g);
           // The three hostages set up by the score screen.
           for(byte b=0;b<3;b++)
            drawEnemy(g,b);
            //画地平线装饰
            g.setClip(0, 0, w, h);
            for (int i = 0; i < 6; i++) {
                g.drawImage(img[27], i * 32, 178, Graphics.TOP | Graphics.LEFT);
                g.drawImage(img[27], i * 32, 194, Graphics.TOP | Graphics.LEFT);
            }
            break;
            case SCORE: //计分界面
                // Two grey bars close in from top and bottom, blackScene*3+8 pixels each (38
                // pixels at blackScene 10); at 33 the full summary is drawn instead.
                if(blackScene<33){
                    g.setClip(0,0,w,h);
                    g.setColor(0x515151);
                    g.fillRect(0,0,w,blackScene*3+8);
                    g.fillRect(0,h-blackScene*3-8,w,blackScene*3+8);
                }else{
                    g.setClip(0,0,w,h);
                    g.setColor(0x515151);
                    g.fillRect(0,0,w,h);
                    g.setColor(0xffffff);
                     D_CHARA(g,"×    "+killEnemy,90,40,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    D_CHARA(g,"×    "+hostage,90,80,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    // Grade against stageScore[stage-1], since stage has already advanced: A needs
                    // the required kills and hostages with health above 50, B allows one kill
                    // fewer with health above 20, otherwise C. After stage 2 (stage now 3, needing
                    // 6 kills and 2 hostages), 6 kills, 2 hostages and 60 health give A; 5 kills
                    // and 30 health give B.
                    if(killEnemy>=stageScore[stage-1][0]&&hostage>=stageScore[stage-1][1]&&me[0]>50)
                    D_CHARA(g,"A",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    else if(killEnemy>=stageScore[stage-1][0]-1&&hostage>=stageScore[stage-1][1]&&me[0]>20)
                    D_CHARA(g,"B",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    else
                    D_CHARA(g,"C",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    g.setColor(0xffffff);
                    // Health bar 16 pixels long: 16*health/100.
                    g.fillRect(58,125,16,2);
                    g.setColor(0xdd88);
                    g.fillRect(58,125,16*me[0]/100,2);
                    //画人物
                    drawSeriesImageFlip(g,21,53,30,7,1,1);
                    drawSeriesImageFlip(g,22,53,46,1,11,0);
                    drawSeriesImageFlip(g,22,53,51,1,11,5+timer/2%3);
                    drawSeriesImage(g,19,53,76,5,1,1,0);
                    drawSeriesImage(g,19,52,87,5,1,3+timer/2%2,0);
                    drawSeriesImage(g,21,59,130,7,1,5-timer/2%2,0);
                    drawSeriesImage(g,22,59,146,1,11,1+timer/2%2,0);
               }
                //软键
            g.setClip(0,0,w,h);
            g.setColor(0xffffff);
            g.drawString("继续", 15, h - 20, 0);
            break;
        case CREDIT:
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.setFont(sFont);
            for (int i = 0; i < credit.length; i++) {
                    // Lines move up 4 pixels per blackScene step, with an extra 14-pixel gap after
                    // every second line.
                    g.drawString(credit[i], 35, 128 + 14 * i + (i/2)*14-blackScene*4, 0);
            }
            g.drawString("©2005 SAMPLEGAMES", 15, 450 - blackScene*4, 0); 
            break;

        default:
            break;
        }

        // While msgBoxKey is nonzero, run only repaints and keyPressed hands each key to the box
        // instead of the current state.
        if (msgBoxKey != 0) {

            StringBuffer msg = new StringBuffer();
            switch (msgBoxKey) {
            case 1:
                msg.append("使用");

                break;

            }
            int boxW=5;
            int boxY=38;
            if(msgBoxType!=0&&msgBoxType!=2&&msgBoxType==1){
            }
            
        }
    }
    /**
     * Clears a held-direction flag only when that direction is the one being repeated (keyWay);
     * checkMe sees the flag down when the current step ends and stops the repeat. Arrow codes and
     * the number keys 2, 4, 6 and 8 are treated alike.
     */
    protected final void keyReleased(int keyCode) {
        if (keyCode == -3||keyCode==KEY_NUM4) {
            if (keyWay == 1) {
                keyLeft = false;
            }
        }
        if (keyCode == -4||keyCode==KEY_NUM6) {
            if (keyWay == 2) {
                keyRight = false;
            }
        }
        if (keyCode == -1||keyCode==KEY_NUM2) {
            if (keyWay == 3) {
                keyUp = false;
            }
        }
        if (keyCode == -2||keyCode==KEY_NUM8) {
            if (keyWay == 4) {
                keyDown = false;
            }
        }
    }

	//键盘
	protected final void keyPressed(int keyCode) {
		// An interruption is dismissed only by the right soft key, which also stops any held
		// movement; every other key is ignored while interrupted or loading.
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
		// With a box up, an information box (type 0) closes on any key unless its key is 13, and a
		// yes/no box (type 1) takes right as no and left as yes; the key does nothing else.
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
			case GAME_TITLE:
				// The left soft key leaves the title for the menu and frees the title image
				// img[0].
				if (keyCode == -6) {
					state = GAME_MENU;
					img[0] = null;
					firstTitle = true;
				}
				break;
			case SCORE:
				if (keyCode == -6 || keyCode == -5) {
					// Keys count only once the bars have closed (blackScene 33). Before the last
					// stage is done play resumes, and GAME_RUN loads the next map when firstStage
					// was set.
					if (blackScene == 33) {
						if (stage != 11) {
							state = GAME_RUN;
							break;
						}
						// After the final stage, sets up the closing scene: the player at column
						// 4, row 6 facing left with full health on layer 0, and three hostages
						// (type 5) at pixel positions (32,80), (48,96) and (32,112).
						state = GAME_WIN;
						me[0] = 100;	//生命值
						me[1] = 4;		//水平位置
						me[2] = 6;		//竖向位置
						me[3] = 1;		//面向方向
						me[4] = 0;		//动作模式
						offsetX = 0;
						timer = 0;
						mapState = 0;
						for(int i=0;i<enemyN;i++){
							enemy[0][i] = 0;
						}
						enemy[0][0] = 5;	//敌人类型
						enemy[2][0] = 1;
						enemy[3][0] = 1;
						enemy[4][0] = 1;
						enemy[5][0] = 0;
						enemy[6][0] = 0;
						enemy[7][0] = 5;	//敌人血值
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
						enemy[7][1] = 5;	//敌人血值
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
						enemy[7][2] = 5;	//敌人血值
						enemy[8][2] = 32;	//x像素位置
						enemy[9][2] = 112;	//竖向位置
						enemy[1][2] = 0;
						attack[2] = 0;
						// Each hostage's script: step 0 moves facing right, step 1 moves facing
						// left, steps 2 to 5 set action 4, and step 6 ends the script so
						// enemyLogical wraps back to step 0.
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
			case GAME_OVER:
				// Leaving game over also takes the player out of the death pose.
				if (keyCode == -6 || keyCode == -5) {
					state = GAME_MENU;
					firstTitle = true;
					me[4] = 0;
				}
				break;
			case GAME_CG:
				// The left soft key skips the cutscene: scrolling stops, the cutscene maps are
				// released and stage 0 loads on the next tick.
				if (keyCode == -6) {
					state = GAME_RUN;
					mapChange = 0;
					mapOffset = 0;
					CGMap1 = null;
					CGMap2 = null;
					firstStage = true;
					stage = 0;
				}
				break;
			case GAME_MENU:
				if (keyCode == -6 || keyCode == -5) {
					switch (menuItem) {
						// New game: full health facing right and the cutscene read from /map.bin,
						// with a read failure ignored. timer 3 makes the first cutscene tick reach
						// 4, so CGStep becomes 1 at once.
						case 0:
							me[3] = 0;
							me[0] = 100;
							state = GAME_CG;
							try {	loadCG();	} 
							catch (IOException ex) {}
							timer = 3;
							break;
						case 1:
							// Continue: rmsRead restores the saved game, or starts a new one when
							// there is none.
							rmsRead();
							break;
						case 2:
							// Music toggle; switching off stops the current track, switching on
							// leaves it to the next startMusic call.
							sound_switch = !sound_switch;
							if (!sound_switch) {
								stopMusic();
							}
							break;
						case 3:
							// Help: /help.txt is read as 16-bit characters after its first two
							// bytes are skipped, up to the end of the stream, then split into
							// pages for a 100 by 100 area.
							page = 0;
							state = GAME_HELP;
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
								datainputstream.close();
							} catch (IOException ex3) {
								ex3.printStackTrace();
							}
							getPages(100, 100);
							break;
						case 4:
							state = GAME_ABOUT;
							break;
						// Exit asks the owner to end the game and stops music.
						case 5:	game.exitgame();	stopMusic();	break;
						default:break;
					}
					// Any choice puts the cursor back on the first item.
					menuItem = 0;
				} else if (keyCode == -1) {
					// Up and down move the cursor with wrap-around over the six slots.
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
			case GAME_HELP:
				// The right soft key leaves help for the state in stateBefore when it is set,
				// otherwise for the main menu.
				if (keyCode == -7) {
					if (stateBefore == 0) {
						state = GAME_MENU;
						firstTitle = true;
					} else {
						state = stateBefore;
						stateBefore = 0;
					}
				}else if(keyCode == -1){
					// Paging stays between 0 and totalHelpPage-1.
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
			case GAME_ABOUT:
				if (keyCode == -7) {
					state = GAME_MENU;
					firstTitle = true;
				} 
				break;
			case GAME_RUN:
				// Keys are ignored until the stage map has loaded.
				if (firstStage) {
					return;
				}
				// The right soft key in play shows the interruption notice and stops music;
				// another right soft key resumes.
				if (keyCode == -7) {
					outsideNotify = true;
					stopMusic();
				}
				// The left soft key pauses, but not while dying or while a freed hostage is
				// leaving.
				if (keyCode == -6 && meOver == 0 && !dead) {
					state = GAME_PAUSE;
				}
				// Right: when already facing right, step at once and try to strike an adjacent
				// enemy (keyDo with true); otherwise only turn. Either way keyWay 2 and keyRight
				// mark the key as held, so run repeats steps with keyDo(2, false).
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
					if (keyWay == 0) {
						if (me[4] == 0) {
							me[4] = 2;
						} else if (me[4] == 2) {
							me[4] = 0;
						}
					}
				} else if (keyCode == KEY_STAR) {
					if (mapState == 1 || (stage >= 7 && stage <= 9)) {
						smallMap = !smallMap;
					}
				} else if (keyCode == KEY_NUM5 || keyCode == -5) {
					if (keyWay == 0) {
						if (me[4] == 0) {
							if (mapState == 0) {
								// k is +1 when facing right and -1 when facing left.
								int k = -1;
								if(me[3] == 0){
									k = 1;
								}
								//地图值113~127对应敌人编号0~14
								// Past column 0 or 20 there is no cell, so the strike meets nothing.
								if (me[1] + k >= 0 && me[1] + k <= 20 && map1_2[me[2]][me[1] + 1 * k] >= 113 && map1_2[me[2]][me[1] + 1 * k] <= 127) {
									if (enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] == 5 &&													//hostage
										enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] == 0)
									{
										// A hostage in pose 0 is freed: health rises by 30 capped
										// at 100 (75 becomes 100, 60 becomes 90), it turns to face
										// the player with icon 1, counts as freed, and enemyOver
										// starts the countdown that empties its slot.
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
										if (enemy[8][map1_2[me[2]][me[1] + 1 * k] - 113] / 16 > me[1]) {	//hostage的x坐标（像素）与我所在的逻辑坐标比较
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
										// An armed enemy (types 1 to 4, not dead) counts only when
										// standing exactly on a tile (x divisible by 16) and not
										// already falling (state 4).
										if (enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] > 0 && enemy[0][map1_2[me[2]][me[1] + 1 * k] - 113] < 5 &&
											enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] != 8											)
										{
											if(enemy[4][map1_2[me[2]][me[1] + 1 * k] - 113] != 4 && enemy[8][map1_2[me[2]][me[1] + k] - 113]%16 == 0)
											{
												// enemy[3] is 0 for left and 1 for right, while
												// me[3] is 0 for right, so enemy[3] differing from
												// 1-me[3] means the enemy faces the player: a
												// frontal strike (player pose 4) knocks it to state
												// 3 and takes 1 health. Otherwise its back is
												// turned, or it is in state 7, and the player takes
												// it down (pose 5): state 4 for types 1 to 3, health
												// 0 for type 4.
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
									// With nothing to hit the swing still plays.
									me[4] = 4;
								}
							}else if(mapState == 1 || mapState == 2){
								int k = -1;
								if(me[3] == 0){
									k = 1;
								}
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
										if (enemy[8][enemyNumber] / 16 > me[1]) {	//hostage的x坐标（像素）与我所在的逻辑坐标比较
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
			case GAME_PAUSE:
				// The right soft key resumes; select or the left soft key runs the highlighted
				// item.
				if (keyCode == -7) {
					state = GAME_RUN;
					menuItem = 0;
				} else if (keyCode == -6 || keyCode == -5) {
					switch (menuItem) {
						case 0:
							state = GAME_RUN;
							break;
						case 1:
							// Save writes the digit record and shows a one-frame confirmation.
							rmsWrite();
							save = true;
							break;
						case 2:
							// Switching music on here restarts the stage's track at once: track 1
							// for stage 0 and odd stages, track 0 for even ones.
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
							state = GAME_HELP;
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
								datainputstream.close();
							} catch (IOException ex3) {
								ex3.printStackTrace();
							}
							getPages(100, 100);
							state = GAME_HELP;
							// stateBefore makes the right soft key in help return to play.
							stateBefore = GAME_RUN;
							break;
						}
						case 4:
							// Going to the main menu stops music; new game or continue reloads a
							// stage from there.
							state = GAME_MENU;
							stopMusic();
							firstTitle = true;
							break;
						case 5:	game.exitgame();	stopMusic();	break;
						default:break;
					}
					menuItem = 0;
				} else if (keyCode == -2) {
					menuItem++;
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
	 * Tests whether two rectangles overlap, counting shared edges: (0,0,10,10) and (10,0,5,5)
	 * touch at x 10 and give true. They are apart only when one lies wholly beyond the other's
	 * right or bottom edge, or wholly before its left or top edge.
	 */
	private boolean TOUCH_RECT_RECT(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2) {
		if ((x1 > (x2 + w2) || y1 > (y2 + h2) || (x1 + w1) < x2 || (y1 + h1) < y2)) {
			return false;
		}
		return true;
	}

	/**
	 * One loading step: images /0.png to /28.png go into img by index, then the remaining steps
	 * idle; after 33 steps the logo images are dropped, a collection is requested and the title
	 * starts.
	 */
	private void tickLoad() {
		if (loadstep > 32) {
			loadstep = 0;
			imglg = null;
			System.gc();
			state = GAME_TITLE;
		} else {
			if (loadstep < imageNumber) {
				// A missing image is stored as null by creattempimg.
				img[loadstep] = creattempimg(loadstep);
			}
			loadstep++;
		}
	}

	/**
	 * Loading screen. For the first ten steps it shows a dark-to-blue gradient in the lower half,
	 * the loading strip with a light sweeping over it, and twinkling stars; later steps show only
	 * a caption. A progress bar of 2-pixel marks, 3 pixels apart, one per step, sits near the
	 * bottom.
	 */
	private void DrawLoad(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		if (loadstep < 10) {
			// Each y paints two lines, so the gradient spans 2*hh rows from the middle down; the
			// blue part reaches 255 from y 51.
			for (int y = 0; y < hh; y++) {
				g.setColor(y, y, Math.min(255, y * 5));
				g.drawLine(0, y * 2 + hh, w, y * 2 + hh);
				g.drawLine(0, y * 2 + hh + 1, w, y * 2 + hh + 1);
			}
			// The strip's top frame is drawn clipped to one frame height, the bright two-pixel
			// line pairs are drawn over it at step, and then the image is drawn again at th - imgH
			// so only its lower frame falls in the clip; the light shows only where that frame is
			// transparent.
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
			// With a 100-pixel strip anchor2 is 96, so step goes 0, 7, ..., 91, then 98 % 96 = 2.
			step = (step + 7) % anchor2;
			g.setColor(255, 255, 255);
			for (int i = 0; i < 16; i++) {
				DrawStar(g, sx[i], sy[i], 1);
			}
			// One random star per paint gets the larger cross shape, so the field twinkles.
			int r = GetRnd(16);
			DrawStar(g, sx[r], sy[r], 2);
		} else {
			D_CHARA(g, "载入中", w / 2, h - 50, 0xF209FF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(0xE4DC04);
		g.drawRoundRect((w - 101) / 2, h - bottom, 101, 6, 2, 2);
		// Mark colours move from orange (250,150,0) at n 0 towards green as n grows; the last of
		// 33 marks starts at pixel 98 and ends at 100 of the 101-pixel frame.
		for (int n = 0; n < loadstep; n++) {
			g.setColor(250 - n * 7, 150 + n * 3, n * 3);
			g.fillRect((w - 101) / 2 + 3 * n + 2, h - bottom + 2, 2, 3);
		}
	}

	/**
	 * Returns a value from 0 to M-1: shifting left then unsigned right clears the sign bit, so -5
	 * becomes 0x7FFFFFFB before the remainder. M must be positive.
	 */
	private int GetRnd(int M) {
		return ((ra.nextInt() << 1) >>> 1) % M;
	}
	
	/**
	 * Draws a star of size m: 1 is a single pixel, 2 a plus sign with 2-pixel arms inside a 3 by 3
	 * outline; other sizes draw nothing.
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

    /**
     * Draws the play screen for the current layer: sky, clouds, mountains and trees with parallax
     * from runW, the animated river, the base and overlay tiles of the visible columns with
     * enemies and the player drawn as their cells come up, and the rail band at the bottom. It
     * also advances runW, moves pushed crates in the map and runs crate explosions, so it must run
     * once per frame.
     */
    private void drawMap(Graphics _g) {

        int tmp = 0;
        // The map bobs down 1 pixel on two consecutive frames twice per runW cycle, at runW -100
        // and -92, then 140 and 148.
        if (runW == -100 || runW == -92 || runW == 140 || runW == 148)
            tmp = 1;
        else
            tmp = 0;

        _g.setClip(0, 0, w, h);
        _g.setColor(0x9effff);
        _g.fillRect(0, 0, w, h);

        _g.setColor(0xeeffff);
        // Parallax: clouds move at a quarter of runW, mountains at half and trees at the full
        // rate.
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
        // runW steps by 8 from -260, passes 420 after 86 frames and wraps, drawing new cloud
        // heights (0 to 14) and a new rock position.
        runW += 8;
        if (runW > 420) {
            runW = -260;
            cloud[0] = (byte) (GetRnd(15));
            cloud[1] = (byte) (GetRnd(15));
            rock = (short) (GetRnd(130));
        }

        // river2
        if (stage == 10) {
            // Shifted by (timer % 3) * 5, 0, 5 or 10 pixels, in step with the river rows below.
            drawSeriesImage(_g, 2, 160 - (timer % 3) * 5, 82 + stageHH, 13, 7, 54, 0);
            drawSeriesImage(_g, 2, 176 - (timer % 3) * 5, 82 + stageHH, 13, 7, 54, 0);

        }
        // river1
        drawSeriesImage(_g, 2, 0 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        // The river rows shift left by 0, 5 or 10 pixels with timer % 3.
        drawSeriesImage(_g, 2, 16 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        drawSeriesImage(_g, 2, 160 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);
        drawSeriesImage(_g, 2, 176 - (timer % 3) * 5, 98 + stageHH, 13, 7, 67, 0);

        for (int i = 0; i < 12; i++)
            drawSeriesImage(_g, 2, i * 16 - (timer % 3) * 5, 114 + stageHH, 13, 7, 80, 0);

        // Layer 0: columns offsetX-1 to offsetX+11 are drawn, one beyond each side of the 11 that
        // fit, so tiles sliding in with mapOffset leave no gap; columns outside the map are
        // skipped.
        if (mapState == 0) {
            for (int i = 0; i < 8; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map1_1[0].length) {
                        if (map1_1[i][j] > 0) {
                            // Tiles 66 and 79 blink with img[24] on the first two ticks of every
                            // four, as on the title.
                            if ((map1_1[i][j] == 66 || map1_1[i][j] == 79) && timer % 4 < 2)
                                drawSeriesImage(_g, 24, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 2, 1,
                                        map1_1[i][j] / 79, 0);
                            else
                                drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 13, 7,
                                        map1_1[i][j] - 1, 0);
                        } else if (map1_1[i][j] == 0) {
                            // Tile 0 is a black cell clipped to its own 16 by 16 square.
                            _g.setClip((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                            _g.setColor(0x000000);
                            _g.fillRect((j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH, 16, 16);
                        }
                        if (map1_1[i][j] == 79)
                            drawLight(_g, i, j);
                        // At the exit cell (column 20, row 5, tile 68) a right-pointing arrow
                        // blinks once all armed enemies are gone.
                        if (j == 20 && i == 5 && map1_1[i][j] == 68 && timer % 4 < 2 && enemyCount == 0) {

                            drawArrow(_g, (short) ((j - offsetX) * 16 + 5), (short) (i * 16 + 6), (byte) 2);
                        }
                    }
                }

            }
            // Overlay pass over the same columns: objects, enemies and the player, in row order.
            for (int i = 0; i < 8; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map1_2[0].length) {
                        // 99 and 100 are whole images img[4] and img[5]; 101 draws nothing here.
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
                            // A crate being pushed is drawn shifted by meXY along the facing
                            // direction. Once the offset reaches 10 pixels sideways, or 10 up or
                            // down, the crate moves to the neighbouring cell in the map and the
                            // push ends.
                            if (map1_2[i][j] == 108 && box) {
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
                                // Other objects use frame value-102 of the nine-frame sheet
                                // img[3].
                                drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset,
                                        i * 16 + tmp + stageHH + 2, 9, 1, map1_2[i][j] - 102, Graphics.VCENTER
                                                | Graphics.LEFT);

                                // A player dropping (pose 13) from the cell above a box 102 is
                                // drawn again so the box does not hide it.
                                if (map1_2[i][j] == 102 && me[2] == i - 1 && me[1] == j && me[4] == 13) {
                                    drawMe(_g);
                                }
                            }

                        }
                        else if (map1_2[i][j] >= 113 && map1_2[i][j] <= 127)
                            drawEnemy(_g, (byte) (map1_2[i][j] - 113));

                        // Outside stages 7 to 9, enemies whose markers sit in map2_2 are also
                        // drawn over layer 0 at the same cells: slots 0 to 9 as small figures from
                        // img[9] while armed and moving sideways, slots 10 to 14 in full.
                        if (stage >= 7 && stage <= 9) {
                        } else {
                            if (map2_2[i][j] >= 113 && map2_2[i][j] <= 122) {
                                if (enemy[0][map2_2[i][j] - 113] > 0 && enemy[0][map2_2[i][j] - 113] < 5 &&
                                        enemy[2][map2_2[i][j] - 113] == 1) {
                                    if (enemy[3][map2_2[i][j] - 113] == 0) {
                                        if (enemy[4][map2_2[i][j] - 113] == 1) {
                                            drawSeriesImage(_g, 9, enemy[8][map2_2[i][j] - 113] - offsetX * 16,
                                                    enemy[9][map2_2[i][j] - 113] + stageHH, 3, 1, foot, 0);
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
                        // The player is drawn when the pass reaches its cell, or the box cell it
                        // stands on, so contents of later cells overlap it.
                        if ((i == me[2] && j == me[1] && onBox[0] == 0 && onBox[1] == 0)
                                || (i == onBox[0] && j == onBox[1] && i != 0 && j != 0)) {

                            drawMe(_g);

                            // In stage 7, tiles 27 and 28 of the sheet are drawn again on row 5 at
                            // pixel columns 96 and 112, or 240 and 256, when the player is near
                            // them on floor 0, so they cover the player's sprite; enemy 6 is drawn
                            // after them.
                            if (stage >= 7 && stage <= 9) {
                                if (stage == 7) {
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
                        // On layer 2 base rows 2, 3 and 6 are left undrawn except at edge columns
                        // 0 and 20 (and 19 in stage 10), so the map3 rows drawn later fill those
                        // places.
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
                    // Row 7 of the overlay is left out on layer 2.
                    if ((mapState == 2 && i == 7))
                        break;
                    if (j >= 0 && j < map2_2[0].length) {
                        if (map2_2[i][j] > 101 && map2_2[i][j] < 113) {

                            // a closed door (105) is not drawn
                            if (map2_2[i][j] != 105 || door) {
                                // 111 and 112 reuse frames 1 and 2 of img[3], mirrored and raised
                                // 11 pixels.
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
                        // In this pass the player is drawn on layer 1, or on layer 2 only while in
                        // rows 0 and 1; lower rows on layer 2 get the player after the map3 rows.
                        if (((i == me[2] && j == me[1] && onBox[0] == 0 && onBox[1] == 0)
                                || (i == onBox[0] && j == onBox[1] && i != 0 && j != 0))
                                && (mapState == 1 || (mapState == 2 && me[2] < 2))) {

                            drawMe(_g);
                        }
                        // Object 106 has its frame 4 drawn again after the player so it covers the
                        // sprite.
                        if (map2_2[i][j] == 106)
                            drawSeriesImage(_g, 3, (j - offsetX) * 16 + mapOffset, i * 16 + tmp + stageHH + 3,
                                    9, 1, 4, Graphics.VCENTER | Graphics.LEFT);

                    }
                }
            }

        }
        // Layer 2 adds the five map3_1 rows 32 pixels lower. Tiles 70, 71, 75, 76, 83, 84, 88 and
        // 89 first get the map2_1 tile at the same array indices drawn beneath them.
        if (mapState == 2) {
            for (int i = 0; i < 5; i++) {
                for (int j = offsetX - 1; j < offsetX + 12; j++) {
                    if (j >= 0 && j < map3_1[0].length) {
                        if (map3_1[i][j] > 0) {
                            if ((map3_1[i][j] == 70) || (map3_1[i][j] == 71)
                                    || (map3_1[i][j] == 83) || (map3_1[i][j] == 84) ||
                                    (map3_1[i][j] == 75 || map3_1[i][j] == 76) || (map3_1[i][j] == 88)
                                    || (map3_1[i][j] == 89))
                                drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH,
                                        13, 7, (map2_1[i][j] - 1), 0);
                            drawSeriesImage(_g, 2, (j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH, 13,
                                    7, map3_1[i][j] - 1, 0);

                        } else if (map3_1[i][j] == 0) {
                            _g.setClip((j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH, 16, 16);
                            _g.setColor(0x000000);
                            _g.fillRect((j - offsetX) * 16 + mapOffset, i * 16 + 32 + tmp + stageHH, 16, 16);
                        }
                    }
                }
            }
            // In stages 3 and 4 a 101 in map3_2 draws img[6] over its cell.
            if (stage == 3 || stage == 4) {
                for (int i = 0; i < 5; i++) {
                    for (int j = offsetX - 1; j < offsetX + 12; j++) {
                        if (j >= 0 && j <= 20) {

                            if (map3_2[i][j] == 101) {
                                _g.setClip(0, 0, w, h);
                                _g.drawImage(img[6],
                                        (j - offsetX) * 16 + 2 + 2 + mapOffset, i * 16 + 32 + 6 + tmp + stageHH,
                                        Graphics.TOP | Graphics.LEFT);

                            }
                        }
                    }
                }
            }
            // In map3 state, the player is drawn last so it is on top of the map3 layer; rows 0..1
            // were drawn in the map2 pass.
            if (me[2] > 1)
                drawMe(_g);

        }

        // Bottom band: 27 white pixels with two rows of the rail image img[27] repeated every 32
        // pixels and scrolled by runW % 32, plus two rocks whose heights follow the cloud values.
        _g.setClip(0, 0, w, h);
        _g.setColor(0xffffff);
        _g.fillRect(0, h - 27, w, 27);

        for (int i = -1; i < 7; i++) {
            _g.drawImage(img[27], i * 32 - runW % 32, h - 27, Graphics.TOP
                    | Graphics.LEFT);
            _g.drawImage(img[27], i * 32 - runW % 32, h - 11, Graphics.TOP
                    | Graphics.LEFT);
        }
        _g.drawImage(img[26], rock - runW, h - 28 + cloud[1] * 2, Graphics.LEFT
                | Graphics.BOTTOM);
        _g.drawImage(img[26], rock - runW + 250, h - 28 + cloud[0] * 2, Graphics.LEFT
                | Graphics.BOTTOM);

    }

	/**
	 * Loads /n.png; any failure gives null instead of an exception.
	 */
	private final Image creattempimg(int n) {
		try {
			return Image.createImage("/" + n + ".png");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Outlined text: the string is drawn eight times in c1 at each one-pixel neighbour, then once
	 * in c2 on top.
	 */
	private void D_CHARA(Graphics g, String s, int x, int y, int c1, int c2,
			int a) {// 畫出帶陰影的字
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

	/**
	 * Draws frame num of sheet img[index], cut into col by row equal frames numbered row by row.
	 * The clip is set to one frame and the whole sheet is drawn shifted so only that frame shows:
	 * in sheet 2, 13 by 7, frame 54 is column 2, row 4 (54 % 13, 54 / 13). Anchor a 0 clips
	 * downward from (x,y); any other value centres the clip vertically on y and is passed to
	 * drawImage. Frames at or beyond col*row draw nothing.
	 */
	private void drawSeriesImage(Graphics g, int index, int x, int y, int col,
			int row, int num, int a) {
		if (num >= col * row) {// 如果要畫的圖片有錯則直接返回
			return;
		}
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

	/**
	 * Mirrored variant: num is split as num / row and num % row, which matches drawSeriesImage's
	 * numbering for single-row or single-column sheets, the only kind any call in this class
	 * passes. The sheet is drawn flipped, so frame column c lands at col-1-c: in sheet 21 (7 by 1)
	 * frame 5 is drawn at x - w*1. It returns without drawing only when num exceeds col*row.
	 */
	private void drawSeriesImageFlip(Graphics g, int index, int x, int y,
			int col, int row, int num) {
		int tempx, tempy;
		tempx = num / row;
		tempy = num % row;
		// Frame size; these locals hide the screen-size fields inside this method.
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
	 * Reads the stage's tile layers and enemy records from /map.bin and resets the player,
	 * counters and layer for a fresh start. The file begins with eleven 2-byte offsets, one per
	 * stage, then the map block holding every stage's layers, then the enemy block. Every stage
	 * outside 7 to 9 also gets extra enemies and a hostage at random columns.
	 */
	private void loadMapData() throws IOException {// 讀取地圖資料
		InputStream is = this.getClass().getResourceAsStream("/map.bin");
		DataInputStream dis = new DataInputStream(is);
		short num = 0;
		enemyCount = 0;
		if (stage >= 7 && stage <= 9) {
			map1_1 = new byte[8][21];
			map1_2 = new byte[8][21];
		} else {
			map1_1 = new byte[8][21];
			map1_2 = new byte[8][21];
			// Stages 0, 1 and 10 store 11 columns of layer 0; columns 11 to 20 stay -1, since 8 to
			// 10 are overwritten by the read.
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
		// Skip to this stage's header entry, read its offset, skip the rest of the 22-byte header
		// and then the offset itself, landing on the stage's first layer.
		dis.skip(stage * 2);
		num = dis.readShort();
		dis.skip((10 - stage) * 2);
		dis.skip(num);
		// num goes on counting from the offset, so after the layers it holds the position inside
		// the map block.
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
			// Stage 0 reads 2*8*11 + 2*8*21 + 5*21 = 617 bytes; stages 2 to 6 read 777, and 3 and
			// 4 add 105 more for map3_2.
			int upN = 21;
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
		// Clears types, floor levels and chase counters of every slot, and the flags of script
		// steps 0 to 9, before the records are read.
		for (int i = 0; i < enemyN; i++) {
			enemy[0][i] = 0;
			enemy[10][i] = 0;
			enemy[11][i] = 0;
		}
		for (int j = 0; j < 10; j++) {
			for (int i = 0; i < enemyN; i++) {
				enemyLogical[0][j][i] = 0;
			}
		}
		// Moves to the end of the 6954-byte map block, where the enemy block begins.
		int tempN = 6954 - num;
		dis.skip(tempN);

		// Enemy records follow the map block. enemyPosition gives this stage's byte offset inside
		// it. skip may stop short at the end of the stream's buffer; skipBytes goes on to the offset.
		dis.skipBytes(enemyPosition[stage]);

		// Each record: type, tile row and tile column (row and column scaled to pixels by 16),
		// then three bytes per script step, enemyNum[stage][i+1] steps. Stage 0 has two enemies
		// with 0 and 10 steps: 3 + 3 + 30 = 36 bytes, which is enemyPosition[1], so the table
		// holds running totals.
		for (int i = 0; i < enemyNum[stage][0]; i++) {
			enemy[0][i] = dis.readByte();
			enemy[9][i] = (short) (dis.readByte() * 16);
			enemy[8][i] = (short) (dis.readByte() * 16);
			int j = 0;
			for (j = 0; j < enemyNum[stage][i + 1]; j++) {
				enemyLogical[0][j][i] = dis.readByte();
				enemyLogical[1][j][i] = dis.readByte();
				enemyLogical[2][j][i] = dis.readByte();
			}
			attack[i] = 0;
			enemy[7][i] = 5;
			enemy[1][i] = 0;
			enemy[4][i] = 0;
			enemy[6][i] = 0;
			// A 0 flag after the last step ends the script, so enemyLogical wraps to step 0.
			enemyLogical[0][j][i] = 0;
			// Only types 1 to 4 count toward enemyCount; hostages (type 5) do not.
			if (enemy[0][i] > 0 && enemy[0][i] < 5) {
				enemyCount++;
			}
		}
		dis.close();
		me[1] = meStart[stage][0];
		// meStart gives (column, row); stage 0 starts at column 3, row 3.
		me[2] = meStart[stage][1];
		me[0] = 100;
		me[6] = 0;
		me[4] = 0;
		meXY[0] = 0;
		meXY[1] = 0;

		// Stage 4 starts in stance 2; stages 2 and 4 start on layer 1.
		if (stage == 4) {
			me[4] = 2;
		}

		mapState = 0;
		if (stage == 2 || stage == 4) {
			mapState = 1;
		}
		offsetX = 0;
		// timer 3 makes the first tick of the stage reach 4.
		timer = 3;
		killEnemy = 0;
		hostage = 0;
		smallMap = false;

		// Stages 7 to 9 give some enemies a floor level, which vision compares with the player's
		// me[6].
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

		// Extra enemies: slot 10 on row 1 and, from stage 4, slot 11 on row 0, at random columns 5
		// to 16; hostage slot 12 stands on row 1 four columns from slot 10. Their markers 123, 124
		// and 125 are 113 plus the slot.
		if (stage < 7 || stage == 10) {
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

			// The hostage goes left of slot 10 when that is beyond column 10: column 12 puts it at
			// 8, column 7 at 11.
			if (rnd > 10) {

				enemy[8][12] = (short) ((rnd - 4) * 16);
			} else {
				enemy[8][12] = (short) ((rnd + 4) * 16);
			}
			map2_2[1][enemy[8][12] / 16] = 125;

			// tempX is how many of slots 10 and 11 receive the patrol script: one before stage 4,
			// two from stage 4 on.
			int tempX = 2;
			if (stage < 4) {
				tempX = 1;
			}
			// Types per stage; stages 4 to 6 and 10 also arm slot 11, and each armed slot adds to
			// enemyCount.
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
			// Patrol script: three steps left, a pause (action 6), seven steps right, a pause,
			// four steps left, then the end flag at step 16. The moves net to zero (-3 + 7 - 4),
			// so the patrol returns to where it started.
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
		// Same track choice as run: track 1 for stage 0 and odd stages, track 0 for even ones.
		if (stage == 0) {
			startMusic(1);
		} else {
			if (stage % 2 == 0) {
				startMusic(0);
			} else {
				startMusic(1);
			}
		}
	}

	private void newGame() {// 開始遊戲
		changeState(STAGE_HELP);
	}

	/**
	 * Small red triangle 4 pixels wide: type 0 points up, 1 down, 2 right.
	 */
	private void drawSmallTriangle(Graphics g, int x, int y, int type) {// 用 directGraphics.fillTriangle 畫小三角形
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		int col = 0xffff0000;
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

	/**
	 * Same as the other drawSmallTriangle with a chosen ARGB colour; only types 0 and 1 draw.
	 */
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

	/**
	 * Saves one record of ASCII digits in fixed widths: stage (2), offsetX (2), mapState (1),
	 * health (3), column (2), row (1), facing (1), pose (2), floor (1), then per enemy slot an
	 * alive flag and a one-digit health, then row and column (2 digits each) of each crate in rows
	 * 4 to 6, or 0000 when none. Stage 3, offsetX 5, layer 1, health 80, column 7, row 5 and zeros
	 * give 030510800750000. rmsRead parses the same positions.
	 */
	private final void rmsWrite() {// 寫入存檔
		try {
			rStore = RecordStore.openRecordStore("shenfa_railway", true);
			StringBuffer sb = new StringBuffer();
			// Values below 10 get a leading 0; health gets one more below 100, so 5 is written
			// 005.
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
			// Fifteen slots give 30 characters, so the crate position starts at index 45.
			for (int i = 0; i < enemyN; i++) {
				if (enemy[0][i] == 0) {
					sb.append("0");
				} else {
					sb.append("1");
				}
				// enemy[7] takes one digit. A guard struck face to face can fall below 0, and the
				// "-" would shift every later field, so that is saved as 0.
				sb.append(enemy[7][i] < 0 ? 0 : enemy[7][i]);
			}
			boolean b = false;
			// Crates are looked for in rows 4 to 6 of the overlay the stage uses; every crate
			// found appends four digits.
			if (stage >= 7 && stage <= 9) {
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

			// The first save adds record 1 and later saves overwrite it; a store failure is
			// swallowed and the store is closed in finally.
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
	}//多少个人质
//-------------------------------------播放音乐
	private void startMusic( int num )
	{
				// Plays track num (0 or 1) from /music/num.mid when music is on, returning at once
				// if that track already plays. Otherwise it builds a new player for the slot,
				// closing the old one, stops whatever plays, starts the new one at volume 60 and
				// retries start every 50 ms until it reports STARTED, holding up the calling
				// thread meanwhile.
				if( sound_switch )//是否开启音乐
				{
								if(soundBeingPlayed==num&&music[num].getState()==Player.STARTED ) return;//若音乐正在播放
								try
								{
												try
												{
																InputStream inputS = getClass().getResourceAsStream((new StringBuffer("/music/").append(num)).append(".mid").toString());
																if (music[num] != null) music[num].close();//释放旧的播放器
																music[num] = Manager.createPlayer(inputS, "audio/midi");
																music[num].realize();
																inputS = null;
												} catch (Exception exception)
												{
																System.out.println( "load mid error " );
												}
												// Stopping here still refers to the old
												// soundBeingPlayed, so the previous track stops
												// before the new one starts.
												stopMusic();//停止当前音乐
												music[num].realize();
												music[num].prefetch();
												music[num].start();
												try {
																vc=(VolumeControl)((Controllable)music[num]).getControl("VolumeControl");
												} catch (Exception e) {
																e.printStackTrace();
												}
												if (vc != null) vc.setLevel(60);//音量60
												while (music[num].getState() != Player.STARTED ) { // started之前启动播放器
													music[num].start();
													try {synchronized (this) {wait(50);}} catch (Exception e) {}
												}
												soundBeingPlayed = (byte)num; // 正在播放的音乐编号
								}catch (Exception e) {System.out.println( (new StringBuffer("music ")).append(num).append(" error!")  );}
				}
	}
	//----------停止播放----------
	private void stopMusic() 
	{
					// Stops the player started last, if any, and marks nothing as playing; the
					// player stays allocated.
					try
					{
							if( soundBeingPlayed != -1 ) music[soundBeingPlayed].stop();
							soundBeingPlayed = -1;//未播放音乐
					}catch (MediaException exception){exception.printStackTrace();}
	}
	protected final void hideNotify()//画面被隐藏
	{
		 // Called when the canvas is hidden: marks the interruption, stops music and drops any
		 // held move.
		 outsideNotify = true;
		 stopMusic();
		 keyWay = 0;
	}
	protected final void showNotify()
	{
		 // Only before the title (logo and loading) is the interruption cleared on return; later
		 // the notice stays until the right soft key.
		 if( state < GAME_TITLE ) outsideNotify = false;
	}
	
	public int getPages(int w, int h)//计算帮助文本分页
	{
		// Splits help into pages for a w by h area, filling pageOffset and totalHelpPage. A line
		// holds w / fontWidth characters; a comma, full stop, exclamation mark, ellipsis or dash
		// right after it joins the line, and an '&' ends the line early, counted in it. Pages hold
		// h / (fontHeight + 2) lines. The return value is the character count divided by lines per
		// page.
		int totalCharCount = 0;
		int pageCount = 0;
		int charW = w / fontWidth;
		int charH = h / (fontHeight + 2);
		int charCount = 0;
		int nlCount = 0;
		char nextPunc = ' ';
		int passLen = 32;
		for (; totalCharCount < help.length();) 
		{
			boolean sl61 = false;
			int len = charW;
			if (totalCharCount + len + 1 < help.length()) //超出屏幕宽度
			{
				nextPunc = help.charAt(totalCharCount + len);
				if (nextPunc == ','|| nextPunc == '，'|| nextPunc == '。'|| nextPunc == '!'|| nextPunc == '！'|| nextPunc == '…'
								|| nextPunc == '-'|| nextPunc == '－') 
				{
					sl61 = true;
				}
			} 
			else  len = help.length() - totalCharCount;
			
			int offset = 0;
			for (int i = 1; offset + i <= len + (sl61 ? 1 : 0);i++) 
			{
				if( help.charAt(totalCharCount + i + offset - 1) == '&' ) 
				{
					len = offset + i;
					break;
				}
				
			}
			if (nlCount >= charH * pageCount)
			{
				pageOffset[pageCount] = (short)totalCharCount;
				pageCount++;
			}
			totalCharCount += len + (sl61 ? 1 : 0);
			nlCount++;
		}
		totalHelpPage = (byte)pageCount;
		return (totalCharCount / charH);
	}

		public  void drawText(Graphics mg, int xx, int yy, int w, int h,int which_page) 
		{
						// Draws help page which_page: black screen, frame and title, then lines
						// from pageOffset[which_page] with getPages' breaking rules. A character
						// below code 176 ends a run: the run up to and including it is drawn at
						// offset * charW and offset moves past it, so each character takes a
						// wide-character cell. Any exception while drawing ends the text early.
						int totalCharCount = pageOffset[which_page];
						int nlCount = 0;
						int charW = mg.getFont().charWidth('是');
						int charH = mg.getFont().getHeight();
						int charCount = 0;
						int count = 0;
						int passLen = 32;
						mg.setColor(0x000000);
						mg.fillRect(0, 0, this.w, this.h );
						mg.setColor(0xffffff);
						mg.setColor(0xffffff);
						mg.drawRect(28, 60, 120, 120);
					  mg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						mg.drawString(title,this.w/2, 30,Graphics.HCENTER | Graphics.TOP);
						try {
								for (; totalCharCount < help.length() && nlCount < h / (charH + 2 ); nlCount++) 
								{
												boolean sl61 = false;
												int len = w / charW;  //每行铅字数           
												if (totalCharCount + len + 1 < help.length()) //超出屏幕宽度
												{
													char what = help.charAt(totalCharCount + len);
													if (what == ',' || what == '，' || what == '。' || what == '!' || what == '！' || what == '…'
														|| what == '-' || what == '－')  sl61 = true;
												} 
												else   len = help.length() - totalCharCount;
												
												int offset = 0, tmpLen = 1;
												while (offset + tmpLen <= len + (sl61 ? 1 : 0)) 
												{
													 char tc = help.charAt(totalCharCount + tmpLen + offset - 1);
													 if( tc == '&' ) //换行符
													 {
													 		len = offset + tmpLen;
													 		break;
													 } else if( tc < 176 ) 
													 { //单字节字符单独绘制
													 		mg.drawSubstring(help, totalCharCount + offset,tmpLen, xx + offset * charW, yy + nlCount * (charH + 2),Graphics.TOP | Graphics.LEFT);
													 		offset += tmpLen;
													 		tmpLen = 1;
													 } else tmpLen++;
												}
												if( offset != 0 || tmpLen != 1 ) 
													if( offset != len + (sl61 ? 1 : 0) )
															mg.drawSubstring(help, totalCharCount + offset, tmpLen == 1 ? 2 : tmpLen-1, xx + offset * charW, yy + nlCount * (charH + 2), Graphics.TOP | Graphics.LEFT);
												totalCharCount += len + (sl61 ? 1 : 0);
								}
					  } catch (Exception e) {}
					  // Down triangle when a later page exists, up triangle when not on the first
					  // page.
					  if(which_page<totalHelpPage-1) drawSmallTriangle(mg,this.w-9,this.h-7,1, 0xFFFF0000);
					  if(which_page != 0) drawSmallTriangle(mg,this.w-9,16,0, 0xFFFF0000);
  	}
//---------------------------------------------读RMS记录
private void rmsRead()
{
		// Restores the saved record, or starts a new game with the cutscene when none can be read.
		// The stage is rebuilt by loadMapData and the saved position, pose and enemy states are
		// applied over it. Digits decode by subtracting 0x30, so bytes '0' and '7' give stage 7.
		boolean okRead = true;
		byte[] rec = new byte[19 + enemyN*2];
		try
		{
			 rStore = RecordStore.openRecordStore("shenfa_railway", false);
			 rec = rStore.getRecord(1);
			 rStore.closeRecordStore();
		}catch (Exception re) 
		{
				okRead = false;
		}finally
		{
				rStore = null;
				if( okRead )
				{
							stage = (byte)((rec[0]-0x30)*10 + rec[1]-0x30);
							try{loadMapData();} catch( IOException e ){}
							offsetX = (byte)((rec[2]-0x30)*10 + rec[3]-0x30);
							mapState = (byte)(rec[4]-0x30);
							// Three-digit health: '0', '8', '0' give 80.
							me[0] = (byte)((rec[5]-0x30)*100 + (rec[6]-0x30)*10 + rec[7]-0x30);//血量
							me[1] = (byte)((rec[8]-0x30)*10 + rec[9]-0x30);
							me[2] = (byte)(rec[10]-0x30);
							me[3] = (byte)(rec[11]-0x30);
							me[4] = (byte)((rec[12]-0x30)*10 + rec[13]-0x30);
							me[6] = (byte)(rec[14]-0x30);
							// A slot saved as gone is removed again: armed ones lower enemyCount
							// and count as kills, hostages count as freed, and its marker is
							// erased from rows 0 to 6 of the stage's overlay. Every slot then
							// takes its saved health digit.
							for(int i = 0; i < enemyN; i++)
							{
								if( rec[15+i*2]-0x30 == 0 || enemy[4][i] == 8 )
								{//取消敌人
									if( enemy[0][i] != 0 )
									{
										if( enemy[0][i] != 5 )
										{
											enemyCount--;
											killEnemy++;
										}
										else hostage++;
										if( stage >= 7 && stage <= 9 )
										{
											for(int ii = 0; ii < 7; ii++)
												for(int i2 = 0; i2 < 21; i2++)
														if( map1_2[ii][i2] == 113+i ) map1_2[ii][i2] = (byte)-1;//敌人消去
										}else for(int ii = 0; ii < 7; ii++)
												for(int i2 = 0; i2 < 21; i2++)
														if( map2_2[ii][i2] == 113+i ) map2_2[ii][i2] = (byte)-1;//敌人消去
									}
									enemy[0][i] = 0;
								}
								enemy[7][i] = (byte)(rec[15+i*2+1]-0x30);
							}
							{
								// The map is already loaded, so play resumes without another load.
								firstStage = false;
								state = GAME_RUN;
							}
							// Crate position at indices 45 to 48. When row and column are both
							// nonzero, the first crate found in rows 4 to 6 is taken out and
							// placed at the saved cell if that cell is empty, and the method
							// returns.
							byte _k = (byte)((rec[45]-0x30)*10 + rec[46]-0x30), _k2 = (byte)((rec[47]-0x30)*10 + rec[48]-0x30);
							if( _k != 0 && _k2 != 0 )
							{//把108号图块移到存档位置
								if( stage >= 7 && stage <= 9 )
								{
									for(int ii = 4; ii < 7; ii++)
									{
													for(int i2=0; i2 < 21; i2++)
													{
														if( map1_2[ii][i2] == 108 )
														{
															map1_2[ii][i2] = (byte)-1;
															if( map1_2[ _k ][_k2] == -1 ) map1_2[ _k ][ _k2] = 108;
															return;
														}
													}
									}
								}else{
												for(int ii = 4; ii < 7; ii++)
												{
																for(int i2 = 0; i2 < 21; i2++)
																	if( map2_2[ii][i2] == 108  )
																	{
																		map2_2[ii][i2] = (byte)-1;
																		if( map2_2[ _k ][_k2] == -1 ) map2_2[ _k ][_k2] = 108;
																		return;
																	}
												}
								}
							}
				}
				else
				{//无存档,开始新游戏
							// No readable save: start a new game exactly as the menu's first item
							// does.
							me[0] = 100;
							me[3] = 0;
							state = GAME_CG;
							try{loadCG();} catch( IOException e ){}
							timer = 3;
				}
		}
}

	/**
	 * Sparkle frame: frames 2 to 4 use color, others dim white to 0xc8c8c8; frames 0 and 6 draw
	 * one centre pixel, the rest a 5-pixel plus.
	 */
	private void drawStar(Graphics g, int frame, int x, int y, int color)
	{
		if( frame >= 2 && frame <= 4 ) g.setColor(color);
		else
		{
			if( color == 0xffffff ) color -= 0x373737;//白色变暗
			g.setColor(color);
		}
		if( frame != 0 && frame != 6 )
		{
			g.fillRect(x, y + 2, 5, 1);
			g.fillRect(x + 2, y, 1, 5);
		}
		else g.fillRect(x + 2, y + 2, 1, 1);
	}

	/**
	 * Draws the player for pose me[4] and frame me[5], mostly as an upper sprite from img[21] and
	 * a lower one from img[22] 16 pixels below, mirrored when facing left. The base is x =
	 * column*16 + 1 - 16*offsetX + mapOffset, y = row*16 - 10 + stageHH: column 6, offsetX 2, row
	 * 5 give (65, 120). meXY adds the offset within a step, and a muzzle flash follows while fire
	 * runs.
	 */
	private void drawMe( Graphics g )
	{
		// An animated pose whose frame is -1, as checkMe leaves it between steps, starts at frame
		// 0 here.
		if( me[5] == -1 && me[4] != 0 && me[4] != 2 && me[4] != 11 && me[4] != 12 && me[4] != 18 && me[4] != 19 )
		{
			me[5] ++;
		}

		switch( me[4] )
		{
			case 0: //待機
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
					drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
				}
				break;
			case 1: //通常歩行
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5, 0);
					drawSeriesImage( g,22, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]+1, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5 );
					drawSeriesImageFlip( g,22, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]+1 );
				}
				// The queued layer switch happens at frame 1 of the walk, before the step is
				// committed.
				if( me[5] == 1 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 2:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6, 0);
					drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8 );
				}
				break;
			case 3:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6, 0);
					drawSeriesImage( g,22, (me[1]*16)-1+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8+me[5]%2, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8+me[5]%2 );
				}
				if( me[5] == 1 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 4:
				if( me[3] == 0 )
				{
					// Strike: the sprite leans forward 2 pixels and drops 1 per frame as me[5]
					// grows, using upper frame 5-me[5] and lower frame 1+me[5].
					drawSeriesImage( g,21, (me[1]*16)+me[5]%2*2+1-16*offsetX + mapOffset+2*me[5], (me[2]*16)-8-2 + stageHH + 1*me[5], 7, 1, 5-me[5], 0);
					drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset+2*me[5], (me[2]*16)+8-2 + stageHH + 1*me[5], 1, 11, 1+me[5], 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)-me[5]%2*2+1-16*offsetX + mapOffset-2*me[5], (me[2]*16)-8-2 + stageHH + 1*me[5], 7, 1, 5-me[5] );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset-2*me[5], (me[2]*16)+8-2 + stageHH + 1*me[5], 1, 11, 1+me[5] );
				}
				break;
			case 5: //消える
				// Takedown: frames 0 and 1 show a sheet-23 frame; from frame 2 the sprite slides
				// back 6 pixels per frame, reaching the cell origin at frame 3.
				if( me[3] == 0 )
				{
					if( me[5] == 0 || me[5] == 1)
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset+3, (me[2]*16)-8-2-2 + stageHH, 4, 1, 3, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+(me[5]-1)%2*2+1-16*offsetX + mapOffset+3*2*(3-me[5]), (me[2]*16)-8-2 + stageHH, 7, 1, 3+me[5]-1, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset+3*2*(3-me[5]), (me[2]*16)+8-2 + stageHH, 1, 11, 3-me[5]+1, 0);
					}
				} else {
					if( me[5] == 0 || me[5] == 1)
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset-3, (me[2]*16)-8-2-2 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)-(me[5]-1)%2*2+1-16*offsetX + mapOffset-3*2*(3-me[5]), (me[2]*16)-8-2 + stageHH, 7, 1, 3+me[5]-1 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset-3*2*(3-me[5]), (me[2]*16)+8-2 + stageHH, 1, 11, 3-me[5]+1 );
					}
				}
				break;
			case 6:
				if( me[3] == 0 )
				{
					if( me[5] == 0)
					{
						drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1 + stageHH, 4, 1, 3, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX+8 + mapOffset, (me[2]*16)-8+meXY[1]-2-8 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+meXY[0]+1-16*offsetX+8 + mapOffset, (me[2]*16)+8+meXY[1]-2-8 + stageHH, 1, 11, me[5]*2+6, 0);
					}
				} else {
					if( me[5] == 0)
					{
						drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX-8 + mapOffset, (me[2]*16)-8+meXY[1]-2-8 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-meXY[0]+1-16*offsetX-8 + mapOffset, (me[2]*16)+8+meXY[1]-2-8 + stageHH, 1, 11, me[5]*2+6 );
					}
				}
				break;
			case 7: //ドリル構え
				if( me[3] == 0 )
				{
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(me[5]*4-4) + stageHH, 4, 1, me[5]*2-2, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, me[5]/3+5, 0);
						drawSeriesImage( g,22, (me[1]*16)-me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]/3*7+1, 0);
					}
				} else {
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(me[5]*4-4) + stageHH, 4, 1, me[5]*2-2 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, me[5]/3+5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]/3*7+1 );
					}
				}

				break;
			case 8: //はしごをかける
				if( me[3] == 0 )
				{
					if( me[5] == 1 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2, 0);
					} else if( me[5] == 3 )
					{
						drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-(me[5]/2*14) + stageHH, 7, 1, 5, 0);
						if( me[5] == 0 )
						{
							drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
						}
					}
				} else {
					if( me[5] == 1 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2 );
					} else if( me[5] == 3 )
					{
						drawSeriesImageFlip( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-(me[5]/2*14) + stageHH, 7, 1, 5 );
						if( me[5] == 0 )
						{
							drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
						}
					}
				}
				break;
			case 9: //ツルハシ構え
				if( me[3] == 0 )
				{
					drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[5], 0);
				} else {
					drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[5], 0);
				}
				break;
			case 10:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+meXY[1]-2-12 + stageHH, 4, 1, me[5], 0);
				} else {
					drawSeriesImage( g,23, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+meXY[1]-2-12 + stageHH, 4, 1, me[5], 0);
				}
				break;
			case 11: //飛び降りる
				// Poses 11 and 12 choose their frame by facing instead of mirroring.
				drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX-1 + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[3], 0);
				break;
			case 12: //爆発
				drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 4, 1, me[3], 0);
				break;
			case 13: //ワープ
				if( me[3] == 1 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-9 + mapOffset, (me[2]*16)-8-2+meXY[1]-2+5 + stageHH, 4, 1, 3, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)-meXY[0]+1-16*offsetX-me[5]*6 + mapOffset, (me[2]*16)-8+meXY[1]-2-me[5]*3 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1-meXY[0]+1-16*offsetX-me[5]*6 + mapOffset, (me[2]*16)+8+meXY[1]-2-me[5]*3 + stageHH, 1, 11, 10-me[5]*2, 0);
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+9 + mapOffset, (me[2]*16)-8-2+meXY[1]-2+5 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+meXY[0]+1-16*offsetX+me[5]*6 + mapOffset, (me[2]*16)-8+meXY[1]-2-me[5]*3 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+meXY[0]+1-16*offsetX+me[5]*6 + mapOffset, (me[2]*16)+8+meXY[1]-2-me[5]*3 + stageHH, 1, 11, 10-me[5]*2 );
					}
				}
				break;
			case 14: //剣構え
				if( me[3] == 0 )
				{
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(8-4*me[5]) + stageHH, 4, 1, 4-me[5]*2, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6-me[5]/3, 0);
						drawSeriesImage( g,22, (me[1]*16)-me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8-me[5]/3*7, 0);
					}
				} else {
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(8-4*me[5]) + stageHH, 4, 1, 4-me[5]*2 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6-me[5]/3 );
						drawSeriesImageFlip( g,22, (me[1]*16)+me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8-me[5]/3*7 );
					}
				}
				break;
			case 15:
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2, 0);
					} else if( me[5] == 0 )
					{
						drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-((1-me[5]/2)*14) + stageHH, 7, 1, 5, 0);
						if( me[5] == 3 )
						{
							drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
						}
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2 );
					} else if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-((1-me[5]/2)*14) + stageHH, 7, 1, 5 );
						if( me[5] == 3 )
						{
							drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
						}
					}
				}
				break;
			case 16: //構え
				if( me[3] == 0 )
				{
					if( me[5] == 1 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6, 0);
					} else if( me[5] == 2 || me[5] == 3 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(36-(me[5]*8)) + stageHH, 4, 1, 4-me[5], 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
					}
				} else {
					if( me[5] == 1 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6 );
					} else if( me[5] == 2 || me[5] == 3 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(36-(me[5]*8)) + stageHH, 4, 1, 4-me[5] );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
					}
				}
				// Pose 16 switches layers at frame 0, pose 17 at frame 2.
				if( me[5] == 0 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 17:
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6, 0);
					} else if( me[5] == 0 || me[5] == 1 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(12+(me[5]*8)) + stageHH, 4, 1, me[5]+1, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6 );
					} else if( me[5] == 1 || me[5] == 0 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(12+(me[5]*8)) + stageHH, 4, 1, me[5]+1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
					}
				}
				if( me[5] == 2 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 18: //復活
				// Pose 18, used from death on, is a single image rather than a sheet frame.
				g.setClip( 0,0, w,h);
				g.drawImage(img[12], (me[1]*16)-16*offsetX + mapOffset, (me[2]*16+1)-2 + stageHH, Graphics.TOP|Graphics.LEFT);
				break;
			case 19: //地上に移動する
				if( me[3] == 1 )
				{
					drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset+2, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH, 4, 1, 3, 0);
				} else {
					drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset-2, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH, 4, 1, 3 );
				}
				break;
			case 20:
				if( me[3] == 0 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH+2, 4, 1, 3, 0);
					} else if( me[5] == 1)
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8, 0);
					} else if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 2, 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH+2, 4, 1, 3 );
					} else if( me[5] == 1)
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8 );
					} else if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 2 );
					}
				}
				break;
			case 21: //梯子を上る
				if( me[3] == 0 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8, 0);
					} else {
						drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, 2-me[5], 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8 );
					} else {
						drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, 2-me[5], 0);
					}
				}
				break;
			case 22: //梯子にぶら下がる
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8, 0);
					} else {
						drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, me[5], 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8 );
					} else {
						drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, me[5], 0);
					}
				}
				break;
			default: break;
		}
		// Muzzle flash: frames 0 to 2 of img[25], one per draw, after which fire returns to 0.
		if( fire > 0 )
		{
			drawSeriesImage( g,25, (me[1]*16)+1-16*offsetX + mapOffset+1, (me[2]*16)-8-2+5 + stageHH, 3, 1, fire-1, 0);
			fire++;
			if( fire > 3 )
				fire = 0;
		}
	}

    // Advances the player's current movement state by one frame.
    private void checkMe() {
        // Pose 12 only belongs to layer 2: on layer 1 it reverts to 0, and on layer 2 standing
        // idle on row 6 becomes 12.
        if(mapState == 1 && me[4] == 12){
            me[4] = 0;
        } else if(mapState == 2 && me[4] == 0 &&
                me[2] == 6){
            me[4] = 12;
        }

        // Still poses: the frame counter parks at -1, and a released key ends the repeated move
        // and any crate push.
        if(me[4] == 0 || me[4] == 2 || me[4] == 11 ||
                me[4] == 12 || me[4] == 18 || me[4] == 19)
        {
            me[5] = -1;
            if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                    (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
            {
                keyWay = 0;
                box = false;
            }
        }
        else if(me[4] == 3 || me[4] == 7 || me[4] == 8 || me[4] == 14 || me[4] == 15 ||
                me[4] == 16 || me[4] == 17 || me[4] == 5){
            // Four-tick poses 3, 5, 7, 8, 14, 15, 16, 17. Frame 0 picks the pose after the step (3
            // returns to 2, 8 goes to 11, 16 to 12, the rest to 0) and the first offset: 3 moves 5
            // pixels, 7 rises and 14 drops 10 per frame. A sideways step in pose 3 shows 5, 10 and
            // 15 pixels on frames 0 to 2, and on the fourth tick the column changes and the offset
            // resets.
            if(me[5] == 0){
                stateInRun = 0;
                if(me[4] == 3)
                    stateInRun = 2;
                else if(me[4] == 8)
                    stateInRun = 11;
                else if(me[4] == 16)
                    stateInRun = 12;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 3){
                    if(keyWay == 3){
                        meXY[1] = -5;
                    } else if(keyWay == 4){
                        meXY[1] = 5;
                    } else{
                        meXY[0] = 5;
                        // checkMap scrolls the view by the same 5 pixels when the player is near a
                        // side of it.
                        checkMap((byte) 5);
                    }
                }
                else if(me[4] == 7)
                    meXY[1] = -10;
                else if(me[4] == 14)
                    meXY[1] = 10;
            }
            else if(me[5] == 1 || me[5] == 2){
                if(me[4] == 3){
                    if(keyWay == 3){
                        meXY[1] -= 5;
                    } else if(keyWay == 4){
                        meXY[1] += 5;
                    } else{
                        meXY[0] += 5;
                        checkMap((byte) 5);
                    }
                }
                else
                {
                    if(me[4] == 7)
                        meXY[1] -= 10;
                    else if(me[4] == 14)
                        meXY[1] += 10;
                }
            }
            me[5]++;
            // Pose 14 with top set lands after three frames, two rows down, in pose 12.
            if(me[4] == 14 && top && me[5] >= 3){
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                me[2] = (byte)(me[2] + 2);
                top = false;
                me[4] = 12;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
            // Step commit: a pixel scroll left in mapOffset becomes a whole column in offsetX,
            // door is set back to true, and the tile position moves.
            if(me[5] >= 4){
                if(!door)
                    door = true;
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 3){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0){
                            me[1]++;
                            // onBox[1] follows the column only while both onBox entries are
                            // nonzero.
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[1]++;
                        }
                        else{
                            me[1]--;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[1]--;
                        }
                    }
                }
                else if(me[4] == 7){
                    // Pose 7 climbs two rows and one floor level; pose 14 goes down by the same.
                    me[2] = (byte)(me[2] - 2);
                    me[6]++;
                }
                else if(me[4] == 14){
                    me[2] = (byte)(me[2] + 2);
                    me[6]--;
                }
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
        else if(me[4] == 1 || me[4] == 6 || me[4] == 13 ||
                me[4] == 20 || me[4] == 21 || me[4] == 22)
        {
            // Three-tick poses 1, 6, 13, 20, 21, 22. Walking (1) moves 5 then 10 pixels and
            // commits on the third tick. Pose 6 rises and 13 drops diagonally, 5 pixels each way
            // per frame, then commit one column ahead and one row up with floor +1, or down with
            // floor -1. Pose 21 lowers the floor by one at the end; 20 and 22 only play frames.
            if(me[5] == 0){
                stateInRun = 0;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 1){
                    if(keyWay == 3){
                        meXY[1] = -5;
                    } else if(keyWay == 4){
                        meXY[1] = 5;
                    } else{
                        meXY[0] = 5;
                        checkMap((byte) 5);
                    }
                }
                else if(me[4] == 6)
                    meXY[1] = -5;
                else if(me[4] == 13)
                    meXY[1] = 5;
            }
            else if(me[5] == 1){
                if(me[4] == 1){
                    if(keyWay == 3){
                        meXY[1] -= 5;
                    } else if(keyWay == 4){
                        meXY[1] += 5;
                    } else{
                        meXY[0] += 5;
                        checkMap((byte) 5);
                    }
                }
                if(me[4] == 6 || me[4] == 13){
                    meXY[0] += 5;
                    checkMap((byte) 5);
                    if(me[4] == 6)
                        meXY[1] -= 5;
                    else
                        meXY[1] += 5;
                }
            }
            me[5]++;
            if(me[5] >= 3){
                if(!door)
                    door = true;
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 1){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0){
                            me[1]++;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[1]++;
                        }
                        else{
                            me[1]--;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[1]--;
                        }
                    }
                }
                if(me[4] == 6){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                    me[2]--;
                    me[6]++;
                }
                if(me[4] == 13){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                    me[2]++;
                    me[6]--;
                }
                if(me[4] == 21)
                    me[6]--;
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
        else if(me[4] == 4 || me[4] == 9 || me[4] == 10){
            // Two-tick poses 4, 9, 10: 9 moves 8 pixels then a column and becomes 11; 10 moves 8
            // pixels toward keyWay and becomes 12; 4 returns to 0.
            if(me[5] == 0){
                stateInRun = 0;
                if(me[4] == 9 || me[4] == 10)
                    stateInRun = (byte)(me[4] + 2);
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 9){
                    meXY[0] = 8;
                    checkMap((byte) 8);
                }
                else if(me[4] == 10){
                    if(keyWay == 3){
                        meXY[1] = -8;
                    } else if(keyWay == 4){
                        meXY[1] = 8;
                    } else{
                        meXY[0] = 8;
                        checkMap((byte) 8);
                    }
                }
            }
            me[5]++;
            if(me[5] >= 2){
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 9){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                }
                else if(me[4] == 10){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0)
                            me[1]++;
                        else
                            me[1]--;
                    }
                }
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
    }
	
	private void checkEnemy(int i) {
		if (enemy[0][i] > 0 && enemy[0][i] <= 5) {
			if ((enemy[4][i] == 8 || enemy[0][i] == 5) && enemyOver[i] > 0) {
				enemyOver[i]++;
				if (enemyOver[i] == 6) {
					if (enemy[0][i] == 5)
						enemy[4][i] = 4;
				}
				if (enemyOver[i] > 6) {
					if (enemy[0][i] < 5) {
						enemyCount--;
						killEnemy++;
					}

					dead = false;
					enemyOver[i] = 0;
					enemy[0][i] = 0;
					// map cells holding 113 + i mark the tile occupied by enemy i
					if (stage >= 7 && stage <= 9) {
						// In stages 7 to 9 the markers are in rows 0 to 6 of map1_2.
						for (int j = 0; j < 7; j++) {
							for (int k = 0; k < 21; k++) {
								if (map1_2[j][k] == 113 + i) {
									map1_2[j][k] = -1;
								}
							}
						}
					} else {
						for (int j = 0; j < 7; j++) {
							for (int k = 0; k < 21; k++) {
								if (map2_2[j][k] == 113 + i) {
									map2_2[j][k] = -1;
								}
							}
						}
					}
				}
				if(enemy[0][i]!=5) return;
			}
			if (((enemy[7][i] <= 0) && (enemy[4][i] < 8))) {
				enemy[4][i] = 8;
				enemyOver[i] = (byte) 1;
				return;
			}
			
			

			// A step the attack code begins below counts its ticks from 0.
			int stateBefore = enemy[4][i];
			if (attack[i] > 0) {
				if (vision((byte) i)) {

					attack[i]++;

					if (attack[i] >= 5) {
						if(attack[i]==5) timer = (byte) 0;
						if (me[0] > 0) {
							if (enemy[0][i] == 1) {
								if (enemy[9][i] / 16 == me[2]) {
									if (enemy[8][i] / 16 > me[1]) {
										if (enemy[8][i] / 16 - 1 == me[1]) {
											if (enemy[8][i] % 16 == 0) {
												enemy[4][i] = 2;

											}
										} else {
											if (mapState == 0) {
												if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 0;
													enemy[2][i] = 1;
													enemy[11][i] -= 1;
												}
											} else if (mapState == 1 || mapState == 2) {
												if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 0;
													enemy[2][i] = 1;
													enemy[11][i] -= 1;
												}
											}
										}
									}
									if (enemy[8][i] / 16 < me[1]) {
										if (enemy[8][i] / 16 + 1 == me[1]) {

											if (enemy[8][i] % 16 == 0) {
												enemy[4][i] = 2;

											}
										} else {
											if (mapState == 0) {
												if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 1;
													enemy[2][i] = 1;
													enemy[11][i] += 1;
												}
											} else if (mapState == 1 || mapState == 2) {
												if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 1;
													enemy[2][i] = 1;
													enemy[11][i] += 1;
												}
											}
										}
									}
								}
							} else {
								enemy[4][i] = 2;
							}
						}
						attack[i] = 6;
						enemy[6][i] = 0;
					}
				}
				else {
					attack[i]++;
					// After losing sight for more than 10 ticks, the enemy walks back one column
					// at a time until row 11 is 0, and only then ends the attack. An enemy struck
					// from behind (state 4) falls first.
					if (attack[i] > 10 && enemy[4][i] != 4) {
						if(enemy[11][i]==0){
							attack[i] = 0;
							enemy[6][i] = 0;
							timer = (byte) 0;
						}else{
							if(attack[i]==6) timer = (byte) 0;
							if (enemy[11][i] > 0) {
								enemy[4][i] = 1;
								enemy[2][i] = 1;
								enemy[3][i] = 0;
								enemy[11][i] -= 1;

							}
							else if(enemy[11][i] < 0){
								enemy[4][i] = 1;
								enemy[2][i] = 1;
								enemy[3][i] = 1;
								enemy[11][i] += 1;
							}
						}

					}
					if (attack[i] > 0) {
						if ((enemy[4][i] == 0)) {
							enemy[4][i] = 6;
							enemy[6][i] = 2;
						}
					}
				}
			} else if (enemy[5][i] == 0) {
				if (vision((byte) i)) {
					if(enemy[0][i] != 4){
						attack[i] = 1;
						enemy[6][i] = 1;
						// Seeing the target alerts the other on-screen enemies of types 1 to 3.
						// These are the ones whose tile column lies strictly between offsetX and
						// offsetX + 11, that are not moving, not falling from a strike from behind
						// (state 4) and not yet attacking. They also turn around.
						for (int j = 0; j < enemyN; j++) {
							if(j != i && enemy[8][j]/16>offsetX&&enemy[8][j]/16<offsetX+11){
									if((enemy[4][j] != 1)&&enemy[4][j] != 4&&enemy[0][j]>0) {
										if (enemy[0][j]>0&&enemy[0][j]<4&&attack[j] == 0) {
											enemy[4][j] = 0;
											enemy[3][j]=(byte)(1-enemy[3][j]);
											attack[j] = 1;
										}
									}
							}
						}
					}else{
						enemy[6][i] = 1;
						
						if (stage == 2) {  
							enemyLogical[0][0][i] = 3;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

						enemyLogical[0][5][i] = 0;
						} else if (stage == 4) {  
							enemyLogical[0][0][i] = 2;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 6) {  
							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 3;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						}
						if (stage == 7) {
							enemyLogical[0][0][i] = 3;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[0][4][i] = 1;
							
							enemyLogical[0][4][i] = 0;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 8) {

							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 3;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 3;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 9) {

							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 3;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 3;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						}
					}
				}
			}
			if (enemy[4][i] == 1 && stateBefore != 1) enemy[5][i] = 0;
		}

		if (enemy[0][i] > 0 && enemy[0][i] < 4 && (enemy[4][i] < 8)) {

			if(state == GAME_RUN){
				int addX = 0;
				// When facing right, the marked tile is the one under the far edge, 15 pixels in.
				if(enemy[3][i]==1) addX = 15;
				if(mapState == 0&&stage >= 7 && stage <= 9){
					if (map1_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addX) / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addX) / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addX) / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addX) / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 - 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 - 1] = -1;
					}
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 + 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 + 1] = -1;
					}
					map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16] = (byte) (113 + i);
				}else{
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16] != (byte) (113 + i)) {
						if (enemy[9][i] / 16 > 0) {
							if (map2_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addX) / 16] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addX) / 16] = -1;
							}
						}
						if (map2_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addX) / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addX) / 16] = -1;
						}
						if (enemy[8][i] / 16 > 0) {
							if (map2_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 - 1] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 - 1] = -1;
							}
						}
						if ((enemy[8][i] + addX) / 16 < 20) {
							if (map2_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 + 1] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16 + 1] = -1;
							}
						}
						map2_2[enemy[9][i] / 16][(enemy[8][i] + addX) / 16] = (byte) (113 + i);
					}
				}
			}
			enemy[5][i]++;
			if (enemy[4][i] == 0 || enemy[4][i] == 3 || enemy[4][i] == 5 || enemy[4][i] == 7 || enemy[4][i] == 9) {
				enemy[5][i] = 0;
			}

			if (enemy[4][i] == 1) {
				if (enemy[5][i] == 1 || enemy[5][i] == 2) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[2][i] == 1) {
						if (enemy[3][i] == 0) {
							enemy[8][i] -= 5;
						} else if (enemy[3][i] == 1) {
							enemy[8][i] += 5;
						}
					}
				}
				if (enemy[5][i] > 2) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {

						enemy[9][i] += 6;
					} else if (enemy[2][i] == 1) {
						if (enemy[3][i] == 0) {
							enemy[8][i] -= 6;
						} else if (enemy[3][i] == 1) {
							enemy[8][i] += 6;
						}
					}
					enemy[5][i] = 0;
					enemy[4][i] = 9;

				}
			} else if (enemy[4][i] == 4) {
				if (enemy[5][i] > 3) {
					enemy[5][i] = 0;
					enemy[4][i] = 0;
					enemy[7][i] = 0;
				}
			} else if (enemy[4][i] == 6) {
				if (enemy[5][i] > 1) {
					enemy[5][i] = 0;
					enemy[4][i] = 0;
				}
			} else if (enemy[4][i] == 2) {
				if (enemy[0][i] == 1) {
					if (enemy[5][i] > 1) {
						if((me[2] == enemy[9][i] / 16&&(((enemy[3][i] == 0)&&(me[1] == enemy[8][i] / 16 - 1)) || ((enemy[3][i] == 1) && (me[1] == enemy[8][i] / 16 + 1))))&&(!power)){
							me[0] -= 10;
						}
						enemy[5][i] = 0;
						enemy[4][i] = 0;

					}
				} else if (enemy[0][i] == 2) {
					if (enemy[5][i] > 2) {
						if(fire==0) fire = 1;
						if(!power) me[0] -= 30;
						enemy[5][i] = 0;
						enemy[4][i] = 0;

					}
				} else if (enemy[0][i] == 3) {
					if (enemy[5][i] > 0) {
						if(fire==0) fire = 2;
						if(!power) me[0] -= 20;
						enemy[5][i] = 0;
						enemy[4][i] = 0;
						
					}
				}
			}

		} else if (enemy[0][i] == 5) {
				
			if (enemy[4][i] == 2 || enemy[4][i] == 4) {
				if (enemy[5][i] == 0 || enemy[5][i] == 1) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 5;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 5;
					}
				}
				if ((enemy[5][i] == 2)||(enemy[4][i] == 4)) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 6;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 6;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 6;
					}
				}
			}
			enemy[5][i]++;
			if (enemy[4][i] == 0 && enemy[5][i] >1){
				enemy[5][i] = 0;
			}
			if(enemy[4][i] == 1 || enemy[4][i]==3) {
				enemy[5][i] = 0;
			}
			if ((enemy[4][i] == 2 || enemy[4][i] == 4)&&enemy[5][i] > 2 ) {
				enemy[5][i] = 0;

				if (enemy[4][i] == 2)
					enemy[4][i] = 3;
				else if (enemy[4][i] == 4)
					enemy[4][i] = 1;

			}
		}else if(enemy[0][i] == 4){
			if(enemy[4][i]==2){
				if(mapState == 0&&stage >= 7 && stage <= 9){
					
					if (map1_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] = -1;
					}
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] = -1;
					}
					map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
				}else{
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16] != (byte) (113 + i)) {
						
						if (map2_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] = -1;
						}
						if (map2_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] = -1;
						}
						if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] = -1;
						}
						if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] = -1;
						}
						map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					}
				}
			}
			if(enemy[4][i] == 1){
				if (enemy[5][i] == 0 || enemy[5][i] == 1) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 5;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 5;
					}
				}
				if ((enemy[5][i] == 2)) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 6;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 6;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 6;
					}
				}
			}
			enemy[5][i]++;
			if (enemy[4][i] == 0 || enemy[4][i] == 2){
				enemy[5][i] = 0;
				
			}
			if(enemy[4][i]==1 && enemy[5][i] > 2 ){
				enemy[5][i] = 0;
				enemy[4][i] = 2;
			}
		}
	}

	private byte cellType(byte whatMap,byte x,byte y,byte oldX,byte oldY)
	{
		//門基
		if(y==5 && x==20){if(enemyCount==0){return 1;}else{return 0;}}
		if(whatMap==0)
		{
			if(map1_2[y+1][x]==99){return 0;}
		}
		if(stage >= 7 && stage <= 9)
		{
			if(oldX!=0 || oldY!=0)
			{
				if((map1_1[y][x] == 2 || map1_1[y][x] == 3 || map1_1[y][x] == 15 || map1_1[y][x] == 16 || map1_1[y][x] == 28 || map1_1[y][x] == 29 || map1_1[y][x] == 43 || map1_1[y][x] == 44)
					&&
					((map1_1[oldY][oldX] >= 6 && map1_1[oldY][oldX] <= 10) || (map1_1[oldY][oldX] >= 19 && map1_1[oldY][oldX] <= 23) || (map1_1[oldY][oldX] >= 32 && map1_1[oldY][oldX] <= 36))
					){return 0;}
				if((map1_1[oldY][oldX] == 2 || map1_1[oldY][oldX] == 3 || map1_1[oldY][oldX] == 15 || map1_1[oldY][oldX] == 16 || map1_1[oldY][oldX] == 28 || map1_1[oldY][oldX] == 29 || map1_1[oldY][oldX] == 43 || map1_1[oldY][oldX] == 44)
					&&
					((map1_1[y][x] >= 6 && map1_1[y][x] <= 10) || (map1_1[y][x] >= 19 && map1_1[y][x] <= 23) || (map1_1[y][x] >= 32 && map1_1[y][x] <= 36))
					){return 0;}
			}
		}

		if(whatMap==0)//1.1
		{
			if(map1_1[y][x]<2 || map1_1[y][x]>44 || map1_1[y][x]==5 || map1_1[y][x]==11 || map1_1[y][x]==12 || map1_1[y][x]==14 || map1_1[y][x]==18 || map1_1[y][x]==24 || map1_1[y][x]==25 || map1_1[y][x]==27 || map1_1[y][x]==31 || (map1_1[y][x]>=37 && map1_1[y][x]<=42))
			{
				if(map1_1[y][x]==1 || map1_1[y][x]==5 || map1_1[y][x]==14 || map1_1[y][x]==18 || map1_1[y][x]==27 || map1_1[y][x]==31 || map1_1[y][x]==39 || map1_1[y][x]==41 || map1_1[y][x]==42 || map1_1[y][x]==40 || map1_1[y][x]==45 || map1_1[y][x]==46)
				{
					if(map1_2[y][x]!=-1 && (map1_2[y][x]<=112 || enemy[4][map1_2[y][x]-113]!=8 )){return -1;}else{return 2;}
				}
				else if(map1_1[y][x]==47 || map1_1[y][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else{if(map1_2[y][x]==-1 || (map1_2[y][x]>112 && enemy[4][map1_2[y][x]-113]==8)){return 1;}else if(map1_2[y][x]!=108){return -1;}else{byte chgx,chgy;chgx=0;chgy=0;if(keyWay==1){chgx=-1;}else if(keyWay==2){chgx=1;}else if(keyWay==3){chgy=-1;}else if(keyWay==4){chgy=1;}if(map1_1[y+chgy][x+chgx]>=2 && map1_1[y+chgy][x+chgx]<=44 && map1_1[y+chgy][x+chgx]!=5 && map1_1[y+chgy][x+chgx]!=11 && map1_1[y+chgy][x+chgx]!=12 && map1_1[y+chgy][x+chgx]!=14 && map1_1[y+chgy][x+chgx]!=18 && map1_1[y+chgy][x+chgx]!=24 && map1_1[y+chgy][x+chgx]!=25 && map1_1[y+chgy][x+chgx]!=27 && map1_1[y+chgy][x+chgx]!=31 && !(map1_1[y+chgy][x+chgx]>=37 && map1_1[y+chgy][x+chgx]<=42) && (map1_2[y+chgy][x+chgx]==-1 || (map1_2[y+chgy][x+chgx]>112 && enemy[4][map1_2[y+chgy][x+chgx]-113]==8))  ){box=true;return 1;}}}
		}
		else if(whatMap==1 || (whatMap==2 && y<2))//map2_2
		{
			if((map2_1[y][x]<2 || map2_1[y][x]>44 || map2_1[y][x]==5 || map2_1[y][x]==11 || map2_1[y][x]==12 || map2_1[y][x]==14 || map2_1[y][x]==18 || map2_1[y][x]==24 || map2_1[y][x]==25 || map2_1[y][x]==27 || map2_1[y][x]==31 || (map2_1[y][x]>=37 && map2_1[y][x]<=42)) && map2_1[y][x]!=68)
			{
				if(map2_1[y][x]==1 || map2_1[y][x]==5 || map2_1[y][x]==14 || map2_1[y][x]==18 || map2_1[y][x]==27 || map2_1[y][x]==31 || map2_1[y][x]==39 || map2_1[y][x]==41 || map2_1[y][x]==42 || map2_1[y][x]==40 || map2_1[y][x]==45 || map2_1[y][x]==46)
				{
					return 2;
				}
				else if(map2_1[y][x]==47 || map2_1[y][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				if(map2_2[y][x]==-1 || map2_2[y][x]==106 || map2_2[y][x]==107 || (map2_2[y][x]>112 && enemy[4][map2_2[y][x]-113]==8) )
				{
					return 1;
				}
				else if(map2_2[y][x]==108) {
					byte chgx, chgy;
					chgx = 0;
					chgy = 0;
					if (keyWay == 1) {
						chgx = -1;
					} else if (keyWay == 2) {
						chgx = 1;
					} else if (keyWay == 3) {
						chgy = -1;
					} else if (keyWay == 4) {
						chgy = 1;
					}
					if (map2_1[y + chgy][x + chgx] >= 2 && map2_1[y + chgy][x + chgx] <= 44 && map2_1[y + chgy][x + chgx] != 5 && map2_1[y + chgy][x + chgx] != 11 && map2_1[y + chgy][x + chgx] != 12 && map2_1[y + chgy][x + chgx] != 14 && map2_1[y + chgy][x + chgx] != 18 && map2_1[y + chgy][x + chgx] != 24 && map2_1[y + chgy][x + chgx] != 25 && map2_1[y + chgy][x + chgx] != 27 && map2_1[y + chgy][x + chgx] != 31 && !(map2_1[y + chgy][x + chgx] >= 37 && map2_1[y + chgy][x + chgx] <= 42) && (map2_2[y + chgy][x + chgx] == -1 || (map2_2[y + chgy][x + chgx] > 112 && enemy[4][map2_2[y + chgy][x + chgx] - 113] == 8))) {
						box = true;
						return 1;
					}
				}
			}
		}
		else if(whatMap==2 && y>=2)//map3_2
		{
			// map3 rows start two rows down; rows past the fifth are shifted up by one more
			byte row=(byte)(y-2);
			if(row>4){row--;}
			if(map3_1[row][x]<2 || map3_1[row][x]>44 || map3_1[row][x]==5 || map3_1[row][x]==11 || map3_1[row][x]==12 || map3_1[row][x]==14 || map3_1[row][x]==18 || map3_1[row][x]==24 || map3_1[row][x]==25 || map3_1[row][x]==27 || map3_1[row][x]==31 || (map3_1[row][x]>=37 && map3_1[row][x]<=42))
			{
				if(map3_1[row][x]==1 || map3_1[row][x]==5 || map3_1[row][x]==14 || map3_1[row][x]==18 || map3_1[row][x]==27 || map3_1[row][x]==31 || map3_1[row][x]==39 || map3_1[row][x]==41 || map3_1[row][x]==42 || map3_1[row][x]==40 || map3_1[row][x]==45 || map3_1[row][x]==46)
				{
					return 2;
				}
				else if(map3_1[row][x]==47 || map3_1[row][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				if((stage==3 || stage==4))
				{
					if(map3_2[row][x]==-1)
					{
						return 1;
					}
				}
				else{return 1;}
			}
		}
		return 0;
	}

	private void drawLight(Graphics g,int y,int x)
	{
		if(timer%15==0)
		{
			g.setClip(0,0,w,h);
			g.setColor(0xffff00);g.fillRect((x-offsetX)*(16)-3+8,y*(16)+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-5+8,y*(16)-1+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-8+8,y*(16)+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-11+8,y*(16)-1+14+stageHH,1,1);
		}
		else if(timer%15==1)
		{
			g.setClip(0,0,w,h);
			g.setColor(0xffff00);g.fillRect((x-offsetX)*(16)-8+8,y*(16)-2+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-11+8,y*(16)-4+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-14+8,y*(16)-3+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-15+8,y*(16)-6+14+stageHH,1,1);
		}
		else if(timer%15==2)
		{
			g.setClip(0,0,w,h);
			g.setColor(0xffff00);g.fillRect((x-offsetX)*(16)-13+8,y*(16)-4+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-15+8,y*(16)-6+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-20+8,y*(16)-5+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-16+8,y*(16)-8+14+stageHH,1,1);
		}
	}
    
    /*-------------------------------Дорисовка врагов-------------------------------*/
    
    private void drawEnemy(Graphics g,byte i){
        short x = (short) (enemy[8][i] - 16*offsetX + mapOffset);
        short y = (short) (enemy[9][i] + stageHH);
        if (enemy[0][i]!=0){
            if (enemy[0][i]<4){
                switch(enemy[4][i]){
                    case 0:
                    case 5:   
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+6+1,y+4,2,1,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                if (enemy[4][i]==0) g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT);
                                else  g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                                if (attack[i]==6){
                                    drawSeriesImage(g,28,x-16,y-3,2,1,0+timer%2,0);
                                }
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+2,y+4,2,1,1);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                if (enemy[4][i]==0) dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL); 
                                else  dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h);       
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                                if (attack[i]==6){
                                    drawSeriesImageFlip(g,28,x+24,y-3,2,1,0+timer%2);
                                }                                         
                            } 
                        }
                        
                        break;
                    case 1:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 2:
                        if (enemy[0][i]==2 && enemy[5][i]==2){
                            if (enemy[3][i]==0){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[13], x-8, y-8, Graphics.TOP | Graphics.LEFT); 
                                drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                                drawSeriesImage(g,28,x-15,y-6,2,1,1,0);
                            } else {
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[13], x+2, y-8,0,DirectGraphics.FLIP_HORIZONTAL);
                                drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                                drawSeriesImageFlip(g,28,x+23,y-6,2,1,1);
                            }
                        } else if (enemy[0][i]==3){
                            if (enemy[3][i]==0){
                                drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                                drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                                drawSeriesImage(g,22,x+1,y+6,1,11,6,0);
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            } else {
                                drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                                drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                                drawSeriesImageFlip(g,22,x+1,y+6,1,11,6);
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }else {
                            if (enemy[3][i]==0){
                                drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                                drawSeriesImage(g,22,x+1,y+1,1,11,enemy[5][i]*4,0);
                                if (enemy[0][i]==1){
                                    drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                                    drawSeriesImage(g,16,x+3-enemy[5][i]*6,y+2-enemy[5][i]-1,2,1,0,0);
                                } else if (enemy[0][i]==2){
                                    drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                                    g.setClip(0, 0, w, h); 
                                    if (enemy[5][i]==0) g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                                    else  g.drawImage(img[18], x-1-3, y, Graphics.TOP | Graphics.LEFT); 
                                }
                            } else {
                                drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                                drawSeriesImageFlip(g,22,x+1,y+1,1,11,enemy[5][i]*4);
                                if (enemy[0][i]==1){
                                    drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]);
                                    drawSeriesImageFlip(g,16,x+6+enemy[5][i]*6,y+2-enemy[5][i]-1,2,1,0);
                                } else if (enemy[0][i]==2){
                                    drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                                    g.setClip(0, 0, w, h); 
                                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                    if (enemy[5][i]==0) dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL); 
                                    else  dg.drawImage(img[18], x+3+3, y,0,DirectGraphics.FLIP_HORIZONTAL);
                                }
                            }
                            
                        }
                        
                        
                        break;
                    case 3:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,0,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,7,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,0);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,7); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 4:
                        if (enemy[3][i]==0){   
                            if(enemy[5][i]==0)drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            else if(enemy[5][i]==3)drawSeriesImage(g,21,x+1,y-15,7,1,3,0);
                            else drawSeriesImage(g,21,x+1,y-15,7,1,0,0);
                            
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            
                            if(enemy[5][i]==0) drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            else if(enemy[5][i]==2) drawSeriesImage(g,22,x+1,y+6,1,11,6,0);
                            else drawSeriesImage(g,22,x+1,y+6,1,11,7,0);
                            
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            if (enemy[5][i]==0)drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            else if (enemy[5][i]==3)drawSeriesImageFlip(g,21,x+1,y-15,7,1,3);
                            else drawSeriesImageFlip(g,21,x+1,y-15,7,1,0);
                            
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            
                            if (enemy[5][i]==0)drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                            else if (enemy[5][i]==2)drawSeriesImageFlip(g,22,x+1,y+6,1,11,6);
                            else drawSeriesImageFlip(g,22,x+1,y+6,1,11,7);
                             
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 6:
                        if (enemy[3][i]==0){   
                            drawSeriesImage(g,21,x+1,y-15,7,1,1+enemy[5][i],0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {   
                             drawSeriesImageFlip(g,21,x+1,y-15,7,1,1+enemy[5][i]);
                             drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                             drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                             
                             if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                             else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                         }
                        break;
                    case 7:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,2,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            
                            g.setClip(0, 0, w, h); 
                            g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                        } else {
                             drawSeriesImageFlip(g,21,x+1,y-15,7,1,2);
                             drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                             drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                             
                             g.setClip(0, 0, w, h); 
                             DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                             dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                        }
                        break;
                    case 8:
                        if (enemy[3][i]==0){
                            g.setClip(0, 0, w, h); 
                            g.drawImage(img[14], x+1, y+2, Graphics.TOP | Graphics.LEFT); 
                        } else {
                            g.setClip(0, 0, w, h); 
                            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                            dg.drawImage(img[14], x+3, y+2,0,DirectGraphics.FLIP_HORIZONTAL);
                        }
                        
                        break;
                    case 9:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                                if (attack[i]==6){
                                    drawSeriesImage(g,28,x-16,y-3,2,1,0+timer%2,0);
                                }
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);  
                                if (attack[i]==6){
                                    drawSeriesImageFlip(g,28,x+24,y-3,2,1,0+timer%2);
                                }
                            }
                        }
                        break;
                }
            } else if (enemy[0][i]==4){
                if (enemy[4][i]==0){
                    g.setClip(0, 0, w, h); 
                    g.drawImage(img[11], x+3, y-5, Graphics.TOP | Graphics.LEFT);
                } else if (enemy[4][i]==1 || enemy[4][i]==2){
                    if (enemy[3][i]==0){            
                        drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                        drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                        drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                    } else {
                        drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                        drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                        drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]);
                    }
                } else if (enemy[4][i]==8){
                    if (enemy[3][i]==0){
                        g.setClip(0, 0, w, h); 
                        g.drawImage(img[14], x+1, y+1, Graphics.TOP | Graphics.LEFT); 
                    } else {
                        g.setClip(0, 0, w, h); 
                        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                        dg.drawImage(img[14], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
            } else if (enemy[0][i]==5){
                if (enemy[4][i]==0 || enemy[4][i]==2 || enemy[4][i]==3 ){
                    if (enemy[4][i]==0){
                    if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,1+enemy[5][i],0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,4,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1+enemy[5][i]);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,4);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                     }
                    }else if (enemy[4][i]==3){
                    if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,1,0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,4,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,4);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                     }
                    } else{
                        if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,1,0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,3+enemy[5][i]%2,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                        }else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,3+enemy[5][i]%2);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                        }
                    }
                } else if (enemy[4][i]==1 || enemy[4][i]==4){
                    if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,2,0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,3+enemy[5][i]%2,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,2);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,3+enemy[5][i]%2);
                    }
                }
            }
            if (enemy[6][i]>0){
                  if (enemy[6][i]==4){
                      drawSeriesImage(g,7,x+3+enemy[3][i],y-18,5,1,enemy[6][i]-(timer/2)%2,0);
                  }else if (enemy[6][i]==3){
                      g.setClip(0, 0, w, h); 
                      g.setColor(0xFFFF33);
                          if ((timer/2)%3 ==0 ){ 
                             g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);   
                          }else if ((timer/2)%3 ==1 ){ 
                              g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);
                              g.fillRect(x+3+enemy[3][i]+4,y-18+5, 2, 2);  
                          }else if ((timer/2)%3 ==2 ){ 
                              g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);
                              g.fillRect(x+3+enemy[3][i]+4,y-18+5, 2, 2); 
                              g.fillRect(x+3+enemy[3][i]+8,y-18+5, 2, 2);  
                          }

                  } else drawSeriesImage(g,7,x+3+enemy[3][i],y-18,5,1,enemy[6][i]-1,0);
            } 
            
            if (enemy[0][i]>0 && enemy[0][i]<4 && enemy[4][i]==5)drawMe(g);
            
        }
    }

	private void checkMap(byte add) {
		if (me[1] - offsetX > 4 && me[3] == 0) { // 角色在中最右面 且向右跑
			if (mapState == 0) {
				if (offsetX < map1_1[0].length - 11) { // 1樓還沒跑到最後一張圖
					mapOffset -= add;
				}
			} else if (offsetX < 10 && stage != 10) {
				mapOffset -= add;
			} else if (offsetX < 11 && stage == 10) {
				mapOffset -= add;
			}
		} else if (me[1] - offsetX < 6 && me[3] == 1 && mapChange == 0 && offsetX > 0) {
			mapOffset += add;
		}
	}

	private void enemyLogical(int i) {
		if (enemy[0][i] > 0 && enemy[0][i] <= 5 && attack[i] == 0 && enemy[4][i] != 4 && enemy[4][i] != 8) {
			if (enemyLogical[0][enemy[1][i]][i] != 0) {
				for (int j = 0; j < 3; j++) {
					enemy[2 + j][i] = enemyLogical[j][enemy[1][i]][i];
				}
			}
			if (stage == 1 && i == 2 && enemy[0][3] != 0 && enemy[4][3] == 5) {
				enemy[3][2] = 1;
				enemy[4][2] = 5;
			}
			if (stage == 2 && i == 1 && enemy[0][3] != 0 && enemy[4][3] == 5) {
				enemy[3][1] = 0;
				enemy[4][1] = 5;
			}
			if (stage == 3 && i == 0 && enemy[0][1] != 0 && enemy[4][1] == 5) {
				enemy[3][0] = 1;
				enemy[4][0] = 5;
			}
			if (stage == 4 && i == 1 && enemy[0][2] != 0 && enemy[4][2] == 5) {
				enemy[3][1] = 0;
				enemy[4][1] = 5;
			}
			if (stage == 4 && i == 4 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 5 && i == 4 && enemy[0][5] != 0 && enemy[4][5] == 5 && enemy[3][5] == 0) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 5 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5 && enemy[3][5] == 1) {
				enemy[3][6] = 0;
				enemy[4][6] = 5;
			}
			if (stage == 6 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5) {
				enemy[4][6] = 5;
			}
			if (stage == 7 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5) {
				enemy[3][6] = 0;
				enemy[4][6] = 5;
			}
			if (stage == 8 && i == 4 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 9 && i == 5 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][5] = 1;
				enemy[4][5] = 5;
			}
			if (state != GAME_CG && enemy[0][i] != 5) {
				enemy[6][i] = 0;
			}
			if (enemy[4][i] == 5) {
				enemy[6][i] = 3;
			} else if (enemy[4][i] == 7) {
				enemy[6][i] = 4;
			}
			enemy[1][i]++;
			if (enemy[0][i] == 4 && (enemy[1][i] == 5 || (stage == 7 && enemy[1][i] == 4))) { // 死亡後
				enemy[0][i] = 0;
				enemyCount--;
				if (mapState == 0 && map1_2[enemy[9][i] / 16][enemy[8][i] / 16] == 113 + i) {
					map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = -1;
				}
				if (mapState == 1 && map2_2[enemy[9][i] / 16][enemy[8][i] / 16] == 113 + i) {
					map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = -1;
				}
				if (enemy[4][i] != 8) { // 重生
					enemy[0][i] = 2;
					enemy[1][i] = 0;
					enemyLogical[0][0][i] = 0;
					enemyLogical[0][1][i] = 0;
					enemy[2][i] = 1;
					enemy[3][i] = 0;
					enemy[4][i] = 1;
					if (mapState == 0) {
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					} else if (mapState == 1) {
						map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					}
					enemyCount++;
				}
			}
			if (enemyLogical[0][enemy[1][i]][i] == 0) {
				enemy[1][i] = 0;
			}
		}
	}

	private boolean vision(byte i) {
		if (enemy[0][i] > 0 && enemy[0][i] < 4 && enemy[4][i] != 7 && enemy[4][i] != 8) { // 敵人可移動
			if (mapState == 2 && i < 10) {
				return false;
			}
			if (stage == 7) {
				if (i == 3 && enemy[3][i] == 0 && enemy[8][i] / 16 == 9) {
					if ((me[1] == 4 && me[2] == 2) || (me[1] == 5 && me[2] == 3) || (me[1] == 5 && me[2] == 4) || (me[1] == 6 && me[2] == 4)|| (me[1] == 3 && me[2] == 2)) {
						return true;
					}
				} else if (i == 4 && enemy[3][i] == 0) {
					if ((me[1] == 8 && me[2] == 6) || (me[1] == 9 && me[2] == 6)) {
						return true;
					}
				} else if (i == 7 && enemy[0][i] == 2) {
					if (enemy[4][i] != 8) {
						if ((me[1] == 15 && me[2] == 5 && me[6] == 0) || (me[1] == 16 && me[2] == 5 && me[6] == 0) || (me[1] == 17 && me[2] == 5)
								|| (me[1] == 17 && me[2] == 6) || (me[1] == 15 && me[2] == 4) || (me[1] == 16 && me[2] == 4)) {
							return true;
						}
					}
				}
			}
			if (stage == 8) {
				if (i == 4 && enemy[3][i] == 0) {
					if ((me[1] == 12 && me[2] == 6) || (me[1] == 11 && me[2] == 5)) {
						return true;
					}
				} else if (i == 7 && enemy[3][i] == 0 && enemy[8][i] / 16 == 17) {
					if ((me[1] == 16 && me[2] == 5) || (me[1] == 15 && me[2] == 5) || (me[1] == 15 && me[2] == 6) || (me[1] == 15 && me[2] == 3) || (me[1] == 14 && me[2] == 3)
							|| (me[1] == 14 && me[2] == 4)) {
						return true;
					}
				}
			}
			if (stage == 9) {
				if (i == 2 && enemy[3][i] == 0) {
					if ((me[1] == 3 && me[2] == 6) || (me[1] == 4 && me[2] == 6)) {
						return true;
					}
				} else if (i == 9 && enemy[3][i] == 0) {
					if ((me[1] == 16 && me[2] == 2) || (me[1] == 15 && me[2] == 2) || (me[1] == 15 && me[2] == 3)) {
						return true;
					}
				}
			} 
			if(stage==4&&i==7){
				if (mapState == 0 && me[1] == 18 && (me[2] == 3||me[2] == 4) ) {
					return true;
				}
				return false;
			}
			if ((mapState == 1 || mapState == 2) && me[4] != 9 && me[4] != 11 && me[4] != 10 && me[4] != 12) {
				if (((enemy[8][i] / 16 - me[1] > 0 && enemy[8][i] / 16 - me[1] <= 10 - me[1] + offsetX && enemy[3][i] == 0) || (enemy[8][i] / 16 - me[1] < 0 && enemy[8][i] / 16 - me[1] >= -(me[1] - offsetX) && enemy[3][i] == 1))) {
					if (onBox[0] != 0 && onBox[1] != 0 && i < 10) {
						return true;
					}
					int x, y;
					if (enemy[8][i] / 16 - me[1] > 0) {
						x = 1;
					} else {
						x = -1;
					} 
					if (enemy[9][i] / 16 - me[2] > 0) {
						y = 1;
					} else {
						y = -1;
					}
					if (abs((byte) (enemy[8][i] / 16 - me[1])) == 5) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 2 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 2 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 2 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 3 * x] == (byte) -1 || map2_2[me[2]][me[1] + 3 * x] >= 113 || (map2_2[me[2]][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 4 * x] == (byte) -1 || map2_2[me[2]][me[1] + 4 * x] >= 113 || (map2_2[me[2]][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 4) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 2 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 2 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 2 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 3 * x] == (byte) -1 || map2_2[me[2]][me[1] + 3 * x] >= 113 || (map2_2[me[2]][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 3) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 2) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 1) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1]] == (byte) -1 || map2_2[me[2] + 1 * y][me[1]] >= 113 || (map2_2[me[2] + 1 * y][me[1]] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							return true;
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							return true;
						}
					}
				}
			}
			if (stage >= 7 && stage <= 9) {
				if (((enemy[8][i] / 16 - me[1] > 0 && enemy[8][i] / 16 - me[1] <= 7 - me[1] + offsetX && enemy[3][i] == 0) || (enemy[8][i] / 16 - me[1] < 0 && enemy[8][i] / 16 - me[1] >= -(me[1] - offsetX) && enemy[3][i] == 1))
						&& me[6] == enemy[10][i]) {
					if ((me[4] == 2 || me[4] == 3) && map1_2[me[2]][me[1] + 1] == (byte) 108) {
						return false;
					}
					if (me[1] < enemy[8][i] / 16) {
						// Every column strictly between them must give cellType result 1 at both the
						// player's row and the enemy's row; any other value hides the player.
						for (int j = me[1] + 1; j < enemy[8][i] / 16; j++) {
							if (cellType((byte) 0, (byte) j, me[2], me[1], me[2]) != 1 || cellType((byte) 0, (byte) j, (byte) (enemy[9][i] / 16), me[1], me[2]) != 1) {
								return false;
							}
						}
						return true;
					} else if (me[1] > enemy[8][i] / 16) {
						for (int j = me[1] - 1; j > enemy[8][i] / 16; j--) {
							if (cellType((byte) 0, (byte) j, me[2], me[1], me[2]) != 1 || cellType((byte) 0, (byte) j, (byte) (enemy[9][i] / 16), me[1], me[2]) != 1) {
								return false;
							}
						}
						return true;
					} else {
						return true;
					}
				}
			}
		} else if (enemy[0][i] == 4) {
			if (abs((byte) (enemy[8][i] / 16 - me[1])) < 2 && abs((byte) (enemy[9][i] / 16 - me[2])) < 2) {
				return true;
			}
		}
		return false;
	}

	private byte abs(byte a) {
		if (a < 0) {
			return (byte) -a;
		}
		return a;
	}

    // Direction key handling: 1 left, 2 right, 3 up, 4 down; "what" also tries to hit an adjacent enemy.
    private void keyDo(byte key, boolean what) {
        if (stage == 9 && key == 1 && me[1] == 13 && me[2] == 4) {
            me[4] = 13;
            return;
        } else if (me[0] > 0) {
            if (key <= 2) {
                int enemyip = -1;
                if (key == 2) enemyip = 1;
                if (what && (me[4] < 9 || me[4] > 12)) {
                    if (mapState == 0) {
                        if (map1_2[me[2]][me[1] + enemyip] >= 113 && map1_2[me[2]][me[1] + enemyip] <= 127 && enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] != 8 && enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] > 0 && enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] < 4 && enemy[8][map1_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                            if ((enemyip == -1 && enemy[3][map1_2[me[2]][me[1] + enemyip] - 113] == 0 || enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] == 7) || (enemyip == 1 && enemy[3][map1_2[me[2]][me[1] + enemyip] - 113] == 1 || enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] == 7)) {
                                if (enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] != 4) {
                                    enemy[4][map1_2[me[2]][me[1] + enemyip * 1] - 113] = 4;
                                    me[4] = 5;
                                } else if (enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] == 4) {
                                    enemy[7][map1_2[me[2]][me[1] + enemyip * 1] - 113] = 0;
                                    me[4] = 5;
                                }
                            } else {
                                me[4] = 4;
                                enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] = 3;
                                enemy[7][map1_2[me[2]][me[1] + enemyip] - 113] -= 1;
                            }
                            return;
                        }
                    } else if (map2_2[me[2]][me[1] + enemyip] >= 113 && map2_2[me[2]][me[1] + enemyip] <= 127 && enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] != 8 && enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] > 0 && enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] < 4 && enemy[8][map2_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                        if ((enemyip == -1 && enemy[3][map2_2[me[2]][me[1] + enemyip] - 113] == 0 || enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] == 7) || (enemyip == 1 && enemy[3][map2_2[me[2]][me[1] + enemyip] - 113] == 1 || enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] == 7)) {
                            if (enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[8][map2_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                                enemy[4][map2_2[me[2]][me[1] + enemyip * 1] - 113] = 4;
                                me[4] = 5;
                            } else if (enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] == 4) {
                                enemy[7][map2_2[me[2]][me[1] + enemyip * 1] - 113] = 0;
                                me[4] = 5;
                            }
                        } else {
                            me[4] = 4;
                            enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] = 3;
                            enemy[7][map2_2[me[2]][me[1] + enemyip] - 113] -= 1;
                        }
                        return;
                    }
                }
                if (stage >= 7 && stage <= 9) {
                    if (stage == 7) {
                        if (me[1] == 12 && me[2] == 5 && key == 2) {
                            if (map1_2[4][13] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 15 && me[2] == 4 && key == 1) {
                            if (map1_2[3][14] == -1) me[4] = 6;
                            return;
                        } else if (((me[1] >= 5 && me[1] <= 7) || (me[1] >= 15 && me[1] <= 16)) && me[2] == 5 && key == 2 && me[6] == 0) {
                            me[4] = 1;
                            return;
                        } else if (((me[1] >= 6 && me[1] <= 8) || (me[1] >= 16 && me[1] <= 17)) && me[2] == 5 && key == 1 && me[6] == 0) {
                            me[4] = 1;
                            return;
                        } else if (me[1] == 15 && me[2] == 5 && key == 1 && me[6] == 0) {
                            return;
                        } else if ((me[1] == 4 && me[2] == 2 && key == 2) || (me[1] == 9 && me[2] == 2 && key == 1)) {
                            me[4] = 13;
                            stateInRun = 19;
                        } else if ((me[1] == 5 && me[2] == 3 && key == 1) || (me[1] == 8 && me[2] == 3 && key == 2)) {
                            me[4] = 6;
                        } else if ((me[1] == 5 && me[2] == 3 && key == 2) || (me[1] == 8 && me[2] == 3 && key == 1)) {
                            me[4] = 20;
                            me[6] -= 1;
                            me[2] += 1;
                            me[3] = (byte) (1 - me[3]);
                            me[5] = -1;
                        }
                        if (me[1] == 3 && me[2] == 6 && map1_2[6][4] == 108 && key == 2) {
                            return;
                        } else if (me[1] == 2 && me[2] == 6 && map1_2[6][1] == 108 && key == 1) {
                            return;
                        }
                    } else if (stage == 8) {
                        if (me[1] == 2 && me[2] == 5 && key == 2) {
                            if (map1_2[4][3] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 10 && me[2] == 3 && key == 1) {
                            return;
                        } else if (me[1] == 11 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 14 && me[2] == 4 && key == 2) {
                            if (map1_2[5][15] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 5 && me[2] == 2 && key == 2) {
                            if (map1_2[3][6] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 5 && me[2] == 3 && key == 2) {
                            if (map1_2[4][6] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 6 && me[2] == 3 && key == 1) {
                            if (map1_2[2][5] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 6 && me[2] == 4 && key == 1) {
                            if (map1_2[3][5] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 8 && me[2] == 4 && key == 2) {
                            return;
                        } else if (me[1] == 8 && me[2] == 5 && key == 2) {
                            if (map1_2[4][9] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 9 && me[2] == 4 && key == 1) {
                            if (map1_2[5][8] == -1) me[4] = 13;
                            return;
                        }
                    } else if (stage == 9) {
                        if (me[1] == 12 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 13 && me[2] == 4 && key == 1) {
                            if (map1_2[12][5] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 17 && me[2] == 3 && key == 2) {
                            if (map1_2[2][18] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 18 && me[2] == 4 && key == 1) {
                            return;
                        } else if (me[1] == 15 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 11 && me[2] == 4 && key == 2) {
                            me[4] = 13;
                            return;
                        } else if (me[1] == 6 && me[2] == 3 && key == 2) {
                            return;
                        }
                    }
                } else if (stage == 10) {
                    if (me[1] == 7 && me[2] == 5 && key == 2) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 1) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 8 && me[2] == 4 && key == 1 && me[6] == 1) {
                        if (map2_2[5][7] < 113) me[4] = 13;
                        return;
                    } else if (me[1] == 9 && me[2] == 4 && key == 2 && me[6] == 1) {
                        if (map2_2[5][10] < 113) me[4] = 13;
                        return;
                    }
                } else if (stage == 3) {
                    if (mapState == 2 && me[1] == 11 && me[2] > 2 && key == 1) {
                        return;
                    } else if (me[1] == 3 && me[2] == 5 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 4 && me[2] == 4 && key == 2 && me[6] == 1) {
                        me[4] = 1;
                        return;
                    } else if (me[1] == 5 && me[2] == 4 && key == 2 && me[6] == 1) {
                        if (map2_2[5][6] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 4 && me[2] == 4 && key == 1 && me[6] == 1) {
                        me[4] = 13;
                        return;
                    } else if (me[1] == 5 && me[2] == 4 && key == 1 && me[6] == 1) {
                        me[4] = 1;
                        return;
                    } else if (me[1] == 9 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][11] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 11 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][9] == -1) me[4] = 13;
                        return;
                    }
                } else if (stage == 5) {
                    if (me[1] == 7 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 8 && me[2] == 5 && key == 2 && me[6] == 1) {
                        return;
                    } else if (me[1] == 8 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][7] == -1) me[4] = 13;
                        return;
                    }
                } else if (stage == 6) {
                    if (me[1] == 5 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][7] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 7 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][5] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 13 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 12 && me[2] == 5 && key == 1 && me[6] == 1) {
                        return;
                    } else if (me[1] == 12 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][13] == -1) me[4] = 13;
                        return;
                    }
                }
                if ((key == 2 && ((mapState == 0 && me[1] < map1_1[0].length - 1) || (mapState > 0 && me[1] < 20))) || (key == 1 && me[1] > 0)) {
                    if (onBox[0] == 0 && onBox[1] == 0) {
                        if (mapState == 0 && map1_2[me[2]][me[1] + enemyip] == 102) {
                            me[4] = 6;
                            onBox[0] = me[2];
                            onBox[1] = (byte) (me[1] + enemyip);
                            return;
                        } else if (mapState == 1 && map2_2[me[2]][me[1] + enemyip] == 102) {
                            me[4] = 6;
                            onBox[0] = me[2];
                            onBox[1] = (byte) (me[1] + enemyip);
                            return;
                        }
                    } else {
                        // While on a box, moving to a column where cellType gives 1 for the cell below
                        // and the overlay cell below is -1 sets state 13 and clears onBox.
                        if (mapState == 0) {
                            if (cellType((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && map1_2[me[2] + 1][me[1] + enemyip] == -1) {
                                me[4] = 13;
                                onBox[0] = 0;
                                onBox[1] = 0;
                                return;
                            }
                        } else if (mapState == 1) {
                            if (cellType((byte) 1, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && map2_2[me[2] + 1][me[1] + enemyip] == -1) {
                                me[4] = 13;
                                onBox[0] = 0;
                                onBox[1] = 0;
                                return;
                            }
                        }
                    }
                    // A cellType result of 1 lets the step start: state 0 becomes 1 with me[5] reset to
                    // 0, and state 2 becomes 3. Any other state is left as is.
                    if (cellType(mapState, (byte) (me[1] + enemyip), me[2], me[1], me[2]) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    }
                }
                if (stage >= 7 && stage <= 9) {
                    if (cellType((byte) 0, (byte) (me[1] + enemyip), me[2], (byte) 0, (byte) 0) != -1) {
                        if (!(cellType((byte) 0, (byte) (me[1] + enemyip), me[2], (byte) 0, (byte) 0) == 1) && cellType((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] - 1), (byte) 0, (byte) 0) == 1 && (!(cellType((byte) 0, me[1], (byte) (me[2] - 1), me[1], me[2]) == 1) || !(cellType((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] - 1), me[1], me[2]) != 0))) {
                            me[4] = 6;
                        } else if (!(cellType((byte) 0, (byte) (me[1] + enemyip), me[2], me[1], me[2]) == 1) && cellType((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && (!(cellType((byte) 0, me[1], (byte) (me[2] + 1), me[1], me[2]) == 1) || !(cellType((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), me[1], me[2]) != 0))) {
                            me[4] = 13;
                        }
                    }
                }
                if (!(stage >= 7 && stage <= 9)) {
                    if (me[2] > 1 && mapState == 1 && ((map2_1[me[2] - 1][me[1] + enemyip] == 83) || (map2_1[me[2] - 1][me[1] + enemyip] == 84)) && me[4] == 11) {
                        me[4] = 9;
                    }
                    if (me[2] > 4 && mapState == 2 && ((map3_1[me[2] - 3][me[1] + enemyip] == 88) || (map3_1[me[2] - 3][me[1] + enemyip] == 89) || map3_1[me[2] - 3][me[1] + enemyip] == 18) && me[4] == 12) {
                        if (!(stage == 3 || stage == 4)) {
                            me[4] = 10;
                        } else if (((map3_1[me[2] - 3][me[1] + enemyip] == 88 && map3_2[me[2] - 4][me[1] + enemyip] == -1) || map3_1[me[2] - 3][me[1] + enemyip] == 89 || map3_1[me[2] - 3][me[1] + enemyip] == 18)) {
                            me[4] = 10;
                        }
                    }
                }
            } else if (key == 3) {
                if (stage == 7) {
                    if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 0) {
                        me[4] = 1;
                        return;
                    } else if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 1) {
                        me[4] = 21;
                        return;
                    }
                } else if (stage == 8) {
                    if (me[1] == 9 && me[2] == 4 && key == 3) {
                        return;
                    }
                } else if (stage == 2 && me[1] == 6 && me[2] == 4 && key == 3 && me[6] == 1) {
                    return;
                }
                if (((me[1] == 8 || me[1] == 9) && me[2] == 4 && me[6] == 1) && stage == 10) {
                    return;
                } else if (me[1] == 6 && me[2] == 5 && stage == 6 && me[6] == 1) {
                    return;
                } else if (me[1] == 8 && me[2] == 5 && stage == 5 && me[6] == 1) {
                    return;
                }
                if (me[2] > 0) {
                    if (cellType(mapState, me[1], (byte) (me[2] - 1), me[1], me[2]) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    } else if (cellType(mapState, me[1], (byte) (me[2] - 1), (byte) 0, (byte) 0) == 2 && me[4] == 12) {
                        me[4] = 10;
                        if (me[2] == 4) {
                            me[4] = 7;
                            me[5] = 0;
                        }
                    }
                    if (!(stage >= 7 && stage <= 9)) {
                        if (me[2] > 1) {
                            if (mapState == 1 && map2_1[me[2] - 1][me[1]] == 60) {
                                if (me[4] == 0) {
                                    me[4] = 1;
                                    me[5] = 0;
                                } else if (me[4] == 2) {
                                    me[4] = 3;
                                }
                                tempMapState = 0;
                                door = false;
                            }
                            if (mapState == 1 && (((map2_1[me[2] - 1][me[1]] == 83) || (map2_1[me[2] - 1][me[1]] == 84)) && me[4] == 0)) {
                                me[4] = 8;
                            }
                        }
                        // Going up from mapState 2 to an 88/89 tile also needs map2_2 at the
                        // player's cell to be -1, cellType on map 1 to give 1 there, and state 12. It
                        // queues mapState 1.
                        if (me[2] > 3 && mapState == 2 && (((map3_1[me[2] - 3][me[1]] == 88) || (map3_1[me[2] - 3][me[1]] == 89)) && map2_2[me[2]][me[1]] == -1 && cellType((byte) 1, me[1], me[2], (byte) 0, (byte) 0) == 1 && me[4] == 12)) {
                            me[4] = 17;
                            tempMapState = 1;
                        }
                    }
                }
                if (me[2] > 1 && (stage >= 7 && stage <= 9) && cellType((byte) 0, me[1], (byte) (me[2] - 1), (byte) 0, (byte) 0) == 2 && cellType((byte) 0, me[1], (byte) (me[2] - 2), (byte) 0, (byte) 0) == 1) {
                    me[4] = 7;
                }
            } else if (key == 4) {
                if ((stage >= 7 && stage <= 9) && (me[6] == 0 && me[2] == 6)) {
                    return;
                } else if ((stage >= 7 && stage <= 9) && (me[6] == 1 && me[2] == 5)) {
                    return;
                }
                if (stage == 7) {
                    if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 4 && me[6] == 0) {
                        me[4] = 1;
                        return;
                    } else if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 0) {
                        me[4] = 22;
                        me[6] += 1;
                        return;
                    }
                } else if (stage == 8 && me[1] == 9 && me[2] == 2 && key == 4) {
                    return;
                }
                if (me[2] < 7) {
                    if (cellType(mapState, me[1], (byte) (me[2] + 1), me[1], me[2]) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    } else if (cellType(mapState, me[1], (byte) (me[2] + 1), (byte) 0, (byte) 0) == 2) {
                        if (me[4] == 12) {
                            me[4] = 10;
                        }
                        if ((me[4] == 0 && me[2] == 2) && (!(stage >= 7 && stage <= 9))) {
                            me[4] = 14;
                            top = true;
                        }
                    }
                    if (!(stage >= 7 && stage <= 9)) {
                        if (mapState == 0 && map2_1[me[2]][me[1]] == 60) {
                            if (me[4] == 0) {
                                me[4] = 1;
                                me[5] = 0;
                            } else if (me[4] == 2) {
                                me[4] = 3;
                            }
                            tempMapState = 1;
                            door = false;
                        }
                        if (me[2] > 3 && mapState == 1 && (((map3_1[me[2] - 3][me[1]] == 88) || (map3_1[me[2] - 3][me[1]] == 89)))) {
                            if (!(stage == 3 || stage == 4)) {
                                if (me[4] == 0) {
                                    me[4] = 16;
                                    tempMapState = 2;
                                }
                            } else if (!(map3_1[me[2] - 3][me[1]] == 88 && map3_2[me[2] - 4][me[1]] == 101) && !(map3_1[me[2] - 3][me[1]] == 89 && map3_2[me[2] - 4][me[1] - 1] == 101)) {
                                if (me[4] == 0) {
                                    me[4] = 16;
                                    tempMapState = 2;
                                }
                            }
                        }
                        // Down onto an 83/84 tile needs map2_2 here to be -1, cellType on map 1 to give
                        // 1, and state 11. It gives state 15.
                        if (me[2] > 1 && mapState == 1 && (((map2_1[me[2] - 1][me[1]] == 83) || (map2_1[me[2] - 1][me[1]] == 84)) && map2_2[me[2]][me[1]] == -1 && cellType((byte) 1, me[1], me[2], (byte) 0, (byte) 0) == 1 && me[4] == 11)) {
                            me[4] = 15;
                        }
                    }
                }
                if (me[2] < 6 && (stage >= 7 && stage <= 9) && cellType((byte) 0, me[1], (byte) (me[2] + 1), (byte) 0, (byte) 0) == 2 && cellType((byte) 0, me[1], (byte) (me[2] + 2), (byte) 0, (byte) 0) == 1) {
                    me[4] = 14;
                }
            }
        }
    }
    
    private byte arrow() {
        if (this.mapState == 0 && this.map2_1[this.me[2]][this.me[1]] == 60) {
            return 2;
        }
        if (this.mapState == 1) {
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
        && this.cellType((byte)1 ,this.me[1], this.me[2], (byte)0, (byte)0) == 1 && this.map2_2[this.me[2]][this.me[1]] == -1) {
            return 1;
        }
        return 0;
    }
    
    private void drawArrow(Graphics g, final short x, final short y, final byte direction) {
        final short arrowY = (short)(y + this.stageHH);
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
        if (direction == 0) {
            directGraphics.fillTriangle(x - 7, arrowY - 4, x + 7, arrowY - 4, x, arrowY + 3, 0xff00b6b0);
            directGraphics.fillTriangle(x - 5, arrowY - 3, x + 5, arrowY - 3, x, arrowY + 2, 0xff36fff0);
            directGraphics.fillTriangle(x - 4, arrowY - 2, x + 4, arrowY - 2, x, arrowY + 1, 0xff9dffff);
            directGraphics.fillTriangle(x - 7, arrowY - 7, x + 7, arrowY - 7, x, arrowY, 0xff00b6b0);
            directGraphics.fillTriangle(x - 5, arrowY - 6, x + 5, arrowY - 6, x, arrowY - 1, 0xff36fff0);
            directGraphics.fillTriangle(x - 4, arrowY - 5, x + 4, arrowY - 5, x, arrowY - 2, 0xff9dffff);
        }
        else if (direction == 1) {
            directGraphics.fillTriangle(x - 7, arrowY, x + 7, arrowY, x, arrowY - 7, 0xff00b6b0);
            directGraphics.fillTriangle(x - 5, arrowY - 1, x + 5, arrowY - 1, x, arrowY - 6, 0xff36fff0);
            directGraphics.fillTriangle(x - 4, arrowY - 2, x + 4, arrowY - 2, x, arrowY - 5, 0xff9dffff);
            directGraphics.fillTriangle(x - 7, arrowY + 3, x + 7, arrowY + 3, x, arrowY - 4, 0xff00b6b0);
            directGraphics.fillTriangle(x - 5, arrowY + 2, x + 5, arrowY + 2, x, arrowY - 3, 0xff36fff0);
            directGraphics.fillTriangle(x - 4, arrowY + 1, x + 4, arrowY + 1, x, arrowY - 2, 0xff9dffff);
        }
        else {
            directGraphics.fillTriangle(x, arrowY - 7, x, arrowY + 7, x + 7, arrowY, 0xff00b6b0);
            directGraphics.fillTriangle(x + 1, arrowY - 5, x + 1, arrowY + 5, x + 6, arrowY, 0xff36fff0);
            directGraphics.fillTriangle(x + 2, arrowY - 4, x + 2, arrowY + 4, x + 5, arrowY, 0xff9dffff);
            directGraphics.fillTriangle(x - 3, arrowY - 7, x - 3, arrowY + 7, x + 4, arrowY, 0xff00b6b0);
            directGraphics.fillTriangle(x - 2, arrowY - 5, x - 2, arrowY + 5, x + 3, arrowY, 0xff36fff0);
            directGraphics.fillTriangle(x - 1, arrowY - 4, x - 1, arrowY + 4, x + 2, arrowY, 0xff9dffff);
        }
    }
    
    private void loadCG() throws IOException {
        this.enemyLogical = new byte[3][21][this.enemyN];
        final InputStream resourceAsStream = this.getClass().getResourceAsStream("/map.bin");
        final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        this.CGMap1 = new byte[8][63];
        this.CGMap2 = new byte[5][21];
        dataInputStream.skip(16L);
        short firstOffset = dataInputStream.readShort();
        dataInputStream.skip(2L);
        final short secondOffset = dataInputStream.readShort();
        dataInputStream.skip(176L);
        short position = 176;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 21; ++j) {
                this.CGMap1[i][j] = dataInputStream.readByte();
                ++position;
            }
        }
        dataInputStream.skip(168L);
        short layerPosition = (short)(position + 168);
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
        // the twelve table entries. skipBytes, as in loadMapData, does not stop at a buffer's end.
        dataInputStream.skipBytes(this.enemyPosition[11]);
        for (int enemyIndex = 0; enemyIndex < this.enemyNum[11][0]; ++enemyIndex) {
            int step = 0;
            while (step < this.enemyNum[11][enemyIndex + 1]) {
                this.enemyLogical[0][step][enemyIndex] = dataInputStream.readByte();
                this.enemyLogical[1][step][enemyIndex] = dataInputStream.readByte();
                this.enemyLogical[2][step][enemyIndex] = dataInputStream.readByte();
                ++step;
            }
            this.attack[enemyIndex] = 0;
            this.enemyLogical[0][step][enemyIndex] = 0;
        }
        dataInputStream.close();
        this.offsetX = 49;
        this.CGStep = 0;
    }
    
    private void drawCGMap(final Graphics graphics) {
        graphics.setClip(0, 0, this.w, this.h - 32);
        graphics.setColor(0x9effff);
        graphics.fillRect(0, 0, this.w, this.h);
        graphics.setColor(0xeeffff);
        graphics.fillRoundRect(50 - this.runW / 4, this.cloud[0] + 20, 10, 7, 5, 5);
        graphics.fillRoundRect(100 - this.runW / 4, this.cloud[1] + 20, 15, 7, 7, 7);
        final DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.fillTriangle(0 - this.runW / 2, 84 + this.stageHH, 50 - this.runW / 2, 25 + this.stageHH, 100 - this.runW / 2, 84 + this.stageHH, 0xff7594d8);
        directGraphics.fillTriangle(110 - this.runW / 2, 84 + this.stageHH, 160 - this.runW / 2, 25 + this.stageHH, 210 - this.runW / 2, 84 + this.stageHH, 0xff7594d8);
        for (int i = 0; i < 8; ++i) {
            graphics.setColor(0x00501c);
            graphics.fillRoundRect(8 + 40 * i - this.runW, 40 + this.stageHH, 11, 30, 8, 8);
            graphics.setColor(0x521e27);
            graphics.fillRect(12 + 40 * i - this.runW, 58 + this.stageHH, 3, 28);
            graphics.fillRect(12 + 40 * i - this.runW, 56 + this.stageHH, 1, 2);
            graphics.fillRect(14 + 40 * i - this.runW, 56 + this.stageHH, 1, 2);
        }
        if (this.CGStep < 23) {
            this.runW += 8;
        }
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
                if (column <= 62 && column >= 0) {
                    if (this.CGMap1[row][column] > 0) {
                        // tiles 66 and 79 blink between two images
                        if (this.CGMap1[row][column] != 66 && this.CGMap1[row][column] != 79 || this.timer % 4 >= 2) {
                            this.drawSeriesImage(graphics, 2, (column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 13, 7, this.CGMap1[row][column] - 1, 0);
                        }
                        else {
                            this.drawSeriesImage(graphics, 24, (column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 2, 1, this.CGMap1[row][column] / 79, 0);
                        }
                    }
                    else if (this.CGMap1[row][column] == 0) {
                        graphics.setClip((column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 16, 16);
                        graphics.setColor(0);
                        graphics.fillRect((column - this.offsetX) * 16 + this.mapOffset, row * 16 + this.stageHH, 16, 16);
                    }
                    if (this.CGMap1[row][column] == 88) {
                        graphics.setClip(0, 0, this.w, this.h);
                        graphics.drawImage(this.img[6], (column - this.offsetX + 1) * 16 + this.mapOffset, row * 16 - 3 + this.stageHH, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    if (this.CGMap1[row][column] == 89) {
                        graphics.setClip(0, 0, this.w, this.h);
                        graphics.drawImage(this.img[6], (column - this.offsetX) * 16 + this.mapOffset, row * 16 - 3 + this.stageHH, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    if (this.CGMap1[row][column] == 79) {
                        this.drawLight(graphics, row, column);
                    }
                }
            }
        }
        graphics.setClip(0, 0, this.w, this.h);
        for (int tile = -1; tile < 7; ++tile) {
            graphics.drawImage(this.img[27], tile * 32 - this.runW % 32, this.h - 27, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.img[27], tile * 32 - this.runW % 32, this.h - 11, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(this.img[26], this.rock - this.runW, this.h - 28 + this.cloud[0] * 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawImage(this.img[26], this.rock - this.runW + 160, this.h - 28 + this.cloud[1] * 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawImage(this.img[26], this.rock - this.runW + 320, this.h - 28 + this.cloud[0] * 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawImage(this.img[26], this.rock - this.runW - 150, this.h - 28 + this.cloud[1] * 2, Graphics.LEFT | Graphics.BOTTOM);
    }
    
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
                this.me[1] = savedX;
                this.me[2] = savedY;
                this.me[4] = savedFlag;
            }
        }
        this.me[1] = savedX;
        this.me[2] = savedY;
        this.me[4] = savedFlag;
    }
}
