/*
 * Static helpers for the MIDP canvas UI: image scaling, cropping and loading, hit and overlap
 * tests, a single saved clip rectangle, string splitting and font-based wrapping, and builders
 * that fill SelectableList panels for list screens. wrapText feeds addWrappedText, which the
 * empty-state item and screens such as the game list use to turn one text into several colored
 * rows. addPageButtons and createEmptyItem build ItemWithPanel rows with kind 1 and kind 2, so a
 * screen can tell page buttons and the empty message apart from ordinary entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GraphicsUtil {
	/**
	 * saveClip fills this one slot and restoreClip reads it, so a second saveClip before a restore
	 * overwrites the first.
	 */
	private static int clipX;
	private static int clipY;
	private static int clipWidth;
	private static int clipHeight;
	private static String emptyText = "暂无数据";

	// scales in two passes (columns, then rows) with 16.16 fixed-point steps
	public static Image resizeImage(Image srcImage, int newWidth, int newHeight) {
		int srcWidth = srcImage.getWidth();
		int srcHeight = srcImage.getHeight();

		// Steps through the source once per destination pixel in 16.16 fixed point: for 80 source
		// columns scaled to 40, deltaX is 2<<16. A target size of zero throws ArithmeticException
		// here.
		int deltaX = (srcWidth << 16) / newWidth;
		int deltaY = (srcHeight << 16) / newHeight;

		// Starting half a step in samples the middle of each span: with a step of two columns,
		// destination column 0 takes source column 1 and column 1 takes source column 3.
		int xOffset = deltaX >> 1;
		int yOffset = deltaY >> 1;

		Image temp = Image.createImage(newWidth, srcHeight);
		Graphics g = temp.getGraphics();

		for (int x = 0; x < newWidth; x++) {
			// Clipping to one column and shifting the whole source left by the sampled index
			// copies exactly that source column into x.
			g.setClip(x, 0, 1, srcHeight);
			int dx = x - (xOffset >> 16);
			g.drawImage(srcImage, dx, 0, Graphics.TOP | Graphics.LEFT);
			xOffset += deltaX;
		}

		Image newImage = Image.createImage(newWidth, newHeight);
		g = newImage.getGraphics();

		yOffset = deltaY >> 1;

		// The second pass resamples rows of the column-scaled intermediate image, so each pass
		// handles only one axis.
		for (int y = 0; y < newHeight; y++) {
			g.setClip(0, y, newWidth, 1);
			int dy = y - (yOffset >> 16);
			g.drawImage(temp, 0, dy, Graphics.TOP | Graphics.LEFT);
			yOffset += deltaY;
		}

		return newImage;
	}

	/**
	 * Every comparison is strict, so a point on any edge, including the left or top edge, returns
	 * false.
	 */
	public static boolean isPointInside(int px, int py, int x, int y, int w, int h) {
		if (px < (x + w) && x < px && py < (y + h) && y < py) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isInRange(int value, int max) {
		if (value >= 0 && value <= max) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWithinRadius(int checkX, int checkY, int centerX, int centerY) {

		int dx = checkX - centerX;
		int dy = checkY - centerY;
		// 225 is 15 squared, so this holds for points at distance 15 or less, compared without a
		// square root.
		int radiusSq = 225;

		if (((dx * dx) + (dy * dy)) <= radiusSq) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both ranges are half-open, so ranges that only touch do not overlap: start 0 size 5 against
	 * start 5 size 3 gives false.
	 */
	public static final boolean rangesOverlap(int start1, int size1, int start2, int size2) {
		return start1 < start2 + size2 && start2 < start1 + size1;
	}

	public static final void saveClip(Graphics g) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	public static final void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Always returns at least one token, and consecutive or trailing separators give empty
	 * strings: "a,,b," split on "," gives "a", "", "b", "".
	 */
	public static String[] split(String str, String seperator) {
		Vector vectors = new Vector();
		int index;
		while ((index = str.indexOf(seperator)) >= 0) {
			vectors.addElement(str.substring(0, index));
			str = str.substring(index + seperator.length());
		}
		vectors.addElement(str);
		String[] tokens = new String[vectors.size()];
		if (vectors.size() > 0) {
			for (int i = 0; i < vectors.size(); i++) {
				tokens[i] = (String) vectors.elementAt(i);
			}
		}
		return tokens;
	}

	/**
	 * Returns null for null input and an empty array for an empty string; otherwise it fills each
	 * line greedily by summing font.charWidth.
	 */
	public static String[] wrapText(String s, Font font, int width) {
		String[] lines = null;
		if (s != null) {
			int start = 0, end;
			int span_width;
			int newRow;
			int i;
			char c;
			Vector vectorLines = new Vector();
			while (true) {
				if (start >= s.length()) {
					break;
				}
				span_width = 0;
				end = 0;
				newRow = 0;
				for (i = start; i < s.length(); i++) {
					c = s.charAt(i);
					// A newline ends the line and is consumed. A trailing newline adds no empty
					// line, but two newlines in a row give one.
					if (c == '\n') {
						end = i;
						newRow = i + 1;
						break;
					} else {
						span_width += font.charWidth(c);
						// The overflowing character starts the next line: with width 10 and
						// 4-pixel characters, "abcd" becomes "ab" and "cd". A single character
						// wider than width still gets its own line, so start keeps moving forward.
						if (span_width > width && i > start) { // at least one character a line
							end = i;
							newRow = i;
							break;
						}
					}
				}

				// If the loop ran off the end without a break, the rest of the string is the last
				// line.
				if (i == s.length()) {
					end = i;
					newRow = i;
				}

				String current = s.substring(start, end);

				vectorLines.addElement(current);
				start = newRow;
			}
			lines = new String[vectorLines.size()];
			for (int j = 0; j < vectorLines.size(); j++) {
				lines[j] = ((String) vectorLines.elementAt(j)).trim();
			}
		}
		return lines;
	}

	/**
	 * Returns null instead of throwing when the resource cannot be read, so callers must check for
	 * null.
	 */
	public static final Image loadImage(String url) {
		Image image = null;
		try {
			image = Image.createImage(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image;
	}

	public static Image cropImage(Image img, int x, int y, int w, int h) {
		Image temp = null;
		try {
			temp = Image.createImage(img, x, y, w, h, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void log(String message) {
		System.out.println(message);
	}

	/**
	 * Returns the text before the first space. It returns the whole string when there is no space,
	 * and an empty string for null or empty input.
	 */
	public static String firstWord(String no) {
		if (no != null && !"".equals(no)) {
			if (no.indexOf(" ") < 0) {
				return no;
			} else
				return no.substring(0, no.indexOf(" "));
		} else {
			return "";
		}
	}

	/**
	 * Adds one row per wrapped line, all in color cl. A null text makes wrapText return null, so
	 * text must not be null here.
	 */
	public static void addWrappedText(SelectableList sl, String text, int listWidth, int cl) {
		String[] mlines = GraphicsUtil.wrapText(text, Theme.smallFont, listWidth);
		int length = mlines.length;
		for (int j = 0; j < length; j++) {
			sl.addColoredItem(mlines[j], cl);
		}
	}

	/**
	 * Characters from U+4E00 to U+9FA5 count as 3 units and all others as 1, so "ab中" gives 5.
	 */
	public static int displayWidth(String text) {
		int size = 0;
		int length = text.length();
		boolean isChinese;
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			isChinese = false;
			if (c >= 0x4E00 && c <= 0x9FA5)
				isChinese = true;

			if (isChinese) {
				size += 3;
			} else {
				size += 1;
			}
		}
		return size;
	}

	public static void addPageButtons(ListMenu list, int screenWidth, int pageCount, int currentPage) {
		boolean hasUp = true;
		boolean hasDown = true;
		// There is no previous button on page 1 or below. The next button is hidden only when
		// currentPage equals pageCount exactly.
		if (currentPage <= 1) {
			hasUp = false;
		}
		if (pageCount == currentPage) {
			hasDown = false;
		}

		if (hasUp || hasDown) {
			ItemWithPanel item = new ItemWithPanel();
			item.kind = 1;
			item.width = list.contentWidth;
			SelectableList sl = new SelectableList();
			sl.paddingRight = (byte) (screenWidth / 40);
			sl.paddingBottom = 2;
			sl.paddingTop = 2;
			sl.font = Theme.smallFont;
			sl.scrollable = false;
			item.attach(sl);
			sl.addItem("");
			if (hasUp) {
				sl.addHeader("上一页");
				// Only real buttons go into itemList, so the panel's selectedIndex picks among
				// them; MoreGamePage.onResult reads the label at that index to choose the
				// direction.
				sl.itemList.addElement(sl.items.lastElement());
			} else {
				sl.addHeader("");
			}

			if (hasDown) {
				sl.addRightItem("下一页", 0x59A9DE);
				sl.itemList.addElement(sl.items.lastElement());
			}
			item.attach(sl);
			list.addItem(item);
			item.attach(sl);
		}
	}

	public static void openUrl(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[] splitUrl(String url) {
		String temp;
		String hostHeader = "http://";
		if (!url.startsWith(hostHeader))
			return null;

		temp = url.substring(hostHeader.length());
		if (temp.indexOf('/') < 0)
			temp += '/';
		String host = temp.substring(0, temp.indexOf('/'));
		String dirPath = temp.substring(temp.indexOf('/'));
		System.out.println(host);
		System.out.println(dirPath);
		return new String[] { host, dirPath };
	}

	public static boolean containsSpecialChar(String scr) {
		char[] words = new char[] { '　', ' ', '&', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '_', '=',
				'+', '`', '-', '{', '}', '[', ']', ';', ':', '"', '|', '>', '<', '.', '/', '?', '。', '！', '？', '，', '《',
				'》', '、', '：', '；', '‘', '“', '【', '】', '（', '）' };
		int length = words.length;
		for (int i = 0; i < length; i++) {
			if ((scr.indexOf(words[i])) != -1)
				return true;
		}
		return false;
	}

	/**
	 * Kind 2 marks the row as the empty-state message, which MoreGamePage.onResult ignores when it
	 * is selected.
	 */
	public static ItemWithPanel createEmptyItem(int listWidth, byte paddingRight) {
		ItemWithPanel item = new ItemWithPanel();
		item.kind = 2;
		item.width = listWidth;
		SelectableList sl = new SelectableList();
		sl.paddingRight = paddingRight;
		sl.paddingBottom = 2;
		sl.paddingTop = 2;
		sl.font = Theme.smallFont;
		sl.scrollable = false;
		item.attach(sl);
		GraphicsUtil.addWrappedText(sl, GraphicsUtil.emptyText, sl.width, 0x000000);
		item.attach(sl);
		return item;

	}

}
