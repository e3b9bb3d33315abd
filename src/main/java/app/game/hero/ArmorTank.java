/*
 * ArmorTank is a multi-stage enemy driven by draw each frame: draw either advances the death
 * counter or calls update, which counts down one action timer (shake, fire, wait or teleport) and
 * rolls a new action when all are zero. Shake and fire spawn effects on the battlefield at
 * direction-indexed offsets, and teleport hides the actor and moves it to a preset slot. hitByShot
 * subtracts damage and moves to the next stage when health runs out. After stage 3, deathTimer
 * starts, and once it passes 20, update and draw do nothing.
 */
package app.game.hero;

import javax.microedition.lcdui.Graphics;

public final class ArmorTank implements Renderable {   //装甲坦克

    /**
     * Holds the tank's position, direction, health and animation frame, which every method here
     * reads or changes.
     */
    Actor actor;
    /*
     * 坦克的动作: 1，抖动 2，发炮 3，等待 4，闪移
     */
    byte shakeTimer;   //坦克抖动回合
    byte fireTimer;    //坦克发炮回合
    byte waitTimer;    //坦克等待回合
    byte teleportTimer;   //坦克闪移回合
    byte deathTimer;   //坦克爆炸后的计数, 超过 20 即消失
    byte stage;        //坦克当前破损阶段, 到 3 即被摧毁
    /*
     * 每阶段的动作阈值: {抖动上限, 发炮上限, 等待上限, 随机范围}, 超出等待上限即闪移
     */
    byte[][] actionChances = {
        {4, 4, 8, 10},
        {2, 4, 6, 10},
        {0, 4, 6, 12}
    };
    /**
     * Indexed by stage 0 to 2; hitByShot only reads it while stage is below 3.
     */
    byte[] stageHp = {100, 80, 60};     //坦克每阶段载血量
    /**
     * Five x,y pairs, so slot k uses elements 2k and 2k+1.
     */
    int[] teleportOffsets = {20, 30, 140, 40, 88, 80, 140, 100, 150, 110};  //闪移目标位置 (x, y) 对
    /* 按方向索引的特效位置偏移 */
    byte[] effectOffsetX1 = {-10, -25, -30, -30, -32, -37, -4, 0, 0, 27, 15, 18};

    /**
     * Read with effectOffsetY2 in addIdleEffects and addFiringEffects for the third effect point.
     */
    byte[] effectOffsetX2 = {4, -25, -35, -30, -27, -42, 9, 0, 0, 27, 10, 8};

    byte[] effectOffsetY1 = {20, 12, 6, -10, -13, -15, -30, 0, 0, -1, 5, 10};

    byte[] effectOffsetY2 = {25, 8, -8, 0, -16, -18, -30, 0, 0, 12, 10, 15};
    Battlefield battlefield;   //装载动画效果类
    /**
     * Only the value 4 matters: it makes the roll loop in update reroll instead of teleporting
     * twice in a row.
     */
    byte lastAction;        //上一个动作  1---抖动  2---发炮  3---等待  4---闪移

    /**
     * Spawns the actor at 50,50 with all timers zero and health set to the stage 0 value of 100.
     */
    ArmorTank(Battlefield battlefield) {  //坦克的构造函数
        actor = new Actor();
        actor.spawn(
                50, 50, (byte) 32, true);
        actor.loopAnimation = 1;
        actor.moveMode = 1;
        actor.fireMode = 1;
        actor.hitMode = 1;
        actor.dieMode = 1;
        shakeTimer = 0;
        fireTimer = 0;
        waitTimer = 0;
        this.battlefield = battlefield;
        stage = 0;
        lastAction = 0;
        actor.health = stageHp[stage];
    }

    /**
     * Only one timer counts down per call, in priority shake, fire, wait, teleport, and a new
     * action is rolled only when all four are zero.
     */
    public final void update() {
        if (isDying()) {
            return;
        }
        if (shakeTimer > 0) {
            // shakeTimer starts at 25 and counts down, so the frame changes at 18, direction drops
            // by 1 at 10 and rises by 2 at 2, for a net turn of +1.
            switch (shakeTimer) {
                case 2:
                    actor.direction = Actor.wrapDirection((byte) (actor.direction + 2));
                    addIdleEffects();
                    break;
                case 10:
                    actor.direction = Actor.wrapDirection((byte) (actor.direction - 1));
                    addIdleEffects();
                    break;
                case 18:
                    actor.updateFrame();
                    addIdleEffects();
                    break;
                default:
                    break;
            }
            shakeTimer--;
            lastAction = 1;
            return;
        }
        if (fireTimer > 0) {
            switch (fireTimer) {
                // fireTimer starts at 12, so the firing effects appear on the second update of a
                // fire action.
                case 10:
                    actor.updateFrame();
                    addFiringEffects();
                    break;
                default:
                    break;
            }
            fireTimer--;
            lastAction = 2;
            return;
        }
        if (waitTimer > 0) {
            waitTimer--;
            lastAction = 3;
            return;
        }
        if (teleportTimer > 0) {
            teleportTimer--;
            lastAction = 4;
            return;
        }
        // 按当前阶段的阈值随机选择下一个动作, 不连续两次闪移
        do {
            if (stage > 2) {
                return;
            }
            int roll;
            // For stage 0 {4,4,8,10}: a roll below 4 shakes, fire can never be picked because its
            // limit equals the shake limit, below 8 waits, and anything else teleports. Stage 2
            // never shakes.
            if ((roll = Actor.random(actionChances[stage][3])) < actionChances[stage][0]) {
                shakeTimer = 25;
                return;
            }
            if (roll < actionChances[stage][1]) {
                fireTimer = 12;
                return;
            }
            if (roll < actionChances[stage][2]) {
                waitTimer = 10;
                return;
            }
        } while (lastAction == 4);
        // Reached only when the roll passes the wait limit and the previous action was not a
        // teleport.
        teleportTimer = 20;
    }

    public final void draw(Graphics g, int x, int y) {

        if (isDying()) {
            return;
        }
        // Once hitByShot sets deathTimer to 1, each draw only increments it until isDying turns
        // true.
        if (deathTimer > 0) {
            deathTimer++;
            return;
        }
        // The tank freezes while the hero is dead or the game is paused.
        if (HeroGameCanvas.hero.health > 0 && !HeroGameCanvas.paused) {
            update();
        }

        // Because update runs first, draw sees teleport values 19 down to 0. The actor is drawn
        // only at 18, 15, 6 and 3, and is hidden from 12 to 8, while it moves.
        if (teleportTimer == 0) {
            actor.draw(g, x, y);
        } else if (teleportTimer == 8) {
            if (!HeroGameCanvas.paused) {
                actor.updateFrame();        //变换图案
            }
        } else if (teleportTimer >= 8 && teleportTimer <= 12) {
            if (teleportTimer == 10
                    && !HeroGameCanvas.paused) {
                // The new position is relative to the draw origin, not to the tank's old spot.
                teleport(x, y);
            }
        } else if (teleportTimer % 3 == 0) {
            actor.draw(g, x,
                    y);
        }
    }

    final void addIdleEffects() {  //在坦克三处位置添加类型 0 的特效
        battlefield.spawnBulletEffect(
                actor.x + Actor.anchors[3][actor.direction][2], actor.y
                + Actor.anchors[3][actor.direction][3],
                (byte) 0, actor.direction);
        battlefield.spawnBulletEffect(
                actor.x + effectOffsetX1[actor.direction], actor.y + effectOffsetY1[actor.direction],
                (byte) 0, actor.direction);
        battlefield.spawnBulletEffect(
                actor.x + effectOffsetX2[actor.direction], actor.y + effectOffsetY2[actor.direction],
                (byte) 0, actor.direction);
    }

    final void addFiringEffects() {  //开炮时在坦克三处位置添加类型 4 的特效
        battlefield.spawnBulletEffect(
                actor.x + Actor.anchors[3][actor.direction][2], actor.y
                + Actor.anchors[3][actor.direction][3],
                (byte) 4, actor.direction);
        battlefield.spawnBulletEffect(
                actor.x + effectOffsetX1[actor.direction], actor.y + effectOffsetY1[actor.direction],
                (byte) 4, actor.direction);
        battlefield.spawnBulletEffect(
                actor.x + effectOffsetX2[actor.direction], actor.y + effectOffsetY2[actor.direction],
                (byte) 4, actor.direction);
    }

    /**
     * For example, slot 2 adds 140 to x and 40 to y.
     */
    final void teleport(int x, int y) {  //把坦克移到随机选取的预设位置
        int slot = Actor.random(5);
        actor.x = x + teleportOffsets[slot << 1];
        actor.y = y + teleportOffsets[(slot << 1) + 1];
    }

    public final boolean hitByShot(Bullet bullet) { //被子弹击中时返回 true
        // A tank that is teleporting cannot be hit.
        if ((teleportTimer == 0) && bullet.hits(actor) && stage < 3) {

            actor.health -= Bullet.damage[bullet.kind];
            if ((bullet.kind == 1) || (bullet.kind == 6) || (bullet.kind == 0)) {
                battlefield.fireSpell(
                        bullet.x,
                        bullet.y, (byte) 0, 0);
            } else if (bullet.kind == 2) {
                battlefield.fireSpell(
                        bullet.x,
                        bullet.y, (byte) 2, 0);
            } else if (bullet.kind == 3) {
                battlefield.fireSpell(
                        bullet.x,
                        bullet.y, (byte) 1, 0);
            }
            // Extra damage is not carried over; the next stage starts with its full HP.
            if (actor.health <= 0) {
                stage++;
                if (stage < 3) {
                    actor.health = stageHp[stage];
                } else {                     //坦克完全爆炸开始
                    // Starts the death count and spawns four explosions around the tank, each with
                    // a lower last argument.
                    deathTimer = 1;
                    battlefield.fireSpell(actor.x, actor.y, (byte) 1, 0);
                    battlefield.fireSpell(actor.x + 10, actor.y + 10, (byte) 1, -4);
                    battlefield.fireSpell(actor.x - 5, actor.y - 5, (byte) 1, -8);
                    battlefield.fireSpell(actor.x - 8, actor.y + 8, (byte) 1, -12);
                }
            }
            return true;
        }
        return false;
    }

    public final boolean isDying() {
        // True after about 20 draw calls since the final stage was lost.
        if (deathTimer > 20) {
            return true;
        }
        return false;

    }
}
// class ArmorTank
