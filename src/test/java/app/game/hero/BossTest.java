package app.game.hero;

import static org.junit.Assert.*;

import org.junit.Test;

/** Stage 20's armour tank and winged boss, and stage 17's fortress. */
public class BossTest {
    static boolean[] shotKinds(Battlefield field) {
        // Marks the kinds of live shots in this frame only.
        boolean[] seen = new boolean[9];
        for (int i = 0; i < field.shots.length; i++) {
            if (field.shots[i].kind >= 0) {
                seen[field.shots[i].kind] = true;
            }
        }
        return seen;
    }

    @Test
    public void tankWingedBossAndFortress() throws Exception {
        HeroGameCanvas canvas = Play.toMenu(false);
        Actor.rnd.setSeed(7); // the same fight each run
        Play.newGame();
        Play.walkTo(150, 40);
        Play.walkTo(500, 330);
        Play.walkTo(200, 470);
        Play.walkTo(8, 580);
        Play.startFromDialogue();
        assertEquals(20, HeroGameCanvas.stageId);
        ArmorTank tank = (ArmorTank) canvas.sprites.primary;
        // it shakes and fires, waits and jumps; once damaged it fires cluster shells too; three stages of health
        boolean shook = false, fired = false, cluster = false, jumped = false;
        // Any later change of x counts as a jump.
        int x = tank.actor.x;
        for (int stage = 0; stage < 3; stage++) {
            assertEquals(stage, tank.stage);
            // Cluster shells (kind 4) are required only from the second health stage on.
            for (int i = 0; i < 1500 && !(shook && fired && jumped && (cluster || stage == 0)); i++) {
                HeroGameCanvas.hero.health = 100;
                Play.frame();
                shook |= tank.shakeTimer > 0;
                boolean[] seen = shotKinds(canvas.sprites);
                fired |= seen[0];
                cluster |= seen[4];
                jumped |= tank.actor.x != x;
            }
            // Heavy shots go in only while teleportTimer is 0; otherwise frames run on.
            while (tank.stage == stage) {
                if (tank.teleportTimer == 0) {
                    Play.shoot(tank.actor.x, tank.actor.y, 3);
                } else {
                    Play.frame();
                }
            }
        }
        assertTrue(shook && fired && cluster && jumped);
        // Up to 40 frames for the stage to restart with the next boss.
        for (int i = 0; i < 40 && HeroGameCanvas.missionStep == 0; i++) {
            Play.frame();
        }
        // the stage starts again with the winged boss and its briefing, then the trial gate
        assertEquals(1, HeroGameCanvas.missionStep);
        HeroActor boss = (HeroActor) canvas.sprites.primary;
        for (int i = 0; i < 60 && !HeroGameCanvas.showBriefing; i++) {
            Play.frame();
        }
        // The exact first briefing line of the winged boss.
        assertEquals("刚才好险,这次又来个更猛的!", HeroGameCanvas.briefingText[HeroGameCanvas.briefingIndex][HeroGameCanvas.briefingLine]);
        // At most 6 presses of -7 until overlayMode becomes 1.
        for (int i = 0; i < 6 && HeroGameCanvas.overlayMode != 1; i++) {
            Play.frame();
            Play.key(-7);
        }
        assertEquals(0, HeroGameCanvas.overlayType);
        Play.payStages();
        assertFalse(HeroGameCanvas.showBriefing);
        // main gun (7), arm guns (0), eye fans (2) and rockets (5)
        boolean[] attacks = new boolean[9];
        for (int i = 0; i < 1600 && !(attacks[7] && attacks[0] && attacks[2] && attacks[5]); i++) {
            HeroGameCanvas.hero.health = 100;
            // Switches every 160 frames between x 120 and x 8.
            HeroGameCanvas.hero.x = i / 160 % 2 == 0 ? 120 : 8; // below it, then off to its side
            Play.frame();
            boolean[] seen = shotKinds(canvas.sprites);
            for (int k = 0; k < 9; k++) {
                attacks[k] |= seen[k];
            }
        }
        assertTrue(attacks[7] && attacks[0] && attacks[2] && attacks[5]);
        // contact hurts
        HeroGameCanvas.hero.hitCooldown = 0;
        HeroGameCanvas.hero.x = boss.posX;
        HeroGameCanvas.hero.y = boss.posY;
        HeroGameCanvas.hero.health = 100;
        // With hitCooldown 0, one contact takes 20 health: 100 becomes 80.
        boss.attackPlayer();
        assertEquals(80, HeroGameCanvas.hero.health);
        HeroGameCanvas.hero.x = 120;
        HeroGameCanvas.hero.y = 156;
        // the hero's own fire (keys) from under its flight: it loses health, and no spent muzzle flash reaches it
        Play.walkTo(100, 100);
        Play.key(-5); // normal fire on
        // The sum of four parts, so a hit on any of them counts.
        int health = boss.body.health + boss.wings.health + boss.leftArm.health + boss.rightArm.health;
        for (int i = 0; i < 400; i++) {
            HeroGameCanvas.hero.health = 100;
            Play.frame();
        }
        Play.key(-5);
        assertTrue(boss.body.health + boss.wings.health + boss.leftArm.health + boss.rightArm.health < health);
        // its parts fall to fire, then the wings, and it dies
        while (boss.leftArm.type >= 0) {
            Play.shoot(boss.leftArm.x, boss.leftArm.y, 3);
        }
        // remove() clears frames, so null shows the arm is gone.
        assertNull(boss.leftArm.frames);
        while (!boss.isDying()) {
            HeroGameCanvas.hero.health = 100;
            // The wings are shot only while visible and alive; otherwise frames run until they
            // come back.
            if (!boss.hidden && boss.wings.health > 0) {
                Play.shoot(boss.wings.x, boss.wings.y, 3);
            } else {
                Play.frame();
            }
        }
        // Four frames after it starts dying, the game has left to stage 0.
        Play.frames(4);
        assertFalse(canvas.inGame);
        assertEquals(0, HeroGameCanvas.stageId);
        // stage 17: the fortress's hands fire, its spawners send units, its parts fall one by one
        Play.savedAt(17);
        Play.startFromDialogue();
        BossStage fortress = (BossStage) canvas.sprites.primary;
        boolean handShot = false, sent = false, mainGun = false;
        for (int i = 0; i < 800 && !(handShot && sent && mainGun); i++) {
            HeroGameCanvas.hero.health = 100;
            Play.frame();
            // typeRows[5][6] (3) ties the check to type 5's shot kind.
            handShot |= shotKinds(canvas.sprites)[Actor.typeRows[5][6]];
            mainGun |= shotKinds(canvas.sprites)[7];
            for (int k = 0; k < canvas.sprites.actors.length; k++) {
                // Kinds 34 and 35 map to types 0 and 1.
                sent |= canvas.sprites.actors[k].kind == 34 || canvas.sprites.actors[k].kind == 35;
            }
        }
        assertTrue(handShot && sent && mainGun);
        for (int part = 0; part < BossStage.partCount; part++) {
            while (fortress.partHealth[part] > 0) {
                // Aims 5 px inside the top-left corner of the part's box.
                int px = fortress.centerX + BossStage.partHitBoxes[part * 4] + 5;
                int py = fortress.centerY + BossStage.partHitBoxes[part * 4 + 1] + 5;
                Play.shoot(px, py, 3);
            }
            // Not dying while the hands remain.
            assertFalse(fortress.isDying());
        }
        Actor[] hands = {fortress.leftHand, fortress.rightHand, fortress.mainHand};
        for (int h = 0; h < hands.length; h++) {
            while (hands[h].frames != null) {
                Play.shoot(hands[h].x + 2, hands[h].y + 2, 3);
            }
        }
        for (int i = 0; i < 80 && canvas.inGame; i++) {
            HeroGameCanvas.hero.health = 100;
            Play.frame();
        }
        assertTrue(fortress.isDying());
        assertTrue("stage 17 leads to the win screen", HeroGameCanvas.showWinScreen);
    }
}
