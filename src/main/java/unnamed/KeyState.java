package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// KeyState - the SDK's canvas, and the input state its widgets read. Keys are MIDP game actions (1 up, 6 down,
// 2 left, 5 right, 8 fire) and 99 / 98 for the left / right soft key. A tick (AppState.ticker.step) reads the key
// pressed since the last tick, then it is cleared; a held key stays until released (after the tick that read it).
public final class KeyState extends Canvas implements Runnable {
	public static short screenWidth;
	public static short screenHeight;
	public static int width;
	public static int height;
	public static int initialOffsetX;
	public static int initialOffsetY;

	// the key pressed since the last tick, under the names the widgets read it by; 0 when none
	public static int keyCode;
	public static int altKeyCode;
	public static int currentKey;
	public static int lastKey;
	public static int pressedKey;
	// the key held down, and for how many ticks
	public static int heldKey;
	public static int heldKeyCode;
	public static int altHeldKeyCode;
	public static int keyHoldTicks;

	// the pointer: where it is (lists turn it into their own coordinates), where it was pressed, and the drag
	public static int pointerX;
	public static int pointerY;
	public static int pointerContentY;
	public static int pendingY = -1;
	public static int pressX = -1;
	public static int pressY = -1;
	public static int dragY;
	public static int dragStartY;
	public static boolean pointerDown;
	public static boolean dragging;

	// the off-screen buffer the pages paint into, and the canvas's own graphics of the last paint
	public static Graphics graphics;
	public static Graphics canvasGraphics;

	private static Image buffer;
	private static boolean released;
	private Thread loop;

	/**
	 * Full screen before sizeChanged, so the buffer gets the full-screen size and graphics exist
	 * before the first paint.
	 */
	public KeyState() {
		setFullScreenMode(true);
		sizeChanged(getWidth(), getHeight());
	}

	protected final void sizeChanged(int w, int h) {
		// The buffer is replaced only on the first call or a new size; showNotify calls this on
		// every showing, and an unchanged size keeps the painted image.
		if (buffer == null || w != width || h != height) {
			width = w;
			height = h;
			screenWidth = (short) w;
			screenHeight = (short) h;
			buffer = Image.createImage(w, h);
			// Both point at the buffer until paint sets canvasGraphics to the canvas's own
			// graphics.
			graphics = canvasGraphics = buffer.getGraphics();
		}
	}

	protected final void showNotify() {
		sizeChanged(getWidth(), getHeight());
		// The SDK's state is started once, by whichever showing comes first.
		if (AppState.ticker == null) {
			AppState.start(GameMidlet.instance, this); // GameMidlet on its own
		}
		// One loop thread; run sets loop back to null when it ends, so a later showing starts a
		// new one.
		if (this.loop == null) {
			this.loop = new Thread(this);
			this.loop.start();
		}
	}

	// ticks while this canvas is the SDK's, until it returns to the game
	public final void run() {
		while (AppState.canvas == this) {
			// The same lock as the key and pointer handlers, so no event changes input halfway
			// through a step.
			synchronized (KeyState.class) {
				AppState.ticker.step();
				// Cleared after the step, so each press is read by exactly one tick.
				keyCode = altKeyCode = currentKey = lastKey = pressedKey = 0;
				// A release takes effect only after a tick, so a key pressed and released between
				// two ticks still reads as held for one.
				if (released) {
					heldKey = heldKeyCode = altHeldKeyCode = keyHoldTicks = 0;
					released = false;
				} else if (heldKey != 0) {
					++keyHoldTicks;
				}
			}
			repaint();
			serviceRepaints();
			// About 20 ticks a second, plus the time a step and paint take.
			GraphicsUtil.sleep(50);
		}
		this.loop = null;
	}

	protected final void paint(Graphics g) {
		synchronized (KeyState.class) {
			canvasGraphics = g;
			if (AppState.ticker != null) {
				AppState.ticker.paint(graphics);
			}
		}
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected final void keyPressed(int key) {
		// -6 and -7 become the soft keys 99 and 98; any other key goes through getGameAction, 0
		// when it has no game action.
		int code = key == -6 ? 99 : key == -7 ? 98 : getGameAction(key);
		synchronized (KeyState.class) {
			keyCode = altKeyCode = currentKey = lastKey = pressedKey = code;
			heldKey = heldKeyCode = altHeldKeyCode = code;
			keyHoldTicks = 0;
			released = false;
		}
	}

	protected final void keyReleased(int key) {
		// Only a flag; the next tick clears the held key.
		released = true;
	}

	protected final void pointerPressed(int x, int y) {
		synchronized (KeyState.class) {
			pointerX = pressX = x;
			pointerY = pressY = dragStartY = dragY = y;
			pointerDown = true;
			dragging = false;
			AppState.pointer(true);
		}
	}

	protected final void pointerDragged(int x, int y) {
		// Only the y of a drag is kept; lists scroll vertically.
		dragY = y;
		dragging = true;
	}

	protected final void pointerReleased(int x, int y) {
		synchronized (KeyState.class) {
			pointerDown = false;
			// A release that ends a drag is not a tap: the pointer keeps its pressed position and
			// AppState.pointer is not called.
			if (!dragging) {
				pointerX = x;
				pointerY = y;
				AppState.pointer(false);
			}
			dragging = false;
		}
	}
}
