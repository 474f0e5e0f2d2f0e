package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ContentPanel - a row with an image at its left and a SelectableList (menu) beside it: the main page's header
// (avatar, nickname, "(修改)") and the first game of the more-games page (preview image, name, 下载).
public final class ContentPanel extends MenuItem {
	public int gap = 5;
	public int left = 2;
	public int right = 2;
	public int top = 3;
	public SelectableList menu;
	Image image;

	public ContentPanel() {
	}

	public ContentPanel(int y, int width) {
		this.y = y;
		this.width = width;
	}

	public final void addImage(Image image) {
		this.image = image;
	}

	// takes the list and lays it out beside the image; called again once the list is filled and the row placed
	public final void attach(SelectableList list) {
		this.menu = list;
		int imageWidth = this.image == null ? 0 : this.image.getWidth();
		int imageHeight = this.image == null ? 0 : this.image.getHeight();
		int listHeight = list.contentHeight + list.paddingTop + list.paddingBottom;
		// top pads both above and below: an image 40 high beside a list 30 high makes the row 46.
		this.height = Math.max(imageHeight, listHeight) + this.top + this.top;
		int listX = this.x + this.left + imageWidth + this.gap;
		// The list runs to the right edge less right. At x 0, width 240 and a 40 px image, it
		// starts at 47 and is 191 wide.
		list.setBounds(listX, this.y + this.top, this.x + this.width - this.right - listX, listHeight);
	}

	public final void paintText(Graphics g) {
		if (this.image != null) {
			g.drawImage(this.image, this.x + this.left, this.y + this.top, Graphics.TOP | Graphics.LEFT);
		}
		// Set again on every paint so the list follows the row. attach must come before any paint
		// or key.
		this.menu.y = this.y + this.top;
		this.menu.paint(g);
	}

	public final void onEnter() {
		this.menu.onEnter();
	}

	public final void onSoftKey() {
		this.menu.onSoftKey();
	}
}
