package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Continue (row 0, once a game is saved): the saved stage, health and ammo. */
public class ContinueTest {
    @Test
    public void savedGameResumes() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.passGate();
        Play.startFromDialogue();
        assertEquals(0, HeroGameCanvas.stageId);
        HeroGameCanvas.hero.health = 64;
        canvas.ammo[1] = 30;
        canvas.saveGame();
        // back to the menu through the pause menu; 继续游戏 is open now
        Play.quitToMenu();
        assertFalse(canvas.startLocked);
        Play.key(-3);
        assertEquals(0, canvas.menuRow);
        // Cleared so the last assertion passes only if 继续游戏 brings back the saved ammo.
        canvas.ammo[1] = 0;
        Play.startFromDialogue();
        // The saved stage, position and health return, not those of a new start.
        assertEquals(0, HeroGameCanvas.stageId);
        assertEquals(90, HeroGameCanvas.hero.x);
        assertEquals(64, HeroGameCanvas.hero.health);
        assertEquals(30, canvas.ammo[1]);
    }
}
