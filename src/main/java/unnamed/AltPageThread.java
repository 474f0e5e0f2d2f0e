/*
 * Background thread that loads the shared data if absent, then builds the more-games page on the
 * owner, or reports a load failure.
 */
package unnamed;

final class AltPageThread extends Thread
{
  private AppState owner;

  AltPageThread(AppState paramAppState)
  {
    this.owner = paramAppState;
  }

  public final void run()
  {
    if (AppState.sharedData == null)
    {
      AppState.loadSharedData();
    }

    // Checked again because loading may still leave the shared data null.
    if (AppState.sharedData != null)
    {
      GraphicsUtil.log("before new CM_Base_Main_Page");
      this.owner.moreGamePage = new MoreGamePage();
      GraphicsUtil.log("after new CM_Base_Main_Page");
    }
    else
    {
      AppState.onLoadFailed();
    }
  }
}
