/*
 * Sizes a rectangular panel from the current screen dimensions and paints its child widgets
 * clipped to that rectangle. applyLayout picks one of several size presets, then derives an inner
 * area inset by one pixel on each side and by Theme.gap at top and bottom. isInside tests the
 * pointer against that inner area, not the outer bounds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayoutPanel extends Widget
{
  public Vector children = new Vector();

  public int width;
  public int height;
  public int x;
  public int y;

  public int innerX;
  public int innerY;
  public int innerWidth;
  public int innerHeight;

  private String title;

  public LayoutPanel()
  {
    applyLayout((byte)0);
  }

  public final void applyLayout(byte paramByte)
  {
    short s1 = KeyState.screenWidth;
    short i = KeyState.screenHeight;

    if (paramByte == 0)
    {
      this.y = 0;
      this.x = 0;
      this.width = s1;
      this.height = i;
    }
    else if (paramByte == 1)
    {
      // Example on a 240 by 320 screen: width (240*2)/3 = 160, height 320/3 = 106, x =
      // (240-160)>>1 = 40, y = (320-106)>>1 = 107.
      this.width = (s1 > 220 ? (s1 << 1) / 3 : (s1 << 2) / 5);
      this.height = (i > 300 ? i / 3 : i / 2);
      this.x = (s1 - this.width >> 1);
      this.y = (i - this.height >> 1);
    }
    else if (paramByte == 4)
    {
      this.width = ((s1 << 3) / 9);
      this.height = (i * 3 / 5);
      this.x = (s1 - this.width >> 1);
      this.y = ((i - this.height) / 3);
    }
    else if (paramByte == 5)
    {
      this.width = s1;
      this.height = (i - 50);
      this.x = 0;
      this.y = 25;
    }
    else if (paramByte == 6)
    {
      this.width = s1;
      this.height = 150;
      this.x = (s1 - this.width >> 1);
      this.y = ((i - this.height) / 3);
    }

    // Codes other than 0, 1, 4, 5 and 6 keep the previous outer bounds, but the inner area is
    // still recomputed from them.
    this.title = null;

    this.innerX = (this.x + 1);

    this.innerWidth = (this.width - 1 - 1);
    this.innerY = (this.y + 1 + Theme.gap);

    this.innerHeight = (this.height - 1 - 1 - Theme.gap - Theme.gap);
  }

  public void paintBackground(Graphics paramGraphics)
  {
  }

  public void paint(Graphics paramGraphics)
  {
    paintBackground(paramGraphics);
    // The clip is set after the background, so the children paint inside the panel's rectangle
    // unless they change the clip themselves.
    paramGraphics.setClip(this.x, this.y, this.width, this.height);
    for (int i = 0; i < this.children.size(); i++)
    {
      Widget localWidget = (Widget)this.children.elementAt(i);
      localWidget.paint(paramGraphics);
    }
  }

  public final boolean isInside()
  {
    return GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, this.innerX, this.innerY, this.innerWidth, this.innerHeight);
  }
}
