/*
 * Drives the main page through Sdk and Emu: start waits for the ranking screen, then keys and taps
 * switch the tab bar between the feed and the regions, each switch awaited because lists load off
 * the UI thread, and the feed is paged from its 下一页 row.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

// Job 1: the main page - header, tab bar by keys and pointer, the feed paged; text wraps a character a line at the least.
public class MainPageTest {
	@Test(timeout = 60000)
	public void headerTabsAndPagedFeed() throws Exception {
		RankingScreen page = Sdk.start();
		assertTrue(page instanceof RankingScreen);
		assertEquals("小虎 (修改) 广东广州", Sdk.text(page.contentPanel));
		assertEquals(35, page.contentPanel.image.getWidth());
		assertEquals("阿杰 打出了 12500 分，登上广州榜首", Sdk.shown().get(0));
		assertEquals(11, Sdk.shown().size());
		assertEquals("下一页", Sdk.shown().get(10));

		TabBar tabs = Sdk.tabs();
		Emu.key(Emu.RIGHT);
		Emu.waitFor("the regions", () -> Sdk.shown().equals(Arrays.asList("广东", "北京", "上海", "西藏")));
		assertEquals(1, tabs.selectedIndex);
		Emu.key(Emu.LEFT);
		Emu.waitFor("the feed", () -> Sdk.shown().size() == 11);
		// The test's own assertions show a tap at x + 180 lands on the second tab and one at x +
		// 60 on the first.
		Emu.tap(tabs.x + 180, tabs.y + 12);
		Emu.waitFor("the regions by pointer", () -> tabs.selectedIndex == 1 && Sdk.shown().get(0).equals("广东"));
		Emu.tap(tabs.x + 60, tabs.y + 12);
		Emu.waitFor("the feed by pointer", () -> tabs.selectedIndex == 0 && Sdk.shown().size() == 11);

		// The first press moves from the tab bar into the list at row 0, and ten more reach row
		// 10, the 下一页 row.
		for (int i = 0; i < 11; i++) {
			Emu.key(Emu.DOWN);
		}
		assertEquals(10, page.feedList.selectedIndex);
		Emu.key(Emu.FIRE);
		Emu.waitFor("the feed's second page", () -> Sdk.shown().get(0).equals("无影脚 打出了 6900 分"));
		assertEquals("上一页", Sdk.shown().get(4));
		// The second page holds four entries plus 上一页, so five rows.
		assertEquals(5, Sdk.shown().size());
		assertArrayEquals(new String[] { "暂", "无" }, GraphicsUtil.wrapText("暂无", Theme.smallFont, 3)); // narrower than a character
	}
}
