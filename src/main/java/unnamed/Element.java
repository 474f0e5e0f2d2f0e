/*
 * Holds the settings of one layer picture and, on prepare, loads what drawing it needs from the
 * shared sprite cache: an animated Sprite when animName is set, otherwise only the still image's
 * size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// Element - one picture of a parallax layer; type 1 swings it sideways, type 2 up and down.
public final class Element {
    public String animName;
    public String imageName;
    public short range;
    public byte period;
    public byte step;
    public byte type;
    public short baseX;
    public short baseY;
    public int phase;
    public boolean reversing;
    public int offsetX;
    public int offsetY;
    public Sprite sprite;
    public int width;
    public int height;

    public Element(String animName, String imageName, short range, byte period, byte step, byte type, short baseX, short baseY) {
        this.animName = animName;
        this.imageName = imageName;
        this.range = range;
        this.period = period;
        this.step = step;
        this.type = type;
        this.baseX = baseX;
        this.baseY = baseY;
    }

    public Element(Element other) {
        // Only the eight settings are copied, so the copy starts with no sprite, zero size, phase
        // and offsets, and needs its own prepare call.
        this(other.animName, other.imageName, other.range, other.period, other.step, other.type, other.baseX, other.baseY);
    }

    // Loads the element's animation, or the size of its still image.
    public final void prepare() {
        if (animName != null) {
            sprite = new Sprite(GameCanvas.getAnimData(animName, GameCanvas.spriteCache), imageName);
            // Animation 0 is chosen only when the data holds at least one.
            if (sprite.getAnimationCount() > 0) {
                sprite.setAnimation(0);
            }
        } else {
            // Width and height are set only here, so they stay 0 for an animated element.
            Image img = GameCanvas.getImage(imageName, GameCanvas.spriteCache);
            width = img.getWidth();
            height = img.getHeight();
        }
    }
}
