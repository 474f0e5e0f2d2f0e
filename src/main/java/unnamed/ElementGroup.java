/*
 * Holds one rectangular group of layer elements and paints them each frame, clipped to the group's
 * width and height. draw first advances each element's swing from the frame number. It then tests
 * the element against the screen and paints it from its sprite or static image, at its base
 * position plus offset. The copy constructor builds new Element objects, so swing state kept in
 * the elements is not shared between the source group and the copy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ElementGroup {

    /**
     * width and height give the clip rectangle set in draw, so anything an element paints outside
     * it is cut.
     */
    public short width;
    /**
     * Number of elements draw visits; when a copied source has count -1, elements stays null and
     * draw paints nothing.
     */
    public  int count;
    public byte type;
    public Element[] elements;
    private short height;


    /**
     * Each element is rebuilt through Element's copy constructor, so the phases and offsets of the
     * new group change apart from the source's.
     */
    public ElementGroup(final ElementGroup other) {
        width = other.width;
        height = other.height;
        type = other.type;
        count = other.count;
        if (count != -1) {
            elements =new Element[count];
            for (int i = 0; i < count; ++i) {
                elements[i] = new Element(other.elements[i]);
            }
        }
    }

    public ElementGroup(final short width, final short height, final byte type, final Element[] elements) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.elements = elements;
        // count follows the array length, so elements must not be null.
        this.count = this.elements.length;
    }

    public final void draw(final Graphics graphics, final int x, final int y, final int frame) {
        // The caller's clip is saved here and restored at the end, because setClip replaces the
        // clip rather than intersecting with it.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(x, y, this.width, this.height);
        for (int i = 0; i < this.count; ++i) {
            final Element element = this.elements[i];
            switch (element.type) {
                case 1: {
                    // Type 1 swings offsetX: every period frames, phase moves by step and reverses
                    // at plus or minus range. Step 2 with range 6 gives 2, 4, 6, 4, 2, 0, -2, -4,
                    // -6, -4. period must be non-zero, or the modulo throws ArithmeticException.
                    if (frame % element.period == 0) {
                        if (element.reversing) {
                            element.phase -= element.step;
                            if (element.phase <= -element.range) {
                                element.reversing = false;
                            }
                        } else {
                            element.phase += element.step;
                            if (element.phase >= element.range) {
                                element.reversing = true;
                            }
                        }
                        element.offsetX = element.phase;
                        break;
                    }
                    break;
                }
                case 2: {
                    // Type 2 applies the same swing to offsetY.
                    if (frame % element.period == 0) {
                        if (element.reversing) {
                            element.phase -= element.step;
                            if (element.phase <= -element.range) {
                                element.reversing = false;
                            }
                        } else {
                            element.phase += element.step;
                            if (element.phase >= element.range) {
                                element.reversing = true;
                            }
                        }
                        element.offsetY = element.phase;
                        break;
                    }
                    break;
                }
                case 0: {
                    // Type 0 holds still vertically by resetting phase and offsetY; offsetX keeps
                    // whatever value it had.
                    element.offsetY = (element.phase = 0);
                    break;
                }
            }
            // Visibility is tested at the base position, without the swing offset.
            final int elementX = x + element.baseX;
            final int elementY = y + element.baseY;
            boolean visible;
            if (element.sprite == null) {
                // A static image is drawn bottom-centred, so its box starts at x - width/2 and y -
                // height: width 40 and height 20 at (100, 80) cover (80, 60) to (120, 80).
                visible = (GameUtil.contains(elementX - (element.width >> 1), elementY - element.height, element.width, element.height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight) || GameUtil.overlaps(elementX - (element.width >> 1), elementY - element.height, element.width, element.height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
            } else if (element.sprite.data.animationCount <= 0) {
                final int[] array = element.sprite.getBounds(0, elementX, elementY);
                visible = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[0], array[1], array[2], array[3]) || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[0], array[1], array[2], array[3]));
            } else {
                final int frameId = element.sprite.getFrameId();
                final int[] array2 = element.sprite.getBounds(frameId, elementX, elementY);
                visible = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array2[0], array2[1], array2[2], array2[3]) || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array2[0], array2[1], array2[2], array2[3]));
            }
            if (element.sprite != null) {
                final Sprite sprite = element.sprite;
                // Sprites without animations paint frame 0; animated ones tick on every draw, so
                // they advance once per painted frame.
                if (sprite.data.animationCount <= 0) {
                    sprite.paint(graphics, 0, elementX + element.offsetX, elementY + element.offsetY, GameCanvas.getImage(sprite.name, GameCanvas.spriteCache), visible);
                } else {
                    sprite.tick();
                    sprite.paintAt(graphics, elementX + element.offsetX, elementY + element.offsetY, GameCanvas.getImage(sprite.name, GameCanvas.spriteCache), visible);
                }
            } else if (visible) {
                graphics.drawImage(GameCanvas.getImage(element.imageName, GameCanvas.spriteCache), elementX + element.offsetX, elementY + element.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
