package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class TabBar extends ListMenu {
	// both tabs sit in one row: a tap finds its tab by the tab's own box, not by the row
	TabBar() {
		this.highlightBackground = false;
	}

	public final void onEnter() {
	}

	protected final void applyKeys() {
		if (this.focusedItem != null) {
			this.focusedItem.onUpdate();
		}

		int key = KeyState.currentKey;
		if (this.useAltKeys) {
			key = KeyState.lastKey;
		}

		// Each step reports the new index to the listener right away, which is how RankingScreen
		// swaps its lists.
		if (key == Canvas.LEFT || key == Canvas.RIGHT) {
			if (key == Canvas.LEFT) {
				--this.selectedIndex;
			} else {
				++this.selectedIndex;
			}

			this.scrollToSelected();
			this.listener.onResult(this, this.selectedIndex);
		}

	}

	public final void paint(Graphics g) {
		g.setColor(5876190);
		g.fillRect(this.x, this.y, this.width, this.height);
		super.paint(g);
	}
}
