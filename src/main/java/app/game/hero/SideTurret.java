package app.game.hero;

import javax.microedition.lcdui.Graphics;

/**
 * BOSS模式的固定炮台: 画面左右两侧各一座
 */
public final class SideTurret implements Combatant {
    Actor[] guns;
    Battlefield battlefield;

    SideTurret(Battlefield battlefield) {
        this.battlefield = battlefield;
        guns = new Actor[] {new Actor(), new Actor()};
        // Kind 7 maps to type 4.
        guns[0].spawn(20, 170, (byte) 7, true);
        guns[1].spawn(220, 170, (byte) 7, true);
    }

    public final void draw(Graphics g, int viewX, int viewY) {
        // Both guns stay pinned to the view at x 20 and 220, y 170.
        guns[0].x = viewX + 20;
        guns[1].x = viewX + 220;
        guns[0].y = guns[1].y = viewY + 170;
        Sentry.act(guns, battlefield, g, viewX, viewY);
    }

    public final boolean hitByShot(Bullet bullet) {
        return Sentry.shoot(guns, bullet, battlefield);
    }

    public final boolean isGone() {
        return Sentry.destroyed(guns);
    }
}
