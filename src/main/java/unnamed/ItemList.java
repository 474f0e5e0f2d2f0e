package unnamed;

import javax.microedition.lcdui.Graphics;

// ItemList - the list of the SDK pages, whose rows may hold a panel of buttons (ItemWithPanel, ContentPanel):
// up / down move between the rows, left / right between the selected row's buttons, and fire or a tap reaches
// the page's onResult, the row's panel telling which button (下载, 上一页, 下一页, a region).
public final class ItemList extends ListMenu {
	private static SelectableList panelOf(MenuItem item) {
		if (item instanceof ItemWithPanel) {
			return ((ItemWithPanel) item).panel;
		}
		if (item instanceof ContentPanel) {
			return ((ContentPanel) item).menu;
		}
		return null;
	}

	// only the selected row's panel is active, its first button selected unless one is; a panel never scrolls,
	// so it paints within the list's clip rather than setting its own
	private SelectableList focusPanels() {
		SelectableList focused = null;
		for (int i = 0; i < this.items.size(); i++) {
			SelectableList panel = panelOf((MenuItem) this.items.elementAt(i));
			if (panel != null) {
				panel.scrollable = false;
				panel.active = this.active && i == this.selectedIndex;
				if (panel.active) {
					focused = panel;
					if (panel.selectedIndex == -1 && panel.itemList.size() > 0) {
						panel.selectIndex(0);
					}
				}
			}
		}
		return focused;
	}

	public final void onUpdate() {
		if (!this.active) {
			return;
		}
		SelectableList panel = focusPanels();
		if (panel != null) {
			panel.onUpdate();
		}
		super.onUpdate();
		focusPanels();
	}

	public final void paint(Graphics g) {
		focusPanels();
		super.paint(g);
	}

	// a row's panel finds the pointer by the list's content position (KeyState.pendingY)
	public final void onEnter() {
		KeyState.pendingY = KeyState.pointerY - this.y - this.paddingTop + this.scrollOffset;
		super.onEnter();
		KeyState.pendingY = -1;
	}

	public final void onSoftKey() {
		KeyState.pendingY = KeyState.pointerY - this.y - this.paddingTop + this.scrollOffset;
		super.onSoftKey();
		KeyState.pendingY = -1;
	}
}
