/*
 * Runs a mech shooter on an MIDP GameCanvas. A startup thread shows the sound prompt and two
 * logos, then starts the loop thread, whose run() repaints about every 65 ms. Nearly all per-frame
 * game logic, such as movement, firing, pickups, deaths and stage clearing, runs inside paint();
 * key and pointer handlers mostly set key bits, flags and menu rows that paint and fireAction then
 * read. startStage loads each stage from packed resource streams of length-prefixed images, a tile
 * map and a spawn script. Progress goes to a 15-byte save record and a separate ranking record,
 * and many fields are static so they outlive stage reloads.
 */
package app.game.hero;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * One instance drives the whole game: it is the Runnable handed to the loop thread that
 * startupSequence starts last, and it owns every screen from the sound prompt to the overlays.
 */
public final class HeroGameCanvas extends GameCanvas implements Runnable {
	GameMIDlet midlet; // 游戏主程序
	/**
	 * Set by the exit row of the main menu; run() then leaves its loop and calls notifyDestroyed
	 * on the MIDlet.
	 */
	boolean stopped; // 控制主程序终止
	/**
	 * Sound choice last confirmed. Opening either sound screen copies it into soundOn, and
	 * confirming copies soundOn back here.
	 */
	boolean soundSaved; // 是否缓存声音设置结果
	static boolean paused; // 暂停标志
	static boolean frozen;
	boolean loading; // 读取中标志
	boolean inGame; // 游戏中标志
	/**
	 * Reused inside run(): first it holds the frame's start time, then the time the frame took.
	 */
	long frameStartMillis; // 系统帧速控制
	/**
	 * Counts down from 3: 3 is the sound prompt, 2 and 1 show the two logos, 0 means menus or
	 * play. Keys and taps are ignored while it is 1 or 2.
	 */
	byte splashStage; // 控制启动画面
	/**
	 * First character of the dialog text drawn in the box; confirming a partly shown page copies
	 * textEnd here.
	 */
	int textOffset; // 控制文本框
	/**
	 * Index where the three visible dialog lines stopped, i.e. where the next page begins.
	 */
	int textEnd;
	boolean textDone; // 文本显示结束标志
	Font font; // 默认字体
	int gameTicks; // 游戏时钟
	int totalScore; // 总分数
	short savedHealth; // 读档暂存生命值
	/**
	 * Drives the stage wipe; while above zero, movement, firing and pickups are frozen. startStage
	 * sets 26, and a cleared stage restarts it at 2, from where it climbs past 56 to end the
	 * stage.
	 */
	byte stageEndTimer; // 关卡结束时间控制
	Image logoImages[]; // 启动画面图片
	Image[] tileImages; // 地图图块
	static Image partImages[][]; // 部件图片
	/* 用户输入 */
	static int keyState; // 键盘控制位
	/* 渲染控制 */
	int cameraX; // 摄像头坐标
	int cameraY;
	TileMap tileMap; // 地图层
	static Actor hero; // 英雄对象
	Battlefield sprites; // 精灵层管理器
	/**
	 * Preferred offset of the hero from the camera's top-left, chosen by updateCamera from the
	 * facing direction.
	 */
	int cameraMarginX; // 摄像头偏移量控制
	int cameraMarginY;
	/**
	 * Indexes every per-stage table. loadGame starts a fresh game at 19, paint labels 20 as the
	 * boss fight, and startStage forces 21 in boss mode and 41 in survival mode.
	 */
	static byte stageId; // 当前关卡编号
	/**
	 * Slot 0 keeps the pilot's health while inside a mech, slot 1 the heavy ammo on foot, slot 2
	 * the heavy ammo of a mech; the HUD shows slot 1 or 2 by hero type.
	 */
	short ammo[]; // 当前子弹数
	boolean showSoundPrompt; // 显示启动时的声音选择画面
	/**
	 * Main menu row 0..8. Row 0 is skipped by the left and right keys while startLocked is set.
	 */
	byte menuRow; // 主菜单行号
	byte slotRow; // 存档槽
	byte dialogRow; // 暂停菜单行号
	byte screenMode; // 0:主界面，1:音乐界面，2：存档槽,3:排名界面
	/**
	 * Type passed to hero.spawn when a stage loads: 0 on foot, 1..3 the mechs boarded from actor
	 * kinds 50..52.
	 */
	byte heroType; // 初始机甲类型
	byte blinkCount; // 控制光圈闪烁频率
	boolean soundOn; // 声音开启标志
	boolean showGoal; // 任务目标界面控制变量
	boolean blinkOn; // 闪烁标志
	/**
	 * Set when no save could be read; it makes the main menu start at row 1.
	 */
	boolean startLocked; // 没有存档时禁用继续游戏
	/**
	 * When set, continuing from the menu reloads the save and calls startStage with mode 0, which
	 * also decodes the tile images again.
	 */
	boolean heroDied;
	/**
	 * True from stage start until the stage is cleared; it tells the wipe to close, and its first
	 * cleared frame restarts stageEndTimer at 2.
	 */
	boolean pendingEnd; // 即将结束关卡的标志
	/**
	 * Slot row chosen on the new-game screen and stored in the save. It selects a block of four
	 * Actor.maxHealth entries, one per hero type, at saveSlot*4 + type.
	 */
	static byte saveSlot; // 存档槽编号
	/**
	 * This and the next two tables are indexed by hero.type (0 on foot, 1..3 mechs).
	 */
	static byte altShotKinds[] = { 6, 6, 0, 2 }; // 普通武器子弹类型
	static byte shotKinds[] = { 0, 0, 2, 3 }; // 重武器子弹类型
	/**
	 * Frames between shots: the shoot timer wraps to this value and fires when it reaches 1, so a
	 * value of 3 gives one shot every third frame.
	 */
	static byte fireCooldowns[] = { 3, 2, 2, 5 }; // 攻击频率值
	/**
	 * Four ints per stage (min x, max x, min y, max y), read by isHeroInBounds at stageId*4.
	 */
	static int stageBounds[] = { 272, 304, 16, 80, 624, 736, 768, 784, 1568,
			1584, 320, 416, 1248, 1264, 304, 496, 384, 656, 0, 16, 0, 0, 0, 0,
			320, 448, 668, 704, 608, 624, 304, 384, 144, 288, 928, 944, 0, 16,
			560, 608, 0, 16, 256, 336, 0, 0, 0, 0, 784, 928, 0, 16, 928, 944,
			448, 544, 160, 272, 0, 16, 544, 688, 0, 16, 144, 288, 0, 16, 0, 0,
			0, 0, 144, 288, 928, 944, 0, 16, 560, 608, 0, 0, 0, 0, 0, 0, 0, 0 }; // 各关过关区域
	/**
	 * Start camera x per stage; this table and the next three are indexed by stageId directly.
	 */
	static int startCameraX[] = { 48, 0, 100, 0, 0, 0, 0, 0, 0, 384, 620, 80,
			64, 0, 0, 496, 128, 176, 0, 384, 0, 0 }; // 初始摄像头坐标
	static int startCameraY[] = { 576, 0, 0, 320, 1296, 0, 0, 0, 0, 0, 320,
			176, 0, 432, 576, 1056, 1392, 112, 0, 0, 0, 0 };
	static byte startPoses[] = { 1, 3, 0, 3, 3, 1, 3, 0, 3, 0, 2, 1, 0, 1, 3, 1,
			1, 1, 0, 3, 3, 3 }; // 初始英雄姿势
	static byte startDirs[] = { 6, 9, 0, 9, 9, 5, 9, 0, 8, 0, 3, 6, 0, 6, 8, 6,
			6, 6, 0, 0, 6, 6 }; // 初始英雄方向
	/**
	 * x,y pairs per stage, read at stageId*2 and stageId*2+1 when the hero is spawned.
	 */
	static int startPositions[] = { 90, 768, 16, 80, 192, 16, 16, 416, 16, 1424,
			120, 156, 16, 64, 80, 16, 0, 80, 464, 16, 768, 400, 160, 352, 144,
			16, 80, 608, 0, 736, 578, 1248, 192, 1568, 256, 288, 0, 80, 464, 16,
			120, 156, 120, 156 }; // 出现点
	/**
	 * Byte length of each spawn script /s<n>, indexed by stageId or by bossWave in boss mode (41
	 * entries, 0..40). Every value is a multiple of three because the script is read as triples.
	 */
	static int spawnCounts[] = { 36, 111, 198, 213, 213, 0, 69, 90, 108, 93,
			138, 201, 186, 135, 99, 228, 99, 201, 0, 78, 0, 84, 129, 129, 174,
			288, 291, 315, 336, 348, 354, 387, 387, 462, 468, 477, 504, 492,
			516, 513, 534 }; // 出怪数据长度

	/**
	 * Pixels moved per frame while a direction key is held, by hero type; the camera moves by the
	 * same amount on each successful step.
	 */
	static int moveSpeeds[] = { 5, 5, 4, 6 }; // 移动速度

	/* 用户界面控制 */
	static Image[] menuImages = new Image[9]; // 打包菜单图片
	static String dialogText; // 对话框文本
	/**
	 * Stream of the current stage's dialog script, opened by openStageScript and read record by
	 * record by readNextDialog.
	 */
	static InputStream scriptStream; // 剧情脚本流
	boolean inDialog; // 对话框控制
	short loadProgress; // 读取进度
	boolean showSoundMenu; // 显示音响选择菜单
	boolean showStory; // 显示剧情文本
	/**
	 * When set, the next confirm on the new-game screen reloads the story text and restarts it at
	 * its first page.
	 */
	boolean needReload = true; // 需要重新读取剧情文本的标志
	boolean listFull; // 剧情文本已显示完的标志
	/**
	 * Story page shown, eight wrapped rows per page. The reload sets -1 so the same confirm that
	 * loads the story advances it to page 0.
	 */
	byte pageIndex; // 剧情页号
	String[] storyLines; // 剧情文本
	Image hudImages[]; // HUD图片数组
	/**
	 * turnHero only rotates on every second call, halving the turn rate.
	 */
	byte animDivider; // 动画频率分配
	boolean autoFire; // 自动发射开关
	/**
	 * While set, movement keys rotate the hero toward the pressed direction and the hero marker is
	 * green; while cleared, facing stays fixed and the marker is red.
	 */
	boolean aimEnabled; // 触摸锁定开关
	/**
	 * Set by * or a tap on the top-left HUD zone; the next play frame in a mech ejects the pilot
	 * and clears it.
	 */
	boolean leaveMechHeld; // 按住脱离机甲键
	/**
	 * The mission hint is drawn while this is between 1 and 39 and counts up on each drawn frame;
	 * startStage sets 0, which keeps it hidden.
	 */
	static byte hintFrames;

	/**
	 * Mission points left in the stage; the hint panel shows it, and any value at or below zero
	 * reads as done.
	 */
	static byte missionTarget;// 剩余任务点
	/**
	 * Mission point count per stageId, copied into missionTarget by startStage outside the boss
	 * and survival modes.
	 */
	byte missionGoals[] = { 0, 17, 46, 6, 18, 0, 12, 4, 29, 21, 37, 0, 12, 29,
			19, 10, 0, 0, 0, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };// 各关任务点数量
	/**
	 * Help and about paging: scrollStart is the first character of the current page,
	 * drawOptionList leaves scrollPos at the next page, and scrollEnd is set when the text ran
	 * out.
	 */
	short scrollPos;
	short scrollStart;
	boolean scrollEnd;
	boolean showHelpScroll;
	boolean showAboutScroll;
	boolean arrowFlip;
	boolean speakerIsHero;// 对话目标

	boolean showRanking;// 显示排名界面
	Image buttonImages[];
	/**
	 * Frame counter for drawArrows; the arrows shift every fourth call.
	 */
	byte arrowTick;
	byte stageRow;
	/**
	 * Frames left on stage 16's timer; reaching zero kills the hero and rearms it to 4000.
	 */
	int countdownTicks;

	Explosion blast;
	Image topBarImage;
	/**
	 * Drawn by the showRanking view; when rankNames is null that view shows a connection-error
	 * panel instead.
	 */
	String rankNames[];
	int rankTimes[];
	String playerName;
	String playerPhone;
	/**
	 * Raw UTF-8 bytes of the player's name and phone, read from their own record stores by
	 * loadGame.
	 */
	byte nameBytes[];
	byte phoneBytes[];
	/**
	 * The player's own rank line is drawn only when this is above zero and both name and phone
	 * loaded.
	 */
	int playerRank;
	boolean showMap;

	/**
	 * Paged by drawOptionList: newline characters end a row early and rows also break at 150
	 * pixels.
	 */
	String aboutText = "示例工作室(c)2009\n版权所有\n客服电话:\n000-00000000\n客服邮箱:\ninfo@studio.example";
	/**
	 * Paged the same way as aboutText, with rows 20 pixels apart instead of 18.
	 */
	String helpText = " \u89e6\u6478\u53f3\u4e0b\u89d2\u786e\u5b9a\u548c\u7ffb\u9875;\u89e6\u6478\u5de6\u4e0b\u89d2\u8fd4\u56de\u4e0a\u7ea7\u83dc\u5355,\u7565\u8fc7\u6587\u5b57;\u89e6\u6478\u6e38\u620f\u5de6\u4e0b\u89d2\u5730\u56fe\u6253\u5f00\u5168\u5c40\u5730\u56fe.\n"
			+ "\u5bfc\u822a\u952e\u63a7\u5236\u79fb\u52a8\u548c\u8c03\u6574\u5c04\u51fb\u65b9\u5411.\n"
			+ "\u786e\u8ba4\u952e\u63a7\u5236\u666e\u901a\u6b66\u5668\u5f00\u5173.\n"
			+ "\u6e38\u620f\u4e2d\u89e6\u6478\u5c4f\u5e55\u4e0a\u65b9\u6587\u5b57\u53ef\u53d1\u5c04\u91cd\u6b66\u5668,\u9501\u5b9a\u5c04\u51fb\u65b9\u5411\u548c\u8131\u79bb\u5f53\u524d\u673a\u7532(\u8131\u79bb\u540e\u6b64\u88c5\u7532\u81ea\u884c\u6bc1\u574f\u4e0d\u80fd\u518d\u4f7f\u7528).\n"
			+ "\u8840\u5305:\u8865\u7ed9\u73a9\u5bb6\u751f\u547d,\u5bf9\u9a7e\u9a76\u7684\u673a\u7532\u65e0\u6548,\u53ef\u4ee5\u70b8\u6bc1\u6cb9\u6876,\u7bb1\u5b50,\u673a\u7532\u6216\u9632\u5fa1\u5de5\u4e8b\u5f97\u5230.\n"
			+ "\u836f\u5305:\u8865\u7ed9\u73a9\u5bb6\u91cd\u6b66\u5668,\u6839\u636e\u73a9\u5bb6\u5f53\u524d\u72b6\u6001\u8865\u7ed9\u76f8\u5e94\u6b66\u5668,\u53ef\u4ee5\u70b8\u6bc1\u6cb9\u6876,\u7bb1\u5b50,\u673a\u7532\u6216\u9632\u5fa1\u5de5\u4e8b\u5f97\u5230.\n"
			+ "\u96f7\u8fbe:\u5c4f\u5e55\u4e0b\u65b9\u7684\u5fae\u578b\u96f7\u8fbe\u663e\u793a\u73a9\u5bb6\u5468\u56f4\u4e00\u5b9a\u8303\u56f4\u5185\u7684\u60c5\u51b5,\u4e0d\u540c\u989c\u8272\u4ee3\u8868\u4e0d\u540c\u7c7b\u578b:\n"
			+ "\u767d\u8272\u70b9:\u73a9\u5bb6\n"
			+ "\u95ea\u70c1\u70b9:\u4efb\u52a1\u70b9\n"
			+ "\u7ea2\u8272\u70b9:\u654c\u4eba\n"
			+ "\u9ed1\u8272\u70b9:\u672a\u88ab\u9a7e\u9a76\u7684\u673a\u7532\n"
			+ "\u6a58\u9ec4\u70b9:\u5175\u8425\n"
			+ "\u7eff\u8272\u70b9:\u5efa\u7b51\n"
			+ "\u7eff\u5341\u5b57:\u8fc7\u5173\u70b9\n"
			+ "\u63d0\u793a:\u9009\u62e9\u65b0\u6e38\u620f\u4ee5\u524d\u7684\u8bb0\u5f55\u4f1a\u88ab\u8986\u76d6.";

	public static int screenWidth = 240;
	public static int screenHeight = 320;
	/**
	 * Strip of 6-pixel-wide digit cells, loaded on first use by drawDigit.
	 */
	public static Image digitImage = null;
	/**
	 * Single music player; playMidi closes the previous one before creating another.
	 */
	public static Player musicPlayer;
	/**
	 * Ten countdown digit images, indexed by countdownSeconds on the continue screen.
	 */
	Image[] numberImages = new Image[10];
	Image continueImage = null;
	Image okImage = null;
	Image backImage = null;
	/**
	 * Counts 9 down to 0 on the continue screen, one step per 20 frames; falling below zero ends
	 * the run.
	 */
	public static byte countdownSeconds = 9;
	/**
	 * Frames spent on the continue screen; every 20th frame takes one from countdownSeconds.
	 */
	public static int frameCounter = 0;
	/**
	 * Next trigger box of the opening stage, advanced each time the hero enters one.
	 */
	public static byte missionIndex = 0;
	/**
	 * Trigger boxes of the opening stage as top-left x,y, each 120 wide and 80 tall. After three
	 * triggers missionIndex is 3, so the fourth entry is what is tested from then on.
	 */
	public static int[][] missionPoints = { { 88, 0 }, { 454, 300 }, { 160, 436 }, { 1000, 1000 } };
	/**
	 * While set, paint draws only the briefing dialog over the frozen stage, so no game logic
	 * runs.
	 */
	public static boolean showBriefing = false;
	/**
	 * Set when the boss stage loads; 50 frames into it the boss briefing opens once and clears it.
	 */
	public static boolean bossPending = false;
	/**
	 * Set when a boss or survival run is chosen; about 20 frames into the run its intro briefing
	 * opens once and the flag clears.
	 */
	public static boolean bossModePending = false;
	public static boolean survivalModePending = false;

	/**
	 * Loads logo, button and HUD images, restores the save and rankings, then hands the splash
	 * sequence to a new thread so the constructor returns at once.
	 */
	public HeroGameCanvas(GameMIDlet midlet) {
		// false keeps normal key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
		this.midlet = midlet;
		// Starts at the sound prompt; startupSequence counts it down.
		splashStage = 3;
		try {
			logoImages = new Image[2];
			for (int i = logoImages.length - 1; i >= 0; i--)
				logoImages[i] = Image.createImage("/logo" + i + ".png"); // 开始图片
			buttonImages = new Image[7];
			buttonImages[0] = Image.createImage("/left.png");
			buttonImages[1] = Image.createImage("/right.png");
			buttonImages[2] = Image.createImage("/k1.png");
			buttonImages[3] = Image.createImage("/k2.png");
			buttonImages[4] = Image.createImage("/k3.png");
			buttonImages[5] = Image.createImage("/k4.png");
			buttonImages[6] = Image.createImage("/k5.png");
			topBarImage = Image.createImage("/top1.png");
			// Fills the static heroFrames used for the on-foot hero.
			loadHeroImages();
		} catch (Exception e) {
		}

		showSoundPrompt = true; // 显示声音选择画面
		// loadGame reads into ammo, so the array must exist before the call below.
		ammo = new short[3];
		ammo[0] = 0;
		ammo[1] = 0;
		ammo[2] = 0;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 默认字体
		keyState = 0; // 清除按键
		loadGame();
		loadRecords();// 加载排行数据
		// GameUtil.loadGame runs after loadGame and may change unlockedAll, so the ammo reset
		// below uses its current value and replaces what loadGame restored.
		GameUtil.loadGame();
		if (unlockedAll) {
			ammo[0] = 0;
			ammo[1] = 100;
			ammo[2] = 100;
		} else {
			ammo[0] = 0;
			ammo[1] = 0;
			ammo[2] = 0;
		}
		try {
			hudImages = new Image[3];
			hudImages[0] = Image.createImage("/ridar.png");
			hudImages[1] = Image.createImage("/t.png");
			hudImages[2] = Image.createImage("/key.png");
		} catch (Exception e) {
		}
		// The splash sequence sleeps and polls, so it runs off the constructor's thread; it starts
		// the game loop when done.
		new Thread(new Runnable() {
			public final void run() {
				startupSequence();
			}
		}).start();

	}

	/** 删除游戏存档 */
	final void deleteSave() {
		// Drops the whole heroRecord store; failures, such as no store yet, are ignored.
		try {
			RecordStore.deleteRecordStore("heroRecord");
		} catch (Exception e) {
		}
	}

	/** 保存游戏状态 */
	final void saveGame() {
		// Deleting first makes the record added below record 1, which is the one loadGame reads.
		deleteSave();
		try {
			// Layout: bytes 0-3 score big-endian, 4 stage, 5 hero type, 6-13 four big-endian
			// shorts whose meaning depends on the type, 14 slot.
			byte[] data = new byte[15];
			// Masking with 0x7f clears the sign bit; loadGame masks the same way, so a negative
			// score reads back as a positive one.
			data[0] = (byte) ((totalScore >> 24) & 0x7f);
			data[1] = (byte) ((totalScore >> 16) & 0xff);
			data[2] = (byte) ((totalScore >> 8) & 0xff);
			data[3] = (byte) (totalScore & 0xff);
			data[4] = stageId;
			data[5] = hero.type;

			// On foot: bytes 6-7 hold health and 10-11 the foot heavy ammo; bytes 8-9 and 12-13
			// are zero.
			if (hero.type == 0) {
				data[6] = (byte) ((hero.health >> 8) & 0xff);
				data[7] = (byte) (hero.health & 0xff);
				data[8] = 0;
				data[9] = 0;
				data[10] = (byte) ((ammo[1] >> 8) & 0xff);
				data[11] = (byte) (ammo[1] & 0xff);
				data[12] = 0;
				data[13] = 0;
			} else {
				// In a mech: 6-7 the pilot health kept in ammo[0], 8-9 the mech health, 10-11 and
				// 12-13 both ammo counters.
				data[6] = (byte) ((ammo[0] >> 8) & 0xff);
				data[7] = (byte) (ammo[0] & 0xff);
				data[8] = (byte) ((hero.health >> 8) & 0xff);
				data[9] = (byte) (hero.health & 0xff);
				data[10] = (byte) ((ammo[1] >> 8) & 0xff);
				data[11] = (byte) (ammo[1] & 0xff);
				data[12] = (byte) ((ammo[2] >> 8) & 0xff);
				data[13] = (byte) (ammo[2] & 0xff);
			}

			data[14] = saveSlot;
			RecordStore r = RecordStore.openRecordStore("heroRecord", true);
			r.addRecord(data, 0, data.length);
			r.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/** 读取存档 */
	final void loadGame() {
		try {
			// Reads record 1; a missing store or record throws and falls into the fresh-game
			// branch below.
			RecordStore r = RecordStore.openRecordStore("heroRecord", false);
			byte[] data = r.getRecord(1);
			r.closeRecordStore();
			// The masks undo sign extension of each byte; for example bytes 00 00 01 2C rebuild
			// 300.
			int hi = data[0] << 24 & 0x7f000000;
			int upmed1 = data[1] << 16 & 0xff0000;
			int upmed2 = data[2] << 8 & 0xff00;
			int lo = data[3] & 0xff;
			totalScore = hi | upmed1 | upmed2 | lo;
			stageId = data[4];
			heroType = data[5];
			// Type 0 keeps health in bytes 6-7; a mech keeps pilot health there and its own health
			// in 8-9, matching saveGame.
			if (heroType == 0) {
				savedHealth = (short) ((data[6] << 8 & 0xff00) | (data[7] & 0xff));
				ammo[0] = 0;
				// With everything unlocked, heavy ammo is set to 100 instead of the saved counts.
				if (unlockedAll) {
					ammo[1] = 100;
					ammo[2] = 100;
				} else {
					ammo[1] = (short) ((data[10] << 8 & 0xff00) | (data[11] & 0xff));
					ammo[2] = 0;
				}
			} else {
				ammo[0] = (short) ((data[6] << 8 & 0xff00) | (data[7] & 0xff));
				savedHealth = (short) ((data[8] << 8 & 0xff00) | (data[9] & 0xff));
				if (unlockedAll) {
					ammo[1] = 100;
					ammo[2] = 100;
				} else {
					ammo[1] = (short) ((data[10] << 8 & 0xff00) | (data[11] & 0xff));
					ammo[2] = (short) ((data[12] << 8 & 0xff00) | (data[13] & 0xff));
				}
			}

			saveSlot = data[14];
			// A readable save enables the continue row.
			startLocked = false; // 继续游戏可以使用
		} catch (Exception e) {

			// 没有档案，重新开始游戏
			startLocked = true; // 继续游戏禁止使用
			// Fresh state: opening stage 19, zero scores, and health from the on-foot max of the
			// current saveSlot block.
			stageId = 19; // 开场关卡
			score = 0;
			heroType = 0;
			totalScore = 0;
			savedHealth = Actor.maxHealth[saveSlot * 4];
			ammo[0] = 0;
			if (unlockedAll) {
				ammo[1] = 100;
				ammo[2] = 100;
			} else {
				ammo[1] = 0;
				ammo[2] = 0;
			}
			// Row 0 (continue) is locked, so the menu opens on row 1.
			menuRow = 1;
		}

		try {
			// Name and phone are optional; any failure clears both, which hides the player's rank
			// line on the ranking view.
			RecordStore p = RecordStore.openRecordStore("heroRecordName", false);
			nameBytes = p.getRecord(1);
			p.closeRecordStore();
			RecordStore pn = RecordStore.openRecordStore("heroRecordPhone",
					false);
			phoneBytes = pn.getRecord(1);
			pn.closeRecordStore();
			playerName = new String(nameBytes, 0, nameBytes.length, "UTF-8");
			playerPhone = new String(phoneBytes, 0, phoneBytes.length, "UTF-8");
		} catch (Exception e) {
			playerName = null;
			playerPhone = null;
		}
	}

	/** 开始新关的对话 */
	final void openStageScript() {
		// Opens /<stageId>.s for readNextDialog. textDone starts true so the first confirm reads a
		// record instead of paging.
		scriptStream = this.getClass().getResourceAsStream(
				"/" + stageId + ".s");
		textDone = true;
		textOffset = 0;
	}

	/** 读取下一段对话 */
	final boolean readNextDialog() {
		// Each record is a 3-byte header (type, then big-endian length) followed by that many
		// UTF-8 bytes; e.g. header 02 00 0C reads 12 bytes spoken by the hero.
		try {
			textOffset = 0;
			byte temp[] = new byte[3];
			new DataInputStream(scriptStream).readFully(temp, 0, temp.length);
			int high = (temp[1] << 8 & 0xff00);
			int low = (temp[2] & 0xff);
			byte text[] = new byte[high | low];
			new DataInputStream(scriptStream).readFully(text, 0, text.length);
			dialogText = new String(text, "UTF-8");
			// Type 3 marks the last record: the stream closes and true is returned, which callers
			// treat as the end of the script.
			if (temp[0] == 3) {
				scriptStream.close();
				return true;
			} else if (temp[0] == 1)
				speakerIsHero = false;
			else if (temp[0] == 2)
				speakerIsHero = true;
		} catch (Exception ex) {
		}

		// False means more dialog remains or the read failed; errors are swallowed above.
		return false;
	}

	/** 渲染游戏 */
	public final void paint(Graphics g) {
		// Overlays are checked first, in priority order, and each returns after drawing its own
		// screen; since game logic lives in paint, play is frozen while any of them shows.
		g.setClip(0, 0, 240, 320);
		g.setFont(font);
		if (overlayMode > 0) {
			drawSmsMenu(g);
			return;
		}
		if (showBriefing) {
			drawBriefing(g);
			return;
		}
		if (showWinScreen) {
			drawWin(g);
			return;
		}
		if (showSlotMenu) {
			drawSlotMenu(g);
			return;
		}
		if (showRankScreen) {
			drawRanking(g, rankType, rankMode);
			return;
		}

		if (splashStage == 0) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			if (inGame) { // 主场景
				// startStage repaints between load steps, so this 94-pixel bar grows through
				// loadProgress 0, 10, 50, 60 and 80.
				if (loading) {
					// The stage label waits until stageTimer passes 10, which takes four loading
					// frames (3, 6, 9, 12).
					stageTimer += 3;
					g.setColor(0x440000);
					g.fillRect(73, 194, 94, 3);
					g.setColor(0xd70000);
					g.fillRect(73, 194, loadProgress, 3);
					g.setColor(0xffffff);
					if (stageId == 19 && !bossModeOn) {
						g.drawString("初入战场", 120, 50, Graphics.HCENTER
								| Graphics.TOP);
					} else if (stageId == 20) {
						g.drawString("boss战", 120, 50, Graphics.HCENTER
								| Graphics.TOP);
					} else

					if (survivalModeOn) {
						if (stageTimer > 10)
							g.drawString(
									"第" + (survivalWave - 40) + "波",
									120,
									50,
									Graphics.HCENTER | Graphics.TOP);
					} else if (bossModeOn) {
						if (stageTimer > 10)
							g.drawString("第" + (bossWave - 20) + "波", 120,
									50, Graphics.HCENTER | Graphics.TOP);
					} else {
						if (stageTimer > 10)
							g.drawString("第" + (stageId + 1) + "关", 120,
									50, Graphics.HCENTER | Graphics.TOP);
					}
					g.drawString("载入中,请稍后", 120, 100, Graphics.HCENTER
							| Graphics.TOP);
					return;
				} else {
					// Input, movement and firing run only when no wipe is active, the hero is
					// alive and the game is not paused.
					if (stageEndTimer <= 0 && hero.health > 0 && !paused) {
						// Up: pose depends on whether direction is 3..8; the hero turns and steps,
						// and the step is undone if the map or a sprite collides, so the camera
						// moves only with a successful step.
						if ((keyState & 0x0001) == 0x0001) {
							if (hero.direction > 2 && hero.direction < 9) {
								hero.pose = 1;
							} else {
								hero.pose = 0;
							}
							turnHero(1);
							hero.updateFrame();
							hero.move(0, -moveSpeeds[hero.type]);
							if (!tileMap.collides(hero)
									&& (!sprites.collidesWithPlayer(hero))) {
								cameraY -= moveSpeeds[hero.type];
							} else {
								hero.move(0, moveSpeeds[hero.type]);
							}
						}
						if ((keyState & 0x0002) == 0x0002) {
							if (hero.direction > 2 && hero.direction < 9) {
								hero.pose = 1;
							} else {
								hero.pose = 0;
							}
							turnHero(0);
							hero.updateFrame();
							hero.move(0, moveSpeeds[hero.type]);
							if (!tileMap.collides(hero)
									&& (!sprites.collidesWithPlayer(hero))) {
								cameraY += moveSpeeds[hero.type];
							} else {
								hero.move(0, -moveSpeeds[hero.type]);
							}
						}
						if ((keyState & 0x0004) == 0x0004) {
							// Horizontal keys change pose and facing only when no vertical key is
							// held, so diagonal movement keeps the vertical facing.
							if ((keyState & 0x0003) == 0) {
								if (hero.direction < 6 && hero.direction >= 0) {
									hero.pose = 2;
								} else {
									hero.pose = 3;
								}
								turnHero(2);
								hero.updateFrame();
							}
							hero.move(-moveSpeeds[hero.type], 0);
							if (!tileMap.collides(hero)
									&& (!sprites.collidesWithPlayer(hero))) {
								cameraX -= moveSpeeds[hero.type];
							} else {
								hero.move(moveSpeeds[hero.type], 0);
							}
						}
						if ((keyState & 0x0008) == 0x0008) {
							if ((keyState & 0x0003) == 0) {
								if (hero.direction < 6 && hero.direction >= 0) {
									hero.pose = 2;
								} else {
									hero.pose = 3;
								}
								turnHero(3);
								hero.updateFrame();
							}
							hero.move(moveSpeeds[hero.type], 0);
							if (!tileMap.collides(hero)
									&& (!sprites.collidesWithPlayer(hero))) {
								cameraX += moveSpeeds[hero.type];
							} else {
								hero.move(-moveSpeeds[hero.type], 0);
							}
						}

						// Easing runs before clamping, so the view never ends a frame outside the
						// map.
						updateCamera();
						clampCamera();
						// Heavy fire takes priority. shootTimer counts down and wraps to the
						// cooldown; shots spawn when it is 1. Cooldown 3 gives 2, 1 (fire), then
						// wrap to 3, so one volley every three frames.
						if ((keyState & 0x0020) != 0) { // 优先发射重武器
							if (--hero.shootTimer > 0) {
								if (hero.shootTimer == 1) {
									if (hero.type == 0) {
										if (ammo[1] > 0) {
											sprites.spawnBullet(hero,
													shotKinds[hero.type], true);
											sprites.spawnBullet(hero, (byte) 8,
													false);
											// Ammo is spent only without the unlock; with it,
											// counts stay where they are.
											if (!unlockedAll) {
												ammo[1]--;
											}
										}
									} else {
										// Mechs spend ammo[2]; the on-foot hero spends ammo[1].
										if (ammo[2] > 0) {
											sprites.spawnBullet(hero,
													shotKinds[hero.type], true);
											sprites.spawnBullet(hero, (byte) 8,
													false);
											if (!unlockedAll) {
												ammo[2]--;
											}
										}
									}
								}
							} else
								hero.shootTimer = fireCooldowns[hero.type];
						} else if (autoFire) { // 普通武器
							if (--hero.shootTimer > 0) {
								if (hero.shootTimer == 1) {
									sprites.spawnBullet(hero,
											altShotKinds[hero.type], true);
									sprites.spawnBullet(hero, (byte) 8, false);
								}
							} else
								hero.shootTimer = fireCooldowns[hero.type];
						}
						// 步行时检测是否登上机甲
						if (hero.type == 0)
							for (int i = 0; i < sprites.actors.length; i++) {
								// On foot, overlapping an actor of kind 50, 51 or 52 boards it as
								// mech type 1, 2 or 3: pilot health is parked in ammo[0], health
								// becomes the mech's max for this slot, and the hero takes the
								// mech's position.
								switch (sprites.actors[i].kind) {
								case 50:
									if (sprites.actors[i]
											.overlaps(hero)) {
										ammo[0] = hero.health;
										hero.health = Actor.maxHealth[saveSlot * 4 + 1];
										hero.type = 1;
										// partImages holds two frame sets per type, at type*2 and
										// type*2+1; type 1 uses slots 2 and 3.
										hero.frames = partImages[hero.type * 2];
										hero.altFrames = partImages[hero.type * 2 + 1];
										hero.x = sprites.actors[i].x;
										hero.y = sprites.actors[i].y;
										// The mech is counted toward the mission before it is
										// removed from the field.
										sprites.countMissionTarget(sprites.actors[i]);
										sprites.actors[i].remove();
									}
									break;
								case 51:
									if (sprites.actors[i]
											.overlaps(hero)) {
										ammo[0] = hero.health;
										hero.health = Actor.maxHealth[saveSlot * 4 + 2];
										hero.type = 2;
										hero.frames = partImages[hero.type * 2];
										hero.altFrames = partImages[hero.type * 2 + 1];
										hero.x = sprites.actors[i].x;
										hero.y = sprites.actors[i].y;
										sprites.countMissionTarget(sprites.actors[i]);
										sprites.actors[i].remove();
									}
									break;
								case 52:
									if (sprites.actors[i]
											.overlaps(hero)) {
										ammo[0] = hero.health;
										hero.health = Actor.maxHealth[saveSlot * 4 + 3];
										hero.type = 3;
										hero.frames = partImages[hero.type * 2];
										hero.altFrames = partImages[hero.type * 2 + 1];
										hero.x = sprites.actors[i].x;
										hero.y = sprites.actors[i].y;
										sprites.countMissionTarget(sprites.actors[i]);
										sprites.actors[i].remove();
									}
									break;
								default:
									break;
								}
							}
						else if (leaveMechHeld) {
							// Leaving a mech: health comes back from ammo[0], capped at the
							// on-foot max; the hero is nudged down by a per-type offset, mech
							// heavy ammo resets, and the foot frames return.
							hero.health = ammo[0] < Actor.maxHealth[saveSlot * 4] ? ammo[0]
									: Actor.maxHealth[saveSlot * 4];
							switch (hero.type) {
							case 1:
								hero.y += 4;
								break;
							case 2:
								hero.y += 8;
								break;
							case 3:
								hero.y += 8;
								break;
							default:
								break;
							}
							// Cleared here so one press ejects once, even while the key is still
							// held.
							leaveMechHeld = false;
							if (unlockedAll) {
								ammo[2] = 100;
							} else {
								ammo[2] = 0;
							}
							hero.type = 0;
							hero.frames = heroFrames[0];
							hero.altFrames = heroFrames[1];
							sprites.fireSpell(hero.x, hero.y, (byte) 1,
									0);
						}
						// The sprite layer updates after the hero has moved, using the current
						// camera.
						sprites.update(cameraX, cameraY, tileMap, hero);
						// Pickups touching the hero: kind 0 heals by 20 up to the on-foot max
						// (into ammo[0] while in a mech); any other kind adds heavy ammo capped
						// per type, e.g. type 1 gets +50 up to 200.
						for (int i = sprites.particles.length - 1; i >= 0; i--) {
							if (sprites.particles[i].touches(hero)) {
								if (sprites.particles[i].kind == 0) {
									if (hero.type == 0) {
										hero.health += 20;
										if (hero.health > Actor.maxHealth[saveSlot * 4])
											hero.health = Actor.maxHealth[saveSlot * 4];
									} else {
										ammo[0] += 20;
										if (ammo[0] > Actor.maxHealth[saveSlot * 4])
											ammo[0] = Actor.maxHealth[saveSlot * 4];
									}
								} else {
									switch (hero.type) {
									case 0:
										ammo[1] += 25;
										if (ammo[1] > 100)
											ammo[1] = 100;
										break;
									case 1:
										ammo[2] += 50;
										if (ammo[2] > 200)
											ammo[2] = 200;
										break;
									case 2:
										ammo[2] += 20;
										if (ammo[2] > 80)
											ammo[2] = 80;
										break;
									case 3:
										ammo[2] += 10;
										if (ammo[2] > 50)
											ammo[2] = 50;
										break;
									default:
										break;
									}
								}
								sprites.particles[i].collect();
							}
						}
						// Counts down the hero's hit cooldown once per play frame.
						if (hero.hitCooldown > 0)
							hero.hitCooldown--;

						// Death in a mech ejects the pilot with the parked health and sets
						// heroDied; death on foot starts an explosion and leaves health at or
						// below zero for the continue screen below.
						if (hero.health <= 0) { // 玩家死亡
							if (hero.type != 0) {
								hero.health = ammo[0] < Actor.maxHealth[saveSlot * 4] ? ammo[0]
										: Actor.maxHealth[saveSlot * 4];
								switch (hero.type) {
								case 1:
									hero.y += 4;
									break;
								case 2:
									hero.y += 8;
									break;
								case 3:
									hero.y += 8;
									break;
								default:
									break;
								}
								hero.type = 0;
								if (unlockedAll) {
									ammo[2] = 100;
								} else {
									ammo[2] = 0;
								}
								hero.frames = heroFrames[0];
								hero.altFrames = heroFrames[1];
								sprites.fireSpell(hero.x, hero.y,
										(byte) 2, 0);
								heroDied = true;
							} else {
								blast = new Explosion();
								blast.spawn(hero.x, hero.y, (byte) 3, 0);
							}
						}
					}

					// The map is drawn first, the marker goes under the sprites, and sprites are
					// shifted 32 pixels down for the HUD bar.
					tileMap.draw(g, cameraX, cameraY); // 关卡地图
					drawHeroMarker(g); // 底光
					sprites.paint(g, cameraX, cameraY - 32); // 精灵
					// HUD底色
					g.setColor(0x000000);
					g.fillRect(0, 0, 240, 32);
					g.setColor(0x8e0000);
					if (autoFire) {
						g.fillRect(38, 0, 86, 32);
					}
					if (!aimEnabled)
						g.fillRect(126, 0, 50, 32);
					if ((keyState & 0x0020) != 0)
						g.fillRect(177, 0, 63, 32);
					g.drawImage(topBarImage, 0, 0, 0);
					// Runs outside the input gate, so a mech that starts a frame already at zero
					// health, which the gate skips, is still ejected.
					if (hero.health <= 0 && hero.type > 0) {
						hero.health = ammo[0] < Actor.maxHealth[saveSlot * 4] ? ammo[0]
								: Actor.maxHealth[saveSlot * 4];
						switch (hero.type) {
						case 1:
							hero.y += 4;
							break;
						case 2:
							hero.y += 8;
							break;
						case 3:
							hero.y += 8;
							break;
						default:
							break;
						}
						leaveMechHeld = false;
						if (unlockedAll) {
							ammo[2] = 100;
						} else {
							ammo[2] = 0;
						}
						hero.type = 0;
						hero.frames = heroFrames[0];
						hero.altFrames = heroFrames[1];
						sprites.fireSpell(hero.x, hero.y, (byte) 1, 0);
					}
					g.drawImage(hudImages[0], 0, 320, Graphics.BOTTOM
							| Graphics.LEFT);
					g.drawImage(hudImages[1], 25, 320, Graphics.BOTTOM
							| Graphics.LEFT);
					g.drawImage(hudImages[2], 240, 320, Graphics.BOTTOM
							| Graphics.RIGHT);

					// Two icons alternate: frames where gameTicks divides by 4 show the first, all
					// others the second three pixels higher.
					if (gameTicks % 4 == 0) {
						g.drawImage(Actor.hudIcons[0], screenWidth - Actor.hudIcons[0].getWidth() - 13, screenHeight - Actor.hudIcons[0].getHeight() - 15, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(Actor.hudIcons[1], screenWidth - Actor.hudIcons[0].getWidth() - 13, screenHeight - Actor.hudIcons[0].getHeight() - 18, Graphics.TOP | Graphics.LEFT);
					}
					sprites.drawRadar(g, cameraX, cameraY, hero);
					g.setColor(0xed8b00);
					// 血条和弹药数
					if (hero.health > 0)
						drawNumber(hero.health, 3, 68, 306, g);
					else
						drawNumber(0, 3, 68, 306, g);
					if (hero.type == 0)
						drawNumber(ammo[1], 3, 124, 306, g);
					else
						drawNumber(ammo[2], 3, 124, 306, g);

					// 倒计时
					if (stageId == 16 && !paused) {
						if (--countdownTicks <= 0) {
							hero.health = -1;
							countdownTicks = 4000;
						} else {
							g.drawString(countdownTicks / 60 + ":"
									+ countdownTicks % 60, 0, 0,
									Graphics.TOP | Graphics.LEFT);
						}
					}
					// 任务提示
					if (hintFrames > 0 && hintFrames < 40 && !paused) {
						drawPanel(g, 12, 0, 143, 25);
						g.setColor(0xff0000);
						if (missionTarget <= 0)
							g.drawString("任务已完成", 20, 8,
									Graphics.TOP | Graphics.LEFT);
						else
							g.drawString("剩余" + missionTarget + "个任务点", 20, 8,
									Graphics.TOP | Graphics.LEFT);
						hintFrames++;
					}
					// During a wipe, mission steps 0 and 1 use drawCurtain, which moves
					// stageEndTimer by 20 per frame, and step 2 uses drawScroll, which moves it by
					// 2.
					if (stageEndTimer > 0) {
						if (missionStep == 1 || missionStep == 0) {
							drawCurtain(g, pendingEnd);
						}
						if (missionStep == 2) {
							drawScroll(g, pendingEnd);
							// Never true during the opening wipe, which starts at 26 and falls, so
							// the results text shows only while a cleared stage closes.
							if (stageEndTimer > 26) {
								g.setColor(0xffffff);
								g.drawString("任务已完成", 120, 68, Graphics.HCENTER
										| Graphics.TOP);
								g.drawString("所用时间：", 120, 85, Graphics.HCENTER
										| Graphics.TOP);
								// Elapsed play frames shown as gameTicks/60 and gameTicks%60.
								g.drawString(String.valueOf(gameTicks / 60) + "分" + String.valueOf(gameTicks % 60) + "秒", 120, 105, Graphics.HCENTER
										| Graphics.TOP);
							}
						}
					} else if (paused) {
						if (showMap) { // 战略地图
							if (tileMap != null) {
								tileMap.drawMinimap(g, sprites, this);
							}
						} else if (showHelpScroll) {
							drawPanel(g, 37, 25, 159, 200);
							g.setColor(0x00ff00);
							drawOptionList(g, true);

						} else if (showGoal) {
							drawPanel(g, 41, 60, 150, 76);
							g.setColor(0x00ff00);
							if (survivalModeOn || bossModeOn) {
								dialogText = "尽可能的生存";
							} else if (stageId == 19) {
								dialogText = "走到左下角过关";
							} else if (stageId == 20) {
								dialogText = "消灭BOSS过关";
							}

							drawDialogTop(g);

						} else if (showSoundMenu) {

							// Sound menu: two rows of menuImages[3] 37 pixels apart, with the
							// arrows beside the row that matches soundOn.
							for (int i = 0; i < 2; i++) {
								g
										.drawRegion(
												menuImages[3],
												0,
												i * 20,
												78,
												20,
												Sprite.TRANS_NONE,
												120,
												87 + i * 37,
												Graphics.HCENTER
														| Graphics.TOP);
							}
							if (soundOn) {
								g.drawImage(buttonImages[1], 73, 87 + 6, 0);
								g.drawImage(buttonImages[0], 163, 87 + 6, 0);
							} else {
								g.drawImage(buttonImages[1], 73, 93 + 37, 0);
								g.drawImage(buttonImages[0], 163, 93 + 37, 0);
							}
						} else {
							// Pause menu: six rows 38 pixels apart, the same spacing
							// pointerPressed tests, with arrows at dialogRow.
							for (int i = 0; i < 6; i++) {
								g
										.drawRegion(
												menuImages[1],
												0,
												i * 20,
												78,
												20,
												Sprite.TRANS_NONE,
												120,
												19 + i * 38,
												Graphics.HCENTER
														| Graphics.TOP);
							}

							g.drawImage(buttonImages[1], 73, 25 + dialogRow * 38,
									Graphics.TOP | Graphics.LEFT);
							g.drawImage(buttonImages[0], 163, 25 + dialogRow * 38,
									Graphics.TOP | Graphics.LEFT);
						}
					} else {
						// Play time counts only on unpaused frames outside wipes; clearing the
						// stage adds it to score and totalScore.
						gameTicks++;
						g.setColor(0xff0000);
						// Intro briefings for the two modes open once, about 20 frames into the
						// run; clearing the pending flag keeps them from repeating.
						if (survivalModeOn && survivalModePending) {
							if (gameTicks > 20) {
								showBriefing = true;
								speakerIsHero = true;
								briefingIndex = 6;
								survivalModePending = false;
							}
						}
						if (bossModeOn && bossModePending) {
							if (gameTicks > 20) {
								showBriefing = true;
								speakerIsHero = true;
								briefingIndex = 5;
								bossModePending = false;
							}
						}
						if (stageId == 20 && bossPending) {
							if (gameTicks > 50) {
								briefingIndex = 4;
								showBriefing = true;
								speakerIsHero = false;
								bossPending = false;
							}
						}

						// 开场关到达指定地点时播放对话
						if (stageId == 19) {
							// Trigger test is strict on both axes: x between px and px+120, y
							// between py and py+80, exclusive.
							if (hero.x < missionPoints[missionIndex][0] + 120
									&& hero.x > missionPoints[missionIndex][0]
									&& hero.y > missionPoints[missionIndex][1]
									&& hero.y < missionPoints[missionIndex][1] + 80) {
								showBriefing = true;
								speakerIsHero = true;
								missionIndex++;
							}
						}
						// Continue countdown: every 20 frames countdownSeconds drops; after ten
						// drops (9 to -1, about 200 frames) the run ends and the menu music
						// starts.
						if (hero.health <= 0) {
							loadContinueImages();
							frameCounter++;
							if (frameCounter % 20 == 0) {
								countdownSeconds--;
								if (countdownSeconds < 0) {
									if (survivalModeOn) {
										survivalModeOn = false;
									}
									if (bossModeOn) {
										bossModeOn = false;
									}
									inGame = false;
									inDialog = false;
									screenMode = 0;
									dialogRow = 0;
									countdownSeconds = 9;
									frameCounter = 0;
									// Dying on stage 0 locks the continue row.
									if (stageId == 0) {
										menuRow = 1;
										startLocked = true;
									} else {
										menuRow = 0;
										startLocked = false;
									}
									needReload = true;
									if (soundOn) {
										playMidi("/2.mid", -1);
									}
									releaseContinueImages();
									resetMode();
								}
							}
							// If the continue images failed to load, plain text is shown instead.
							if (continueImage != null) {
								drawContinue(g);
							} else {
								g.drawString("游戏結束", 120, 80, Graphics.HCENTER | Graphics.TOP);
							}
						}
						if (blast != null)
							blast.draw(g, cameraX, cameraY);
					}

					// Checked every frame; the first true result restarts the wipe at 2 and clears
					// pendingEnd, so this happens only once per stage.
					if (isStageCleared()) {
						if (pendingEnd) {
							stageEndTimer = 2;
							pendingEnd = false;
						}

						// Once the closing wipe passes 56 the stage result is applied, e.g. after
						// drawCurtain's steps 2, 22, 42, 62.
						if (stageEndTimer > 56) {

							stageTimer = 0;
							score += gameTicks;
							// In step 0, clearing stage 20 moves to step 1 and reloads at once;
							// clearing in step 1 moves to step 2 and continues below.
							if (missionStep == 0) {
								if (stageId == 20) {
									missionStep = 1;
									startStage((byte) 1);
									bossPending = true;
									return;
								}
							} else if (missionStep == 1) {
								missionStep = 2;
							}
							if (bossModeOn) {

								// The win screen shows once bossWave reaches 40; startStage adds
								// one per wave from 20.
								if (bossWave == 40) {
									showWinScreen = true;
									return;
								}

								// resumePending lets the menu's continue path skip the script.
								// startStage sets inGame back to true, so the next wave starts
								// right away despite the flags set above.
								resumePending = true;
								inGame = false;
								inDialog = true;
								screenMode = 0;
								menuRow = 1;
								heroDied = false;
								totalScore += gameTicks;
								startStage((byte) 1);
								return;
							}

							if (survivalModeOn) {

								// Survival ends with the win screen at wave 50, i.e. after ten
								// waves from 40.
								if (survivalWave == 50) {
									showWinScreen = true;
									return;
								}

								inGame = false;
								screenMode = 0;
								menuRow = 1;
								heroDied = false;
								resumePending = true;
								totalScore += gameTicks;
								inDialog = true;
								startStage((byte) 1);
								return;
							}

							// Campaign: step 0 advances stageId and reaching 18 shows the win
							// screen; any other step restarts at stage 0 and resets the step.
							if (missionStep == 0) {
								stageId++;
								if (stageId == 18) {
									showWinScreen = true;
									return;
								}
							} else {
								stageId = 0;
								missionStep = 0;
							}
							inDialog = true;
							inGame = false;
							screenMode = 0;
							menuRow = 0;
							heroDied = false;
							totalScore += gameTicks;
							saveGame();
							openStageScript();
							// If the first record is already the last, the stage loads now;
							// otherwise the menu shows the script through inDialog.
							if (readNextDialog()) {
								startStage((byte) 1);
								return;
							}
						}
					}
				}
			} else {
				// The play set from loadMenuImages(false) drops several menu images, so the first
				// menu frame reloads the full set.
				if (menuImages[4] == null || menuImages[5] == null) {
					loadMenuImages(true);
				}

				if (showRanking) {
					if (menuImages[4] != null) {
						g.drawImage(menuImages[4], 0, 0, 0);
					}
					if (rankNames == null) {
						drawPanel(g, 76, 43, 80, 40);
						g.setColor(0xffffff);
						g.drawString("连接错误", 120, 50, Graphics.HCENTER
								| Graphics.TOP);
					} else {
						g.setColor(0xffffff);
						g.drawString("姓名", 20, 20, Graphics.BOTTOM
								| Graphics.LEFT);
						g.drawString("时间", 220, 20, Graphics.BOTTOM
								| Graphics.RIGHT);
						// Rows are one font height plus 3 pixels; the loop stops at the first
						// empty name, and i is then the next free row.
						int lineH = font.getHeight() + 3;
						int i = 0;
						for (i = 0; i < 6; i++) {
							if (rankNames[i] == null || rankNames[i].equals(""))
								break;
							g.setColor(0);
							g.fillRect(4, 23 + i * lineH, 232, lineH - 1);
							if (i % 2 == 0)
								g.setColor(0x4dcd00);
							else
								g.setColor(0x008aff);
							g.drawString(rankNames[i], 5, 24 + i * lineH, 0);
							g.drawString(rankTimes[i] / 60 + "分"
									+ rankTimes[i] % 60 + "秒", 235,
									24 + i * lineH, Graphics.TOP
											| Graphics.RIGHT);
						}
						// The player's rank goes on the row after the last name drawn.
						if (playerName != null && playerPhone != null && playerRank > 0) {
							g.setColor(0);
							g.fillRect(4, 27 + i * lineH, 232, lineH - 1);
							g.setColor(0x008aff);
							g.drawString("您的排名:" + playerRank, 5, 28 + i
									* lineH, 0);
						}
					}
				}

				else if (inDialog) {

					// Portrait and panel slide by slideOffset; the hero speaks from the top left,
					// others from the right.
					if (speakerIsHero) {
						g.drawImage(menuImages[8], 11, 8 + slideOffset, 0);
						drawPanel(g, 10, 50 + slideOffset, 145, 82);
						g.setColor(0x00ff00);
					} else {
						g.drawImage(menuImages[7], 128 + slideOffset, 59, 0);
						drawPanel(g, 25 + slideOffset, 100, 145, 82);
						g.setColor(0x00ff00);
					}
					drawDialogBottom(g);
					if (menuImages[6] != null)
						g.drawImage(menuImages[6], 0, 320, Graphics.BOTTOM
								| Graphics.LEFT);
				} else if (showHelpScroll) {
					if (menuImages[4] != null) {
						g.drawImage(menuImages[4], 0, 0, 0);
					}
					drawPanel(g, 37, 25, 159, 200);
					g.setColor(0x00ff00);
					drawOptionList(g, true);
					if (menuImages[6] != null)
						g.drawImage(menuImages[6], 0, 320, Graphics.BOTTOM
								| Graphics.LEFT);
				} else if (showAboutScroll) {
					if (menuImages[4] != null) {
						g.drawImage(menuImages[4], 0, 0, 0);
					}
					drawPanel(g, 37, 25, 159, 200);
					g.setColor(0x00ff00);
					drawOptionList(g, false);
					if (menuImages[6] != null)
						g.drawImage(menuImages[6], 0, 320, Graphics.BOTTOM
								| Graphics.LEFT);
				} else {
					if (menuImages[4] != null) {
						g.drawImage(menuImages[4], 0, 0, 0);
					}
					switch (screenMode) {
					case 0:

						if (menuImages[0] != null) {

							// menuImages[0] is a strip of 20-pixel rows; the row for menuRow is
							// cut out and anchored at 272 - menuSlide.
							g.drawRegion(menuImages[0], 0, menuRow * 20, 78,
									20, Sprite.TRANS_NONE, 120, 272
											- menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
							drawArrows(g);
						}
						break;
					case 1:

						if (menuImages[3] != null) {
							if (soundOn) {
								g.drawRegion(menuImages[3], 0, 0, 78, 20,
										Sprite.TRANS_NONE, 120, 272
												- menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
							} else {
								g.drawRegion(menuImages[3], 0, 20, 78, 20,
										Sprite.TRANS_NONE, 120, 272
												- menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
							}
							drawArrows(g);
							if (menuImages[6] != null)
								g.drawImage(menuImages[6], 0, 320,
										Graphics.BOTTOM | Graphics.LEFT);
						}
						break;

					case 2:
						if (showStory) {
							drawPanel(g, 37, 25, 159, 200);
							drawStoryText(g);
							if (menuImages[6] != null)
								g.drawImage(menuImages[6], 0, 320,
										Graphics.BOTTOM | Graphics.LEFT);
						} else {
							if (menuImages[2] != null) {
								g.drawRegion(menuImages[2], 0, slotRow * 20,
										78, 20, Sprite.TRANS_NONE, 120, 272
												- menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
								drawArrows(g);
								if (menuImages[6] != null)
									g.drawImage(menuImages[6], 0, 320,
											Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						break;
					case 3:
						if (menuImages[2] != null) {
							g.drawRegion(menuImages[2], 0, stageRow * 20, 78,
									20, Sprite.TRANS_NONE, 120, 272
											- menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
							drawArrows(g);
							if (menuImages[6] != null)
								g.drawImage(menuImages[6], 0, 320,
										Graphics.BOTTOM | Graphics.LEFT);
						}
						break;
					default:
						break;
					}

					// Every frame drawn on these menu screens sets heroDied, so continuing from
					// the menu reloads the save and calls startStage with mode 0.
					heroDied = true;
				}
				if (menuImages[5] != null)
					g.drawImage(menuImages[5], 240, 320, Graphics.BOTTOM
							| Graphics.RIGHT);
			}
		} else { // 启动画面
			g.setColor(0xffffff);
			g.fillRect(0, 0, 240, 320);
			// Splash: logo images are drawn at stages 2 and 1 and the sound question at 3; keys
			// only work at 3.
			switch (splashStage) {
			case 1:
				g.drawImage(logoImages[0], 120, 136, Graphics.HCENTER
						| Graphics.VCENTER);
				return;
			case 2:
				g.drawImage(logoImages[1], 120, 136, Graphics.HCENTER
						| Graphics.VCENTER);
				return;
			case 3:
				g.setColor(0x000000);
				g.drawString("是否开启声音", 120, 100, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("否", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("是", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				return;
			default:
				return;
			}
		}
	}

	/** 绘制对话框文本 */
	final void drawDialogTop(Graphics g) {
		// Greedy wrap: each line grows one character at a time until it passes 140 pixels, then
		// backs off one. Three lines are drawn from textOffset; textDone is set when the text runs
		// out, else textEnd marks the next page.
		int offset = textOffset;
		for (int i = 0; i < 3; i++) { // 显示3行文本
			int w = 0;
			for (w = 1; w < (dialogText.length() - offset); w++)
				if (font.substringWidth(dialogText, offset, w) > 140) {
					w--;
					break;
				}
			if (w > 0)
				g.drawSubstring(dialogText, offset, w, 49, 70
						+ font.getHeight() * i, Graphics.LEFT
						| Graphics.TOP);
			offset += w;
			if (offset >= dialogText.length()) {
				textDone = true;
				return;
			} else
				textDone = false;
		}
		textEnd = offset;
	}

	/**
	 * Same wrap as drawDialogTop at 127 pixels, placed beside the hero or the other speaker and
	 * shifted by slideOffset.
	 */
	final void drawDialogBottom(Graphics g) {
		int offset = textOffset;
		for (int i = 0; i < 3; i++) { // 显示3行文本
			int w = 0;
			for (w = 1; w < (dialogText.length() - offset); w++)
				if (font.substringWidth(dialogText, offset, w) > 127) {
					w--;
					break;
				}
			if (w > 0) {

				if (speakerIsHero) {
					g.drawSubstring(dialogText, offset, w, 20, 60
							+ font.getHeight() * i + slideOffset,
							Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawSubstring(dialogText, offset, w, 25 + 10
							+ slideOffset, 100 + 10 + font.getHeight() * i,
							Graphics.LEFT | Graphics.TOP);
				}
			}
			offset += w;
			if (offset >= dialogText.length()) {
				textDone = true;
				return;
			} else
				textDone = false;
		}
		textEnd = offset;
	}

	/**
	 * 游戏主控制
	 */
	public final void run() {
		// Fixed-step loop: each iteration paints synchronously, then sleeps out the rest of 65 ms;
		// since game logic lives in paint, this sets the game speed at about 15 frames per second.
		while (!stopped) {
			frameStartMillis = System.currentTimeMillis();

			// Nothing is painted, and so nothing advances, while GameMIDlet.running is false.
			if (GameMIDlet.running) {
				repaint(0, 0, 240, 320);
				serviceRepaints();
			}
			frameStartMillis = System.currentTimeMillis() - frameStartMillis;
			if (frameStartMillis < 65) {
				try {
					Thread.sleep(65 - frameStartMillis); // 控制帧速
				} catch (Exception e) {
				}
			}
			// Yields even when the frame took 65 ms or longer and no sleep happened.
			Thread.yield();
		}
		midlet.notifyDestroyed();
	}

	/** 载入关卡 */
	final void startStage(byte mode) {
		// Mode counters advance first, so each call in boss or survival mode loads the next wave.
		if (survivalModeOn) {
			survivalWave++;
		}
		if (bossModeOn) {
			bossWave++;
		}
		// Shows the loading screen before the slow reads begin.
		stopMusic();
		loading = true; // 设置读取标记
		inGame = true; // 切换到游戏当中
		loadProgress = 0;
		repaint();
		serviceRepaints();
		unloadStage(); // 释放资源
		if (!survivalModeOn && !bossModeOn) {
			loadGame();
		}
		gameTicks = 0;
		blast = null;
		if (!survivalModeOn && !bossModeOn) {
			loadGame();
		}

		// Boss mode loads map 21 and survival mode map 41.
		if (bossModeOn)
			stageId = 21;
		if (survivalModeOn) {
			stageId = 41;
		}
		// Errors anywhere below are printed and the rest of the load is skipped; the flags after
		// the catch still run.
		try {
			/* 读取渲染场景 */
			if (menuImages[1] == null)
				loadMenuImages(false);
			// /1 holds 125 tile images, each a 4-byte big-endian length (top bit masked) and then
			// image bytes. They are decoded only in mode 0; otherwise the earlier tileImages are
			// reused.
			InputStream is = this.getClass().getResourceAsStream("/1");
			if (mode == 0) { // 加载地图图块
				tileImages = new Image[125];
				for (int i = 0; i < tileImages.length; i++) {
					byte sz[] = new byte[4];
					new DataInputStream(is).readFully(sz, 0, sz.length);
					int b0 = sz[0] << 24 & 0x7f000000;
					int b1 = sz[1] << 16 & 0xff0000;
					int b2 = sz[2] << 8 & 0xff00;
					int b3 = sz[3] & 0xff;
					byte imageData[] = new byte[b0 | b1 | b2 | b3];
					new DataInputStream(is).readFully(imageData, 0, imageData.length);
					tileImages[i] = Image.createImage(imageData, 0,
							imageData.length);
				}
			}
			repaint();
			serviceRepaints();
			loadProgress = 10;
			is.close();
			/***********************************************************/
			is = this.getClass().getResourceAsStream("/m" + stageId + ".out");
			// Survival switches stageId to 17 right after opening map 41, so the start tables
			// below use stage 17's entries.
			if (survivalModeOn) {
				stageId = 17;
			}
			// Map file: two bytes of width and height in tiles, read unsigned, then one byte per
			// cell.
			byte mapSize[] = new byte[2];
			new DataInputStream(is).readFully(mapSize, 0, 2);
			tileMap = new TileMap((mapSize[0] & 0xff), (mapSize[1] & 0xff),
					tileImages, 16, 16);
			tileMap.setSolidRange(102, 126);
			new DataInputStream(is).readFully(tileMap.cells, 0, tileMap.cells.length);
			is.close();
			/***********************************************************/
			partImages = new Image[37][];
			// The sizes set here must match the order and counts packed in /2, since that stream
			// is read straight through; null slots are skipped and read nothing.
			partImages[0] = new Image[12];
			partImages[1] = new Image[12];
			partImages[2] = new Image[12];
			partImages[3] = new Image[12];
			partImages[4] = new Image[12];
			partImages[5] = new Image[12];
			partImages[6] = new Image[12];
			partImages[7] = new Image[12];
			partImages[8] = new Image[12];
			partImages[9] = null;
			partImages[10] = new Image[12];
			partImages[11] = null;
			partImages[12] = new Image[2];
			partImages[13] = null;
			partImages[14] = new Image[2];
			partImages[15] = null;
			partImages[16] = new Image[2];
			partImages[17] = null;
			partImages[18] = new Image[2];
			partImages[19] = null;
			partImages[20] = new Image[2];
			partImages[21] = null;
			partImages[22] = new Image[2];
			partImages[23] = null;
			partImages[24] = new Image[2];
			partImages[25] = null;
			partImages[26] = new Image[1];
			partImages[27] = null;
			partImages[28] = new Image[1];
			partImages[29] = null;
			partImages[30] = new Image[1];
			partImages[31] = null;
			partImages[32] = new Image[2];
			partImages[33] = new Image[3];
			partImages[34] = new Image[5];
			partImages[35] = new Image[5];
			partImages[36] = new Image[3];
			is = this.getClass().getResourceAsStream("/2");
			for (int i = 0; i < partImages.length; i++) {
				if (partImages[i] != null) {
					for (int j = 0; j < partImages[i].length; j++) {
						byte sz[] = new byte[4];
						new DataInputStream(is).readFully(sz, 0, sz.length);
						int b0 = sz[0] << 24 & 0x7f000000;
						int b1 = sz[1] << 16 & 0xff0000;
						int b2 = sz[2] << 8 & 0xff00;
						int b3 = sz[3] & 0xff;
						byte imageData[] = new byte[b0 | b1 | b2 | b3];
						new DataInputStream(is).readFully(imageData, 0, imageData.length);
						partImages[i][j] = Image.createImage(imageData, 0,
								imageData.length);
					}
				}
			}
			is.close();
			repaint();
			serviceRepaints();
			loadProgress = 50;
			// Pickups draw from part slot 32.
			Particle.images = partImages[32];
			// Mode 1 (restart or next stage) carries the current hero health; mode 0 of a normal
			// run uses the saved health.
			if (mode != 0) {
				carriedHealth = hero.health;
			} else if (!survivalModeOn && !bossModeOn) {
				carriedHealth = savedHealth; // 读档: 存档中的生命值
			}
			hero = null;
			hero = new Actor();
			// Start position comes from the stage's pair in startPositions.
			hero.spawn(startPositions[stageId << 1],
					startPositions[(stageId << 1) + 1], heroType, false);
			if (survivalModeOn || bossModeOn) {
				hero.health = (short) carriedHealth;
			} else {
				hero.health = savedHealth;
			}
			hero.layer = 1;
			hero.kind = 45;

			// Both branches end with health set to carriedHealth; for a mech, ammo[0] is also
			// refilled to that type's max.
			if (hero.type == 0) {
				hero.health = Actor.maxHealth[saveSlot * 4];
				hero.health = (short) carriedHealth;
			} else {
				ammo[0] = Actor.maxHealth[saveSlot * 4 + hero.type];
				hero.health = (short) carriedHealth;
			}
			hero.direction = startDirs[stageId];
			hero.pose = startPoses[stageId];
			cameraX = startCameraX[stageId];
			cameraY = startCameraY[stageId];
			// These heroType changes reach only the next wave's spawn, since the hero was already
			// spawned above.
			if (survivalModeOn) {
				stageId = survivalWave;
				switch (survivalWave) {
				case 42:
				case 43:
					heroType = 1;
					break;
				case 44:
				case 45:
					heroType = 2;
					break;
				case 47:
				case 50:
					heroType = 3;
					break;
				}
			}
			// In survival the field is built with the wave number, then stageId goes back to 41
			// for the clear checks.
			sprites = new Battlefield(stageId);
			if (survivalModeOn) {
				stageId = 41;
			}
			repaint();
			serviceRepaints();
			loadProgress = 60;
			is = this.getClass().getResourceAsStream("/4");
			// Frame counts here must match the packing of /4, read straight through like /2.
			Bullet.frames[0] = new Image[12];
			Bullet.frames[1] = new Image[1];
			Bullet.frames[2] = new Image[12];
			Bullet.frames[3] = new Image[12];
			Bullet.frames[4] = new Image[12];
			Bullet.frames[5] = new Image[3];
			Bullet.frames[6] = new Image[12];
			for (int i = 0; i < Bullet.frames.length; i++) {
				for (int j = 0; j < Bullet.frames[i].length; j++) {
					byte sz[] = new byte[4];
					new DataInputStream(is).readFully(sz, 0, sz.length);
					int b0 = sz[0] << 24 & 0x7f000000;
					int b1 = sz[1] << 16 & 0xff0000;
					int b2 = sz[2] << 8 & 0xff00;
					int b3 = sz[3] & 0xff;
					byte imageData[] = new byte[b0 | b1 | b2 | b3];
					new DataInputStream(is).readFully(imageData, 0, imageData.length);
					Bullet.frames[i][j] = Image.createImage(imageData, 0,
							imageData.length);
				}
			}
			is.close();
			repaint();
			if (soundOn) {
				playMidi("/1.mid", -1);
			}
			serviceRepaints();
			loadProgress = 80;
			// Boss stages and survival have no spawn script, so the queue is empty.
			switch (stageId) {
			case 5:
			case 11:
			case 17:
			case 20:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
				Battlefield.spawnQueue = new short[0]; // 不读取刷怪脚本
				break;
			default:

				// Boss mode reads the script and length for the current wave, then returns stageId
				// to 21.
				if (bossModeOn) {
					stageId = bossWave;
					System.out.println("isExistType=" + bossWave);
				}
				is = this.getClass().getResourceAsStream("/s" + stageId);
				// Triples of x tile, y tile and kind; x and y are scaled by 16 to pixels, so bytes
				// 5, 10, 3 become 80, 160, 3.
				Battlefield.spawnQueue = new short[spawnCounts[stageId]];
				byte[] spawnData = new byte[spawnCounts[stageId]];
				new DataInputStream(is).readFully(spawnData, 0, spawnData.length);
				is.close();
				for (int i = 0; i < spawnCounts[stageId]; i += 3) {
					Battlefield.spawnQueue[i] = (short) (spawnData[i] * 16);
					Battlefield.spawnQueue[i + 1] = (short) (spawnData[i + 1] * 16);
					Battlefield.spawnQueue[i + 2] = (short) spawnData[i + 2];
				}

				if (bossModeOn) {
					stageId = 21;
				}
			}
		} catch (Exception ex) {
			System.out.println("Loading:\n" + ex);
		}
		// Starts the opening wipe at 26 with pendingEnd set, so it closes toward zero.
		stageEndTimer = 26;
		pendingEnd = true;
		aimEnabled = true;
		hintFrames = 0;
		if (survivalModeOn || bossModeOn) {
			missionTarget = 0;
		} else {
			missionTarget = missionGoals[stageId];
		}
		countdownTicks = 4000;
		loading = false;
		paused = false;
		if (hero.type == 0) {
			hero.frames = heroFrames[0];
			hero.altFrames = heroFrames[1];
		}
	}

	/** 释放场景资源 */
	final void unloadStage() {
		// Drops stage-only data before loading the next; tileImages are kept so mode 1 can reuse
		// them.
		tileMap = null;
		partImages = null;
		sprites = null;
		for (int i = 0; i < Bullet.frames.length; i++)
			Bullet.frames[i] = null;
		Battlefield.spawnQueue = null;
	}

	/** 启动画面等 */
	final void startupSequence() {
		try {
			// Runs on its own thread: waits for the sound answer, shows logoImages[1] then
			// logoImages[0] for a second each, loads menu images, then starts the game loop
			// thread.
			repaint();
			serviceRepaints();
			// Polls every 30 ms until a key or tap clears showSoundPrompt.
			while (showSoundPrompt)
				try {
					Thread.sleep(30);
				} catch (Exception e) {
				}
			splashStage--;
			repaint();
			serviceRepaints();
			Thread.sleep(1000);
			loadMenuImages(true);
			splashStage--;
			logoImages[1] = null;
			repaint();
			serviceRepaints();
			Thread.sleep(1000);
			splashStage--;
			logoImages[0] = null;
		} catch (Exception e) {
		}
		try {
			if (soundOn) {
				playMidi("/2.mid", -1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		new Thread(this).start();
	}

	// 玩家按下按键时调用,参数为按下的按键的键值
	protected final void keyPressed(int keyCode) {
		// Ignored while loading and during the logo frames; the sound prompt at splashStage 3
		// still takes keys.
		if (loading) {
			return;
		}
		if (splashStage > 0 && splashStage < 3)
			return;
		switch (keyCode) {
		// The right soft key confirms through fireAction.
		case -7:
			fireAction();
			return;
		// The left soft key is back: it closes the topmost screen, checked in the same priority
		// order paint uses.
		case -6:
			if (overlayMode > 0) {
				smsCancel();
				return;
			}
			if (showSlotMenu) {
				closeSlotMenu();
				return;
			}
			if (showRankScreen) {
				exitToMenu();
				return;
			}

			if (showSoundPrompt) {
				showSoundPrompt = false;
				soundSaved = soundOn = false;
				return;
			} else if (!inGame) {
				if (showRanking) {
					screenMode = 0;
					return;
				}
				if (inDialog) {
					// Skips the rest of the script by reading until the last record.
					while (!readNextDialog())
						;
					inDialog = false;
					if (heroDied) {
						loadGame();
						startStage((byte) 0);
					} else {
						startStage((byte) 1);
					}
				} else if (showHelpScroll) {
					showHelpScroll = false;
				} else if (showAboutScroll) {
					showAboutScroll = false;
				} else {
					switch (screenMode) {
					case 0:
						switch (menuRow) {
						case 0:
							if (!inDialog) {
								openStageScript();
								inDialog = true;
							}
							while (!readNextDialog())
								;
							inDialog = false;
							if (heroDied) {
								loadGame();
								startStage((byte) 0);
								screenMode = 0;
							} else {
								startStage((byte) 1);
								screenMode = 0;
							}
							break;
						default:
							screenMode = 0;
						}
						break;
					case 1:
						screenMode = 0;
						break;
					// Closing the story re-enters fireAction through the soft-key path, which
					// carries on into starting the new game.
					case 2: {
						if (showStory) {
							showStory = false;
							keyPressed(-7);
						} else
							screenMode = 0;
					}
						break;
					case 3:
						screenMode = 0;
					}
				}
			} else {
				// During live play, back opens the gear offer overlay (type 4) instead of pausing.
				if (overlayMode != 1 && !paused && !showBriefing
						&& hero.health > 0) {
					overlayMode = 1;
					overlayType = 4;
					return;
				} else if (showHelpScroll)
					showHelpScroll = false;
				else if (showGoal)
					showGoal = false;
				else if (showSoundMenu)
					showSoundMenu = false;
				else if (hero.health <= 0 && hero.type == 0) {
					// Back on the on-foot continue screen gives up: the menu returns, and outside
					// stages 19 and 20 the score is divided by 10 and offered to the ranking.
					countdownSeconds = 9;
					frameCounter = 0;
					inGame = false;
					inDialog = false;
					screenMode = 0;
					dialogRow = 0;
					if (stageId == 0) {
						menuRow = 1;
					} else {
						menuRow = 0;
						startLocked = false;
					}
					needReload = true;
					if (soundOn) {
						playMidi("/2.mid", -1);
					}
					if (stageId != 19 && stageId != 20 && score > 0) {
						score /= 10;
						saveRecordIfRanked(rankType, rankMode);
					}
					score = 0;
					resetMode();
					missionIndex = 0;
					rankType = 0;
					rankMode = 0;
					return;
				} else
					paused = false;
			}
			break;

		case -5:
		case KEY_NUM5:
			if (overlayMode > 0) {
				fireAction();
				return;
			}

			if (inGame && (!paused)) {
				if (showBriefing) {
					fireAction();
				} else {
					// Setting 2 makes the first shot fire on the next frame, when the timer counts
					// down to 1.
					hero.shootTimer = 2;
					autoFire = !autoFire;
				}
			} else {
				fireAction();
			}
			break;

		case -4:
		case KEY_NUM6:
			// Sets the right movement bit, which keyReleased clears; on menus the same key steps
			// through rows.
			keyState |= 0x0008; // 右键
			if (!inGame) {
				if (showSlotMenu) {
					nextSlot();
					return;
				}
				if (showRankScreen) {
					nextRankMode();
					return;
				}
				if (inDialog)
					return;
				else if (showHelpScroll)
					return;
				else if (showAboutScroll)
					return;
				switch (screenMode) {
				case 0: {
					// Wraps after row 8 back to row 1 while continue is locked, else to row 0.
					if (++menuRow > 8) {
						if (startLocked) {
							menuRow = 1;
						} else {
							menuRow = 0;
						}
					}
					break;
				}
				case 1:
					soundOn = !soundOn;
					break;
				case 2:
					if (++slotRow > 2) {
						slotRow = 0;
					}
					// On this screen slotRow and rankType cycle together, so both keep the same
					// value.
					if (++rankType > 2) {
						rankType = 0;
					}
					break;
				case 3:
					if (++stageRow > 2) {
						stageRow = 0;
					}
					if (++rankType > 2) {
						rankType = 0;
					}
				}
			}
			break;

		case -3:
		case KEY_NUM4:
			keyState |= 0x0004; // 左键
			if (!inGame) {
				if (showSlotMenu) {
					prevSlot();
					return;
				}
				if (showRankScreen) {
					prevRankMode();
					return;
				}
				if (inDialog)
					return;
				else if (showHelpScroll)
					return;
				else if (showAboutScroll)
					return;
				switch (screenMode) {
				case 0:
					if (startLocked) {
						if (--menuRow < 1) {
							menuRow = 8;
						}
					} else if (--menuRow < 0) {
						menuRow = 8;
					}
					break;
				case 1:
					soundOn = !soundOn;
					break;
				case 2:
					if (--slotRow < 0) {
						slotRow = 2;
					}
					if (--rankType < 0) {
						rankType = 2;
					}
					break;
				case 3:
					if (--stageRow < 0) {
						stageRow = 2;
					}
					if (--rankType < 0) {
						rankType = 2;
					}
					break;
				default:
					return;
				}
			}
			break;

		case -2:
		case KEY_NUM8:
			keyState |= 0x0002;
			if (overlayMode > 0) {
				moveDownMenu();
				return;
			}
			// 向下移
			if (inGame && paused) {
				if (showHelpScroll) {
					return;
				} else if (showGoal) {
					return;
				} else if (showSoundMenu) {
					soundOn = !soundOn;
					return;
				}
				// Pause rows 0..5 wrap both ways.
				if (++dialogRow > 5)
					dialogRow = 0;
			}
			break;

		case -1:
		case KEY_NUM2:
			keyState |= 0x0001;
			if (overlayMode > 0) {
				moveUpMenu();
				return;
			}
			// 向上移
			if (inGame && paused) {
				if (showHelpScroll)
					return;
				else if (showGoal)
					return;
				else if (showSoundMenu) {
					soundOn = !soundOn;
					return;
				}
				if (--dialogRow < 0)
					dialogRow = 5;
			}
			break;

		case KEY_POUND:
			// The heavy-fire bit stays set until # is released.
			keyState |= 0x0020;
			break;

		case KEY_STAR:
			leaveMechHeld = true;
			break;

		case KEY_NUM7:
		case KEY_NUM9:
			// 7 and 9 toggle aim lock on press only.
			aimEnabled = !aimEnabled;
			break;
		}
	}

	// 按键松开时调用,参数为松开的按键键值.
	protected final void keyReleased(int keyCode) {
		// Only movement and fire bits are cleared on release; soft and select keys act on press.
		if (loading) {
			return;
		}
		if (splashStage > 0 && splashStage < 3)
			return;
		switch (keyCode) {
		case -7: // 右软键
			break;
		case -6: // 左软键
			break;
		case -5: // 确定 5
		case KEY_NUM5:
			break;

		case -4: // 右 6
		case KEY_NUM6:
			keyState &= ~0x0008;
			break;

		case -3: // 左 4
		case KEY_NUM4:
			keyState &= ~0x0004;
			break;

		case -2: // 下 8
		case KEY_NUM8:
			keyState &= ~0x0002;
			break;

		case -1: // 上 2
		case KEY_NUM2:
			keyState &= ~0x0001;
			break;

		case KEY_POUND: // #
			keyState &= ~0x0020;
			break;

		case KEY_STAR: // *
			leaveMechHeld = false;
			break;
		}
	}

	/** 更新摄像头坐标 */
	final void updateCamera() {
		// 根据英雄面朝方向决定偏移量
		switch (hero.direction) {
		// Twelve directions; each gets a preferred hero spot in the view, opposite the facing so
		// more of the map lies ahead.
		case 0:
			cameraMarginX = 120;
			cameraMarginY = 68;
			break;
		case 1:
		case 2:
			cameraMarginX = 180;
			cameraMarginY = 68;
			break;
		case 3:
			cameraMarginX = 180;
			cameraMarginY = 136;
			break;
		case 4:
		case 5:
			cameraMarginX = 180;
			cameraMarginY = 204;
			break;
		case 6:
			cameraMarginX = 120;
			cameraMarginY = 204;
			break;
		case 7:
		case 8:
			cameraMarginX = 60;
			cameraMarginY = 204;
			break;
		case 9:
			cameraMarginX = 60;
			cameraMarginY = 136;
			break;
		case 10:
		case 11:
			cameraMarginX = 60;
			cameraMarginY = 68;
			break;

		}
		// 对于X坐标
		if (hero.x - cameraX < cameraMarginX) {
			cameraX -= 3;
			if (hero.x - cameraX > cameraMarginX) {
				cameraX = hero.x - cameraMarginX;
			}
		} else if (hero.x - cameraX > cameraMarginX) {
			cameraX += 3;
			if (hero.x - cameraX < cameraMarginX) {
				cameraX = hero.x - cameraMarginX;
			}
		}
		// 对于Y坐标
		if (hero.y - cameraY < cameraMarginY) {
			cameraY -= 3;
			if (hero.y - cameraY > cameraMarginY) {
				cameraY = hero.y - cameraMarginY;
			}
		} else if (hero.y - cameraY > cameraMarginY) {
			cameraY += 3;
			if (hero.y - cameraY < cameraMarginY) {
				cameraY = hero.y - cameraMarginY;
			}
		}
	}

	/** 限制摄像头的移动范围 */
	final void clampCamera() {
		// Keeps the 240 by 272 view inside the map.
		if (cameraX < 0) {
			cameraX = 0;
		} else if (cameraX > TileMap.pixelWidth - 240) {
			cameraX = TileMap.pixelWidth - 240;
		}
		if (cameraY < 0) {
			cameraY = 0;
		} else if (cameraY > TileMap.pixelHeight - 272) {
			cameraY = TileMap.pixelHeight - 272;
		}
		// Also keeps the hero's coordinates inside the map's pixel size.
		if (hero.x < 0)
			hero.x = 0;
		else if (hero.x > TileMap.pixelWidth)
			hero.x = TileMap.pixelWidth;
		if (hero.y < 0)
			hero.y = 0;
		else if (hero.y > TileMap.pixelHeight)
			hero.y = TileMap.pixelHeight;
	}

	/** 判定使命完成 */
	final boolean isStageCleared() {
		// Most stages need the hero in the exit box and then no targets left, both in the pending
		// spawn queue and among live actors; boss stages end when the primary boss is dying.
		switch (stageId) {
		case 0:
		case 16:
		case 19:
			if (isHeroInBounds())
				return true;
			break;
		case 1:
			if (isHeroInBounds()) {
				// Indices 2, 5, 8 and so on are the kind fields of the spawn triples.
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if ((Battlefield.spawnQueue[i] >= 0 && Battlefield.spawnQueue[i] < 5)
							|| (Battlefield.spawnQueue[i] > 6 && Battlefield.spawnQueue[i] < 25))
						return false; // 怪物还没刷完
				}
				// Kinds 0..4 count only while their health is above zero; the other ranges count
				// while present at all.
				for (int i = 0; i < sprites.actors.length; i++) {
					if (((sprites.actors[i].kind > 6) && (sprites.actors[i].kind < 25))
							|| ((sprites.actors[i].kind >= 0)
									&& (sprites.actors[i].kind < 5) && sprites.actors[i].health > 0))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		case 2:
		case 6:
		case 8:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if ((Battlefield.spawnQueue[i] >= 0 && Battlefield.spawnQueue[i] < 5)
							|| (Battlefield.spawnQueue[i] > 6 && Battlefield.spawnQueue[i] < 25)
							|| (Battlefield.spawnQueue[i] > 27 && Battlefield.spawnQueue[i] < 34)
							|| (Battlefield.spawnQueue[i] > 37 && Battlefield.spawnQueue[i] < 53))
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if (((sprites.actors[i].kind > 37) && (sprites.actors[i].kind < 53))
							|| ((sprites.actors[i].kind > 6) && (sprites.actors[i].kind < 25))
							|| ((sprites.actors[i].kind > 27) && (sprites.actors[i].kind < 34))
							|| ((sprites.actors[i].kind >= 0)
									&& (sprites.actors[i].kind < 5) && sprites.actors[i].health > 0))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		case 10:
		case 13:
		case 14:
		case 9:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if ((Battlefield.spawnQueue[i] > 6 && Battlefield.spawnQueue[i] < 25)
							|| (Battlefield.spawnQueue[i] > 27 && Battlefield.spawnQueue[i] < 34)
							|| (Battlefield.spawnQueue[i] > 37 && Battlefield.spawnQueue[i] < 53))
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if (((sprites.actors[i].kind > 6) && (sprites.actors[i].kind < 25))
							|| ((sprites.actors[i].kind > 27) && (sprites.actors[i].kind < 34))
							|| ((sprites.actors[i].kind > 37) && (sprites.actors[i].kind < 53)))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		case 12:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if (Battlefield.spawnQueue[i] > 15
							&& Battlefield.spawnQueue[i] < 25)
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if (((sprites.actors[i].kind > 15) && (sprites.actors[i].kind < 25)))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		case 15:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if (Battlefield.spawnQueue[i] == 2)
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if ((sprites.actors[i].kind == 2)
							&& (sprites.actors[i].health > 0))
						return false; // 场上还有目标
				}
				return true;

			}
			break;
		case 5:
		case 11:
		case 17:
		case 20:
			if (sprites.primary.isDying()) {
				return true;
			}
			break;
		case 21:
			// Boss mode (21) needs no exit box, only an empty queue and field.
			for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
				if ((Battlefield.spawnQueue[i] >= 0 && Battlefield.spawnQueue[i] < 5)
						|| (Battlefield.spawnQueue[i] > 6 && Battlefield.spawnQueue[i] < 25)
						|| (Battlefield.spawnQueue[i] > 27 && Battlefield.spawnQueue[i] < 34)
						|| (Battlefield.spawnQueue[i] > 37 && Battlefield.spawnQueue[i] < 53))
					return false; // 怪物还没刷完
			}
			for (int i = 0; i < sprites.actors.length; i++) {
				if (((sprites.actors[i].kind > 37) && (sprites.actors[i].kind < 53))
						|| ((sprites.actors[i].kind > 6) && (sprites.actors[i].kind < 25))
						|| ((sprites.actors[i].kind > 27) && (sprites.actors[i].kind < 34))
						|| ((sprites.actors[i].kind >= 0)
								&& (sprites.actors[i].kind < 5) && sprites.actors[i].health > 0))
					return false; // 场上还有目标
			}
			return true;
		case 3:
		case 7:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if (Battlefield.spawnQueue[i] == 4)
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if ((sprites.actors[i].kind == 4)
							&& (sprites.actors[i].health > 0))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		case 4:
			if (isHeroInBounds()) {
				for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
					if ((Battlefield.spawnQueue[i] > 6 && Battlefield.spawnQueue[i] < 25))
						return false; // 怪物还没刷完
				}
				for (int i = 0; i < sprites.actors.length; i++) {
					if ((sprites.actors[i].kind > 6)
							&& (sprites.actors[i].kind < 25))
						return false; // 场上还有目标
				}
				return true;
			}
			break;
		// Survival waves end on boss parts: the primary alone for 41..43, primary and secondary
		// for 47, and all three for the rest listed.
		case 41:
			switch (survivalWave) {
			case 41:
			case 42:
			case 43:
				if (sprites.primary.isDying()) {
					return true;
				}
				return false;
			case 44:
			case 45:
			case 46:
			case 48:
			case 49:
			case 50:
				if (sprites.primary.isDying() && sprites.secondary.isGone()
						&& sprites.tertiary.isDead())
					return true;
				return false;
			case 47:
				if (sprites.primary.isDying() && sprites.secondary.isGone())
					return true;
				return false;
			default:
				return false;
			}
		}
		return false;
	}

	/** 判定英雄是否在过关区域内 */
	final boolean isHeroInBounds() {
		// x must lie in [min, max] and y in [min, max); stage 0 accepts x 272..304 and y 16..79.
		if (hero.x < stageBounds[(stageId << 2) + 0])
			return false;
		if (hero.x > stageBounds[(stageId << 2) + 1])
			return false;
		if (hero.y < stageBounds[(stageId << 2) + 2])
			return false;
		if (hero.y < stageBounds[(stageId << 2) + 3])
			return true;
		return false;
	}

	/** 转动英雄朝向 */
	final void turnHero(int dir) {
		// Rotates at most one of twelve steps per two calls, along the shorter way; direction 10
		// toward 3 gives d = 3 - 10 + 12 = 5, below 7, so it steps to 11 and then wraps to 0.
		if (aimEnabled) {
			if (++animDivider > 1) {
				animDivider = 0;
				int targetDir = 0;

				switch (dir) {
				case 1:
					targetDir = 6;
					break;
				case 2:
					targetDir = 3;
					break;
				case 3:
					targetDir = 9;
					break;
				}
				int d = 0;
				if ((d = targetDir - hero.direction) < 0)
					d += 12;
				if (d == 0)
					return;
				// A difference of exactly 6 turns the increasing way.
				if (d < 7) {
					hero.direction++;
					if (hero.direction > 11)
						hero.direction -= 12;
				} else {
					hero.direction--;
					if (hero.direction < 0)
						hero.direction += 12;
				}
			}
		}
	}

	/** 加载界面元素图片 */
	final void loadMenuImages(boolean loadAll) {
		// The full set serves menus; the play set keeps only the pause rows and sound switch,
		// leaves slots 5 and 6 as they were and clears the rest.
		if (loadAll)
			try {
				menuImages[0] = Image.createImage("/menu1.png");
				menuImages[1] = null;
				menuImages[2] = Image.createImage("/menu3.png");
				menuImages[3] = Image.createImage("/menu4.png"); // 开关
				menuImages[4] = Image.createImage("/p.png"); // 底板
				menuImages[5] = Image.createImage("/Yes.png"); // 是
				menuImages[6] = Image.createImage("/No.png"); // 否

				menuImages[7] = Image.createImage("/k6.png");
				menuImages[8] = Image.createImage("/k7.png");
			} catch (Exception e) {
			}
		else
			try {
				menuImages[0] = null;
				menuImages[1] = Image.createImage("/menu2.png");
				menuImages[2] = null;
				menuImages[3] = Image.createImage("/menu4.png");
				menuImages[4] = null;
				menuImages[7] = null;
				menuImages[8] = null;
			} catch (Exception e) {
			}
	}

	/**
	 * Wraps all four story strings at 150 pixels into one run of rows and draws the rows of
	 * pageIndex; listFull is set only when the text ends before the page fills.
	 */
	final void drawStoryText(Graphics g) {
		g.setColor(0x00ff00);
		int row = 0;
		for (int li = 0; li < 4; li++) { // 行列表
			int start = 0;
			int len = storyLines[li].length();
			while (start < len) {
				int w = 0;
				for (w = 1; w < (len - start); w++)
					if (font.substringWidth(storyLines[li], start, w) > 150) {
						w--;
						break;
					}
				if (w > 0) {
					row++;
					// Rows count from 1, so page 0 draws rows 1..7 at slots 1..7, and later pages
					// draw eight rows at slots 0..7.
					if (row >= pageIndex * 8 + 8) {
						listFull = false;
						return;
					}
					if (row >= pageIndex * 8) {
						g.drawSubstring(storyLines[li], start, w, 49, 39
								+ ((row % 8) * 20), Graphics.LEFT
								| Graphics.TOP);
					}
					start += w;
				}
			}
		}
		listFull = true;
	}

	// 描绘英雄底下的光圈
	final void drawHeroMarker(Graphics g) {
		// Ellipse under the hero: green with aim lock on, red with it off; +32 moves world y below
		// the HUD bar.
		if (aimEnabled) {
			g.setColor(0x00ff00);
		} else {
			g.setColor(0xff0000);
		}
		// Each type has a small and a large size; blinkOn switches between them.
		if (blinkOn) {
			switch (hero.type) {
			case 0:
				g.drawRoundRect(hero.x - cameraX - 8, hero.y - cameraY
						- 4 + 8 + 32, 16, 8, 16, 8);
				break;
			case 1:
				g.drawRoundRect(hero.x - cameraX - 15, hero.y - cameraY
						- 7 + 16 + 32, 30, 14, 30, 14);
				break;
			case 2:
				g.drawRoundRect(hero.x - cameraX - 18, hero.y - cameraY
						- 9 + 21 + 32, 36, 18, 36, 18);
				break;
			case 3:
				g.drawRoundRect(hero.x - cameraX - 16, hero.y - cameraY
						- 8 + 18 + 32, 32, 16, 32, 16);
				break;
			}
		} else {
			switch (hero.type) {
			case 0:
				g.drawRoundRect(hero.x - cameraX - 10, hero.y - cameraY
						- 5 + 8 + 32, 20, 10, 20, 10);
				break;
			case 1:
				g.drawRoundRect(hero.x - cameraX - 16, hero.y - cameraY
						- 8 + 16 + 32, 32, 16, 32, 16);
				break;
			case 2:
				g.drawRoundRect(hero.x - cameraX - 20, hero.y - cameraY
						- 10 + 21 + 32, 40, 20, 40, 20);
				break;
			case 3:
				g.drawRoundRect(hero.x - cameraX - 18, hero.y - cameraY
						- 9 + 18 + 32, 36, 18, 36, 18);
				break;
			}
		}
		// blinkOn flips every fourth call.
		if (++blinkCount > 3) {
			blinkCount = 0;
			blinkOn = !blinkOn;
		}
	}

	/** 绘制关卡结束时的条纹遮幕 */
	final void drawScroll(Graphics g, boolean closing) {
		// Sixteen staggered vertical black bars whose widths follow stageEndTimer; bar i is drawn
		// only once its width term is above zero.
		g.setColor(0x000000);
		// Closing shrinks the bars by 2 per frame, so the opening wipe from 26 clears in 13
		// frames.
		if (closing) {
			for (int i = 15; i >= 0; i--)
				if (stageEndTimer + i - 7 > 0)
					g.fillRect(3 + i + i * 22 - stageEndTimer, 0,
							(stageEndTimer + i - 7) << 1, 288);
			stageEndTimer -= 2;
		} else {
			for (int i = 0; i < 16; i++)
				if (stageEndTimer - i > 0)
					g.fillRect(11 + i + i * 22 - stageEndTimer, 0,
							(stageEndTimer - i) << 1, 288);
			// Opening widens the bars by 2 per frame, from 2 to past 56 in 28 frames.
			stageEndTimer += 2;
		}
	}

	/** 加载剧情 */
	final void loadStory() {
		// /s.s holds four records, each a 2-byte big-endian length and then UTF-8 text; showStory
		// is set even if reading fails.
		storyLines = new String[4];
		InputStream is = this.getClass().getResourceAsStream("/s.s");
		try {
			for (int i = 0; i < 4; i++) {
				byte temp[] = new byte[2];
				new DataInputStream(is).readFully(temp, 0, temp.length);
				int high = (temp[0] << 8 & 0xff00);
				int low = (temp[1] & 0xff);
				byte text[] = new byte[high | low];
				new DataInputStream(is).readFully(text, 0, text.length);
				storyLines[i] = new String(text, "UTF-8");
			}
			is.close();
		} catch (Exception ex) {
		}
		showStory = true;
	}

	/** 绘制帮助或关于文本 */
	final void drawOptionList(Graphics g, boolean help) {

		// Draws up to 8 rows from scrollStart; a row ends at 150 pixels or just after a newline.
		// scrollPos ends where the next page begins and scrollEnd is set when the text runs out.
		if (help) {
			scrollPos = scrollStart;
			for (int i = 0; i < 8; i++) { // 列表行数
				int w = 1;
				boolean noFeed = true;
				// The newline test looks at character w-1, so w includes the newline; drawing w-1
				// characters hides it while scrollPos still skips it.
				for (w = 1; w < (helpText.length() - scrollPos); w++) {
					if (font.substringWidth(helpText, scrollPos, w) > 150) {
						// 如果超过允许宽度则前退一字符
						w--;
						break;
					} else if (helpText
							.substring(scrollPos + w - 1, scrollPos + w)
							.equals("\n")) {
						noFeed = false;
						// 遇到回车符号
						break;
					}
				}
				if (w > 0) {
					if (noFeed) {
						g.drawSubstring(helpText, scrollPos, w, 49, 19
								+ 20 * i + 20, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawSubstring(helpText, scrollPos, w - 1, 49, 19
								+ 20 * i + 20, Graphics.LEFT | Graphics.TOP);
					}
				}
				scrollPos += w; // 再加上w的长度
				if (scrollPos >= helpText.length()) {
					scrollEnd = true;
					return;
				} else
					scrollEnd = false;
			}
		} else {
			scrollPos = scrollStart;
			for (int i = 0; i < 8; i++) { // 列表行数
				int w = 1;
				boolean noFeed = true;
				for (w = 1; w < (aboutText.length() - scrollPos); w++)
					if (font.substringWidth(aboutText, scrollPos, w) > 150) {
						// 如果超过允许宽度则前退一字符
						w--;
						break;
					} else if (aboutText
							.substring(scrollPos + w - 1, scrollPos + w)
							.equals("\n")) {
						noFeed = false;
						// 遇到回车符号
						break;
					}
				if (w > 0) {
					if (noFeed) {
						g.drawSubstring(aboutText, scrollPos, w, 49, 19 + 18
								* i + 20, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawSubstring(aboutText, scrollPos, w - 1, 49, 19
								+ 18 * i + 20, Graphics.LEFT | Graphics.TOP);
					}
				}
				scrollPos += w; // 再加上w的长度
				if (scrollPos >= aboutText.length()) {
					scrollEnd = true;
					return;
				} else
					scrollEnd = false;
			}
		}
	}

	final void drawArrows(Graphics g) {
		// The arrows move one pixel inward and back every four calls.
		if (++arrowTick > 3) {
			arrowTick = 0;
			arrowFlip = !arrowFlip;
		}
		if (arrowFlip) {
			g.drawImage(buttonImages[0], 89, 272 - menuSlide - 5, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(buttonImages[1], 148, 272 - menuSlide - 5, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			g.drawImage(buttonImages[0], 90, 272 - menuSlide - 5, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(buttonImages[1], 147, 272 - menuSlide - 5, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	final void drawPanel(Graphics g, int x, int y, int w, int h) {
		// Fills a black box inset by 4 and 6 from the given point, with two-tone double border
		// lines and the five corner images in buttonImages 2..6.
		g.setColor(0);
		x += 4;
		y += 6;
		g.fillRect(x, y, w, h);
		g.setColor(0x262f37);
		g.drawLine(x - 3, y, x - 3, y + h);
		g.drawLine(x - 1, y, x - 1, y + h);
		g.drawLine(x, y - 1, x + w, y - 1);
		g.drawLine(x, y - 3, x + w, y - 3);
		g.drawLine(x + w, y, x + w, y + h);
		g.drawLine(x + w + 2, y, x + w + 2, y + h);
		g.drawLine(x, y + h, x + w, y + h);
		g.drawLine(x, y + h + 2, x + w, y + h + 2);
		g.setColor(0x515559);
		g.drawLine(x - 2, y, x - 2, y + h);
		g.drawLine(x + w + 1, y, x + w + 1, y + h);
		g.drawLine(x, y - 2, x + w, y - 2);
		g.drawLine(x, y + h + 1, x + w, y + h + 1);

		// 绘制边角
		g.drawImage(buttonImages[2], x - 4, y - 6, 0);
		// Corner pieces are placed relative to the inset box, so every panel shares the same frame
		// art.
		g.drawImage(buttonImages[3], x + w - 6, y - 4, 0);
		g.drawImage(buttonImages[4], x - 4, y + h - 6, 0);
		g.drawImage(buttonImages[5], x + w - 37, y + h + 1, 0);
		g.drawImage(buttonImages[6], x + w - 1, y + h - 15, 0);
	}

	/**
	 * Showing again resumes only the music; the game stays paused until the player resumes it.
	 */
	protected final void showNotify() {
		resumeMusic();
	}

	/**
	 * Being hidden stops the music and pauses play.
	 */
	protected final void hideNotify() {
		stopMusic();
		paused = true;
		super.hideNotify();
	}

	/** 触摸屏控制 */
	protected final void pointerPressed(int x, int y) {
		// Touch mirrors the keys: the bottom-left 50-pixel square is back and the bottom-right one
		// confirm, checked in the same priority order as paint.
		if (loading) {
			return;
		}
		if (splashStage > 0 && splashStage < 3)
			return; // 正在启动画面
		// A tap at x 130..180, y 290..339 during live play opens the gear offer overlay.
		if (hero != null && overlayMode != 1 && !paused && !showBriefing
				&& hero.health > 0 && inRect(x, y, 130, 290, 50, 50)) {
			overlayMode = 1;
			overlayType = 4;
			return;
		}
		// Overlay rows: the two-option menus at y 162 and 192, the three-option gear menu at 143,
		// 173 and 203, all 30 apart; a tap only moves the cursor, and confirm acts on it.
		if (overlayMode > 0 && inRect(x, y, 60, 162, 100, 25) && overlayType != 4) {
			menuCursor = 0;
		} else if (overlayMode > 0 && inRect(x, y, 60, 192, 100, 25) && overlayType != 4) {
			menuCursor = 1;
		} else if (overlayMode > 0 && inRect(x, y, 60, 143, 100, 25) && overlayType == 4) {
			menuCursor = 0;
		} else if (overlayMode > 0 && inRect(x, y, 60, 173, 100, 25) && overlayType == 4) {
			menuCursor = 1;
		} else if (overlayMode > 0 && inRect(x, y, 60, 203, 100, 25) && overlayType == 4) {
			menuCursor = 2;
		}
		if (overlayMode > 0 && inRect(x, y, 0, 270, 50, 50)) {
			smsCancel();
			return;
		}
		if (overlayMode > 0 && inRect(x, y, 190, 270, 50, 50)) {
			selectMenuItem();
			return;
		}

		if (showSlotMenu && inRect(x, y, 0, 270, 50, 50)) {
			closeSlotMenu();
			return;
		}
		if (showRankScreen && inRect(x, y, 0, 270, 50, 50)) {
			exitToMenu();
			return;
		}
		if (showBriefing && inRect(x, y, 190, 270, 50, 50)) {
			advanceBriefing();
			return;
		}
		if (showWinScreen && inRect(x, y, 190, 270, 50, 50)) {
			exitWinScreen();
			return;
		}
		// The slot menu starts the run from confirm or a tap on the row itself.
		if (showSlotMenu) {
			if (inRect(x, y, 190, 270, 50, 50) || inRect(x, y, 81, 295, 78, 20)) {
				startModeRun();
				return;
			}
			if (inRect(x, y, 0, 270, 50, 50)) {
				closeSlotMenu();
				return;
			}

		}

		// Sound prompt: bottom-left answers no and bottom-right yes.
		if (showSoundPrompt) {
			if (inRect(x, y, 0, 270, 50, 50)) { // 左软键
				showSoundPrompt = false;
				soundSaved = soundOn = false;
				return;
			} else if (inRect(x, y, 190, 270, 50, 50)) {
				showSoundPrompt = false;
				soundSaved = soundOn = true;
				return;
			}
		} else if (inGame) { // 对于每个按键判断是否处于该按键框内
			// Tapping the map panel or the map button closes the map and resumes.
			if (showMap) { // 从战略地图返回游戏
				if (inRect(x, y, 41, 31, 159, 200)
						|| inRect(x, y, 0, 285, 25, 35)) {
					showMap = false;
					paused = false;
					return;
				}
			} else if (!loading) {
				if (showHelpScroll) {
					if (inRect(x, y, 41, 31, 159, 200)
							|| inRect(x, y, 205, 300, 35, 20)) {
						if (scrollEnd) {
							showHelpScroll = false;
							return;
						} else {
							scrollStart = scrollPos;
							return;
						}
					} else if (inRect(x, y, 0, 285, 25, 35)) {
						showHelpScroll = false;
						return;
					}
				} else if (showGoal) {
					if (inRect(x, y, 45, 66, 150, 76)
							|| inRect(x, y, 205, 300, 35, 20)) {
						if (textDone) {
							showGoal = false;
							return;
						} else {
							textOffset = textEnd;
							return;
						}
					} else if (inRect(x, y, 0, 285, 25, 35)) {
						showGoal = false;
						return;
					}
				} else if (hero.health <= 0 && hero.type == 0) {
					// Confirm on the on-foot continue screen revives with 80 health; back ends the
					// run.
					if (inRect(x, y, 190, 270, 50, 50)) {
						inGame = true;
						countdownSeconds = 9;
						frameCounter = 0;
						hero.health = 80;
						return;
					} else if (inRect(x, y, 0, 270, 50, 50)) {
						countdownSeconds = 9;
						frameCounter = 0;
						inGame = false;
						inDialog = false;
						screenMode = 0;
						dialogRow = 0;
						if (stageId == 0) {
							menuRow = 1;
						} else {
							menuRow = 0;
							startLocked = false;
						}
						needReload = true;
						if (soundOn) {
							playMidi("/2.mid", -1);
						}
						if (stageId != 19 && stageId != 20 && score > 0) {
							score /= 10;
							saveRecordIfRanked(rankType, rankMode);
						}
						score = 0;
						resetMode();
						missionIndex = 0;
						rankType = 0;
						rankMode = 0;
						return;
					}
				} else if (showSoundMenu) {
					if (inRect(x, y, 205, 300, 35, 20)) {
						showSoundMenu = false;
						soundSaved = soundOn;
						resumeMusic();
						return;
					} else if (inRect(x, y, 0, 285, 25, 35)) {
						showSoundMenu = false;
						return;
					} else if (inRect(x, y, 81, 87, 78, 20)) { // 声音=是
						showSoundMenu = false;
						soundSaved = soundOn = true;
						resumeMusic();
						return;
					} else if (inRect(x, y, 81, 130, 78, 20)) { // 声音=否
						showSoundMenu = false;
						soundSaved = soundOn = false;
						resumeMusic();
						return;
					}
				} else {
					// Paused: tapping a row acts at once, and the bottom-right button acts on the
					// highlighted dialogRow.
					if (paused) {
						for (int i = 0; i < 6; i++) // 遍历列表
							if (inRect(x, y, 81, 19 + 38 * i, 78, 20)) {
								switch (i) { // 根据接触的行号执行
								case 0: // 继续游戏
									paused = false;
									return;
								case 1: // 重新开始
									pauseSave();
									startStage((byte) 1);
									paused = false;
									return;
								case 2: // 完成目标
									showGoal = true;
									textOffset = 0;
									return;
								case 3: // 声音开关
									soundOn = soundSaved;
									showSoundMenu = true;
									return;
								case 4: // 帮助
									showHelpScroll = true;
									scrollStart = 0;
									return;
								case 5: // 返回主菜单
									inGame = false;
									inDialog = false;
									screenMode = 0;
									dialogRow = 0;
									if (stageId == 0) {
										menuRow = 1;
									} else {
										menuRow = 0;
										startLocked = false;
									}
									needReload = true;
									if (soundOn) {
										playMidi("/2.mid", -1);
									}
									if (stageId != 19 && stageId != 20 && score > 0) {
										score /= 10;
										saveRecordIfRanked(rankType, rankMode);
									}
									score = 0;
									resetMode();
									missionIndex = 0;
									rankType = 0;
									rankMode = 0;
								}
								return;
							}
						if (inRect(x, y, 0, 285, 25, 35)) { // 按返回退出暂停菜单
							paused = false;
							return;
						}
						// dialogRow matches the key-driven highlight, so a key move followed by a
						// tap on confirm acts on that row.
						switch (dialogRow) {
						case 0:
							if (inRect(x, y, 205, 300, 35, 20)) {
								paused = false;
								return;
							}
							return;
						case 1: // 重新开始关卡
							if (inRect(x, y, 205, 300, 35, 20)) {
								pauseSave();
								startStage((byte) 1);
								paused = false;
								return;
							}
							return;
						case 2: // 完成目标
							if (inRect(x, y, 205, 300, 35, 20)) {
								showGoal = true;
								textOffset = 0;
								return;
							}
							return;
						case 3: // 声音
							if (inRect(x, y, 205, 300, 35, 20)) {
								soundOn = soundSaved;
								showSoundMenu = true;
								return;
							}
							return;
						case 4: // 帮助
							if (inRect(x, y, 205, 300, 35, 20)) {
								showHelpScroll = true;
								scrollStart = 0;
								return;
							}
							return;
						case 5: // 返回菜单
							if (inRect(x, y, 205, 300, 35, 20)) {
								inGame = false;
								inDialog = false;
								screenMode = 0;
								dialogRow = 0;
								if (stageId == 0) {
									menuRow = 1;
								} else {
									menuRow = 0;
									startLocked = false;
								}
								needReload = true;
								if (soundOn) {
									playMidi("/2.mid", -1);
								}
								if (stageId != 19 && stageId != 20 && score > 0) {
									score /= 10;
									saveRecordIfRanked(rankType, rankMode);
								}
								score = 0;
								resetMode();
								missionIndex = 0;
								rankType = 0;
								rankMode = 0;
							}
							break;
						}
						return;
					} // 对游戏中各个按键进行判断
					else if (inRect(x, y, 205, 300, 35, 20)) {
						// Touch zones in play: bottom-right pauses, bottom-left opens the map, and
						// the HUD bar holds eject, auto fire, aim lock and heavy fire at the same
						// x ranges paint highlights.
						paused = true;
						dialogRow = 0; // 进入暂停状态
						return;
					} else if (inRect(x, y, 0, 285, 25, 35)) { // 战略地图
						paused = true;
						showMap = true;
						return;
					} else if (inRect(x, y, 0, 0, 38, 32)) { // 脱离机甲
						leaveMechHeld = true;
						return;
					} else if (inRect(x, y, 38, 0, 86, 32)) {
						if (inGame && (!paused)) {
							hero.shootTimer = 2;
							autoFire = !autoFire;
							return;
						}
					} else if (inRect(x, y, 126, 0, 50, 32)) { // 触摸锁定开关
						aimEnabled = !aimEnabled;
						return;
					} else if (inRect(x, y, 177, 0, 63, 32)) { // #号键
						keyState |= 0x0020;
						return;
					}
				}
			}
		} else if (showHelpScroll) { // 非游戏界面
			if (inRect(x, y, 41, 31, 159, 200)
					|| inRect(x, y, 191, 288, 49, 32)) {
				if (scrollEnd) {
					showHelpScroll = false;
					return;
				} else {
					scrollStart = scrollPos;
					return;
				}
			} else if (inRect(x, y, 0, 288, 49, 32)) {
				showHelpScroll = false;
				return;
			}
		} else if (showAboutScroll) {
			if (inRect(x, y, 41, 31, 159, 200)
					|| inRect(x, y, 191, 288, 49, 32)) {
				if (scrollEnd) {
					showAboutScroll = false;
					return;
				} else {
					scrollStart = scrollPos;
					return;
				}
			} else if (inRect(x, y, 0, 288, 49, 32)) {
				showAboutScroll = false;
				return;
			}
		} else if (showRanking) {
			if (inRect(x, y, 0, 0, 240, 320)) {
				screenMode = 0;
				menuRow = 2;
				showRanking = false;
				return;
			} else if (inRect(x, y, 190, 270, 50, 50)) { // 确定键
				screenMode = 0;
				return;
			}
		} else {
			// Main menu: a tap on confirm (bottom-right) or on the row at 81..159, 295..315
			// activates the shown row; other taps leave through the labeled break.
			boolean confirm;
			menu: switch (screenMode) {
			case 0:
				switch (menuRow) {
				case 0: // 继续游戏
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						if (inRect(x, y, 0, 288, 49, 32)) {
							if (!inDialog)
								openStageScript();
							while (!readNextDialog())
								;
							inDialog = false;
							if (heroDied) {
								loadGame();
								startStage((byte) 0);
								return;
							}
							startStage((byte) 1);
							return;
						}
						break menu;
					}
					// Each confirm either pages the current dialog (textOffset = textEnd) or, once
					// the page is done, reads the next record; the stage loads when the script
					// ends or a mode run is resuming.
					if (!inDialog)
						openStageScript();
					if (textDone) {
						if (!readNextDialog() && !resumePending) {
							inDialog = true;
							return;
						}
						stageTimer = 0;
						briefingIndex = 0;
						inDialog = false;
						resumePending = false;
						if (heroDied) {
							loadGame();
							startStage((byte) 0);
							return;
						}
						loadGame();
						loadRecords();
						startStage((byte) 1);
						return;
					}
					textOffset = textEnd;
					inDialog = true;
					return;
				case 1:
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break menu;
					}
					missionStep = 0;
					briefingIndex = 0;
					briefingLine = 0;
					rankMode = 0;
					stageTimer = 0;
					slotRow = 0;
					screenMode = 2;
					return;
				case 2:
					startBossMode();
					return;
				case 3:
					startSurvivalMode();
					return;
				case 4: // 进入排名界面
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break menu;
					}
					stageRow = 0;
					rankType = 0;
					rankMode = 0;
					screenMode = 3;
					return;
				case 5: // 切换到设置界面
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break menu;
					}
					soundOn = soundSaved;
					screenMode = 1;
					return;
				case 6: // 帮助界面
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break menu;
					}
					showHelpScroll = true;
					scrollStart = 0;
					return;
				case 7: // 关于界面
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break menu;
					}
					showAboutScroll = true;
					scrollStart = 0;
					return;
				case 8:
					if (!inRect(x, y, 191, 288, 49, 32)
							&& !inRect(x, y, 81, 295, 78, 20)) {
						break;
					}
					stopMusic();
					stopped = true;
					break;
				default:
					break;
				}
				return;
			case 1: // 设置界面
				confirm = inRect(x, y, 191, 288, 49, 32)
						|| inRect(x, y, 81, 295, 78, 20);
				if (!confirm) {
					if (inRect(x, y, 0, 288, 49, 32)) {
						screenMode = 0;
						return;
					}
					break;
				}
				soundSaved = soundOn;
				screenMode = 0;
				resumeMusic();
				return;
			case 2:
				confirm = inRect(x, y, 191, 288, 49, 32)
						|| inRect(x, y, 81, 295, 78, 20);
				if (!confirm) {
					if (inRect(x, y, 0, 288, 49, 32)) { // 返回键
						if (showStory) {
							showStory = false;
							keyPressed(-7);
							return;
						}
						screenMode = 0;
						return;
					}
					break;
				}
				if (needReload) {
					needReload = false;
					pageIndex = -1;
					listFull = false;
					loadStory();
				}
				if (showStory) {
					if (listFull) {
						showStory = false;
						keyPressed(-7);
						return;
					}
					pageIndex++;
					return;
				}
				// A new game stores the chosen slot, erases the save and reloads defaults before
				// opening the first script.
				if (!inDialog) {
					saveSlot = slotRow;
					deleteSave();
					loadGame();
					heroType = 0;
					openStageScript();
				}
				if (textDone) {
					if (readNextDialog()) {
						inDialog = false;
						score = 0;
						startStage((byte) 0);
						resumePending = false;
						needReload = true;
						return;
					}
					inDialog = true;
					return;
				}
				textOffset = textEnd;
				inDialog = true;
				return;
			case 3:
				confirm = inRect(x, y, 191, 288, 49, 32)
						|| inRect(x, y, 81, 295, 78, 20);
				if (!confirm) {
					if (inRect(x, y, 0, 288, 49, 32)) {
						screenMode = 0;
					}
					break;
				}
				if (stageRow >= 0 && stageRow < 3) { // 打开排行榜
					showRankScreen = true;
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inclusive on x (x..x+w) and half-open on y (y..y+h-1); the 50-wide back box at x 0 accepts a
	 * tap at x 50 but not one at y 320.
	 */
	final boolean inRect(int targetX, int targetY, int x, int y, int w, int h) {
		if (x > targetX)
			return false;
		if (targetX > (x + w))
			return false;
		if (targetY < y)
			return false;
		if (targetY < (y + h))
			return true;
		return false;
	}

	/**
	 * Only releases inside the eject or # zones clear their flags.
	 */
	protected final void pointerReleased(int x, int y) {
		if (loading) {
			return;
		}
		if (splashStage > 0 && splashStage < 3)
			return; // 正在启动画面
		if (inGame && (!paused)) {
			if (inRect(x, y, 0, 0, 38, 32)) { // 脱离机甲键
				leaveMechHeld = false;
			} else if (inRect(x, y, 177, 0, 63, 32)) { // #
				keyState &= ~0x0020; // 停止发射重型武器
			}
		}
	}

	/** 从右往左绘制指定位数的数字 */
	final static void drawNumber(int value, int digits, int x, int y, Graphics g) {
		// Right to left, so x is the right edge; 42 with 3 digits draws 2 at x-6, 4 at x-12 and 0
		// at x-18.
		while (digits > 0) {
			x -= 6;
			digits--;
			drawDigit(value % 10, x, y, g);
			value /= 10;
		}
	}

	// 画数字0-9
	final static void drawDigit(int digit, int x, int y, Graphics g) {
		// Each digit is a 6 by 10 cell at x = digit*6 in /digs.png, loaded on first use.
		int clipX = digit * 6;
		try {
			if (digitImage == null) {
				digitImage = Image.createImage("/digs.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		drawClippedImage(digitImage, g, x, y, clipX, 0, 6, 10);
	}

	// 绘制图片的一部分
	static final void drawClippedImage(Image image, Graphics g, int screenX,
			int screenY, int clipX, int clipY, int w, int h) {
		// Clips to the cell and offsets the image so only that cell shows, then restores the
		// full-screen clip.
		try {
			g.setClip(screenX, screenY, w, h);
			g.drawImage(image, screenX - clipX, screenY - clipY, Graphics.TOP
					| Graphics.LEFT);

			// 恢复整屏裁剪区
			g.setClip(0, 0, screenWidth, screenHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any current player; a missing resource returns quietly and other errors are
	 * printed.
	 */
	public static final void playMidi(String fileName, int loop) {

		try {
			InputStream is;
			stopMusic();
			if ((is = HeroGameCanvas.class.getResourceAsStream(fileName)) == null) {
				return;
			}
			musicPlayer = Manager.createPlayer(is, "audio/midi");
			if (musicPlayer == null) {
				throw new Exception("Could not create player");
			}
			musicPlayer.realize();
			musicPlayer.prefetch();
			// The callers pass -1, which in MMAPI loops playback indefinitely.
			musicPlayer.setLoopCount(loop);
			musicPlayer.start();
		} catch (Exception e) {
			System.out.println("MIDI: " + e.getMessage());
		}
	}

	/**
	 * In play the game track /1.mid plays, elsewhere the menu track /2.mid; with sound off any
	 * player is stopped.
	 */
	public final void resumeMusic() {
		if (!soundOn) {
			stopMusic();
			return;
		}
		if (inGame)
			playMidi("/1.mid", -1);
		else
			playMidi("/2.mid", -1);
	}

	/**
	 * Stops, frees and closes the player, then drops it so playMidi creates a fresh one.
	 */
	public static final void stopMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
			}
		} catch (Exception e) {

		}
	}

	/** 加载复活界面数字和按钮子位图 */
	public final void loadContinueImages() {
		// continueImage doubles as the loaded flag; while it stays null, each call tries the loads
		// again.
		if (continueImage == null) {
			try {
				okImage = Image.createImage("/ok.png");
				backImage = Image.createImage("/back.png");
				continueImage = Image.createImage("/continue.png");
				for (int i = 0; i < 10; i++) {
					numberImages[i] = Image.createImage("/" + i + ".png");
				}
			} catch (Exception ex) {
				System.out.println("复活图片加载未成功!");
				ex.printStackTrace();
			}
		}
	}

	/** 释放资源 */
	public final void releaseContinueImages() {
		// Nothing to free if the continue screen was never loaded.
		if (continueImage == null) {
			return;
		}
		okImage = null;
		backImage = null;
		continueImage = null;
		for (int i = 0; i < 10; i++) {
			numberImages[i] = null;
		}
	}

	/** 绘制复活界面 */
	public final void drawContinue(Graphics g) {
		// countdownSeconds stays 0..9 here because paint puts it back to 9 in the same frame it
		// drops below zero.
		g.drawImage(continueImage,
				(screenWidth - continueImage.getWidth()) / 2,
				(screenHeight - numberImages[countdownSeconds].getHeight()) / 2 - 40,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(numberImages[countdownSeconds],
				(screenWidth - numberImages[countdownSeconds].getWidth()) / 2,
				(screenHeight - numberImages[countdownSeconds].getHeight()) / 2 + 20,
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(backImage, 0, screenHeight - backImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.drawImage(okImage, screenWidth - okImage.getWidth(), screenHeight
				- okImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/** 绘制剧情对话 */
	public final void drawBriefing(Graphics g) {
		// Draws the stage behind the dialog; no game logic runs while the briefing shows.
		if (menuImages[7] == null || menuImages[8] == null) {
			loadMenuImages(true);
		}
		tileMap.draw(g, cameraX, cameraY);
		drawHeroMarker(g);
		sprites.paint(g, cameraX, cameraY);
		if (speakerIsHero) {
			g.drawImage(menuImages[8], 11, 8 + slideOffset, 0);
			drawPanel(g, 10, 50 + slideOffset, 140, 65);
			g.setColor(0x00ff00);
		} else {
			g.drawImage(menuImages[7], 128 + slideOffset, 59, 0);
			drawPanel(g, 25 + slideOffset, 100, 140, 65);
			g.setColor(0x00ff00);
		}
		// The text comes from briefingText at the current set and line.
		dialogText = briefingText[briefingIndex][briefingLine];
		drawDialogBottom(g);
		if (okImage == null) {
			try {
				okImage = Image.createImage("/ok.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		g.drawImage(okImage, screenWidth - okImage.getWidth(), screenHeight - okImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/** 剧情对话翻页 */
	public final void advanceBriefing() {
		if ((stageId == 19 || stageId == 20) && showBriefing || survivalModeOn || bossModeOn) {
			if (!textDone) {
				textOffset = textEnd;
				inDialog = true;
				return;
			}
			inDialog = false;
			textOffset = 0;
			speakerIsHero = !speakerIsHero;
			briefingLine++;
			if (briefingLine > 2) {
				// In mission step 1 with smsStage below 2, the stage unlock offer (overlay type 0)
				// opens instead of closing.
				if (missionStep == 1 && smsStage < 2) {
					overlayMode = 1;
					overlayType = 0;
					return;
				}
				showBriefing = false;
				textDone = false;
				speakerIsHero = true;
				briefingIndex++;
				briefingLine = 0;
				loadMenuImages(false);
			}
		}
	}

	/**
	 * Takes back one wave so the increment in startStage replays the same wave on restart.
	 */
	public final void pauseSave() {
		if (bossModeOn) {
			bossWave--;
			return;
		}
		if (survivalModeOn) {
			survivalWave--;
		}
	}

	/**
	 * A bossSmsCount above 1 opens the offer overlay instead; otherwise the slot menu opens with
	 * rankMode 1.
	 */
	public final void startBossMode() {
		if (bossSmsCount > 1) {
			overlayMode = 1;
			overlayType = 2;
			return;
		}
		showSlotMenu = true;
		bossModeOn = true;
		bossModePending = true;
		rankType = 0;
		rankMode = 1;
	}

	/**
	 * Same as startBossMode for survival, with offer type 1 and rankMode 2.
	 */
	public final void startSurvivalMode() {
		if (survivalSmsCount > 1) {
			overlayMode = 1;
			overlayType = 1;
			return;
		}
		showSlotMenu = true;
		survivalModeOn = true;
		survivalModePending = true;
		rankType = 0;
		rankMode = 2;
	}

	/**
	 * Returns both wave counters to the bases their displays subtract (40 and 20) and turns both
	 * modes off.
	 */
	public final void resetMode() {
		survivalWave = 40;
		bossWave = 20;
		survivalModeOn = false;
		bossModeOn = false;
	}

	/**
	 * Draws nothing; it only steps stageEndTimer by 20 per frame, so the opening wipe goes 26, 6,
	 * -14 and ends in two frames.
	 */
	final void drawCurtain(Graphics g, boolean closing) {
		if (closing) {
			stageEndTimer -= 20;
			return;
		}
		stageEndTimer += 20;
	}

	/** 绘制通关界面 */
	public final void drawWin(Graphics g) {
		// The back and confirm images are loaded lazily and kept for later screens.
		try {
			if (okImage == null) {
				okImage = Image.createImage("/ok.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.setColor(255, 0, 0);
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		// Text is centered by the width of one wide glyph times its character count.
		g.drawString("请到英雄榜查看积分!",
				(screenWidth - f.charWidth('新') * 9) / 2, (screenHeight - f.getHeight()) / 2 + 10, Graphics.TOP | Graphics.LEFT);
		drawFloatString(g, "恭喜您通关!", (screenWidth - f.charWidth('新') * 5) / 2,
				(screenHeight - f.getHeight()) / 2 - 10, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffff00);
		drawFloatString(g, "请到英雄榜查看积分!", (screenWidth - f.charWidth('新') * 9) / 2,
				(screenHeight - f.getHeight()) / 2 + 10, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffff00);
		g.drawImage(okImage, screenWidth - okImage.getWidth(), screenHeight - okImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/** 绘制描边文字 */
	public static final void drawFloatString(Graphics g, String str, int x, int y, int anc, int outlineColor, int textColor) {
		// Outlines text by drawing it at four one-pixel offsets, then draws the fill on top.
		g.setColor(outlineColor);
		g.drawString(str, x + 1, y, anc);
		g.drawString(str, x - 1, y, anc);
		g.drawString(str, x, y + 1, anc);
		g.drawString(str, x, y - 1, anc);
		g.setColor(textColor);
		g.drawString(str, x, y, anc);
	}

	/** 离开通关界面并记录成绩 */
	public final void exitWinScreen() {
		// Returns to the main menu and resets every mode, briefing and ranking field.
		inGame = false;
		inDialog = false;
		screenMode = 0;
		dialogRow = 0;
		if (stageId == 0) {
			menuRow = 1;
		} else {
			menuRow = 0;
			startLocked = false;
		}
		needReload = true;
		if (soundOn) {
			playMidi("/2.mid", -1);
		}
		resetMode();
		missionIndex = 0;
		// The wave counters are set to their final values (40 and 50) just before ranking, so the
		// recorded waves are 20 and 10.
		if (stageId != 19 && stageId != 20 && score > 0) {
			bossWave = 40;
			survivalWave = 50;
			score /= 10;
			saveRecordIfRanked(rankType, rankMode);
		}
		score = 0;
		showWinScreen = false;
		missionIndex = 0;
		briefingIndex = 0;
		briefingLine = 0;
		survivalWave = 40;
		bossWave = 20;
		survivalModeOn = false;
		bossModeOn = false;
		rankType = 0;
		rankMode = 0;
	}

	/**
	 * Shows the rankType row of menuImages[2] between the bobbing arrows.
	 */
	public final void drawSlotMenu(Graphics g) {
		g.drawRegion(menuImages[2], 0, rankType * 20, 78, 20, Sprite.TRANS_NONE, 120, 272 - menuSlide, Graphics.HCENTER | Graphics.BOTTOM);
		drawArrows(g);
		if (menuImages[6] != null) {
			g.drawImage(menuImages[6], 0, screenHeight - menuImages[6].getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * rankType wraps 0..2 and smsSelector moves with it.
	 */
	public final void prevSlot() {
		if (--rankType < 0) {
			rankType = 2;
		}
		if (--smsSelector < 0) {
			smsSelector = 2;
		}
	}

	public final void nextSlot() {
		if (++rankType > 2) {
			rankType = 0;
		}
		if (++smsSelector < 0) {
			smsSelector = 0;
		}
	}

	/**
	 * Starts a boss or survival run with a fresh score and full reload (mode 0).
	 */
	public final void startModeRun() {
		resumePending = true;
		showSlotMenu = false;
		score = 0;
		stageTimer = 0;
		// Writing 2 makes the next startBossMode or startSurvivalMode call open the offer overlay,
		// unless the count is -1.
		if (bossSmsCount != -1 && bossModeOn) {
			bossSmsCount = 2;
			GameUtil.saveGame();
		}
		if (survivalSmsCount != -1 && survivalModeOn) {
			survivalSmsCount = 2;
			GameUtil.saveGame();
		}
		startStage((byte) 0);
	}

	/**
	 * Leaves the slot menu and turns both modes off.
	 */
	public final void closeSlotMenu() {
		showSlotMenu = false;
		survivalModeOn = false;
		bossModeOn = false;
		screenMode = 0;
	}

	/**
	 * rankMode wraps 0..2 both ways.
	 */
	public final void prevRankMode() {
		if (--rankMode < 0) {
			rankMode = 2;
		}
	}

	public final void nextRankMode() {
		if (++rankMode > 2) {
			rankMode = 0;
		}
	}

	/**
	 * Leaves the ranking or slot screen and clears the mode and ranking selections.
	 */
	public final void exitToMenu() {
		showSlotMenu = false;
		survivalModeOn = false;
		bossModeOn = false;
		showRankScreen = false;
		rankMode = 0;
		rankType = 0;
		screenMode = 0;
	}

	/** 绘制排行榜 */
	public final void drawRanking(Graphics g, byte type, byte mode) {
		// Five rows of the table set chosen by type, in the group chosen by mode; the back button
		// is loaded lazily.
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		g.setColor(0xffffff);
		g.drawString("名次", 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("关卡", f.charWidth('名') * 2 + rankColW * 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("时间", screenWidth - f.charWidth('名') * 2, 0, Graphics.TOP | Graphics.RIGHT);
		String modeName = "";
		animTick++;
		switch (mode) {
		case 0:
			modeName = "普通模式";
			break;
		case 1:
			modeName = "生存模式";
			break;
		case 2:
			modeName = "BOSS模式";
			break;
		default:
			break;
		}
		g.setColor(0xff0000);
		// The mode label alternates its spacing every two frames, since animTick % 4 / 2 goes 0,
		// 0, 1, 1.
		if (animTick % 4 / 2 == 0) {
			g.drawString("<<" + modeName + ">>", screenWidth >> 1,
					screenHeight - f.getHeight(), Graphics.HCENTER | Graphics.TOP);
		} else {
			g.drawString("<< " + modeName + " >>", screenWidth >> 1,
					screenHeight - f.getHeight(), Graphics.HCENTER | Graphics.TOP);
		}
		g.setColor(0xffffff);
		for (int i = 0; i < 5; i++) {
			g.drawString((i + 1) + "", 0,
					f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.LEFT);
			switch (type) {
			case 0:
				g.drawString(scoresMode0[mode][i] + "",
						f.charWidth('名') * 2 + rankColW * 2 + 5, f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.LEFT);
				g.drawString(timesMode0[mode][i] / 60 + "分"
						+ timesMode0[mode][i] % 60 + "秒", screenWidth - f.charWidth('名') * 2,
						f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.RIGHT);
				break;
			case 1:
				g.drawString(scoresMode1[mode][i] + "",
						f.charWidth('名') * 2 + rankColW * 2 + 5, f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.LEFT);
				g.drawString(timesMode1[mode][i] / 60 + "分"
						+ timesMode1[mode][i] % 60 + "秒", screenWidth - f.charWidth('名') * 2,
						f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.RIGHT);
				break;
			case 2:
				g.drawString(scoresMode2[mode][i] + "",
						f.charWidth('名') * 2 + rankColW * 2 + 5, f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.LEFT);
				g.drawString(timesMode2[mode][i] / 60 + "分"
						+ timesMode2[mode][i] % 60 + "秒", screenWidth - f.charWidth('名') * 2,
						f.getHeight() * 2 + rankRowH * i, Graphics.TOP | Graphics.RIGHT);
				break;
			default:
				break;
			}
		}
		try {
			if (backImage == null) {
				backImage = Image.createImage("/back.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.drawImage(backImage, 0, screenHeight - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/** 读取排行数据 */
	public static final void loadRecords() {
		// Record 1 layout: for each of 3 groups and 5 ranks, six ints interleaved (three stage
		// tables, then three time tables), then the score: 91 ints, 364 bytes.
		System.out.println("load");
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("heroRank", true)).getNumRecords() > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 5; j++) {
						scoresMode0[i][j] = dis.readInt();
						scoresMode1[i][j] = dis.readInt();
						scoresMode2[i][j] = dis.readInt();
						timesMode0[i][j] = dis.readInt();
						timesMode1[i][j] = dis.readInt();
						timesMode2[i][j] = dis.readInt();
					}
				}
				// The saved score is restored along with the tables.
				score = dis.readInt();
				dis.close();
				bais.close();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load SMS RMS");
		}
	}

	/** 保存排行数据 */
	public static final void saveRecords() {
		// Writes the same 91-int layout loadRecords reads.
		try {
			RecordStore store = RecordStore.openRecordStore("heroRank", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 5; j++) {
					dos.writeInt(scoresMode0[i][j]);
					dos.writeInt(scoresMode1[i][j]);
					dos.writeInt(scoresMode2[i][j]);
					dos.writeInt(timesMode0[i][j]);
					dos.writeInt(timesMode1[i][j]);
					dos.writeInt(timesMode2[i][j]);
				}
			}
			dos.writeInt(score);
			byte[] data = baos.toByteArray();
			// Record 1 is replaced in place when it exists, else added.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save SMS RMS");
		}
	}

	/** 把本次成绩插入排行榜，返回名次，未上榜返回-1 */
	final int insertRecord(byte type, byte mode) {
		// Each table is kept sorted by stage or waves descending, ties by time ascending. Stored
		// [5,5,3,0,0] with times [100,200,50,0,0] and a new 5/150 insert at rank 1, shifting the
		// rest down. Returns -1 on an exact duplicate or past rank 5.
		int i = 0;
		int rank = -1;
		switch (type) {
		// type picks the table set and mode the row group, which also decides whether stageId,
		// bossWave-20 or survivalWave-40 is stored.
		case 0:
			switch (mode) {
			case 0: {
				for (; i < 5; i++) {
					if (scoresMode0[mode][i] == stageId && timesMode0[mode][i] == score) {
						return -1;
					}
				}
				// Skips entries that reached a higher stage.
				int pos;
				for (pos = 0; pos < 5 && scoresMode0[mode][pos] > stageId; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				// Among equal stages, moves past faster times; the new entry goes before the first
				// slower one.
				for (; pos < 5 && score > timesMode0[mode][pos] && stageId <= scoresMode0[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				// Shifts lower entries down one slot, dropping rank 5.
				for (k = 4; k > rank; k--) {
					scoresMode0[mode][k] = scoresMode0[mode][k - 1];
					timesMode0[mode][k] = timesMode0[mode][k - 1];
				}
				scoresMode0[mode][k] = stageId;
				timesMode0[mode][k] = score;
				break;
			}
			case 1: {
				for (; i < 5; i++) {
					if (scoresMode0[mode][i] == bossWave - 20 && timesMode0[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode0[mode][pos] > bossWave - 20; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode0[mode][pos] && bossWave - 20 <= scoresMode0[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode0[mode][k] = scoresMode0[mode][k - 1];
					timesMode0[mode][k] = timesMode0[mode][k - 1];
				}
				scoresMode0[mode][k] = bossWave - 20;
				timesMode0[mode][k] = score;
				break;
			}
			case 2: {
				for (; i < 5; i++) {
					if (scoresMode0[mode][i] == survivalWave - 40 && timesMode0[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode0[mode][pos] > survivalWave - 40; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode0[mode][pos] && survivalWave - 40 <= scoresMode0[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode0[mode][k] = scoresMode0[mode][k - 1];
					timesMode0[mode][k] = timesMode0[mode][k - 1];
				}
				scoresMode0[mode][k] = survivalWave - 40;
				timesMode0[mode][k] = score;
				break;
			}
			default:
				break;
			}
			break;
		case 1:
			switch (mode) {
			case 0: {
				for (; i < 5; i++) {
					if (scoresMode1[mode][i] == stageId && timesMode1[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode1[mode][pos] > stageId; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode1[mode][pos] && stageId <= scoresMode1[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode1[mode][k] = scoresMode1[mode][k - 1];
					timesMode1[mode][k] = timesMode1[mode][k - 1];
				}
				scoresMode1[mode][k] = stageId;
				timesMode1[mode][k] = score;
				break;
			}
			case 1: {
				for (; i < 5; i++) {
					if (scoresMode1[mode][i] == bossWave - 20 && timesMode1[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode1[mode][pos] > bossWave - 20; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode1[mode][pos] && bossWave - 20 <= scoresMode1[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode1[mode][k] = scoresMode1[mode][k - 1];
					timesMode1[mode][k] = timesMode1[mode][k - 1];
				}
				scoresMode1[mode][k] = bossWave - 20;
				timesMode1[mode][k] = score;
				break;
			}
			case 2: {
				for (; i < 5; i++) {
					if (scoresMode1[mode][i] == survivalWave - 40 && timesMode1[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode1[mode][pos] > survivalWave - 40; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode1[mode][pos] && survivalWave - 40 <= scoresMode1[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode1[mode][k] = scoresMode1[mode][k - 1];
					timesMode1[mode][k] = timesMode1[mode][k - 1];
				}
				scoresMode1[mode][k] = survivalWave - 40;
				timesMode1[mode][k] = score;
				break;
			}
			default:
				break;
			}
			break;
		case 2:
			switch (mode) {
			case 0: {
				for (; i < 5; i++) {
					if (scoresMode2[mode][i] == stageId && timesMode2[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode2[mode][pos] > stageId; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode2[mode][pos] && stageId <= scoresMode2[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode2[mode][k] = scoresMode2[mode][k - 1];
					timesMode2[mode][k] = timesMode2[mode][k - 1];
				}
				scoresMode2[mode][k] = stageId;
				timesMode2[mode][k] = score;
				break;
			}
			case 1: {
				for (; i < 5; i++) {
					if (scoresMode2[mode][i] == bossWave - 20 && timesMode2[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode2[mode][pos] > bossWave - 20; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode2[mode][pos] && bossWave - 20 <= scoresMode2[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode2[mode][k] = scoresMode2[mode][k - 1];
					timesMode2[mode][k] = timesMode2[mode][k - 1];
				}
				scoresMode2[mode][k] = bossWave - 20;
				timesMode2[mode][k] = score;
				break;
			}
			case 2: {
				for (; i < 5; i++) {
					if (scoresMode2[mode][i] == survivalWave - 40 && timesMode2[mode][i] == score) {
						return -1;
					}
				}
				int pos;
				for (pos = 0; pos < 5 && scoresMode2[mode][pos] > survivalWave - 40; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				for (; pos < 5 && score > timesMode2[mode][pos] && survivalWave - 40 <= scoresMode2[mode][pos]; pos++) {
				}
				if (pos >= 5) {
					return -1;
				}
				rank = pos;
				int k;
				for (k = 4; k > rank; k--) {
					scoresMode2[mode][k] = scoresMode2[mode][k - 1];
					timesMode2[mode][k] = timesMode2[mode][k - 1];
				}
				scoresMode2[mode][k] = survivalWave - 40;
				timesMode2[mode][k] = score;
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
		return rank;
	}

	/**
	 * Writes the ranking record only when the score made the table.
	 */
	final void saveRecordIfRanked(byte type, byte mode) {
		if (insertRecord(type, mode) >= 0) {
			saveRecords();
		}
	}

	/** 确认键动作 */
	public final void fireAction() {
		// Confirm shared by the select key, the right soft key and touch; checks run in the same
		// priority order as paint.
		if (overlayMode > 0) {
			selectMenuItem();
			return;
		}
		if (showBriefing) {
			advanceBriefing();
			return;
		}
		if (showWinScreen) {
			exitWinScreen();
			return;
		}
		if (showSlotMenu) {
			startModeRun();
			return;
		}
		if (showSoundPrompt) {
			showSoundPrompt = false;
			soundSaved = true;
			soundOn = true;
			return;
		}
		if (inGame) {
			if (showMap) {
				showMap = false;
				paused = false;
				return;
			}
			if (!loading) {
				if (showHelpScroll) {
					if (scrollEnd) {
						showHelpScroll = false;
						return;
					}
					scrollStart = scrollPos;
					return;
				}
				if (showGoal) {
					if (textDone) {
						showGoal = false;
						return;
					}
					textOffset = textEnd;
					return;
				}
				if (hero.health <= 0 && hero.type == 0) {
					// Each on-foot revive spends one smsLives; 10 means unlimited and is never
					// spent; at zero the revive offer overlay opens instead.
					if (smsLives <= 0 && smsLives != 10) {
						overlayMode = 1;
						overlayType = 3;
						return;
					}
					if (smsLives != 10) {
						smsLives--;
					}
					System.out.println("isSmsLifeFuhuo=" + smsLives);
					GameUtil.saveGame();
					inGame = true;
					countdownSeconds = 9;
					frameCounter = 0;
					hero.health = 80;
					return;
				}
				if (showSoundMenu) {
					showSoundMenu = false;
					soundSaved = soundOn;
					resumeMusic();
					return;
				}
				// Paused: confirm acts on dialogRow like the pause menu taps.
				if (paused) {
					switch (dialogRow) {
					case 0:
						paused = false;
						return;
					case 1:
						pauseSave();
						startStage((byte) 1);
						paused = false;
						return;
					case 2:
						showGoal = true;
						textOffset = 0;
						return;
					case 3:
						soundOn = soundSaved;
						showSoundMenu = true;
						return;
					case 4:
						showHelpScroll = true;
						scrollStart = 0;
						return;
					case 5:
						inGame = false;
						inDialog = false;
						screenMode = 0;
						dialogRow = 0;
						if (stageId == 0) {
							menuRow = 1;
						} else {
							menuRow = 0;
							startLocked = false;
						}
						needReload = true;
						if (soundOn) {
							playMidi("/2.mid", -1);
						}
						if (stageId != 19 && stageId != 20 && score > 0) {
							score /= 10;
							saveRecordIfRanked(rankType, rankMode);
						}
						score = 0;
						resetMode();
						missionIndex = 0;
						rankType = 0;
						rankMode = 0;
						break;
					default:
						break;
					}
					return;
				}
				// Confirm during live play pauses with the first row selected.
				paused = true;
				dialogRow = 0;
				return;
			}
		} else {
			if (showHelpScroll) {
				if (scrollEnd) {
					showHelpScroll = false;
					return;
				}
				scrollStart = scrollPos;
				return;
			}
			if (showAboutScroll) {
				if (scrollEnd) {
					showAboutScroll = false;
					return;
				}
				scrollStart = scrollPos;
				return;
			}
			if (showRanking) {
				screenMode = 0;
				menuRow = 2;
				showRanking = false;
				return;
			}
			switch (screenMode) {
			case 0:
				switch (menuRow) {
				case 0:
					if (!inDialog) {
						openStageScript();
					}
					if (textDone) {
						if (!readNextDialog() && !resumePending) {
							inDialog = true;
							return;
						}
						stageTimer = 0;
						briefingIndex = 0;
						inDialog = false;
						resumePending = false;
						if (heroDied) {
							loadGame();
							startStage((byte) 0);
							return;
						}
						loadGame();
						loadRecords();
						startStage((byte) 1);
						return;
					}
					textOffset = textEnd;
					inDialog = true;
					return;
				case 1:
					missionStep = 0;
					briefingIndex = 0;
					briefingLine = 0;
					rankMode = 0;
					stageTimer = 0;
					slotRow = 0;
					screenMode = 2;
					return;
				case 2:
					startBossMode();
					return;
				case 3:
					startSurvivalMode();
					return;
				case 4:
					stageRow = 0;
					rankType = 0;
					rankMode = 0;
					screenMode = 3;
					return;
				case 5:
					soundOn = soundSaved;
					screenMode = 1;
					return;
				case 6:
					showHelpScroll = true;
					scrollStart = 0;
					return;
				case 7:
					showAboutScroll = true;
					scrollStart = 0;
					return;
				// Exit saves GameUtil state, stops the music and ends the loop.
				case 8:
					GameUtil.saveGame();
					stopMusic();
					stopped = true;
					break;
				default:
					break;
				}
				return;
			case 1:
				soundSaved = soundOn;
				screenMode = 0;
				resumeMusic();
				return;
			case 2:
				if (needReload) {
					needReload = false;
					pageIndex = -1;
					listFull = false;
					loadStory();
				}
				if (showStory) {
					if (listFull) {
						showStory = false;
						keyPressed(-7);
						return;
					}
					pageIndex++;
					return;
				}
				if (!inDialog) {
					saveSlot = slotRow;
					deleteSave();
					loadGame();
					heroType = 0;
					openStageScript();
				}
				if (textDone) {
					if (readNextDialog()) {
						inDialog = false;
						score = 0;
						startStage((byte) 0);
						resumePending = false;
						needReload = true;
						return;
					}
					inDialog = true;
					return;
				}
				textOffset = textEnd;
				inDialog = true;
				return;
			case 3:
				if (stageRow >= 0 && stageRow < 3) {
					showRankScreen = true;
				}
				break;
			default:
				break;
			}
		}
	}

	/** 绘制短信界面 */
	public final void drawSmsMenu(Graphics g) {
		// Overlay mode 1 draws an option list chosen by overlayType; modes 71..74 draw the text
		// pages prepared by showSmsScreen.
		String[] options = null;
		switch (overlayMode) {
		case 1:
			switch (overlayType) {
			case 0:
				options = UnlockTexts.stageModeLabels;
				break;
			case 1:
				options = UnlockTexts.bossModeLabels;
				break;
			case 2:
				options = UnlockTexts.survivalModeLabels;
				break;
			case 3:
				options = UnlockTexts.reviveModeLabels;
				break;
			case 4:
				options = UnlockTexts.gearRewardLabels;
				break;
			default:
				break;
			}
			drawOptionMenu(options, overlayType, g);
			return;
		case 71:
		case 72:
		case 73:
		case 74:
			drawSmsText(g);
			break;
		default:
			break;
		}
	}

	/**
	 * In the option menu, cursor 0 leads to the bundle page (74, page 7) and cursor 1 to the page
	 * for this overlay type; on an offer page, confirm moves to the sending screen (73).
	 */
	public final void selectMenuItem() {
		switch (overlayMode) {
		case 1:
			switch (overlayType) {
			case 0:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 0);
				break;
			case 1:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 1);
				break;
			case 2:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 2);
				break;
			case 3:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 3);
				break;
			case 4:
				switch (menuCursor) {
				case 0:
					if (!unlockedAll) {
						showSmsScreen(74, 4);
					}
					return;
				case 1:
					showSmsScreen(74, 5);
					return;
				case 2:
					showSmsScreen(74, 6);
					return;
				default:
					return;
				}
			default:
				break;
			}
			return;
		case 71:
			return;
		case 72:
			return;
		case 73:
			return;
		case 74:
			showSmsScreen(73, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the option cursor with wrap, or scrolls text pages up one line.
	 */
	public final void moveUpMenu() {
		if (overlayMode == 1) {
			if (--menuCursor < 0) {
				menuCursor = menuCount - 1;
			}
			return;
		}
		if (GameUtil.topLine > 0) {
			GameUtil.topLine--;
		}
	}

	/**
	 * Moves the option cursor with wrap, or scrolls text pages down while lines remain below.
	 */
	public final void moveDownMenu() {
		if (overlayMode == 1) {
			if (++menuCursor > menuCount - 1) {
				menuCursor = 0;
			}
			return;
		}
		if (GameUtil.topLine < GameUtil.lines.size() - 1) {
			GameUtil.topLine++;
		}
	}

	/** 大礼包短信发送成功后的处理 */
	public final void applyGiftPack() {
		// Counts one bundle message; until three are counted the bundle page shows again.
		smsPurchaseStep++;
		GameUtil.saveGame();
		// After the third, every count is marked unlocked (-1 counts, smsLives 10) and the overlay
		// type's own action runs.
		if (smsPurchaseStep < 3) {
			showSmsScreen(74, 7);
			return;
		}
		smsStage = 2;
		survivalSmsCount = -1;
		bossSmsCount = -1;
		smsLives = 10;
		smsPurchaseStep = 3;
		GameUtil.saveGame();
		switch (overlayType) {
		case 0:
			unlockAllStages();
			return;
		case 1:
			unlockSurvivalMode();
			return;
		case 2:
			unlockBossMode();
			return;
		case 3:
			reviveHero();
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the overlay and moves past the current briefing set.
	 */
	public final void unlockAllStages() {
		overlayMode = -1;
		paused = false;
		showBriefing = false;
		textDone = false;
		speakerIsHero = true;
		loadMenuImages(false);
		briefingIndex++;
		briefingLine = 0;
		releaseBackground();
	}

	/**
	 * Marks survival unlocked, saves, and returns to the main menu.
	 */
	public final void unlockSurvivalMode() {
		overlayMode = -1;
		survivalSmsCount = -1;
		GameUtil.saveGame();
		closeSlotMenu();
		releaseBackground();
	}

	public final void unlockBossMode() {
		overlayMode = -1;
		bossSmsCount = -1;
		GameUtil.saveGame();
		closeSlotMenu();
		releaseBackground();
	}

	/**
	 * Revives on foot with 80 health and unlimited revives.
	 */
	public final void reviveHero() {
		overlayMode = -1;
		inGame = true;
		countdownSeconds = 9;
		frameCounter = 0;
		hero.health = 80;
		smsLives = 10;
		GameUtil.saveGame();
		releaseBackground();
	}

	/** 短信界面返回键 */
	public final void smsCancel() {
		// Back key for overlays, and also the only button drawn on the success (71) and failure
		// (72) pages, so it is what moves on from them.
		switch (overlayMode) {
		case 1:
			switch (overlayType) {
			// Declining the stage unlock ends the run and returns to the menu, with missionStep 1
			// and bossPending set.
			case 0:
				showBriefing = false;
				textDone = false;
				speakerIsHero = true;
				bossPending = true;
				missionStep = 1;
				gameTicks = 0;
				briefingLine = 0;
				inGame = false;
				inDialog = false;
				screenMode = 0;
				dialogRow = 0;
				if (stageId == 0) {
					menuRow = 1;
				} else {
					menuRow = 0;
					startLocked = false;
				}
				needReload = true;
				if (soundOn) {
					playMidi("/2.mid", -1);
				}
				if (stageId != 19 && stageId != 20 && score > 0) {
					score /= 10;
					saveRecordIfRanked(rankType, rankMode);
				}
				score = 0;
				resetMode();
				missionIndex = 0;
				rankType = 0;
				rankMode = 0;
				menuCursor = 0;
				overlayMode = -1;
				releaseBackground();
				break;
			case 1:
				overlayMode = -1;
				menuCursor = 0;
				screenMode = 0;
				releaseBackground();
				break;
			case 2:
				overlayMode = -1;
				menuCursor = 0;
				screenMode = 0;
				releaseBackground();
				break;
			case 3:
				overlayMode = -1;
				menuCursor = 0;
				countdownSeconds = 9;
				frameCounter = 0;
				inGame = false;
				inDialog = false;
				screenMode = 0;
				dialogRow = 0;
				if (stageId == 0) {
					menuRow = 1;
				} else {
					menuRow = 0;
					startLocked = false;
				}
				needReload = true;
				if (soundOn) {
					playMidi("/2.mid", -1);
				}
				if (stageId != 19 && stageId != 20 && score > 0) {
					score /= 10;
					saveRecordIfRanked(rankType, rankMode);
				}
				score = 0;
				resetMode();
				missionIndex = 0;
				rankType = 0;
				rankMode = 0;
				releaseBackground();
				break;
			case 4:
				overlayMode = -1;
				menuCursor = 0;
				releaseBackground();
				break;
			default:
				break;
			}
			return;
		case 71:
			switch (overlayType) {
			case 0:
				// Cursor 0 on the success page means the bundle was bought; otherwise one
				// stage-unlock message is counted, and two unlock all stages.
				if (menuCursor == 0) {
					applyGiftPack();
					break;
				}
				smsStage++;
				GameUtil.saveGame();
				if (smsStage < 2) {
					showSmsScreen(74, 0);
					break;
				}
				smsStage = 2;
				GameUtil.saveGame();
				unlockAllStages();
				break;
			case 1:
				if (menuCursor == 0) {
					applyGiftPack();
					break;
				}
				unlockSurvivalMode();
				break;
			case 2:
				if (menuCursor == 0) {
					applyGiftPack();
					break;
				}
				unlockBossMode();
				break;
			case 3:
				if (menuCursor == 0) {
					applyGiftPack();
					break;
				}
				reviveHero();
				break;
			// Gear: cursor 0 grants unlimited heavy ammo; 1 and 2 rebuild the hero as type 2 or 3
			// at the same spot with savedHealth.
			case 4:
				switch (menuCursor) {
				case 0:
					overlayMode = -1;
					menuCursor = 0;
					unlockedAll = true;
					ammo[1] = 100;
					ammo[2] = 100;
					GameUtil.saveGame();
					return;
				case 1: {
					overlayMode = -1;
					menuCursor = 0;
					heroType = 2;
					hero.type = 2;
					int posX = hero.x;
					int posY = hero.y;
					hero = null;
					hero = new Actor();
					hero.spawn(posX, posY, heroType, false);
					hero.health = savedHealth;
					hero.layer = 1;
					hero.kind = 45;
					return;
				}
				case 2: {
					overlayMode = -1;
					menuCursor = 0;
					heroType = 3;
					hero.type = 3;
					int posX = hero.x;
					int posY = hero.y;
					hero = null;
					hero = new Actor();
					hero.spawn(posX, posY, heroType, false);
					hero.health = savedHealth;
					hero.layer = 1;
					hero.kind = 45;
					return;
				}
				default:
					return;
				}
			default:
				break;
			}
			return;
		case 72:
			switch (overlayType) {
			case 0:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 0);
				break;
			case 1:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 1);
				break;
			case 2:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 2);
				break;
			case 3:
				if (menuCursor == 0) {
					showSmsScreen(74, 7);
					break;
				}
				showSmsScreen(74, 3);
				break;
			case 4:
				switch (menuCursor) {
				case 0:
					showSmsScreen(74, 4);
					return;
				case 1:
					showSmsScreen(74, 5);
					return;
				case 2:
					showSmsScreen(74, 6);
					return;
				default:
					return;
				}
			default:
				break;
			}
			return;
		case 73:
			return;
		case 74:
			overlayMode = 1;
			break;
		default:
			break;
		}
	}

	/** 绘制选项菜单 */
	public final void drawOptionMenu(String[] options, byte type, Graphics g) {
		// Sets menuCount for cursor wrapping, draws the title and body from
		// UnlockTexts.modeDialogTexts[type], and centers the options vertically.
		menuCount = options.length;
		loadBackground();
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		drawWrappedText(g, UnlockTexts.modeDialogTexts[type][1], 0, f.getHeight() * 2, screenWidth, 0, 0xffff00);
		drawFloatString(g, UnlockTexts.modeDialogTexts[type][0], (screenWidth - UnlockTexts.modeDialogTexts[type][0].length() * f.charWidth('石')) / 2, 5, Graphics.TOP | Graphics.LEFT, 0xff0000, 0xffff00);
		g.drawImage(menuImages[6], 0, screenHeight - menuImages[6].getHeight(), Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuImages[5], screenWidth - menuImages[5].getWidth(), screenHeight - menuImages[5].getHeight(), Graphics.TOP | Graphics.LEFT);
		// Total height is n rows of font height plus n-1 gaps of menuSpacing-10; rows themselves
		// sit menuSpacing apart from its top.
		menuTotalH = options.length * f.getHeight() + (options.length - 1) * (menuSpacing - 10);
		for (int i = 0; i < options.length; i++) {
			textWidth = f.stringWidth(options[i]);
			if (menuCursor == i) {
				g.setColor(0xffffff);
				g.fillRect((screenWidth - textWidth) / 2, (screenHeight - menuTotalH) / 2 + (i + 1) * menuSpacing, textWidth, f.getHeight() - 1);
			}
			drawFloatString(g, options[i], screenWidth / 2, (screenHeight - menuTotalH) / 2 + (i + 1) * menuSpacing, Graphics.HCENTER | Graphics.TOP, 0xff0000, 0xffff00);
			int itemY = (screenHeight - menuTotalH) / 2 + (i + 1) * menuSpacing;
			System.out.println("y=" + itemY);
		}
	}

	/** 分行绘制文字 */
	public final void drawWrappedText(Graphics g, String str, int x, int y, int maxWidth, int anc, int color) {
		// Wraps on width and newline, drawing each line outlined one font height below the last.
		g.setColor(color);
		Vector lines = splitLines(str, g.getFont(), maxWidth, "\n");
		for (int i = 0; i < lines.size(); i++) {
			drawFloatString(g, (String) lines.elementAt(i), x, y + g.getFont().getHeight() * i, anc, 0xff0000,
					0xffff00);
		}
	}

	/** 按宽度和换行符把文字分行 */
	public final Vector splitLines(String text, Font f, int maxWidth, String breakChars) {
		// Greedy splitter: a line ends at the first newline when that prefix fits; else the
		// longest prefix within maxWidth is searched from the last line's length and cut back to a
		// break character if one is inside. "ab\ncd" gives "ab" and "cd".
		Vector lines = new Vector();
		String rest = text;
		int guess = 1;
		try {
			while (!rest.equals("")) {
				int end;
				// A newline whose prefix is too wide is treated as absent, so width decides that
				// line.
				if ((end = rest.indexOf("\n")) > 0 && f.stringWidth(rest.substring(0, end - 1)) >= maxWidth) {
					end = -1;
				}
				search: {
					if (end == -1) {
						if (guess > rest.length()) {
							end = rest.length();
						} else {
							end = guess;
							// Searches from the guess, shrinking while too wide or growing while
							// one more character fits, until that holds or the text ends.
							int step = f.stringWidth(rest.substring(0, end)) > maxWidth ? -1 : 1;
							if (end < rest.length()) {
								while ((f.stringWidth(rest.substring(0, end)) > maxWidth
										|| f.stringWidth(rest.substring(0, end + 1)) <= maxWidth)
										&& (end += step) != rest.length()) {
								}
							}
						}
						// Cut back to the last break character inside the line; with none found,
						// the width cut stands.
						if (!breakChars.equals("")) {
							int fitEnd = end;
							if (end < rest.length()) {
								do {
									if (breakChars.indexOf(rest.substring(end - 1, end)) != -1) {
										break search;
									}
								} while (--end != 0);
								end = fitEnd;
							}
						}
					}
				}
				// The next search starts from this line's length.
				guess = end;
				lines.addElement(rest.substring(0, end));
				if (end == rest.length()) {
					rest = "";
					continue;
				}
				// A newline at the cut is dropped so the next line does not start with it.
				if ((rest = rest.substring(end)).substring(0, 1).equals("\n")) {
					rest = rest.substring(1);
				}
			}
		} catch (Exception e) {
			System.out.println("getSubsection:" + e);
		}
		return lines;
	}

	/**
	 * Send result callback: success shows page 71, failure wraps its text and switches to 72.
	 */
	public static final void sendSmsResult(boolean success) {
		if (success) {
			showSmsScreen(71, 0);
			return;
		}
		GameUtil.wrapText("短信发送失败", GameUtil.font, GameUtil.width, "\n");
		overlayMode = 72;
	}

	/** 绘制短信提示文字 */
	public final void drawSmsText(Graphics g) {
		// Draws the wrapped lines from GameUtil.lines starting at topLine, as many as fit, over
		// the background.
		g.setFont(GameUtil.font);
		g.setColor(0);
		g.fillRect(0, 0, GameUtil.width, GameUtil.height);
		loadBackground();
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (GameUtil.lines != null && GameUtil.lines.size() != 0) {
			g.setColor(0xffff00);
			int viewH;
			int visible;
			// viewH is height minus 5 minus one line; height 320 with lineHeight 20 gives 295 and
			// 14 visible lines.
			if ((visible = (viewH = GameUtil.height - 5 - GameUtil.lineHeight) / GameUtil.lineHeight) >= GameUtil.lines.size()) {
				visible = GameUtil.lines.size();
			}
			if (GameUtil.topLine + visible > GameUtil.lines.size()) {
				GameUtil.topLine--;
			}
			GameUtil.endLine = GameUtil.topLine + visible;
			if (GameUtil.endLine > GameUtil.lines.size()) {
				GameUtil.endLine--;
			}
			g.setClip(0, 5, GameUtil.width, viewH);
			// Text after the first '%' is drawn and the mark and anything before it are dropped.
			for (int line = GameUtil.topLine; line < GameUtil.endLine; line++) {
				g.setColor(0xffff00);
				String str;
				int mark;
				// 以%开头的行用绿色显示
				if ((mark = (str = (String) GameUtil.lines.elementAt(line)).indexOf("%")) != -1) {
					g.setColor(0x00ff00);
					str = str.substring(mark + 1);
				}
				drawFloatString(g, str, GameUtil.width >> 1, 5 + GameUtil.lineHeight * (line - GameUtil.topLine), Graphics.HCENTER | Graphics.TOP, 0xff0000, 0xffff00);
			}
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			// Up arrow when lines are hidden above, down arrow when more remain below.
			if (GameUtil.topLine > 0) {
				g.setColor(0xff0000);
				for (int i = 0; i < 5; i++) {
					g.fillRect((GameUtil.width >> 1) + i - 3, GameUtil.height - 5 - 3 - i, (4 - i) << 1, 1);
				}
			}
			if (visible < GameUtil.lines.size() && GameUtil.topLine < GameUtil.lines.size() - 1) {
				g.setColor(0xff0000);
				for (int i = 0; i < 5; i++) {
					g.fillRect((GameUtil.width >> 1) + i - 3, GameUtil.height - 5 + i, (4 - i) << 1, 1);
				}
			}
			g.setClip(0, 0, GameUtil.width, GameUtil.height);
			// Offer pages (74) show back and confirm, the sending page (73) no buttons, and result
			// pages only back.
			if (overlayMode == 74) {
				g.setColor(0xffffff);
				g.drawImage(menuImages[6], 0, screenHeight - menuImages[6].getHeight(), Graphics.TOP | Graphics.LEFT);
				g.drawImage(menuImages[5], screenWidth - menuImages[5].getWidth(), screenHeight - menuImages[5].getHeight(), Graphics.TOP | Graphics.LEFT);
				return;
			}
			if (overlayMode == 73) {
				return;
			}
			g.setColor(0xffffff);
			g.drawImage(menuImages[6], 0, screenHeight - menuImages[6].getHeight(), Graphics.TOP | Graphics.LEFT);
			return;
		}
	}

	/** 切换短信界面并准备要显示的文字 */
	public static final void showSmsScreen(int mode, int page) {
		// Prepares the text in GameUtil and switches overlayMode; 73 also starts the send through
		// SmsSender.
		if (mode == 71) {
			GameUtil.wrapText("短信发送成功", GameUtil.font, GameUtil.width - 10, "\n");
			overlayMode = mode;
			return;
		}
		if (mode == 72) {
			GameUtil.wrapText("短信发送失败", GameUtil.font, GameUtil.width - 10, "\n");
			overlayMode = mode;
			return;
		}
		if (mode == 73) {
			GameUtil.wrapText("短信发送中", GameUtil.font, GameUtil.width, "\n");
			overlayMode = mode;
			SmsSender.getInstance().send(1);
			return;
		}
		if (mode == 74) {
			// Pages 0 and 7 replace the '*' in their text with the messages still needed, 2 -
			// smsStage or 3 - smsPurchaseStep; e.g. smsStage 1 gives '1'.
			switch (page) {
			case 0: {
				GameUtil.wrapText("\u6c38\u4e45\u5f00\u542f\"\u5168\u90e8\u5173\u5361\"\n\u53ea\u9700\u53d1\u90012\u6761\u77ed\u4fe1\u79d8\u7c4d\n\u5373\u53ef\u7ec8\u8eab\u6c38\u4e45\u5f00\u542f\u4f7f\u7528\n(\u6bcf\u67612\u5143,\u4e0d\u542b\u901a\u4fe1\u8d39)\n%\u60a8\u8fd8\u9700\u53d1\u9001*\u6761\u77ed\u4fe1\n\u5ba2\u670d\u7535\u8bdd000-00000000\n"
						.replace('*', ("" + (2 - smsStage)).charAt(0)), GameUtil.font,
						GameUtil.width, "\n");
				break;
			}
			case 1: {
				GameUtil.wrapText("\u6c38\u4e45\u5f00\u542f\"BOSS\u6a21\u5f0f\"\u53ea\n\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39)\n\u5ba2\u670d\u7535\u8bdd000-00000000",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 2: {
				GameUtil.wrapText("\u6c38\u4e45\u5f00\u542f\"\u751f\u5b58\u6a21\u5f0f\"\u53ea\n\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39)\n\u5ba2\u670d\u7535\u8bdd000-00000000",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 3: {
				GameUtil.wrapText("\u6c38\u4e45\u5f00\u542f\"\u539f\u5730\u590d\u6d3b\"\u53ea\n\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39)\n\u5ba2\u670d\u7535\u8bdd000-00000000",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 4: {
				GameUtil.wrapText("\u65e0\u9650\u91cf\u7ec8\u6781\u706b\u529b\u4f9b\u5e94,\u6253\u5f97\n\u654c\u4eba\u6ee1\u8eab\u7a9f\u7abf.\u83b7\u53d6\u540e\u6309\"#\"\u952e\n\u53ef\u53d1\u5c04(\u89e6\u5c4f\u624b\u673a\u89e6\u6478\u6b66\u5668\n\u5207\u6362\u53d1\u5c04)\u83b7\u53d6\"\u65e0\u9650\u5f39\u836f\"\n\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39).\n\u5ba2\u670d\u7535\u8bdd000-00000000\n",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 5: {
				GameUtil.wrapText("\u673a\u7532\u4e2d\u7684\u72c2\u6218\u58eb,\u914d\u5907\u53cc\n\u7ba1\u6d3b\u52a8\u956d\u5c04\u673a\u67aa\u548c\u7b49\u79bb\u5b50\n\u5c65\u5e26\u88c5\u7532\u76fe,\u5b83\u80fd\u8ba9\u60a8\u8f7b\u6613\n\u626d\u8f6c\u6218\u5c40!\u83b7\u53d6\"\u72c2\u6218\u673a\u7532\"\n\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39).\n\u5ba2\u670d\u7535\u8bdd000-00000000",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 6: {
				GameUtil.wrapText("\u914d\u59072\u4e2a\u65cb\u8f6c\u5f0f\u5bfc\u5f39\u53d1\u5c04\u5668\n\u548c\u629b\u5c04\u578b\u6838\u5f39\u4e3b\u70ae,\u62e5\u6709\u5b83,\n\u60a8\u5c31\u662f\u795e!\u83b7\u53d6\"\u6838\u5f39\u673a\u7532\"\n\u53ea\u9700\u53d1\u9001\u77ed\u4fe1\u79d8\u7c4d1\u6761\n(2\u5143/\u6761\u4e0d\u542b\u901a\u4fe1\u8d39).\n\u5ba2\u670d\u7535\u8bdd000-00000000",
						GameUtil.font, GameUtil.width, "\n");
				break;
			}
			case 7: {
				GameUtil.wrapText("\u8d85\u503c\u5927\u793c\u5305!\u6253\u5305\u83b7\u53d6\n\u6e38\u620f\u6240\u6709\u529f\u80fd,\u4ec5\u97006\u5143\n(\u539f\u4ef710\u5143)\u5305\u62ec:\n1,\u6c38\u4e45\u5f00\u542f\"\u5168\u90e8\u5173\u5361\"\n2,\u6c38\u4e45\u5f00\u542f\"\u751f\u5b58\u6a21\u5f0f\"\n3,\u6c38\u4e45\u5f00\u542f\"BOSS\u6a21\u5f0f\"\n4,\u6c38\u4e45\u5f00\u542f\"\u539f\u5730\u590d\u6d3b\"\n\u53ea\u9700\u53d1\u90013\u6761\u77ed\u4fe1\u79d8\u7c4d,\n\u6bcf\u67612\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39).\n%\u60a8\u8fd8\u9700\u53d1\u9001*\u6761\u4fe1\u606f\n\u5ba2\u670d\u7535\u8bdd000-00000000"
						.replace('*', ("" + (3 - smsPurchaseStep)).charAt(0)), GameUtil.font,
						GameUtil.width, "\n");
				break;
			}
			default:
				break;
			}
			overlayMode = mode;
		}
	}

	/** 加载短信界面背景 */
	public final void loadBackground() {
		// Loads the overlay background once and keeps it until releaseBackground.
		try {
			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/background.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the cached background; the next overlay draw loads it again.
	 */
	public final void releaseBackground() {
		backgroundImage = null;
	}

	/**
	 * Sets of three lines, read at [briefingIndex][briefingLine]; sets 4, 5 and 6 open directly
	 * for the boss stage, boss mode and survival mode.
	 */
	public static String briefingText[][] = {
			{
					"这里是联盟指挥部,收到请回话。",
					"长官,收到。",
					"敌军火力猛烈,要小心应对.你可以驾驶敌人的机甲进行战斗,确认键为发射开关,触摸上方\"锁定\"可锁定射击方向,触摸\"武器切换\"为发射重武器,触摸\"自毁\"为脱离当前机甲.祝你好运!", },
			{
					"上尉，感觉如何？",
					"还不错。",
					"触摸左下角地图可以查看敌兵的分布图,触摸右下角箭头可以查看任务简报.消灭敌兵会掉血和弹药,要及时补充.", },
			{
					"还有一点忘了告诉你。",
					"快说。",
					"每次任务完成后到达指定地点就可以通关，在雷达上指定地点显示为绿色十字。", },

			new String[] {},

			{
					"刚才好险,这次又来个更猛的!",
					"敌方主战坦克,车身上有主炮,抛射型火箭,2个散射型导弹发射器和2个活动机枪组成,主炮3向射击,机枪各自负责2边的5向火力.要小心!",
					"来吧!",
					},

			{
					"在生存模式里，一共有20波敌兵，每一波都会增强难度，要小心应对!",
					"明白，我要消灭所有敌兵。",
					"提醒你一下，到目前为止还没有人能通过。你可以去英雄榜中查看，你的成绩。祝你好运！",
			},
			{
					"在BOSS模式里，一共有10波BOSS，每一波都会增强难度，记住每个BOSS都很历害喔！",
					"放心，我一人足已。",
					"是吗？不过我会找机会给你一些帮助的，如果你通关，你就天下无敌了。加油！",
			}, };
	public static byte briefingIndex = 0;
	public static byte briefingLine = 0;
	/**
	 * Horizontal or vertical shift of dialog portraits and panels.
	 */
	public static int slideOffset = 60;
	/**
	 * Campaign step: 0 normal stages, 1 after the boss stage is first cleared, 2 for the following
	 * stage with the striped wipe.
	 */
	public static int missionStep = 0;
	/**
	 * Starts at 20; startStage adds one per wave, and bossWave-20 is the waves reached.
	 */
	public static byte bossWave = 20;
	public static boolean bossModeOn = false;
	/**
	 * Lets the next menu confirm load the stage without reading more script.
	 */
	public static boolean resumePending = false;
	/**
	 * Starts at 40; survivalWave-40 is the wave shown and ranked.
	 */
	public static byte survivalWave = 40;
	public static boolean survivalModeOn = false;
	/**
	 * Vertical shift of menu row images; -37 puts the row's bottom at y 309.
	 */
	public static int menuSlide = -37;
	public static boolean showWinScreen = false;
	public static boolean showSlotMenu = false;
	public static int smsSelector = 0;
	/**
	 * Ranking tables indexed [group][rank]; the times tables hold the divided score and the scores
	 * tables the stage or waves reached.
	 */
	public static int timesMode0[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };
	public static int timesMode1[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };
	public static int timesMode2[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };

	public static int scoresMode0[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };

	public static int scoresMode1[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };
	public static int scoresMode2[][] = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 },
		{ 0, 0, 0, 0, 0 } };
	public static byte rankType = 0;
	public static byte rankMode = 0;
	/**
	 * Column and row spacing of the ranking table.
	 */
	public static int rankColW = 10;
	public static int rankRowH = 20;
	public static boolean showRankScreen = false;

	public int animTick = 0;
	/**
	 * Sum of gameTicks over cleared stages; divided by 10 before it is ranked.
	 */
	public static int score = 0;
	public static int stageTimer = 0;
	/**
	 * Health carried between stages and waves; startStage copies it into the new hero.
	 */
	public static int carriedHealth = 100;
	/**
	 * 0 or -1 means no overlay, 1 the option menu, 71..74 the text pages; paint and input check it
	 * first.
	 */
	public static int overlayMode = 0;
	public static int smsStage = 0;
	public static int survivalSmsCount = 0;
	public static int bossSmsCount = 0;
	/**
	 * Free revives left; 10 means unlimited.
	 */
	public static int smsLives = 3;
	public static boolean unlockedAll = false;
	public static int smsPurchaseStep = 0;
	/**
	 * Layout of the option menu, filled in by drawOptionMenu.
	 */
	public static int menuTotalH = 0, menuSpacing = 30, textWidth = 0;
	public static int menuCount = 2;

	public static byte overlayType = 0;
	public static int menuCursor = 0;

	/** 短信界面背景 */
	public Image backgroundImage = null;

	/** 加载英雄图片 */
	public final void loadHeroImages() {
		// /h0../h11 fill heroFrames[0] and /h12../h23 heroFrames[1], used as the on-foot frames
		// and alt frames.
		heroFrames = new Image[2][];
		heroFrames[0] = new Image[12];
		heroFrames[1] = new Image[12];
		try {
			for (int i = 0; i < 12; i++) {
				heroFrames[0][i] = Image.createImage("/h" + i + ".png");
			}
			for (int i = 12; i < 24; i++) {
				heroFrames[1][i - 12] = Image.createImage("/h" + i + ".png");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 英雄图片 */
	public static Image[][] heroFrames = null;

}
