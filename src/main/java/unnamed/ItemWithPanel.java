/*
 * Menu item that hosts a selectable list panel. Attach sizes the item to the panel's content
 * height plus padding and places the panel between the insets. Painting re-centres the panel, and
 * enter and soft-key events are passed on to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemWithPanel extends MenuItem
{
  public SelectableList panel;
  public int leftInset = 9;

  private int rightInset = 4;

  public int verticalPadding = 3;

  public final void attach(SelectableList paramSelectableList)
  {
    this.panel = paramSelectableList;
    int i = 0;
    if (this.panel != null)
      i = this.panel.contentHeight;

    // Padding is added above and below, so a content height of 20 with the default padding of 3
    // gives an item height of 26.
    this.height = (i + this.verticalPadding + this.verticalPadding);

    int j = this.leftInset;
    paramSelectableList.setHeight(this.height);
    // center the panel vertically inside the item
    paramSelectableList.setBounds(j, this.y + (this.height - paramSelectableList.height >> 1), this.width - j - this.rightInset, this.height);
  }

  public final void paintText(Graphics paramGraphics)
  {
    super.paintText(paramGraphics);
    // Re-centred on every paint so the panel follows the item's current y.
    this.panel.y = (this.y + (this.height - this.panel.height >> 1));
    this.panel.paint(paramGraphics);
  }

  public final void onEnter()
  {
    if (this.panel != null)
      this.panel.onEnter();
  }

  public final void onSoftKey()
  {
    if (this.panel != null)
      this.panel.onSoftKey();
  }
}
