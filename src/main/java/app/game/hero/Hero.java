package app.game.hero;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss built from six Actor parts (body, two arms, two eyes, head) placed around posX/posY; render
 * both steps its logic and draws it.
 */
public final class Hero implements Drawable {
    Image[][] frames;
    
    Battlefield effects;
    
    Actor rightArm;
    Actor leftArm;
    Actor rightEye;
    Actor leftEye;
    Actor body;
    Actor head;
    
    byte attackPhase;
    byte skillPhase;
    byte guardPhase;
    byte restPhase;
    byte facing;
    byte stateTimer;
    
    int posX;
    int posY;
    int targetX;
    int targetY;
    
    boolean flipped;
    boolean shielded;
    boolean swinging;
    boolean raised;
    boolean frameToggle;
    boolean animToggle;
    boolean moving;
    
    /**
     * Each row is indexed by facing (0..3) and holds four x,y pairs, one per tile drawn in render.
     */
    static byte[][] bodyOffsets;
    /**
     * Indexed by body.frame; the attack phase only sets frames 0..2, which matches the three rows.
     */
    static byte[][] armOffsets;
    /**
     * Indexed by arm frame, which the skill phase keeps in 0..4, matching the five rows.
     */
    static byte[][] leftArmOffsets;
    static byte[][] rightArmOffsets;
    /**
     * Hand positions relative to posX/posY where the skill phase spawns arm shots, indexed by arm
     * frame like the arm offsets.
     */
    static byte[][] leftHandOffsets;
    static byte[][] rightHandOffsets;
    /**
     * Only index 0 is read, so movement is 3 pixels per axis per step.
     */
    static byte[] moveSteps;
    /**
     * Five x,y pairs relative to the scroll position; render picks pair n at indices 2n and 2n+1.
     */
    static int[] targetPoints;

    static {
        bodyOffsets = new byte[][]{{-37, -36, 10, -36, -36, 9, 9, 9}, {-41, -33, 6, -33, -40, 12, 5, 12}, {-45, -36, 5, -36, -44, 9, 4, 9}, {-45, -36, 5, -36, -44, 9, 4, 9}};
        armOffsets = new byte[][]{{14, 35}, {14, 35}, {14, 35}};
        leftArmOffsets = new byte[][]{{7, 9}, {10, 9}, {14, 9}, {13, 9}, {13, 9}};
        rightArmOffsets = new byte[][]{{6, 9}, {6, 9}, {6, 9}, {6, 9}, {6, 9}};
        leftHandOffsets = new byte[][]{{-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}, {-25, 10}};
        rightHandOffsets = new byte[][]{{25, 10}, {25, 10}, {25, 10}, {25, 10}, {25, 10}};
        targetPoints = new int[]{64, 48, 112, 48, 32, 112, 144, 112, 80, 156};
        moveSteps = new byte[]{3, 2};
    }
    
    Hero(Battlefield effects) {
        super();
        this.effects = effects;
        try {
            // The group sizes must match the order and count of images stored in /b2; a short
            // stream makes readFully throw and the remaining images stay null.
            this.frames = new Image[8][];
            this.frames[0] = new Image[1];
            this.frames[1] = new Image[6];
            this.frames[2] = new Image[8];
            this.frames[3] = new Image[5];
            this.frames[4] = new Image[5];
            this.frames[5] = new Image[2];
            this.frames[6] = new Image[2];
            this.frames[7] = new Image[2];
            InputStream stream = this.getClass().getResourceAsStream("/b2");
            for(int group = 0; group < this.frames.length; ++group) {
                for(int index = 0; index < this.frames[group].length; ++index) {
                    // every image is preceded by a four byte length prefix
                    byte[] header = new byte[4];
                    // A fresh DataInputStream per read does not lose data, because it reads no
                    // further than readFully asks.
                    new DataInputStream(stream).readFully(header, 0, header.length);
                    // Big-endian length assembled from the prefix, e.g. bytes 0, 0, 1, 44 give 256
                    // + 44 = 300.
                    int length = header[0] << 24 & 2130706432 | header[1] << 16 & 16711680 | header[2] << 8 & 65280 | header[3] & 255;
                    byte[] data = new byte[length];
                    new DataInputStream(stream).readFully(data, 0, length);
                    this.frames[group][index] = Image.createImage(data, 0, data.length);
                }
            }

            stream.close();
            this.posX = 100;
            this.posY = 100;
            // Parts are positioned relative to posX/posY; shift keeps these offsets by moving
            // every part by the same amount.
            this.body = new Actor(this.frames[1], this.posX, this.posY, ((byte)2));
            this.body.type = 16;
            this.rightArm = new Actor(this.frames[3], this.posX + 21, this.posY + 6, ((byte)0));
            this.leftArm = new Actor(this.frames[4], this.posX - 21, this.posY + 6, ((byte)0));
            this.rightArm.type = 17;
            this.leftArm.type = 17;
            this.leftEye = new Actor(this.frames[6], this.posX - 24, this.posY - 27, ((byte)0));
            this.rightEye = new Actor(this.frames[6], this.posX + 24, this.posY - 27, ((byte)0));
            this.head = new Actor(this.frames[5], this.posX, this.posY, ((byte)0));
            this.head.type = 18;
            this.body.health = 150;
            this.leftArm.health = 70;
            this.rightArm.health = this.leftArm.health;
            this.leftEye.health = 1;
            this.rightEye.health = this.leftEye.health;
            this.head.health = 100;
            // Any value above 9 lets render run the combat logic; lower values are the death
            // countdown.
            this.stateTimer = 10;
        }
        catch(Exception exception) {
            System.out.println("\u9519\u8bef");
        }

        this.flipped = true;
        this.facing = 1;
    }

    // cycles through the attack, skill, guard and rest phases
    public final void update() {
        // Dead once the death countdown has passed -40; nothing more happens.
        if(this.stateTimer < -40) {
            return;
        }

        // Phases run in a fixed loop, each counting down by one per call: attack 32, skill 36,
        // guard 32, rest 60, then attack again. Setting a phase to 0 inside its switch ends it on
        // the same call, because the decrement makes it negative and the next phase starts.
        if(this.attackPhase > 0) {
            switch(this.attackPhase) {
                case 18: {
                    this.body.frame = 2;
                    break;
                }
                case 22: {
                    this.flipped = true;
                    // The shot position comes from muzzleOffsets indexed by body.frame, so a
                    // negative frame skips the shot.
                    if(this.body.frame >= 0) {
                        this.effects.spawnBulletEffect(this.posX + Actor.muzzleOffsets[this.body.frame][0], this.posY + Actor.muzzleOffsets[this.body.frame][1], ((byte)7), this.body.direction);
                    }

                    break;
                }
                case 26: {
                    this.flipped = false;
                    break;
                }
                case 30: {
                    // Only directions 0, 1 and 11 have a body frame; any other aim abandons the
                    // attack.
                    this.body.turnToTarget();
                    switch(this.body.direction) {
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
                            this.attackPhase = 0;
                        }
                    }

                    break;
                }
                case 31: {
                    // A body with a negative frame ends the attack at once.
                    if(this.body.frame < 0) {
                        this.attackPhase = 0;
                    }

                    break;
                }
            }

            --this.attackPhase;
            if(this.attackPhase <= 0) {
                this.skillPhase = 36;
            }
        }
        else {
            if(this.skillPhase > 0) {
                switch(this.skillPhase) {
                    case 10: 
                    case 15: 
                    case 20: 
                    case 25: 
                    case 30: {
                        // Shots go from the left hand only while that arm is alive and aimed at
                        // 0..4; otherwise the right arm fires if it still has health.
                        if(this.leftArm.health <= 0 || this.leftArm.direction >= 5 || this.leftArm.direction < 0) {
                            if(this.rightArm.health > 0) {
                                this.effects.spawnBulletEffect(this.posX + Hero.rightHandOffsets[this.rightArm.frame][0], this.posY + Hero.rightHandOffsets[this.rightArm.frame][1], ((byte)0), this.rightArm.direction);
                            }

                            break;
                        }

                        this.effects.spawnBulletEffect(this.posX + Hero.leftHandOffsets[this.leftArm.frame][0], this.posY + Hero.leftHandOffsets[this.leftArm.frame][1], ((byte)0), this.leftArm.direction);
                        break;
                    }
                    case 32: {
                        // A left arm with a negative frame gets direction -1, which ends the skill
                        // phase without aiming the right arm.
                        if(this.leftArm.frame >= 0) {
                            this.leftArm.turnToTarget();
                        }
                        else {
                            this.leftArm.direction = -1;
                        }

                        switch(this.leftArm.direction) {
                            case -1: {
                                this.skillPhase = 0;
                                break;
                            }
                            case 0: 
                            case 1: 
                            case 2: 
                            case 3: 
                            case 4: {
                                // For directions 0..4 the left arm frame equals its direction, a
                                // valid index into the left-hand offsets.
                                this.leftArm.frame = this.leftArm.direction;
                                this.rightArm.frame = 0;
                                break;
                            }
                            default: {
                                if(this.rightArm.frame >= 0) {
                                    this.rightArm.turnToTarget();
                                }
                                else {
                                    this.rightArm.direction = -1;
                                }

                                // Right arm directions 0 and 8..11 map to frames 0..4; any other
                                // aim ends the skill phase.
                                switch(this.rightArm.direction) {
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
                                    default: {
                                        if(this.leftArm.frame >= 0) {
                                            this.rightArm.frame = 0;
                                        }

                                        if(this.rightArm.frame >= 0) {
                                            this.leftArm.frame = 0;
                                        }

                                        this.skillPhase = 0;
                                    }
                                }

                                break;
                            }
                        }

                        break;
                    }
                }

                --this.skillPhase;
                if(this.skillPhase <= 0) {
                    this.guardPhase = 32;
                    return;
                }

            }
            else if(this.guardPhase > 0) {
                switch(this.guardPhase) {
                    // Counting down from 32, the eye is chosen at 28, raised at 25, fires at 24,
                    // 16 and 8, and is lowered at 6.
                    case 6: {
                        this.raised = false;
                        break;
                    }
                    case 8: 
                    case 16: 
                    case 24: {
                        // fan of five shots around the eye's direction
                        if(this.swinging) {
                            this.effects.spawnBulletEffect(this.leftEye.x, this.leftEye.y, ((byte)2), this.leftEye.direction);
                            // wrapDirection keeps the neighbouring aims valid when the eye's aim
                            // sits at either end of the direction range.
                            byte spread = Actor.wrapDirection(((byte)(this.leftEye.direction - 1)));
                            this.effects.spawnBulletEffect(this.leftEye.x, this.leftEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.leftEye.direction + 1)));
                            this.effects.spawnBulletEffect(this.leftEye.x, this.leftEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.leftEye.direction + 2)));
                            this.effects.spawnBulletEffect(this.leftEye.x, this.leftEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.leftEye.direction - 2)));
                            this.effects.spawnBulletEffect(this.leftEye.x, this.leftEye.y, ((byte)2), spread);
                        }
                        else {
                            this.effects.spawnBulletEffect(this.rightEye.x, this.rightEye.y, ((byte)2), this.rightEye.direction);
                            byte spread = Actor.wrapDirection(((byte)(this.rightEye.direction - 1)));
                            this.effects.spawnBulletEffect(this.rightEye.x, this.rightEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.rightEye.direction + 1)));
                            this.effects.spawnBulletEffect(this.rightEye.x, this.rightEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.rightEye.direction + 2)));
                            this.effects.spawnBulletEffect(this.rightEye.x, this.rightEye.y, ((byte)2), spread);
                            spread = Actor.wrapDirection(((byte)(this.rightEye.direction - 2)));
                            this.effects.spawnBulletEffect(this.rightEye.x, this.rightEye.y, ((byte)2), spread);
                        }

                        break;
                    }
                    case 25: {
                        this.raised = true;
                        break;
                    }
                    case 28: {
                        // Left eye aimed at 1..4 fires; otherwise the right eye fires if aimed
                        // above 7; if neither holds, the guard phase ends with no shots.
                        this.leftEye.turnToTarget();
                        if(this.leftEye.direction < 5 && this.leftEye.direction > 0) {
                            this.swinging = true;
                            break;
                        }

                        this.rightEye.turnToTarget();
                        if(this.rightEye.direction <= 7) {
                            this.guardPhase = 0;
                            break;
                        }

                        this.swinging = false;
                        break;
                    }
                }

                --this.guardPhase;
                if(this.guardPhase <= 0) {
                    this.restPhase = 60;
                    return;
                }

            }
            else if(this.restPhase > 0) {
                switch(this.restPhase) {
                    // Counting down from 60, the shield drops at 58 and returns at 26, so the head
                    // can be hit only between those counts of a rest phase.
                    case 26: {
                        this.shielded = true;
                        // Effects land around the player at random offsets centred on the player,
                        // with the spread varying per count.
                        this.effects.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60), HeroGameCanvas.hero.y - 30 + Actor.random(60), ((byte)5), ((byte)-1));
                        break;
                    }
                    case 34: {
                        this.effects.spawnBulletEffect(HeroGameCanvas.hero.x - 30 + Actor.random(60), HeroGameCanvas.hero.y - 30 + Actor.random(60), ((byte)5), ((byte)-1));
                        break;
                    }
                    case 42: {
                        this.effects.spawnBulletEffect(HeroGameCanvas.hero.x - 25 + Actor.random(50), HeroGameCanvas.hero.y - 25 + Actor.random(50), ((byte)5), ((byte)-1));
                        break;
                    }
                    case 50: {
                        this.effects.spawnBulletEffect(HeroGameCanvas.hero.x - 20 + Actor.random(40), HeroGameCanvas.hero.y - 20 + Actor.random(40), ((byte)5), ((byte)-1));
                        break;
                    }
                    case 58: {
                        this.shielded = false;
                        this.effects.spawnBulletEffect(HeroGameCanvas.hero.x - 35 + Actor.random(70), HeroGameCanvas.hero.y - 35 + Actor.random(70), ((byte)5), ((byte)-1));
                        break;
                    }
                }

                --this.restPhase;
                if(this.restPhase <= 0) {
                    this.attackPhase = 32;
                    return;
                }

            }
            else {
                // Reached when every phase is zero, as on the first call, and starts the loop with
                // the attack phase.
                this.attackPhase = 32;
            }
        }
    }

    /**
     * Moves the anchor and all six parts together so their layout never drifts.
     */
    final void shift(int xOffset, int yOffset) {
        this.posX += xOffset;
        this.posY += yOffset;
        this.leftArm.x += xOffset;
        this.leftArm.y += yOffset;
        this.rightArm.x += xOffset;
        this.rightArm.y += yOffset;
        this.leftEye.x += xOffset;
        this.leftEye.y += yOffset;
        this.rightEye.x += xOffset;
        this.rightEye.y += yOffset;
        this.body.x += xOffset;
        this.body.y += yOffset;
        this.head.x += xOffset;
        this.head.y += yOffset;
    }

    /**
     * Steps 3 pixels per axis and snaps exactly onto the target once within one step. Returns true
     * only when already at the target at the start of the call, so arrival is reported on the
     * following call.
     */
    final boolean moveToTarget() {
        int deltaX = this.targetX - this.posX;
        int deltaY = this.targetY - this.posY;
        if(deltaX == 0 && deltaY == 0) {
            return true;
        }

        if(deltaX == 0) {
            this.facing = 0;
            if(this.posY < this.targetY - Hero.moveSteps[0]) {
                this.shift(0, Hero.moveSteps[0]);
            }
            else if(this.posY > this.targetY + Hero.moveSteps[0]) {
                this.shift(0, -Hero.moveSteps[0]);
            }
            else {
                this.shift(0, this.targetY - this.posY);
            }
        }
        else if(deltaY == 0) {
            this.facing = 1;
            if(this.posX < this.targetX - Hero.moveSteps[0]) {
                this.shift(Hero.moveSteps[0], 0);
            }
            else if(this.posX > this.targetX + Hero.moveSteps[0]) {
                this.shift(-Hero.moveSteps[0], 0);
            }
            else {
                this.shift(this.targetX - this.posX, 0);
            }
        }
        else if(deltaX * 5 <= deltaY * 7 && -deltaX * 5 > deltaY * 7) {
            this.facing = 1;
            if(this.posX < this.targetX - Hero.moveSteps[0]) {
                this.shift(Hero.moveSteps[0], 0);
            }
            else if(this.posX > this.targetX + Hero.moveSteps[0]) {
                this.shift(-Hero.moveSteps[0], 0);
            }
            else {
                this.shift(this.targetX - this.posX, 0);
            }
        }
        else if(deltaX * 5 <= deltaY * 7 && deltaX * 7 > deltaY * 5) {
            this.facing = 2;
            if(this.posX < this.targetX - Hero.moveSteps[0]) {
                this.shift(Hero.moveSteps[0], 0);
            }
            else if(this.posX > this.targetX + Hero.moveSteps[0]) {
                this.shift(-Hero.moveSteps[0], 0);
            }
            else {
                this.shift(this.targetX - this.posX, 0);
            }

            if(this.posY < this.targetY - Hero.moveSteps[0]) {
                this.shift(0, Hero.moveSteps[0]);
            }
            else if(this.posY > this.targetY + Hero.moveSteps[0]) {
                this.shift(0, -Hero.moveSteps[0]);
            }
            else {
                this.shift(0, this.targetY - this.posY);
            }
        }
        else if(-deltaX * 7 > deltaY * 5 && deltaX * 7 <= deltaY * 5) {
            this.facing = 0;
            if(this.posY < this.targetY - Hero.moveSteps[0]) {
                this.shift(0, Hero.moveSteps[0]);
            }
            else if(this.posY > this.targetY + Hero.moveSteps[0]) {
                this.shift(0, -Hero.moveSteps[0]);
            }
            else {
                this.shift(0, this.targetY - this.posY);
            }
        }
        else {
            this.facing = 3;
            if(this.posX < this.targetX - Hero.moveSteps[0]) {
                this.shift(Hero.moveSteps[0], 0);
            }
            else if(this.posX > this.targetX + Hero.moveSteps[0]) {
                this.shift(-Hero.moveSteps[0], 0);
            }
            else {
                this.shift(this.targetX - this.posX, 0);
            }

            if(this.posY < this.targetY - Hero.moveSteps[0]) {
                this.shift(0, Hero.moveSteps[0]);
            }
            else if(this.posY > this.targetY + Hero.moveSteps[0]) {
                this.shift(0, -Hero.moveSteps[0]);
            }
            else {
                this.shift(0, this.targetY - this.posY);
            }
        }

        return false;
    }

    final void tryAttack() {
        // Contact damage of 20 is applied only while the player is in range, off cooldown and has
        // type 0; the cooldown of 15 blocks repeat hits.
        if(this.isTargetInRange() && HeroGameCanvas.hero.hitCooldown == 0 && HeroGameCanvas.hero.type == 0) {
            HeroGameCanvas.hero.health -= 20;
            HeroGameCanvas.hero.hitCooldown = 15;
        }
    }

    /**
     * Overlap test of a box 68 wide and 76 tall around posX/posY against the player's hit box;
     * columns 4 and 6 are its left and right edges, 5 and 7 its top and bottom. Touching edges
     * count as in range.
     */
    final boolean isTargetInRange() {
        if(this.posX - 34 > HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][6]) {
            return false;
        }

        if(this.posX + 34 < HeroGameCanvas.hero.x + Actor.hitBoxes[HeroGameCanvas.hero.type][4]) {
            return false;
        }

        if(this.posY - 38 > HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][7]) {
            return false;
        }

        if(this.posY + 38 < HeroGameCanvas.hero.y + Actor.hitBoxes[HeroGameCanvas.hero.type][5]) {
            return false;
        }

        return true;
    }

    final void drawBody(Graphics g, int scrollX, int scrollY) {
        if(this.body.frames != null) {
            this.body.draw(scrollX + Hero.armOffsets[this.body.frame][0], Hero.armOffsets[this.body.frame][1] + scrollY, g, this.flipped);
        }
    }

    final void drawLeftArm(Graphics g, int scrollX, int scrollY) {
        if(this.leftArm.frames != null) {
            this.leftArm.draw(g, scrollX + Hero.leftArmOffsets[this.leftArm.frame][0], Hero.leftArmOffsets[this.leftArm.frame][1] + scrollY);
        }
    }

    final void drawRightArm(Graphics g, int scrollX, int scrollY) {
        if(this.rightArm.frames != null) {
            this.rightArm.draw(g, scrollX + Hero.rightArmOffsets[this.rightArm.frame][0], Hero.rightArmOffsets[this.rightArm.frame][1] + scrollY);
        }
    }

    final void drawEyes(Graphics g, int scrollX, int scrollY) {
        // While raised, the eye chosen to fire in the guard phase gets the opposite draw flag to
        // the other eye.
        if(this.raised) {
            if(this.swinging) {
                this.leftEye.draw(8 + scrollX, scrollY + 2, g, false);
                this.rightEye.draw(5 + scrollX, scrollY + 2, g, true);
            }
            else {
                this.leftEye.draw(8 + scrollX, scrollY + 2, g, true);
                this.rightEye.draw(5 + scrollX, scrollY + 2, g, false);
            }
        }
        else {
            this.leftEye.draw(8 + scrollX, scrollY + 2, g, true);
            this.rightEye.draw(5 + scrollX, scrollY + 2, g, true);
        }
    }

    final void drawHead(Graphics g, int scrollX, int scrollY) {
        if(this.shielded) {
            this.head.draw(21 + scrollX, scrollY + 46, g, true);
        }
        else {
            this.head.draw(27 + scrollX, scrollY + 46, g, false);
            // frameToggle flips on every unshielded draw, so the two images of group 7 alternate
            // each frame.
            if(this.frameToggle) {
                g.drawImage(this.frames[7][0], this.posX - scrollX - 15, this.posY - scrollY - 49, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.frames[7][0], this.posX - scrollX + 15, this.posY - scrollY - 49, Graphics.HCENTER | Graphics.VCENTER);
            }
            else {
                g.drawImage(this.frames[7][1], this.posX - scrollX - 15, this.posY - scrollY - 49, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(this.frames[7][1], this.posX - scrollX + 15, this.posY - scrollY - 49, Graphics.HCENTER | Graphics.VCENTER);
            }

            boolean next = !this.frameToggle;
            this.frameToggle = next;
        }
    }

    public final void render(Graphics g, int scrollX, int scrollY) {
        int part;
        if(this.stateTimer < -40) {
            return;
        }

        // Logic runs only while stateTimer is above 9. After the head dies it is 8, and each
        // render counts it down. Drawing stops once it passes -38, and isDead becomes true after
        // about 49 renders.
        if(this.stateTimer > 9) {
            if(HeroGameCanvas.hero.health > 0 && !HeroGameCanvas.paused) {
                this.update();
                this.tryAttack();
                if(this.moving) {
                    if(this.moveToTarget()) {
                        this.moving = false;
                    }
                }
                else if(Actor.random(12) == 0) {
                    this.moving = true;
                    part = Actor.random(5);
                    // E.g. part 2 gives the target (scrollX + 32, scrollY + 112).
                    this.targetX = scrollX + Hero.targetPoints[part << 1];
                    this.targetY = scrollY + Hero.targetPoints[(part << 1) + 1];
                }
            }
        }
        else {
            --this.stateTimer;
        }

        if(this.stateTimer < -38) {
            return;
        }

        // frames[2] holds two images per facing, at 2 * facing and 2 * facing + 1, alternating
        // each render. Four copies are drawn at the facing's bodyOffsets pairs; facing 1 uses
        // images 2 and 3.
        if(this.animToggle) {
            part = 0;
            while(part < 4) {
                g.drawImage(this.frames[2][this.facing << 1], this.posX - scrollX + Hero.bodyOffsets[this.facing][part << 1], this.posY - scrollY + Hero.bodyOffsets[this.facing][(part << 1) + 1], 0);
                ++part;
            }
        }
        else {
            part = 0;
            while(part < 4) {
                g.drawImage(this.frames[2][(this.facing << 1) + 1], this.posX - scrollX + Hero.bodyOffsets[this.facing][part << 1], this.posY - scrollY + Hero.bodyOffsets[this.facing][(part << 1) + 1], 0);
                ++part;
            }
        }

        this.animToggle = !this.animToggle;
        // Draw order matters: later parts paint over the base image and the earlier parts.
        g.drawImage(this.frames[0][0], this.posX - scrollX, this.posY - scrollY, Graphics.HCENTER | Graphics.VCENTER);
        this.drawBody(g, scrollX, scrollY);
        this.drawLeftArm(g, scrollX, scrollY);
        this.drawRightArm(g, scrollX, scrollY);
        this.drawEyes(g, scrollX, scrollY);
        this.drawHead(g, scrollX, scrollY);
    }

    /**
     * Parts are tested in the order body, left arm, right arm, head. The first part hit takes the
     * damage and consumes the bullet, so one bullet never damages two parts. A part with a
     * negative type is skipped.
     */
    public final boolean hitByShot(Bullet bullet) {
        if(this.body.type >= 0 && bullet.hits(this.body)) {
            this.body.health -= Bullet.damage[bullet.kind];
            if(this.body.health <= 0) {
                this.effects.fireSpell(this.body.x, this.body.y, ((byte)1), 0);
                this.body.remove();
            }

            // Impact effect by bullet kind: kinds 0, 1 and 6 use spell 0, kind 2 spell 2, kind 3
            // spell 1, and other kinds show none.
            if(bullet.kind != 1 && bullet.kind != 6 && bullet.kind != 0) {
                if(bullet.kind == 2) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)2), 0);
                }
                else if(bullet.kind == 3) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)1), 0);
                }
            }
            else {
                this.effects.fireSpell(bullet.x, bullet.y, ((byte)0), 0);
            }

            bullet.remove();
            return true;
        }

        if(this.leftArm.type >= 0 && bullet.hits(this.leftArm)) {
            this.leftArm.health -= Bullet.damage[bullet.kind];
            if(this.leftArm.health <= 0) {
                this.effects.fireSpell(this.leftArm.x, this.leftArm.y, ((byte)1), 0);
                this.leftArm.remove();
            }

            if(bullet.kind != 1 && bullet.kind != 6 && bullet.kind != 0) {
                if(bullet.kind == 2) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)2), 0);
                }
                else if(bullet.kind == 3) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)1), 0);
                }
            }
            else {
                this.effects.fireSpell(bullet.x, bullet.y, ((byte)0), 0);
            }

            bullet.remove();
            return true;
        }

        if(this.rightArm.type >= 0 && bullet.hits(this.rightArm)) {
            this.rightArm.health -= Bullet.damage[bullet.kind];
            if(this.rightArm.health <= 0) {
                this.effects.fireSpell(this.rightArm.x, this.rightArm.y, ((byte)1), 0);
                this.rightArm.remove();
            }

            if(bullet.kind != 1 && bullet.kind != 6 && bullet.kind != 0) {
                if(bullet.kind == 2) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)2), 0);
                }
                else if(bullet.kind == 3) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)1), 0);
                }
            }
            else {
                this.effects.fireSpell(bullet.x, bullet.y, ((byte)0), 0);
            }

            bullet.remove();
            return true;
        }

        // The head takes damage only while unshielded and still alive, so it cannot be killed
        // twice.
        if(this.head.type >= 0 && bullet.hits(this.head) && !this.shielded && this.head.health > 0) {
            this.head.health -= Bullet.damage[bullet.kind];
            if(this.head.health <= 0) {
                // chain of explosions across the whole body
                this.effects.fireSpell(this.posX + 10, this.posY, ((byte)1), 0);
                this.effects.fireSpell(this.posX, this.posY + 10, ((byte)1), -2);
                this.effects.fireSpell(this.posX - 10, this.posY, ((byte)1), -5);
                this.effects.fireSpell(this.posX, this.posY - 10, ((byte)1), -7);
                this.effects.fireSpell(this.posX + 10, this.posY - 15, ((byte)1), -9);
                this.effects.fireSpell(this.posX - 5, this.posY + 15, ((byte)1), -11);
                this.effects.fireSpell(this.posX - 12, this.posY, ((byte)1), -13);
                this.effects.fireSpell(this.posX, this.posY, ((byte)1), -15);
                // Shielding blocks further head hits, and a stateTimer of 8 starts the death
                // countdown in render.
                this.shielded = true;
                this.stateTimer = 8;
            }

            if(bullet.kind != 1 && bullet.kind != 6 && bullet.kind != 0) {
                if(bullet.kind == 2) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)2), 0);
                }
                else if(bullet.kind == 3) {
                    this.effects.fireSpell(bullet.x, bullet.y, ((byte)1), 0);
                }
            }
            else {
                this.effects.fireSpell(bullet.x, bullet.y, ((byte)0), 0);
            }

            bullet.remove();
            return true;
        }

        return false;
    }

    public final boolean isDead() {
        if(this.stateTimer < -40) {
            return true;
        }

        return false;
    }
}
