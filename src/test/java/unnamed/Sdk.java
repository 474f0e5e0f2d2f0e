package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import com.sun.net.httpserver.HttpServer;

// Sdk - the SDK tests' rig: the community stand-in (stubs/) on a free port, with its data file less the lines that
// start with the given prefixes, and GameMidlet in the emulator with a JAD pointing at that port; and readers of
// what the pages list.
final class Sdk {
	static int port;
	static File data;
	static HttpServer server;

	// GameMidlet with the stand-in running; waits for the main page
	static RankingScreen start(String... dropped) throws Exception {
		prepare(dropped);
		serverUp();
		// Without this the wait below could end at once on an earlier run's page.
		AppState.page = null; // a page an earlier start left
		Emu.start("unnamed.GameMidlet", jad());
		Emu.waitFor("the main page", () -> AppState.page instanceof RankingScreen && !AppState.loading);
		return (RankingScreen) AppState.page;
	}

	static void prepare(String... dropped) throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the server can bind
		// that number.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		data = new File("stubs/community.txt"); // the preview images are beside it
		// With no prefixes the file in stubs is served unchanged.
		if (dropped.length == 0) {
			return;
		}
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			boolean keep = true;
			for (String prefix : dropped) {
				// A line is kept only if it starts with none of the prefixes.
				keep &= !line.startsWith(prefix);
			}
			if (keep) {
				lines.add(line);
			}
		}
		// The filtered lines go to a temporary copy, so the file in stubs stays unchanged.
		data = File.createTempFile("community", ".txt");
		data.deleteOnExit();
		Files.write(data.toPath(), lines, StandardCharsets.UTF_8);
	}

	static String jad() throws Exception {
		File jad = File.createTempFile("sdk", ".jad");
		jad.deleteOnExit();
		String text = new String(Files.readAllBytes(new File("src/main/resources/brawler.jad").toPath()), StandardCharsets.UTF_8);
		// Only the Community-Server line is rewritten to this run's port; .* stops at the end of
		// the line.
		Files.write(jad.toPath(), text.replaceAll("Community-Server: .*", "Community-Server: http://localhost:" + port).getBytes(StandardCharsets.UTF_8));
		return jad.getPath();
	}

	static void serverUp() throws Exception {
		File classes = new File("target/stubs-test");
		classes.mkdirs();
		// Compiles the server each time and loads it in a new class loader; start(data path, port)
		// returns the running HttpServer.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "stubs/CommunityServer.java");
		Class<?> stub = new URLClassLoader(new URL[] { classes.toURI().toURL() }).loadClass("CommunityServer");
		Method start = stub.getMethod("start", String.class, int.class);
		server = (HttpServer) start.invoke(null, data.getPath(), port);
	}

	static void serverDown() {
		// A delay of 0 stops the server without waiting for exchanges in progress.
		server.stop(0);
	}

	// the rows of a list as text: each row's panel's items, space-separated
	static List<String> rows(ListMenu list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.items.size(); i++) {
			rows.add(text((MenuItem) list.items.elementAt(i)));
		}
		return rows;
	}

	static String text(MenuItem row) {
		// A row is either an ItemWithPanel or a ContentPanel; any other type throws
		// ClassCastException.
		ListMenu panel = row instanceof ItemWithPanel ? ((ItemWithPanel) row).panel : ((ContentPanel) row).menu;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < panel.items.size(); i++) {
			String s = ((MenuItem) panel.items.elementAt(i)).text;
			// Empty texts are skipped, so the joined text has no doubled spaces.
			if (s.length() > 0) {
				text.append(text.length() > 0 ? " " : "").append(s);
			}
		}
		return text.toString();
	}

	static TabBar tabs() {
		for (int i = 0; i < AppState.page.children.size(); i++) {
			if (AppState.page.children.elementAt(i) instanceof TabBar) {
				return (TabBar) AppState.page.children.elementAt(i);
			}
		}
		// null when the page has no tab bar.
		return null;
	}

	// the list a page shows now: the feed, the regions or a rank list, the games
	static ListMenu list() {
		SoftKeyScreen page = AppState.page;
		if (page instanceof MoreGamePage) {
			return ((MoreGamePage) page).list;
		}
		RankingScreen main = (RankingScreen) page;
		// The ranking page shows playerList while it is among its children, and the feed
		// otherwise.
		return main.children.contains(main.playerList) ? main.playerList : main.feedList;
	}

	static List<String> shown() {
		return rows(list());
	}
}
