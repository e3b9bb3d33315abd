/*
 * Builds a multi-part enemy from one anchor point and six Actor parts (body, two arms, two eyes,
 * wings), all loaded from one image resource. Each call to draw both advances and paints it.
 * update runs a repeating cycle of four timed attack phases, draw adds contact damage and random
 * walks, and hitByShot applies bullet damage part by part. The spawnTimer field links them:
 * destroying the wings starts a countdown in draw that stops painting and then makes isDying true.
 */
package app.game.hero;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeroActor implements Renderable {
    /**
     * Image groups in load order: 0 the image centered on the anchor, 1 body frames, 2 flap images
     * (two per facing), 3 right arm, 4 left arm, 5 wings, 6 eye frames shared by both eyes, 7 the
     * two images drawAura alternates.
     */
    Image[][] frames;
    Battlefield battlefield;
    /**
     * Anchor in world coordinates. Drawing subtracts the view origin, and shift keeps every part
     * at a fixed offset from it.
     */
    int posX;
    int posY;
    Actor leftArm;
    Actor rightArm;
    Actor leftEye;
    Actor rightEye;
    Actor body;
    Actor wings;
    /**
     * Phase counters for update. At most one is positive at a time; each counts down once per
     * update, and the end of one starts the next.
     */
    byte attackTimer;
    byte castTimer;
    byte blinkTimer;
    byte burstTimer;
    byte facing;
    /**
     * Starts at 10, which lets draw run the behavior. After the wings fall it is set to 8 and
     * drops once per draw. Painting stops once it passes -38, and below -40 the actor is inert and
     * isDying reports true.
     */
    byte spawnTimer;
    /**
     * Destination of the current walk, in the same world coordinates as posX and posY.
     */
    int targetX;
    int targetY;
    boolean moving;
    boolean flapFrame;
    boolean flipped;
    boolean hidden;
    boolean lookLeft;
    boolean wingFlip;
    boolean eyesClosed;
    /**
     * One row per facing (0 to 3), each holding four x,y pairs: the places, relative to the
     * anchor, where draw paints the flap image.
     */
    static byte[][] flapOffsets = {
        {-37, -36, 10, -36, -36, 9, 9, 9},
        {-41, -33, 6, -33, -40, 12, 5, 12},
        {-45, -36, 5, -36, -44, 9, 4, 9},
        {-45, -36, 5, -36, -44, 9, 4, 9}
    };
    /**
     * Indexed by body.frame, which has rows for frames 0 to 2. The offset is added to the origin
     * passed to body.draw.
     */
    static byte[][] bodyOffsets = {
        {14, 35}, {14, 35}, {14, 35}
    };
    /**
     * Left and right arm tables are indexed by the arm's frame, 0 to 4.
     */
    static byte[][] leftArmOffsets = {
        {7, 9}, {10, 9}, {14, 9}, {13, 9}, {13, 9}
    };
    static byte[][] rightArmOffsets = {
        {6, 9}, {6, 9}, {6, 9}, {6, 9}, {6, 9}
    };
    /**
     * Bullet spawn points relative to the anchor for each arm frame. The right-arm table below
     * mirrors this one at +25.
     */
    static byte[][] leftAttackOffsets = {
        {-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}
    };
    static byte[][] rightAttackOffsets = {
        {25, 10}, {25, 10}, {25, 10}, {25, 10}, {25, 10}
    };
    /**
     * Five x,y pairs measured from the view origin at the moment a walk starts. Pair i sits at
     * indices 2i and 2i+1.
     */
    static int[] targetPoints = {
        64, 48, 112, 48, 32, 112, 144, 112, 80, 156
    };
    /**
     * Pixels moved per axis per walk step; walkToTarget reads element 0.
     */
    static byte[] moveStep = {3, 2};

    HeroActor(Battlefield battlefield) {
        this.battlefield = battlefield;
        try {
            // The group sizes must match the count and order of images in the resource, which is
            // read straight through, 31 images in all.
            this.frames = new Image[8][];
            this.frames[0] = new Image[1];
            this.frames[1] = new Image[6];
            this.frames[2] = new Image[8];
            this.frames[3] = new Image[5];
            this.frames[4] = new Image[5];
            this.frames[5] = new Image[2];
            this.frames[6] = new Image[2];
            this.frames[7] = new Image[2];
            // each image is stored as a 4-byte length followed by its encoded bytes
            InputStream in = this.getClass().getResourceAsStream("/b2");
            int i = 0;
            while (i < this.frames.length) {
                int j = 0;
                while (j < this.frames[i].length) {
                    byte[] tmp = new byte[4];
                    new DataInputStream(in).readFully(tmp, 0, tmp.length);
                    // Big-endian length with the sign bit masked off, so the size is never
                    // negative. Example: bytes 00 00 01 2C give 300.
                    byte[] buf = new byte[tmp[0] << 24 & 0x7f000000 | tmp[1] << 16 & 0xff0000 | tmp[2] << 8 & 0xff00 | tmp[3] & 0xff];
                    new DataInputStream(in).readFully(buf, 0, buf.length);
                    this.frames[i][j] = Image.createImage(buf, 0, buf.length);
                    j++;
                }
                ++i;
            }
            in.close();
            // Parts start around the anchor (100,100). The arms sit 21 pixels to either side and 6
            // down, the eyes 24 to either side and 27 up.
            this.posY = 100;
            this.posX = 100;
            this.body = new Actor(this.frames[1], this.posX, this.posY, (byte)2);
            this.body.type = 16;
            this.rightArm = new Actor(this.frames[3], this.posX + 21, this.posY + 6, (byte)0);
            this.leftArm = new Actor(this.frames[4], this.posX - 21, this.posY + 6, (byte)0);
            this.rightArm.type = 17;
            this.leftArm.type = 17;
            this.leftEye = new Actor(this.frames[6], this.posX - 24, this.posY - 27, (byte)0);
            this.rightEye = new Actor(this.frames[6], this.posX + 24, this.posY - 27, (byte)0);
            this.wings = new Actor(this.frames[5], this.posX, this.posY, (byte)0);
            this.wings.type = 18;
            // Starting health per part. Only the wings' destruction starts the end countdown (see
            // hitByShot); other parts are just removed.
            this.body.health = 150;
            this.leftArm.health = 70;
            this.rightArm.health = 70;
            this.leftEye.health = 1;
            this.rightEye.health = 1;
            this.wings.health = 100;
            this.spawnTimer = 10;
        }
        catch (Exception e) {
            // A failed load is only logged. Fields set up to that point keep their values, and
            // later parts stay null.
            System.out.println("错误");
        }
        this.flipped = true;
        this.facing = 1;
    }

    /**
     * Advances the cycle by one tick and is called from draw. The phase lengths are attack 32,
     * cast 36, blink 32 and burst 60 ticks, so an uncancelled cycle lasts 160 ticks. The very
     * first call only starts the attack phase, through the final else.
     */
    public final void update() {
        if (this.spawnTimer < -40) return;
        // phases run in turn: attack, cast, blink, burst, then attack again
        if (this.attackTimer > 0) {
            // Cases fire on exact values as the counter drops from 32. At 31 the phase is
            // cancelled if the body has a negative frame, 30 aims, 26 and 22 set flipped with a
            // shot at 22, and 18 resets the body frame.
            switch (this.attackTimer) {
                case 30: {
                    this.body.turnToTarget();
                    switch (this.body.direction) {
                        case 0: {
                            this.body.frame = 2; 
                            break;
                        }
                        case 1: {
                            this.body.frame = 1; 
                            break;
                        }
                        case 11: {
                            this.body.frame = 0; 
                            break;
                        }
                        default: {
                            this.body.frame = 2;
                            // Any other direction cancels: setting 0 makes the decrement below
                            // give -1, which starts the cast phase at once.
                            this.attackTimer = 0;
                        }
                    }
                    break;
                }
                case 31: {
                    if (this.body.frame >= 0) break;
                    this.attackTimer = 0;
                    break;
                }
                case 18: {
                    this.body.frame = 2;
                    break;
                }
                case 22: {
                    this.flipped = true;
                    if (this.body.frame < 0) break;
                    // The muzzle point comes from Actor.muzzleOffsets for the current body frame,
                    // so the frame chosen at tick 30 decides where the shot appears.
                    this.battlefield.spawnBulletEffect(this.posX + Actor.muzzleOffsets[this.body.frame][0], this.posY + Actor.muzzleOffsets[this.body.frame][1], (byte)7, this.body.direction);
                    break;
                }
                case 26: {
                    this.flipped = false;
                }
            }
            if (--this.attackTimer <= 0) {
                this.castTimer = 36;
            }
        } else if (this.castTimer > 0) {
            // Tick 32 aims an arm, and ticks 30, 25, 20, 15 and 10 each fire one shot, so there
            // are at most five shots per phase.
            switch (this.castTimer) {
                case 10: 
                case 15: 
                case 20: 
                case 25: 
                case 30: {
                    // The left arm fires when it has health and aims in directions 0 to 4.
                    // Otherwise the right arm fires if it has health, using its own frame's
                    // offset.
                    if (this.leftArm.health > 0 && this.leftArm.direction < 5 && this.leftArm.direction >= 0) {
                        this.battlefield.spawnBulletEffect(this.posX + HeroActor.leftAttackOffsets[this.leftArm.frame][0], this.posY + HeroActor.leftAttackOffsets[this.leftArm.frame][1], (byte)0, this.leftArm.direction);
                        break;
                    }
                    if (this.rightArm.health <= 0) break;
                    this.battlefield.spawnBulletEffect(this.posX + HeroActor.rightAttackOffsets[this.rightArm.frame][0], this.posY + HeroActor.rightAttackOffsets[this.rightArm.frame][1], (byte)0, this.rightArm.direction);
                    break;
                }
                case 32: {
                    // A left arm with a negative frame gets direction -1, which ends the phase
                    // without trying the right arm. The right arm is aimed only when the left
                    // arm's direction falls outside 0 to 4.
                    if (this.leftArm.frame >= 0) {
                        this.leftArm.turnToTarget();
                    } else {
                        this.leftArm.direction = -1;
                    }
                    switch (this.leftArm.direction) {
                        case -1: {
                            this.castTimer = 0;
                            break;
                        }
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3: 
                        case 4: {
                            this.leftArm.frame = this.leftArm.direction;
                            this.rightArm.frame = 0;
                            break;
                        }
                        default: {
                            if (this.rightArm.frame >= 0) {
                                this.rightArm.turnToTarget();
                            } else {
                                this.rightArm.direction = -1;
                            }
                            // Right-arm directions 0, 8, 9, 10 and 11 map to frames 0 to 4, and
                            // the left arm returns to frame 0.
                            switch (this.rightArm.direction) {
                                case 0: {
                                    this.rightArm.frame = 0;
                                    this.leftArm.frame = 0;
                                    break;
                                }
                                case 8: {
                                    this.rightArm.frame = 1;
                                    this.leftArm.frame = 0;
                                    break;
                                }
                                case 9: {
                                    this.rightArm.frame = 2;
                                    this.leftArm.frame = 0;
                                    break;
                                }
                                case 10: {
                                    this.rightArm.frame = 3;
                                    this.leftArm.frame = 0;
                                    break;
                                }
                                case 11: {
                                    this.rightArm.frame = 4;
                                    this.leftArm.frame = 0;
                                    break;
                                }
                                // No usable aim: each arm is reset to frame 0 when the other's
                                // frame is not negative, and the phase ends.
                                default: {
                                    if (this.leftArm.frame >= 0) {
                                        this.rightArm.frame = 0;
                                    }
                                    if (this.rightArm.frame >= 0) {
                                        this.leftArm.frame = 0;
                                    }
                                    this.castTimer = 0;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            if (--this.castTimer <= 0) {
                this.blinkTimer = 32;
            }
        } else if (this.blinkTimer > 0) {
            // Tick 28 picks an eye, 25 closes the eyes, 24, 16 and 8 each fire a fan, and 6 opens
            // them again.
            switch (this.blinkTimer) {
                case 6: {
                    this.eyesClosed = false;
                    break;
                }
                case 8: 
                case 16: 
                case 24: {
                    // A fan is five shots: the eye's direction plus the directions one and two
                    // steps to either side, each passed through Actor.wrapDirection.
                    if (this.lookLeft) {
                        this.battlefield.spawnBulletEffect(this.leftEye.x, this.leftEye.y, (byte)2, this.leftEye.direction);
                        byte spread = Actor.wrapDirection((byte)(this.leftEye.direction - 1));
                        this.battlefield.spawnBulletEffect(this.leftEye.x, this.leftEye.y, (byte)2, spread);
                        spread = Actor.wrapDirection((byte)(this.leftEye.direction + 1));
                        this.battlefield.spawnBulletEffect(this.leftEye.x, this.leftEye.y, (byte)2, spread);
                        spread = Actor.wrapDirection((byte)(this.leftEye.direction + 2));
                        this.battlefield.spawnBulletEffect(this.leftEye.x, this.leftEye.y, (byte)2, spread);
                        spread = Actor.wrapDirection((byte)(this.leftEye.direction - 2));
                        this.battlefield.spawnBulletEffect(this.leftEye.x, this.leftEye.y, (byte)2, spread);
                        break;
                    }
                    this.battlefield.spawnBulletEffect(this.rightEye.x, this.rightEye.y, (byte)2, this.rightEye.direction);
                    byte spread = Actor.wrapDirection((byte)(this.rightEye.direction - 1));
                    this.battlefield.spawnBulletEffect(this.rightEye.x, this.rightEye.y, (byte)2, spread);
                    spread = Actor.wrapDirection((byte)(this.rightEye.direction + 1));
                    this.battlefield.spawnBulletEffect(this.rightEye.x, this.rightEye.y, (byte)2, spread);
                    spread = Actor.wrapDirection((byte)(this.rightEye.direction + 2));
                    this.battlefield.spawnBulletEffect(this.rightEye.x, this.rightEye.y, (byte)2, spread);
                    spread = Actor.wrapDirection((byte)(this.rightEye.direction - 2));
                    this.battlefield.spawnBulletEffect(this.rightEye.x, this.rightEye.y, (byte)2, spread);
                    break;
                }
                case 25: {
                    this.eyesClosed = true;
                    break;
                }
                case 28: {
                    this.leftEye.turnToTarget();
                    // The left eye is used when its direction is 1 to 4. Only otherwise is the
                    // right eye aimed, and it needs a direction above 7. If neither qualifies, the
                    // phase ends and the burst starts at once.
                    if (this.leftEye.direction < 5 && this.leftEye.direction > 0) {
                        this.lookLeft = true;
                        break;
                    }
                    this.rightEye.turnToTarget();
                    if (this.rightEye.direction > 7) {
                        this.lookLeft = false;
                        break;
                    }
                    this.blinkTimer = 0;
                }
            }
            if (--this.blinkTimer <= 0) {
                this.burstTimer = 60;
            }
        } else if (this.burstTimer > 0) {
            // Kind-5 effects land near the player's current position, each with a random offset,
            // at ticks 58, 50, 42, 34 and 26. hidden is set at 58 and cleared at 26, and while it
            // is set the wings cannot be hit.
            switch (this.burstTimer) {
                case 26: {
                    this.hidden = false;
                    this.battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60), HeroGameCanvas.hero.y - 30 + Actor.random(60), (byte)5, (byte)-1);
                    break;
                }
                case 34: {
                    this.battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60), HeroGameCanvas.hero.y - 30 + Actor.random(60), (byte)5, (byte)-1);
                    break;
                }
                case 42: {
                    this.battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 25 + Actor.random(50), HeroGameCanvas.hero.y - 25 + Actor.random(50), (byte)5, (byte)-1);
                    break;
                }
                case 50: {
                    this.battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 20 + Actor.random(40), HeroGameCanvas.hero.y - 20 + Actor.random(40), (byte)5, (byte)-1);
                    break;
                }
                case 58: {
                    this.hidden = true;
                    this.battlefield.spawnBulletEffect(HeroGameCanvas.hero.x - 35 + Actor.random(70), HeroGameCanvas.hero.y - 35 + Actor.random(70), (byte)5, (byte)-1);
                }
            }
            if (--this.burstTimer <= 0) {
                this.attackTimer = 32;
            }
        } else {
            // Reached only while every timer is 0, which happens before the first cycle. Later
            // cycles are restarted by the burst branch.
            this.attackTimer = 32;
        }
    }

    /**
     * Moves the anchor and all six parts by the same delta, so the layout set in the constructor
     * is preserved.
     */
    final void shift(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
        this.leftArm.x += dx;
        this.leftArm.y += dy;
        this.rightArm.x += dx;
        this.rightArm.y += dy;
        this.leftEye.x += dx;
        this.leftEye.y += dy;
        this.rightEye.x += dx;
        this.rightEye.y += dy;
        this.body.x += dx;
        this.body.y += dy;
        this.wings.x += dx;
        this.wings.y += dy;
    }

    /**
     * Takes one step toward the target and returns true only when already there, so arrival is
     * reported on the call after the last step. Each axis moves moveStep[0] (3) pixels, or exactly
     * the remaining distance when that is within 3: a dx of 2 moves by 2.
     */
    final boolean walkToTarget() {
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        if (dx == 0 && dy == 0) {
            return true;
        }
        if (dx == 0) {
            this.facing = 0;
            if (this.posY < this.targetY - moveStep[0]) {
                this.shift(0, moveStep[0]);
            } else if (this.posY > this.targetY + moveStep[0]) {
                this.shift(0, -moveStep[0]);
            } else {
                this.shift(0, this.targetY - this.posY);
            }
        } else if (dy == 0) {
            this.facing = 1;
            if (this.posX < this.targetX - moveStep[0]) {
                this.shift(moveStep[0], 0);
            } else if (this.posX > this.targetX + moveStep[0]) {
                this.shift(-moveStep[0], 0);
            } else {
                this.shift(this.targetX - this.posX, 0);
            }
        } else if (dx * 5 <= dy * 7 && -dx * 5 > dy * 7) {
            this.facing = 1;
            if (this.posX < this.targetX - moveStep[0]) {
                this.shift(moveStep[0], 0);
            } else if (this.posX > this.targetX + moveStep[0]) {
                this.shift(-moveStep[0], 0);
            } else {
                this.shift(this.targetX - this.posX, 0);
            }
        } else if (dx * 5 <= dy * 7 && dx * 7 > dy * 5) {
            this.facing = 2;
            if (this.posX < this.targetX - moveStep[0]) {
                this.shift(moveStep[0], 0);
            } else if (this.posX > this.targetX + moveStep[0]) {
                this.shift(-moveStep[0], 0);
            } else {
                this.shift(this.targetX - this.posX, 0);
            }
            if (this.posY < this.targetY - moveStep[0]) {
                this.shift(0, moveStep[0]);
            } else if (this.posY > this.targetY + moveStep[0]) {
                this.shift(0, -moveStep[0]);
            } else {
                this.shift(0, this.targetY - this.posY);
            }
        } else if (-dx * 7 > dy * 5 && dx * 7 <= dy * 5) {
            this.facing = 0;
            if (this.posY < this.targetY - moveStep[0]) {
                this.shift(0, moveStep[0]);
            } else if (this.posY > this.targetY + moveStep[0]) {
                this.shift(0, -moveStep[0]);
            } else {
                this.shift(0, this.targetY - this.posY);
            }
        } else {
            this.facing = 3;
            if (this.posX < this.targetX - moveStep[0]) {
                this.shift(moveStep[0], 0);
            } else if (this.posX > this.targetX + moveStep[0]) {
                this.shift(-moveStep[0], 0);
            } else {
                this.shift(this.targetX - this.posX, 0);
            }
            if (this.posY < this.targetY - moveStep[0]) {
                this.shift(0, moveStep[0]);
            } else if (this.posY > this.targetY + moveStep[0]) {
                this.shift(0, -moveStep[0]);
            } else {
                this.shift(0, this.targetY - this.posY);
            }
        }
        return false;
    }

    final void attackPlayer() {
        // Contact costs the player 20 health and sets hitCooldown to 15. Nothing happens while the
        // cooldown is non-zero or while the player's type is not 0.
        if (this.overlapsPlayer() && HeroGameCanvas.hero.hitCooldown == 0 && HeroGameCanvas.hero.type == 0) {
            HeroGameCanvas.hero.health-=20;
            HeroGameCanvas.hero.hitCooldown = 15;
        }
    }

    final boolean overlapsPlayer() {
        // The actor's box spans 34 pixels to either side of posX and 38 above and below posY. The
        // player's box comes from Actor.hitBoxes for its type: entries 4 and 6 for x, 5 and 7 for
        // y. Boxes that only touch count as overlapping.
        if (this.posX - 34 > HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][6]) {
            return false;
        }
        if (this.posX + 34 < HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][4]) {
            return false;
        }
        if (this.posY - 38 > HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][7]) {
            return false;
        }
        if (this.posY + 38 < HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][5]) {
            return false;
        }
        return true;
    }

    final void drawBody(Graphics g, int originX, int originY) {
        if (this.body.frames != null) {
            // flipped, toggled during the attack phase, is passed through as the body's draw flag.
            this.body.draw(originX + HeroActor.bodyOffsets[this.body.frame][0], originY + HeroActor.bodyOffsets[this.body.frame][1], g, this.flipped);
        }
    }

    final void drawLeftArm(Graphics g, int originX, int originY) {
        if (this.leftArm.frames != null) {
            this.leftArm.draw(g, originX + HeroActor.leftArmOffsets[this.leftArm.frame][0], originY + HeroActor.leftArmOffsets[this.leftArm.frame][1]);
        }
    }

    final void drawRightArm(Graphics g, int originX, int originY) {
        if (this.rightArm.frames != null) {
            this.rightArm.draw(g, originX + HeroActor.rightArmOffsets[this.rightArm.frame][0], originY + HeroActor.rightArmOffsets[this.rightArm.frame][1]);
        }
    }

    final void drawEyes(Graphics g, int originX, int originY) {
        // While the eyes are closed, the eye picked by lookLeft is drawn with the flag false and
        // the other with true. While they are open, both get true.
        if (this.eyesClosed) {
            if (this.lookLeft) {
                this.leftEye.draw(originX + 8, originY + 2, g, false);
                this.rightEye.draw(originX + 5, originY + 2, g, true);
            } else {
                this.leftEye.draw(originX + 8, originY + 2, g, true);
                this.rightEye.draw(originX + 5, originY + 2, g, false);
            }
        } else {
            this.leftEye.draw(originX + 8, originY + 2, g, true);
            this.rightEye.draw(originX + 5, originY + 2, g, true);
        }
    }

    final void drawAura(Graphics g, int originX, int originY) {
        // Hidden: only the wings are drawn, at a smaller x offset and with the flag true. Visible:
        // the wings plus two images 15 pixels left and right of the anchor and 49 above, switching
        // between the two group-7 images on each visible call.
        if (this.hidden) {
            this.wings.draw(originX + 21, originY + 46, g, true);
            return;
        }
        this.wings.draw(originX + 27, originY + 46, g, false);
        if (this.wingFlip) {
            g.drawImage(this.frames[7][0], this.posX - originX - 15, this.posY - originY - 49, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.frames[7][0], this.posX - originX + 15, this.posY - originY - 49, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawImage(this.frames[7][1], this.posX - originX - 15, this.posY - originY - 49, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.frames[7][1], this.posX - originX + 15, this.posY - originY - 49, Graphics.HCENTER | Graphics.VCENTER);
        }
        this.wingFlip = !this.wingFlip;
    }

    /**
     * Behavior runs only while spawnTimer is above 9, the player has health and the game is not
     * paused. Otherwise the actor is still painted. While frozen, nothing at all happens.
     */
    public final void draw(Graphics g, int originX, int originY) {
        int idx;
        if (this.spawnTimer < -40) {
            return;
        }
        if (HeroGameCanvas.frozen) return;
        if (this.spawnTimer > 9) {
            if (HeroGameCanvas.hero.health > 0 && !HeroGameCanvas.paused) {
                this.update();
                this.attackPlayer();
                if (this.moving) {
                    if (this.walkToTarget()) {
                        this.moving = false;
                    }
                } else if (Actor.random(12) == 0) {
                    this.moving = true;
                    idx = Actor.random(5);
                    this.targetX = originX + HeroActor.targetPoints[idx << 1];
                    this.targetY = originY + HeroActor.targetPoints[(idx << 1) | 1];
                }
            }
        } else {
            // Counts down toward the end once the wings are gone; see spawnTimer.
            --this.spawnTimer;
        }
        if (this.spawnTimer < -38) {
            return;
        }
        // Paints four copies of the flap image at the facing's offsets, switching each draw
        // between images 2*facing and 2*facing+1.
        if (this.flapFrame) {
            idx = 0;
            while (idx < 4) {
                g.drawImage(this.frames[2][this.facing << 1], this.posX - originX + HeroActor.flapOffsets[this.facing][idx << 1], this.posY - originY + HeroActor.flapOffsets[this.facing][(idx << 1) | 1], 0);
                ++idx;
            }
        } else {
            idx = 0;
            while (idx < 4) {
                g.drawImage(this.frames[2][(this.facing << 1) | 1], this.posX - originX + HeroActor.flapOffsets[this.facing][idx << 1], this.posY - originY + HeroActor.flapOffsets[this.facing][(idx << 1) | 1], 0);
                ++idx;
            }
        }
        this.flapFrame = !this.flapFrame;
        // Painted back to front: the centered group-0 image first, then body, arms, eyes and aura,
        // each later call on top.
        g.drawImage(this.frames[0][0], this.posX - originX, this.posY - originY, Graphics.HCENTER | Graphics.VCENTER);
        this.drawBody(g, originX, originY);
        this.drawLeftArm(g, originX, originY);
        this.drawRightArm(g, originX, originY);
        this.drawEyes(g, originX, originY);
        this.drawAura(g, originX, originY);
    }

    /**
     * Tests the bullet against body, left arm, right arm and wings, in that order. The first part
     * hit takes Bullet.damage for the bullet's kind, so one bullet damages at most one part; the
     * bullet is removed and the method returns true. Parts with a negative type are skipped, and
     * the eyes are never tested.
     */
    public final boolean hitByShot(Bullet bullet) {
        if (this.body.type >= 0 && bullet.hits(this.body)) {
            this.body.health -= Bullet.damage[bullet.kind];
            // A part at zero health or below gets a kind-1 effect at its position and is removed.
            // The other parts stay active.
            if (this.body.health <= 0) {
                this.battlefield.fireSpell(this.body.x, this.body.y, (byte)1, 0);
                this.body.remove();
            }
            // Impact effect by bullet kind: kinds 0, 1 and 6 give effect 0, kind 2 gives 2, kind 3
            // gives 1, and other kinds give none.
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            return true;
        }
        if (this.leftArm.type >= 0 && bullet.hits(this.leftArm)) {
            this.leftArm.health -= Bullet.damage[bullet.kind];
            if (this.leftArm.health <= 0) {
                this.battlefield.fireSpell(this.leftArm.x, this.leftArm.y, (byte)1, 0);
                this.leftArm.remove();
            }
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            return true;
        }
        if (this.rightArm.type >= 0 && bullet.hits(this.rightArm)) {
            this.rightArm.health -= Bullet.damage[bullet.kind];
            if (this.rightArm.health <= 0) {
                this.battlefield.fireSpell(this.rightArm.x, this.rightArm.y, (byte)1, 0);
                this.rightArm.remove();
            }
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            return true;
        }
        // The wings take hits only while visible and with health left.
        if (this.wings.type >= 0 && bullet.hits(this.wings) && !this.hidden && this.wings.health > 0) {
            this.wings.health -= Bullet.damage[bullet.kind];
            if (this.wings.health <= 0) {
                // Destroying the wings sets off eight kind-1 effects around the anchor, with last
                // arguments from 0 down to -15. It then hides the actor and sets spawnTimer to 8,
                // starting the countdown.
                this.battlefield.fireSpell(this.posX + 10, this.posY, (byte)1, 0);
                this.battlefield.fireSpell(this.posX, this.posY + 10, (byte)1, -2);
                this.battlefield.fireSpell(this.posX - 10, this.posY, (byte)1, -5);
                this.battlefield.fireSpell(this.posX, this.posY - 10, (byte)1, -7);
                this.battlefield.fireSpell(this.posX + 10, this.posY - 15, (byte)1, -9);
                this.battlefield.fireSpell(this.posX - 5, this.posY + 15, (byte)1, -11);
                this.battlefield.fireSpell(this.posX - 12, this.posY, (byte)1, -13);
                this.battlefield.fireSpell(this.posX, this.posY, (byte)1, -15);
                this.hidden = true;
                this.spawnTimer = 8;
            }
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.battlefield.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            return true;
        }
        return false;
    }

    /**
     * True once spawnTimer is below -40. From then on update and draw return at once.
     */
    public final boolean isDying() {
        if (this.spawnTimer < -40) {
            return true;
        }
        return false;
    }
}
