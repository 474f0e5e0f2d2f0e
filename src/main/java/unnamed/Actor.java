/*
 * Models two sorts of object: spawned objects built from a ModelDef that move along a path chosen
 * by kind and can hit the hero, and floating number labels (kinds 22 and 23). The spawn
 * constructor picks a static image or a Sprite, and setMotion stores the motion values for each
 * kind. update advances the object once per frame and calls onHit on GameCanvas.hero when a
 * harmful object touches it. placeOnScreen must run before draw and drawOverlay each frame. It
 * stores the screen coordinates they paint at and refreshes the visible flag that drawing and the
 * off-screen removal of kind 15 both read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// routine-like AI entity 杂兵对象
public final class Actor implements GameObject {

    /**
     * Supplies the animation and image names at construction and the type handed to the hero on a
     * hit. The floating constructor leaves it null, so getType and drawOverlay return for kinds 22
     * and 23 before reading it.
     */
    private ModelDef def;// npc定义
    /**
     * Null for static actors; draw, placeOnScreen and setState all branch on this to choose
     * between the image path and the sprite path.
     */
    public Sprite animation; // 动画
    private String imageName; // 静态图片

    public int x;
    public int y;

    /**
     * Number drawn by a kind 22 label; a negative value draws nothing.
     */
    private int num; // 编号，对象(如: 金币)
    /**
     * Selects both the motion branch in setMotion and update and the drawing path; 22 and 23 are
     * the floating labels.
     */
    public byte kind;//motion type
    /**
     * Picks what a kind 23 label draws next to its value; 0 draws the number alone, 1 to 3 add an
     * icon, and -1, set when the timer runs out, draws nothing.
     */
    public byte displayKind;
    /**
     * value is the number shown by kind 23; timer counts down in update and also sets how high the
     * label floats.
     */
    public int value, timer;

    /**
     * Only 0 lets update call onHit on the hero; the floating constructor sets 2, which keeps
     * labels out of every hit check.
     */
    public byte hitMode;
    /**
     * Handed to the hero inside a one-element int array on every hit.
     */
    public short itemId;// 掉落物
    public boolean dead;

    public boolean mirrored;
    /**
     * Landing line for kinds 17 and 22; kind 18 also starts its yBase drift from it.
     */
    private int groundY; // 基准Y
    /**
     * Depth line compared with the hero's origin Y for the 30-unit hit band, and converted to
     * labelY for drawOverlay.
     */
    public int yBase; // 特殊维度
    /**
     * True while a kind 18 actor is still in its jump phase, before the glide toward the target.
     */
    private boolean bouncing;
    /**
     * Running sum of vertical steps, that sum one frame earlier, and the latest step; kind 18
     * leaves its jump when the sum grows, and kinds 17 and 22 land only when the latest step is
     * positive.
     */
    private int totalRise, prevRise, lastStep;
    private int targetX, targetY;
    private int speedX, speedY;
    /**
     * Two vertical speeds updated on alternate frames, each set to the other plus 2, so the
     * downward speed grows by 2 every frame.
     */
    private int jumpSpeed, jumpSpeedAlt;
    /**
     * Half the animation count: the second half of the animations holds the mirrored versions, and
     * setState adds this to the state.
     */
    private int mirrorOffset;
    private boolean paused;
    /**
     * Per-frame glide steps of kind 18 toward its target and the per-frame yBase drift; only the
     * kind 18 branch assigns them, so they stay 0 for every other kind.
     */
    private int dx, dy, accelY;
    public byte state;
    /**
     * Screen position stored by placeOnScreen, plus labelY, the screen row of yBase; draw and
     * drawOverlay read these.
     */
    private int screenX, screenY, labelY;
    /**
     * Result of the last overlap test in placeOnScreen; it starts true, so a new actor counts as
     * on screen until first tested.
     */
    private boolean visible;

    // 杂兵出生构造器
    public Actor(final ModelDef def, final int x, final int y, final boolean mirrored, final byte kind, final byte hitMode, final short itemId) {
        this.def = def;
        if (this.def.animName == null) {// 静态
            imageName = def.imageName;
        } else {// 动态
            animation = new Sprite(GameCanvas.getAnimData(this.def.animName, GameCanvas.spriteCache), this.def.imageName);
            mirrorOffset = animation.getAnimationCount() / 2;
        }

        this.x = x;
        this.y = y;
        dead = false;
        visible = true;
        this.mirrored = mirrored;
        setState((byte) 0);
        this.kind = kind;
        this.hitMode = hitMode;
        this.itemId = itemId;
    }

    // Floating 构造器
    public Actor(final int num, final int x, final int y, final byte b, final byte b2) {
        this.num = num;
        this.x = x;
        this.y = y;
        kind = 22;
        hitMode = 2;
        dead = false;
        visible = true;
    }

    public Actor() {
    }

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Paints at the coordinates stored by placeOnScreen, choosing the path first by kind and then
     * by whether a sprite exists.
     */
    public final void draw(final Graphics graphics) {
        if (this.kind == 22) {
            if (this.num >= 0) {
                GameUtil.drawNumber(this.num, graphics, screenX, screenY, GameCanvas.getImage("num.png", GameCanvas.spriteCache), 13, 14);
            }
        } else if (this.kind == 23) {
            switch (this.displayKind) {
                default: {
                    return;
                }
                case 0: {// exp
                    // The label rises as timer falls: it sits 60 - 2*timer above screenY, so timer
                    // 30 draws at screenY and timer 10 draws 40 pixels above it.
                    GameUtil.drawNumber(this.value, graphics, screenX, screenY - (60 - (this.timer << 1)), GameCanvas.getImage("num.png", GameCanvas.spriteCache), 13, 14);
                    return;
                }
                case 1: {// gold
                    // The icon is anchored by its top-right corner at screenX, the same x the
                    // number is drawn at.
                    graphics.drawImage(GameCanvas.getImage("hun_ic.png", GameCanvas.spriteCache), screenX, screenY - (60 - (this.timer << 1)), Graphics.TOP | Graphics.RIGHT);
                    GameUtil.drawNumber(this.value, graphics, screenX, screenY - (60 - (this.timer << 1)), GameCanvas.getImage("num.png", GameCanvas.spriteCache), 13, 14);
                    return;
                }
                case 2: {// hp
                    graphics.drawImage(GameCanvas.getImage("xue_ic.png", GameCanvas.spriteCache), screenX, screenY - (60 - (this.timer << 1)), Graphics.TOP | Graphics.RIGHT);
                    GameUtil.drawNumber(this.value, graphics, screenX, screenY - (60 - (this.timer << 1)), GameCanvas.getImage("num.png", GameCanvas.spriteCache), 13, 14);
                    return;
                }
                case 3: {// mp
                    graphics.drawImage(GameCanvas.getImage("mo_ic.png", GameCanvas.spriteCache), this.screenX, this.screenY - (60 - (this.timer << 1)), Graphics.TOP | Graphics.RIGHT);
                    GameUtil.drawNumber(this.value, graphics, screenX, screenY - (60 - (this.timer << 1)), GameCanvas.getImage("num.png", GameCanvas.spriteCache), 13, 14);
                    return;
                }
            }
        } else if (this.animation == null) {// 静态
            // Static images are skipped when off screen; sprites receive the visible flag instead
            // and handle it inside paint.
            if (visible) {
                graphics.drawImage(GameCanvas.getImage(imageName, GameCanvas.spriteCache), screenX, screenY, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // A sprite with no animations is painted with frame 0; otherwise paintAt draws its
            // current frame.
            if (this.animation.data.animationCount <= 0) {
                this.animation.paint(graphics, 0, screenX, screenY, GameCanvas.getImage(this.animation.name, GameCanvas.spriteCache), visible);
            } else {
                this.animation.paintAt(graphics, screenX, screenY, GameCanvas.getImage(this.animation.name, GameCanvas.spriteCache), visible);
            }
        }
    }

    // 更新屏幕坐标并计算可见性
    public final boolean placeOnScreen(final int x, final int y) {
        this.screenX = x;
        this.screenY = y;
        this.labelY = GameCanvas.toScreenY(this.yBase);
        if (this.kind == 22) {
            return true;
        }
        if (this.kind == 23) {
            return true;
        }
        if (this.animation == null) {// 静态
            final Image image = GameCanvas.getImage(imageName, GameCanvas.spriteCache);
            final int width = image.getWidth();
            final int height = image.getHeight();
            // An object counts as visible when it lies inside the screen or overlaps it; the full
            // width and height of the static image are used.
            this.visible = (GameUtil.contains(x, y, width, height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight) || GameUtil.overlaps(x, y, width, height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
        } else {// 动态
            this.animation.tick();
            this.animation.setOffset(x, y);// 设置绘制偏移位置
            int[] array;
            if (this.animation.getAnimationCount() <= 0) {
                // The bounds are read as x, y, width and height, in the same argument order as the
                // screen rectangle in the test below.
                array = this.animation.getBounds(0, x, y);
            } else {
                final int frameId = this.animation.getFrameId();
                array = this.animation.getBounds(frameId, x, y);
            }
            this.visible = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[0], array[1], array[2], array[3]) || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[0], array[1], array[2], array[3]));
        }
        return this.visible;
    }

    // 杂兵运动状态
    public final void setMotion(final int speedX, final int speedY, final int targetX, final int targetY, final int groundY) {
        switch (kind) {
            case 15: {//type 15: ground-left-right: speedX axis -x | +x: not use speedY
                this.speedX = speedX;// ground speed
                yBase = groundY;// Y
                break;
            }
            case 16: {//type 16: right-up-ground-down
                this.speedX = speedX;
                this.speedY = speedY;
                this.targetX = targetX;
                this.targetY = targetY;
                this.groundY = groundY;
                yBase = groundY;
                break;
            }
            case 22:
            case 17: {//type 17: right-up-ground: speedY domain +Y
                this.speedX = speedX;
                this.speedY = speedY;
                // Both alternating speeds start at speedY, so a negative speedY launches upward;
                // with -6 the steps run -4, -2, 0, 2 and so on.
                jumpSpeedAlt = speedY;
                jumpSpeed = speedY;
                totalRise = 0;// rise counter
                this.groundY = groundY;
                break;
            }
            case 19: {//type 19: 竖直下落到 targetY
                this.targetY = targetY;
                this.speedY = speedY;
                break;
            }
            case 18: {//type 18: Height arc trajectory
                this.speedX = speedX;
                this.speedY = speedY;
                jumpSpeedAlt = speedY;
                jumpSpeed = speedY;
                this.targetX = targetX;// target group
                this.targetY = targetY;
                totalRise = 0;
                prevRise = 0;
                this.groundY = groundY;
                // Starts in the jump phase; update switches to the straight glide at the top of
                // the arc.
                bouncing = true;
                break;
            }
        }
    }

    // 每帧更新
    public final void update(final int frame) {
        if (dead || paused) {
            return;
        }
        switch (kind) {
            case 21:
                this.yBase = y;
                break;
            case 20:
                // Kind 20 dies as soon as its animation reports finished.
                if (this.animation.isFinished()) {
                    this.dead = true;
                }
                if (this.hitMode == 0 && this.animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                    GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, this.mirrored);
                }
                break;
            case 15:
                // A mirrored object moves left and any other moves right, by speedX each frame.
                x += mirrored ? -speedX : speedX;// 反向左/右
                if (this.hitMode == 0 && Math.abs(yBase - GameCanvas.hero.getOriginY()) <= 30) {
                    if (this.animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                        GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, this.mirrored);
                        this.dead = true;
                    }
                }
                // visible comes from the last placeOnScreen, so a kind 15 object dies once that
                // test found it off screen.
                if (!this.visible) {
                    this.dead = true;
                }
                break;
            case 16:
                // Moves diagonally until y reaches targetY, clamping so it never overshoots, then
                // switches to state 1 and dies when that animation finishes.
                if (y >= targetY) {
                    setState((byte) 1);
                    if (animation.isFinished()) {
                        dead = true;
                    }
                } else {
                    x += mirrored ? -speedX : speedX;
                    y += speedY;
                    if (y > targetY) {
                        y = targetY;
                    }
                }
                // accelY is only assigned in the kind 18 branch, so here it is 0 and yBase keeps
                // the groundY set by setMotion.
                yBase += accelY;
                if (hitMode != 0) {
                    break;
                }
                if (Math.abs(yBase - GameCanvas.hero.getOriginY()) > 30) {
                    break;
                }
                if (!animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                    break;
                }
                GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, mirrored);
                break;
            case 22:
            case 17: // 使用2帧交错高度表达#高
                // Landing needs y at or past groundY and a positive latest step, so an object that
                // starts past the line and is launched upward does not count as landed at once. On
                // a landing frame kind 22 dies, and kind 17 plays state 1 until its animation
                // ends.
                if (y >= groundY && lastStep > 0) {
                    if (kind == 22) {
                        dead = true;
                    } else {
                        setState((byte) 1);
                        if (animation.isFinished()) {
                            dead = true;
                        }
                    }
                } else {
                    x += mirrored ? -speedX : speedX;
                    // The two speeds leapfrog on odd and even frames, each taking the other plus
                    // 2, so the step grows by 2 per frame.
                    if (frame % 2 != 0) {
                        jumpSpeedAlt = jumpSpeed + 2;
                        totalRise += jumpSpeedAlt;
                        lastStep = jumpSpeedAlt;
                        y += jumpSpeedAlt;
                    } else {
                        jumpSpeed = jumpSpeedAlt + 2;
                        totalRise += jumpSpeed;
                        lastStep = jumpSpeed;
                        y += jumpSpeed;
                    }
                    // Clamps onto the ground line; the next update then takes the landing branch.
                    if (y >= groundY && lastStep > 0) {
                        y = groundY;
                    }
                }
                // For jumping objects the hit band is measured at the ground line, not at the
                // current height.
                yBase = groundY;
                if (hitMode != 0) {
                    break;
                }
                if (Math.abs(
                        yBase - GameCanvas.hero.getOriginY()) > 30) {
                    break;
                }
                if (!animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                    break;
                }
                GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, mirrored);
                break;
            case 18:
                // Jump phase, stepping the same way as kinds 17 and 22.
                if (bouncing) {
                    x += mirrored ? -speedX : speedX;
                    if (frame % 2 != 0) {
                        jumpSpeedAlt = jumpSpeed + 2;
                        totalRise += jumpSpeedAlt;
                        lastStep = jumpSpeedAlt;
                        y += jumpSpeedAlt;
                    } else {
                        jumpSpeed = jumpSpeedAlt + 2;
                        totalRise += jumpSpeed;
                        lastStep = jumpSpeed;
                        y += jumpSpeed;
                    }
                    // totalRise only grows when this frame's step is positive, so the switch
                    // happens on the first downward step at the top of the arc. From there dx and
                    // dy each cover a quarter of the remaining gap, because >> 2 applies to the
                    // whole difference. A gap of 42 gives dy 10, reaching targetY with a clamped
                    // fifth step.
                    if (totalRise > prevRise) {
                        bouncing = false;
                        dx = targetX - x >> 2;
                        dy = targetY - y >> 2;
                        // yBase then drifts from groundY toward targetY by a quarter of that gap
                        // per frame, so the hit band follows the glide.
                        accelY = targetY - groundY >> 2;
                    }
                    prevRise = totalRise;
                    yBase = groundY;
                } else {
                    // The glide phase ends like kind 16: clamp to targetY, then play state 1 until
                    // its animation finishes.
                    if (y >= targetY) {
                        setState((byte) 1);
                        if (this.animation.isFinished()) {
                            this.dead = true;
                        }
                    } else {
                        x += dx;
                        y += dy;
                        if (y > targetY) {
                            y = targetY;
                        }
                    }
                    yBase += accelY;
                }
                if (this.hitMode == 0 && Math.abs(this.yBase - GameCanvas.hero.getOriginY()) <= 30) {
                    if (this.animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                        GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, this.mirrored);
                    }
                }
                break;
            case 19:
                // Falls straight down by speedY; the first update at or past targetY snaps to it,
                // and the hit band uses targetY throughout.
                if (this.y >= this.targetY) {
                    this.y = this.targetY;
                    this.setState((byte) 1);
                    if (this.animation.isFinished()) {
                        this.dead = true;
                    }
                } else {
                    this.y += this.speedY;
                }
                this.yBase = this.targetY;
                if (this.hitMode == 0 && Math.abs(this.yBase - GameCanvas.hero.getOriginY()) <= 30) {
                    if (this.animation.collidesWith(GameCanvas.hero.getSprite(), 1, 0)) {
                        GameCanvas.hero.onHit(def.type, (byte) 0, new int[]{itemId}, this.mirrored);
                    }
                }
                break;
            case 23://Floating: exp mp hp gold
                // Counts the label down; at 0, displayKind -1 makes draw paint nothing, but the
                // label is not marked dead here.
                this.timer--;
                if (this.timer <= 0) {
                    this.displayKind = -1;
                    break;
                }
                break;
        }
    }

    // 受击回调（空实现）
    public final void onHit(final byte type, final byte state, final int[] damage, final boolean fromRight) {
    }

    // 设置暂停
    public final void setPaused(final boolean paused) {
        this.paused = paused;
        if (this.animation != null) {
            this.animation.setPaused(paused);
        }
    }

    public final int getOriginY() {
        return y;
    }

    public final int getOriginX() {
        return x;
    }

    // 设置状态
    private void setState(final byte state) {
        this.state = state;
        if (this.animation != null) {
            this.animation.setAnimation(state + (mirrored ? (byte) this.mirrorOffset : (byte) 0));
        }
    }

    // 是否死亡
    public final boolean isRemoved() {
        return this.dead;
    }

    // Actor type
    public final byte getType() {
        if (this.kind == 22 || this.kind == 23) {
            return 5;
        }
        return def.type;
    }

    public final Sprite getSprite() {
        return this.animation;
    }

    // 绘制标志
    public final void drawOverlay(final Graphics graphics) {
        if (!visible || kind == 21 || kind == 22
                || kind == 23 || state != 0) {
            return;
        }
        if (def.imageName.startsWith("fj_fb")) {
            graphics.drawImage(GameCanvas.getImage("xxyz.png", GameCanvas.spriteCache), screenX, labelY, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }
        graphics.drawImage(GameCanvas.getImage("yz1.png", GameCanvas.spriteCache), screenX, labelY, Graphics.VCENTER | Graphics.HCENTER);
    }

    // 标记死亡
    public final void remove(final boolean b) {
        this.dead = true;
    }
}
