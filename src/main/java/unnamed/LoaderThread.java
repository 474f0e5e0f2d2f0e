/*
 * Builds a page on a background thread while a loading indicator shows. Creating the object shows
 * the indicator and starts the thread at once. run sets the page chosen by the state code and
 * always hides the indicator at the end, even after a caught failure.
 */
package unnamed;

final class LoaderThread extends Thread {
  private byte state;
  private AppState owner;

  public LoaderThread(AppState appstate, int pendingState)
  {
    this.owner = appstate;
    this.state = (byte) pendingState;
    AppState.showLoading();
    this.start();
  }
  public final void run() {
    try {
      // Only codes 0 and 7 build a page; any other code just hides the indicator.
      switch (this.state)
      {
        case 0:
          unnamed.GraphicsUtil.log("....yunxingle：STATE_MAIN");
          AppState.setPage(new RankingScreen());
          break;
        case 7:
          unnamed.GraphicsUtil.log("....yunxingle：STATE_MOREGAME");
          AppState.setPage(new MoreGamePage());
          break;
        default:
          break;
      }
    } catch (Exception exception) {
      // Any Exception from building the page becomes an error message instead of ending the thread
      // before hideLoading.
      AppState.showError("页面加载失败,请重试");
      exception.printStackTrace();
    }
    AppState.hideLoading();
  }
}
