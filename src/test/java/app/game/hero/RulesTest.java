package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules play rests on: directions, shots that burst or fade, delayed explosions, the SMS address. */
public class RulesTest {
    @Test
    public void directionsShotsAndExplosions() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.newGame();
        Actor hero = HeroGameCanvas.hero;
        // an actor turns to the hero among 12 directions: 0 down, 3 left, 6 up, 9 right
        Actor gun = new Actor();
        // Each triple is the gun's offset from the hero and the direction that faces the hero.
        // Example: at (-50, -50) the gun is up and left of the hero, so it faces down-right, 10,
        // between right 9 and down 0.
        int[][] places = {{0, -50, 0}, {50, 0, 3}, {0, 50, 6}, {-50, 0, 9}, {-50, -50, 10}};
        for (int i = 0; i < places.length; i++) {
            gun.x = hero.x + places[i][0];
            gun.y = hero.y + places[i][1];
            gun.turnToTarget();
            assertEquals(places[i][2], gun.direction);
        }
        // Directions wrap modulo 12: -1 gives 11 and 13 gives 1.
        assertEquals(11, Actor.wrapDirection((byte) -1));
        assertEquals(1, Actor.wrapDirection((byte) 13));
        // a shot flies along its direction; a flash that does not move fades after its last drawn frame
        Battlefield field = canvas.sprites;
        Bullet shot = field.bullets[5];
        // Kind 6 in direction 3, left: one advance takes speeds[6] off x and leaves y alone.
        shot.launch(100, 100, (byte) 6, (byte) 3, true);
        shot.advance();
        assertEquals(100 - Bullet.speeds[6], shot.x);
        assertEquals(100, shot.y);
        shot.launch(100, 100, (byte) 8, (byte) 3, false);
        for (int i = 0; i < 2; i++) {
            shot.advance();
            // A flash that does not move survives advance() and is freed only by draw(), as kind
            // -1 after its second draw.
            assertEquals(8, shot.kind); // still a shot for the hit checks that follow advance() in update
            shot.draw(Play.screen.getGraphics(), 0, 0);
        }
        assertEquals(-1, shot.kind);
        // a cluster shell bursts into four shots and an explosion; a rocket into an explosion
        int x = hero.x + 100;
        field.spawnBulletEffect(x, hero.y, (byte) 4, (byte) 6);
        field.spawnBulletEffect(x, hero.y + 60, (byte) 5, (byte) -1);
        // After 22 updates both shells must have burst, yet both explosions must still be at frame
        // 0. Changing the count can break either half.
        for (int i = 0; i < 22; i++) {
            field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, hero);
        }
        assertEquals(0, Play.count(field.shots, 4) + Play.count(field.shots, 5));
        int bursts = 0;
        for (int i = 0; i < field.spells.length; i++) {
            bursts += field.spells[i].frame == 0 && (field.spells[i].kind == 2 || field.spells[i].kind == 1) ? 1 : 0;
        }
        assertEquals(2, bursts);
        // a delayed explosion waits its frames before it shows
        Explosion late = new Explosion();
        // The delay of -2 holds it back: two draws leave frame at 0, and the third moves it to 1.
        late.spawn(x, hero.y, (byte) 1, -2);
        late.draw(Play.screen.getGraphics(), 0, 0);
        late.draw(Play.screen.getGraphics(), 0, 0);
        assertEquals(0, late.frame);
        late.draw(Play.screen.getGraphics(), 0, 0);
        assertEquals(1, late.frame);
        // the purchase message goes to the number of /b.b with the text of /q.q
        assertEquals("00000000", TextLoader.getInstance().loadFirstText());
        assertEquals("HERO", TextLoader.getInstance().loadSecondText());
    }
}
