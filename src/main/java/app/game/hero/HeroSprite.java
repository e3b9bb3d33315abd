/*
 * Runs a multi-part boss enemy: a head, two hands, two eyes and a body, each an Actor that moves
 * with a shared centre, and all images are read in order from one packed resource. draw() is the
 * per-frame entry point. While the hero lives and the game is not paused, it runs update(),
 * applies contact damage and wanders toward random points, then renders every part. update()
 * cycles four countdowns in a fixed order (attack, swing, blink, effect, then attack again), and
 * each one fires projectiles or effects on set ticks. hitByShot() gives a bullet's damage to the
 * first part it hits, and body death starts a countdown in introTimer that ends with isGone()
 * returning true.
 */
package app.game.hero;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeroSprite implements Combatant {
    /**
     * Indexed by facing (0 to 3), each row holds four x,y pairs, one for each limb image drawn
     * around the centre in draw(). For example, facing 1 draws its first limb at posX-cx-41,
     * posY-cy-33.
     */
    static byte[][] limbOffsets = {
            {-37, -36, 10, -36, -36, 9, 9, 9},
            {-41, -33, 6, -33, -40, 12, 5, 12},
            {-45, -36, 5, -36, -44, 9, 4, 9},
            {-45, -36, 5, -36, -44, 9, 4, 9},
    };
    /**
     * Indexed by head.frame, which update() only sets to 0, 1 or 2.
     */
    static byte[][] headOffsets = new byte[][]{{14, 35}, {14, 35}, {14, 35}};
    /**
     * Indexed by hand frame 0 to 4 and added to the camera values passed to Actor.draw for each
     * hand.
     */
    static byte[][] leftHandOffsets = new byte[][]{{7, 9}, {10, 9}, {14, 9}, {13, 9}, {13, 9}};
    static byte[][] rightHandOffsets = new byte[][]{{6, 9}, {6, 9}, {6, 9}, {6, 9}, {6, 9}};
    /**
     * Spawn points of hand shots relative to posX/posY, indexed by the firing hand's frame.
     */
    static byte[][] leftAttackOffsets = new byte[][]{{-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}};
    static byte[][] rightAttackOffsets = new byte[][]{{25, 10}, {25, 10}, {25, 10}, {25, 10}, {25, 10}};
    /**
     * Five wander targets packed as x,y pairs: index i uses entries 2i and 2i+1, so index 3 gives
     * (144,112), offset by the camera passed to draw().
     */
    static int[] targetPoints = {64, 48, 112, 48, 32, 112, 144, 112, 80, 156};
    /**
     * moveTowardTarget only reads entry 0, so each axis moves 3 pixels per step.
     */
    static byte[] moveSteps = {3, 2};
    Image[][] frames;
    Battlefield battlefield;
    int posX;
    int posY;
    Actor leftHand;
    Actor rightHand;
    Actor leftEye;
    Actor rightEye;
    Actor head;
    Actor body;
    /**
     * At most one of these four countdowns is positive at a time; when one runs out, update()
     * loads the next one.
     */
    byte attackPhase;
    byte swingPhase;
    byte blinkPhase;
    byte effectPhase;
    /**
     * Picks the row of limbOffsets and the pair of limb images in frames[2].
     */
    byte facing;
    /**
     * Starts at 10, and the boss acts only while it stays above 9. Body death sets it to 8, and
     * each draw then lowers it, so drawing stops after it passes -38 and isGone() turns true after
     * it passes -40.
     */
    byte introTimer;
    int targetX;
    int targetY;
    boolean moving;
    boolean flapFlag;
    boolean faceRight;
    /**
     * While true, the body ignores shots and is drawn without wings; the effect phase clears it at
     * tick 58 and sets it again at tick 26.
     */
    boolean shieldBroken;
    boolean lookingLeft;
    boolean wingToggle;
    boolean angry;

    HeroSprite(Battlefield bf) {
        battlefield = bf;
        try {
            // Groups: 0 core, 1 head, 2 limbs (two flap images per facing), 3 right hand, 4 left
            // hand, 5 body, 6 eyes, 7 wings. The loops read images in exactly this order, so the
            // resource layout must match it.
            frames = new Image[8][];
            frames[0] = new Image[1];
            frames[1] = new Image[6];
            frames[2] = new Image[8];
            frames[3] = new Image[5];
            frames[4] = new Image[5];
            frames[5] = new Image[2];
            frames[6] = new Image[2];
            frames[7] = new Image[2];
            InputStream is = getClass().getResourceAsStream("/b2");
            // each image is stored as a 4-byte length header followed by the encoded image data
            for (int i = 0; i < frames.length; i++) {
                for (int j = 0; j < frames[i].length; j++) {
                    byte[] header = new byte[4];
                    // A fresh DataInputStream over the same stream is harmless because
                    // DataInputStream keeps no buffer of its own, so no bytes are skipped between
                    // reads.
                    new DataInputStream(is).readFully(header, 0, header.length);
                    int len;
                    // Big-endian length with the top bit masked off; for example, header bytes 00
                    // 00 01 2C give 300 bytes of image data.
                    byte[] data = new byte[len = ((header[0] << 24) & 0x7F000000) | ((header[1] << 16) & 0xFF0000) |
                            ((header[2] << 8) & 0xFF00) | (header[3] & 0xFF)];
                    new DataInputStream(is).readFully(data, 0, len);
                    frames[i][j] = Image.createImage(data, 0, data.length);
                }
            }
            is.close();
            // Parts are placed at fixed offsets from the centre (100,100), and shiftBy keeps those
            // offsets as the boss moves.
            posX = 100;
            posY = 100;
            head = new Actor(frames[1], posX, posY, (byte) 2);
            // hitByShot only considers parts whose type is non-negative.
            head.type = 16;
            rightHand = new Actor(frames[3], posX + 21, posY + 6, (byte) 0);
            leftHand = new Actor(frames[4], posX - 21, posY + 6, (byte) 0);
            rightHand.type = 17;
            leftHand.type = 17;
            leftEye = new Actor(frames[6], posX - 24, posY - 27, (byte) 0);
            rightEye = new Actor(frames[6], posX + 24, posY - 27, (byte) 0);
            body = new Actor(frames[5], posX, posY, (byte) 0);
            body.type = 18;
            head.health = 150;
            leftHand.health = 70;
            rightHand.health = 70;
            leftEye.health = 1;
            rightEye.health = 1;
            body.health = 100;
            // Above 9, so draw() takes the acting branch and never decrements it until the body
            // dies.
            introTimer = 10;
        } catch (Exception e) {
            System.out.println("错误");
        }
        // Set outside the try, so these hold even if loading throws.
        faceRight = true;
        facing = 1;
    }

    public final void update() {
        // Once the death countdown has run out, the boss does nothing.
        if (introTimer < -40) return;
        // The attack phase counts down from 32, and only the listed ticks act. Setting it to 0
        // ends the phase early, because the decrement below makes it negative and hands over to
        // the swing phase.
        if (attackPhase > 0) {
            switch (attackPhase) {
                case 18:
                    head.frame = 2;
                    break;
                case 22:
                    faceRight = true;
                    if (head.frame >= 0) {
                        // Ticks 18 to 30 aim the head and toggle faceRight before and after this
                        // shot of kind 7. The shot leaves from the muzzle offset of the current
                        // head frame.
                        battlefield.spawnBulletEffect(posX + Actor.muzzleOffsets[head.frame][0],
                                posY + Actor.muzzleOffsets[head.frame][1], (byte) 7, head.direction);
                    }
                    break;
                case 26:
                    faceRight = false;
                    break;
                case 30:
                    // Only head directions 0, 1 and 11 are usable, mapped to frames 2, 1 and 0.
                    // Any other direction aborts the phase.
                    head.turnToTarget();
                    switch (head.direction) {
                        case 0 -> head.frame = 2;
                        case 1 -> head.frame = 1;
                        case 11 -> head.frame = 0;
                        default -> {
                            head.frame = 2;
                            attackPhase = 0;
                        }
                    }
                    break;
                case 31:
                    // The first tick of the phase: if the head frame is negative, the phase is
                    // skipped.
                    if (head.frame < 0) attackPhase = 0;
                    break;
            }
            attackPhase--;
            // The swing phase lasts 36 ticks.
            if (attackPhase <= 0) swingPhase = 36;
            return;
        }
        if (swingPhase > 0) {
            switch (swingPhase) {
                // Five ticks give five shots of kind 0. The left hand fires if it lives and aims
                // within directions 0 to 4; otherwise the right hand fires if it lives.
                case 10, 15, 20, 25, 30 -> {
                    if (leftHand.health > 0 && leftHand.direction < 5 && leftHand.direction >= 0) {
                        battlefield.spawnBulletEffect(posX + leftAttackOffsets[leftHand.frame][0],
                                posY + leftAttackOffsets[leftHand.frame][1], (byte) 0, leftHand.direction);
                    } else if (rightHand.health > 0) {
                        battlefield.spawnBulletEffect(posX + rightAttackOffsets[rightHand.frame][0],
                                posY + rightAttackOffsets[rightHand.frame][1], (byte) 0, rightHand.direction);
                    }
                }
                case 32 -> {
                    // A negative frame forces direction -1, which ends the swing phase at once.
                    if (leftHand.frame >= 0) leftHand.turnToTarget();
                    else leftHand.direction = -1;
                    switch (leftHand.direction) {
                        case -1 -> swingPhase = 0;
                        // A left-hand direction of 0 to 4 becomes its frame directly.
                        case 0, 1, 2, 3, 4 -> {
                            leftHand.frame = leftHand.direction;
                            rightHand.frame = 0;
                        }
                        default -> {
                            if (rightHand.frame >= 0) rightHand.turnToTarget();
                            else rightHand.direction = -1;
                            // The right hand maps directions 0, 8, 9, 10 and 11 to frames 0 to 4.
                            // Any other direction resets the frames of both hands and aborts.
                            switch (rightHand.direction) {
                                case 0 -> {
                                    rightHand.frame = 0;
                                    leftHand.frame = 0;
                                }
                                case 8 -> {
                                    rightHand.frame = 1;
                                    leftHand.frame = 0;
                                }
                                case 9 -> {
                                    rightHand.frame = 2;
                                    leftHand.frame = 0;
                                }
                                case 10 -> {
                                    rightHand.frame = 3;
                                    leftHand.frame = 0;
                                }
                                case 11 -> {
                                    rightHand.frame = 4;
                                    leftHand.frame = 0;
                                }
                                default -> {
                                    if (leftHand.frame >= 0) rightHand.frame = 0;
                                    if (rightHand.frame >= 0) leftHand.frame = 0;
                                    swingPhase = 0;
                                }
                            }
                        }
                    }
                }
            }
            swingPhase--;
            // The blink phase lasts 32 ticks.
            if (swingPhase <= 0) blinkPhase = 32;
            return;
        }
        if (blinkPhase > 0) {
            switch (blinkPhase) {
                // Order by countdown: 28 picks an eye, 25 turns angry on, 24, 16 and 8 fire
                // volleys, and 6 turns angry off.
                case 6 -> angry = false;
                case 8, 16, 24 -> {
                    // Each volley fires five kind-2 shots from the chosen eye, at its direction
                    // and at offsets -2 to +2 wrapped by Actor.wrapDirection.
                    if (lookingLeft) {
                        battlefield.spawnBulletEffect(leftEye.x, leftEye.y, (byte) 2, leftEye.direction);
                        byte f = Actor.wrapDirection((byte) (leftEye.direction - 1));
                        battlefield.spawnBulletEffect(leftEye.x, leftEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (leftEye.direction + 1));
                        battlefield.spawnBulletEffect(leftEye.x, leftEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (leftEye.direction + 2));
                        battlefield.spawnBulletEffect(leftEye.x, leftEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (leftEye.direction - 2));
                        battlefield.spawnBulletEffect(leftEye.x, leftEye.y, (byte) 2, f);
                    } else {
                        battlefield.spawnBulletEffect(rightEye.x, rightEye.y, (byte) 2, rightEye.direction);
                        byte f = Actor.wrapDirection((byte) (rightEye.direction - 1));
                        battlefield.spawnBulletEffect(rightEye.x, rightEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (rightEye.direction + 1));
                        battlefield.spawnBulletEffect(rightEye.x, rightEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (rightEye.direction + 2));
                        battlefield.spawnBulletEffect(rightEye.x, rightEye.y, (byte) 2, f);
                        f = Actor.wrapDirection((byte) (rightEye.direction - 2));
                        battlefield.spawnBulletEffect(rightEye.x, rightEye.y, (byte) 2, f);
                    }
                }
                case 25 -> angry = true;
                case 28 -> {
                    leftEye.turnToTarget();
                    // The left eye is used for directions 1 to 4 and the right eye for directions
                    // above 7; otherwise the phase aborts.
                    if (leftEye.direction < 5 && leftEye.direction > 0) {
                        lookingLeft = true;
                    } else {
                        rightEye.turnToTarget();
                        if (rightEye.direction > 7) {
                            lookingLeft = false;
                        } else {
                            blinkPhase = 0;
                        }
                    }
                }
            }
            blinkPhase--;
            // The effect phase lasts 60 ticks.
            if (blinkPhase <= 0) effectPhase = 60;
            return;
        }
        if (effectPhase > 0) {
            switch (effectPhase) {
                // Each listed tick drops a kind-5 effect at a random point near the hero, spread
                // 70, 20, 25, 30 and 30 wide for ticks 58, 50, 42, 34 and 26. The body can be hit
                // only between tick 58, which clears shieldBroken, and tick 26, which sets it.
                case 26 -> {
                    shieldBroken = true;
                    battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60),
                            HeroGameCanvas.hero.y - 30 + Actor.random(60), (byte) 5, (byte) -1);
                }
                case 34 -> battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60),
                        HeroGameCanvas.hero.y - 30 + Actor.random(60), (byte) 5, (byte) -1);
                case 42 -> battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 25 + Actor.random(50),
                        HeroGameCanvas.hero.y - 25 + Actor.random(50), (byte) 5, (byte) -1);
                case 50 -> battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 20 + Actor.random(40),
                        HeroGameCanvas.hero.y - 20 + Actor.random(40), (byte) 5, (byte) -1);
                case 58 -> {
                    shieldBroken = false;
                    battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 35 + Actor.random(70),
                            HeroGameCanvas.hero.y - 35 + Actor.random(70), (byte) 5, (byte) -1);
                }
            }
            effectPhase--;
            if (effectPhase <= 0) attackPhase = 32;
        } else {
            // When all four countdowns are zero, as on the first call, the attack phase starts.
            attackPhase = 32;
        }
    }

    /**
     * Moves the centre and every part by the same delta, so their relative offsets never change.
     */
    final void shiftBy(int dx, int dy) {
        posX += dx;
        posY += dy;
        leftHand.x += dx;
        leftHand.y += dy;
        rightHand.x += dx;
        rightHand.y += dy;
        leftEye.x += dx;
        leftEye.y += dy;
        rightEye.x += dx;
        rightEye.y += dy;
        head.x += dx;
        head.y += dy;
        body.x += dx;
        body.y += dy;
    }

    /**
     * Takes one step toward the target: up to 3 pixels per axis, snapping exactly when within 3.
     * It returns true only when the boss is already on the target at entry, so arrival is reported
     * on the call after the last step.
     */
    final boolean moveTowardTarget() {
        int dx = targetX - posX;
        int dy = targetY - posY;
        // Pure vertical or horizontal offsets are handled first, and the remaining cases below
        // split by the slope of dx, dy.
        if (dx == 0 && dy == 0) return true;
        if (dx == 0) {
            facing = 0;
            if (posY < targetY - moveSteps[0]) shiftBy(0, moveSteps[0]);
            else if (posY > targetY + moveSteps[0]) shiftBy(0, -moveSteps[0]);
            else shiftBy(0, targetY - posY);
        } else if (dy == 0) {
            facing = 1;
            if (posX < targetX - moveSteps[0]) shiftBy(moveSteps[0], 0);
            else if (posX > targetX + moveSteps[0]) shiftBy(-moveSteps[0], 0);
            else shiftBy(targetX - posX, 0);
        } else if (dx * 5 <= dy * 7 && -dx * 5 > dy * 7) {
            facing = 1;
            if (posX < targetX - moveSteps[0]) shiftBy(moveSteps[0], 0);
            else if (posX > targetX + moveSteps[0]) shiftBy(-moveSteps[0], 0);
            else shiftBy(targetX - posX, 0);
        } else if (dx * 5 <= dy * 7 && dx * 7 > dy * 5) {
            facing = 2;
            if (posX < targetX - moveSteps[0]) shiftBy(moveSteps[0], 0);
            else if (posX > targetX + moveSteps[0]) shiftBy(-moveSteps[0], 0);
            else shiftBy(targetX - posX, 0);
            if (posY < targetY - moveSteps[0]) shiftBy(0, moveSteps[0]);
            else if (posY > targetY + moveSteps[0]) shiftBy(0, -moveSteps[0]);
            else shiftBy(0, targetY - posY);
        } else if (-dx * 7 > dy * 5 && dx * 7 <= dy * 5) {
            facing = 0;
            if (posY < targetY - moveSteps[0]) shiftBy(0, moveSteps[0]);
            else if (posY > targetY + moveSteps[0]) shiftBy(0, -moveSteps[0]);
            else shiftBy(0, targetY - posY);
        } else {
            facing = 3;
            if (posX < targetX - moveSteps[0]) shiftBy(moveSteps[0], 0);
            else if (posX > targetX + moveSteps[0]) shiftBy(-moveSteps[0], 0);
            else shiftBy(targetX - posX, 0);
            if (posY < targetY - moveSteps[0]) shiftBy(0, moveSteps[0]);
            else if (posY > targetY + moveSteps[0]) shiftBy(0, -moveSteps[0]);
            else shiftBy(0, targetY - posY);
        }
        return false;
    }

    /**
     * Contact damage: 20 health, then a 15-tick hitCooldown that blocks repeats. It applies only
     * while the hero's type is 0.
     */
    final void attack() {
        if (overlapsPlayer() && HeroGameCanvas.hero.hitCooldown == 0 && HeroGameCanvas.hero.type == 0) {
            HeroGameCanvas.hero.health -= 20;
            HeroGameCanvas.hero.hitCooldown = 15;
        }
    }

    /**
     * Tests the boss box of ±34 by ±38 around the centre against the hero box in hitBoxes columns
     * 4 to 7. Touching edges count as overlap, since every comparison is strict.
     */
    final boolean overlapsPlayer() {
        if (posX - 34 > HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][6]) return false;
        if (posX + 34 < HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][4]) return false;
        if (posY - 38 > HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][7]) return false;
        return posY + 38 >= HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][5];
    }

    /**
     * head.frame indexes headOffsets, so it must stay within 0 to 2 whenever frames is set.
     */
    final void drawHead(Graphics g, int cx, int cy) {
        if (head.frames != null) {
            head.draw(cx + headOffsets[head.frame][0], cy +
                    headOffsets[head.frame][1], g, faceRight);
        }
    }

    final void drawLeftHand(Graphics g, int cx, int cy) {
        if (leftHand.frames != null) {
            leftHand.draw(g, cx + leftHandOffsets[leftHand.frame][0], cy + leftHandOffsets[leftHand.frame][1]);
        }
    }

    final void drawRightHand(Graphics g, int cx, int cy) {
        if (rightHand.frames != null) {
            rightHand.draw(g, cx + rightHandOffsets[rightHand.frame][0], cy + rightHandOffsets[rightHand.frame][1]);
        }
    }

    /**
     * When angry, the eye picked in the blink phase is drawn with a false flag and the other with
     * true; otherwise both use true.
     */
    final void drawEyes(Graphics g, int cx, int cy) {
        if (angry) {
            if (lookingLeft) {
                leftEye.draw(cx + 8, cy + 2, g, false);
                rightEye.draw(cx + 5, cy + 2, g, true);
            } else {
                leftEye.draw(cx + 8, cy + 2, g, true);
                rightEye.draw(cx + 5, cy + 2, g, false);
            }
        } else {
            leftEye.draw(cx + 8, cy + 2, g, true);
            rightEye.draw(cx + 5, cy + 2, g, true);
        }
    }

    final void drawShield(Graphics g, int cx, int cy) {
        if (shieldBroken) {
            body.draw(cx + 21, cy + 46, g, true);
        } else {
            body.draw(cx + 27, cy + 46, g, false);
            // The two wing images alternate on each call, one on each side of the centre, 49
            // pixels above it.
            if (wingToggle) {
                g.drawImage(frames[7][0], posX - cx - 15, posY - cy - 49, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(frames[7][0], posX - cx + 15, posY - cy - 49, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(frames[7][1], posX - cx - 15, posY - cy - 49, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(frames[7][1], posX - cx + 15, posY - cy - 49, Graphics.HCENTER | Graphics.VCENTER);
            }
            wingToggle = !wingToggle;
        }
    }

    /**
     * All behaviour runs inside draw(), so phases and movement advance once per drawn frame and
     * stop while paused or after the hero dies.
     */
    public final void draw(Graphics g, int cx, int cy) {
        if (introTimer < -40) return;
        if (introTimer > 9) {
            if (HeroGameCanvas.hero.health > 0 && !HeroGameCanvas.paused) {
                update();
                attack();
                if (moving) {
                    if (moveTowardTarget()) moving = false;
                } else if (Actor.random(12) == 0) {
                    moving = true;
                    int idx = Actor.random(5);
                    targetX = cx + targetPoints[idx << 1];
                    targetY = cy + targetPoints[idx << 1 | 1];
                }
            }
        } else {
            introTimer--;
        }
        // After death the parts keep drawing until the countdown passes -38; only the shared early
        // return above skips the logic.
        if (introTimer < -38) return;
        // flapFlag alternates each frame between the two limb images of the current facing; for
        // example, facing 3 uses frames[2][6] and frames[2][7].
        if (flapFlag) {
            for (int i = 0; i < 4; i++) {
                g.drawImage(frames[2][facing << 1], posX - cx + limbOffsets[facing][i << 1],
                        posY - cy + limbOffsets[facing][i << 1 | 1], 0);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                g.drawImage(frames[2][facing << 1 | 1], posX - cx + limbOffsets[facing][i << 1],
                        posY - cy + limbOffsets[facing][i << 1 | 1], 0);
            }
        }
        flapFlag = !flapFlag;
        // Draw order sets layering: limbs, core, head, hands, eyes, then body and wings on top.
        g.drawImage(frames[0][0], posX - cx, posY - cy, Graphics.HCENTER | Graphics.VCENTER);
        drawHead(g, cx, cy);
        drawLeftHand(g, cx, cy);
        drawRightHand(g, cx, cy);
        drawEyes(g, cx, cy);
        drawShield(g, cx, cy);
    }

    /**
     * Parts are tried in a fixed order (head, left hand, right hand, body), so one bullet damages
     * at most one part and is removed. The impact spell depends on bullet kind: kinds 0, 1 and 6
     * use spell 0, kind 2 uses spell 2, kind 3 uses spell 1, and other kinds cast none.
     */
    public final boolean hitByShot(Bullet b) {
        if (head.type >= 0 && b.hits(head)) {
            head.health -= Bullet.damage[b.kind];
            if (head.health <= 0) {
                // A part at zero health bursts with spell 1 and is removed.
                battlefield.fireSpell(head.x, head.y, (byte) 1, 0);
                head.remove();
            }
            if (b.kind == 1 || b.kind == 6 || b.kind == 0) {
                battlefield.fireSpell(b.x, b.y, (byte) 0, 0);
            } else if (b.kind == 2) {
                battlefield.fireSpell(b.x, b.y, (byte) 2, 0);
            } else if (b.kind == 3) {
                battlefield.fireSpell(b.x, b.y, (byte) 1, 0);
            }
            b.remove();
            return true;
        }
        if (leftHand.type >= 0 && b.hits(leftHand)) {
            leftHand.health -= Bullet.damage[b.kind];
            if (leftHand.health <= 0) {
                battlefield.fireSpell(leftHand.x, leftHand.y, (byte) 1, 0);
                leftHand.remove();
            }
            if (b.kind == 1 || b.kind == 6 || b.kind == 0) {
                battlefield.fireSpell(b.x, b.y, (byte) 0, 0);
            } else if (b.kind == 2) {
                battlefield.fireSpell(b.x, b.y, (byte) 2, 0);
            } else if (b.kind == 3) {
                battlefield.fireSpell(b.x, b.y, (byte) 1, 0);
            }
            b.remove();
            return true;
        }
        if (rightHand.type >= 0 && b.hits(rightHand)) {
            rightHand.health -= Bullet.damage[b.kind];
            if (rightHand.health <= 0) {
                battlefield.fireSpell(rightHand.x, rightHand.y, (byte) 1, 0);
                rightHand.remove();
            }
            if (b.kind == 1 || b.kind == 6 || b.kind == 0) {
                battlefield.fireSpell(b.x, b.y, (byte) 0, 0);
            } else if (b.kind == 2) {
                battlefield.fireSpell(b.x, b.y, (byte) 2, 0);
            } else if (b.kind == 3) {
                battlefield.fireSpell(b.x, b.y, (byte) 1, 0);
            }
            b.remove();
            return true;
        }
        // The body takes damage only while shieldBroken is false and its health is still positive,
        // so it cannot die twice.
        if (body.type >= 0 && b.hits(body) && !shieldBroken && body.health > 0) {
            body.health -= Bullet.damage[b.kind];
            if (body.health <= 0) {
                // chain of explosions over the body, then start the death countdown
                battlefield.fireSpell(posX + 10, posY, (byte) 1, 0);
                // The growing negative last argument staggers the eight bursts across the body.
                battlefield.fireSpell(posX, posY + 10, (byte) 1, -2);
                battlefield.fireSpell(posX - 10, posY, (byte) 1, -5);
                battlefield.fireSpell(posX, posY - 10, (byte) 1, -7);
                battlefield.fireSpell(posX + 10, posY - 15, (byte) 1, -9);
                battlefield.fireSpell(posX - 5, posY + 15, (byte) 1, -11);
                battlefield.fireSpell(posX - 12, posY, (byte) 1, -13);
                battlefield.fireSpell(posX, posY, (byte) 1, -15);
                shieldBroken = true;
                // Sets the body death countdown: draw() decrements it from 8 until isGone() turns
                // true.
                introTimer = 8;
            }
            if (b.kind == 1 || b.kind == 6 || b.kind == 0) {
                battlefield.fireSpell(b.x, b.y, (byte) 0, 0);
            } else if (b.kind == 2) {
                battlefield.fireSpell(b.x, b.y, (byte) 2, 0);
            } else if (b.kind == 3) {
                battlefield.fireSpell(b.x, b.y, (byte) 1, 0);
            }
            b.remove();
            return true;
        }
        return false;
    }

    /**
     * True once the death countdown has passed -40; it stays false while introTimer holds its
     * starting value of 10.
     */
    public final boolean isGone() {
        return introTimer < -40;
    }
}
