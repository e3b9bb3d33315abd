/*
 * Runs a multi-part boss encounter: a fixed body with four breakable parts that periodically spawn
 * minions, plus three hand actors. The constructor loads all sprites from two resource streams and
 * sets health. The owner calls draw once per frame, and draw runs update until the death sequence
 * starts, then only advances deathTimer. hitByShot applies bullet damage to the first live target
 * it finds and fires impact and explosion spells through the owner. When the last part or hand
 * falls, tryStartDeath sets deathTimer, and isDying turns true fifty frames later.
 */
package app.game.hero;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossStage implements Renderable 
{
    /**
     * Three sprite groups: group 0 holds six animation frames for mainHand, group 1 the single
     * body image, and group 2 seven images drawn in place of destroyed parts and removed hands;
     * image k of group 2 is drawn at offset pair k of partDrawOffsets.
     */
    Image[][] images;
    /**
     * Boss anchor in world coordinates; every part, hand and explosion position is computed
     * relative to it.
     */
    int	centerX, centerY;
    /**
     * Counts down once per update while an attack runs; any value at or below zero means idle and
     * lets a new attack roll start.
     */
    byte attackTimer;
    Actor mainHand, leftHand, rightHand;

    Battlefield owner;

    /**
     * Remaining health of each of the four breakable parts; a part at or below zero stops
     * spawning, stops taking hits and is drawn as its wreck image.
     */
    short[] partHealth;
    /**
     * Per-part spawn counter, only advanced while that part is alive.
     */
    byte[] partCooldown;
    /**
     * Zero while the fight is on; set to 1 when everything is destroyed, then raised by one per
     * draw call.
     */
    byte deathTimer;

    /**
     * Extra x/y added to the camera offset when drawing mainHand, indexed by its current frame (0
     * to 2), so frame must stay within 0..2 whenever frames is non-null.
     */
    static byte[][] handOffsets={{14, 30}, {14, 30}, {14, 30}};

    static	final int partCount=4;
    /**
     * Seven x/y pairs relative to center, one per image in group 2: pairs 0, 2, 4 and 6 are read
     * as i*4 for part i, pair 1 for leftHand, pair 3 for mainHand and pair 5 for rightHand.
     */
    static	final int[] partDrawOffsets=
    {-243, -39, 
            -173, -47, 
            -100, -38, 
             -40, -53, 
              40, -38, 
             100, -47, 
             173, -39};
    /**
     * Four boxes of x1, y1, x2, y2 relative to center, read by hitsPart at index i*4. With center
     * (260, 60), part 0 spans x 17..87 and y 21..70.
     */
    static	final int[] partHitBoxes=
    {-243, -39, -173,  10,
             -99, -38,  -45,  10, 
              45, -38,   90,  10, 
             175, -38,  240,  10};

    /**
     * Spawn x/y pair for each part, read at i*2 and i*2+1.
     */
    static	final int[] spawnPoints={48, 97, 192, 95, 327, 96, 468, 98};
    /**
     * A part spawns once its counter exceeds 50, so once every 51 updates.
     */
    static	final int[] spawnIntervals={50, 50, 50, 50};
    static	final byte[] spawnKinds={34, 35, 35, 34};
	 
	 
    /**
     * The fields owner, images and the three hands must all be set here before draw or hitByShot
     * runs, since both dereference them unguarded.
     */
    BossStage(Battlefield inParent)
    {		
        owner=inParent;

        images=new Image[3][];
        images[0]=new Image[6];
        images[1]=new Image[1];
        images[2]=new Image[7];

        try{
            int j;
            
            // The first stream starts with a header whose size is given by the leading 4-byte
            // length; that block is skipped and six length-prefixed images follow.
            InputStream is=getClass().getResourceAsStream("/b2");
            //读取图片
            byte[] lenBuf=new byte[4];
            // Each length is read as 4 big-endian bytes with the top bit masked off, so it is
            // never negative; bytes 00 00 01 2C give 300.
            new DataInputStream(is).readFully(lenBuf, 0, lenBuf.length);
            //跳过头部长度所指定的数据
            is.skip(((lenBuf[0]<<24)&0x7F000000)|((lenBuf[1]<<16)&0xff0000)|((lenBuf[2]<<8)&0xff00)|(lenBuf[3]&0xff));
            for(j=0; j<6; j++){
                new DataInputStream(is).readFully(lenBuf, 0, lenBuf.length);
                int length;
                byte[] temp=new byte[length=((lenBuf[0]<<24)&0x7F000000)|((lenBuf[1]<<16)&0xff0000)
                                     |((lenBuf[2]<<8)&0xff00)|(lenBuf[3]&0xff)];
                new DataInputStream(is).readFully(temp, 0, length);
                images[0][j] = Image.createImage(temp, 0, temp.length);
            }
            is.close();

            is = getClass().getResourceAsStream("/b3");
            // The second stream holds the body image followed by the seven wreck images, read back
            // to back in group order with the same length prefix.
            for(int i=1; i<images.length; i++)
            {
                for(j=0; j<images[i].length; j++)
                {
                    lenBuf=new byte[4];
                    new DataInputStream(is).readFully(lenBuf, 0, lenBuf.length);
                    int length;
                    byte[] temp=new byte[length=((lenBuf[0]<<24)&0x7F000000)|((lenBuf[1]<<16)&0xff0000)
                                         |((lenBuf[2]<<8)&0xff00)|(lenBuf[3]&0xff)];
                    new DataInputStream(is).readFully(temp, 0, length);
                    images[i][j] = Image.createImage(temp, 0, temp.length);
                }
            }
            is.close();
         }catch (Exception e) {
            // On any failure loading stops where it was, the remaining image slots stay null and
            // construction carries on.
            System.out.println("错误");
        }

        centerX=260;
        centerY=60;

        // mainHand is built from the six loaded frames, while the side hands get their look from
        // spawn with kind 24, placed 140 to each side of center.
        mainHand=new Actor(images[0], centerX, centerY, (byte)2);
        mainHand.type=16;
        
        leftHand=new Actor();
        rightHand=new Actor();
        leftHand.spawn(centerX-140, centerY+5, (byte)24, true);
        rightHand.spawn(centerX+140, centerY+5, (byte)24, true);

        // Parts start at 200, mainHand at 300 and each side hand at 200; allPartsDestroyed needs
        // every one of these at or below zero.
        partHealth=new short[partCount];
	 	partHealth[0]=200;
	 	partHealth[1]=200;
	 	partHealth[2]=200;
	 	partHealth[3]=200;
	 	
	 	mainHand.health=300;
	 	leftHand.health=200;
	 	rightHand.health=200;

	 	partCooldown=new byte[partCount];
	 	for(int i=0; i<partCount; i++)
	 	{
	 		partCooldown[i]=0;
	 	}

	 	deathTimer=0;
	 }
	 
    /**
     * Called only from draw while deathTimer is zero; it advances the mainHand attack, lets both
     * side hands act on the owner, and counts down minion spawns.
     */
    public final void update()
    {		
//'攻击大师手'的攻击逻辑
        if(mainHand.frames!=null && attackTimer>0)
        {
            // The switch runs before the decrement, so a timer set to 31 is seen as 31, then 30,
            // down to 22 and 18, and finally returns to idle at zero.
            switch(attackTimer)
            {
                case 18:
                    mainHand.frame=2;
                    break;
                // Fires the shot from the muzzle offset of the current frame, eight updates after
                // the aim step.
                case 22:
                    if(mainHand.frame>=0)
                        owner.spawnBulletEffect(centerX+Actor.muzzleOffsets[mainHand.frame][0], centerY+Actor.muzzleOffsets[mainHand.frame][1],
                                (byte)7, mainHand.direction);
                    break;
                // Aims at the target and picks a frame from the new direction; any direction other
                // than 0, 1 or 11 cancels the attack, and the decrement below leaves the timer at
                // -1, which still reads as idle.
                case 30:
                    mainHand.turnToTarget();
                    switch(mainHand.direction)
                    {
                         case 0 :
                            mainHand.frame=2;
                            break;
                        case 1 :
                            mainHand.frame=1;
                            break;
                        case 11:
                            mainHand.frame=0;
                            break;
                        default:
                            mainHand.frame=2;
                            attackTimer=0;
                            break;
                    }
                    break;
                // On the first tick a negative frame cancels the attack before aiming.
                case 31:
                    if(mainHand.frame<0)
                        attackTimer=0;
                    break;
                default:
                    break;
            }
            attackTimer--;
        }
        else
        {
            // Tried on every idle update and also whenever mainHand has no frames; in that case
            // the timer is set but not counted down, since the branch above needs frames.
            if(Actor.random(16)==0)
                attackTimer=31;
        }
        
//leftHand
        leftHand.interact(owner);
//rightHand
        rightHand.interact(owner);
       
//小怪产生逻辑
        for(int i=0; i<partCount; i++)
        {
            // Destroyed parts neither count nor spawn; a live part's counter climbs to 51, resets
            // to 0 and spawns the part's minion kind at its spawn point.
            if(partHealth[i]>0)
            {
                partCooldown[i]++;
                if(partCooldown[i]>spawnIntervals[i])
                {
                    partCooldown[i]=0;
                    spawnEnemy(spawnPoints[i*2], spawnPoints[i*2+1], spawnKinds[i]);
                }
            }
        }
    }

//小怪产生
    final void spawnEnemy(int inX, int inY, byte inKind)
    {
        // Takes the highest-index free slot (type below zero) in the owner's actor array; if none
        // is free nothing spawns.
        int spawned=-1;
        for(int i=owner.actors.length-1; i>=0; i--)
        {
            if(owner.actors[i].type<0)
            {
                owner.actors[i].spawn(inX, inY, inKind, true);
                spawned=i;
                break;
            }
        }
        if(spawned>-1)
        {
//这section是为了确保同一空间中不会有会重叠的小怪生成
            for(int j=owner.actors.length-1; j>=0; j--)
            {
                // The new minion is removed again if it overlaps any other active actor, so a
                // crowded spot just skips this spawn instead of stacking.
                if(j!=spawned && owner.actors[j].type>=0 && owner.actors[spawned].overlaps(owner.actors[j]))
                {
                    owner.actors[spawned].remove();
                    break;
                }
            }
//这section是为了确保不会有小怪会重叠在HERO上
            if(owner.actors[spawned].type>=0 && owner.actors[spawned].overlaps(HeroGameCanvas.hero))
            {
                owner.actors[spawned].remove();
            }
        }
    }
	 
    /**
     * Drawing also drives the boss: each call either runs one update or, once dying, advances
     * deathTimer, so the game speed follows the draw rate.
     */
    public final void draw(Graphics inCanvas, int inOffsetX, int inOffsetY)
    {
        if(deathTimer==0)
            update();
        else
            deathTimer++;

//画Boss本体(MAIN BODY)
        inCanvas.drawImage(images[1][0], centerX-inOffsetX, centerY-inOffsetY, Graphics.HCENTER|Graphics.VCENTER);

//画大师手
        if(mainHand.frames!=null)				
            mainHand.draw(inOffsetX+handOffsets[mainHand.frame][0], inOffsetY+handOffsets[mainHand.frame][1], inCanvas, true);
        else
            inCanvas.drawImage(images[2][3], centerX+partDrawOffsets[6]-inOffsetX, centerY+partDrawOffsets[7]-inOffsetY, 0);

        for(int i=0; i<partCount; i++)
        {
            // Destroyed part i shows wreck image i*2 at offset pair i*2, read as indices i*4 and
            // i*4+1.
            if(partHealth[i]<=0)
            inCanvas.drawImage(images[2][i*2], centerX+partDrawOffsets[i*4]-inOffsetX, centerY+partDrawOffsets[i*4+1]-inOffsetY, 0);
        }

//画左手
        if(leftHand.frames!=null)				
            leftHand.draw(inCanvas, inOffsetX, inOffsetY);
        else
            inCanvas.drawImage(images[2][1], centerX+partDrawOffsets[2]-inOffsetX, centerY+partDrawOffsets[3]-inOffsetY, 0);

//画右手
        if(rightHand.frames!=null)
            rightHand.draw(inCanvas, inOffsetX, inOffsetY);
        else
            inCanvas.drawImage(images[2][5], centerX+partDrawOffsets[10]-inOffsetX, centerY+partDrawOffsets[11]-inOffsetY, 0);
    }

//子弹碰撞逻辑
    public final boolean hitByShot(Bullet inBullet)
    {		
        // Targets are tried in a fixed order (live parts, then mainHand, leftHand, rightHand) and
        // the first hit returns true, so one bullet damages at most one target.
        for(int i=0; i<partCount; i++)
        {
            if(partHealth[i]<=0)
                continue;

         		// Impact spells depend on the bullet kind: kinds 0, 1 and 6 fire spell 0, kind 2
         		// fires spell 2, kind 3 fires spell 1, and other kinds only deal damage.
         		if(hitsPart(inBullet, i*4))
         		{	
         		 	partHealth[i]-=Bullet.damage[inBullet.kind];
	        		if(inBullet.kind == 1 || inBullet.kind == 6 || inBullet.kind == 0)
	        		{
	        		 	owner.fireSpell(inBullet.x, inBullet.y, (byte)0, 0);
	        		}
	        		else if(inBullet.kind == 2)
			 		{		
			 			owner.fireSpell(inBullet.x, inBullet.y, (byte)2, 0);	
			 		}
			 		else if(inBullet.kind == 3)
			 		{
			 			owner.fireSpell(inBullet.x, inBullet.y, (byte)1, 0);
			 		}
	
                    // A part at zero health triggers explosions around it; if that was the last
                    // thing standing, death starts and six more explosions are added.
                    if(partHealth[i]<=0)
                    {	
                        // tryStartDeath must run after the damage above so this part already
                        // counts as destroyed.
                        if(tryStartDeath())
                        {

//所有部位都被击毁时追加更多爆炸
                            switch (i){
                                case 0:
                                    owner.fireSpell(centerX-220, centerY, (byte)1, 0);
                            owner.fireSpell(centerX-230, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX-190, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX-210, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX-220, centerY, (byte)2, -10);
                            owner.fireSpell(centerX-190, centerY-10, (byte)1, -12);

                            owner.fireSpell(centerX-170, centerY, (byte)1, -8);
                            owner.fireSpell(centerX-160, centerY-20, (byte)1, -12);
                            owner.fireSpell(centerX-150, centerY-20, (byte)2, -16);
                            owner.fireSpell(centerX-135, centerY+20, (byte)1, -20);
                                    owner.fireSpell(centerX-140, centerY, (byte)2, -24);
                            owner.fireSpell(centerX-120, centerY-10, (byte)1, -28);	
                                    break;
                                case 1:
                            owner.fireSpell(centerX-80, centerY, (byte)1, 0);
                            owner.fireSpell(centerX-90, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX-50, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX-70, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX-80, centerY, (byte)2, -10);
                            owner.fireSpell(centerX-50, centerY-10, (byte)1, -12);

                            owner.fireSpell(centerX-120, centerY, (byte)1, -8);
                            owner.fireSpell(centerX-30, centerY-20, (byte)1, -12);
                            owner.fireSpell(centerX-80, centerY-20, (byte)2, -16);
                            owner.fireSpell(centerX-100, centerY+20, (byte)1, -20);
                                    owner.fireSpell(centerX-10, centerY, (byte)2, -24);
                            owner.fireSpell(centerX-20, centerY-10, (byte)1, -28);	
                                    break;
                                case 2:
                            owner.fireSpell(centerX+80, centerY, (byte)1, 0);
                            owner.fireSpell(centerX+90, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX+50, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX+70, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX+80, centerY, (byte)2, -10);
                            owner.fireSpell(centerX+50, centerY-10, (byte)1, -12);

                            owner.fireSpell(centerX+120, centerY, (byte)1, -8);
                            owner.fireSpell(centerX+30, centerY-20, (byte)1, -12);
                            owner.fireSpell(centerX+80, centerY-20, (byte)2, -16);
                            owner.fireSpell(centerX+100, centerY+20, (byte)1, -20);
                                    owner.fireSpell(centerX+10, centerY, (byte)2, -24);
                            owner.fireSpell(centerX+20, centerY-10, (byte)1, -28);	
                                        break;
                                case 3:
                            owner.fireSpell(centerX+220, centerY, (byte)1, 0);
                            owner.fireSpell(centerX+230, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX+190, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX+210, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX+220, centerY, (byte)2, -10);
                            owner.fireSpell(centerX+190, centerY-10, (byte)1, -12);

                            owner.fireSpell(centerX+170, centerY, (byte)1, -8);
                            owner.fireSpell(centerX+160, centerY-20, (byte)1, -12);
                            owner.fireSpell(centerX+150, centerY-20, (byte)2, -16);
                            owner.fireSpell(centerX+135, centerY+20, (byte)1, -20);
                                    owner.fireSpell(centerX+140, centerY, (byte)2, -24);
                            owner.fireSpell(centerX+120, centerY-10, (byte)1, -28);	
                                    break;
                            }
                        }
                        else					 
                        {
                            switch (i){
                                case 0:	
                                    owner.fireSpell(centerX-220, centerY, (byte)1, 0);
                            owner.fireSpell(centerX-230, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX-190, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX-210, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX-220, centerY, (byte)2, -10);
                            owner.fireSpell(centerX-190, centerY-10, (byte)1, -12);
                                    break;
                                case 1:	 
                                    owner.fireSpell(centerX-80, centerY, (byte)1, 0);
                            owner.fireSpell(centerX-90, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX-50, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX-70, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX-80, centerY, (byte)2, -10);
                            owner.fireSpell(centerX-50, centerY-10, (byte)1, -12);
                                     break;
                                case 2:
                                    owner.fireSpell(centerX+80, centerY, (byte)1, 0);
                            owner.fireSpell(centerX+90, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX+50, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX+70, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX+80, centerY, (byte)2, -10);
                            owner.fireSpell(centerX+50, centerY-10, (byte)1, -12);
                                    break;
                                case 3:
                                    owner.fireSpell(centerX+220, centerY, (byte)1, 0);
                            owner.fireSpell(centerX+230, centerY-20, (byte)1, -4);
                            owner.fireSpell(centerX+190, centerY-20, (byte)2, -6);
                            owner.fireSpell(centerX+210, centerY+20, (byte)1, -8);
                                    owner.fireSpell(centerX+220, centerY, (byte)2, -10);
                            owner.fireSpell(centerX+190, centerY-10, (byte)1, -12);
                                    break;
                            }
                        }
                    }
	        		return true;
         		}
        }
		
		
		
		
        // Hands use the same frames test as draw to tell if they are still in play, so a removed
        // hand can no longer be hit.
        if(mainHand.frames!=null && inBullet.hits(mainHand))
        {		 	
            mainHand.health-=Bullet.damage[inBullet.kind];
	
        		if(inBullet.kind == 1 || inBullet.kind == 6 || inBullet.kind == 0)
        		{
        		 	owner.fireSpell(inBullet.x, inBullet.y, (byte)0, 0);
        		}
        		else if(inBullet.kind == 2)
		 		{		
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)2, 0);	
		 		}
		 		else if(inBullet.kind == 3)
		 		{
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)1, 0);
		 		}
		 		
            // Health is checked only right after a hit, so the death check and explosions run
            // once, on the killing blow.
            if(mainHand.health<=0)
            {
//为了防止'攻击大师手'在击败后出现攻击的问题，在击败后就把他的攻击逻辑关闭
                 if(tryStartDeath())
                 {
                    owner.fireSpell(mainHand.x, mainHand.y, (byte)1, -2);
                    owner.fireSpell(mainHand.x+30, mainHand.y+15, (byte)1, -4);
                    owner.fireSpell(mainHand.x-15, mainHand.y+20, (byte)2, -6);
                    owner.fireSpell(mainHand.x-40, mainHand.y-25, (byte)1, -8);
                    owner.fireSpell(mainHand.x+15, mainHand.y-20, (byte)2, -10);
                    owner.fireSpell(mainHand.x-15, mainHand.y+20, (byte)1, -12);
                    owner.fireSpell(mainHand.x+40, mainHand.y+15, (byte)2, -14);
                    owner.fireSpell(mainHand.x+15, mainHand.y-30, (byte)1, -16);

                    owner.fireSpell(centerX-50, centerY-20, (byte)1, -16);
                    owner.fireSpell(centerX+40, centerY+20, (byte)1, -20);
                    owner.fireSpell(centerX-40, centerY-10, (byte)1, -24);
                    owner.fireSpell(centerX+50, centerY+10, (byte)1, -28);
                 }
                 else
                 {
                    owner.fireSpell(mainHand.x, mainHand.y, (byte)1, -2);
                    owner.fireSpell(mainHand.x+20, mainHand.y+15, (byte)1, -4);
                    owner.fireSpell(mainHand.x-15, mainHand.y+20, (byte)2, -6);
                    owner.fireSpell(mainHand.x-20, mainHand.y-25, (byte)1, -8);
                    owner.fireSpell(mainHand.x+15, mainHand.y-20, (byte)2, -10);
                    owner.fireSpell(mainHand.x-15, mainHand.y+20, (byte)1, -12);
                    owner.fireSpell(mainHand.x+20, mainHand.y+15, (byte)2, -14);
                    owner.fireSpell(mainHand.x+15, mainHand.y-30, (byte)1, -16);
                 }
                // Removing mainHand clears the frames test used by update, which stops its attack
                // logic after defeat.
                mainHand.remove();		 	
            }
            return true;
        }
		
		
		
        // Left and right hands follow the same pattern as mainHand, with the longer explosion
        // sequence spread toward their side of the body when death starts.
        if(leftHand.frames!=null && inBullet.hits(leftHand))
        {		 	
            leftHand.health-=Bullet.damage[inBullet.kind];

        		if(inBullet.kind == 1 || inBullet.kind == 6 || inBullet.kind == 0)
        		{
        		 	owner.fireSpell(inBullet.x, inBullet.y, (byte)0, 0);
        		}
        		else if(inBullet.kind == 2)
		 		{		
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)2, 0);	
		 		}
		 		else if(inBullet.kind == 3)
		 		{
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)1, 0);
		 		}
		 		
            if(leftHand.health<=0)
            {	
                if(tryStartDeath())
                {
                    owner.fireSpell(leftHand.x-50, leftHand.y-10, (byte)1, -2);
                    owner.fireSpell(leftHand.x+10, leftHand.y+15, (byte)1, -4);
                    owner.fireSpell(leftHand.x-10, leftHand.y-10, (byte)2, -6);
                    owner.fireSpell(leftHand.x+25, leftHand.y+20, (byte)1, -8);
                    owner.fireSpell(leftHand.x-15, leftHand.y-15, (byte)2, -10);
                    owner.fireSpell(leftHand.x+40, leftHand.y-20, (byte)1, -12);

                    owner.fireSpell(centerX-200, centerY-20, (byte)1, -8);
                    owner.fireSpell(centerX-140, centerY+20, (byte)1, -12);
                    owner.fireSpell(centerX-110, centerY-10, (byte)1, -16);
                    owner.fireSpell(centerX-160, centerY+10, (byte)1, -20);
                    owner.fireSpell(centerX-90, centerY-10, (byte)1, -24);
                    owner.fireSpell(centerX-210, centerY+10, (byte)1, -28);
                }
                else
                {
                    owner.fireSpell(leftHand.x-20, leftHand.y-10, (byte)1, -2);
                    owner.fireSpell(leftHand.x+10, leftHand.y+15, (byte)1, -4);
                    owner.fireSpell(leftHand.x-10, leftHand.y-10, (byte)2, -6);
                    owner.fireSpell(leftHand.x+15, leftHand.y+20, (byte)1, -8);
                    owner.fireSpell(leftHand.x-15, leftHand.y-15, (byte)2, -10);
                    owner.fireSpell(leftHand.x+20, leftHand.y-20, (byte)1, -12);
                }
                leftHand.remove();		 	
            }
            return true;
        }
		
		
		
        if(rightHand.frames!=null && inBullet.hits(rightHand))
        {		 	
            rightHand.health-=Bullet.damage[inBullet.kind];
		
        		if(inBullet.kind == 1 || inBullet.kind == 6 || inBullet.kind == 0)
        		{
        		 	owner.fireSpell(inBullet.x, inBullet.y, (byte)0, 0);
        		}
        		else if(inBullet.kind == 2)
		 		{		
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)2, 0);	
		 		}
		 		else if(inBullet.kind == 3)
		 		{
		 			owner.fireSpell(inBullet.x, inBullet.y, (byte)1, 0);
		 		}
		 		
            if(rightHand.health<=0)
            {	
                if(tryStartDeath())
                {
                    owner.fireSpell(rightHand.x-30, rightHand.y-10, (byte)1, -2);
                    owner.fireSpell(rightHand.x+10, rightHand.y+15, (byte)1, -4);
                    owner.fireSpell(rightHand.x-10, rightHand.y-10, (byte)2, -6);
                    owner.fireSpell(rightHand.x+25, rightHand.y+20, (byte)1, -8);
                    owner.fireSpell(rightHand.x-15, rightHand.y-15, (byte)2, -10);
                    owner.fireSpell(rightHand.x+40, rightHand.y-20, (byte)1, -12);

                    owner.fireSpell(centerX+200, centerY-20, (byte)1, -8);
                    owner.fireSpell(centerX+140, centerY+20, (byte)1, -12);
                    owner.fireSpell(centerX+110, centerY-10, (byte)1, -16);
                    owner.fireSpell(centerX+160, centerY+10, (byte)1, -20);
                    owner.fireSpell(centerX+90, centerY-10, (byte)1, -24);
                    owner.fireSpell(centerX+220, centerY+10, (byte)1, -28);
                }
                else
                {
                    owner.fireSpell(rightHand.x-20, rightHand.y-10, (byte)1, -2);
                    owner.fireSpell(rightHand.x+10, rightHand.y+15, (byte)1, -4);
                    owner.fireSpell(rightHand.x-10, rightHand.y-10, (byte)2, -6);
                    owner.fireSpell(rightHand.x+15, rightHand.y+20, (byte)1, -8);
                    owner.fireSpell(rightHand.x-15, rightHand.y-15, (byte)2, -10);
                    owner.fireSpell(rightHand.x+20, rightHand.y-20, (byte)1, -12);
                }
                rightHand.remove();		 	
            }
            return true;
        }
        
        return false;
    }

	 /**
	  * True only when all four parts and all three hands are at or below zero health; used only
	  * through tryStartDeath.
	  */
	 final boolean allPartsDestroyed()
	 {
	 	
	 	for(int i=0; i<partCount; i++)
	 	{
	 		if(partHealth[i]>0)
	 			return false;
	 	}
	 	
	 	if(mainHand.health>0)
	 		return false;
	 		
	 	if(leftHand.health>0)
	 		return false;

	 	if(rightHand.health>0)
	 		return false;
	 		
	 	return true;
	 }
	 
	 /**
	  * Rejects the bullet only when it lies past both x bounds or past both y bounds on the same
	  * side, so the box works whatever order its corners are in and includes its edges. For part 0
	  * at center (260, 60), a bullet at (50, 40) hits, while one at (90, 40) is right of both 17
	  * and 87 and misses.
	  */
	 final boolean hitsPart(Bullet inBullet, int inOffset)
        {
            if(inBullet.x<centerX+partHitBoxes[inOffset] && inBullet.x<centerX+partHitBoxes[inOffset+2])
            {
                return false;
            }
            if(inBullet.x>centerX+partHitBoxes[inOffset] && inBullet.x>centerX+partHitBoxes[inOffset+2])
            {
                return false;
            }
            if(inBullet.y<centerY+partHitBoxes[inOffset+1] && inBullet.y<centerY+partHitBoxes[inOffset+3])
            {
                return false;
            }
            if(inBullet.y>centerY+partHitBoxes[inOffset+1] && inBullet.y>centerY+partHitBoxes[inOffset+3])
            {
                return false;
            }

            return true;
        }
	 
    /**
     * deathTimer starts at 1 and draw adds one per frame, so this turns true after 50 more draw
     * calls.
     */
    public final boolean isDying()
    {
        if(deathTimer>50)
            return true;
		
        return false;
    }

	 /**
	  * Only sets deathTimer when every part and hand is down; the return value tells the caller
	  * which explosion set to fire.
	  */
	 final boolean tryStartDeath()
	 {
	 	if(allPartsDestroyed())
	 	{
	 		deathTimer=1;
	 		return true;
	 	}
	 	
	 	return false;
	 }
}
