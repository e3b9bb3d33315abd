package app.game.hero;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

/** 生存 mode (the canvas's bossMode): 20 waves on map 21, the first play free, then its offer. */
public class SurvivalTest {
    /** Case 21's mission targets (isStageCleared). */
    static boolean isTarget(int kind) {
        // Targets are kinds 0–4, 7–24, 28–33 and 38–52.
        return (kind >= 0 && kind < 5) || (kind > 6 && kind < 25) || (kind > 27 && kind < 34) || (kind > 37 && kind < 53);
    }

    /**
     * Plays a wave by keys only: normal fire on, the hero walks into line with the nearest target (a soldier close by
     * first) and faces it; when it makes no headway it walks off a little; fire revives it. Returns the frames played.
     */
    static int playWave(HeroGameCanvas canvas) {
        // The fixed seed makes the random walk-offs repeat from run to run.
        Random walk = new Random(5);
        int wave = HeroGameCanvas.bossWave, best = Integer.MAX_VALUE, idle = 0, away = 0, awayCode = 0, frame = 0;
        Play.key(-5); // normal fire on
        // Stops after 3000 frames, when the wave changes, or when any overlay opens.
        for (; frame < 3000 && HeroGameCanvas.bossWave == wave && HeroGameCanvas.overlayMode == 0; frame++) {
            Actor hero = HeroGameCanvas.hero;
            if (hero.health <= 0) {
                Play.key(-7);
                Play.frame();
                continue;
            }
            int tx = -1, ty = -1, near = Integer.MAX_VALUE;
            for (Actor actor : canvas.sprites.actors) {
                int d = Math.abs(actor.x - hero.x) + Math.abs(actor.y - hero.y);
                // Actors of kind above 4 count even at zero health. A soldier, type below 4,
                // counts within a distance of 160 even when it is not a target.
                if (actor.type >= 0 && (actor.kind > 4 || actor.health > 0) && d < near && (isTarget(actor.kind) || (actor.type < 4 && d < 160))) {
                    near = d;
                    tx = actor.x;
                    ty = actor.y;
                }
            }
            // With no actor chosen, heads for the first target still queued. The queue holds
            // triples of x, y and kind. With none queued either, the aim stays at (-1, -1).
            for (int i = 2; tx < 0 && i < Battlefield.spawnQueue.length; i += 3) {
                if (isTarget(Battlefield.spawnQueue[i])) {
                    tx = Battlefield.spawnQueue[i - 2];
                    ty = Battlefield.spawnQueue[i - 1];
                }
            }
            int dx = tx - hero.x, dy = ty - hero.y, d = Math.abs(dx) + Math.abs(dy);
            // Walks along the smaller gap to get into line unless that gap is already 4 or less.
            // Example: dx 30, dy 100 walks along x; dx 3, dy 100 walks along y toward the target.
            boolean alongX = Math.abs(dx) <= Math.abs(dy) ? Math.abs(dx) > 4 : Math.abs(dy) <= 4;
            int code = alongX ? (dx < 0 ? -3 : -4) : (dy < 0 ? -1 : -2);
            if (d < best) {
                best = d;
                idle = 0;
            } else if (++idle > 60 && d > 56) {
                away = 30;
                awayCode = -1 - walk.nextInt(4);
                best = Integer.MAX_VALUE;
            }
            if (away > 0) {
                away--;
                code = awayCode;
            }
            // Press and release around a single frame, so each frame moves one step.
            canvas.keyPressed(code);
            Play.frame();
            canvas.keyReleased(code);
        }
        // The second -5 turns normal fire off again.
        Play.key(-5);
        return frame;
    }

    @Test
    public void twentyWavesThenTheOffer() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Actor.rnd.setSeed(1); // the same run each time
        Play.key(-4);
        Play.key(-7); // row 2
        assertTrue(HeroGameCanvas.showSlotMenu);
        Play.key(-7);
        assertTrue(HeroGameCanvas.bossModeOn);
        // Waves 21 to 40 make the 20 waves, all on map 21.
        for (int wave = 21; wave <= 40; wave++) {
            assertEquals(wave, HeroGameCanvas.bossWave);
            assertEquals(21, HeroGameCanvas.stageId);
            assertEquals(HeroGameCanvas.spawnCounts[wave], Battlefield.spawnQueue.length);
            Play.frames(3);
            if (wave == 21) {
                Play.frames(20);
                assertTrue(HeroGameCanvas.showBriefing); // the mode's briefing
                for (int i = 0; i < 8 && HeroGameCanvas.showBriefing; i++) {
                    Play.frame();
                    Play.key(-7);
                }
                // played by keys, within the hero's life and the free revives
                assertTrue(playWave(canvas) < 3000);
                assertEquals(0, HeroGameCanvas.overlayMode);
            } else {
                CampaignTest.destroyAll(canvas);
            }
            // Refilling health for up to 10 frames keeps the hero alive between the clear and the
            // next wave.
            for (int i = 0; i < 10 && HeroGameCanvas.bossWave == wave && !HeroGameCanvas.showWinScreen; i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
            }
        }
        assertTrue(HeroGameCanvas.showWinScreen);
        Play.key(-7);
        // The free run leaves the count at 2: nothing is unlocked.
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
