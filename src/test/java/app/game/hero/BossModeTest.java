package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: BOSS mode (the canvas's survivalMode): waves 41..50 on map 41, each with its bosses. */
public class BossModeTest {
    static void destroyGuns(Battlefield field, Actor[] guns) {
        for (int i = 0; i < guns.length; i++) {
            while (guns[i].type >= 0) {
                CampaignTest.shootAt(field, guns[i].x, guns[i].y);
            }
        }
    }

    @Test
    public void tenBossWaves() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.key(-4);
        Play.key(-4);
        Play.key(-7); // row 3
        Play.key(-7);
        assertTrue(HeroGameCanvas.survivalModeOn);
        Class<?>[][] bosses = {
            {ArmorTank.class, null, null}, {HeroActor.class, null, null}, {BossStage.class, null, null},
            {ArmorTank.class, SideTurret.class, Sentry.class}, {ArmorTank.class, HeroSprite.class, Sentry.class},
            {ArmorTank.class, HeroSprite.class, Hero.class}, {ArmorTank.class, HeroSprite.class, null},
            {BossStage.class, SideTurret.class, Sentry.class}, {ArmorTank.class, HeroSprite.class, Hero.class},
            {BossStage.class, HeroSprite.class, Hero.class}};
        for (int wave = 41; wave <= 50; wave++) {
            assertEquals(wave, HeroGameCanvas.survivalWave);
            assertEquals(41, HeroGameCanvas.stageId);
            Battlefield field = canvas.sprites;
            Class<?>[] set = bosses[wave - 41];
            assertSame(set[0], field.primary.getClass());
            assertSame(set[1], field.secondary == null ? null : field.secondary.getClass());
            assertSame(set[2], field.tertiary == null ? null : field.tertiary.getClass());
            Play.frames(3);
            if (wave == 41) {
                Play.frames(20);
                for (int i = 0; i < 8 && HeroGameCanvas.stageWon; i++) {
                    Play.frame();
                    Play.key(-7);
                }
            }
            if (field.secondary instanceof SideTurret) {
                Actor[] guns = ((SideTurret) field.secondary).guns;
                boolean fired = false;
                for (int i = 0; i < 1000 && !fired; i++) {
                    HeroGameCanvas.hero.health = 100;
                    Play.frame();
                    for (int k = 0; k < field.shots.length; k++) {
                        for (int g = 0; g < guns.length; g++) {
                            fired |= field.shots[k].kind >= 0 && Math.abs(field.shots[k].x - guns[g].x) < 20 && Math.abs(field.shots[k].y - guns[g].y) < 20;
                        }
                    }
                }
                assertTrue("the side guns fire", fired);
                assertFalse(field.secondary.isGone());
                destroyGuns(field, ((SideTurret) field.secondary).guns);
                assertTrue(field.secondary.isGone());
            } else if (field.secondary instanceof HeroSprite) {
                HeroSprite sprite = (HeroSprite) field.secondary;
                sprite.shieldBroken = false;
                while (sprite.body.health > 0) {
                    CampaignTest.shootAt(field, sprite.body.x, sprite.body.y);
                }
            }
            if (field.tertiary instanceof Sentry) {
                Play.frames(2);
                assertFalse(field.tertiary.isDead());
                destroyGuns(field, ((Sentry) field.tertiary).guns);
                assertTrue(field.tertiary.isDead());
            } else if (field.tertiary instanceof Hero) {
                Hero winged = (Hero) field.tertiary;
                winged.shielded = false;
                while (winged.head.health > 0) {
                    CampaignTest.shootAt(field, winged.head.x, winged.head.y);
                }
            }
            CampaignTest.destroyAll(canvas);
            for (int i = 0; i < 100 && HeroGameCanvas.survivalWave == wave && !HeroGameCanvas.showWinScreen; i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
            }
        }
        assertTrue(HeroGameCanvas.showWinScreen);
    }
}
