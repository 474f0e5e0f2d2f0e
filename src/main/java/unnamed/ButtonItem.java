/*
 * Draws a menu button as a filled rectangle over its bounds, picking the fill color by the
 * selected flag, then drawing its text through the inherited paintText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends MenuItem
{
  public boolean selected;

  public final void paintNormal(Graphics graphics)
  {
      graphics.setColor(14013909);
    graphics.fillRect(this.x, this.y, this.width, this.height);
    paintText(graphics);
  }

  public final void paintFocused(Graphics graphics) {
    graphics.setColor(5876190);
    graphics.fillRect(this.x, this.y, this.width, this.height);
    paintText(graphics);
  }

  public final void fillBackground(Graphics graphics, int fillColor) {
    graphics.setColor(5876190);
    graphics.fillRect(this.x, this.y, this.width, this.height);
  }

  /**
   * Selected buttons get the focused fill and unselected ones get the normal fill; the text is
   * drawn on top in both cases.
   */
  public final void paint(Graphics graphics) {
      if(selected)
      {
          fillBackground(graphics, color);
          paintFocused(graphics);
          paintText(graphics);
      }
      else
      {
          paintNormal(graphics);
          paintText(graphics);
      }
  }
}
