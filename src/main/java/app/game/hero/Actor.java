package app.game.hero;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵: 英雄, 敌兵, 机甲, 建筑, 炮台和BOSS部件
 */
public final class Actor {
    int x;
    int y;
    short health;
    byte type = -1; // 精灵类型, -1 为空位
    byte kind = -1; // 刷怪脚本中的种类
    byte direction; // 12 个方向, 0 下 3 左 6 上 9 右
    byte frame; // 动画帧 / 部件帧
    byte pose; // 英雄的行走姿势
    Image[] frames;
    Image[] altFrames;
    byte hitCooldown;
    byte shootTimer;
    byte layer;
    boolean altMuzzle;
    byte loopAnimation;
    byte moveMode;
    byte fireMode;
    byte hitMode;
    byte dieMode;
    byte dx;
    byte dy;
    byte fireTimer;
    byte fireRange;
    byte fireChance;
    byte turnRange;
    byte shotKind; // 发射的子弹类型
    byte dropChance; // 掉血包的几率 (百分比)
    byte dropChance2; // 掉血包或弹药包的累计几率
    int queueIndex;

    /**
     * One generator for all actors; seeding it repeats every random turn, shot and facing in a
     * fight.
     */
    static final Random rnd = new Random();
    /**
     * Rows of four, one per hero mech type 0..3, picked by HeroGameCanvas.saveSlot * 4 + type.
     */
    static short[] maxHealth = {100, 200, 300, 400, 100, 200, 300, 400, 100, 200, 300, 400};
    /* 每种类型: 子弹判定框 (左, 上, 右, 下), 身体碰撞框 (左, 上, 右, 下) */
    static byte[][] hitBoxes = {
        {-8, -10, 8, 10, -6, -4, 6, 8},
        {-15, -16, 15, 16, -13, -8, 13, 16},
        {-18, -21, 18, 21, -16, -10, 16, 21},
        {-16, -18, 16, 18, -14, -9, 14, 18},
        {-12, -12, 12, 12, -11, -11, 11, 11},
        {-12, -12, 12, 12, -11, -11, 11, 11},
        {-24, -24, 24, 24, -22, -22, 22, 22},
        {-24, -24, 24, 24, -22, -22, 22, 22},
        {-24, -24, 24, 24, -22, -22, 22, 22},
        {-24, -24, 24, 24, -22, -22, 22, 22},
        {-24, -24, 24, 24, -22, -22, 22, 10}, // 兵营: 门 (x - 6, y + 15) 在身体框外
        {-8, -8, 8, 8, -7, -7, 7, 7},
        {-8, -8, 8, 8, -7, -7, 7, 7},
        {-15, -16, 15, 16, -13, -8, 13, 16},
        {-18, -21, 18, 21, -16, -10, 16, 21},
        {-16, -18, 16, 18, -14, -9, 14, 18},
        {-14, -35, 14, 35, -14, -35, 14, 35},
        {-10, -9, 10, 9, -10, -9, 10, 9},
        {-24, -46, 24, 46, -24, -46, 24, 46}
    };
    /* 12 个方向的单位步长 (x10) */
    static final byte[] stepX = {0, -5, -9, -10, -9, -5, 0, 5, 9, 10, 9, 5};
    /**
     * Each step is scaled by speed / 10; for example, direction 1 at speed 8 moves (-5*8/10,
     * 9*8/10) = (-4, 7).
     */
    static final byte[] stepY = {10, 9, 5, 0, -5, -9, -10, -9, -5, 0, 5, 9};
    /* 类型 0..5 每个方向的两个枪口位置 */
    static int[][][] anchors = new int[6][12][4];
    /* BOSS主炮按部件帧的枪口偏移 */
    static byte[][] muzzleOffsets = {{20, 40}, {-20, 40}, {0, 45}};
    static Image[] hudIcons = new Image[2];

    /* 刷怪种类 0..52 对应的精灵类型 */
    static final byte[] kindTypes = {6, 7, 8, 9, 10, 11, 12, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        0, 0, 0, 1, 1, 2, 2, 3, 3, 0, 1, 0, 0, 1, 1, 2, 2, 3, 3, 1, 0, 1, 2, 3, 3, 13, 14, 15};
    /* 每种类型: 生命, 掉血包几率, 掉落累计几率, 开火范围, 开火几率, 转向范围, 子弹类型 */
    static final short[][] typeRows = {
        {20, 20, 40, 10, 3, 30, 0},
        {80, 30, 60, 10, 2, 40, 6},
        {120, 30, 60, 10, 2, 40, 2},
        {160, 40, 80, 10, 2, 50, 4},
        {60, 30, 60, 10, 3, 30, 0},
        {90, 30, 60, 10, 2, 30, 3},
        {100, 0, 0, 10, 0, 10, 0},
        {100, 0, 0, 10, 0, 10, 0},
        {120, 0, 0, 10, 0, 10, 0},
        {100, 0, 0, 10, 0, 10, 0},
        {150, 0, 0, 50, 3, 10, 0},
        {10, 50, 100, 10, 0, 10, 0},
        {10, 30, 100, 10, 0, 10, 0},
        {50, 0, 0, 10, 0, 10, 0},
        {50, 0, 0, 10, 0, 10, 0},
        {50, 0, 0, 10, 0, 10, 0}
    };

    static {
        // Muzzles sit reach units along the facing and side units to either side of it; type 0
        // facing down (0, 10) gives (-2, 8) and (2, 8).
        byte[] reach = {8, 14, 18, 16, 12, 12};
        byte[] side = {2, 6, 8, 8, 3, 5};
        for (int t = 0; t < anchors.length; t++) {
            for (int d = 0; d < 12; d++) {
                int ax = stepX[d] * reach[t] / 10;
                int ay = stepY[d] * reach[t] / 10;
                int px = -stepY[d] * side[t] / 10;
                int py = stepX[d] * side[t] / 10;
                anchors[t][d][0] = ax + px;
                anchors[t][d][1] = ay + py;
                anchors[t][d][2] = ax - px;
                anchors[t][d][3] = ay - py;
            }
        }
        // A failed load is ignored, and the icon stays null.
        try {
            hudIcons[0] = Image.createImage("/f0.png");
            hudIcons[1] = Image.createImage("/f1.png");
        } catch (Exception e) {
        }
    }

    /**
     * Starts as a free slot, since type and kind are -1.
     */
    Actor() {
    }

    /** BOSS部件 */
    Actor(Image[] frames, int x, int y, byte frame) {
        this.frames = frames;
        this.x = x;
        this.y = y;
        this.frame = frame;
        // Type 16 selects the boss-part hit box and the top-left drawing branch; health is left at
        // 0.
        this.type = 16;
    }

    /** 放置并初始化: 敌方时 id 为刷怪种类, 否则为英雄的机甲类型 0..3 */
    final void spawn(int x, int y, byte id, boolean enemy) {
        // Slots are reused, so every per-life field is reset before either branch.
        this.x = x;
        this.y = y;
        frame = 0;
        pose = 0;
        dx = 0;
        dy = 0;
        hitCooldown = 0;
        shootTimer = 0;
        fireTimer = 0;
        queueIndex = 0;
        altMuzzle = false;
        if (!enemy) {
            type = id;
            health = maxHealth[HeroGameCanvas.saveSlot * 4 + type];
            frames = HeroGameCanvas.partImages[type * 2];
            altFrames = HeroGameCanvas.partImages[type * 2 + 1];
            return;
        }
        kind = id;
        // id must be 0..52, the length of kindTypes, or 60..69, which maps to type 6..15, the rows
        // of typeRows.
        type = id >= 60 ? (byte) (id - 54) : kindTypes[id];
        short[] row = typeRows[type];
        // Actors from ids of 60 and above start at 0 health, so types 6..12 draw frames[1] from
        // the start.
        health = id >= 60 ? 0 : row[0];
        dropChance = (byte) row[1];
        dropChance2 = (byte) row[2];
        fireRange = (byte) row[3];
        fireChance = (byte) row[4];
        turnRange = (byte) row[5];
        shotKind = (byte) row[6];
        frames = HeroGameCanvas.partImages[type * 2];
        // Only types 0..3 have a second walking image set.
        altFrames = type < 4 ? HeroGameCanvas.partImages[type * 2 + 1] : null;
        direction = (byte) random(12);
        // Kinds 26..49 start moving along one of the four axes with a set speed; others only get a
        // random facing.
        if (id > 25 && id < 50) {
            setDirection(random(4));
        }
    }

    final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /**
     * Compares the body boxes (entries 4..7); the tests are strict, so boxes that only touch do
     * not overlap.
     */
    final boolean overlaps(Actor other) {
        byte[] a = hitBoxes[type];
        byte[] b = hitBoxes[other.type];
        return x + a[4] < other.x + b[6] && other.x + b[4] < x + a[6]
                && y + a[5] < other.y + b[7] && other.y + b[5] < y + a[7];
    }

    /**
     * Callers test frames == null to tell that a boss part has been removed.
     */
    final void remove() {
        type = -1;
        kind = -1;
        frame = -1;
        frames = null;
    }

    /** 行走动画前进一步 */
    final void updateFrame() {
        // Cycles 0..3; draw uses frame >> 1, so the image changes every second step.
        frame = (byte) ((frame + 1) & 3);
    }

    /** 0 下, 1 上, 2 左, 3 右: 设定方向和移动速度 */
    final void setDirection(int way) {
        // The speed is half of moveSpeeds[type & 3], so types 4 and above share the rows for 0..3;
        // for example, speed 3 to the left gives dx -3, dy 0.
        int speed = HeroGameCanvas.moveSpeeds[type & 3] >> 1;
        direction = (byte) (way == 0 ? 0 : way == 1 ? 6 : way == 2 ? 3 : 9);
        dx = (byte) (stepX[direction] * speed / 10);
        dy = (byte) (stepY[direction] * speed / 10);
    }

    final void reverseDirection() {
        dx = (byte) -dx;
        dy = (byte) -dy;
        // Adding 6 (half of 12) gives the opposite direction; wrapDirection keeps it in 0..11.
        direction = wrapDirection((byte) (direction + 6));
    }

    final byte randomFireTimer() {
        // 10..39 frames.
        return (byte) (10 + random(30));
    }

    /** 朝向英雄: 12 个方向中最接近的一个 */
    final void turnToTarget() {
        int tx = HeroGameCanvas.hero.x - x;
        int ty = HeroGameCanvas.hero.y - y;
        // If the hero stands on the actor, every dot product is 0 and direction 0 (down) wins.
        int best = Integer.MIN_VALUE;
        for (byte d = 0; d < 12; d++) {
            // The largest dot product picks the step vector closest in angle, with no square root
            // needed.
            int dot = stepX[d] * tx + stepY[d] * ty;
            if (dot > best) {
                best = dot;
                direction = d;
            }
        }
    }

    /** 炮台和敌兵每帧的行动: 转向英雄, 按计时和几率开火 */
    final void interact(Battlefield battlefield) {
        if (type < 0) {
            return; // 已被摧毁 (BOSS的手被击毁后仍每帧调用)
        }
        // turnRange must be above 0. turnToTarget below changes only the facing, so dx and dy keep
        // the walking way chosen here.
        if (kind > 25 && random(turnRange) == 0) {
            setDirection(random(4));
        }
        turnToTarget();
        // Only kinds below 25 count down here; the timer refills to 10..39 after dropping below 0,
        // so it passes 0 once per cycle.
        if (kind < 25 && --fireTimer < 0) {
            fireTimer = randomFireTimer();
        }
        // Fires only on the frame when the timer is 0, with chance fireChance / fireRange; 3 / 10
        // is 30%, and a chance of 0 never fires.
        if (fireTimer == 0 && random(fireRange) < fireChance) {
            battlefield.fireFromActor(this);
        }
    }

    final void draw(Graphics g, int viewX, int viewY) {
        if (type < 0) {
            return;
        }
        Image image;
        if (type < 4) {
            // Switches between the two image sets every two frames; pose shifts that phase.
            image = (((frame >> 1) + pose) & 1) == 0 ? frames[direction] : altFrames[direction];
        } else if (type < 6) {
            image = frames[direction];
        } else if (type < 13) {
            // Types 6..12 show frames[1] once their health is 0 or below.
            image = frames[health > 0 ? 0 : 1];
        } else if (type < 16) {
            image = frames[0];
        } else {
            // Boss parts are drawn from the top-left corner, not centred.
            g.drawImage(frames[frame], x - viewX, y - viewY, 0);
            return;
        }
        g.drawImage(image, x - viewX, y - viewY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** BOSS部件: 每帧两幅图, alt 选第二幅 */
    final void draw(int viewX, int viewY, Graphics g, boolean alt) {
        // frame selects a pair of images: frame 2 uses 4, or 5 with alt.
        g.drawImage(frames[frame * 2 + (alt ? 1 : 0)], x - viewX, y - viewY, 0);
    }

    static final int random(int n) {
        // Clearing the sign bit keeps the result in 0..n-1; n must be above 0.
        return (rnd.nextInt() & 0x7fffffff) % n;
    }

    static final byte wrapDirection(byte d) {
        // Correct only for d in -12..23.
        return (byte) ((d + 12) % 12);
    }
}
