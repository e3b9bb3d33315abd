package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Stage 1: the mission counter and its hint, barracks, the clear in the exit zone, the save, the next dialogue. */
public class MissionTest {
    @Test
    public void targetsCountDownAndTheStageClears() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.passGate();
        Play.savedAt(1);
        Play.startFromDialogue();
        assertEquals(1, HeroGameCanvas.stageId);
        assertEquals(17, HeroGameCanvas.missionTarget);
        Battlefield field = canvas.sprites;
        // destroying a target lowers the count and shows 剩余N个任务点
        Actor target = null;
        // Keeps the last actor of kind 7 or 16 that it finds.
        for (int i = 0; i < field.actors.length; i++) {
            if (field.actors[i].kind == 7 || field.actors[i].kind == 16) {
                target = field.actors[i];
            }
        }
        assertNotNull("a gun emplacement near the start", target);
        // A destroyed actor's kind drops below 0, so kind-3 shots are fired until then.
        while (target.kind >= 0) {
            Play.shoot(target.x, target.y, 3);
        }
        assertEquals(16, HeroGameCanvas.missionTarget);
        assertEquals(2, HeroGameCanvas.hintFrames); // set to 1, then shown
        // every other target, wherever it stands: the field sends them as the view nears them
        for (int round = 0; round < 40 && HeroGameCanvas.missionTarget > 0; round++) {
            // spawnQueue holds x, y, kind triples; kinds 0 to 24, crates 5 and 6 left out, are the
            // targets sought here.
            for (int i = 2; i < Battlefield.spawnQueue.length; i += 3) {
                if (Battlefield.spawnQueue[i] >= 0 && Battlefield.spawnQueue[i] < 25 && Battlefield.spawnQueue[i] != 5 && Battlefield.spawnQueue[i] != 6) {
                    // The view's corner goes 120 left of and 136 above the queued point, so the
                    // next update sends it.
                    canvas.cameraX = Battlefield.spawnQueue[i - 2] - 120;
                    canvas.cameraY = Battlefield.spawnQueue[i - 1] - 136;
                    break;
                }
            }
            field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, HeroGameCanvas.hero);
            for (int i = 0; i < field.actors.length; i++) {
                Actor actor = field.actors[i];
                // A living kind-4 barracks must send a kind 26 or 27 soldier from its door, 6 left
                // and 15 below it, within 600 updates.
                if (actor.kind == 4 && actor.health > 0) {
                    int soldiers = 0;
                    for (int j = 0; j < 600 && soldiers == 0; j++) {
                        field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, HeroGameCanvas.hero);
                        for (int k = 0; k < field.actors.length; k++) {
                            Actor soldier = field.actors[k];
                            boolean atDoor = Math.abs(soldier.x - (actor.x - 6)) <= 2 && Math.abs(soldier.y - (actor.y + 15)) <= 2;
                            soldiers += (soldier.kind == 26 || soldier.kind == 27) && soldier.queueIndex == 0 && atDoor ? 1 : 0;
                        }
                    }
                    assertTrue("the barracks sends soldiers from its door", soldiers > 0);
                }
                // Kinds 0 to 4 count only while their health is above 0; kinds 7 to 24 count until
                // their kind drops below 0.
                if ((actor.kind >= 0 && actor.kind < 5 && actor.health > 0) || (actor.kind > 6 && actor.kind < 25)) {
                    for (int j = 0; j < 20 && actor.kind >= 0 && (actor.kind > 4 || actor.health > 0); j++) {
                        // At most 20 kind-3 shots, each followed by a direct update.
                        field.bullets[0].launch(actor.x, actor.y, (byte) 3, (byte) 0, false);
                        field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, HeroGameCanvas.hero);
                    }
                }
            }
        }
        assertEquals(0, HeroGameCanvas.missionTarget);
        Play.frame();
        assertFalse(canvas.isStageCleared()); // not in the exit zone yet
        assertTrue(Play.walkTo(680, 776)); // into the exit zone: the curtain closes
        Play.frames(4);
        assertFalse(canvas.inGame);
        assertTrue(canvas.inDialog);
        assertEquals(2, HeroGameCanvas.stageId);
        assertTrue(HeroGameCanvas.dialogText.startsWith("上尉,第3关"));
        canvas.loadGame();
        assertEquals("saved at the next stage", 2, HeroGameCanvas.stageId);
    }
}
