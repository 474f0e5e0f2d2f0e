/*
 * A list menu driven by keys and pointer. Held up/down keys scroll the content in steps of 4.
 * Left/right move the selection by one on a fresh press, and fire reports the selected index to
 * the listener. A tap selects the item under it, or fires it when it is already selected. Entering
 * or leaving through the soft key clears the selection first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class SelectableList extends ListMenu {
  private boolean cyclic = true;

  public SelectableList() {
    clearKeyCodes();

    this.highlightBackground = false;
    this.useHighlight = false;
    this.itemList = new Vector();
    this.itemFont = Theme.defaultFont;

    this.useHighlight = false;
  }

  public final void onUpdate() {
    int key = KeyState.pressedKey;
    // cyclic starts true, so the switch reads the held key and scrolling repeats every frame while
    // the key is down.
    if (this.cyclic) {
      key = KeyState.heldKey;
    }
    switch (key) {
    case Canvas.UP:
      if (this.scrolling)
        this.scrollOffset = ScrollMath.step(this.wrapBackward, this.scrollOffset, -4, this.viewHeight, this.contentHeight);
      return;
    case Canvas.LEFT:
    case Canvas.RIGHT:
      // Left/right test the fresh press, so a held key moves the selection only once.
      if (KeyState.pressedKey == Canvas.LEFT) {
        this.selectedIndex--;
      } else if (KeyState.pressedKey == Canvas.RIGHT) {
        this.selectedIndex++;
      }
      scrollToSelected();
      return;
    case Canvas.DOWN:
      if (this.scrolling)
        this.scrollOffset = ScrollMath.step(this.wrapForward, this.scrollOffset, 4, this.viewHeight, this.contentHeight);
      return;
    case Canvas.FIRE:
      if (this.listener != null)
        this.listener.onResult(this, this.selectedIndex);
      break;
    default:
      break;
    }
  }

  public final void handlePointer() {
    if (this.focusedItem != null) {
      GraphicsUtil.log(new StringBuffer("  ").append(this.focusedItem).toString());
      this.focusedItem.onEnter();
    }
    int px;
    int py;
    // A pending tap carries a list-relative position. Scroll is added before the hit test, so the
    // visible window runs from scrollOffset to scrollOffset + viewHeight. Resetting pendingY
    // consumes the tap so it is handled once.
    if (KeyState.pendingY != -1) {
      px = KeyState.pointerX - this.x;
      py = KeyState.pendingY - this.y;
      py += this.scrollOffset;
      KeyState.pendingY = -1;

      if (!GraphicsUtil.isPointInside(px, py, 0, this.scrollOffset, this.contentWidth, this.viewHeight))
        return;
    } else {
      // A live pointer is first made relative to the canvas translation and the list, tested
      // against the visible area, and only then shifted into content space.
      px = KeyState.pointerX - KeyState.canvasGraphics.getTranslateX() - this.x;
      py = KeyState.pointerY - KeyState.canvasGraphics.getTranslateY() - this.y;

      if (!GraphicsUtil.isPointInside(px, py, 0, 0, this.contentWidth, this.viewHeight))
        return;
      py += this.scrollOffset;
    }
    short found = -1;

    for (short k = 0; k < this.itemList.size(); k++)
    {
      MenuItem item = (MenuItem)this.itemList.elementAt(k);
      // With highlightBackground set, a hit is any point within the full row width starting at
      // paddingLeft. Otherwise each item's own bounds decide, and the first match wins.
      if (this.highlightBackground) {
        if (GraphicsUtil.isPointInside(px, py, this.paddingLeft, item.y, this.contentWidth, item.height))
        {
          found = k;
          break;
        }
      } else if (item.contains(px, py)) {
        found = k;
        break;
      }
    }

    if (found != -1) {
      boolean changed = this.selectedIndex != found;
      selectIndex(found);

      // The first tap on a different item only selects it; a second tap on the same item fires it.
      if (changed) {
        selectCurrent();
        return;
      }

      fireSelected(true);
    }
  }
  public final void onEnter() {
    clearSelection();
    super.onEnter();
  }

  public final void onSoftKey() {
    clearSelection();
    super.onSoftKey();
  }

  private void clearSelection()
  {
    selectIndex(-1);
    this.focusedItem = null;
  }
}
