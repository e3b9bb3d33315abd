package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** The pause menu's six rows and the strategic map. */
public class PauseTest {
    /** Opens the pause menu if it is closed, moves to the row and chooses it. */
    static void row(int row) {
        if (!HeroGameCanvas.paused) {
            Play.key(-7);
        }
        assertTrue(HeroGameCanvas.paused);
        // -2 moves the cursor down until it reaches the row.
        while (Play.canvas.dialogRow != row) {
            Play.key(-2);
        }
        Play.frame();
        Play.key(-7);
        Play.frame();
    }

    @Test
    public void pauseRowsAndStrategicMap() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.newGame();
        Play.hold(-3, 10);
        row(0); // 继续游戏
        assertFalse(HeroGameCanvas.paused);
        row(1); // 重新开始: back at the start point
        assertFalse(HeroGameCanvas.paused);
        assertEquals(464, HeroGameCanvas.hero.x);
        row(2); // 任务目标
        assertTrue(canvas.showGoal);
        assertEquals("走到左下角过关", HeroGameCanvas.dialogText);
        Play.key(-7);
        assertFalse(canvas.showGoal);
        row(3); // 声音: off -> on, kept
        assertTrue(canvas.showSoundMenu);
        Play.key(-2);
        Play.key(-7);
        assertTrue(canvas.soundOn && canvas.soundSaved);
        row(4); // 帮助: paged to its end
        assertTrue(canvas.showHelpScroll);
        // At most 20 pages, with fire turning each one.
        for (int i = 0; i < 20 && canvas.showHelpScroll; i++) {
            Play.key(-7);
            Play.frame();
        }
        assertFalse(canvas.showHelpScroll);
        row(0);
        // the strategic map: touch the bottom-left corner, and again to close it
        canvas.pointerPressed(10, 300);
        assertTrue(canvas.showMap && HeroGameCanvas.paused);
        Play.frame();
        // The map is centred in a 100 by 100 box at (70, 76): a 60-wide map gives ox = 70 + 20 =
        // 90.
        int ox = 70 + (100 - canvas.tileMap.mapWidth) / 2;
        int oy = 76 + (100 - canvas.tileMap.mapHeight) / 2;
        // The pixel one right of the map's bottom-left corner.
        assertEquals(0x05690a, Play.pixel(ox + 1, oy + canvas.tileMap.mapHeight - 1));
        canvas.pointerPressed(10, 300);
        assertFalse(canvas.showMap || HeroGameCanvas.paused);
        row(5); // 返回主菜单
        assertFalse(canvas.inGame);
        assertEquals(0, canvas.screenMode);
        // in a mode, rows chosen with keys and taken with a touch of the OK corner, as the key takes them
        Play.startMode(2); // 生存
        Play.clearWave();
        // (210, 305), the bottom-right corner: the first touch opens the pause menu, the next one
        // takes the row the keys moved to.
        canvas.pointerPressed(210, 305);
        Play.key(-2); // 重新开始: the same wave again
        canvas.pointerPressed(210, 305);
        assertEquals(22, HeroGameCanvas.bossWave);
        canvas.pointerPressed(210, 305);
        // -1 from row 0 wraps around to the last row.
        Play.key(-1); // 返回菜单: the run ranked, the mode ended
        canvas.pointerPressed(210, 305);
        assertFalse(canvas.inGame);
        assertEquals(2, HeroGameCanvas.scoresMode0[1][0]);
        assertFalse(HeroGameCanvas.bossModeOn);
        // Ending the mode puts bossWave back to 20.
        assertEquals(20, HeroGameCanvas.bossWave);
    }
}
