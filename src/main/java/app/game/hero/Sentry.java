package app.game.hero;

import javax.microedition.lcdui.Graphics;

/**
 * BOSS模式的固定炮台: 画面上方一座
 */
public final class Sentry implements Drawable {
    Actor[] guns;
    Battlefield battlefield;

    Sentry(Battlefield battlefield) {
        this.battlefield = battlefield;
        // Kind 16 maps to type 5 through kindTypes.
        guns = new Actor[] {new Actor()};
        guns[0].spawn(120, 60, (byte) 16, true);
    }

    public final void render(Graphics g, int viewX, int viewY) {
        // Pinned to the view every frame, so the spawn position is always overwritten.
        guns[0].x = viewX + 120;
        guns[0].y = viewY + 60;
        act(guns, battlefield, g, viewX, viewY);
    }

    public final boolean hitByShot(Bullet bullet) {
        return shoot(guns, bullet, battlefield);
    }

    public final boolean isDead() {
        return destroyed(guns);
    }

    /** 英雄活着且未暂停时炮台行动, 然后画出 */
    static final void act(Actor[] guns, Battlefield battlefield, Graphics g, int viewX, int viewY) {
        // Dead or paused heroes freeze the guns, but the guns still draw.
        for (int i = guns.length - 1; i >= 0; i--) {
            if (guns[i].type >= 0) {
                if (HeroGameCanvas.hero.health > 0 && !HeroGameCanvas.paused) {
                    guns[i].interact(battlefield);
                }
                guns[i].draw(g, viewX, viewY);
            }
        }
    }

    /** 玩家子弹击中炮台时返回 true, 生命耗尽的炮台爆炸 */
    static final boolean shoot(Actor[] guns, Bullet bullet, Battlefield battlefield) {
        for (int i = guns.length - 1; i >= 0; i--) {
            if (guns[i].type >= 0 && bullet.hits(guns[i])) {
                guns[i].health -= Bullet.damage[bullet.kind];
                // Impact effect by shot kind: 0, 1 and 6 give 0, 2 gives 2, 3 gives 1, and other
                // kinds give none.
                if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                    battlefield.fireSpell(bullet.x, bullet.y, (byte) 0, 0);
                } else if (bullet.kind == 2) {
                    battlefield.fireSpell(bullet.x, bullet.y, (byte) 2, 0);
                } else if (bullet.kind == 3) {
                    battlefield.fireSpell(bullet.x, bullet.y, (byte) 1, 0);
                }
                // A spent gun explodes and frees its slot; destroyed() becomes true once every
                // slot is free.
                if (guns[i].health <= 0) {
                    battlefield.fireSpell(guns[i].x, guns[i].y, (byte) 1, 0);
                    guns[i].remove();
                }
                // One bullet damages at most one gun.
                bullet.remove();
                return true;
            }
        }
        return false;
    }

    static final boolean destroyed(Actor[] guns) {
        // An empty array also counts as destroyed.
        for (int i = guns.length - 1; i >= 0; i--) {
            if (guns[i].type >= 0) {
                return false;
            }
        }
        return true;
    }
}
