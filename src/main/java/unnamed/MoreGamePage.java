/*
 * Shows one page of games fetched through AppState, with a download link on each entry and
 * previous/next buttons that reload the list on a ReloadThread. The page counters are static and
 * carry over between instances: currentPage is the page to request, and startPage is the page
 * whose items are shown. initData loads only while items is null; buildList then turns items into
 * rows and appends either the page-button row or the empty-state row. ReloadThread clears items,
 * calls reloadData and then rebuildList, and puts the old items back if loading fails.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MoreGamePage extends SoftKeyScreen {

	private Image previewImage = null;
	private static int currentPage = 1;
	private static int pageSize = 10;
	private static int totalCount;
	private static int startPage;
	public ListMenu list;
	public Vector items;

	public MoreGamePage() {
		GraphicsUtil.log(":::CM_More_Game_Page");

		this.mode = 2;
		title2 = "逛逛";
		this.tabLabels = new String[] { "动态", "返回游戏" };

		if (!AppState.dynamicMode) {
			title2 = "精品推荐";
			this.tabLabels = new String[] { "", "返回游戏" };
		}

		this.initData();
		this.buildList();
		this.addItem(list);
		list.active = true;
		list.selectIndex(0);
	}

	private void buildList() {
		list = new ItemList();
		list.setWidth(innerWidth);
		list.closeOnBack = true;
		list.setBounds(innerX, innerY, innerWidth, this.innerHeight);
		int count = items.size();
		for (int index = 0; index < count; index++) {
			GameInfo entry = (GameInfo) items.elementAt(index);
			// the first entry also shows the preview image
			if (index == 0) {
				ContentPanel cp = new ContentPanel();
				cp.gap = 6;
				cp.left = 0;
				cp.right = 0;
				cp.top = 0;
				// Only the first entry shows an image. previewImage is set only when items is
				// non-empty, which is also the only case in which this branch runs.
				Image displayImage = GraphicsUtil.resizeImage(previewImage, 40, 40);
				cp.addImage(displayImage);
				cp.width = list.contentWidth;
				SelectableList sl = new SelectableList();
				sl.paddingLeft = 0;
				sl.paddingRight = 2;
				sl.paddingBottom = 2;
				sl.paddingTop = 2;
				sl.font = Theme.smallFont;
				sl.scrollable = false;
				cp.attach(sl);
				GraphicsUtil.addWrappedText(sl, entry.name, sl.width, 0x59A9DE);
				sl.addItemWithFont("有" + entry.players + "人在玩", Theme.smallFont);
				sl.addFlowItem("下载", 0xFF4500);
				// The download item is the only entry in itemList, so selection index 0 in
				// onResult means download.
				sl.itemList.addElement(sl.items.lastElement());
				sl.active = false;
				sl.selectIndex(0);
				cp.attach(sl);
				list.addItem(cp);
				cp.attach(sl);
			} else {
				ItemWithPanel item = new ItemWithPanel();
				item.verticalPadding = 6;
				item.leftInset = 0;
				item.width = list.contentWidth;
				SelectableList sl = new SelectableList();
				sl.paddingRight = 2;
				sl.paddingBottom = 6;
				sl.paddingTop = 6;
				sl.font = Theme.smallFont;
				sl.scrollable = false;
				item.attach(sl);
				GraphicsUtil.addWrappedText(sl, entry.name, sl.width, 0x59A9DE);
				sl.addItemWithFont("有" + entry.players + "人在玩", Theme.smallFont);
				sl.addFlowItem("下载", 0xFF4500);
				sl.itemList.addElement(sl.items.lastElement());
				sl.active = false;
				sl.selectIndex(0);
				item.attach(sl);
				list.addItem(item);
				item.x = innerX;
				item.attach(sl);
			}
		}

		if (items.size() == 0) {
			list.addItem(GraphicsUtil.createEmptyItem(list.contentWidth, (byte) (width / 40)));
		} else {
			// startPage drives the buttons, so they match the page actually shown rather than the
			// one requested.
			GraphicsUtil.addPageButtons(list, width, totalCount, startPage);
		}
	}

	private void reload() {
		AppState.showLoading();
		new ReloadThread(this).start();
	}

	private void initData() {

		if (AppState.sharedData == null)
			AppState.loadSharedData();

		if (items == null) {

			GraphicsUtil.log("*******initData");
			items = AppState.loadItems(currentPage, pageSize);
			totalCount = AppState.totalPages;

			// currentPage was only the request; once loading is done, both counters take the page
			// number AppState reports.
			currentPage = startPage = AppState.currentPage;

			if (items.size() > 0) {
				String imageUrl = ((GameInfo) items.elementAt(0)).previewUrl;
				GraphicsUtil.log(imageUrl);
				Image image = null;
				try {
					image = AppState.readImage(imageUrl);
				} catch (Exception e) {
					image = null;
				}
				// A failed image read falls back to AppState.placeholderImage, so buildList never
				// resizes a null image.
				if (image != null) {
					previewImage = image;
				} else {
					previewImage = AppState.placeholderImage;
				}
			}
		}
	}

	public final void onUpdate() {
		super.onUpdate();
		list.active = true;
		list.onUpdate();
	}

	public final void onResult(Object sender, int result) {
		super.onResult(sender, result);
		MenuItem item;

		if (sender == list) {
			item = list.getSelectedItem();
			switch (item.kind) {
			case 0:
				// list.selectedIndex indexes items directly. This works because game rows are
				// added first and in order, before the page-button row.
				if (list.selectedIndex == 0) {

					ContentPanel n = (ContentPanel) list.getSelectedItem();
					if (n.menu.selectedIndex == 0) {
						String link = ((GameInfo) items.elementAt(list.selectedIndex)).downloadUrl;
						GraphicsUtil.openUrl(AppState.midlet, link);
					}
				} else {
					ItemWithPanel n = (ItemWithPanel) list.getSelectedItem();
					if (n.panel.selectedIndex == 0) {
						String link = ((GameInfo) items.elementAt(list.selectedIndex)).downloadUrl;
						GraphicsUtil.openUrl(AppState.midlet, link);
					}
				}
				break;
			case 1:
				ItemWithPanel panel = (ItemWithPanel) item;
				// Any button other than the previous label counts as next. The counter changes
				// before reload, and reloadData resets it to startPage if loading throws.
				if (((MenuItem) panel.panel.itemList.elementAt(panel.panel.selectedIndex)).text
						.equals("上一页")) {
					currentPage--;
					reload();
				} else {
					currentPage++;
					reload();
				}

				break;
			case 2:
				break;
			}
		}
	}

	public final void onBack() {
		if (AppState.dynamicMode) {
			AppState.rootMenu.height = 0;
		} else {
			AppState.returnToGame();
		}
	}

	/**
	 * ReloadThread calls this. The rethrow lets the thread restore the previous items and report
	 * the failure.
	 */
	static void reloadData(MoreGamePage page) {
		try {
			page.initData();
		} catch (RuntimeException e) { // a failed load keeps the number of the page that is shown
			currentPage = startPage;
			throw e;
		}
	}

	static void rebuildList(MoreGamePage page) {
		page.buildList();
	}
}
