/*
 * Runs one enemy on the stage as a per-update state machine. In update the enemy walks toward
 * points around the hero, starts attack patterns from its model's config, reacts to hits delivered
 * through onHit, and pays out drops and experience once a killing hit has been dealt. Stats and
 * pattern data come from the model's '|' separated config string, parsed in the constructor before
 * setLevel scales health and attack. placeOnScreen advances the body animation and stores the
 * screen position and visible flag that draw and drawOverlay read. State numbers double as
 * animation indices, shifted by half the animation set when facing right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy implements GameObject {
    /**
     * Body animation. It is null when the model has no animation name, and draw and placeOnScreen
     * then fall back to the model's still image.
     */
    private Sprite sprite;
    /**
     * Hit-effect sprite built from the config's effect model. It is played while showEffect is
     * set.
     */
    private Sprite effect;
    /**
     * Per-update step cap while visible. Off screen the walk uses the full stepTime instead.
     */
    private byte speed;
    private String projectileName;
    private String missileName;
    private String effectName;
    /**
     * Frames between decision ticks. It is drawn at random per enemy, so enemies with different
     * periods tick on different frames.
     */
    private int period;
    /**
     * The constructor always calls setLevel, which overwrites this with maxHp.
     */
    private int hp = 0xF4240;
    private ModelDef info;
    /**
     * A value of -1 draws the sprite's default image. Any other value makes draw fetch an indexed
     * image variant.
     */
    private byte palette;
    private int posX;
    private int posY;
    /**
     * Recomputed by setLevel from level and the config percentages.
     */
    public short maxHp;
    public short attackPower;
    private byte level;
    /**
     * Number of attack patterns: half the animation count minus the eight base states 0 to 7. Zero
     * disables pattern attacks.
     */
    private byte patternCount;
    /**
     * Behaviour per pattern, read in the attack states. Type 0 fires a projectile, 1 and 2 strike
     * on contact, 3 teleports and strikes, and 4 spawns missiles around the hero.
     */
    private byte[] patternTypes;
    /**
     * Horizontal distance to the hero within which each pattern may start.
     */
    private short[] patternRanges;
    /**
     * Horizontal slide per update in state 5. Its sign follows facingRight.
     */
    private int dashSpeed;
    /**
     * Percentages that setLevel applies to base health and to base attack.
     */
    private int hpScale;
    private int attackScale;
    /**
     * Set by placeOnScreen. It caps the walking speed, is passed to the sprite when painting, and
     * gates drawOverlay.
     */
    private boolean visible;
    /**
     * 0 is idle, 1 is walking or retreating, 2 to 6 are hit reactions and recovery, and 7 is
     * dying. Values from 8 up are attack pattern state - 8. The state is also the animation index
     * before mirroring.
     */
    private byte state;
    /**
     * True only on updates where frameCounter is a multiple of period.
     */
    private boolean tick;
    /**
     * Chooses the mirrored animation half. While walking it is set from the hero's side, and in
     * onHit it is set from the hit direction.
     */
    private boolean facingRight;
    /**
     * Half the animation count. It is added to the state index when facing right.
     */
    private int mirrorOffset;
    /**
     * A latch used in two places. In dying state 7 it stops the payout repeating while frame 1
     * lasts. In shooting patterns it alternates, so a projectile is fired on every other update.
     */
    private boolean attacking;
    /**
     * Index into the hero's eight-entry nearZones or farZones tables.
     */
    private int targetIndex;
    private boolean dead;
    /**
     * Set for the retreat after an attack or a close pass. State 1 then moves by subMode instead
     * of toward the target.
     */
    private boolean chasing;
    /**
     * Point that state 1 walks toward, copied from a hero zone entry.
     */
    private int targetX;
    private int targetY;
    /**
     * 0 moves on both axes, 1 moves only on Y, and 2 moves only on X.
     */
    private int moveMode;
    /**
     * Step size used off screen. It is also the upper bound of a visible step.
     */
    private int stepTime;
    /**
     * Retreat direction: 0 moves up and left, 1 and 3 move up, and 2 moves left.
     */
    private int subMode;
    /**
     * True while the hit effect is shown. Only onHit sets it, and it clears when the effect ends
     * or the enemy starts dying.
     */
    private boolean showEffect;
    private int patternIndex;
    private int screenX;
    private int screenY;
    /**
     * Screen Y of lastY. drawOverlay centres its image here.
     */
    private int depth;
    /**
     * Set when a hit takes hp to zero or below. The next finished reaction animation then enters
     * dying state 7.
     */
    private boolean weak;
    /**
     * Y recorded in every update branch, before the end-of-update clamps run.
     */
    private int lastY;
    /**
     * Makes update and onHit return at once.
     */
    private boolean paused;

    /**
     * Order matters here. mirrorOffset and patternCount must be set before loadConfig sizes the
     * pattern arrays, and setLevel must come after loadConfig because it reads hpScale and
     * attackScale. Example: 24 animations give mirrorOffset 12 and patternCount 4, so the attack
     * states are 8 to 11.
     */
    public Enemy(ModelDef info, short x, short y, byte level) {
        this.info = info;
        posX = x;
        posY = y;
        if (this.info.animName != null) {
            sprite = new Sprite(GameCanvas.getAnimData(this.info.animName, GameCanvas.spriteCache), this.info.imageName);
        }
        palette = -1;
        // period is 28 plus five times GameUtil.randomInt(5). A result of 2 gives a decision tick
        // every 38 frames.
        period = 28 + GameUtil.randomInt(5) * 5;
        weak = false;
        dead = false;
        facingRight = true;
        // Without a sprite, both mirrorOffset and patternCount are zero.
        mirrorOffset = sprite == null ? 0 : sprite.getAnimationCount() / 2;
        patternCount = (byte) (sprite == null ? 0 : mirrorOffset - 8);
        loadConfig();
        setLevel(level);
    }

    /**
     * Derives attack and health from the level and the config percentages, then refills hp.
     * Calling it again therefore fully heals the enemy.
     */
    public final void setLevel(byte lvl) {
        level = lvl;
        // agility is 2*level^2 + 5 and vitality is 8*level^2 + 5. At level 3 these are 23 and 77.
        int agility = (level * level << 1) + 5;
        int vitality = (level * level << 3) + 5;
        // With attackScale 100, level 3 gives 23*5/10 + 15 = 11 + 15 = 26. Integer division drops
        // the half.
        attackPower = (short) ((agility * 5 / 10 + 15) * attackScale / 100);
        // With hpScale 100, level 3 gives 77 + 50 = 127 health.
        maxHp = (short) (vitality * hpScale / 100 + 50);
        this.hp = maxHp;
    }

    // Config fields are separated by '|', lists inside a field by ','.
    private void loadConfig() {
        String[] parts = GameUtil.splitString(info.config, "|");
        speed = Byte.parseByte(parts[0]);
        projectileName = parts[2];
        missileName = parts[3];
        effectName = parts[4];
        // The effect sprite is built unconditionally, so every config needs a resolvable effect
        // model, even for enemies without a body animation.
        ModelDef projInfo = GameCanvas.getModel(effectName);
        effect = new Sprite(GameCanvas.getAnimData(projInfo.animName, GameCanvas.spriteCache), projInfo.imageName);
        String[] patternStr = GameUtil.splitString(parts[5], ",");
        String[] rangeStr = GameUtil.splitString(parts[7], ",");
        // With no patterns the arrays stay null. Every entry into an attack state is guarded by
        // patternCount > 0, so they are never indexed in that case.
        if (patternCount != 0) {
            patternTypes = new byte[patternCount];
            patternRanges = new short[patternCount];
            for (int i = 0; i < patternCount; i++) {
                patternTypes[i] = Byte.parseByte(patternStr[i]);
                patternRanges[i] = Short.parseShort(rangeStr[i]);
            }
        }
        dashSpeed = Integer.parseInt(parts[6]);
        hpScale = Integer.parseInt(parts[8]);
        attackScale = Integer.parseInt(parts[9]);
    }

    /**
     * Paints at the position stored by the last placeOnScreen, so that call must precede this one
     * for the position to be current.
     */
    public final void draw(Graphics g) {
        if (dead) return;
        if (sprite != null) {
            Image img;
            // A palette of -1 takes the plain cached image. Other values fetch an indexed variant
            // of the same sprite image.
            if (palette != -1) {
                img = GameCanvas.getImageByIndex(sprite.name, GameCanvas.spriteCache, palette);
            } else {
                img = GameCanvas.getImage(sprite.name, GameCanvas.spriteCache);
            }
            // The visible flag is passed on to the sprite. The still-image branch below tests the
            // flag itself and skips drawing when off screen.
            sprite.paintAt(g, screenX, screenY, img, visible);
        } else if (visible) {
            g.drawImage(GameCanvas.getImage(info.imageName, GameCanvas.spriteCache), screenX, screenY, Graphics.TOP | Graphics.LEFT);
        }
        // The effect advances one step per draw call and is centred on the body sprite's slot 1,
        // so it relies on the body sprite. Its image comes from imageCache, while the body uses
        // spriteCache.
        if (showEffect) {
            effect.tick();
            effect.paintAt(g, sprite.getPointX(1) + sprite.getSlotWidth(1) / 2,
                    sprite.getPointY(1) + sprite.getSlotHeight(1) / 2,
                    GameCanvas.getImage(effect.name, GameCanvas.imageCache), visible);
        }
    }

    public final int getOriginX() {
        return posX;
    }

    public final int getOriginY() {
        return posY;
    }

    /**
     * Model kind. It is also the first argument this enemy passes to hero.onHit.
     */
    public final byte getType() {
        return info.kind;
    }

    /**
     * True after the dying payout or remove. Once set, update, draw and onHit do nothing.
     */
    public final boolean isRemoved() {
        return dead;
    }

    // The second half of the animation set is used when facingRight is set.
    private void setState(byte s) {
        state = s;
        if (sprite != null) {
            sprite.setAnimation(state + (facingRight ? (byte) mirrorOffset : (byte) 0));
        }
    }

    /**
     * delta is read only by pattern type 4. After the state machine runs, the position is clamped
     * to the stage area and camera range.
     */
    public final void update(int delta) {
        if (dead || paused) return;
        // Example: period 38 ticks on frames 0, 38 and 76.
        if (GameCanvas.frameCounter % period == 0) {
            tick = true;
        } else {
            tick = false;
        }
        switch (state) {
            // Idle: on a tick, and outside tutorial mode, picks a pattern and a zone around the
            // hero, then starts walking.
            case 0:
                if (tick) {
                    if (!GameCanvas.tutorialMode) {
                        if (patternCount > 0) {
                            patternIndex = GameUtil.randomInt(patternCount);
                            targetIndex = GameUtil.randomInt(8);
                            // Pattern type 1 approaches through a far zone, and types 0, 2, 3, 4
                            // and 5 through a near zone. Any other type keeps the previous target.
                            switch (patternTypes[patternIndex]) {
                                case 0:
                                    targetX = GameCanvas.hero.nearZones[targetIndex][0];
                                    targetY = GameCanvas.hero.nearZones[targetIndex][1];
                                    break;
                                case 1:
                                    targetX = GameCanvas.hero.farZones[targetIndex][0];
                                    targetY = GameCanvas.hero.farZones[targetIndex][1];
                                    break;
                                case 4:
                                case 2:
                                case 3:
                                case 5:
                                    targetX = GameCanvas.hero.nearZones[targetIndex][0];
                                    targetY = GameCanvas.hero.nearZones[targetIndex][1];
                                    break;
                            }
                        } else {
                            // Without patterns, targetIndex is not re-rolled here, so the last
                            // zone index is reused.
                            targetX = GameCanvas.hero.nearZones[targetIndex][0];
                            targetY = GameCanvas.hero.nearZones[targetIndex][1];
                        }
                        setState((byte) 1);
                        chasing = false;
                        // moveMode picks which axes the walk uses. stepTime 35 is the off-screen
                        // step.
                        moveMode = GameUtil.randomInt(3);
                        stepTime = 35;
                    }
                }
                lastY = posY;
                break;

            case 1:
                // Example: speed 6 and stepTime 35 give steps of 6 on screen and 35 off screen.
                int move = visible ? Math.min(stepTime, speed) : stepTime;
                // Retreat moves up and/or left by subMode whatever the facing, adding randomInt(6)
                // on the upward part. The next tick returns the enemy to idle.
                if (chasing) {
                    switch (subMode) {
                        case 0:
                            posY -= move + GameUtil.randomInt(6);
                            posX -= move;
                            break;
                        case 1:
                        case 3:
                            posY -= move + GameUtil.randomInt(6);
                            break;
                        case 2:
                            posX -= move;
                            break;
                    }
                    if (tick) {
                        chasing = false;
                        setState((byte) 0);
                    }
                } else {
                    int dx;
                    int dy;
                    // Facing follows the hero: facingRight is set when the enemy stands to the
                    // right of the hero.
                    if ((posX - GameCanvas.hero.getOriginX()) <= 0) {
                        facingRight = false;
                    } else {
                        facingRight = true;
                    }
                    // Each axis steps by plus or minus move toward the target. Equal coordinates
                    // step in the positive direction.
                    if ((posX - targetX) <= 0) {
                        dx = move;
                    } else {
                        dx = -move;
                    }
                    if ((posY - targetY) <= 0) {
                        dy = move;
                    } else {
                        dy = -move;
                    }
                    switch (moveMode) {
                        case 0:
                            // Within 8 px the axis snaps to the target. Example: posX 100, targetX
                            // 140 and move 6 give 106, 112 and so on up to 136; the distance of 4
                            // is then below 8, so posX snaps to 140.
                            if (Math.abs(posX - targetX) >= 8) {
                                posX += dx;
                            } else {
                                posX = targetX;
                            }
                            if (Math.abs(posY - targetY) >= 8) {
                                posY += dy;
                            } else {
                                posY = targetY;
                            }
                            break;
                        case 1:
                            if (Math.abs(posY - targetY) >= 8) {
                                posY += dy;
                            } else {
                                posY = targetY;
                            }
                            break;
                        case 2:
                            if (Math.abs(posX - targetX) >= 8) {
                                posX += dx;
                            } else {
                                posX = targetX;
                            }
                            break;
                    }
                    // The tick returns the enemy to idle, which later picks a new target. The
                    // range check below can still override this in the same update.
                    if (tick) {
                        setState((byte) 0);
                    }
                    // An attack can start only within 30 px vertically of the hero, and only when
                    // randomInt(20) returns 1.
                    if (Math.abs(posY - GameCanvas.hero.getOriginY()) < 30) {
                        if (patternCount > 0) {
                            int check;
                            // patternRanges gives the horizontal reach of the chosen pattern.
                            // Success enters attack state 8 + patternIndex.
                            if (Math.abs(posX - GameCanvas.hero.getOriginX()) < patternRanges[patternIndex]) {
                                check = GameUtil.randomInt(20);
                                if (check == 1) {
                                    setState((byte) (8 + patternIndex));
                                }
                            }
                        } else {
                            int check;
                            // Without patterns, a pass within 50 px horizontally turns into a
                            // retreat toward a far zone.
                            if (Math.abs(posX - GameCanvas.hero.getOriginX()) < 50) {
                                check = GameUtil.randomInt(20);
                                if (check == 1) {
                                    setState((byte) 1);
                                    subMode = GameUtil.randomInt(4);
                                    chasing = true;
                                    targetIndex = GameUtil.randomInt(8);
                                    targetX = GameCanvas.hero.farZones[targetIndex][0];
                                    targetY = GameCanvas.hero.farZones[targetIndex][1];
                                }
                            }
                        }
                    }
                }
                lastY = posY;
                break;

            // Hit reaction 2, entered from onHit, slides by the hero's dashSpeed each update. When
            // the animation ends, a weak enemy starts dying. Otherwise randomInt(5) == 0
            // counter-attacks with a random pattern, and anything else returns to idle.
            case 2:
                if (sprite.isFinished()) {
                    if (weak) {
                        setState((byte) 7);
                    } else {
                        int roll = GameUtil.randomInt(5);
                        if (roll == 0) {
                            if (patternCount > 0) {
                                patternIndex = GameUtil.randomInt(patternCount);
                                setState((byte) (8 + patternIndex));
                            } else {
                                setState((byte) 0);
                            }
                        } else {
                            setState((byte) 0);
                        }
                    }
                }
                posX += facingRight ? GameCanvas.hero.dashSpeed : -GameCanvas.hero.dashSpeed;
                lastY = posY;
                break;

            // Reaction 3 works like state 2 but continues into state 4 instead of idle. Here lastY
            // is recorded before the slide.
            case 3:
                if (sprite.isFinished()) {
                    if (weak) {
                        setState((byte) 7);
                    } else {
                        int roll = GameUtil.randomInt(5);
                        if (roll == 0) {
                            if (patternCount > 0) {
                                patternIndex = GameUtil.randomInt(patternCount);
                                setState((byte) (8 + patternIndex));
                            } else {
                                setState((byte) 4);
                            }
                        } else {
                            setState((byte) 4);
                        }
                    }
                }
                lastY = posY;
                posX += facingRight ? GameCanvas.hero.dashSpeed : -GameCanvas.hero.dashSpeed;
                break;

            // Recovery 4 goes to dying if weak, otherwise to state 6.
            case 4:
                if (sprite.isFinished()) {
                    if (weak) {
                        setState((byte) 7);
                    } else {
                        setState((byte) 6);
                    }
                }
                lastY = posY;
                break;

            // Reaction 5 has the same exits as state 4, but slides by this enemy's own config
            // dashSpeed.
            case 5:
                if (sprite.isFinished()) {
                    if (weak) {
                        setState((byte) 7);
                    } else {
                        setState((byte) 6);
                    }
                }
                posX += facingRight ? dashSpeed : -dashSpeed;
                lastY = posY;
                break;

            // When the animation ends, randomInt(2) == 0 attacks, or walks if there are no
            // patterns; any other value goes idle.
            case 6:
                if (sprite.isFinished()) {
                    int roll = GameUtil.randomInt(2);
                    if (roll == 0) {
                        if (patternCount > 0) {
                            patternIndex = GameUtil.randomInt(patternCount);
                            setState((byte) (8 + patternIndex));
                        } else {
                            setState((byte) 1);
                        }
                    } else {
                        setState((byte) 0);
                    }
                }
                lastY = posY;
                break;

            // Dying pays out when the animation shows frame 1. The attacking latch makes a frame 1
            // held over several updates pay only once, and dead makes later updates return at
            // once.
            case 7:
                if (sprite.getFrame() == 1) {
                    if (!attacking) {
                        dead = true;
                        // spawnCount is decremented and clamped at zero, and stageTimer is
                        // incremented.
                        GameCanvas.spawnCount--;
                        GameCanvas.stageTimer++;
                        if (GameCanvas.spawnCount <= 0) {
                            GameCanvas.spawnCount = 0;
                        }
                        // Level 3 drops 6 and rewards 14. Level 0 hits the floor of 1 for the drop
                        // and rewards 2.
                        int amount = level << 1;
                        if (amount <= 0) amount = 1;
                        int reward = (level << 2) + 2;
                        int kind = GameUtil.randomInt(3);
                        switch (kind) {
                            case 0:
                                GameCanvas.dropBook(posX, posY, amount, GameCanvas.type1Keys);
                                break;
                            case 1:
                                GameCanvas.dropBook(posX, posY, amount, GameCanvas.type13Keys);
                                break;
                            case 2:
                                GameCanvas.dropBook(posX, posY, amount, GameCanvas.type14Keys);
                                break;
                        }
                        // The reward number appears near the hero, not the enemy: 70 plus
                        // randomInt(40) px above it and randomInt(20) - 10 px to the side.
                        int spawnX = GameCanvas.hero.getOriginX() + (GameUtil.randomInt(20) - 10);
                        int spawnY = GameCanvas.hero.getOriginY() - 70 - GameUtil.randomInt(40);
                        GameCanvas.spawnNumber(spawnX, spawnY, reward, (byte) 0, (byte) 30);
                        GameCanvas.hero.addExp(reward);
                        // randomInt(15) of 0 or 1 drops one of two item kinds. A separate
                        // randomInt(20) of 2, 3 or 4 drops one of three others. At most one item
                        // comes from each roll.
                        kind = GameUtil.randomInt(15);
                        if (kind == 0) {
                            GameCanvas.dropItem(posX + (GameUtil.randomInt(30) - 15), posY + (GameUtil.randomInt(30) - 15),
                                    20, GameCanvas.type3Keys);
                        } else if (kind == 1) {
                            GameCanvas.dropItem(posX + (GameUtil.randomInt(30) - 15), posY + (GameUtil.randomInt(30) - 15),
                                    20, GameCanvas.type2Keys);
                        }
                        kind = GameUtil.randomInt(20);
                        if (kind == 2) {
                            GameCanvas.dropItem(posX + (GameUtil.randomInt(30) - 15), posY + (GameUtil.randomInt(30) - 15),
                                    20, GameCanvas.type15Keys);
                        }
                        if (kind == 3) {
                            GameCanvas.dropItem(posX + (GameUtil.randomInt(30) - 15), posY + (GameUtil.randomInt(30) - 15),
                                    20, GameCanvas.type16Keys);
                        }
                        if (kind == 4) {
                            GameCanvas.dropItem(posX + (GameUtil.randomInt(30) - 15), posY + (GameUtil.randomInt(30) - 15),
                                    20, GameCanvas.type17Keys);
                        }
                        attacking = true;
                    }
                } else {
                    attacking = false;
                }
                // The hit effect is cut off while dying.
                showEffect = false;
                lastY = posY;
                break;

            // Attack states 8 and up run the chosen pattern's type every update. Every pattern
            // ends in the same retreat once its animation finishes.
            default:
                switch (patternTypes[patternIndex]) {
                    case 0:
                        // Type 0 fires from the sprite's local point 2. When that point equals the
                        // origin, nothing is fired and the latch resets, so the next update with a
                        // point can fire.
                        int ax = sprite.getLocalX((byte) 2, posX);
                        int ay = sprite.getLocalY((byte) 2, posY);
                        if (ax == posX && ay == posY) {
                            attacking = false;
                            break;
                        }
                        // The latch alternates, so with a point on consecutive updates a
                        // projectile is fired on every other one.
                        if (!attacking) {
                            int bulletType = 15;
                            // Model kind 7 picks projectile type 15 or 17, and kind 20 picks 15,
                            // 17 or 18. All other kinds fire type 15.
                            switch (info.kind) {
                                case 7:
                                    switch (GameUtil.randomInt(2)) {
                                        case 0:
                                            bulletType = 15;
                                            break;
                                        case 1:
                                            bulletType = 17;
                                            break;
                                    }
                                    break;
                                case 20:
                                    switch (GameUtil.randomInt(3)) {
                                        case 0:
                                            bulletType = 15;
                                            break;
                                        case 1:
                                            bulletType = 17;
                                            break;
                                        case 2:
                                            bulletType = 18;
                                            break;
                                    }
                                    break;
                            }
                            // The projectile carries this enemy's attackPower and its facing.
                            Actor bullet = new Actor(GameCanvas.getModel(projectileName),
                                    ax, ay, facingRight, (byte) bulletType, (byte) 0, attackPower);
                            switch (bulletType) {
                                case 15:
                                    // Type 15 gets a horizontal speed of 10 plus twice
                                    // randomInt(5). Type 17 gets a sideways speed of 3 plus
                                    // randomInt(6) and a negative vertical speed. Type 18 also
                                    // gets the hero's origin raised by 20 px in the target slots.
                                    // posY is always the final argument.
                                    int speed = 10 + (GameUtil.randomInt(5) << 1);
                                    bullet.setMotion(speed, 0, 0, 0, posY);
                                    break;
                                case 17:
                                    int vx = GameUtil.randomInt(6) + 3;
                                    int vy = -(20 + (GameUtil.randomInt(4) << 2));
                                    bullet.setMotion(vx, vy, 0, 0, posY);
                                    break;
                                case 18:
                                    int px = GameUtil.randomInt(4) + 5;
                                    int py = -(20 + GameUtil.randomInt(4) * 5);
                                    int tx = GameCanvas.hero.getOriginX();
                                    int ty = GameCanvas.hero.getOriginY() - 20;
                                    bullet.setMotion(px, py, tx, ty, posY);
                                    break;
                            }
                            GameCanvas.addObject(bullet);
                            attacking = true;
                        } else {
                            attacking = false;
                        }
                        break;

                    case 1:
                    case 2:
                        // Types 1 and 2 strike on contact. Model kind 8 also moves 15 px per
                        // update: left when facingRight, right otherwise.
                        if (info.kind == 8) {
                            posX += facingRight ? -15 : 15;
                        }
                        // Damage is applied on every update the sprites collide. The hero receives
                        // this enemy's kind, current state and attackPower.
                        if (sprite.collidesWith(GameCanvas.hero.getSprite(), 1, 6)) {
                            GameCanvas.hero.onHit(info.kind, state, new int[]{attackPower}, facingRight);
                        }
                        break;

                    case 3:
                        // Type 3 teleports on animation frame 8, offset from the hero by
                        // randomInt(80) - 40 horizontally and randomInt(50) - 25 vertically. It
                        // then strikes like types 1 and 2.
                        if (sprite.getFrame() == 8) {
                            int dx = GameUtil.randomInt(80) - 40;
                            int dy = GameUtil.randomInt(50) - 25;
                            posX = GameCanvas.hero.getOriginX() + dx;
                            posY = GameCanvas.hero.getOriginY() + dy;
                        }
                        if (sprite.collidesWith(GameCanvas.hero.getSprite(), 1, 6)) {
                            GameCanvas.hero.onHit(info.kind, state, new int[]{attackPower}, facingRight);
                        }
                        break;

                    case 4:
                        // Type 4 spawns type-20 actors from the missile model around the hero.
                        // This happens during animation frames 2 to 14, on updates where delta is
                        // a multiple of three.
                        int f = sprite.getFrame();
                        if (f >= 2 && f <= 14 && delta % 3 == 0) {
                            int dx = GameUtil.randomInt(80) - 40;
                            int dy = GameUtil.randomInt(50) - 25;
                            int x = GameCanvas.hero.getOriginX() + dx;
                            int y = GameCanvas.hero.getOriginY() + dy;
                            Actor meteor = new Actor(GameCanvas.getModel(missileName),
                                    x, y, true, (byte) 20, (byte) 0, attackPower);
                            GameCanvas.addObject(meteor);
                        }
                        break;
                }
                // The retreat goes toward a random far zone with a random subMode.
                if (sprite.isFinished()) {
                    setState((byte) 1);
                    subMode = GameUtil.randomInt(4);
                    chasing = true;
                    targetIndex = GameUtil.randomInt(8);
                    targetX = GameCanvas.hero.farZones[targetIndex][0];
                    targetY = GameCanvas.hero.farZones[targetIndex][1];
                }
                lastY = posY;
                break;
        }
        // The effect is cleared when its animation ends. Only onHit restarts it.
        if (showEffect && effect.isFinished()) {
            showEffect = false;
        }
        // The enemy is kept between area top + 2 and bottom - 2, and 4 px inside the camera
        // limits. These clamps run after lastY was recorded, so lastY can hold the unclamped Y for
        // this update.
        if (posY <= GameCanvas.stage.area.top + 2) {
            posY = GameCanvas.stage.area.top + 2;
        }
        if (posY >= GameCanvas.stage.area.bottom) {
            posY = GameCanvas.stage.area.bottom - 2;
        }
        if (posX <= GameCanvas.cameraMin) {
            posX = GameCanvas.cameraMin + 4;
        }
        if (posX >= GameCanvas.cameraMax) {
            posX = GameCanvas.cameraMax - 4;
        }
    }

    public final Sprite getSprite() {
        return sprite;
    }

    // Each hit subtracts the damage and spawns a floating damage number.
    public final void onHit(byte type, byte subtype, int[] data, boolean fromLeft) {
        if (dead) return;
        if (paused) return;
        if (hp <= 0) return;
        int hpReduce;
        int rand;
        int bx;
        int by;
        switch (type) {
            case 0:
                switch (subtype) {
                    case 6:
                    case 7:
                        // Subtype 6 or 7: a hit in state 3 or 4 moves to 3 and deals damage unless
                        // already in 3, so repeated hits during that reaction do not stack.
                        switch (state) {
                            case 3:
                            case 4:
                                facingRight = !fromLeft;
                                if (state != 3) {
                                    // Each branch repeats this damage block. It subtracts data[0],
                                    // and a result at or below zero sets weak; the number shown is
                                    // then the remaining health rather than the hit. Example: hp
                                    // 10 and a hit of 25 give hp -15, weak set, and a floating
                                    // -15.
                                    hp -= data[0];
                                    if (hp <= 0) {
                                        weak = true;
                                    }
                                    hpReduce = weak ? hp : data[0];
                                    // The number starts 60 px above the enemy. Its first motion
                                    // argument, by, is randomInt(6) + 2 signed by facing. The
                                    // second, bx, is -(12 + 2*(randomInt(3) - 2)).
                                    Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                    rand = GameUtil.randomInt(6) + 2;
                                    int rand2 = GameUtil.randomInt(3) - 2;
                                    bx = -(12 + rand2 * 2);
                                    by = facingRight ? rand : -rand;
                                    hpbolt.setMotion(by, bx, 0, 0, posY);
                                    GameCanvas.addObject(hpbolt);
                                    // comboCount is a shared counter, bumped once per damaging
                                    // hit.
                                    GameCanvas.comboCount++;
                                }
                                setState((byte) 3);
                                break;
                            case 0:
                            case 1:
                                facingRight = !fromLeft;
                                // From idle or walking the hit always damages, because the state
                                // is neither 2 nor 3.
                                if (state != 3 && state != 2) {
                                    hp -= data[0];
                                    if (hp <= 0) {
                                        weak = true;
                                    }
                                    hpReduce = weak ? hp : data[0];
                                    Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                    rand = GameUtil.randomInt(6) + 2;
                                    int rand2 = GameUtil.randomInt(3) - 2;
                                    bx = -(12 + rand2 * 2);
                                    by = facingRight ? rand : -rand;
                                    hpbolt.setMotion(by, bx, 0, 0, posY);
                                    GameCanvas.addObject(hpbolt);
                                    GameCanvas.comboCount++;
                                }
                                // randomInt(20) values divisible by four pick reaction 3, and all
                                // other values pick reaction 2.
                                if (GameUtil.randomInt(20) % 4 != 0) {
                                    setState((byte) 2);
                                } else {
                                    setState((byte) 3);
                                }
                                break;
                        }
                        // The effect plays animation 1 for hits from the left and 0 otherwise. It
                        // is not restarted while one is already showing.
                        if (!showEffect) {
                            showEffect = true;
                            effect.forceAnimation(fromLeft ? 1 : 0);
                        }
                        break;
                    // Subtype 8: with the hero's animation past frame 8, states 0 to 5 move to
                    // state 2; earlier frames move them to state 3. Damage is skipped when the
                    // enemy is already in the target state.
                    case 8:
                        switch (state) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                if (GameCanvas.hero.getSprite().getFrame() > 8) {
                                    facingRight = !fromLeft;
                                    if (state != 2) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int rand2 = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + rand2 * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 2);
                                } else {
                                    facingRight = !fromLeft;
                                    if (state != 3) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int rand2 = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + rand2 * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 3);
                                }
                                lastY = posY;
                                break;
                        }
                        if (!showEffect) {
                            showEffect = true;
                            effect.forceAnimation(fromLeft ? 1 : 0);
                        }
                        break;
                    // Subtype 9: hero frames below 4 send states 0 to 4 to state 3, and later
                    // frames send them to state 5. Damage is skipped if already in the target
                    // state.
                    case 9:
                        int f = GameCanvas.hero.getSprite().getFrame();
                        switch (state) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                facingRight = !fromLeft;
                                if (f < 4) {
                                    if (state != 3) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int rand2 = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + rand2 * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 3);
                                    lastY = posY;
                                } else {
                                    if (state != 5) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int rand2 = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + rand2 * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 5);
                                    lastY = posY;
                                }
                                break;
                        }
                        if (!showEffect) {
                            showEffect = true;
                            effect.forceAnimation(fromLeft ? 1 : 0);
                        }
                        break;
                    // Subtype 10: hero frame 8 or later sends states 0 to 5 to state 5. Earlier
                    // frames send states 0, 1, 3 and 4 to state 3 and ignore states 2 and 5.
                    case 10:
                        if (GameCanvas.hero.getSprite().getFrame() >= 8) {
                            switch (state) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    facingRight = !fromLeft;
                                    if (state != 5) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt3 = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int v = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + v * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt3.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt3);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 5);
                                    lastY = posY;
                            }
                        } else {
                            switch (state) {
                                case 3:
                                case 4:
                                case 0:
                                case 1:
                                    facingRight = !fromLeft;
                                    if (state != 3) {
                                        hp -= data[0];
                                        if (hp <= 0) {
                                            weak = true;
                                        }
                                        hpReduce = weak ? hp : data[0];
                                        Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                        rand = GameUtil.randomInt(6) + 2;
                                        int rand2 = GameUtil.randomInt(3) - 2;
                                        bx = -(12 + rand2 * 2);
                                        by = facingRight ? rand : -rand;
                                        hpbolt.setMotion(by, bx, 0, 0, posY);
                                        GameCanvas.addObject(hpbolt);
                                        GameCanvas.comboCount++;
                                    }
                                    setState((byte) 3);
                                    lastY = posY;
                                    break;
                            }
                        }
                        if (!showEffect) {
                            showEffect = true;
                            effect.forceAnimation(fromLeft ? 1 : 0);
                        }
                        break;
                    // Subtype 11 sends states 0 to 4 to state 5 and always damages, since none of
                    // them is 5. A hit in state 5 is ignored.
                    case 11:
                        switch (state) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                facingRight = !fromLeft;
                                if (state != 5) {
                                    hp -= data[0];
                                    if (hp <= 0) {
                                        weak = true;
                                    }
                                    hpReduce = weak ? hp : data[0];
                                    Actor hpbolt4 = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                                    rand = GameUtil.randomInt(6) + 2;
                                    int v2 = GameUtil.randomInt(3) - 2;
                                    bx = -(12 + v2 * 2);
                                    by = facingRight ? rand : -rand;
                                    hpbolt4.setMotion(by, bx, 0, 0, posY);
                                    GameCanvas.addObject(hpbolt4);
                                    GameCanvas.comboCount++;
                                }
                                setState((byte) 5);
                                lastY = posY;
                                break;
                        }
                        if (!showEffect) {
                            showEffect = true;
                            effect.forceAnimation(fromLeft ? 1 : 0);
                        }
                        break;
                }
                break;
            // Type 5 sends states 0 to 5 to state 5, dealing damage unless already in 5.
            // facingRight is set only after the number is launched, so the number moves by the
            // previous facing.
            case 5:
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (state != 5) {
                            hp -= data[0];
                            if (hp <= 0) {
                                weak = true;
                            }
                            hpReduce = weak ? hp : data[0];
                            Actor hpbolt = new Actor(hpReduce, posX, posY - 60, (byte) 22, (byte) 2);
                            rand = GameUtil.randomInt(6) + 2;
                            int v = GameUtil.randomInt(3) - 2;
                            bx = -(12 + v * 2);
                            by = facingRight ? rand : -rand;
                            hpbolt.setMotion(by, bx, 0, 0, posY);
                            GameCanvas.addObject(hpbolt);
                            GameCanvas.comboCount++;
                        }
                        facingRight = !fromLeft;
                        setState((byte) 5);
                        lastY = posY;
                        break;
                }
                if (!showEffect) {
                    showEffect = true;
                    effect.forceAnimation(fromLeft ? 1 : 0);
                }
                break;
        }
    }

    /**
     * Stores the screen position for draw, advances the body animation one step, and reports
     * whether the current frame's bounds are inside or overlapping the screen. The result becomes
     * the visible flag that update uses to cap movement.
     */
    public final boolean placeOnScreen(int x, int y) {
        screenX = x;
        screenY = y;
        // depth tracks the Y recorded by update, converted to screen space.
        depth = GameCanvas.toScreenY(lastY);
        if (sprite != null) {
            sprite.tick();
            sprite.setOffset(x, y);
            int frame = sprite.getFrameId();
            int[] bounds = sprite.getBounds(frame, x, y);
            visible = GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3]) ||
                    GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3]);
        } else {
            // Without a sprite, the still image's width and height give the bounds.
            Image img = GameCanvas.getImage(info.imageName, GameCanvas.spriteCache);
            int w = img.getWidth();
            int h = img.getHeight();
            visible = GameUtil.contains(x, y, w, h, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight) ||
                    GameUtil.overlaps(x, y, w, h, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        return visible;
    }

    /**
     * Besides freezing update and onHit, the flag is passed to both the body and effect sprites.
     */
    public final void setPaused(boolean flag) {
        paused = flag;
        if (sprite != null) {
            sprite.setPaused(flag);
        }
        if (effect != null) {
            effect.setPaused(flag);
        }
    }

    /**
     * Drawn centred at the enemy's screen X and at depth, and only while visible.
     */
    public final void drawOverlay(Graphics g) {
        if (visible) {
            g.drawImage(GameCanvas.getImage("yz.png", GameCanvas.spriteCache), screenX, depth, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Marks the enemy removed at once whatever byHero is. It skips the drops, experience and
     * counter changes of dying state 7.
     */
    public final void remove(boolean byHero) {
        dead = true;
    }
}
