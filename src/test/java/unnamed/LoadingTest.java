package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

// Job 6: loads run off the UI thread with the loading box shown; with the server down 页面加载失败,请重试,
// the SDK still answers, and a retry with the server up works - at start, from a page and paging.
public class LoadingTest {
	@Test
	public void failedLoadsShowTheErrorAndRetriesWork() throws Exception {
		Sdk.prepare();
		Emu.start("unnamed.GameMidlet", Sdk.jad());
		Emu.waitFor("the error at start", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		assertNull(AppState.page);
		Sdk.serverUp();
		Emu.key(Emu.FIRE);
		Emu.waitFor("the main page on retry", () -> AppState.page instanceof RankingScreen && !AppState.loading);

		Sdk.serverDown();
		ServerSocket silent = new ServerSocket(Sdk.port);
		Emu.key(Emu.SOFT_LEFT);
		Socket held = silent.accept(); // the request arrives and gets no answer: the page is loading
		assertTrue(AppState.loading);
		int boxTop = KeyState.height - Theme.mediumFont.getHeight() - 16 >> 1;
		assertEquals(3315412, Emu.pixel(Emu.render(), 120, boxTop + 3)); // the loading box
		assertTrue(AppState.page instanceof RankingScreen);
		held.close();
		silent.close();
		Emu.waitFor("the error", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		assertTrue(AppState.page instanceof RankingScreen);
		Emu.key(Emu.FIRE);
		assertNull(AppState.error);
		Emu.key(Emu.RIGHT);
		assertEquals(1, Sdk.tabs().selectedIndex);

		Sdk.serverUp();
		Emu.key(Emu.SOFT_LEFT);
		Emu.waitFor("the more-games page on retry", () -> AppState.page instanceof MoreGamePage && !AppState.loading);

		Sdk.serverDown();
		for (int i = 0; i < 10; i++) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE); // 下一页
		Emu.waitFor("the error on paging", () -> "页面加载失败,请重试".equals(AppState.error) && !AppState.loading);
		Emu.key(Emu.FIRE);
		assertEquals(10, ((MoreGamePage) AppState.page).items.size()); // the page stays as it was (下载 reads its games)
		Sdk.serverUp();
		Emu.key(Emu.FIRE);
		Emu.waitFor("the second page", () -> Sdk.shown().get(0).startsWith("超级玛丽"));
	}
}
