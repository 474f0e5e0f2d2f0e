/*
 * Base screen with a 25-pixel header bar, a 25-pixel soft-key bar and an inner content area
 * between them; it paints this frame and the two soft-key labels from tabLabels. Soft-key actions
 * are chosen by comparing label text: left "逛逛" sets the ticker's pending state to 7 and "动态" to
 * 0. Right "返回游戏" returns to the game, and any other right label calls onBack, which subclasses
 * override. onEnter, onSoftKey and focusFirstItem move focus among children: ButtonItems are
 * selected, ListMenus activated, and ContentPanels have their menu activated.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SoftKeyScreen extends LayoutPanel implements ResultCallback {
	/**
	 * keyUp and keyDown index this array for the left and right labels.
	 */
	public String[] tabLabels = new String[] { "逛逛", "上一级" };
	public byte mode;
	public String title2 = "";

	public SoftKeyScreen() {
		this.innerX = 4;
		this.innerY = 28;
		// With 4-pixel side margins, the inner width is the screen width minus 8.
		this.innerWidth = this.width - this.innerX - this.innerX;
		// Two 25-pixel bars and two 3-pixel gaps come off the height, e.g. 320 gives 264.
		this.innerHeight = this.height - 25 - 25 - 3 - 3;
		this.keyUp = 0;
		this.keyDown = 1;
	}

	public void paintBackground(Graphics g) {
		this.paintByMode(g);
		g.setColor(16777215);
		// Shift binds looser than minus, so the offset is (25 - font height) >> 1, e.g. a 16-pixel
		// font gives 4.
		g.drawString(this.tabLabels[this.keyUp], 9, this.height - 25 + (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		g.drawString(this.tabLabels[this.keyDown], this.width - 9, this.height - 25 + (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
		g.setColor(16777215);
		g.drawString(this.tabLabels[this.keyUp], 9, this.height - 25 + (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		this.paintRightLabel(g);
	}

	protected final void paintRightLabel(Graphics g) {
		g.setColor(16777215);
		g.drawString(this.tabLabels[this.keyDown], this.width - 9, this.height - 25 + (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Mode 2 shows title2 text in the header; any other mode draws the icon through paintDefault.
	 */
	protected final void paintByMode(Graphics g) {
		switch (this.mode) {
		case 1:
			this.paintDefault(g);
			break;
		case 2:
			g.setClip(this.x, this.y, this.width, this.height);
			g.setColor(16777215);
 			g.fillRect(this.x, this.y, this.width, this.height);
			int iid;
			iid = this.y;
			g.setColor(5876190);
			g.fillRect(this.x, iid, this.width, 12);
			iid += 12;
			g.setColor(3315412);
			g.fillRect(this.x, iid, this.width, 11);
			g.setFont(Theme.smallFont);
			g.setColor(16777215);
			if (this.title2 == null) {
				this.title2 = "";
			}

			// This y is absolute and does not add this.y.
			g.drawString(this.title2, this.width / 2, 25 - g.getFont().getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
			iid = this.y + this.height - 11;
			g.setColor(3315412);
			g.fillRect(this.x, iid, this.width, 11);
			iid -= 12;
			g.setColor(5876190);
			g.fillRect(this.x, iid, this.width, 12);
			g.setColor(12703200);
			// Middle band starts at y 23, below the 12 + 11 pixel header stripes, and leaves 23
			// pixels for the matching bottom stripes.
			g.fillRect(this.x, 23, this.width, this.height - 46);

			g.setColor(16777215);
			g.fillRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
			break;
		default:
			this.paintDefault(g);
			break;
		}
	}

	private void paintDefault(Graphics g) {
		g.setClip(this.x, this.y, this.width, this.height);
		g.setColor(16777215);
		g.fillRect(this.x, this.y, this.width, this.height);
		int iid;
		iid = this.y;
		g.setColor(5876190);
		g.fillRect(this.x, iid, this.width, 12);
		iid += 12;
		g.setColor(3315412);
		g.fillRect(this.x, iid, this.width, 11);
		// logo
		g.drawImage(AppState.icon, 2, 25 - AppState.icon.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
		iid = this.y + this.height - 11;
		g.setColor(3315412);
		g.fillRect(this.x, iid, this.width, 11);
		iid -= 12;
		g.setColor(5876190);
		g.fillRect(this.x, iid, this.width, 12);
		g.setColor(12703200);
		g.fillRect(this.x, 23, this.width, this.height - 46);

		g.setColor(16777215);
		g.fillRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
	}

	public void onResult(Object source, int result) {
	}

	public void onUpdate() {
		super.onUpdate();
		// Key code 99 triggers the left label's action and 98 the right label's.
		if (KeyState.currentKey == 99) {
			if ("逛逛".equals(this.tabLabels[0])) {
				AppState.ticker.pendingState = 7;
				return;
			}

			if ("动态".equals(this.tabLabels[0])) {
				AppState.ticker.pendingState = 0;
				return;
			}
		} else if (KeyState.currentKey == 98) {
			if ("返回游戏".equals(this.tabLabels[1])) {
				AppState.returnToGame();
			} else {
				this.onBack();
			}

			return;
		}

	}

	public final void addItem(Widget item) {
		// Setting the listener routes the child's results to this screen's onResult.
		item.listener = this;
		this.children.addElement(item);
	}

	/**
	 * First pass clears all focus, including inner panels of each list's selected item. Second
	 * pass gives focus to the first child whose isInside() is true and enters it; later matches
	 * are ignored.
	 */
	public final void onEnter() {
		int count = this.children.size();

		Widget widget;
		int i;
		for (i = 0; i < count; ++i) {
			widget = (Widget) this.children.elementAt(i);
			if (widget instanceof ButtonItem) {
				((ButtonItem) widget).selected = false;
			} else if (widget instanceof ListMenu) {
				((ListMenu) widget).active = false;
				// deactivate the selected item's inner panel
				MenuItem menuItem = ((ListMenu) widget).getSelectedItem();
				if (menuItem == null) {
					continue;
				}
				if (menuItem instanceof ItemWithPanel) {
					((ItemWithPanel) menuItem).panel.active = false;
				} else if (menuItem instanceof ContentPanel) {
					((ContentPanel) menuItem).menu.active = false;
				}
			} else if (widget instanceof ContentPanel) {
				((ContentPanel) widget).menu.active = false;
			}
		}

		for (i = 0; i < count; ++i) {
			widget = (Widget) this.children.elementAt(i);
			if (widget.isInside()) {
				if (widget instanceof ButtonItem) {
					((ButtonItem) widget).selected = true;
				}

				if (widget instanceof ListMenu) {
					((ListMenu) widget).active = true;
				}

				if (widget instanceof ContentPanel) {
					((ContentPanel) widget).menu.active = true;
				}

				widget.onEnter();
				break;
			}
		}
	}

	public void onSoftKey() {
		if (KeyState.pointerY > KeyState.height - 25) {
			// Left hit box spans the width of "菜单" plus 20 pixels; the right box is sized from
			// "返回游戏" and anchored to the right edge.
			if (GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, 0, KeyState.height - 25, Theme.smallFont.stringWidth("菜单") + 20, 30)) {
				if ("逛逛".equals(this.tabLabels[0])) {
					AppState.ticker.pendingState = 7;
					return;
				}

				if ("动态".equals(this.tabLabels[0])) {
					AppState.ticker.pendingState = 0;
					return;
				}
			} else if (GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, KeyState.width - Theme.smallFont.stringWidth("返回游戏") - 9, KeyState.height - 25, Theme.smallFont.stringWidth("返回游戏") + 10, 30)) {
				if ("返回游戏".equals(this.tabLabels[1])) {
					AppState.returnToGame();
				} else {
					this.onBack();
				}
			}

		} else {
			// ButtonItems are deselected only up to the child hit, because the loop stops at the
			// first child under the pointer.
			int count = this.children.size();

			for (int i = 0; i < count; ++i) {
				Widget widget = (Widget) this.children.elementAt(i);
				if (widget instanceof ButtonItem) {
					((ButtonItem) widget).selected = false;
				}

				if (widget.isInside()) {
					if (widget instanceof ButtonItem) {
						((ButtonItem) widget).selected = true;
					}

					if (widget instanceof ListMenu) {
						((ListMenu) widget).active = true;
					}

					widget.onSoftKey();
					break;
				}
			}
		}
	}

	public void onBack() {
	}

	/**
	 * When no child holds focus, the first ButtonItem or ListMenu gets it. A ListMenu with
	 * alignment 0 also selects its first item, and alignment 1 is only activated. Reaching any
	 * ListMenu ends the search, so a list with another alignment leaves nothing focused.
	 */
	public final void focusFirstItem() {
		int count = this.children.size();
		boolean selectFrist = false;

		for (int j = 0; j < count; ++j) {
			Widget it = (Widget) this.children.elementAt(j);
			if (it instanceof ButtonItem) {
				if (((ButtonItem) it).selected) {
					selectFrist = true;
					break;
				}
			} else if (it instanceof ContentPanel) {
				if (((ContentPanel) it).menu != null && ((ContentPanel) it).menu.active) {
					selectFrist = true;
					break;
				}
			} else if (it instanceof ListMenu && ((ListMenu) it).active) {
				selectFrist = true;
				break;
			}
		}

		if (!selectFrist) {
			for (int j = 0; j < count; ++j) {
				Widget it = (Widget) this.children.elementAt(j);
				if (it instanceof ButtonItem) {
					((ButtonItem) it).selected = true;
					return;
				}

				if (it instanceof ListMenu) {
					ListMenu v = (ListMenu) it;
					switch (v.alignment) {
					case 0:
						v.active = true;
						v.selectFirst();
						return;
					case 1:
						v.active = true;
						break;
					}

					return;
				}
			}
		}

	}
}
