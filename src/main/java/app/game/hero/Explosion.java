package app.game.hero;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 爆炸效果: 种类 0..3, 可延迟出现
 */
public final class Explosion {
    int x;
    int y;
    byte kind;
    byte frame = -1; // -1 为空位
    int delay; // 负数时先等待的帧数

    final void spawn(int x, int y, byte kind, int delay) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.delay = delay;
        frame = 0;
    }

    final void draw(Graphics g, int viewX, int viewY) {
        if (frame < 0) {
            return;
        }
        // The delay counts up to 0 with nothing drawn; -5 shows the first image on the sixth call.
        if (delay < 0) {
            delay++;
            return;
        }
        // Kinds 0..3 use image groups 33..36.
        Image[] images = HeroGameCanvas.partImages[33 + kind];
        g.drawImage(images[frame], x - viewX, y - viewY, Graphics.HCENTER | Graphics.VCENTER);
        // Moves one image per draw and frees the slot after the last image.
        if (++frame >= images.length) {
            frame = -1;
        }
    }
}
