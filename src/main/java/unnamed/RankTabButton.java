package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// RankTabButton - the main page's second tab (排行): drawn like FeedTabButton, in its own box in the right half of the tab bar.
final class RankTabButton extends MenuItem {
	RankTabButton(SoftKeyScreen target, String text, Font font) {
		super(0, text, font);
	}

	public final void paintText(Graphics g) {
		boolean selected = this.parent.getSelectedItem() == this;
		// The box starts one pixel down, leaving the bar's top line.
		if (selected) {
			// Active parent: 3315412 box with white text; inactive: white box, black text.
			g.setColor(this.parent.active ? 3315412 : 16777215);
			g.fillRect(this.x, this.y + 1, this.width, this.height - 1);
		}
		g.setColor(selected && this.parent.active ? 16777215 : 0);
		// Vertically centered: a 20-pixel tab with a 14-pixel font puts the text at y + 3.
		g.drawString(this.text, this.x + this.width / 2, this.y + (this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Empty, so only paintText draws this tab.
	 */
	public final void fillBackground(Graphics g, int index) {
	}
}
