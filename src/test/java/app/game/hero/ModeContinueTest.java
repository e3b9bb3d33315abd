package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Continue after a mode run: the left soft key on 继续游戏, by key and by touch, skips the story into a stage. */
public class ModeContinueTest {
    /** Starts the menu row's mode and goes back to the menu through the pause menu's 返回菜单. */
    static void playModeAndQuit(HeroGameCanvas canvas, int row) {
        Play.startMode(row);
        Play.quitToMenu();
        assertFalse(canvas.inGame);
        assertEquals(0, canvas.menuRow);
    }

    @Test(timeout = 60000)
    public void leftSoftKeyAfterModeRuns() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        playModeAndQuit(canvas, 2); // 生存
        // The mode run leaves stageId on the mode's own stage, 21 for 生存, yet continuing must go
        // to 19.
        assertEquals(21, HeroGameCanvas.stageId);
        // -6 is the left soft key.
        canvas.keyPressed(-6);
        assertTrue(canvas.inGame);
        assertEquals(19, HeroGameCanvas.stageId);
        Play.quitToMenu();
        playModeAndQuit(canvas, 3); // BOSS
        assertEquals(41, HeroGameCanvas.stageId);
        // A touch at (10, 300), the bottom-left corner, does what the left soft key does.
        canvas.pointerPressed(10, 300);
        assertTrue(canvas.inGame);
        assertEquals(19, HeroGameCanvas.stageId);
    }
}
