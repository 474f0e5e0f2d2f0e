package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// AppState - the community SDK's controller: shows its pages on the KeyState canvas, one tick at a time, loads
// them off the UI thread, and fetches their data over HTTP from the community server at the suite's
// Community-Server application property. Answers are text: a status line ("0" and tab-separated fields), then a
// tab-separated record a line.
public final class AppState extends Screen implements ResultCallback {
	public static MIDlet midlet;
	public static KeyState canvas;
	public static boolean midletMode; // opened from the game (open), not GameMidlet on its own
	public static boolean dynamicMode = true; // with the main page (动态); false opens the more-games page alone
	public static AppState ticker;
	public static SoftKeyScreen page; // kept on the way back to the game: the SDK stays loaded (SessionState)
	public static RootPage rootMenu; // the navigator: a dialog while its height is not 0
	public static Image icon;
	public static Image avatar;
	public static Image placeholderImage;
	public static PlayerInfo currentUser;
	public static boolean loggedIn;
	public static String[] sharedData; // the session as the server gave it; null until loaded
	public static int totalPages;
	public static int currentPage;
	public RankingScreen mainPage;
	public MoreGamePage moreGamePage;
	static boolean loading;
	static String error;
	static InputScreen input;
	private static Displayable gameScreen;

	// opens the SDK from the game: its canvas with the main page loading anew; returnToGame shows gameScreen again
	public static void open(MIDlet game, Displayable screen) {
		// Marks the SDK as opened from the game, so leaving it shows gameScreen again instead of
		// ending the MIDlet.
		midletMode = true;
		gameScreen = screen;
		// Drops any page kept from an earlier visit, so the canvas stays blank under the loading
		// box until the new main page arrives.
		page = null;
		start(game, new KeyState());
		Display.getDisplay(game).setCurrent(canvas);
	}

	static void start(MIDlet m, KeyState c) {
		midlet = m;
		canvas = c;
		// The three images load only on the first start. icon alone stands for all of them, and
		// later opens reuse them.
		if (icon == null) {
			icon = GraphicsUtil.loadImage("/icon.png");
			avatar = GraphicsUtil.loadImage("/avatar.png");
			placeholderImage = GraphicsUtil.loadImage("/placeholder.png");
		}
		rootMenu = new RootPage();
		rootMenu.mode = 2;
		rootMenu.title2 = "修改昵称";
		rootMenu.tabLabels = new String[] { "", "确定" };
		rootMenu.height = 0;
		ticker = new AppState();
		// The navigator is built before ticker exists, so its listener is set here. onResult tells
		// the navigator from the input by this source.
		rootMenu.listener = ticker;
		ticker.load();
	}

	private void load() {
		// Set before the thread starts. While loading, update and pointer ignore input and onPaint
		// draws the loading box.
		showLoading();
		if (dynamicMode) {
			new BasePageThread(this).start();
		} else {
			new AltPageThread(this).start();
		}
	}

	public static void returnToGame() {
		// With ticker null, pointer ignores taps that arrive after leaving. page itself is kept.
		ticker = null;
		canvas = null;
		loading = false;
		// Cleared so a later open does not start with a stale box.
		error = null;
		if (midletMode) {
			Display.getDisplay(midlet).setCurrent(gameScreen);
		} else {
			midlet.notifyDestroyed();
		}
	}

	public static void setPage(SoftKeyScreen screen) {
		page = screen;
	}

	public static LayoutPanel getNavigator() {
		return rootMenu;
	}

	// the navigator's right soft key: the nickname input
	public static void handleRootSoftKey() {
		rootMenu.height = 0;
		// A new input each time. Its listener is ticker, so its OK ends in onResult.
		input = new InputScreen();
		input.listener = ticker;
		input.show((byte) 0);
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
	}

	public static void showError(String message) {
		error = message;
	}

	public static void onLoadFailed() {
		showError("页面加载失败,请重试");
		hideLoading();
	}

	// a shown error goes with the next key or tap; with no page behind it that retries, or the right soft key leaves
	private static void dismiss(boolean back) {
		error = null;
		// With a page behind the error, only the message goes.
		if (page == null) {
			if (back) {
				returnToGame();
			} else {
				ticker.load();
			}
		}
	}

	public void update() {
		// A page finished by a loader is handed over here on the UI tick, and only once, since the
		// fields are cleared after. mainPage wins when both are set.
		if (this.mainPage != null || this.moreGamePage != null) {
			setPage(this.mainPage != null ? this.mainPage : (SoftKeyScreen) this.moreGamePage);
			this.mainPage = null;
			this.moreGamePage = null;
			hideLoading();
		}
		if (loading) {
			return;
		}
		// Only one receiver gets the tick: the error, else the open navigator, else the page.
		if (error != null) {
			if (KeyState.keyCode != 0) {
				// Any key clears the error. Only code 98 counts as back.
				dismiss(KeyState.keyCode == 98);
			}
		} else if (rootMenu.height > 0) {
			rootMenu.onUpdate();
		} else if (page != null) {
			page.onUpdate();
		}
	}

	// a pointer press (onEnter) or tap (onSoftKey); on the navigator a tap inside is its soft key, outside closes it
	static void pointer(boolean press) {
		// ticker is null after returnToGame.
		if (loading || ticker == null) {
			return;
		}
		if (error != null) {
			// Presses are ignored on the error and the navigator. Only the tap acts.
			if (!press) {
				dismiss(false);
			}
		} else if (rootMenu.height > 0) {
			if (!press) {
				if (GraphicsUtil.isPointInside(KeyState.pointerX, KeyState.pointerY, rootMenu.x, rootMenu.y, rootMenu.width, rootMenu.height)) {
					handleRootSoftKey();
				} else {
					rootMenu.height = 0;
				}
			}
		} else if (page != null) {
			if (press) {
				page.onEnter();
			} else {
				page.onSoftKey();
			}
		}
	}

	public void onState(int state) {
		new LoaderThread(this, state);
	}

	public void onPaint(Graphics g) {
		// Reset because a page or the navigator may leave a narrower clip.
		g.setClip(0, 0, KeyState.width, KeyState.height);
		if (page != null) {
			page.paint(g);
		} else {
			g.setColor(16777215);
			g.fillRect(0, 0, KeyState.width, KeyState.height);
		}
		if (rootMenu.height > 0) {
			// the navigator paints its frame at its own origin
			int x = rootMenu.x;
			int y = rootMenu.y;
			g.translate(x, y);
			// Zeroed only for the paint and restored after, so pointer still tests taps against
			// the real bounds.
			rootMenu.x = rootMenu.y = 0;
			rootMenu.paint(g);
			rootMenu.x = x;
			rootMenu.y = y;
			// Undone before the box, which paints in screen coordinates.
			g.translate(-x, -y);
		}
		// The loading box wins over an error.
		if (loading) {
			paintBox(g, "加载中...");
		} else if (error != null) {
			paintBox(g, error);
		}
	}

	private static void paintBox(Graphics g, String text) {
		g.setClip(0, 0, KeyState.width, KeyState.height);
		g.setFont(Theme.mediumFont);
		// The box is the text plus 10 px at each side and 8 px above and below. The text sits 8 px
		// down.
		int w = g.getFont().stringWidth(text) + 20;
		int h = g.getFont().getHeight() + 16;
		// Shift binds looser than minus, so this is (width - w) / 2. With width 240 and text 100
		// px wide, w is 120 and x is 60.
		int x = KeyState.width - w >> 1;
		int y = KeyState.height - h >> 1;
		g.setColor(3315412);
		g.fillRect(x, y, w, h);
		g.setColor(16777215);
		// One less, so the border stays inside the filled box.
		g.drawRect(x, y, w - 1, h - 1);
		g.drawString(text, KeyState.width >> 1, y + 8, Graphics.TOP | Graphics.HCENTER);
	}

	// the navigator's back (left soft key, fire) closes it; the nickname input's OK sends the name and reloads the main page
	public void onResult(Object source, int value) {
		if (source == rootMenu) {
			rootMenu.height = 0;
			return;
		}
		// Read on the UI thread, before the request thread starts.
		final String name = input.getTextField().getString();
		showLoading();
		new Thread() {
			public void run() {
				Vector params = new Vector();
				param(params, "name", name);
				// send answers {"-1"} on any failure, so a lost request counts as not saved.
				boolean saved = "0".equals(send("nick", params)[0]);
				if (saved) {
					// The local name changes only when the server took it.
					currentUser.name = name;
				}
				hideLoading();
				if (saved) {
					// Only after a save. A failed one just ends the loading box and keeps the old
					// name.
					ticker.pendingState = 0;
				}
			}
		}.start();
	}

	// the player's session: currentUser and loggedIn; sharedData stays null when the server does not answer
	public static void loadSharedData() {
		try {
			String[] lines = get("session", new Vector());
			// With no record line, the player is blank.
			currentUser = lines.length > 1 ? player(lines[1]) : new PlayerInfo();
			// The second field of the status line is "1" when logged in. A shorter status line
			// throws and is caught below.
			loggedIn = "1".equals(GraphicsUtil.split(lines[0], "\t")[1]);
			// Set last, so any failure leaves sharedData null even when currentUser was already
			// replaced.
			sharedData = lines;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// submits the player's score; the server's answer as fields, [0] "0" when it took it
	public static String[] submitScore(int score, String flag) {
		Vector params = new Vector();
		param(params, "score", String.valueOf(score));
		param(params, "flag", flag);
		// On any failure the answer is {"-1"}.
		return send("score", params);
	}

	public static Vector fetchFeedPage(int page, int size) {
		Vector rows = new Vector();
		// On failure listPage gives one empty slot, so there are no rows.
		String[] lines = listPage("feed", null, null, page, size);
		for (int i = 1; i < lines.length; i++) {
			Label label = new Label();
			// The record line stays whole, tabs and all.
			label.text = lines[i];
			rows.addElement(label);
		}
		return rows;
	}

	public static Vector fetchRankPage(int page, int size) {
		return players(listPage("rank", null, null, page, size));
	}

	public static Vector fetchRegionRankPage(String key, String arg, int page, int size) {
		// key and arg go to the server with the page. The other rank pages send neither.
		return players(listPage("rank", key, arg, page, size));
	}

	// the regions into RankingScreen.allEntries once they have all loaded
	public static void fetchRegions() throws IOException {
		Vector all = new Vector();
		// An IOException here reaches the caller, and a short line throws too. Either way
		// allEntries keeps its old list.
		String[] lines = get("regions", new Vector());
		for (int i = 1; i < lines.length; i++) {
			String[] f = GraphicsUtil.split(lines[i], "\t");
			Region region = new Region();
			region.parent = f[0];
			region.key = f[1];
			region.arg = f[2];
			region.name = f[3];
			all.addElement(region);
		}
		RankingScreen.allEntries = all;
	}

	// the games of a page; throws when the server does not answer
	public static Vector loadItems(int page, int size) {
		Vector rows = new Vector();
		String[] lines;
		try {
			// Unlike listPage, a failed page is not turned into an empty one.
			lines = get("games", pageParams(null, null, page, size));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		// Sets totalPages and currentPage before the rows are read.
		readPaging(lines[0]);
		for (int i = 1; i < lines.length; i++) {
			String[] f = GraphicsUtil.split(lines[i], "\t");
			GameInfo game = new GameInfo();
			game.name = f[0];
			game.players = f[1];
			game.downloadUrl = f[2];
			game.previewUrl = f[3];
			rows.addElement(game);
		}
		return rows;
	}

	public static Image readImage(String url) throws IOException {
		byte[] data = read(url);
		// The whole body is read into memory first.
		return Image.createImage(data, 0, data.length);
	}

	// a page of a list; when the server does not answer, an empty one
	private static String[] listPage(String path, String key, String arg, int page, int size) {
		try {
			String[] lines = get(path, pageParams(key, arg, page, size));
			// A bad status line also lands in the catch below.
			readPaging(lines[0]);
			return lines;
		} catch (Exception e) {
			totalPages = 0;
			currentPage = page;
			// One null slot stands for the status line. Callers read from index 1 and so get no
			// rows.
			return new String[1];
		}
	}

	private static Vector pageParams(String key, String arg, int page, int size) {
		Vector params = new Vector();
		param(params, "page", String.valueOf(page));
		param(params, "size", String.valueOf(size));
		// arg goes only with key. A page without key sends page and size alone.
		if (key != null) {
			param(params, "key", key);
			param(params, "arg", arg);
		}
		return params;
	}

	private static void readPaging(String status) {
		// Uses status fields [1] and [2]: "0\t5\t2" gives 5 pages, page 2. Non-numbers throw
		// NumberFormatException.
		String[] f = GraphicsUtil.split(status, "\t");
		totalPages = Integer.parseInt(f[1]);
		currentPage = Integer.parseInt(f[2]);
	}

	private static Vector players(String[] lines) {
		Vector rows = new Vector();
		for (int i = 1; i < lines.length; i++) {
			rows.addElement(player(lines[i]));
		}
		return rows;
	}

	// rank, name, province, city, score, title (whose first word the rank list shows)
	private static PlayerInfo player(String line) {
		String[] f = GraphicsUtil.split(line, "\t");
		PlayerInfo p = new PlayerInfo();
		// rank and score must be numbers, else NumberFormatException.
		p.rank = Integer.parseInt(f[0]);
		p.name = f[1];
		p.province = f[2];
		p.city = f[3];
		p.score = Integer.parseInt(f[4]);
		p.title = f[5];
		return p;
	}

	private static String[] send(String path, Vector params) {
		try {
			// Only the status line's fields are returned; record lines are dropped.
			return GraphicsUtil.split(get(path, params)[0], "\t");
		} catch (Exception e) {
			return new String[] { "-1" };
		}
	}

	private static void param(Vector params, String key, String value) {
		SortableEntry entry = new SortableEntry();
		entry.setKey(key);
		entry.setValue(value);
		params.addElement(entry);
	}

	// GET server/path?key=value&... (the pairs in key order) and the answer's lines
	private static String[] get(String path, Vector params) throws IOException {
		Object[] pairs = new Object[params.size()];
		params.copyInto(pairs);
		// Sorted by key, so the same params always give the same URL: page=1&size=10, never size
		// first.
		MergeSort.sort(pairs, new EntryComparator());
		// The server base comes from the Community-Server application property, so midlet must be
		// set.
		StringBuffer url = new StringBuffer(midlet.getAppProperty("Community-Server")).append('/').append(path);
		for (int i = 0; i < pairs.length; i++) {
			SortableEntry pair = (SortableEntry) pairs[i];
			url.append(i == 0 ? '?' : '&').append(pair.getKey()).append('=').append(encode(pair.getValue()));
		}
		// The body is decoded as UTF-8 and split on newlines.
		return GraphicsUtil.split(new String(read(url.toString()), "UTF-8"), "\n");
	}

	private static byte[] read(String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		InputStream in = null;
		try {
			// Anything but 200 throws, with the URL and the code in the message.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException(url + " " + connection.getResponseCode());
			}
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Both are closed on every path, the stream first.
			if (in != null) {
				in.close();
			}
			connection.close();
		}
	}

	private static String encode(String value) throws IOException {
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masked to 0..255, so c >> 4 and c & 15 each index one hex digit.
			int c = bytes[i] & 255;
			// Only digits, ASCII letters, '-' and '.' pass. Everything else, '_' and '~' included,
			// is percent-encoded: a space becomes %20, and a Chinese character becomes three %XX
			// groups.
			if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '-' || c == '.') {
				out.append((char) c);
			} else {
				out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return out.toString();
	}
}
