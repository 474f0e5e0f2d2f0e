package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

// Jobs 1 and 2 for a player not logged in, on a server with no feed: 暂无数据, and the overall rank list directly.
public class GuestTest {
	@Test
	public void emptyFeedAndTheOverallRankList() throws Exception {
		// Dropping every line that starts with "session|" or "feed|" leaves no logged-in user and
		// an empty feed.
		RankingScreen page = Sdk.start("session|", "feed|");
		assertFalse(AppState.loggedIn);
		assertEquals(Arrays.asList("暂无数据"), Sdk.shown());
		Emu.key(Emu.RIGHT);
		Emu.waitFor("the overall rank list", () -> Sdk.shown().size() == 11 && page.listMode == 1);
		assertEquals("1. 京城一霸 一代宗师 分数:13000", Sdk.shown().get(0));
		assertEquals("2. 阿杰 一代宗师 分数:12500", Sdk.shown().get(1));
	}
}
