package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Boss（5000血，六个环绕子球）
public final class Boss4 extends Boss3 {
    // 状态标志
    private int idleTicks = 0;
    private boolean attacking = false;
    private int orbArmTimer;
    private int closeOrbTimer;
    private HouQingBall[] orbArms = new HouQingBall[6];
    private int attackPhase;
    private boolean orbFlying;
    private int orbFlightTimer;
    private int[] orbAnimFrame = new int[6];
    private boolean orbRadial = false;

    private static int[] nozzleOffset = {31, 30};
    /**
     * Each row holds six dx,dy steps, and row i is row 0 rotated left by i pairs. Ten ticks of one
     * step move an orb 30 px per axis, which is exactly one slot of orbStartOffsets. For example,
     * orb 0 uses step 1 (3,3) to go from (18,-30) to (48,0). Each row sums to zero, so six flights
     * close the ring.
     */
    private static int[][] orbTrajectories = {
        {3,-3, 3,3, 0,3, -3,3, -3,-3, 0,-3},
        {3,3, 0,3, -3,3, -3,-3, 0,-3, 3,-3},
        {0,3, -3,3, -3,-3, 0,-3, 3,-3, 3,3},
        {-3,3, -3,-3, 0,-3, 3,-3, 3,3, 0,3},
        {-3,-3, 0,-3, 3,-3, 3,3, 0,3, -3,3},
        {0,-3, 3,-3, 3,3, 0,3, -3,3, -3,-3}
    };
    private static int[][] orbStartOffsets = {
        {18,-30}, {48,0}, {48,30}, {18,60}, {-12,30}, {-12,0}
    };

    /**
     * orbArms entries are only created in applyConfig, so dispose must run after it.
     */
    public final void dispose() {
        super.dispose();
        SpriteCache.release(sprite);
        for(int i=0;i<orbArms.length;i++) {
            SpriteCache.release(orbArms[i].sprite);
        }
        // This balances the pre-cache acquire in applyConfig.
        SpriteCache.releaseByKey("/bullet/23-24.sprite");
    }

    public final void applyConfig(int[] p, int diff) {
        int[] hp_table = {116, 74, 58, 70};
        type = 102;
        hasHealthBar = true; idleTicks = 0;
        facing = 2; hitWidth = 10; hitHeight = 10;
        sprite = SpriteCache.acquire("/boss/21.sprite", "/boss/21.png");
        sprite.setFrame((byte)1);
        int sx = (240 - sprite.getWidth()) >> 1;
        int sy = (240 - sprite.getWidth()) / 3;
        sprite.posX = sx; sprite.posY = sy;
        baseX = sx; baseY = sy;
        speed = 9; health = 5000; maxHealth = 5000; scoreRange = 40;
        for(byte i=0;i<orbArms.length;i++) {
            orbArms[i] = new HouQingBall();
            orbArms[i].ball = this;
            orbArms[i].sprite = SpriteCache.acquire("/bullet/53.sprite", "/bullet/53.png");
            orbArms[i].health = 1000; orbArms[i].maxHealth = 1000;
            orbArms[i].scoreRange = 20;
            orbArms[i].hitWidth = 2; orbArms[i].hitHeight = 2;
            orbArms[i].facing = 1;
            orbArms[i].moveTowardPlayer();
            // The type is read after moveTowardPlayer, so it matches the facing that call leaves.
            orbArms[i].bulletType = orbArms[i].facing == 1 ? 11 : 12;
            orbArms[i].init();
            orbArms[i].baseX = orbStartOffsets[i][0]+sx;
            orbArms[i].baseY = orbStartOffsets[i][1]+sy;
            orbArms[i].scoreRange = 20;
            orbArms[i].init();
        }
        dirX = 1; dirY = 0;
        // The hit box is inset 10 px on every side of the sprite.
        setBounds(posX+10, posY+10,
            sprite.getWidth()-20, sprite.getHeight()-20);
        // 预缓存子弹精灵
        SpriteCache.acquire("/bullet/23-24.sprite", "/bullet/23-24.png");
        moveTowardPlayer();
    }

    public final void addToList(Vector list) {
        super.addToList(list);
        for(byte i=0;i<orbArms.length;i++) list.addElement(orbArms[i]);
    }

    // ---- 移动 ----
    protected final void slideAcross() {
        if(health<=0) return;
        // Each cycle waits 20 ticks, then moves. Direction flips at tick 21 and 1 px steps run
        // through tick 30, before the counter resets.
        if(phaseCounter>=20) {
            if(phaseCounter == 21) {
                dirX = -dirX;
            } else if(phaseCounter<31) {
                if(posX<0 || posX>240-sprite.getWidth()) {
                    // At the edge, leaving the counter at 21 forces a reversal on the next tick.
                    phaseCounter = 21; return;
                }
                posX += dirX; posY += dirY;
                // Orbs move in step with the boss so the ring keeps its shape.
                for(int i=0;i<orbStartOffsets.length;i++) {
                    orbArms[i].posX += dirX; orbArms[i].posY += dirY;
                }
            } else { phaseCounter = 0; }
        }
        phaseCounter++;
    }

    public final int[] getBounds() {
        int[] result = super.getBounds();
        return result;
    }

    // ---- 朝向与帧 ----
    private void moveTowardPlayer() {
        if(facing == 1) {
            sprite.setFrame(attacking ? (byte)1 : (byte)0);
        } else {
            sprite.setFrame(attacking ? (byte)3 : (byte)2);
        }
    }

    // ---- 碰撞：名字叠加时无敌 ----
    public final boolean checkHit(GameObject other) {
        if(hasHealthBar) return false;
        return super.checkHit(other);
    }

    // ---- 渲染 ----
    public final void paint(Graphics g) {
        if(hasHealthBar) { paintNameBanner(g); return; }
        if(isActive()) return;
        if(health<=0) {
            paintDeath(g);
            paintSprite(g, posX, posY);
            paintHealthBar(g);
            return;
        }
        paintSprite(g, posX, posY);
        if(hurt) updateAnimation();
        if(reflected) paintOverlays(g);
        for(int i=0;i<effects.size();i++) {
            Sprite effect = (Sprite)effects.elementAt(i);
            effect.paint(g);
            if(effect.timeLeft == 0) {
                SpriteCache.release(effect);
                effects.removeElementAt(i);
                // The index steps back so the element shifted into slot i is not skipped.
                i--;
            }
        }
        paintHealthBar(g);

        // ---- 子球射击（非放射模式时） ----
        if(!orbFlying) idleTicks++;
        // Orbs fire during ticks 0..99 of a rest, and the flight starts at tick 100. idleTicks
        // stays frozen while the orbs are in flight.
        if(idleTicks < 100) {
            if(!orbRadial) {
                for(int i=0;i<orbStartOffsets.length;i++) {
                    if(orbArms[i].alive && health>0) {
                        HouQingBall ob = orbArms[i];
                        if(ob.active) {
                            int[] cfg = Bullet.bulletSpecs[ob.bulletType];
                            // Each active orb fires one volley of cfg[4] bullets every 15 ticks.
                            // phaseCounter advances in both branches.
                            if(ob.phaseCounter%15==0) {
                                ob.phaseCounter++;
                                for(int n=0;n<cfg[4];n++) {
                                    Bullet b = new Bullet(ob);
                                    b.type = cfg[1];
                                    b.facing = ob.facing; b.scoreRange = ob.scoreRange;
                                    b.speed = cfg[5];
                                    b.sprite = SpriteCache.acquire("/bullet/53.sprite","/bullet/53.png");
                                    if(ob.facing == 1) b.sprite.setFrame((byte)0);
                                    else b.sprite.setFrame((byte)2);
                                    b.bounce = true; b.dirX = cfg[9]; b.dirY = cfg[10];
                                    b.init(); GameContext2.gameManager.bullets.addElement(b);
                                }
                            } else ob.phaseCounter++;
                        }
                    }
                }
            }
        } else if(idleTicks == 100 && !orbFlying) {
            // 启动子球位移
            for(int i=0;i<orbAnimFrame.length;i++) {
                // Steps cycle 0..5. The first flight uses step 1, not step 0.
                if(orbAnimFrame[i] < 5) orbAnimFrame[i]++;
                else orbAnimFrame[i] = 0;
            }
            orbFlying = true;
        }
        if(orbFlying) {
            orbFlightTimer++;
            if(orbFlightTimer < 11) {
                for(int i=0;i<orbStartOffsets.length;i++) {
                    // The index picks the dx,dy pair for this orb's current step. Every flight
                    // shifts all six orbs one slot round the ring together.
                    orbArms[i].posX += orbTrajectories[i][orbAnimFrame[i]<<1];
                    orbArms[i].posY += orbTrajectories[i][(orbAnimFrame[i]<<1)+1];
                }
            } else {
                // Setting -1 lets the next paint's increment restart the rest count at 0.
                orbFlying = false; orbFlightTimer = 0; idleTicks = -1;
                // The orbs fire only in rests where orbRadial is false, so they fire every other
                // rest.
                orbRadial = !orbRadial;
                if(orbRadial) sprite.setFrame(facing==1?(byte)0:(byte)2);
                else sprite.setFrame(facing==1?(byte)1:(byte)3);
            }
        }

        // ---- 子球切换朝向 ----
        if(closeOrbTimer > 50) {
            for(int i=0;i<orbArms.length;i++) orbArms[i].moveTowardPlayer();
            closeOrbTimer = 0;
        }
        // ---- 自身切换朝向 ----
        if(orbArmTimer > 100) {
            facing = facing==1?2:1;
            moveTowardPlayer();
            orbArmTimer = 0;
        }
        closeOrbTimer++;
        orbArmTimer++;
    }

    // ---- 死亡/转场 ----
    public final void checkDeath() { }

    public final void paintDeath(Graphics g) {
        if(deathStep == 0) {
            for(int i=0;i<orbArms.length;i++) {
                orbArms[i].alive = false;
                orbArms[i].startDying();
                orbArms[i].spawnDebris();
            }
        }
        if(deathStep == 80) {
            GameState.refresh();
            if(GameState.currentStage == 11) {
                alive = false;
            	PingYiBoss host = new PingYiBoss();
            	host.applyConfig(null, 0);
            	host.init();
                host.addToList(GameContext2.gameManager.objectList);
                dispose();
                // Returning here is required, because dispose has released the sprite that the
                // code below draws.
                return;
            }
        }
        super.paintDeath(g);
        sprite.draw(g, posX, posY);
        sprite.setFrame(facing==1?(byte)0:(byte)2);
    }

    // ---- 受伤动画帧切换 ----
    protected final void updateAnimation() {
        byte loops = sprite.timeLeft;
        if(animStep == 0) {
            byte f = sprite.currentFrame;
            // The first tick shows frame 5 when the boss is attacking (frame 1 or 3), otherwise
            // frame 4. The second tick restores the matching frame. The loop count is carried
            // across both changes.
            sprite.setFrame(f==1||f==3?(byte)5:(byte)4);
            sprite.setTimeLeft(loops); animStep++;
        } else {
            byte f = sprite.currentFrame;
            sprite.setFrame(f==4?(facing==1?(byte)0:(byte)2):(facing==1?(byte)1:(byte)3));
            sprite.setTimeLeft(loops); animStep = 0; hurt = false;
        }
    }

    // ---- 攻击（偏移nozzle位置） ----
    public final void spawnAttacks(Vector bulletList) {
        if(hasHealthBar || health<=0) return;
        attackPhase++;
        // Radial fire runs on ticks 1..99. Drops run on ticks 1..49 with travel 99 down to 51.
        // Nothing fires on ticks 100..149, and the cycle resets at 150.
        if(attackPhase < 100) {
            if(!attacking) { attacking = true; sprite.setFrame(facing==1?(byte)1:(byte)3); }
            spawnRadial(facing==1?3:4, attackPhase, posX+nozzleOffset[0], posY+nozzleOffset[1], bulletList);
            if(attackPhase < 50) {
            	int travel = 100 - attackPhase;
                spawnDrop(facing==1?21:22, -travel, posX+nozzleOffset[0], posY+nozzleOffset[1], bulletList);
            	}
        } else if(attackPhase >= 150) { attackPhase = 0; }
    }

    // ---- 偏移getter ----
    public final int getX() { return posX + nozzleOffset[0]; }
    public final int getY() { return posY + nozzleOffset[1]; }
}
