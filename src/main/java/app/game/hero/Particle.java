package app.game.hero;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 掉落物: 0 血包, 1 弹药包
 */
public final class Particle {
    static Image[] images;
    int x;
    int y;
    byte kind;
    byte frame = -1; // -1 为空位

    final void spawn(int x, int y, byte kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        frame = 0;
    }

    final void draw(Graphics g, int viewX, int viewY) {
        // Draws even a free slot (frame -1), so callers must skip those.
        g.drawImage(images[kind], x - viewX, y - viewY, Graphics.HCENTER | Graphics.VCENTER);
    }

    final boolean touches(Actor actor) {
        byte[] box = Actor.hitBoxes[actor.type];
        // A 10x10 square around (x, y) against the body box; free slots never touch.
        return frame >= 0 && x - 5 < actor.x + box[6] && actor.x + box[4] < x + 5
                && y - 5 < actor.y + box[7] && actor.y + box[5] < y + 5;
    }

    final void collect() {
        frame = -1;
    }
}
