/*
 * Draws single-line text in one font. For a centre anchor it positions the text itself.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
  private Font font;

  public TextRenderer(Font font) {
    this.font = font;
  }

  public final int getHeight() {
    return this.font.getHeight();
  }

  public final int getTextWidth(String s) {
    return this.font.stringWidth(s);
  }

  public final void drawText(Graphics graphics, String s, int x, int y, int anchor, int color)
  {
    // A null string draws nothing and leaves the font and colour unchanged.
    if (s == null) {
      return;
    }

    graphics.setFont(this.font);
    graphics.setColor(color);

    int drawX = x;
    int drawY = y;
    int drawAnchor = anchor;

    // MIDP drawString does not accept VCENTER, so the centre is computed by hand. For example,
    // text 60 wide and 16 high at (120,100) is drawn top-left at (90,92).
    if (anchor == (Graphics.HCENTER | Graphics.VCENTER))
    {
      drawX = x - (getTextWidth(s) >> 1);
      drawY = y - (getHeight() >> 1);

      drawAnchor = Graphics.TOP | Graphics.LEFT;
    }

    graphics.drawString(s, drawX, drawY, drawAnchor);
  }
}
