package unnamed;

import javax.microedition.lcdui.Graphics;

// LayerSet - one parallax layer: its group of elements drawn twice, side by side, so it tiles while scrolling.
public final class LayerSet {
    public ElementGroup mainGroup;
    public ElementGroup auxGroup;

    public LayerSet(ElementGroup group) {
        mainGroup = group;
        auxGroup = new ElementGroup(group);
    }

    public final void draw(Graphics g, int scrollX, int frame) {
        int x = -(scrollX % mainGroup.width);
        mainGroup.draw(g, x, 0, frame);
        auxGroup.draw(g, x + mainGroup.width, 0, frame);
    }
}
