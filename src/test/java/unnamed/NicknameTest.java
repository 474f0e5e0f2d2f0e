/*
 * Renames the player through the header's (修改) link, checks the new name in the header and in the
 * server's /session answer, then cancels a second rename and checks nothing changed. input() walks
 * the keys: up to the header, fire on the link, right soft key to the form, then the command.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

// Job 4: "(修改)" -> the navigator -> its soft key -> InputScreen; 确定 saves the nickname, 取消 leaves it.
public class NicknameTest {
	static void input(String name, String command) throws Exception {
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		// A nonzero height shows the navigator opened before its soft key is pressed.
		assertTrue(AppState.rootMenu.height > 0);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitFor("the nickname input", () -> Emu.current() instanceof Form);
		((TextField) ((Form) Emu.current()).get(0)).setString(name);
		Emu.command(command);
	}

	@Test
	public void okSavesTheNicknameCancelKeepsIt() throws Exception {
		Sdk.start();
		input("新昵称", "确定");
		Emu.waitFor("the header with the new name", () -> Emu.current() instanceof KeyState && !AppState.loading
				&& Sdk.text(((RankingScreen) AppState.page).contentPanel).startsWith("新昵称 (修改)"));
		// Reading /session from the server shows the name was saved there, not only drawn; the \A
		// delimiter reads the whole answer.
		try (Scanner session = new Scanner(new URL("http://localhost:" + Sdk.port + "/session").openStream(), "UTF-8")) {
			assertTrue(session.useDelimiter("\\A").next().contains("\t新昵称\t"));
		}

		RankingScreen page = (RankingScreen) AppState.page;
		input("别的", "取消");
		Emu.waitFor("the SDK again", () -> Emu.current() instanceof KeyState);
		// The pause gives any reload time to replace the page before assertSame checks it.
		Emu.sleep(300);
		assertSame(page, AppState.page);
		assertEquals("新昵称 (修改) 广东广州", Sdk.text(page.contentPanel));
		assertEquals("新昵称", AppState.currentUser.name);
	}
}
