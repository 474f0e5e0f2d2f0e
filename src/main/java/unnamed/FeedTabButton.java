/*
 * A tab button that draws its label centred in the left half of the owning screen and marks itself
 * when it is its parent list's selected item. When selected and the parent list is active it gets
 * a coloured fill with light text. When selected in an inactive list it gets a light fill with
 * black text, and otherwise only black text. fillBackground draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FeedTabButton extends MenuItem {
    private SoftKeyScreen owner;

    FeedTabButton(SoftKeyScreen target, String text, Font font) {
        super(0, text, font);
        this.owner = target;
    }

    public final void paintText(Graphics g) {
        if (this.parent.getSelectedItem() == this) {
            if (this.parent.active) {
                g.setColor(3315412);
                g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
                g.setColor(16777215);
                // Centre x example: owner width 240 gives 240/50+2 = 6 plus (120-4-2)/2 = 57, so
                // 63; the vertical offset is (height - font height) >> 1.
                g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                return;
            }

            g.setColor(16777215);
            g.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
        }

        g.setColor(0);

        g.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    public final void fillBackground(Graphics g, int index) {
    }
}
