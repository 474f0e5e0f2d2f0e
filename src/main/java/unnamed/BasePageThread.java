/*
 * Loads the shared data on a separate thread if it is not loaded yet, then builds the owner's main
 * page, or reports that loading failed.
 */
package unnamed;

final class BasePageThread extends Thread
{
  private AppState owner;

  BasePageThread(AppState paramAppState)
  {
    this.owner = paramAppState;
  }

  public final void run()
  {
    if (AppState.sharedData == null)
    {
      AppState.loadSharedData();
    }
    if (AppState.sharedData != null)
    {
      GraphicsUtil.log("before new CM_Base_Main_Page");
      this.owner.mainPage = new RankingScreen();
      GraphicsUtil.log("after new CM_Base_Main_Page");
    }
    else {
      AppState.onLoadFailed();
    }
  }
}
