package app.game.hero;

import javax.microedition.lcdui.Graphics;

/**
 * Battlefield 的BOSS槽
 */
interface Drawable {
    /**
     * A boss slot; Sentry also runs its gun's turn while rendering.
     */
    void render(Graphics g, int viewX, int viewY);

    boolean hitByShot(Bullet bullet);

    boolean isDead();
}
