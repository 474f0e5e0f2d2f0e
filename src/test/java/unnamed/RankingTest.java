package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

// Job 2: the ranking tab - regions, sub-regions, a region's rank list paged, 上一级 back to the regions; 玩家动态 drops 上一级;
// with no regions the list is empty and keys go on.
public class RankingTest {
	@Test
	public void regionsOpenSubRegionsThenPagedRankLists() throws Exception {
		RankingScreen page = Sdk.start();
		Emu.key(Emu.RIGHT);
		Emu.waitFor("the regions", () -> Sdk.shown().equals(Arrays.asList("广东", "北京", "上海", "西藏")));
		// DOWN moves from the tab bar to 广东.
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.waitFor("广东's cities", () -> Sdk.shown().equals(Arrays.asList("广州", "深圳")));
		// FIRE on the first city, 广州.
		Emu.key(Emu.FIRE);
		Emu.waitFor("广州's rank list", () -> Sdk.shown().get(0).equals("1. 阿杰 一代宗师 分数:12500"));
		assertEquals("10. 老K 初出茅庐 分数:5800", Sdk.shown().get(9));
		assertEquals("下一页", Sdk.shown().get(10));
		// Inside a rank list the right soft key reads 上一级; back at the regions it reads 返回游戏
		// again.
		assertEquals("上一级", page.tabLabels[1]);

		for (int i = 0; i < 10; i++) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE);
		Emu.waitFor("its second page", () -> Sdk.shown().equals(Arrays.asList("11. 阿飞 初出茅庐 分数:5200", "12. 石头 初出茅庐 分数:4800", "上一页")));

		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitFor("the regions again", () -> Sdk.shown().get(0).equals("广东") && Sdk.shown().size() == 4);
		assertEquals("返回游戏", page.tabLabels[1]);
		// Three DOWNs from row 0 reach 西藏, the fourth region, which has no ranks.
		for (int i = 0; i < 3; i++) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE);
		Emu.waitFor("西藏's empty rank list", () -> Sdk.shown().equals(Arrays.asList("暂无数据")));

		// UP to the tab bar, LEFT to 玩家动态.
		Emu.key(Emu.UP);
		Emu.key(Emu.LEFT);
		assertEquals("返回游戏", page.tabLabels[1]); // 玩家动态's own soft key
		Emu.key(Emu.SOFT_RIGHT);
		assertNull(AppState.canvas); // 返回游戏: the SDK left
	}

	@Test
	public void anEmptyRegionListTakesFireAndUp() throws Exception {
		// Dropping every "region|" line leaves no regions at all.
		RankingScreen page = Sdk.start("region|");
		Emu.key(Emu.RIGHT);
		Emu.waitFor("the empty regions", () -> !AppState.loading && Sdk.list() == page.playerList && Sdk.shown().isEmpty());
		// DOWN and FIRE on the empty list must do nothing, and UP must still hand focus to the tab
		// bar.
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE); // nothing to choose
		Emu.key(Emu.UP);
		Emu.waitFor("the tab bar again", () -> Sdk.tabs().active && !page.playerList.active);
	}
}
