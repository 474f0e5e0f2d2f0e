package unnamed;

final class ReloadThread extends Thread {
	
	private MoreGamePage page;

	ReloadThread(MoreGamePage page) {
		this.page = page;
	}

	public final void run() {
		page.items = null;
		MoreGamePage.reloadData(page);
		page.children.removeElement(page.list);
		MoreGamePage.rebuildList(page);
		page.addItem(page.list);
		page.list.active = true;
		page.list.selectFirst();
		AppState.finishReload();
	}
}
