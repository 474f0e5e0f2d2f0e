package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Emu - test harness: runs a MIDlet in MicroEmulator, headless, in this JVM (system class loader, so a test reads
// the MIDlet's static state), sends its current screen keys, pointer events and commands through the emulator's
// event queue, waits for conditions and renders the current screen to an image.
public final class Emu {
	// MicroEmulator's key codes: soft keys, direction keys and fire
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static int tick = 150; // ms a key or tap is given to be handled before the next

	public static void start(String midletClass) {
		start(midletClass, "src/main/resources/brawler.jad");
	}

	public static void start(String midletClass, String jad) {
		// The system class loader lets a test share the MIDlet's statics; 240 × 320 matches
		// render's image.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, "--resizableDevice", "240", "320", midletClass });
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/**
	 * No wait here; release waits a tick, so a whole key is handled before the next event.
	 */
	public static void press(int key) {
		display().keyPressed(key);
	}

	public static void release(int key) {
		display().keyReleased(key);
		sleep(tick);
	}

	public static void key(int key) {
		display().keyPressed(key);
		release(key);
	}

	public static void tap(int x, int y) {
		// Pressed and released at one point, with no drag between, so it counts as a tap.
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		sleep(tick);
	}

	// presses at (x, fromY), drags in steps to toY (the screen painted at each, as a phone would), releases there
	public static void drag(int x, int fromY, int toY) {
		display().pointerPressed(x, fromY);
		render();
		for (int i = 1; i <= 4; i++) {
			// Four even steps: from 100 to 20 gives 80, 60, 40, 20.
			display().pointerDragged(x, fromY + (toY - fromY) * i / 4);
			sleep(30);
			render();
		}
		display().pointerReleased(x, toY);
		sleep(tick);
	}

	// fires the current screen's command with this label
	public static void command(String label) throws Exception {
		// Displayable does not expose getCommands publicly, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(current());
		for (int i = 0; i < list.size(); i++) {
			Command c = (Command) list.elementAt(i);
			if (c.getLabel().equals(label)) {
				display().commandAction(c, current());
				sleep(tick);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; !condition.call().booleanValue(); sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	// the current screen painted into a 240 x 320 image
	public static Image render() {
		Image image = Image.createImage(240, 320);
		display().paint(image.getGraphics());
		return image;
	}

	public static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so tests compare plain 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
