package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// SceneObject - an on-screen object drawn either from an animated sprite or,
// when its model has no animation, from a single static image.
public final class SceneObject implements GameObject {

    private ModelDef data;
    private Sprite sprite;
    private boolean active;
    private boolean removed;
    private boolean paused;
    private int originX;
    private int originY;
    private int savedY;
    private boolean hit;
    private int lastX;
    private int lastY;

    /**
     * An animated model gets a sprite on animation 0; a model without animName keeps sprite null
     * and draws its still image.
     */
    public SceneObject(ModelDef data, short originX, short originY, byte type) {
        this.data = data;
        if (this.data.animName == null) {   // no animation → static image only
            sprite = null;
        } else {
            sprite = new Sprite(GameCanvas.getAnimData(this.data.animName, GameCanvas.spriteCache), this.data.imageName);
            sprite.setAnimation(0);
        }
        active = true;
        removed = false;
        this.originX = originX;
        this.originY = originY;
    }

    public final void draw(Graphics g) {
        // Nothing is drawn once removed, nor when the last placeOnScreen found it off screen;
        // placeOnScreen must run before draw each frame, since draw uses the position it stored.
        if (removed) return;
        if (active && hit) {
            if (sprite != null) {
                Image img = GameCanvas.getImage(sprite.name, GameCanvas.spriteCache);
                sprite.paintAt(g, lastX, lastY, img, hit);
            } else {
                // fallback: draw the static image anchored at bottom-center
                g.drawImage(GameCanvas.getImage(data.imageName, GameCanvas.spriteCache), lastX, lastY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    // SceneObject has no overlay, so this is a no-op
    public final void drawOverlay(Graphics g) {}

    public final void update(int time) {
        if (removed || paused) return;
        // Only records originY; nothing in this class moves the object.
        this.savedY = originY;
    }

    public final int getOriginY() {
        return originY;
    }

    public final int getOriginX() {
        return originX;
    }

    public final boolean isRemoved() {
        return removed;
    }

    public final byte getType() {
        return data.type;
    }

    public final Sprite getSprite() {
        return sprite;
    }

    /**
     * Scene objects take no damage.
     */
    public final void onHit(byte type, byte state, int[] damage, boolean fromRight) {}

    // Stores the draw position and reports whether the object is at least partly on screen.
    public final boolean placeOnScreen(int screenCenterX, int screenBottomY) {
        try {
            lastX = screenCenterX;
            lastY = screenBottomY;
            if (sprite != null) {
                // animated sprite — use the bounds of its current frame
                sprite.tick();
                sprite.setOffset(screenCenterX, screenBottomY);
                int frame = sprite.getFrameId();
                int[] b = sprite.getBounds(frame, screenCenterX, screenBottomY);
                // On screen when the frame's bounds lie inside, or overlap, the screen rectangle
                // from (0, 0).
                hit = GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, b[0], b[1], b[2], b[3])
                  || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, b[0], b[1], b[2], b[3]);
            } else {
                // static image — use simple bounding box anchored at bottom-center
                Image img = GameCanvas.getImage(data.imageName, GameCanvas.spriteCache);
                int w = img.getWidth();
                int h = img.getHeight();
                // The box hangs from its bottom-center: a 40 × 60 image at (100, 200) spans x 80
                // to 120 and y 140 to 200.
                hit = GameUtil.contains(screenCenterX - w / 2, screenBottomY - h, w, h, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)
                  || GameUtil.overlaps(screenCenterX - w / 2, screenBottomY - h, w, h, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            return hit;
        } catch (Exception e) {
            System.out.println("  ffff  fffff  fff  " + data.imageName);
            return false;
        }
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Removal is permanent; nothing here sets removed back.
     */
    public final void remove(boolean force) {
        removed = true;
    }
}
