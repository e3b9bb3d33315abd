package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Boarding an empty mech, leaving it with *, losing it, and a soldier boarding one. */
public class MechTest {
    /**
     * Returns the last free slot, type below 0, or null when every slot is taken.
     */
    static Actor free(Battlefield field) {
        for (int i = field.actors.length - 1; i >= 0; i--) {
            if (field.actors[i].type < 0) {
                return field.actors[i];
            }
        }
        return null;
    }

    /**
     * True when a running spell, frame 0 or above, of that kind sits exactly on the point.
     */
    static boolean blastAt(Battlefield field, int x, int y, int kind) {
        boolean found = false;
        for (int i = 0; i < field.spells.length; i++) {
            found |= field.spells[i].frame >= 0 && field.spells[i].x == x && field.spells[i].y == y && field.spells[i].kind == kind;
        }
        return found;
    }

    @Test
    public void boardLeaveAndLoseMechs() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.newGame();
        Battlefield field = canvas.sprites;
        Actor hero = HeroGameCanvas.hero;
        short onFoot = hero.health;
        Actor mech = free(field);
        // Spawned 40 left of the hero so that 6 frames of holding left walk him onto it.
        mech.spawn(hero.x - 40, hero.y, (byte) 50, true);
        Play.hold(-3, 6); // walk onto it
        assertEquals(1, hero.type);
        assertEquals(Actor.maxHealth[1], hero.health);
        assertEquals(onFoot, canvas.ammo[0]); // the soldier's health waits in ammo[0]
        assertSame(HeroGameCanvas.partImages[2], hero.frames);
        assertEquals(-1, mech.type);
        // * leaves it: it blows up and the soldier stands there with his health
        canvas.keyPressed(HeroGameCanvas.KEY_STAR);
        Play.frame();
        canvas.keyReleased(HeroGameCanvas.KEY_STAR);
        assertEquals(0, hero.type);
        assertEquals(onFoot, hero.health);
        assertSame(HeroGameCanvas.heroFrames[0], hero.frames);
        assertTrue(blastAt(field, hero.x, hero.y, 1));
        // a destroyed mech leaves the hero on foot
        mech = free(field);
        mech.spawn(hero.x + 40, hero.y, (byte) 51, true);
        Play.hold(-4, 6);
        assertEquals(2, hero.type);
        // Low enough that a single kind-0 shot destroys the mech.
        hero.health = 5;
        field.spawnBulletEffect(hero.x, hero.y, (byte) 0, (byte) -1);
        Play.frame();
        assertEquals(0, hero.type);
        assertEquals(onFoot, hero.health);
        assertTrue(canvas.heroDied);
        // a kind-25 soldier walks into an empty mech and boards it: a manned type-3 mech
        mech = free(field);
        // The mech and the soldier share one point, 100 right of and 60 below the hero, so they
        // touch at once.
        mech.spawn(hero.x + 100, hero.y + 60, (byte) 52, true);
        Actor soldier = free(field);
        soldier.spawn(hero.x + 100, hero.y + 60, (byte) 25, true);
        // A direct update, with no painted frame, is enough for the soldier to board.
        field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, hero);
        assertEquals(-1, soldier.type);
        assertEquals(32, mech.kind);
        assertEquals(3, mech.type);
    }
}
