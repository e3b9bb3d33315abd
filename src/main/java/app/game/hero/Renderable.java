package app.game.hero;

import javax.microedition.lcdui.Graphics;

/**
 * Battlefield 的BOSS槽
 */
interface Renderable {
    /**
     * A boss slot with the same duties, ending with isDying.
     */
    void draw(Graphics g, int viewX, int viewY);

    boolean hitByShot(Bullet bullet);

    boolean isDying();
}
