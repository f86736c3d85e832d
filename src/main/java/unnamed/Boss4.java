/*
 * Runs a boss with a central sprite and six orbs placed on a hexagon around it, all driven from
 * paint and spawnAttacks. applyConfig must run first: it builds the orbs, positions them relative
 * to the boss, and acquires the sprites that dispose later releases. In paint the orbs switch
 * between a shooting phase and a silent phase; between phases a ten-tick flight moves every orb
 * one slot around the hexagon. slideAcross moves the boss and the orbs together. On death the orbs
 * are killed, and at stage 11 a PingYiBoss is added to the object list in this boss's place.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Boss（5000血，六个环绕子球）
public final class Boss4 extends Boss3 {
    // 状态标志
    private int idleTicks = 0;
    /**
     * Selects the attacking frame (1 or 3) over the idle frame (0 or 2) in applyPose; spawnAttacks
     * sets it when a volley starts.
     */
    private boolean attacking = false;
    private int variantTimer;
    private int orbVariantTimer;
    private HouQingBall[] orbArms = new HouQingBall[6];
    /**
     * Position in the 150-call cycle that spawnAttacks runs.
     */
    private int attackPhase;
    private boolean orbFlying;
    private int orbFlightTimer;
    /**
     * For each orb, an index from 0 to 5 choosing which dx,dy pair of its orbTrajectories row the
     * next flight uses.
     */
    private int[] orbStep = new int[6];
    /**
     * When true, the orbs hold fire for the whole idle phase.
     */
    private boolean orbRadial = false;

    private static int[] nozzleOffset = {31, 30};
    /**
     * Row i holds six dx,dy pairs for orb i. Applied for 10 ticks, each pair moves 30 pixels or 0
     * per axis, which is the spacing between slots in orbStartOffsets.
     */
    private static int[][] orbTrajectories = {
        {3,-3, 3,3, 0,3, -3,3, -3,-3, 0,-3},
        {3,3, 0,3, -3,3, -3,-3, 0,-3, 3,-3},
        {0,3, -3,3, -3,-3, 0,-3, 3,-3, 3,3},
        {-3,3, -3,-3, 0,-3, 3,-3, 3,3, 0,3},
        {-3,-3, 0,-3, 3,-3, 3,3, 0,3, -3,3},
        {0,-3, 3,-3, 3,3, 0,3, -3,3, -3,-3}
    };
    /**
     * Orb slots relative to the boss start. For example, orb 0 at (18,-30) with its pair (3,3)
     * moves by (30,30) to (48,0), which is orb 1's slot.
     */
    private static int[][] orbStartOffsets = {
        {18,-30}, {48,0}, {48,30}, {18,60}, {-12,30}, {-12,0}
    };

    /**
     * Releases the boss sprite, each orb sprite and the bullet sprite cached in applyConfig, so
     * applyConfig must have filled orbArms first.
     */
    public final void dispose() {
        super.dispose();
        SpriteCache.release(sprite);
        for(int i=0;i<orbArms.length;i++) {
            SpriteCache.release(orbArms[i].sprite);
        }
        SpriteCache.releaseByKey("/bullet/23-24.sprite");
    }

    public final void applyConfig(int[] config, int index) {
        type = 102;
        nameVisible = true; idleTicks = 0;
        variant = 2; spawnCount = 10; spawnMax = 10;
        sprite = SpriteCache.acquire("/boss/21.sprite", "/boss/21.png");
        sprite.setAnimation(1);
        // Centres the sprite on a 240-wide area. For example, a 100-wide sprite gives sx = 70 and
        // sy = 46.
        int sx = (240 - sprite.getWidth()) >> 1;
        int sy = (240 - sprite.getWidth()) / 3;
        sprite.posX = sx; sprite.posY = sy;
        startX = sx; startY = sy;
        pattern = 9; health = 5000; maxHealth = 5000; damage = 40;
        // Each orb links back to this boss, gets 1000 health and an attack type, and is placed at
        // its slot offset from the boss start.
        for(byte i=0;i<orbArms.length;i++) {
            orbArms[i] = new HouQingBall();
            orbArms[i].boss = this;
            orbArms[i].sprite = SpriteCache.acquire("/bullet/53.sprite", "/bullet/53.png");
            orbArms[i].health = 1000; orbArms[i].maxHealth = 1000;
            orbArms[i].damage = 20;
            orbArms[i].spawnCount = 2; orbArms[i].spawnMax = 2;
            orbArms[i].variant = 1;
            orbArms[i].toggleVariant();
            // The type is read after toggleVariant, so it matches the variant that call leaves.
            orbArms[i].attackType = orbArms[i].variant == 1 ? 11 : 12;
            orbArms[i].init();
            orbArms[i].startX = orbStartOffsets[i][0]+sx;
            orbArms[i].startY = orbStartOffsets[i][1]+sy;
            orbArms[i].damage = 20;
            orbArms[i].init();
        }
        velX = 1; velY = 0;
        setBounds(posX+10, posY+10,
            sprite.getWidth()-20, sprite.getHeight()-20);
        // 预缓存子弹精灵
        SpriteCache.acquire("/bullet/23-24.sprite", "/bullet/23-24.png");
        applyPose();
    }

    /**
     * The orbs go into the list as separate entries, after the boss.
     */
    public final void addToList(Vector list) {
        super.addToList(list);
        for(byte i=0;i<orbArms.length;i++) list.addElement(orbArms[i]);
    }

    // ---- 移动 ----
    protected final void slideAcross() {
        if(health<=0) return;
        // The boss rests until tick 20 and moves one pixel at tick 20. It reverses velX at 21,
        // moves again at 22 through 30 and resets at 31. Every orb takes the same step, so the
        // formation holds.
        if(stateTimer>=20) {
            if(stateTimer == 21) {
                velX = -velX;
            } else if(stateTimer<31) {
                if(posX<0 || posX>240-sprite.getWidth()) {
                    // Leaving the range from 0 to 240 minus the width jumps back to tick 21
                    // without incrementing, so the next call reverses direction.
                    stateTimer = 21; return;
                }
                posX += velX; posY += velY;
                for(int i=0;i<orbStartOffsets.length;i++) {
                    orbArms[i].posX += velX; orbArms[i].posY += velY;
                }
            } else { stateTimer = 0; }
        }
        stateTimer++;
    }

    public final int[] getBounds() {
        return super.getBounds();
    }

    // ---- 朝向与帧 ----
    private void applyPose() {
        if(variant == 1) {
            sprite.setAnimation(attacking ? 1 : 0);
        } else {
            sprite.setAnimation(attacking ? 3 : 2);
        }
    }

    // ---- 碰撞：名字叠加时无敌 ----
    public final boolean checkHit(GameObject other) {
        if(nameVisible) return false;
        return super.checkHit(other);
    }

    // ---- 渲染 ----
    public final void paint(Graphics g) {
        if(nameVisible) { paintNameBanner(g); return; }
        if(isInactive()) return;
        if(health<=0) {
            paintDeath(g);
            if(!alive) return; // it has handed over and released its sprite
            paintSprite(g, posX, posY);
            paintHealthBar(g);
            return;
        }
        paintSprite(g, posX, posY);
        if(hurt) updateAnimation();
        if(reflected) paintOverlays(g);
        // Finished effects are released and removed in place; i-- stops the element that slides
        // into slot i from being skipped.
        for(int i=0;i<effects.size();i++) {
            Sprite effect = (Sprite)effects.elementAt(i);
            effect.paint(g);
            if(effect.timeLeft == 0) {
                SpriteCache.release(effect);
                effects.removeElementAt(i);
                i--;
            }
        }
        paintHealthBar(g);

        // ---- 子球射击（非放射模式时） ----
        if(!orbFlying) idleTicks++;
        // idleTicks grows only while no flight runs, so it stays at 100 during a flight and the
        // step advance below runs once per flight.
        if(idleTicks < 100) {
            if(!orbRadial) {
                for(int i=0;i<orbStartOffsets.length;i++) {
                    if(orbArms[i].alive && health>0) {
                        HouQingBall ob = orbArms[i];
                        // Bullets take the orb's variant and damage, plus frame 0 or 2 to match
                        // that variant; cfg[1], cfg[5], cfg[9] and cfg[10] give type, pattern and
                        // velocity.
                        if(ob.spawned) {
                            int[] cfg = Bullet.bulletSpecs[ob.attackType];
                            // Each active orb fires one volley of cfg[4] bullets every 15 ticks.
                            // stateTimer advances in both branches.
                            if(ob.stateTimer%15==0) {
                                ob.stateTimer++;
                                for(int n=0;n<cfg[4];n++) {
                                    Bullet b = new Bullet(ob);
                                    b.type = cfg[1];
                                    b.variant = ob.variant; b.damage = ob.damage;
                                    b.pattern = cfg[5];
                                    b.sprite = SpriteCache.acquire("/bullet/53.sprite","/bullet/53.png");
                                    if(ob.variant == 1) b.sprite.setAnimation(0);
                                    else b.sprite.setAnimation(2);
                                    b.spawned = true; b.velX = cfg[9]; b.velY = cfg[10];
                                    b.init(); GameContext2.gameManager.bullets.addElement(b);
                                }
                            } else ob.stateTimer++;
                        }
                    }
                }
            }
        } else if(idleTicks == 100 && !orbFlying) {
            // 启动子球位移
            for(int i=0;i<orbStep.length;i++) {
                // Advances each orb's step and wraps 5 back to 0, so six flights take every orb
                // round the whole hexagon.
                if(orbStep[i] < 5) orbStep[i]++;
                else orbStep[i] = 0;
            }
            orbFlying = true;
        }
        if(orbFlying) {
            orbFlightTimer++;
            if(orbFlightTimer < 11) {
                for(int i=0;i<orbStartOffsets.length;i++) {
                    // The step index is doubled because each row stores dx and dy side by side.
                    orbArms[i].posX += orbTrajectories[i][orbStep[i]<<1];
                    orbArms[i].posY += orbTrajectories[i][(orbStep[i]<<1)+1];
                }
            } else {
                // With idleTicks at -1, the next tick's increment starts the new phase at 0.
                // Toggling orbRadial makes the phases alternate between silent and shooting, and
                // the boss frame changes with it.
                orbFlying = false; orbFlightTimer = 0; idleTicks = -1;
                orbRadial = !orbRadial;
                if(orbRadial) sprite.setAnimation(variant==1?0:2);
                else sprite.setAnimation(variant==1?1:3);
            }
        }

        // ---- 子球切换朝向 ----
        if(orbVariantTimer > 50) {
            // Orbs flip variant every 51 ticks, which also changes the frame of the bullets they
            // fire afterwards.
            for(int i=0;i<orbArms.length;i++) orbArms[i].toggleVariant();
            orbVariantTimer = 0;
        }
        // ---- 自身切换朝向 ----
        if(variantTimer > 100) {
            variant = variant==1?2:1;
            applyPose();
            variantTimer = 0;
        }
        orbVariantTimer++;
        variantTimer++;
    }

    // ---- 死亡/转场 ----
    public final void checkDeath() { }

    public final void paintDeath(Graphics g) {
        // On the first death step every orb is killed and spawns its effects and bouncers.
        if(deathStep == 0) {
            for(int i=0;i<orbArms.length;i++) {
                orbArms[i].alive = false;
                orbArms[i].spawnEffects();
                orbArms[i].spawnBouncers();
            }
        }
        if(deathStep == 80) {
            GameState.refresh();
            // At stage 11 this boss hands over: alive turns false so paint stops drawing it, the
            // new boss joins the object list, and this one releases its sprites and skips the
            // normal death drawing.
            if(GameState.currentStage == 11) {
                alive = false;
            	PingYiBoss host = new PingYiBoss();
            	host.applyConfig(null, 0);
            	host.init();
                host.addToList(GameContext2.gameManager.objectList);
                dispose();
                return;
            }
        }
        super.paintDeath(g);
        sprite.draw(g, posX, posY);
        sprite.setAnimation(variant==1?0:2);
    }

    // ---- 受伤动画帧切换 ----
    protected final void updateAnimation() {
        // Keeps the sprite's remaining loops across the frame swap.
        byte loops = sprite.timeLeft;
        if(animStep == 0) {
            byte f = sprite.animIndex;
            // The first call swaps in hurt frame 5 from an attacking frame (1 or 3), or frame 4
            // from an idle one. The second call reverses that mapping and clears hurt.
            sprite.setAnimation(f==1||f==3?5:4);
            sprite.setTimeLeft(loops); animStep++;
        } else {
            byte f = sprite.animIndex;
            sprite.setAnimation(f==4?(variant==1?0:2):(variant==1?1:3));
            sprite.setTimeLeft(loops); animStep = 0; hurt = false;
        }
    }

    // ---- 攻击（偏移nozzle位置） ----
    public final void spawnAttacks(Vector bulletList) {
        if(nameVisible || health<=0) return;
        // Calls 1 to 99 fire a radial burst from the nozzle, and calls 1 to 49 also drop bullets.
        // Calls 100 to 149 fire nothing, and call 150 restarts the cycle.
        attackPhase++;
        if(attackPhase < 100) {
            if(!attacking) { attacking = true; sprite.setAnimation(variant==1?1:3); }
            spawnRadial(variant==1?3:4, attackPhase, posX+nozzleOffset[0], posY+nozzleOffset[1], bulletList);
            if(attackPhase < 50) {
            	// For example, phase 10 passes -90 and phase 49 passes -51.
            	int travel = 100 - attackPhase;
                spawnDrop(variant==1?21:22, -travel, posX+nozzleOffset[0], posY+nozzleOffset[1], bulletList);
            	}
        } else if(attackPhase >= 150) { attackPhase = 0; }
    }

    // ---- 偏移getter ----
    public final int getAnchorX() { return posX + nozzleOffset[0]; }
    /**
     * Both anchors add nozzleOffset, the same point that spawnAttacks fires from.
     */
    public final int getAnchorY() { return posY + nozzleOffset[1]; }
}
