package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

// Job 6: loads run off the UI thread with the loading box shown; with the server down 页面加载失败,请重试,
// the SDK still answers, and a retry with the server up works - at start, from a page and paging.
public class LoadingTest {
	@Test
	public void failedLoadsShowTheErrorAndRetriesWork() throws Exception {
		Sdk.prepare("#"); // the data less its comments, in a copy that gets 8 more games: 3 pages
		// Games 14 to 21 are appended, one game| line each, in the same field order as the data.
		for (int n = 14; n <= 21; n++) {
			Files.write(Sdk.data.toPath(), ("game|游戏" + n + "|" + n + "|/download/g" + n + ".jad|/preview/g" + n + ".png\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		}
		// The server was never started, so the first load fails.
		Emu.start("unnamed.GameMidlet", Sdk.jad());
		Emu.waitFor("the error at start", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		assertNull(AppState.page);
		Sdk.serverUp();
		Emu.key(Emu.FIRE);
		Emu.waitFor("the main page on retry", () -> AppState.page instanceof RankingScreen && !AppState.loading);

		Sdk.serverDown();
		// A bare socket on the server's port accepts the request and never answers, so the load
		// stays open while the loading state and box are checked.
		ServerSocket silent = new ServerSocket(Sdk.port);
		Emu.key(Emu.SOFT_LEFT);
		Socket held = silent.accept(); // the request arrives and gets no answer: the page is loading
		assertTrue(AppState.loading);
		// >> binds looser than -, so this is (height - font height - 16) / 2; e.g. 320 high with a
		// 16-pixel font gives 144.
		int boxTop = KeyState.height - Theme.mediumFont.getHeight() - 16 >> 1;
		assertEquals(3315412, Emu.pixel(Emu.render(), 120, boxTop + 3)); // the loading box
		assertTrue(AppState.page instanceof RankingScreen);
		// Closing the held connection makes the load fail; the page already shown must stay.
		held.close();
		silent.close();
		Emu.waitFor("the error", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		assertTrue(AppState.page instanceof RankingScreen);
		Emu.key(Emu.FIRE);
		// FIRE dismisses the error.
		assertNull(AppState.error);
		Emu.key(Emu.RIGHT);
		assertEquals(1, Sdk.tabs().selectedIndex);
		Emu.waitFor("the error for the regions", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		Emu.key(Emu.FIRE);

		Sdk.serverUp();
		// LEFT then RIGHT opens the regions tab again, retrying its load with the server up.
		Emu.key(Emu.LEFT);
		Emu.key(Emu.RIGHT);
		Emu.waitFor("the regions on retry", () -> !AppState.loading && Sdk.shown().size() == 4);
		Emu.key(Emu.SOFT_LEFT);
		Emu.waitFor("the more-games page on retry", () -> AppState.page instanceof MoreGamePage && !AppState.loading);

		Sdk.serverDown();
		// Ten DOWNs reach row 10.
		for (int i = 0; i < 10; i++) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE); // 下一页
		Emu.waitFor("the error on paging", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		Emu.key(Emu.FIRE);
		// The error is gone, yet the rows are the ones from before the failed load.
		assertEquals(10, ((MoreGamePage) AppState.page).items.size()); // the page stays as it was (下载 reads its games)
		Sdk.serverUp();
		Emu.key(Emu.FIRE);
		Emu.waitFor("the next page", () -> !AppState.loading && !Sdk.shown().get(0).startsWith("街头霸王"));
		assertTrue(Sdk.shown().get(0).startsWith("超级玛丽")); // not the third: the failed 下一页 left the page number as it was
	}
}
