/*
 * Runs one stage's combat state. It keeps fixed pools of actors, bullets, shots, explosion effects
 * and dropped items, plus up to three set pieces that the constructor picks by stage index. Pool
 * slots are reused rather than allocated, and a negative kind, type or frame marks a slot as
 * unused. update moves projectiles, spawns queued actors that come within a margin of the 240 by
 * 272 view, steps actor behaviour and resolves hits, while paint and drawRadar draw that same
 * state. The static spawnQueue and drawOrder arrays are shared by all instances, and actors that
 * leave the view write their position and kind back into spawnQueue so they can be spawned again
 * later.
 */
package app.game.hero;

import javax.microedition.lcdui.Graphics;

public final class Battlefield {
    /**
     * Horizontal slack beyond the 240-pixel view width: bullets, shots and actors farther out than
     * this are removed, and queued actors closer than this are spawned.
     */
    static int marginX = 80;
    /**
     * Vertical slack beyond the 272-pixel view height, used in the same bounds tests as marginX.
     */
    static int marginY = 96;
    /**
     * Optional stage set piece, null unless the constructor case creates it; update tests bullets
     * against it only when it is non-null.
     */
    Renderable primary;
    Combatant secondary;
    Drawable tertiary;
    /**
     * Actor pool of length 0 or 20 depending on the constructor case; a slot with negative type or
     * kind is free for reuse.
     */
    Actor[] actors;
    /**
     * Explosion effects started by fireSpell; a slot with frame below 0 is free.
     */
    Explosion[] spells;
    /**
     * Items placed by spawnParticle when a destroyed actor's drop roll succeeds; a slot with frame
     * below 0 is free.
     */
    Particle[] particles;
    /**
     * Projectiles launched by spawnBullet and tested against actors and set pieces; a slot with
     * kind below 0 is free.
     */
    Bullet[] bullets;
    /**
     * Projectiles tested against the hero, launched by fireFromActor and spawnBulletEffect; a slot
     * with kind below 0 is free.
     */
    Bullet[] shots;
    /**
     * Toggled once per drawRadar call, so flagged radar dots switch between two colours on
     * alternate draws.
     */
    boolean blink;
    // x, y and state of each queued actor, in groups of three
    static short[] spawnQueue;
    /**
     * Scratch array that sortDrawOrder fills with the 20 actor slots plus the hero and then sorts,
     * before paint walks it.
     */
    static Actor[] drawOrder;

    /**
     * Builds the pools for one stage index. Cases 17, 43, 50 and 48 get a 20-slot actor pool, the
     * other listed cases an empty one, and each listed case creates one to three set pieces. Any
     * unlisted index gets 20 actors and no set pieces. The projectile, explosion and item pools
     * are built the same way for every index.
     */
    Battlefield(byte index) {
        switch (index) {
            case 5: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                break;
            }
            case 41: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                break;
            }
            case 11: {
                this.actors = new Actor[0];
                this.primary = new HeroActor(this);
                break;
            }
            case 42: {
                this.actors = new Actor[0];
                this.primary = new HeroActor(this);
                break;
            }
            case 47: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                this.secondary = new HeroSprite(this);
                break;
            }
            case 49: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                this.secondary = new HeroSprite(this);
                this.tertiary = new Hero(this);
                break;
            }
            case 46: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                this.secondary = new HeroSprite(this);
                this.tertiary = new Hero(this);
                break;
            }
            case 45: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                this.secondary = new HeroSprite(this);
                this.tertiary = new Sentry(this);
                break;
            }
            case 17: {
                int i;
                this.actors = new Actor[20];
                i = this.actors.length - 1;
                while (i >= 0) {
                    this.actors[i] = new Actor();
                    --i;
                }
                this.primary = new BossStage(this);
                break;
            }
            case 43: {
                int i;
                this.actors = new Actor[20];
                i = this.actors.length - 1;
                while (i >= 0) {
                    this.actors[i] = new Actor();
                    --i;
                }
                this.primary = new BossStage(this);
                break;
            }
            case 50: {
                int i;
                this.actors = new Actor[20];
                i = this.actors.length - 1;
                while (i >= 0) {
                    this.actors[i] = new Actor();
                    --i;
                }
                this.primary = new BossStage(this);
                this.secondary = new HeroSprite(this);
                this.tertiary = new Hero(this);
                break;
            }
            case 48: {
                int i;
                this.actors = new Actor[20];
                i = this.actors.length - 1;
                while (i >= 0) {
                    this.actors[i] = new Actor();
                    --i;
                }
                this.primary = new BossStage(this);
                this.secondary = new SideTurret(this);
                this.tertiary = new Sentry(this);
                break;
            }
            case 44: {
                this.actors = new Actor[0];
                this.primary = new ArmorTank(this);
                this.secondary = new SideTurret(this);
                this.tertiary = new Sentry(this);
                break;
            }
            case 20: {
                this.actors = new Actor[0];
                // Stage 20 picks its set piece from the mission step: ArmorTank on step 0 and
                // HeroActor on any later step.
                if (HeroGameCanvas.missionStep == 0) {
                    this.primary = new ArmorTank(this);
                    break;
                }
                this.primary = new HeroActor(this);
                break;
            }
            default: {
                this.primary = null;
                this.secondary = null;
                this.tertiary = null;
                this.actors = new Actor[20];
                int i = this.actors.length - 1;
                while (i >= 0) {
                    this.actors[i] = new Actor();
                    --i;
                }
                break;
            }
        }
        // Every slot is pre-filled so later loops never meet a null entry; because the pools have
        // a fixed size, a spawn has nothing to do when every slot is busy.
        this.bullets = new Bullet[20];
        int i = this.bullets.length - 1;
        while (i >= 0) {
            this.bullets[i] = new Bullet();
            --i;
        }
        this.shots = new Bullet[15];
        i = this.shots.length - 1;
        while (i >= 0) {
            this.shots[i] = new Bullet();
            --i;
        }
        this.spells = new Explosion[12];
        i = this.spells.length - 1;
        while (i >= 0) {
            this.spells[i] = new Explosion();
            --i;
        }
        this.particles = new Particle[4];
        i = this.particles.length - 1;
        while (i >= 0) {
            this.particles[i] = new Particle();
            --i;
        }
    }

    /**
     * Draws the stage in layers: set pieces, actors and the hero first, then explosions, items,
     * bullets and shots, so the effects overlay the sprites.
     */
    final void paint(Graphics graphics, int viewX, int viewY) {
        int count = this.actors.length;
        // Stages 5 and 11 draw only the primary set piece and the hero.
        if (HeroGameCanvas.stageId == 5 || HeroGameCanvas.stageId == 11) {
            this.primary.draw(graphics, viewX, viewY);
            HeroGameCanvas.hero.draw(graphics, viewX, viewY);
        } else if (HeroGameCanvas.stageId == 20 || HeroGameCanvas.stageId == 41) {
            if (this.secondary != null) {
                this.secondary.draw(graphics, viewX + 5, viewY - 10);
            }
            if (this.primary != null) {
                this.primary.draw(graphics, viewX, viewY);
            }
            if (this.tertiary != null) {
                this.tertiary.render(graphics, viewX + 10, viewY - 15);
            }
            HeroGameCanvas.hero.draw(graphics, viewX, viewY);
        } else {
            int i;
            // The sort puts the largest y at index 0, so the loop below, which runs from index
            // count down to 0, paints entries higher on screen first and lower ones over them.
            this.sortDrawOrder();
            if (this.primary != null) {
                this.primary.draw(graphics, viewX, viewY);
            }
            if (this.secondary != null) {
                this.secondary.draw(graphics, viewX, viewY);
            }
            if (this.tertiary != null) {
                this.tertiary.render(graphics, viewX, viewY);
            }
            for (i = count; i >= 0; --i) {
                // Free actor slots have a negative type and are skipped; the hero entry in
                // drawOrder is drawn here as well.
                if (Battlefield.drawOrder[i].type < 0) continue;
                Battlefield.drawOrder[i].draw(graphics, viewX, viewY);
            }
        }
        int i = this.spells.length - 1;
        while (i >= 0) {
            if (this.spells[i].frame >= 0) {
                this.spells[i].draw(graphics, viewX, viewY);
            }
            --i;
        }
        i = this.particles.length - 1;
        while (i >= 0) {
            if (this.particles[i].frame >= 0) {
                this.particles[i].draw(graphics, viewX, viewY);
            }
            --i;
        }
        i = this.bullets.length - 1;
        while (i >= 0) {
            if (this.bullets[i].kind >= 0) {
                this.bullets[i].draw(graphics, viewX, viewY);
            }
            --i;
        }
        i = this.shots.length - 1;
        while (i >= 0) {
            if (this.shots[i].kind >= 0) {
                this.shots[i].draw(graphics, viewX, viewY);
            }
            --i;
        }
    }

    /**
     * Launches one bullet from the first free slot found from the end, placed at a muzzle offset
     * from Actor.anchors for the actor's type and direction; returns false when all 20 slots are
     * busy. With alternate set, the muzzle flag is flipped first and true is passed as the last
     * launch argument. Otherwise the current muzzle is used without being flipped, and false is
     * passed.
     */
    final boolean spawnBullet(Actor actor, byte kind, boolean alternate) {
        int i = this.bullets.length - 1;
        while (i >= 0) {
            if (this.bullets[i].kind < 0) {
                if (alternate) {
                    // Flipping before choosing makes consecutive alternating bullets come from
                    // anchor pair 0/1 and pair 2/3 in turn.
                    actor.altMuzzle = !actor.altMuzzle;
                    if (actor.altMuzzle) {
                        this.bullets[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][0], actor.y + Actor.anchors[actor.type][actor.direction][1], kind, actor.direction, true);
                    } else {
                        this.bullets[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][2], actor.y + Actor.anchors[actor.type][actor.direction][3], kind, actor.direction, true);
                    }
                } else if (actor.altMuzzle) {
                    this.bullets[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][0], actor.y + Actor.anchors[actor.type][actor.direction][1], kind, actor.direction, false);
                } else {
                    this.bullets[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][2], actor.y + Actor.anchors[actor.type][actor.direction][3], kind, actor.direction, false);
                }
                return true;
            }
            --i;
        }
        return false;
    }

    /**
     * Starts an explosion of the given kind and delay in the first free slot from the end; returns
     * false and drops the effect when all 12 slots are busy, and the shown callers ignore that
     * result.
     */
    final boolean fireSpell(int x, int y, byte kind, int delay) {
        int i = this.spells.length - 1;
        while (i >= 0) {
            if (this.spells[i].frame < 0) {
                this.spells[i].spawn(x, y, kind, delay);
                return true;
            }
            --i;
        }
        return false;
    }

    /**
     * Runs one frame of combat in a fixed order: bullets, then shots, then activation of queued
     * actors, then each active actor's behaviour and hit checks. The kept area is viewX to
     * viewX+240 by viewY to viewY+272, widened by the margins. Anything outside it is removed, and
     * actors outside it are handed back to the queue.
     */
    final void update(int viewX, int viewY, TileMap tileMap, Actor hero) {
        int j;
        int spawnIdx;
        int index = this.bullets.length - 1;
        while (index >= 0) {
            if (this.bullets[index].kind >= 0) {
                this.bullets[index].advance();
                // A bullet is consumed by the first set piece that reports a hit, so later set
                // pieces are not tested against it; only a bullet that misses all three is checked
                // against the view bounds.
                if (this.primary != null && this.primary.hitByShot(this.bullets[index])) {
                    this.bullets[index].remove();
                } else if (this.secondary != null && this.secondary.hitByShot(this.bullets[index])) {
                    this.bullets[index].remove();
                } else if (this.tertiary != null && this.tertiary.hitByShot(this.bullets[index])) {
                    this.bullets[index].remove();
                } else if (this.bullets[index].x < viewX - Battlefield.marginX || this.bullets[index].y < viewY - Battlefield.marginY || this.bullets[index].x > viewX + 240 + Battlefield.marginX || this.bullets[index].y > viewY + 272 + Battlefield.marginY) {
                    this.bullets[index].remove();
                }
            }
            --index;
        }
        index = this.shots.length - 1;
        while (index >= 0) {
            if (this.shots[index].kind >= 0) {
                this.shots[index].advance();
                // Damage applies only while hitCooldown is 0, and setting it to 9 blocks further
                // shot damage until it is back to 0; a shot that touches the hero during the
                // cooldown is not removed here and keeps flying.
                if (this.shots[index].hits(hero) && hero.hitCooldown == 0) {
                    // Kinds above 1 first get a kind-0 explosion, and then the kind-specific one
                    // below. Example: kind 3 makes kind-0 and kind-1 explosions, kind 6 makes two
                    // kind-0 explosions, and kind 0 or 1 makes just one.
                    if (this.shots[index].kind > 1) {
                        this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)0, 0);
                    }
                    // Damage is read from Bullet.damage by shot kind, so every kind in use must
                    // index that table.
                    hero.health-=Bullet.damage[this.shots[index].kind];
                    hero.hitCooldown=9;
                    if (this.shots[index].kind != 1 && this.shots[index].kind != 6 && this.shots[index].kind != 0) {
                        if (this.shots[index].kind == 2 || this.shots[index].kind == 7) {
                            this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)2, 0);
                        } else if (this.shots[index].kind == 3) {
                            this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)1, 0);
                        }
                    } else {
                        this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)0, 0);
                    }
                    this.shots[index].remove();
                } else if (this.shots[index].x < viewX - Battlefield.marginX || this.shots[index].y < viewY - Battlefield.marginY || this.shots[index].x > viewX + 240 + Battlefield.marginX || this.shots[index].y > viewY + 272 + Battlefield.marginY) {
                    this.shots[index].remove();
                } else if (this.shots[index].kind == 4 && this.shots[index].phase < 0) {
                    this.spawnBulletEffect(this.shots[index].x, this.shots[index].y, (byte)1, (byte)0);
                    this.spawnBulletEffect(this.shots[index].x, this.shots[index].y, (byte)1, (byte)9);
                    this.spawnBulletEffect(this.shots[index].x, this.shots[index].y, (byte)1, (byte)3);
                    this.spawnBulletEffect(this.shots[index].x, this.shots[index].y, (byte)1, (byte)6);
                    this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)2, 0);
                    this.shots[index].remove();
                } else if (this.shots[index].kind == 5 && this.shots[index].phase < 0) {
                    this.fireSpell(this.shots[index].x, this.shots[index].y, (byte)1, 0);
                    this.shots[index].remove();
                }
            }
            --index;
        }
        // Index starts at 2 and steps by 3 so it lands on each state entry, with x read at index-2
        // and y at index-1; a state of -1 means the actor is currently live in the pool.
        index = 2;
        while (index < Battlefield.spawnQueue.length) {
            // A queued actor inside the widened view is spawned into the first free pool slot from
            // the end; if no slot is free, the entry stays queued and is retried next frame.
            // Example: with viewY 0 an entry at y 400 waits until viewY reaches 32, because
            // 32+272+96 is 400.
            if (Battlefield.spawnQueue[index] >= 0 && Battlefield.spawnQueue[index - 2] >= viewX - Battlefield.marginX && Battlefield.spawnQueue[index - 1] >= viewY - Battlefield.marginY && Battlefield.spawnQueue[index - 2] <= viewX + 240 + Battlefield.marginX && Battlefield.spawnQueue[index - 1] <= viewY + 272 + Battlefield.marginY) {
                spawnIdx = this.actors.length - 1;
                while (spawnIdx >= 0) {
                    if (this.actors[spawnIdx].type < 0) {
                        this.actors[spawnIdx].spawn(Battlefield.spawnQueue[index - 2], Battlefield.spawnQueue[index - 1], (byte)Battlefield.spawnQueue[index], true);
                        // queueIndex links the live actor back to its queue entry, so releaseActor
                        // can write its position and kind back there.
                        this.actors[spawnIdx].queueIndex = index;
                        Battlefield.spawnQueue[index] = -1;
                        break;
                    }
                    --spawnIdx;
                }
            }
            index+=3;
        }
        index = this.actors.length - 1;
        actorLoop:
        while (index >= 0) {
            if (this.actors[index].kind >= 0) {
                // Kinds 26 to 49 wander: they step by dx,dy, undo the step if it hits a wall,
                // another actor or the hero, and only advance their animation when the step
                // stands.
                if (this.actors[index].kind > 25 && this.actors[index].kind < 50) {
                    if (this.actors[index].fireTimer <= 0) {
                        // fireTimer is refilled from randomFireTimer when it runs out, and it is
                        // decremented once per frame further down.
                        this.actors[index].fireTimer=this.actors[index].randomFireTimer();
                    }
                    this.actors[index].move(this.actors[index].dx, this.actors[index].dy);
                    // A sum of 0 covers standing still, and also opposite steps such as dx 1 with
                    // dy -1.
                    if (this.actors[index].dx + this.actors[index].dy == 0) {
                        this.actors[index].reverseDirection();
                    }
                    if (tileMap.collides(this.actors[index]) || this.overlapsOther(index) || hero.overlaps(this.actors[index])) {
                        this.actors[index].move(-this.actors[index].dx, -this.actors[index].dy);
                    } else {
                        this.actors[index].updateFrame();
                    }
                    // Clamping keeps the actor inside the map's pixel area even after an accepted
                    // move.
                    this.clampToBounds(this.actors[index]);
                    this.actors[index].fireTimer--;
                } else if (this.actors[index].kind == 25) {
                    // Kind 25 first tries to board an overlapping actor of kind 50 to 52; on
                    // success its slot is already freed, so nothing else runs for it this frame.
                    if (this.tryBoardMech(index)) {
                        --index;
                        continue;
                    }
                    // When the timer runs out, the actor picks a new heading toward its target or
                    // stops, and then reloads the timer from turnRange.
                    if (this.actors[index].fireTimer <= 0) {
                        // head for the hero unless another target is found
                        spawnIdx = HeroGameCanvas.hero.x;
                        j = HeroGameCanvas.hero.y;
                        // The scan starts just after a random offset and wraps around, visiting
                        // each slot once, so when several actors of kind 50 to 54 exist the chosen
                        // one varies.
                        int off = Actor.random(this.actors.length);
                        int i = 0;
                        while (i < this.actors.length) {
                            if (++off >= this.actors.length) {
                                off = 0;
                            }
                            if (this.actors[off].kind > 49 && this.actors[off].kind < 55) {
                                spawnIdx = this.actors[off].x;
                                j = this.actors[off].y;
                                break;
                            }
                            ++i;
                        }
                        int roll = Actor.random(this.actors[index].fireRange);
                        // If the roll from Actor.random(fireRange) is below fireChance the actor
                        // turns toward the target; otherwise it halts by zeroing dx and dy.
                        if (roll < this.actors[index].fireChance) {
                            int diffX = spawnIdx - this.actors[index].x;
                            int diffY = j - this.actors[index].y;
                            // A horizontal gap of 0 is handled first, which also keeps the
                            // division below from dividing by zero.
                            if (diffX == 0) {
                                if (diffY < 0) {
                                    this.actors[index].setDirection(1);
                                } else {
                                    this.actors[index].setDirection(0);
                                }
                            } else if (diffY / diffX == 0) {
                                if (diffX > 0) {
                                    this.actors[index].setDirection(3);
                                } else {
                                    this.actors[index].setDirection(2);
                                }
                            } else if (diffY < 0) {
                                this.actors[index].setDirection(1);
                            } else {
                                this.actors[index].setDirection(0);
                            }
                        } else {
                            this.actors[index].dx = 0;
                            this.actors[index].dy = 0;
                        }
                        this.actors[index].fireTimer=(byte)Actor.random(this.actors[index].turnRange);
                    } else {
                        // Between decisions the actor keeps its last dx,dy and backs out only from
                        // walls; unlike kinds 26 to 49 it does not check other actors or the hero.
                        this.actors[index].move(this.actors[index].dx, this.actors[index].dy);
                        if (tileMap.collides(this.actors[index])) {
                            this.actors[index].move(-this.actors[index].dx, -this.actors[index].dy);
                        } else {
                            this.actors[index].updateFrame();
                        }
                    }
                    this.actors[index].fireTimer--;
                }
                // Actors that drift outside the widened view go back to spawnQueue through
                // releaseActor, and they skip the rest of this frame's processing.
                if (this.actors[index].x < viewX - Battlefield.marginX || this.actors[index].y < viewY - Battlefield.marginY || this.actors[index].x > viewX + 240 + Battlefield.marginX || this.actors[index].y > viewY + 272 + Battlefield.marginY) {
                    this.releaseActor(index);
                    --index;
                    continue;
                }
                // Only the first live bullet that hits this actor is applied each frame; the
                // labelled continue skips the rest of the actor's processing when applyBulletHit
                // reports that it was removed.
                spawnIdx = this.bullets.length - 1;
                while (spawnIdx >= 0) {
                    if (this.bullets[spawnIdx].kind >= 0 && this.bullets[spawnIdx].hits(this.actors[index])) {
                        if (this.applyBulletHit(index, this.bullets[spawnIdx])) {
                            --index;
                            continue actorLoop;
                        }
                        break;
                    }
                    --spawnIdx;
                }
                // Kinds 7 to 49, which include the wanderers and kind 25, also call interact; a
                // living kind 4 instead may spawn a new actor below-left of itself when its fire
                // roll succeeds.
                if (this.actors[index].kind > 6 && this.actors[index].kind < 50) {
                    this.actors[index].interact(this);
                } else if (this.actors[index].kind == 4 && this.actors[index].health > 0 && Actor.random(this.actors[index].fireRange) < this.actors[index].fireChance) {
                    // The first free slot from the end is taken: a roll below 20 spawns kind 26, a
                    // roll below 40 spawns kind 27, and any other roll spawns nothing, though
                    // spawnIdx is still set.
                    spawnIdx = -1;
                    j = this.actors.length - 1;
                    while (j >= 0) {
                        if (this.actors[j].type < 0) {
                            spawnIdx = j;
                            int roll = Actor.random(100);
                            if (roll < 20) {
                                this.actors[j].spawn(this.actors[index].x - 6, this.actors[index].y + 15, (byte)26, true);
                                break;
                            }
                            if (roll < 40) {
                                this.actors[j].spawn(this.actors[index].x - 6, this.actors[index].y + 15, (byte)27, true);
                                break;
                            }
                            break;
                        }
                        --j;
                    }
                    // A new actor that overlaps another live actor or the hero is removed at once,
                    // so it does not start out stuck; the type checks skip the slot when the roll
                    // spawned nothing.
                    if (spawnIdx > -1) {
                        j = this.actors.length - 1;
                        while (j >= 0) {
                            if (j != spawnIdx && this.actors[spawnIdx].type >= 0 && this.actors[j].type >= 0 && this.actors[spawnIdx].overlaps(this.actors[j])) {
                                this.actors[spawnIdx].remove();
                                break;
                            }
                            --j;
                        }
                        if (this.actors[spawnIdx].type >= 0 && this.actors[spawnIdx].overlaps(HeroGameCanvas.hero)) {
                            this.actors[spawnIdx].remove();
                        }
                    }
                }
            }
            --index;
        }
    }

    /**
     * Looks for another actor of kind 50, 51 or 52 that overlaps actor index. On the first match
     * it removes actor index, respawns the other in place with kind 28, 30 or 32 plus
     * Actor.random(1), and returns true. Returns false and leaves both actors as they are when
     * nothing overlaps.
     */
    final boolean tryBoardMech(int index) {
        int other = 0;
        while (other < this.actors.length) {
            if (other != index) {
                switch (this.actors[other].kind) {
                    case 50: {
                        if (this.actors[index].overlaps(this.actors[other])) {
                            this.actors[index].remove();
                            this.actors[other].spawn(this.actors[other].x, this.actors[other].y, (byte)(28 + Actor.random(1)), true);
                            return true;
                        }
                        break;
                    }
                    case 51: {
                        if (this.actors[index].overlaps(this.actors[other])) {
                            this.actors[index].remove();
                            this.actors[other].spawn(this.actors[other].x, this.actors[other].y, (byte)(30 + Actor.random(1)), true);
                            return true;
                        }
                        break;
                    }
                    case 52: {
                        if (this.actors[index].overlaps(this.actors[other])) {
                            this.actors[index].remove();
                            this.actors[other].spawn(this.actors[other].x, this.actors[other].y, (byte)(32 + Actor.random(1)), true);
                            return true;
                        }
                        break;
                    }
                }
            }
            ++other;
        }
        return false;
    }

    /**
     * Returns true when any other active actor (kind 0 or above) overlaps actor index; update uses
     * it to undo a wanderer's step so actors do not stack.
     */
    final boolean overlapsOther(int index) {
        int other = this.actors.length - 1;
        while (other >= 0) {
            if (other != index && this.actors[other].kind >= 0 && this.actors[other].overlaps(this.actors[index])) {
                return true;
            }
            --other;
        }
        return false;
    }

    /**
     * Checks the hero against the live actors and stops at the first one that overlaps. It returns
     * true only when that contact should block the hero; a contact that deals damage returns
     * false. While hero.type is 0, actors of kind 50 and up are ignored.
     */
    final boolean collidesWithPlayer(Actor hero) {
        int i = this.actors.length - 1;
        while (i >= 0) {
            if (this.actors[i].type >= 0 && (this.actors[i].kind <= 49 || hero.type != 0) && hero.overlaps(this.actors[i])) {
                // With hero type 0, touching an actor of type 1 to 3 costs 20 health and sets the
                // same cooldown of 9 that shots use; while the cooldown is running, the contact
                // blocks instead.
                if (hero.type == 0 && this.actors[i].type > 0 && this.actors[i].type < 4 && hero.hitCooldown == 0) {
                    hero.health-=20;
                    hero.hitCooldown=9;
                    return false;
                }
                // Only a non-zero hero type touching an actor of type 0 gets past this test: the
                // hero rams the actor for 10 damage and is not blocked.
                if (hero.type == 0 || this.actors[i].type != 0) {
                    return true;
                }
                this.actors[i].health-=10;
                if (this.actors[i].health <= 0) {
                    if (this.actors[i].type != 0) {
                        this.fireSpell(this.actors[i].x, this.actors[i].y, (byte)1, 0);
                    } else {
                        this.fireSpell(this.actors[i].x, this.actors[i].y, (byte)3, 0);
                    }
                    // Drop rolls are cumulative. Example: dropChance 10 and dropChance2 25 give
                    // item 0 for rolls below 10 and item 1 for rolls from 10 to 24.
                    int roll = Actor.random(100);
                    if (roll < this.actors[i].dropChance) {
                        this.spawnParticle(this.actors[i].x, this.actors[i].y, (byte)0);
                    } else if (roll < this.actors[i].dropChance2) {
                        this.spawnParticle(this.actors[i].x, this.actors[i].y, (byte)1);
                    }
                    this.actors[i].remove();
                }
                return false;
            }
            --i;
        }
        return false;
    }

    /**
     * Launches the actor's shotKind into the first free shot slot from the current muzzle anchor,
     * then flips altMuzzle so the next shot uses the other anchor pair; does nothing when all 15
     * shot slots are busy.
     */
    final void fireFromActor(Actor actor) {
        int i = this.shots.length - 1;
        while (i >= 0) {
            if (this.shots[i].kind < 0) {
                if (actor.altMuzzle) {
                    this.shots[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][0], actor.y + Actor.anchors[actor.type][actor.direction][1], actor.shotKind, actor.direction, true);
                } else {
                    this.shots[i].launch(actor.x + Actor.anchors[actor.type][actor.direction][2], actor.y + Actor.anchors[actor.type][actor.direction][3], actor.shotKind, actor.direction, true);
                }
                actor.altMuzzle = !actor.altMuzzle;
                return;
            }
            --i;
        }
    }

    /**
     * Places a shot of the given kind and direction at a raw position with no anchor offset; the
     * kind-4 burst uses it, and nothing is launched when all 15 slots are busy.
     */
    final void spawnBulletEffect(int x, int y, byte kind, byte direction) {
        int i = this.shots.length - 1;
        while (i >= 0) {
            if (this.shots[i].kind < 0) {
                this.shots[i].launch(x, y, kind, direction, true);
                return;
            }
            --i;
        }
    }

    /**
     * Applies one bullet to actor index and returns true only when an actor of kind 5 to 59 dies
     * and is freed from the pool. Whenever damage is dealt the bullet is consumed, and a matching
     * impact explosion is started for bullet kinds 0 to 3 and 6.
     */
    final boolean applyBulletHit(int index, Bullet bullet) {
        if (this.actors[index].kind > 4 && this.actors[index].kind < 60) {
            this.actors[index].health-=Bullet.damage[bullet.kind];
            // Impact explosion by bullet kind: kinds 0, 1 and 6 give explosion kind 0, kind 2
            // gives kind 2, kind 3 gives kind 1, and any other kind gives none.
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            if (this.actors[index].health <= 0) {
                // Type 0 actors die with a kind-3 explosion, and every other type with kind 1.
                if (this.actors[index].type != 0) {
                    this.fireSpell(this.actors[index].x, this.actors[index].y, (byte)1, 0);
                } else {
                    this.fireSpell(this.actors[index].x, this.actors[index].y, (byte)3, 0);
                }
                // Same cumulative drop roll as in collidesWithPlayer.
                int roll = Actor.random(100);
                if (roll < this.actors[index].dropChance) {
                    this.spawnParticle(this.actors[index].x, this.actors[index].y, (byte)0);
                } else if (roll < this.actors[index].dropChance2) {
                    this.spawnParticle(this.actors[index].x, this.actors[index].y, (byte)1);
                }
                this.countMissionTarget(this.actors[index]);
                this.actors[index].remove();
                return true;
            }
        } else if (this.actors[index].health > 0) {
            this.actors[index].health-=Bullet.damage[bullet.kind];
            if (bullet.kind == 1 || bullet.kind == 6 || bullet.kind == 0) {
                this.fireSpell(bullet.x, bullet.y, (byte)0, 0);
            } else if (bullet.kind == 2) {
                this.fireSpell(bullet.x, bullet.y, (byte)2, 0);
            } else if (bullet.kind == 3) {
                this.fireSpell(bullet.x, bullet.y, (byte)1, 0);
            }
            bullet.remove();
            if (this.actors[index].health <= 0) {
                // Types 6 to 10 die in a chain of three explosions, with delays 0, -3 and -6
                // passed to Explosion.spawn to stagger them.
                switch (this.actors[index].type) {
                    case 6: {
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y + 15, (byte)1, 0);
                        this.fireSpell(this.actors[index].x - 5, this.actors[index].y - 5, (byte)1, -3);
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y, (byte)2, -6);
                        break;
                    }
                    case 7: {
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y + 15, (byte)1, 0);
                        this.fireSpell(this.actors[index].x - 5, this.actors[index].y - 5, (byte)1, -3);
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y, (byte)2, -6);
                        break;
                    }
                    case 9: {
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y + 15, (byte)1, 0);
                        this.fireSpell(this.actors[index].x - 5, this.actors[index].y - 5, (byte)1, -3);
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y, (byte)2, -6);
                        break;
                    }
                    case 8: {
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y + 15, (byte)1, 0);
                        this.fireSpell(this.actors[index].x - 5, this.actors[index].y - 5, (byte)1, -3);
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y, (byte)2, -6);
                        break;
                    }
                    case 10: {
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y + 15, (byte)1, 0);
                        this.fireSpell(this.actors[index].x - 5, this.actors[index].y - 5, (byte)1, -3);
                        this.fireSpell(this.actors[index].x + 10, this.actors[index].y, (byte)2, -6);
                        break;
                    }
                }
                this.countMissionTarget(this.actors[index]);
            }
        }
        return false;
    }

    /**
     * Frees actor index, and if it came from spawnQueue, writes its current position and kind back
     * so it can reappear when the view returns. A queueIndex of 0 means it was not queued, since
     * queue state entries start at index 2.
     */
    final void releaseActor(int index) {
        if (this.actors[index].queueIndex > 0) {
            Battlefield.spawnQueue[this.actors[index].queueIndex - 2] = (short)this.actors[index].x;
            Battlefield.spawnQueue[this.actors[index].queueIndex - 1] = (short)this.actors[index].y;
            // A dead actor of kind below 5 is stored as kind plus 60; for example kind 4 with no
            // health left is stored as 64.
            if (this.actors[index].kind < 5 && this.actors[index].health <= 0) {
                Battlefield.spawnQueue[this.actors[index].queueIndex] = (short)(byte)(this.actors[index].kind + 60);
            } else {
                Battlefield.spawnQueue[this.actors[index].queueIndex] = (short)this.actors[index].kind;
            }
        }
        this.actors[index].remove();
    }

    /**
     * Draws a minimap inside a 21 by 23 clip at (2, 292). Each live actor becomes a 1 or 2 pixel
     * dot, coloured by type and placed at its offset from the view divided by 16; the stage target
     * marker and the hero dot follow. The clip is reset to the full 240 by 320 screen at the end.
     */
    final void drawRadar(Graphics graphics, int viewX, int viewY, Actor hero) {
        graphics.setClip(2, 292, 21, 23);
        int i = this.actors.length - 1;
        while (i >= 0) {
            if (this.actors[i].type >= 0 && this.actors[i].type < 4) {
                graphics.setColor(0xFF0000);
                // Example: an actor 64 pixels right of viewX and 32 below viewY is plotted at (11,
                // 300).
                graphics.fillRect((this.actors[i].x - viewX) / 16 + 7, (this.actors[i].y - viewY) / 16 + 298, 1, 1);
            } else if (this.actors[i].type == 4) {
                // When the stage's bit is set in the mask, these dots alternate between two
                // colours using blink; otherwise they stay steady. Example: stageId 2 tests 1 <<
                // 2, which is 4.
                if ((1 << HeroGameCanvas.stageId & 0x156) == 0) {
                    graphics.setColor(0xFF0000);
                } else if (this.blink) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0xFF9900);
                }
                graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 2, 2);
            } else if (this.actors[i].type == 5) {
                if ((1 << HeroGameCanvas.stageId & 0x1156) == 0) {
                    graphics.setColor(0xFF0000);
                } else if (this.blink) {
                    graphics.setColor(0xFF0000);
                } else {
                    graphics.setColor(0xFF9900);
                }
                graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 2, 2);
            } else if (this.actors[i].type == 6 || this.actors[i].type == 7 || this.actors[i].type == 9) {
                if (this.actors[i].health > 0) {
                    if ((1 << HeroGameCanvas.stageId & 0x146) == 0) {
                        graphics.setColor(0xE4FF);
                    } else if (this.blink) {
                        graphics.setColor(0xE4FF);
                    } else {
                        graphics.setColor(0x4EFF);
                    }
                    graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 2, 2);
                }
            } else if (this.actors[i].type == 8) {
                if (this.actors[i].health > 0) {
                    if ((1 << HeroGameCanvas.stageId & 0x8146) == 0) {
                        graphics.setColor(0xE4FF);
                    } else if (this.blink) {
                        graphics.setColor(0xE4FF);
                    } else {
                        graphics.setColor(0x4EFF);
                    }
                    graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 2, 2);
                }
            } else if (this.actors[i].type == 10) {
                if (this.actors[i].health > 0) {
                    if ((1 << HeroGameCanvas.stageId & 0x1ce) == 0) {
                        graphics.setColor(0xFF7800);
                    } else if (this.blink) {
                        graphics.setColor(0xFF7800);
                    } else {
                        graphics.setColor(0xFFFF00);
                    }
                    graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 2, 2);
                }
            } else if (this.actors[i].type >= 13 && this.actors[i].type < 16) {
                graphics.setColor(0);
                graphics.fillRect((this.actors[i].x - viewX) / 16 + 6, (this.actors[i].y - viewY) / 16 + 298, 1, 1);
            }
            --i;
        }
        if (HeroGameCanvas.stageId != 5 && HeroGameCanvas.stageId != 11 && HeroGameCanvas.stageId != 17 && HeroGameCanvas.stageId != 20 && HeroGameCanvas.stageId != 21 && HeroGameCanvas.stageId != 41) {
            // marker at the centre of the stage's target area
            i = (HeroGameCanvas.stageBounds[HeroGameCanvas.stageId << 2] + HeroGameCanvas.stageBounds[(HeroGameCanvas.stageId << 2) + 1]) / 2;
            int j = (HeroGameCanvas.stageBounds[(HeroGameCanvas.stageId << 2) + 2] + HeroGameCanvas.stageBounds[(HeroGameCanvas.stageId << 2) + 3]) / 2;
            // The target point is projected the same way as the actor dots, and the green cross is
            // drawn only if its centre lands inside the radar box.
            i = (i - viewX) / 16 + 6;
            j = (j - viewY) / 16 + 298;
            if (i > 2 && j > 292 && i < 25 && j < 315) {
                graphics.setColor(0xFF00);
                graphics.drawLine(i - 1, j, i + 1, j);
                graphics.drawLine(i, j - 1, i, j + 1);
            }
        }
        this.blink = !this.blink;
        graphics.setColor(0xFFFFFF);
        // The hero is drawn last, in white, so its dot sits above every actor dot.
        graphics.fillRect((hero.x - viewX) / 16 + 7, (hero.y - viewY) / 16 + 298, 1, 1);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Pins the position to 0 to TileMap.pixelWidth and 0 to TileMap.pixelHeight inclusive; for
     * example, x -3 becomes 0 and y is left alone if it is already in range.
     */
    final void clampToBounds(Actor actor) {
        if (actor.x < 0) {
            actor.x = 0;
        } else if (actor.x > TileMap.pixelWidth) {
            actor.x = TileMap.pixelWidth;
        }
        if (actor.y < 0) {
            actor.y = 0;
        } else if (actor.y > TileMap.pixelHeight) {
            actor.y = TileMap.pixelHeight;
        }
    }

    /**
     * Copies actor slots 0 to 19 and the hero into drawOrder, then bubble-sorts the 21 entries so
     * the largest y comes first, with ties going to the larger x. Each outer pass moves the next
     * entry into place at index i, bubbling from index 20 downward.
     */
    final void sortDrawOrder() {
        int i = 19;
        while (i >= 0) {
            Battlefield.drawOrder[i] = this.actors[i];
            --i;
        }
        Battlefield.drawOrder[20] = HeroGameCanvas.hero;
        i = 0;
        while (i < 21) {
            int j = 20;
            while (j > i) {
                if (Battlefield.isDrawnBefore(Battlefield.drawOrder[j], Battlefield.drawOrder[j - 1])) {
                    Actor temp = Battlefield.drawOrder[j];
                    Battlefield.drawOrder[j] = Battlefield.drawOrder[j - 1];
                    Battlefield.drawOrder[j - 1] = temp;
                }
                --j;
            }
            ++i;
        }
    }

    /**
     * The empty loop stops at the first free slot from the end, the first one with frame below 0;
     * when all four slots are busy it ends at -1 and nothing is spawned.
     */
    final void spawnParticle(int x, int y, byte kind) {
        int i;
        for (i = this.particles.length - 1; i >= 0 && this.particles[i].frame >= 0; --i) {
        }
        if (i >= 0) {
            this.particles[i].spawn(x, y, kind);
        }
    }

    /**
     * Orders by y descending, then by x descending, and returns false for equal positions, so the
     * bubble sort leaves ties where they are. Example: (10, 50) goes before (20, 40) because 50 is
     * greater than 40, and (30, 40) goes before (20, 40).
     */
    static final boolean isDrawnBefore(Actor first, Actor second) {
        if (first.y > second.y) {
            return true;
        }
        if (second.y > first.y) {
            return false;
        }
        if (second.x < first.x) {
            return true;
        }
        return false;
    }

    // each bit mask selects the stage ids in which the actor type counts
    final void countMissionTarget(Actor sprite) {
        // Stages whose bit is clear in this first mask count nothing at all. Example: stageId 3
        // tests 1 << 3, which is 8.
        if ((1 << HeroGameCanvas.stageId & 0xf7de) == 0) {
            return;
        }
        // At most one branch matches a given actor, so one kill lowers missionTarget by at most
        // one and sets hintFrames to 1.
        if (sprite.type > 0 && sprite.type < 4) {
            if ((1 << HeroGameCanvas.stageId & 0x6744) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type == 4) {
            if ((1 << HeroGameCanvas.stageId & 0x6756) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type == 5) {
            if ((1 << HeroGameCanvas.stageId & 0x7756) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type == 6 || sprite.type == 7 || sprite.type == 9) {
            if ((1 << HeroGameCanvas.stageId & 0x146) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type == 8) {
            if ((1 << HeroGameCanvas.stageId & 0x8146) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type == 10) {
            if ((1 << HeroGameCanvas.stageId & 0x1ce) != 0) {
                HeroGameCanvas.missionTarget--;
                HeroGameCanvas.hintFrames=1;
            }
        } else if (sprite.type >= 13 && sprite.type < 16 && (1 << HeroGameCanvas.stageId & 0x6744) != 0) {
            HeroGameCanvas.missionTarget--;
            HeroGameCanvas.hintFrames=1;
        }
    }

    static {
        // Sized 21 so sortDrawOrder can hold the 20 pooled actors plus the hero.
        Battlefield.drawOrder = new Actor[21];
    }
}
