package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

// Job 5: GameMidlet alone shows the SDK on its KeyState canvas; opened from a game, 返回游戏 returns to its screen.
public class ReturnTest {
	@Test
	public void standaloneAndOpenedFromTheGame() throws Exception {
		Sdk.start();
		assertFalse(AppState.midletMode);
		assertTrue(Emu.current() instanceof KeyState);
		assertSame(AppState.canvas, Emu.current());

		Form game = new Form("game");
		for (int i = 0; i < 2; i++) {
			AppState.open(GameMidlet.instance, game);
			Emu.waitFor("the SDK opened from the game", () -> SessionState.isLoaded() && Emu.current() == AppState.canvas);
			assertTrue(AppState.midletMode);
			Emu.key(Emu.SOFT_RIGHT);
			Emu.waitFor("the game's screen", () -> Emu.current() == game);
			assertFalse(SessionState.isLoaded());
		}
	}
}
