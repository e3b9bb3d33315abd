package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Behind the trial gate, stages 0..17 in order, each with its dialogue, each cleared; then the win screen. */
public class CampaignTest {
    /** Fires the player's heavy shots at a point until the test says stop, running the field as the game does. */
    static void shootAt(Battlefield field, int x, int y) {
        // Reuses bullet slot 0 as a non-moving heavy shot at the point; one update settles the
        // hit.
        field.bullets[0].launch(x, y, (byte) 3, (byte) 0, false);
        field.update(Play.canvas.cameraX, Play.canvas.cameraY, Play.canvas.tileMap, HeroGameCanvas.hero);
    }

    /** Destroys every boss part or every actor of the spawn script, wherever it stands. */
    static void destroyAll(HeroGameCanvas canvas) {
        Battlefield field = canvas.sprites;
        if (field.primary instanceof ArmorTank) {
            ArmorTank tank = (ArmorTank) field.primary;
            while (tank.stage < 3) {
                // Forced to 0 before each shot.
                tank.teleportTimer = 0;
                shootAt(field, tank.actor.x, tank.actor.y);
            }
        } else if (field.primary instanceof HeroActor) {
            HeroActor boss = (HeroActor) field.primary;
            boss.hidden = false;
            while (boss.wings.health > 0) {
                shootAt(field, boss.wings.x, boss.wings.y);
            }
        } else if (field.primary instanceof BossStage) {
            BossStage fortress = (BossStage) field.primary;
            for (int part = 0; part < BossStage.partCount; part++) {
                while (fortress.partHealth[part] > 0) {
                    shootAt(field, fortress.centerX + BossStage.partHitBoxes[part * 4] + 5, fortress.centerY + BossStage.partHitBoxes[part * 4 + 1] + 5);
                }
            }
            Actor[] hands = {fortress.leftHand, fortress.rightHand, fortress.mainHand};
            for (int h = 0; h < hands.length; h++) {
                while (hands[h].frames != null) {
                    shootAt(field, hands[h].x + 2, hands[h].y + 2);
                }
            }
        }
        for (int round = 0; round < 300; round++) {
            boolean left = false;
            // spawnQueue holds triples (x, y, kind); the camera jumps to the first entry of kind
            // 0..59 still queued.
            for (int i = 2; i < Battlefield.spawnQueue.length && !left; i += 3) {
                if (Battlefield.spawnQueue[i] >= 0 && Battlefield.spawnQueue[i] < 60) {
                    // The point lands 120 right and 136 down from the view's top-left.
                    canvas.cameraX = Battlefield.spawnQueue[i - 2] - 120;
                    canvas.cameraY = Battlefield.spawnQueue[i - 1] - 136;
                    left = true;
                }
            }
            field.update(canvas.cameraX, canvas.cameraY, canvas.tileMap, HeroGameCanvas.hero);
            for (int i = 0; i < field.actors.length; i++) {
                Actor actor = field.actors[i];
                // Kinds 0..4 count only while health is above 0, and kinds 60 and above never
                // count; at most 40 shots per actor each round.
                for (int j = 0; j < 40 && actor.kind >= 0 && actor.kind < 60 && (actor.kind > 4 || actor.health > 0); j++) {
                    shootAt(field, actor.x, actor.y);
                }
                left |= actor.kind >= 0 && actor.kind < 60 && (actor.kind > 4 || actor.health > 0);
            }
            // Stops once no queued or live actor is left; after 300 rounds the test fails.
            if (!left) {
                return;
            }
        }
        fail("stage " + HeroGameCanvas.stageId + " still has actors");
    }

    @Test
    public void everyStageInOrderThenTheWinScreen() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Play.passGate();
        for (int stage = 0; stage < 18; stage++) {
            assertEquals(stage, HeroGameCanvas.stageId);
            // Stage numbers in the dialogue count from 1.
            assertTrue(HeroGameCanvas.dialogText.startsWith("上尉,第" + (stage + 1) + "关"));
            Play.startFromDialogue();
            assertTrue("stage " + stage + " runs", canvas.inGame && !canvas.loading);
            // Stages 5, 11 and 17 have an empty spawn queue.
            assertEquals(stage == 5 || stage == 11 || stage == 17 ? 0 : HeroGameCanvas.spawnCounts[stage], Battlefield.spawnQueue.length);
            destroyAll(canvas);
            assertEquals("stage " + stage + " mission count", 0, HeroGameCanvas.missionTarget);
            // stageBounds holds four values per stage; the hero is placed at the midpoints of the
            // two pairs.
            int b = stage << 2;
            HeroGameCanvas.hero.x = (HeroGameCanvas.stageBounds[b] + HeroGameCanvas.stageBounds[b + 1]) / 2;
            HeroGameCanvas.hero.y = (HeroGameCanvas.stageBounds[b + 2] + HeroGameCanvas.stageBounds[b + 3]) / 2;
            // Up to 80 frames for the stage to end.
            for (int i = 0; i < 80 && canvas.inGame && !HeroGameCanvas.showWinScreen; i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
            }
            assertTrue("stage " + stage + " clears", !canvas.inGame || HeroGameCanvas.showWinScreen);
        }
        Play.frame();
        assertTrue(HeroGameCanvas.showWinScreen);
        Play.key(-7);
        assertFalse(HeroGameCanvas.showWinScreen);
        assertEquals(0, canvas.screenMode);
    }
}
