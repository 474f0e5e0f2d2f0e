package unnamed;

import java.util.Vector;

final class ReloadThread extends Thread {
	
	private MoreGamePage page;

	ReloadThread(MoreGamePage page) {
		this.page = page;
	}

	public final void run() {
		Vector shown = page.items;
		// initData loads only when items is null, so the shown list is kept aside to restore on
		// failure.
		page.items = null;
		try {
			MoreGamePage.reloadData(page);
		} catch (Exception e) { // the server does not answer: the page stays as it was, with the error shown
			page.items = shown;
			AppState.onLoadFailed();
			return;
		}
		// buildList replaces page.list, so the old list leaves children first.
		page.children.removeElement(page.list);
		MoreGamePage.rebuildList(page);
		page.addItem(page.list);
		page.list.active = true;
		page.list.selectFirst();
		AppState.hideLoading();
	}
}
