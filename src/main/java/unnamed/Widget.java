/*
 * Base for on-screen elements: holds a font, a result listener and the result codes that keys and
 * soft-key taps map to. handleKeys reads the current key and reports keyOk, keyBack or keyClear
 * through fireAction, which hands every code except -1 to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Widget
{
  public Font font;
  public boolean visible = true;
  /**
   * Calls to fireAction made with true are dropped while this is set; it starts true and this
   * class never clears it.
   */
  private boolean suppressActions = true;

  public int keyUp = 1;
  public int keyDown = 2;
  public int keyBack = -2;
  public int keyOk = -3;
  private int keyClear = -2;

  public boolean useAltKeys = true;
  public ResultCallback listener;

  public void paint(Graphics paramGraphics)
  {
    if (this.font != null)
      paramGraphics.setFont(this.font);
  }

  public void onUpdate()
  {
    handleKeys();
  }

  public void onEnter()
  {
  }

  public void onSoftKey()
  {
    // Reports keyBack when Theme.isPointerInside holds, otherwise keyOk when Theme.isPointerOver
    // holds.
    if (Theme.isPointerInside()) {
      fireAction(false, this.keyBack);
    } else if (Theme.isPointerOver())
      fireAction(false, this.keyOk);
  }

  public void fireAction(boolean paramBoolean, int paramInt)
  {
    if ((this.suppressActions) && (paramBoolean))
      return;
    if ((this.listener != null) && (paramInt != -1))
      this.listener.onResult(this, paramInt);
  }

  public final void handleKeys()
  {
    // altKeyCode is used unless useAltKeys is off; Canvas.FIRE maps to keyClear.
    int i = KeyState.altKeyCode;
    if (!this.useAltKeys)
      i = KeyState.keyCode;
    switch (i)
    {
    case 98:
      fireAction(false, this.keyOk);
      break;
    case 99:
      fireAction(false, this.keyBack);
      break;
    case Canvas.FIRE:
      fireAction(false, this.keyClear);
      return;
    default:
      return;
    }
  }

  /**
   * -1 makes fireAction skip these codes; keyClear is not reset here.
   */
  public final void clearKeyCodes()
  {
    this.keyDown = -1;
    this.keyUp = -1;
    this.keyOk = -1;
    this.keyBack = -1;
  }

  public boolean isInside()
  {
    return false;
  }
}
