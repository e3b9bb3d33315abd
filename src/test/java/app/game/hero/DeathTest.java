package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Death on foot: the blast, the countdown, the free revives, the 原地复活 offer, back to the menu with the score. */
public class DeathTest {
    static void die(HeroGameCanvas canvas) {
        HeroGameCanvas.hero.health = 1;
        // A kind-0 enemy shot at the hero with 1 health left is the killing hit.
        canvas.sprites.spawnBulletEffect(HeroGameCanvas.hero.x, HeroGameCanvas.hero.y, (byte) 0, (byte) -1);
        Play.frame();
    }

    @Test
    public void countdownRevivesAndReturnToMenu() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.passGate();
        Play.savedAt(1);
        Play.startFromDialogue();
        die(canvas);
        assertNotNull(canvas.blast);
        assertEquals(3, canvas.blast.kind);
        // 21 frames run the blast until the countdown shows 8 seconds and the continue image.
        Play.frames(21);
        assertEquals(8, HeroGameCanvas.countdownSeconds);
        assertNotNull(canvas.continueImage);
        // three free revives, counted and saved
        for (int lives = 2; lives >= 0; lives--) {
            // Fire during the countdown revives the hero with 80 health and lowers smsLives by
            // one.
            Play.key(-7);
            assertEquals(80, HeroGameCanvas.hero.health);
            assertEquals(lives, HeroGameCanvas.smsLives);
            assertEquals(9, HeroGameCanvas.countdownSeconds);
            Play.frames(12);
            die(canvas);
        }
        // Set to a wrong value so the assertion passes only if loadGame restores the saved count.
        HeroGameCanvas.smsLives = 3;
        GameUtil.loadGame();
        assertEquals("the revives left are kept", 0, HeroGameCanvas.smsLives);
        Play.key(-7); // none left: the offer opens
        assertEquals(1, HeroGameCanvas.overlayMode);
        assertEquals(3, HeroGameCanvas.overlayType);
        assertTrue(HeroGameCanvas.hero.health <= 0);
        Play.key(-6); // cancel: back to the menu, the run ranked
        assertFalse(canvas.inGame);
        assertEquals(0, canvas.screenMode);
        assertEquals(1, HeroGameCanvas.scoresMode0[0][0]);
        assertTrue(HeroGameCanvas.timesMode0[0][0] > 0);
    }
}
