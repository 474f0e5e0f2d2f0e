/*
 * Lays out text rows in a scrollable list, tracks one selected row and turns keys, pointer taps
 * and drags into selection changes, scrolling and listener callbacks. addItem stacks rows by
 * growing contentHeight, while the in-row and right-aligned adders put items on the last item's
 * row without growing it. paint first moves scrollOffset from a drag, then paints the visible rows
 * shifted by the offset and draws a scrollbar when the content is taller than viewHeight. Key
 * movement steps selectedIndex; scrollToSelected then wraps or clamps it and scrolls that row into
 * view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListMenu extends Widget
{
  public byte alignment = 0;
  public boolean highlightBackground = true;

  public boolean active = true;
  public boolean closeOnBack = false;
  public boolean wrapForward = true;
  public boolean wrapBackward = true;
  public boolean useHighlight = this.highlightBackground;
  public boolean scrollable = true;
  public Font itemFont;
  private static Font defaultFont = Theme.mediumFont;
  public short selectedIndex = -1;
  public int x;
  public int y;
  public int scrollOffset;
  private int savedScroll;
  public int contentWidth;
  public int contentHeight;
  public int width;
  public int viewHeight;
  public int height;
  public Vector items;
  public Vector itemList;
  public int spacing;
  public boolean selectable = true;
  public boolean scrolling;

  public byte paddingLeft = 0;
  public byte paddingRight = 0;
  public byte paddingTop = 0;
  public byte paddingBottom = 0;
  private int highlightColor = 5876190;

  public MenuItem focusedItem = null;

  public ListMenu()
  {
    // The inherited result codes become -1, which Widget.fireAction drops, so keyOk and keyBack
    // actions reach no listener unless they are set again.
    clearKeyCodes();

    this.itemFont = defaultFont;

    // items and itemList are the same Vector, so selection indexes, hit tests and painting all see
    // the same rows unless one field is reassigned.
    this.itemList = (this.items = new Vector());
  }

  /**
   * Sizes the new item to its text in itemFont; the item's own font stays unset, so paintItem's
   * setFont(itemFont) is the font it is drawn in.
   */
  private MenuItem createItem(String paramString)
  {
    MenuItem localMenuItem;
    (localMenuItem = new MenuItem()).text = paramString;
    localMenuItem.width = this.itemFont.stringWidth(paramString);
    localMenuItem.height = this.itemFont.getHeight();
    return localMenuItem;
  }

  /**
   * With an empty list the selection becomes -1. Below zero, closeOnBack deactivates the list and
   * clears the selection; without wrapBackward it clamps to 0, and otherwise it wraps to the last
   * row. Past the end it wraps to 0 with wrapForward, else it clamps to the last row. With 4 rows:
   * -1 and wrapBackward give 3, and 4 without wrapForward gives 3.
   */
  public final void normalizeSelection()
  {
    if (itemList.size() == 0)
    {
      selectedIndex = -1;
      return;
    }
    if (selectedIndex < 0)
    {
      if (closeOnBack)
      {
        active = false;
        selectedIndex = -1;
        return;
      }
      if (!wrapBackward)
      {
        selectedIndex = 0;
        return;
      }
    }
    else
    {
      if (selectedIndex <= itemList.size() - 1)
      {
        return;
      }
      if (wrapForward)
      {
        selectedIndex = 0;
        return;
      }
    }
    selectedIndex = (short)(itemList.size() - 1);
  }

  public final void setBounds(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    setWidth(width);
    setHeight(height);
  }

  /**
   * Padding is read here, so it must be set before setWidth or setBounds to count. Example: width
   * 200 with left and right padding 4 gives contentWidth 200-5-4-4 = 187, the 5 pixels being the
   * scrollbar column.
   */
  public final void setWidth(int width)
  {
    this.width = width;
    this.contentWidth = (width - 5 - this.paddingLeft - this.paddingRight);
  }

  public final void setHeight(int height)
  {
    this.height = height;
    // viewHeight is the visible height of the rows; example: height 120 with top and bottom
    // padding 3 gives 114.
    this.viewHeight = (height - this.paddingTop - this.paddingBottom);
  }

  /**
   * Paints rows in content coordinates: the origin moves to the list's inner top-left minus
   * scrollOffset, so a row whose y equals scrollOffset lands on the top edge. The focused row's
   * bar is filled first, then only rows that rangesOverlap matches against the window of height
   * clipH starting at scrollOffset are drawn.
   */
  private void paintItems(Graphics paramGraphics, int relX, int relY, int clipW, int clipH, boolean paramBoolean)
  {
    if (this.items.size() == 0)
    {
      return;
    }
    if (this.scrollable)
    {
      GraphicsUtil.saveClip(paramGraphics);
      paramGraphics.setClip(relX, relY, clipW, clipH);
    }
    paramGraphics.translate(relX, relY - this.scrollOffset);

    // focusedItem is set only here, during painting, and only when the list is active, has a
    // selection and the caller passes selectable; otherwise it is cleared and every row paints in
    // its plain style.
    if ((this.active) && (this.selectedIndex != -1) && (paramBoolean) && (this.itemList.size() > 0))
    {
      this.focusedItem = ((MenuItem)this.itemList.elementAt(this.selectedIndex));

      if (GraphicsUtil.rangesOverlap(this.scrollOffset, clipH, this.focusedItem.y, this.focusedItem.height))
      {
        MenuItem localMenuItem = this.focusedItem;
        if (this.highlightBackground)
        {
          paramGraphics.setColor(15461355);
          // While scrolling, the bar stops short of the scrollbar column; otherwise it spans the
          // full list width.
          if (this.scrolling)
          {
            paramGraphics.fillRect(this.paddingLeft, localMenuItem.y, this.contentWidth - this.paddingLeft - 1, localMenuItem.height);
          }
          else {
            paramGraphics.fillRect(this.paddingLeft, localMenuItem.y, this.width, localMenuItem.height);
          }
        }
        else localMenuItem.fillBackground(paramGraphics, this.highlightColor);
      }
    }
    else
    {
      this.focusedItem = null;
    }

    for (int i = 0; i < this.items.size(); i++)
    {
      MenuItem item = (MenuItem)this.items.elementAt(i);
      if (GraphicsUtil.rangesOverlap(this.scrollOffset, clipH, item.y, item.height))
        paintItem(item, paramGraphics);
    }
    // Reverses the earlier translate, so the caller gets back the origin it had.
    paramGraphics.translate(-relX, -relY + this.scrollOffset);

    if (this.scrollable)
      GraphicsUtil.restoreClip(paramGraphics);
  }

  /**
   * With highlightBackground the focused row gets paintHighlighted over the filled bar and other
   * rows paintText in the current color; without it the focused row gets paintFocused and the rest
   * paintNormal, which applies the item's own color.
   */
  public void paintItem(MenuItem item, Graphics g)
  {
    g.setFont(this.itemFont);
    if (this.highlightBackground)
    {
      if (this.focusedItem == item)
      {
        item.paintHighlighted(g);
        return;
      }
      item.paintText(g);

      return;
    }
    if (this.focusedItem == item)
    {
      item.paintFocused(g);
      return;
    }
    item.paintNormal(g);
  }

  /**
   * Spacing goes only between rows. With spacing 2 and two 10-high items, the first lands at y 0,
   * the second at y 12, and contentHeight ends at 22. x is left as the item already has it.
   */
  public final void addItem(MenuItem localObject)
  {
    if (this.items.size() > 0)
    {
      this.contentHeight += this.spacing;
    }
    localObject.y = this.contentHeight;
    this.items.addElement(localObject);
    this.contentHeight += localObject.height;
    localObject.parent = this;
  }

  /**
   * Appends without moving the item or growing contentHeight; the callers set x and y to reuse the
   * last row.
   */
  private void insertItem(MenuItem item)
  {
    this.items.addElement(item);
    item.parent = this;
  }

  public final MenuItem addItem(String text)
  {
    MenuItem item = createItem(text);
    addItem(item);
    return item;
  }

  public final MenuItem addItemWithFont(String text, Font font)
  {
    // Width and height stay as measured with itemFont, while paintText draws with the given font.
    MenuItem localMenuItem = addItem(text);
    localMenuItem.color = 0;
    localMenuItem.font = font;
    return localMenuItem;
  }

  public final MenuItem addColoredItem(String paramString, int paramInt)
  {
    MenuItem localMenuItem = addItem(paramString);
    localMenuItem.color = paramInt;
    return localMenuItem;
  }

  public final MenuItem addHeader(String paramString)
  {
    MenuItem localMenuItem;
    (localMenuItem = createItem(paramString)).color = 5876190;
    // The header follows straight after the last item on its row, or starts the first row in an
    // empty list.
    addInRow(localMenuItem);
    return localMenuItem;
  }

  public final MenuItem addFlowItem(String text, int kind)
  {
    MenuItem localMenuItem;
    (localMenuItem = createItem(text)).color = 16729344;

    MenuItem last;
    // right-align on the previous row when it still fits there
    if ((this.items.size() > 0) && ((last = (MenuItem)this.items.lastElement()).x + last.width + localMenuItem.width <= this.contentWidth))
    {
      // Example: contentWidth 180 and the last item at x 5 with width 100; a 60-wide item fits
      // (165 <= 180) and goes to x 120 on that row, while an 80-wide item (185) starts a new row.
      addRightAligned(localMenuItem);
    }
    else
    {
      addItem(localMenuItem);
    }
    return localMenuItem;
  }

  public final MenuItem addRightItem(String paramString, int paramInt)
  {
    MenuItem localMenuItem = createItem(paramString);
    localMenuItem.color = paramInt;
    addRightAligned(localMenuItem);
    return localMenuItem;
  }

  /**
   * Puts the item flush with the right edge of contentWidth on the last item's row; in an empty
   * list addItem starts a new row at the item's own x.
   */
  private MenuItem addRightAligned(MenuItem localObject)
  {
    if (this.items.size() > 0)
    {
      MenuItem localMenuItem = (MenuItem)this.items.lastElement();
      localObject.x = (this.contentWidth - localObject.width);
      localObject.y = localMenuItem.y;
      insertItem(localObject);
    }
    else
    {
      addItem(localObject);
    }
    return localObject;
  }

  /**
   * Places the item directly after the last item's right edge on the same row, with no gap and no
   * check against contentWidth.
   */
  public final void addInRow(MenuItem localObject)
  {
    if (this.items.size() > 0)
    {
      MenuItem localMenuItem = (MenuItem)this.items.lastElement();

      localObject.x = localMenuItem.x + localMenuItem.width;
      localObject.y = localMenuItem.y;
      insertItem(localObject);
    }
    else
    {
      addItem(localObject);
    }
  }

  /**
   * Finds the tapped row through handlePointer; for ItemWithPanel or ContentPanel rows it rewrites
   * the shared pointer into list content space before forwarding onEnter. Example: pointer (50,
   * 120), list at (10, 40), paddingLeft 2, paddingTop 4, scrollOffset 30 give pointerX 38,
   * pointerY 76 and pointerContentY 106. The KeyState values stay rewritten after the call.
   */
  public void onEnter()
  {
    // Clearing focusedItem first keeps handlePointer from calling onEnter on the row focused
    // during the last paint.
    this.focusedItem = null;
    this.selectedIndex = -1;
    handlePointer();
    if (this.selectedIndex == -1) {
      return;
    }
    MenuItem localObject;
    if (((localObject = getSelectedItem()) instanceof ItemWithPanel) || ((localObject instanceof ContentPanel)))
    {
      KeyState.pointerX = (KeyState.pointerX - this.x - this.paddingLeft);
      KeyState.pointerY = (KeyState.pointerY - this.y - this.paddingTop);
      KeyState.pointerContentY = (KeyState.pointerY + this.scrollOffset);

      localObject.onEnter();
    }
  }

  /**
   * Same hit test and pointer rewrite as onEnter, but forwards onSoftKey, then reports result 1 to
   * this list's listener.
   */
  public void onSoftKey()
  {
    this.focusedItem = null;
    this.selectedIndex = -1;
    handlePointer();
    if (this.selectedIndex == -1)
      return;
    MenuItem localObject;
    if (((localObject = getSelectedItem()) instanceof ItemWithPanel) || ((localObject instanceof ContentPanel)))
    {
      KeyState.pointerX -= this.x + this.paddingLeft;
      KeyState.pointerY -= this.y + this.paddingTop;
      KeyState.pointerContentY = (KeyState.pointerY + this.scrollOffset);

      localObject.onSoftKey();
    }
    // Checked again after the forwarded call; only a selection still present is reported.
    if (this.selectedIndex == -1)
    {
      return;
    }
    if (this.listener != null)
    {
      GraphicsUtil.log("...menuAction...");
      this.listener.onResult(this, 1);
    }
  }

  public final boolean isInside()
  {
    return GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, this.x, this.y, this.contentWidth, this.viewHeight);
  }

  /**
   * Maps the pointer into list space by removing the current graphics translation and the list
   * origin, adds scrollOffset to get the content y, and selects the first row containing that
   * point. With highlightBackground a row counts across contentWidth from paddingLeft; otherwise
   * only the item's own box counts. A point outside the visible list selects nothing.
   */
  public void handlePointer()
  {
    if (this.focusedItem != null)
    {
      GraphicsUtil.log(new StringBuffer("  ").append(this.focusedItem).toString());

      this.focusedItem.onEnter();
    }

    int px = KeyState.pointerX - KeyState.graphics.getTranslateX() - this.x;
    int py = KeyState.pointerY - KeyState.graphics.getTranslateY() - this.y;
    if (!GraphicsUtil.isPointInside(px, py, 0, 0, this.contentWidth, this.viewHeight))
    {
      return;
    }
    int contentY = py + this.scrollOffset;

    short n = -1;
    for (short k = 0; k < this.itemList.size(); k++)
    {
      MenuItem localMenuItem1 = (MenuItem)this.itemList.elementAt(k);
      if (this.highlightBackground)
      {
        // highlighted rows span the full content width
        if (GraphicsUtil.isPointInside(px, contentY, this.paddingLeft, localMenuItem1.y, this.contentWidth, localMenuItem1.height))
        {
          n = k;
          break;
        }
      }
      else if (localMenuItem1.contains(px, contentY))
      {
        n = k;
        break;
      }
    }

    if (n != -1)
    {
      boolean changed = this.selectedIndex != n;
      // selectIndex also scrolls the row into view; both branches below then fire the same
      // selection action.
      selectIndex(n);
      if (changed)
      {
        fireSelected(true);
        return;
      }
      fireSelected(true);
    }
  }

  public final void selectCurrent()
  {
    fireSelected(true);
  }

  public final void fireSelected(boolean paramBoolean)
  {
    fireAction(paramBoolean, this.selectedIndex);
  }

  public final void fireAction(boolean paramBoolean, int paramInt)
  {
    // -2 is sent again as fireSelected with the current selectedIndex; every other code goes to
    // Widget.fireAction.
    switch (paramInt)
    {
    case -2:
      fireSelected(paramBoolean);
      break;
    default:
      super.fireAction(paramBoolean, paramInt);
    }
  }

  /**
   * Steps the selection by one for UP or DOWN and leaves wrapping, clamping and scrolling to
   * scrollToSelected; other directions do nothing. UP from 0 gives -1, which normalizeSelection
   * wraps, clamps, or with closeOnBack turns into deactivating the list.
   */
  private void moveSelection(int direction)
  {
    switch (direction)
    {
    case Canvas.UP:
    case Canvas.DOWN:
      if (direction == Canvas.UP)
      {
        this.selectedIndex = (short)(this.selectedIndex - 1);
      }
      else
        this.selectedIndex = (short)(this.selectedIndex + 1);
      scrollToSelected();
      break;
    }
  }

  public final void selectIndex(int index)
  {
    // -1 scrolls the first row into view and then leaves nothing selected.
    if (index == -1)
    {
      this.selectedIndex = 0;
      scrollToSelected();
      this.selectedIndex = -1;
      return;
    }
    this.selectedIndex = (short)index;
    scrollToSelected();
  }

  public void paint(Graphics paramGraphics)
  {
    // drag scrolling while the press lies inside the list
    if (GraphicsUtil.isPointInside(KeyState.pressX, KeyState.pressY, this.x, this.y, this.contentWidth, this.viewHeight))
    {
      if ((KeyState.pointerDown) && (!KeyState.dragging))
        this.savedScroll = this.scrollOffset;
      if ((KeyState.dragging) && (this.scrolling))
      {
        int dragY = KeyState.dragY;
        int startY = KeyState.dragStartY;
        // With empty content, or content no taller than the view, the offset stays at its value
        // from the press.
        this.scrollOffset = ((this.contentHeight != 0) && (this.contentHeight >= this.viewHeight)
            ? ScrollMath.dragScroll(false, this.savedScroll, dragY - startY, this.viewHeight, this.contentHeight)
            : this.savedScroll);
      }
    }

    // scrolling is recomputed only after the drag step, so the drag check above uses the previous
    // frame's value.
    this.scrolling = (this.contentHeight > this.viewHeight);
    int k = this.x + this.paddingLeft;
    // x of the 5-pixel scrollbar column at the right end of the list width.
    int m = this.x + this.width - 5;

    int n = this.contentHeight;
    if (this.scrolling)
      n = this.viewHeight;
    // While scrolling, the rows are clipped to contentWidth to keep them off the scrollbar;
    // otherwise they get the full width.
    if (this.scrolling)
      paintItems(paramGraphics, k, this.y + this.paddingTop, this.contentWidth, n, this.selectable);
    else {
      paintItems(paramGraphics, k, this.y + this.paddingTop, this.width, n, this.selectable);
    }
    if (this.scrolling)
    {
      if (this.scrollable)
        GraphicsUtil.saveClip(paramGraphics);
      int barY = this.y + this.paddingTop;
      int track = this.viewHeight;
      int offset = this.scrollOffset;
      int total = this.contentHeight;

      if ((total != 0) && (total >= this.viewHeight))
      {
        // Clamps the offset used for the thumb, so an offset past the end draws the thumb at the
        // bottom of the track.
        if (offset + this.viewHeight > total)
        {
          offset = total - this.viewHeight;
        }
        if (this.scrollable)
          paramGraphics.setClip(m, barY, 5, track);
        paramGraphics.setColor(13816530);
        paramGraphics.fillRect(m, barY, 5, track);

        // Thumb size and position scale the view against the whole content: track 100, content 400
        // and offset 150 give a thumb 25 high at 37.
        int thumbHeight = track * this.viewHeight / total;
        int thumbY = offset * track / total;
        paramGraphics.setColor(7105644);
        paramGraphics.fillRect(m, barY + thumbY, 5, thumbHeight);
      }
      if (this.scrollable)
        GraphicsUtil.restoreClip(paramGraphics);
    }
  }

  public final MenuItem getSelectedItem()
  {
    // Out-of-range indexes, including -1, give null.
    if ((this.selectedIndex < 0) || (this.selectedIndex >= this.items.size()))
    {
      return null;
    }
    return (MenuItem)this.items.elementAt(this.selectedIndex);
  }

  public final void selectFirst()
  {
    if (this.items.size() > 0)
      selectIndex(0);
  }

  /**
   * Normalizes the selection, then moves scrollOffset just far enough to show the selected row.
   * top and bottom are the row's edges relative to the view; a row wholly above moves the offset
   * by top, which is negative, one wholly below by bottom - viewHeight, and a partly shown row
   * scrolls toward its hidden edge. Example: viewHeight 100, offset 0, row y 90 and height 20; if
   * top 90 is in range and bottom 110 is not, the offset becomes 10.
   */
  public final void scrollToSelected()
  {
    normalizeSelection();
    // normalizeSelection may have deactivated the list through closeOnBack, so this check has to
    // come after it.
    if (!this.active)
    {
      return;
    }
    if (this.selectedIndex == -1)
    {
      return;
    }
    if (this.itemList.size() <= 0)
    {
      return;
    }
    MenuItem localObject = (MenuItem)this.itemList.elementAt(this.selectedIndex);
    int top = localObject.y - this.scrollOffset;
    int bottom = localObject.y + localObject.height - this.scrollOffset;
    boolean topVisible = GraphicsUtil.isInRange(top, this.viewHeight);
    boolean bottomVisible = GraphicsUtil.isInRange(bottom, this.viewHeight);

    boolean scrollUp = false;
    boolean scrollDown = false;
    if ((!topVisible) && (!bottomVisible))
    {
      // A row taller than the view that covers it on both sides matches neither case and leaves
      // the offset alone.
      if (bottom < 0)
        scrollUp = true;
      else if (this.viewHeight < top)
        scrollDown = true;
    }
    else
    {
      scrollUp = !topVisible;
      scrollDown = !bottomVisible;
    }

    if (scrollUp)
      this.scrollOffset += top;
    if (scrollDown)
      this.scrollOffset += bottom - this.viewHeight;
  }

  /**
   * Runs after handleKeys on each update. The focused item gets onUpdate, UP and DOWN move the
   * selection once, and any other key moves it by the held key once that key has been held more
   * than 6 ticks. With useHighlight, LEFT then fires keyOk and RIGHT fires keyBack. keyCode is
   * read, or altKeyCode when useAltKeys is set.
   */
  protected void applyKeys()
  {
    if (this.focusedItem != null)
      this.focusedItem.onUpdate();
    int i = KeyState.keyCode;
    if (this.useAltKeys)
    {
      i = KeyState.altKeyCode;
    }
    switch (i)
    {
    case Canvas.UP:
    case Canvas.DOWN:
      moveSelection(i);
      break;
    default:
      // keys held long enough repeat the movement
      if (KeyState.keyHoldTicks > 6)
      {
        i = KeyState.heldKeyCode;
        if (this.useAltKeys)
          i = KeyState.altHeldKeyCode;
        moveSelection(i);
      }
      break;
    }
    if (this.useHighlight)
    {
      switch (i)
      {
      case Canvas.LEFT:
        fireAction(false, this.keyOk);
        break;
      case Canvas.RIGHT:
        fireAction(false, this.keyBack);
        return;
      default:
        break;
      }
    }
  }

  public void onUpdate()
  {
    // An inactive list ignores all input.
    if (!this.active)
    {
      return;
    }
    handleKeys();
    applyKeys();
  }
}
