package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** The training stage: moving, aiming, both weapons, enemies from the spawn script, hits and pickups. */
public class PlayTest {
    @Test
    public void trainingStage() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.newGame();
        Battlefield field = canvas.sprites;
        Actor hero = HeroGameCanvas.hero;
        // the script's actors near the view are on the field, the far ones still queued
        int spawned = 0;
        // An actor with kind 0 or above is on the field; a queue kind of 0 or above is still
        // waiting.
        for (int i = 0; i < field.actors.length; i++) {
            spawned += field.actors[i].kind >= 0 ? 1 : 0;
        }
        int queued = 0;
        // spawnQueue holds x, y, kind triples, so every third entry from index 2 is a kind.
        for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
            queued += Battlefield.spawnQueue[i] >= 0 ? 1 : 0;
        }
        assertTrue(spawned > 0 && queued > 0 && spawned + queued <= 26);
        // soldiers walk and turn
        Actor soldier = null;
        for (int i = 0; i < field.actors.length; i++) {
            if (field.actors[i].kind == 26) {
                soldier = field.actors[i];
            }
        }
        assertNotNull(soldier);
        int sx = soldier.x, sy = soldier.y;
        byte facing = soldier.direction;
        // Up to 100 frames for the soldier to move; a turn in place also passes.
        for (int i = 0; i < 100 && soldier.x == sx && soldier.y == sy; i++) {
            Play.frame();
        }
        assertTrue(soldier.x != sx || soldier.y != sy || soldier.direction != facing);
        // moving left turns the hero toward 3 and moves him by his speed
        int x = hero.x;
        Play.hold(-3, 8);
        // One step of moveSpeeds[0] per held frame: at a speed of 2, 8 frames move him 16 left.
        assertEquals(x - 8 * HeroGameCanvas.moveSpeeds[0], hero.x);
        assertEquals(3, hero.direction);
        // With the aim locked by 7, holding right leaves the direction at 3.
        Play.key(HeroGameCanvas.KEY_NUM7); // aim lock: the hero keeps his direction
        Play.hold(-4, 4);
        assertEquals(3, hero.direction);
        Play.key(HeroGameCanvas.KEY_NUM9);
        // normal fire on with 5: shots of kind 6 and the muzzle flashes fly and leave the field
        Play.key(HeroGameCanvas.KEY_NUM5);
        assertTrue(canvas.autoFire);
        Play.frames(6);
        assertTrue(Play.count(field.bullets, 6) > 0);
        // 5 turns auto fire off again; 60 frames let every kind-6 shot and kind-8 flash leave.
        Play.key(HeroGameCanvas.KEY_NUM5);
        Play.frames(60);
        assertEquals(0, Play.count(field.bullets, 6) + Play.count(field.bullets, 8));
        // the heavy weapon needs ammo: none yet, then an ammo pack gives 25
        canvas.keyPressed(HeroGameCanvas.KEY_POUND);
        Play.frames(6);
        // With no heavy ammo, holding # fires no kind-0 shot.
        assertEquals(0, Play.count(field.bullets, 0));
        // A kind-1 particle on the hero is an ammo pack, picked up at once.
        field.spawnParticle(hero.x, hero.y, (byte) 1);
        Play.frames(12);
        canvas.keyReleased(HeroGameCanvas.KEY_POUND);
        assertTrue(Play.count(field.bullets, 0) > 0);
        // 25 from the pack, less the shots fired in the remaining frames, leaves between 16 and
        // 24.
        assertTrue(canvas.ammo[1] < 25 && canvas.ammo[1] > 15);
        // an enemy shot costs health once per hitCooldown, a health pack gives it back up to the cap
        for (int i = 0; i < field.shots.length; i++) {
            field.shots[i].remove();
        }
        // Cooldown 0 lets the first shot land in this update; the hit then sets the cooldown to 9.
        hero.hitCooldown = 0;
        short health = hero.health;
        field.spawnBulletEffect(hero.x, hero.y, (byte) 0, (byte) -1);
        field.spawnBulletEffect(hero.x, hero.y, (byte) 0, (byte) -1);
        field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, hero);
        assertEquals(health - Bullet.damage[0], hero.health);
        assertEquals(9, hero.hitCooldown);
        int waiting = 0; // the second waits for the cooldown
        for (int i = 0; i < field.shots.length; i++) {
            waiting += field.shots[i].kind == 0 && field.shots[i].x == hero.x && field.shots[i].y == hero.y ? 1 : 0;
        }
        assertEquals(1, waiting);
        health = hero.health;
        // A kind-0 particle is a health pack: plus 20, capped at maxHealth[0].
        field.spawnParticle(hero.x, hero.y, (byte) 0);
        Play.frame();
        assertEquals(Math.min(health + 20, Actor.maxHealth[0]), hero.health);
        // the hero's shots destroy a crate: an explosion, and it is gone
        Actor crate = null;
        for (int i = 0; i < field.actors.length; i++) {
            if (field.actors[i].kind == 5 || field.actors[i].kind == 6) {
                crate = field.actors[i];
            }
        }
        assertNotNull(crate);
        int cx = crate.x;
        int cy = crate.y;
        // A single kind-0 heavy shot destroys the crate within one frame.
        Play.shoot(cx, cy, 0);
        assertEquals(-1, crate.kind);
        boolean blast = false;
        for (int i = 0; i < field.spells.length; i++) {
            blast |= field.spells[i].frame > 0 && field.spells[i].x == cx && field.spells[i].y == cy;
        }
        assertTrue(blast);
        boolean dropped = false; // a crate always leaves a pack
        for (int i = 0; i < field.particles.length; i++) {
            dropped |= field.particles[i].frame >= 0 && field.particles[i].x == cx && field.particles[i].y == cy;
        }
        assertTrue(dropped);
        // the radar shows the hero as a white point
        Play.frame();
        // The radar sits at (7, 298) at 1/16 scale: a hero 160 right of and 80 below the view
        // corner shows at (17, 303).
        assertEquals(0xffffff, Play.pixel((hero.x - canvas.cameraX) / 16 + 7, (hero.y - canvas.cameraY) / 16 + 298));
    }
}
