package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.ui.Message;

// Job 7: a held key moves on through a list, a drag scrolls it (no further than its end), and taps reach the
// buttons in its rows and the soft-key labels; up after a tap that chose no row goes to the tab bar.
public class InputTest {
	static String request;

	/**
	 * Taps the centre of the button with this label in a row's panel. The y adds the list's top,
	 * padding and the panel and button offsets, less the scroll, so it hits where the button is
	 * drawn now. Fails if the row has no such label.
	 */
	static void tapButton(ListMenu list, int row, String label) {
		ItemWithPanel item = (ItemWithPanel) list.items.elementAt(row);
		for (int i = 0; i < item.panel.items.size(); i++) {
			MenuItem button = (MenuItem) item.panel.items.elementAt(i);
			if (label.equals(button.text)) {
				int y = list.y + list.paddingTop - list.scrollOffset + item.panel.y + button.y + button.height / 2;
				Emu.tap(list.x + list.paddingLeft + item.panel.x + button.x + button.width / 2, y);
				return;
			}
		}
		fail("no " + label + " in row " + row);
	}

	@Test
	public void heldKeysDragsAndTaps() throws Exception {
		RankingScreen page = Sdk.start();
		ListMenu feed = page.feedList;
		// From the tab bar one DOWN enters the list at row 0.
		Emu.key(Emu.DOWN);
		assertEquals(0, feed.selectedIndex);
		// Holding for 600 ms has to repeat the key, so the selection must reach row 3 or further.
		Emu.press(Emu.DOWN);
		Emu.sleep(600);
		Emu.release(Emu.DOWN);
		assertTrue("held down moved to " + feed.selectedIndex, feed.selectedIndex >= 3);

		// The drag goes further than the list overflows, so the offset must stop at contentHeight
		// - viewHeight.
		Emu.drag(120, feed.y + 150, feed.y + 10);
		assertTrue(feed.contentHeight > feed.viewHeight);
		assertEquals(feed.contentHeight - feed.viewHeight, feed.scrollOffset);
		assertEquals(0, ScrollMath.step(false, 0, 4, feed.viewHeight, feed.viewHeight / 2)); // shorter than its view: stays at the top
		tapButton(feed, 10, "下一页");
		Emu.waitFor("the feed's second page", () -> Sdk.shown().get(0).equals("无影脚 打出了 6900 分"));
		Emu.tap(120, feed.y + feed.height - 5); // below its rows: no row chosen
		Emu.key(Emu.UP);
		assertTrue(Sdk.tabs().active);

		// Keeps the last message text; the 下载 tap is expected to pass the game's link through it.
		Message.addListener((level, title, text, e) -> request = text);
		Emu.tap(10, 310);
		Emu.waitFor("the more-games page", () -> AppState.page instanceof MoreGamePage && !AppState.loading);
		tapButton(Sdk.list(), 1, "下载");
		Emu.waitFor("the second game's link", () -> request != null && request.endsWith("/download/wulin.jad"));
	}
}
