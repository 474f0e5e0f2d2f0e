/*
 * Drives the ranking screen: a header with the user's avatar, name, an edit link and, on wide
 * screens, location; a two-tab bar; and beneath it either a paged feed list or a player list.
 * onUpdate moves focus between header menu, tab bar and the active list, while onResult reacts to
 * choices by swapping lists or changing static page counters and starting a RankLoadThread. The
 * player list has two modes: listMode 0 walks a region tree taken from allEntries by parent key,
 * starting at "-1", and listMode 1 shows a paged ranking for the chosen region. The right soft-key
 * label "上一级" marks mode 1, so onBack can return to the regions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RankingScreen extends SoftKeyScreen {
	/**
	 * Feed page to request; moved by the paging buttons and then replaced by the page AppState
	 * reports after the fetch. Static, so it survives new instances.
	 */
	private static int currentPage = 1;
	private static int feedPageSize = 10;
	private static int totalPages;
	private static int pageIndex;
	/**
	 * Ranking page to request, handled the same way as currentPage by loadRankData.
	 */
	public static int rankPage = 1;
	private static int playerPageSize = 10;
	public static int rankTotalPages;
	public static int rankCurrentPage;
	/**
	 * 0 = region tree in playerList, 1 = paged ranking in playerList.
	 */
	public byte listMode = 0;
	public ContentPanel contentPanel;
	public ListMenu feedList;
	public ListMenu playerList;
	private ListMenu tabs;
	public Vector pageItems;
	public static Vector rankRecords;
	/**
	 * Y coordinate where the tab bar and then the lists start.
	 */
	private int listTop;
	/**
	 * Full region list; filterByKey selects children by parent key from it, and RankLoadThread op
	 * 2 nulls it before refetching.
	 */
	public static Vector allEntries;
	private Vector filteredEntries;
	/**
	 * Region key for ranking queries; "0" selects the overall ranking in loadRankData.
	 */
	private static String queryKey;
	private static String queryArg;

	public RankingScreen() {
		this.mode = 1;
		this.listMode = 0;
		try {
			this.listTop = this.innerY;
			this.buildHeader();
			this.addItem(this.contentPanel);
			// Lists start one pixel below the header panel.
			this.listTop = this.contentPanel.y + this.contentPanel.height;
			++this.listTop;
			int savedTop = this.listTop;
			this.listTop = 0;
			// SoftKeyScreen compares these labels as strings: the left one sets the ticker state,
			// and "返回游戏" on the right returns to the game.
			this.tabLabels = new String[] { "逛逛", "返回游戏" };
			this.loadPage();
			this.listTop = savedTop;
			this.font = Theme.mediumFont;
			// tab bar holding the player feed tab and the ranking tab
			ListMenu tabBar = new TabBar();
			tabBar.alignment = 1;
			tabBar.font = Theme.mediumFont;
			tabBar.setBounds(this.innerX, this.listTop, this.innerWidth, 25);
			tabBar.scrollable = false;
			MenuItem feedTab = new FeedTabButton(this, "玩家动态", this.font);
			// Each tab takes half the width less a margin, e.g. 240 wide gives 120 - 4 - 2 = 114.
			feedTab.width = this.width / 2 - this.width / 50 - 2;
			feedTab.height = 25;
			feedTab.y = this.listTop;
			tabBar.addItem(feedTab);
			feedTab.x = 6;
			MenuItem rankTab = new RankTabButton(this, "排行", this.font);
			rankTab.width = this.width / 2 - this.width / 50 - 2;
			rankTab.height = 25;
			rankTab.y = this.listTop;
			// Places the ranking tab in the same row as the feed tab, then shifts it 4 pixels
			// right to leave a gap.
			tabBar.addInRow(rankTab);
			rankTab.x += 4;
			tabBar.active = true;
			tabBar.selectIndex(0);
			this.addItem(tabBar);
			this.tabs = tabBar;
			// Everything below the 25-pixel tab bar belongs to the lists.
			this.listTop += 25;
			this.buildFeedList();
			this.addItem(this.feedList);
			// Initial focus is the tab bar; playerList stays null until the ranking tab is chosen.
			this.contentPanel.menu.active = false;
			this.feedList.active = false;
			this.tabs.active = true;
			this.tabs.selectFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the header panel from AppState data. The avatar is 35x35 on screens wider than 200
	 * pixels and 20x20 otherwise, and the location row only appears on the wider screens.
	 */
	public final void buildHeader() {
		this.contentPanel = new ContentPanel(this.innerY, this.innerWidth);
		Image avatar;
		if (this.width > 200) {
			avatar = GraphicsUtil.resizeImage(AppState.avatar, 35, 35);
		} else {
			avatar = GraphicsUtil.resizeImage(AppState.avatar, 20, 20);
		}

		this.contentPanel.addImage(avatar);
		SelectableList textRows = new SelectableList();
		textRows.font = Theme.mediumFont;
		textRows.paddingLeft = 5;
		textRows.addColoredItem(AppState.currentUser.name, 0);
		textRows.addHeader("(修改)");
		// Also appends the "(修改)" row to itemList, the list that panel selectedIndex values index
		// into, as onResult shows.
		textRows.itemList.addElement(textRows.items.lastElement());
		if (this.width > 200) {
			textRows.addColoredItem(AppState.currentUser.province + AppState.currentUser.city, 0);
		}

		this.contentPanel.attach(textRows);
		// Makes header choices arrive in onResult with source == contentPanel.menu.
		this.contentPanel.menu.listener = this;
	}

	/**
	 * Builds the feed list from the cached pageItems without fetching. Each Label becomes an entry
	 * of non-selectable, word-wrapped small text.
	 */
	private void buildFeedList() {
		this.feedList = new ItemList();
		this.feedList.setWidth(this.innerWidth);
		this.feedList.closeOnBack = true;
		this.feedList.active = false;
		this.feedList.listener = this;
		this.feedList.setBounds(this.innerX, this.listTop, this.innerWidth, this.innerHeight + 25 - this.listTop);
		for (int i = 0; i < this.pageItems.size(); ++i) {
			Label label = (Label) this.pageItems.elementAt(i);
			ItemWithPanel itemWithPanel = new ItemWithPanel();
			itemWithPanel.width = this.feedList.contentWidth;
			SelectableList selectableList = new SelectableList();
			selectableList.font = Theme.smallFont;
			itemWithPanel.attach(selectableList);
			selectableList.selectable = false;
			selectableList.paddingTop = 2;
			selectableList.paddingLeft = 2;
			GraphicsUtil.addWrappedText(selectableList, label.text, selectableList.width, 0);
			itemWithPanel.attach(selectableList);
			this.feedList.addItem(itemWithPanel);
			itemWithPanel.attach(selectableList);
		}
		// An empty page gets a placeholder instead of paging buttons; otherwise the buttons use
		// totalPages and pageIndex, and onResult tells them apart by the "上一页" text.
		if (pageItems.size() == 0) {
			this.feedList.addItem(GraphicsUtil.createEmptyItem(this.feedList.contentWidth, (byte) (this.width / 40)));
		} else {
			GraphicsUtil.addPageButtons(this.feedList, this.width, totalPages, pageIndex);
		}

	}

	private void loadPage() {
		this.pageItems = new Vector();
		// Totals and page are read from AppState right after this fetch, so the fetch call must
		// come first.
		this.pageItems = AppState.fetchFeedPage(currentPage, feedPageSize);
		totalPages = AppState.totalPages;
		// The next increment or decrement in onResult starts from the page AppState reports, not
		// the one requested.
		currentPage = pageIndex = AppState.currentPage;
	}

	private void startLoadTask(int op) {
		// The indicator is hidden by RankLoadThread when its work ends.
		AppState.showLoading();
		new RankLoadThread(this, op).start();
	}

	public final void onUpdate() {
		super.onUpdate();
		// While the header menu has focus, DOWN hands focus back to the tabs and recreates the
		// header as inactive, and FIRE goes to the header menu. Both checks read lastKey.
		if (this.contentPanel.menu.active) {
			if (KeyState.lastKey == Canvas.DOWN) {
				this.tabs.active = true;
				this.children.removeElement(this.contentPanel);
				this.contentPanel = null;
				this.buildHeader();
				this.addItem(this.contentPanel);
				this.contentPanel.menu.active = false;
				return;
			}

			if (KeyState.lastKey == Canvas.FIRE) {
				this.contentPanel.menu.onUpdate();
				return;
			}
		} else {
			// The tab bar handles LEFT/RIGHT itself first; UP then moves focus to the header, and
			// DOWN to the list of the selected tab.
			if (this.tabs.active) {
				this.tabs.onUpdate();
				switch (KeyState.currentKey) {
				case Canvas.UP:
					this.tabs.active = false;
					this.contentPanel.menu.active = true;
					this.contentPanel.menu.selectIndex(0);
					return;
				case Canvas.DOWN:
					this.tabs.active = false;
					if (this.tabs.selectedIndex == 0) {
						this.feedList.active = true;
						this.feedList.selectIndex(0);
					} else if (this.tabs.selectedIndex == 1) {
						this.playerList.active = true;
						this.playerList.selectIndex(0);
					}
					return;
				default:
					return;
				}
			}

			// UP on the first entry (index 0, or -1 when nothing is selected) gives focus back to
			// the tabs and clears the list selection.
			if (this.feedList.active) {
				if (KeyState.lastKey == Canvas.UP && this.feedList.selectedIndex <= 0) {
					this.feedList.active = false;
					this.tabs.active = true;
					this.feedList.selectIndex(-1);
				} else {
					this.feedList.onUpdate();
				}
			} else if (this.playerList != null && this.playerList.active) {
				if (KeyState.lastKey == Canvas.UP && this.playerList.selectedIndex <= 0) {
					this.playerList.active = false;
					this.tabs.active = true;
					// The selected entry's inner panel is switched off too, so no entry row stays
					// highlighted.
					if (this.playerList.getSelectedItem() instanceof ItemWithPanel) {
						((ItemWithPanel) this.playerList.getSelectedItem()).panel.active = false;
					}

					this.playerList.selectIndex(-1);
				} else {
					this.playerList.onUpdate();
				}
			}
		}

	}

	public final void onResult(Object source, int result) {
		super.onResult(source, result);
		// Any result from the header menu applies layout 1 through the navigator.
		if (source == this.contentPanel.menu) {
			AppState.getNavigator().applyLayout((byte) 1);
		} else if (source == this.tabs) {
			// The feed tab reuses the cached pageItems and restores the "返回游戏" label, leaving
			// ranking mode.
			if (this.tabs.selectedIndex == 0) {
				this.listMode = 0;
				this.tabLabels[1] = "返回游戏";
				this.children.removeElement(this.playerList);
				this.children.removeElement(this.feedList);
				this.buildFeedList();
				this.children.addElement(this.feedList);
				if (this.playerList != null) {
					this.playerList.active = false;
				}

				this.feedList.active = false;
				this.feedList.selectIndex(-1);
			} else if (this.tabs.selectedIndex == 1) {
				this.listMode = 0;
				// The ranking tab reuses loaded regions and resets to the top level "-1"; if no
				// regions are loaded yet, op 2 fetches them in the background.
				if (this.filteredEntries != null && allEntries != null) {
					this.filteredEntries = filterByKey("-1");
					this.children.removeElement(this.playerList);
					this.children.removeElement(this.feedList);
					this.buildPlayerList();
					this.children.addElement(this.playerList);
					this.playerList.active = false;
					if (this.feedList != null) {
						this.feedList.active = false;
					}

					this.playerList.selectIndex(-1);
				} else {
					this.startLoadTask(2);
				}
			}
		}

		// Paging rows are kind 1 entries; selecting "上一页" moves back one page, and any other
		// selected button moves forward.
		if (source == this.feedList) {
			MenuItem v = this.feedList.getSelectedItem();
			switch (v.kind) {
			case 1:
				if (v instanceof ItemWithPanel) {
					ItemWithPanel entry = (ItemWithPanel) v;
					if (entry.panel.selectedIndex != -1) {
						if (((MenuItem) entry.panel.itemList.elementAt(entry.panel.selectedIndex)).text.equals("上一页")) {
							--currentPage;
							this.startLoadTask(1);
						} else {
							++currentPage;
							this.startLoadTask(1);
						}
						break;
					}
				}
			default:
				break;
			}
		} else if (source == this.playerList) {
			MenuItem selected = this.playerList.getSelectedItem();
			switch (this.listMode) {
			case 0:
				switch (selected.kind) {
				case 0:
					// playerList has one entry per filteredEntries element in the same order, so
					// its selectedIndex finds the region. A region with no children ends the walk:
					// the screen switches to ranking mode at page 1 and loads it with op 3.
					// Otherwise the list descends into the children.
					if (selected instanceof ItemWithPanel && ((ItemWithPanel) selected).panel.selectedIndex == 0) {
						Region entry = (Region) this.filteredEntries.elementAt(this.playerList.selectedIndex);
						Vector subEntries = filterByKey(entry.key);
						if (subEntries.size() == 0) {
							queryKey = entry.key;
							queryArg = entry.arg;
							this.listMode = 1;
							rankPage = 1;
							this.tabLabels[1] = "上一级";
							this.startLoadTask(3);
						} else {
							this.filteredEntries = subEntries;
							this.children.removeElement(this.playerList);
							this.buildPlayerList();
							this.playerList.active = true;
							this.playerList.selectFirst();
							this.addItem(this.playerList);
						}
					}
				default:
					break;
				}
				break;
			// In ranking mode only the paging row reacts, changing rankPage and reloading through
			// op 3.
			case 1:
				switch (selected.kind) {
				case 1:
					if (selected instanceof ItemWithPanel) {
						ItemWithPanel it = (ItemWithPanel) selected;
						if (it.panel.selectedIndex != -1) {
							if (((MenuItem) it.panel.itemList.elementAt(it.panel.selectedIndex)).text.equals("上一页")) {
								--rankPage;
								this.startLoadTask(3);
							} else {
								++rankPage;
								this.startLoadTask(3);
							}
						}
					}
				default:
					break;
				}
			}
		}

	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setFont(Theme.smallFont);
		g.setColor(11908533);
		// One-pixel separator under the header panel.
		g.fillRect(0, this.contentPanel.y + this.contentPanel.height, this.width, 1);
	}

	/**
	 * Reached from SoftKeyScreen when the right label is not "返回游戏". In ranking mode ("上一级") op 2
	 * reloads the regions and the label reverts; otherwise it returns to the game.
	 */
	public final void onBack() {
		if (this.tabLabels[1].equals("上一级")) {
			this.startLoadTask(2);
			this.listMode = 0;
			this.tabLabels[1] = "返回游戏";
		} else {
			AppState.returnToGame();
		}

	}

    /**
     * Shows the current filteredEntries level as a list of region names, one entry per element in
     * order.
     */
    private void buildPlayerList() {
        this.playerList = new ItemList();
        this.playerList.setWidth(this.innerWidth);
        this.playerList.closeOnBack = true;
        this.playerList.active = false;
        this.playerList.listener = this;
        this.playerList.setBounds(this.innerX, this.listTop, this.innerWidth, this.innerHeight + 25 - this.listTop);
        int count = this.filteredEntries.size();

        for(int i = 0; i < count; ++i) {
            Region entry = (Region)this.filteredEntries.elementAt(i);
            ItemWithPanel item = new ItemWithPanel();
            item.width = this.playerList.contentWidth;
            SelectableList rows = new SelectableList();
            rows.spacing = 10;
            // Right padding scales with width, e.g. 240 / 40 = 6 pixels.
            rows.paddingRight = (byte)(this.width / 40);
            rows.paddingTop = 3;
            rows.paddingLeft = 3;
            rows.font = Theme.largeFont;
            rows.selectable = false;
            item.attach(rows);
            rows.addColoredItem(entry.name, 5876190).font = Theme.largeFont;
            rows.itemList.addElement(rows.items.lastElement());
            item.attach(rows);
            this.playerList.addItem(item);
            item.attach(rows);
        }

    }

	/**
	 * Linear scan of allEntries for entries whose parent equals key, keeping their order. The top
	 * level uses "-1". allEntries must be non-null.
	 */
	private static Vector filterByKey(String key) {
		Vector result = new Vector();
		int count = allEntries.size();

		for (int i = 0; i < count; ++i) {
			Region entry = (Region) allEntries.elementAt(i);
			if (entry.parent.equals(key)) {
				result.addElement(entry);
			}
		}
		return result;
	}

	static void refreshPage(RankingScreen screen) {
		screen.loadPage();
	}

	static void rebuildFeedList(RankingScreen screen) {
		screen.buildFeedList();
	}

	static void clearFilter(RankingScreen screen) {
		screen.filteredEntries = null;
	}

	static void loadFilteredList(RankingScreen screen) {
		// One retry after a failed fetch; a second failure shows an error message and goes on with
		// whatever allEntries holds.
		try {
			AppState.fetchRegions();
		} catch (Exception e) {
			try {
				AppState.fetchRegions();
			} catch (Exception retryError) {
				retryError.printStackTrace();
				AppState.showError("页面加载失败,请重试");
			}
		}

		if (allEntries != null) {
			screen.filteredEntries = filterByKey("-1");
		} else {
			screen.filteredEntries = new Vector(); // none shown; choosing the tab again loads them
		}

	}

	static void rebuildPlayerList(RankingScreen screen) {
		screen.buildPlayerList();
	}

    /**
     * Builds the ranking list from rankRecords, showing rank, name, first word of the title and
     * score for each record. Paging buttons follow, or a placeholder when there are no records.
     */
    static void buildRankItems(RankingScreen target){
        target.playerList = new ItemList();
        target.playerList.setWidth(target.innerWidth);
        target.playerList.closeOnBack = true;
        target.playerList.active = false;
        target.playerList.listener = target;
        target.playerList.setBounds(target.innerX, target.listTop, target.innerWidth, target.innerHeight + 25 - target.listTop);
        int count = rankRecords.size();
        for(int i = 0; i < count; ++i) {
            PlayerInfo player = (PlayerInfo)rankRecords.elementAt(i);
            ItemWithPanel item = new ItemWithPanel();
            item.width = target.playerList.contentWidth;
            SelectableList rows = new SelectableList();
            rows.paddingRight = 5;
            rows.paddingTop = 2;
            rows.paddingLeft = 2;
            rows.font = Theme.smallFont;
            rows.selectable = false;
            item.attach(rows);
            // Blank names become "游客" inside the stored record itself, not only on screen.
            if(player.name == null || player.name.length() == 0) {
                player.name = "游客";
            }

            rows.addColoredItem(player.rank + ". " + player.name, 0);
            GraphicsUtil.log(player.title);
            rows.addRightItem(GraphicsUtil.firstWord(player.title), 0);
            rows.addColoredItem("分数:" + player.score, 0);
            rows.active = false;
            rows.selectIndex(0);
            item.attach(rows);
            target.playerList.addItem(item);
            item.attach(rows);
        }

        if(rankRecords.size() == 0) {
            target.playerList.addItem(GraphicsUtil.createEmptyItem(target.playerList.contentWidth, (byte)(target.width / 40)));
        } else {
            GraphicsUtil.addPageButtons(target.playerList, target.width, rankTotalPages, rankCurrentPage);
        }

    }

    /**
     * Logged-in users get the overall ranking when queryKey is "0" and a region ranking otherwise;
     * without a login it is always the overall ranking. In every case rankPage and rankCurrentPage
     * then take the page AppState reports.
     */
    static void loadRankData(){
        if(AppState.loggedIn) {
            if("0".equals(queryKey)) {
                rankRecords = AppState.fetchRankPage(rankPage, playerPageSize);
            } else {
                rankRecords = AppState.fetchRegionRankPage(queryKey, queryArg, rankPage, playerPageSize);
            }

            rankTotalPages = AppState.totalPages;
            rankPage = rankCurrentPage = AppState.currentPage;
        } else {
            rankRecords = AppState.fetchRankPage(rankPage, playerPageSize);
            rankTotalPages = AppState.totalPages;
            rankPage = rankCurrentPage = AppState.currentPage;
        }

    }
}
