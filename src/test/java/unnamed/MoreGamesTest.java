/*
 * Opens the more-games page with the left soft key, then checks its rows, a row's preview image
 * and the download link, pages on and returns. Every page load runs off the UI thread, so each
 * step waits until AppState.loading clears.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.microemu.app.ui.Message;

// Job 3: 逛逛 opens the more-games page, 下载 hands the link to the phone, paging reloads, 动态 goes back.
public class MoreGamesTest {
	/**
	 * Written by the Message listener with the text the emulator reports for the link and polled
	 * by waitFor, so it starts null until 下载 fires.
	 */
	static String request;

	@Test
	public void gamesWithPreviewDownloadAndPaging() throws Exception {
		Sdk.start();
		Message.addListener((level, title, text, e) -> request = text);
		Emu.key(Emu.SOFT_LEFT);
		Emu.waitFor("the more-games page", () -> AppState.page instanceof MoreGamePage && !AppState.loading);
		MoreGamePage page = (MoreGamePage) AppState.page;
		assertEquals("逛逛", page.title2);
		assertEquals("动态", page.tabLabels[0]);
		assertEquals("街头霸王 有15230人在玩 下载", Sdk.shown().get(0));
		assertEquals("武林群侠传 有9821人在玩 下载", Sdk.shown().get(1));
		assertEquals("下一页", Sdk.shown().get(10));
		ContentPanel first = (ContentPanel) page.list.items.elementAt(0);
		// The file's pixel at (4,4) is matched at (3,3) of the row's image, with the alpha byte
		// masked off.
		assertEquals(ImageIO.read(new File("stubs/street.png")).getRGB(4, 4) & 0xFFFFFF, Emu.pixel(first.image, 3, 3)); // the served file

		Emu.key(Emu.FIRE);
		Emu.waitFor("the link handed to the phone", () -> request != null);
		assertTrue(request, request.endsWith("http://localhost:" + Sdk.port + "/download/street.jad"));
		// A server address with no path splits into host:port and "/".
		assertArrayEquals(new String[] { "localhost:" + Sdk.port, "/" }, GraphicsUtil.splitUrl(AppState.midlet.getAppProperty("Community-Server"))); // a host, no path

		// FIRE on row 0 left the selection there, so ten presses reach row 10, 下一页.
		for (int i = 0; i < 10; i++) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE);
		Emu.waitFor("the second page", () -> Sdk.shown().get(0).equals("超级玛丽 有3124人在玩 下载"));
		assertEquals("上一页", Sdk.shown().get(3));
		first = (ContentPanel) page.list.items.elementAt(0);
		// The second page's first game has no preview file, so its row shows the placeholder.
		assertEquals(Emu.pixel(AppState.placeholderImage, 4, 4), Emu.pixel(first.image, 3, 3)); // no file: the placeholder

		Emu.key(Emu.SOFT_LEFT);
		Emu.waitFor("the main page", () -> AppState.page instanceof RankingScreen && !AppState.loading);
	}
}
