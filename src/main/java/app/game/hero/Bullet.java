package app.game.hero;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 子弹: 英雄和敌人的射击
 */
public final class Bullet {
    int x;
    int y;
    byte kind = -1; // 子弹类型, -1 为空位
    byte direction; // -1 时停在原地
    byte phase; // 集束弹(4)和火箭(5)的引爆计时
    boolean moving;

    /**
     * Damage per shot kind 0..8, subtracted from health on a hit.
     */
    static byte[] damage = {10, 8, 15, 30, 10, 20, 5, 15, 0};
    static Image[][] frames = new Image[7][];
    /* 每种子弹的速度和图组 */
    static final byte[] speeds = {8, 5, 6, 7, 5, 0, 9, 7, 0};
    /**
     * Kinds 7 and 8 reuse the image groups of 3 and 1; kinds 5 and 8 have speed 0.
     */
    static final byte[] groups = {0, 1, 2, 3, 4, 5, 6, 3, 1};

    final void launch(int x, int y, byte kind, byte direction, boolean moving) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.direction = direction;
        this.moving = moving;
        // phase counts down once per advance: 10 for kind 4, 20 for kind 5, and 2 for the rest.
        phase = (byte) (kind == 4 ? 10 : kind == 5 ? 20 : 2);
    }

    final void advance() {
        if (moving && direction >= 0) {
            x += Actor.stepX[direction] * speeds[kind] / 10;
            y += Actor.stepY[direction] * speeds[kind] / 10;
        }
        phase--;
    }

    final void draw(Graphics g, int viewX, int viewY) {
        Image[] images = frames[groups[kind]];
        // A 12-image group follows the direction; others cycle on phase, and abs covers phase
        // going below 0.
        int index = images.length == 12 && direction >= 0 ? direction : Math.abs(phase) % images.length;
        g.drawImage(images[index], x - viewX, y - viewY, Graphics.HCENTER | Graphics.VCENTER);
        if (phase <= 0 && !moving) {
            remove(); // 停在原地的(枪口火光)画完最后一帧后释放
        }
    }

    final boolean hits(Actor actor) {
        byte[] box = Actor.hitBoxes[actor.type];
        // Uses the shot box (entries 0..3), edges included.
        return x >= actor.x + box[0] && x <= actor.x + box[2] && y >= actor.y + box[1] && y <= actor.y + box[3];
    }

    final void remove() {
        kind = -1;
    }
}
