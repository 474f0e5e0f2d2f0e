/*
 * Root screen that paints its background and right label, and sends key code 98 to the root
 * soft-key handler instead of the default update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RootPage extends SoftKeyScreen
{
  public final void paintBackground(Graphics paramGraphics)
  {
    paintByMode(paramGraphics);
    paintRightLabel(paramGraphics);
  }

  public final void onUpdate()
  {
    if (KeyState.keyCode == 98)
    {
      AppState.handleRootSoftKey();
    }
    else
      super.onUpdate();
  }
}
