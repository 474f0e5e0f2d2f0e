package unnamed;

// ScrollMath - the new scroll offset of a list, kept within its content (0 .. content - view).
public final class ScrollMath {
	private ScrollMath() {
	}

	// offset moved by delta; past an end it stops there, or, with wrap, once it stands at that end it goes round to the other
	public static int step(boolean wrap, int offset, int delta, int view, int content) {
		// Content shorter than the view gives max 0, so the offset stays 0.
		int max = Math.max(content - view, 0);
		int next = offset + delta;
		if (next < 0) {
			// With wrap, offset 0 and delta -10 go to max; offset 5 and delta -10 stop at 0.
			next = wrap && offset == 0 ? max : 0;
		} else if (next > max) {
			next = wrap && offset == max ? 0 : max;
		}
		return next;
	}

	// offset of a list dragged by delta pixels (down is positive) from the offset it had when the drag began
	public static int dragScroll(boolean wrap, int start, int delta, int view, int content) {
		// Dragging down (positive delta) moves the content down, so the offset falls.
		return step(wrap, start, -delta, view, content);
	}
}
