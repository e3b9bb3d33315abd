package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10: 生存 mode (the canvas's bossMode): 20 waves on map 21, the first play free, then its offer. */
public class SurvivalTest {
    @Test
    public void twentyWavesThenTheOffer() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.key(-4);
        Play.key(-7); // row 2
        assertTrue(HeroGameCanvas.showPauseMenu);
        Play.key(-7);
        assertTrue(HeroGameCanvas.bossModeOn);
        for (int wave = 21; wave <= 40; wave++) {
            assertEquals(wave, HeroGameCanvas.bossWave);
            assertEquals(21, HeroGameCanvas.stageId);
            assertEquals(HeroGameCanvas.spawnCounts[wave], Battlefield.spawnQueue.length);
            Play.frames(3);
            if (wave == 21) {
                Play.frames(20);
                assertTrue(HeroGameCanvas.stageWon); // the mode's briefing
                for (int i = 0; i < 8 && HeroGameCanvas.stageWon; i++) {
                    Play.frame();
                    Play.key(-7);
                }
            }
            CampaignTest.destroyAll(canvas);
            for (int i = 0; i < 10 && HeroGameCanvas.bossWave == wave && !HeroGameCanvas.showWinScreen; i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
            }
        }
        assertTrue(HeroGameCanvas.showWinScreen);
        Play.key(-7);
        assertEquals(2, HeroGameCanvas.bossSmsCount);
        Play.frame();
        while (canvas.menuRow != 2) {
            Play.key(-4);
        }
        Play.key(-7); // the next play opens the offer
        assertEquals(1, HeroGameCanvas.overlayMode);
        assertEquals(2, HeroGameCanvas.overlayType);
    }
}
