/*
 * Background worker that RankingScreen.startLoadTask starts right after showing the loading
 * indicator. It runs one of three network-backed rebuilds and then hides the indicator. Op 1
 * refetches the feed page at the screen's static currentPage and swaps in a new feed list. Op 2
 * refetches the region tree and shows its top level, or the overall ranking when not logged in. Op
 * 3 refetches a ranking page for the stored query and rebuilds the player list. Any other code
 * only hides the indicator.
 */
package unnamed;

final class RankLoadThread extends Thread {
    private RankingScreen screen;
    /**
     * 1 = feed page, 2 = region list, 3 = ranking page; fixed for the thread's single run.
     */
    private final int opCode;

    RankLoadThread(RankingScreen screen, int op) {
        this.screen = screen;
        this.opCode = op;
    }

    public final void run() {
        switch (this.opCode) {
            case 1:
                screen.pageItems = null;
                RankingScreen.refreshPage(this.screen);
                // Both lists are removed before one is re-added, so at most one list is ever a
                // child of the screen.
                this.screen.children.removeElement(this.screen.feedList);
                this.screen.children.removeElement(this.screen.playerList);
                RankingScreen.rebuildFeedList(this.screen);
                this.screen.addItem(this.screen.feedList);
                this.screen.feedList.active = true;
                if (this.screen.playerList != null) {
                    this.screen.playerList.active = false;
                }

                this.screen.feedList.selectFirst();
                break;
            case 2:
                // Cleared so the region data comes from the fetch below; if it stays null,
                // loadFilteredList falls back to an empty list.
                RankingScreen.allEntries = null;
                RankingScreen.clearFilter(this.screen);
                RankingScreen.loadFilteredList(this.screen);
                if (AppState.loggedIn) {
                    this.screen.children.removeElement(this.screen.feedList);
                    this.screen.children.removeElement(this.screen.playerList);
                    RankingScreen.rebuildPlayerList(this.screen);
                    this.screen.addItem(this.screen.playerList);
                    if (this.screen.feedList != null) {
                        this.screen.feedList.active = false;
                    }

                    this.screen.playerList.active = true;
                    this.screen.playerList.selectFirst();
                } else {
                    // Without a login the region tree is skipped: the screen goes straight to mode
                    // 1 and shows the ranking page for rankPage.
                    this.screen.listMode = 1;
                    RankingScreen.loadRankData();
                    this.screen.children.removeElement(this.screen.feedList);
                    this.screen.children.removeElement(this.screen.playerList);
                    RankingScreen.buildRankItems(this.screen);
                    this.screen.addItem(this.screen.playerList);
                    this.screen.playerList.active = true;
                    this.screen.playerList.selectFirst();
                    if (this.screen.feedList != null) {
                        this.screen.feedList.active = false;
                    }
                }
                break;
            case 3: // from playerList onResult
                this.screen.children.removeElement(this.screen.feedList);
                RankingScreen.loadRankData();
                this.screen.children.removeElement(this.screen.playerList);
                RankingScreen.buildRankItems(this.screen);
                this.screen.addItem(this.screen.playerList);
                this.screen.playerList.active = true;
                this.screen.playerList.selectFirst();
                if (this.screen.feedList != null) {
                    this.screen.feedList.active = false;
                }
                break;
            default:
                break;
        }

        // Pairs with AppState.showLoading in startLoadTask; reached after every case, including
        // unknown op codes.
        AppState.hideLoading();
    }
}
