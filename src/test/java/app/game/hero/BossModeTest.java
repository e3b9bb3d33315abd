package app.game.hero;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** BOSS mode (the canvas's survivalMode): waves 41..50 on map 41, each with its bosses. */
public class BossModeTest {
    /**
     * Shoots each gun until its slot is freed; a gun that can't be hit loops forever.
     */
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
        // Expected classes for the primary, secondary and tertiary slots of waves 41..50; null
        // means an empty slot.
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
            // Only the first wave shows a briefing; up to 8 presses of -7 close it.
            if (wave == 41) {
                Play.frames(20);
                for (int i = 0; i < 8 && HeroGameCanvas.showBriefing; i++) {
                    Play.frame();
                    Play.key(-7);
                }
            }
            if (field.secondary instanceof SideTurret) {
                Actor[] guns = ((SideTurret) field.secondary).guns;
                boolean fired = false;
                // A live shot within 20 px of a gun counts as that gun firing; health is held at
                // 100 so the hero lives for up to 1000 frames.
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
                // Cleared before shooting so the body can be worn down.
                sprite.shieldBroken = false;
                while (sprite.body.health > 0) {
                    CampaignTest.shootAt(field, sprite.body.x, sprite.body.y);
                }
            }
            if (field.tertiary instanceof Sentry) {
                // Two frames pass before the sentry is checked.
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
            // Whatever is left goes next, then up to 100 frames for the wave to advance or the win
            // screen to show.
            CampaignTest.destroyAll(canvas);
            for (int i = 0; i < 100 && HeroGameCanvas.survivalWave == wave && !HeroGameCanvas.showWinScreen; i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
            }
        }
        assertTrue(HeroGameCanvas.showWinScreen);
        // Runs last, reusing the images the ten waves loaded.
        bossImagesLoadFromStreamsReadInPieces();
    }

    /** The game's classes loaded again, their resource streams handing out one byte a read, as a phone's may. */
    static final class OneByteReads extends ClassLoader {
        OneByteReads() {
            super(BossModeTest.class.getClassLoader());
        }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Game classes are defined here and not by the parent, so their resource calls reach
            // this loader.
            if (!name.startsWith("app.game.hero.")) {
                return super.loadClass(name, resolve);
            }
            // Classes defined here are distinct from the parent's, with their own static fields.
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    byte[] code = getParent().getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
                    c = defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            return c;
        }

        public InputStream getResourceAsStream(String name) {
            final InputStream in = getParent().getResourceAsStream(name);
            return new InputStream() {
                public int read() throws IOException {
                    return in.read();
                }

                public int read(byte[] b, int off, int len) throws IOException {
                    // At most one byte per read, so code that expects one read to fill a buffer
                    // gets short reads; len 0 still returns 0.
                    return in.read(b, off, Math.min(len, 1));
                }
            };
        }
    }

    /** The bosses of waves 42 and 50 built again through OneByteReads, with the parts' images the stage loaded. */
    static void bossImagesLoadFromStreamsReadInPieces() throws Exception {
        ClassLoader loader = new OneByteReads();
        // The reloaded canvas has its own partImages, so the loaded images are copied into it.
        Field parts = loader.loadClass("app.game.hero.HeroGameCanvas").getDeclaredField("partImages");
        parts.setAccessible(true);
        parts.set(null, HeroGameCanvas.partImages);
        // Battlefield(byte) with waves 42 and 50 builds HeroActor, then BossStage, HeroSprite and
        // Hero.
        Constructor<?> make = loader.loadClass("app.game.hero.Battlefield").getDeclaredConstructor(byte.class);
        make.setAccessible(true);
        Object[] fields = {make.newInstance((byte) 42), make.newInstance((byte) 50)};
        for (int f = 0; f < fields.length; f++) {
            for (String part : new String[] {"primary", "secondary", "tertiary"}) {
                Field slot = fields[f].getClass().getDeclaredField(part);
                slot.setAccessible(true);
                Object boss = slot.get(fields[f]);
                if (boss == null) {
                    continue;
                }
                // Every Image[][] field of a boss must be fully filled; a null entry fails with
                // the class and indices.
                for (Field images : boss.getClass().getDeclaredFields()) {
                    if (images.getType() == Image[][].class) {
                        images.setAccessible(true);
                        Image[][] groups = (Image[][]) images.get(boss);
                        for (int i = 0; i < groups.length; i++) {
                            for (int j = 0; j < groups[i].length; j++) {
                                assertNotNull(boss.getClass().getSimpleName() + " " + i + "," + j, groups[i][j]);
                            }
                        }
                    }
                }
            }
        }
    }
}
