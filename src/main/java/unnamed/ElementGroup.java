package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ElementGroup {

    public short width;
    public  int count;
    public byte type;
    public Element[] elements;
    private short height;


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
        this.count = this.elements.length;
    }

    public final void draw(final Graphics graphics, final int n, final int n2, final int n3) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(n, n2, this.width, this.height);
        for (int i = 0; i < this.count; ++i) {
            final Element element = this.elements[i];
            switch (element.type) {
                case 1: {
                    if (n3 % element.period == 0) {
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
                    if (n3 % element.period == 0) {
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
                    element.offsetY = (element.phase = 0);
                    break;
                }
            }
            final Element element2 = this.elements[i];
            final int n4 = n + element2.baseX;
            final int n5 = n2 + element2.baseY;
            boolean b;
            if (element2.sprite == null) {
                b = (GameUtil.contains(n4 - (element2.width >> 1), n5 - element2.height, element2.width, element2.height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight) || GameUtil.overlaps(n4 - (element2.width >> 1), n5 - element2.height, element2.width, element2.height, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight));
            } else if (element2.sprite.data.animationCount <= 0) {
                final int[] array = element2.sprite.getBounds(0, n4, n5);
                final int n6 = 0;
                b = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[n6], array[n6 + 1], array[2], array[3]) || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array[0], array[1], array[2], array[3]));
            } else {
                final int frameId = element2.sprite.getFrameId();
                final int[] array2 = element2.sprite.getBounds(frameId, n4, n5);
                final int n7 = 0;
                b = (GameUtil.contains(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array2[n7], array2[n7 + 1], array2[2], array2[3]) || GameUtil.overlaps(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, array2[0], array2[1], array2[2], array2[3]));
            }
            final Element element3 = this.elements[i];
            if (element3.sprite != null) {
                final Sprite sprite = element3.sprite;
                if (sprite.data.animationCount <= 0) {
                    sprite.paint(graphics, 0, n + element3.baseX + element3.offsetX, n2 + element3.baseY + element3.offsetY, GameCanvas.getImage(sprite.name, GameCanvas.spriteCache), b);
                } else {
                    sprite.tick();
                    sprite.paintAt(graphics, n + element3.baseX + element3.offsetX, n2 + element3.baseY + element3.offsetY, GameCanvas.getImage(sprite.name, GameCanvas.spriteCache), b);
                }
            } else if (b) {
                graphics.drawImage(GameCanvas.getImage(element3.imageName, GameCanvas.spriteCache), n + element3.baseX + element3.offsetX, n2 + element3.baseY + element3.offsetY, 33);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
