/*
 * Holds one line of text with a box and paints it in a normal, focused or highlighted style.
 * ListMenu lays items out by writing x and y, and calls the paint methods with the graphics origin
 * already moved into list content space. The hit tests use the same box.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Widget
{
  public int color = 130817;
  public String text;
  public int x;
  public int y;
  public int width;
  public int height;
  public ListMenu parent;
  public byte kind = 0;

  public MenuItem()
  {
    // The starting x of 5 is kept by ListMenu.addItem as the left inset of a new row.
    this.x = 5;
  }

  public MenuItem(int paramInt, String paramString, Font paramFont)
  {
    this.color = 0;
    this.font = paramFont;
    this.text = paramString;
    // The box is measured with the given font, and x starts at 0.
    this.width = paramFont.stringWidth(this.text);
    this.height = paramFont.getHeight();
  }

  public void paintFocused(Graphics paramGraphics)
  {
    paintHighlighted(paramGraphics);
  }

  public void paintNormal(Graphics paramGraphics)
  {
    // 130817 marks "no own color"
    if (this.color != 130817)
      paramGraphics.setColor(this.color);
    paintText(paramGraphics);
  }

  public void paintText(Graphics paramGraphics)
  {
    if (this.font != null)
      paramGraphics.setFont(this.font);
    // MIDP treats anchor 0 as top-left, so (x, y) is the text's top-left corner.
    if (this.text != null)
      paramGraphics.drawString(this.text, this.x, this.y, 0);
  }

  public final void paintHighlighted(Graphics paramGraphics)
  {
    paramGraphics.setColor(16777215);
    paintText(paramGraphics);
  }

  public void paint(Graphics paramGraphics)
  {
    paintNormal(paramGraphics);
  }

  public void fillBackground(Graphics paramGraphics, int paramInt)
  {
    paramGraphics.setColor(paramInt);
    // Fills the item's own box, not the full row width.
    paramGraphics.fillRect(this.x, this.y, this.width, this.height);
  }

  public final boolean contains(int x, int y)
  {
    return GraphicsUtil.isPointInside(x, y, this.x, this.y, this.width, height);
  }

  /**
   * Compares the shared pointer with x and y directly, so the pointer must already be in the
   * item's coordinate space; only a hit with a listener reports result 1.
   */
  public void onSoftKey()
  {
    if ((GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, this.x, this.y, this.width, this.height)) && (this.listener != null))
    {
      this.listener.onResult(this, 1);
    }
  }

  public void onEnter()
  {
  }

  public final boolean isInside()
  {
    return GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, this.x, this.y, this.width, this.height);
  }
}
