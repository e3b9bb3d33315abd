package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rankings (row 4): a finished run is ranked; rankings and purchase state survive a restart apart. */
public class RankingTest {
    @Test
    public void rankedRunKeptApartFromPurchases() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        // a 生存 run: one wave cleared, then death in the second and back to the menu
        Play.startMode(2);
        // One wave cleared, so death lands in wave 2: the run ranks with score 2 in row [1], the
        // 生存 row.
        Play.clearWave();
        HeroGameCanvas.hero.health = 0;
        Play.frame();
        Play.key(-6);
        assertFalse(canvas.inGame);
        assertEquals(2, HeroGameCanvas.scoresMode0[1][0]); // 生存模式, wave 2
        int time = HeroGameCanvas.timesMode0[1][0];
        assertTrue(time > 0);
        // the table: row 4, a type, then left/right through the modes
        while (canvas.menuRow != 4) {
            Play.key(-4);
        }
        Play.key(-7);
        assertEquals(3, canvas.screenMode);
        Play.key(-7);
        assertTrue(HeroGameCanvas.showRankScreen);
        Play.key(-4);
        assertEquals(1, HeroGameCanvas.rankMode);
        Play.frame();
        Play.key(-6);
        assertFalse(HeroGameCanvas.showRankScreen);
        // a restart loads both stores as the canvas's constructor does: neither overwrote the other
        assertEquals(2, HeroGameCanvas.bossSmsCount);
        // Zeroing the in-memory values means the asserts after reloading pass only if each store
        // kept its own data. loadRecords reloads the rankings and loadGame the purchase counts.
        HeroGameCanvas.scoresMode0[1][0] = 0;
        HeroGameCanvas.timesMode0[1][0] = 0;
        HeroGameCanvas.bossSmsCount = 0;
        HeroGameCanvas.loadRecords();
        GameUtil.loadGame();
        assertEquals(2, HeroGameCanvas.scoresMode0[1][0]);
        assertEquals(time, HeroGameCanvas.timesMode0[1][0]);
        assertEquals(2, HeroGameCanvas.bossSmsCount);
        // Nothing was bought in this run, so the reload must not report everything unlocked.
        assertFalse(HeroGameCanvas.unlockedAll);
    }
}
