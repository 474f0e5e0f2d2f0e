package unnamed;

import javax.microedition.lcdui.Graphics;

// Screen - base class for screens driven by Ticker; subclasses
// handle state changes and painting.
public abstract class Screen extends Ticker {
    public int offsetX = KeyState.initialOffsetX;
    public int offsetY = KeyState.initialOffsetY;

    public static int frameTime;
    public static int defaultDelay = 10;

    // Called by Ticker when a pending state transition fires.
    // state = the new state ID the screen is moving to.
    public abstract void onState(int state);

    // Draw the screen content.
    public abstract void onPaint(Graphics g);

    public final void step() {
        super.step();
    }

    // Delegate applyState to onState (forwarding to the abstract method)
    public final void applyState(int newState) {
        this.onState(newState);
    }

    // Draw the screen. A state of -1 means the screen is not initialized yet;
    // then only a warning is logged.
    public final void paint(Graphics g) {
        if (this.frameCount == -1) {
            GraphicsUtil.log("  myscreen  \u5c1a\u672a\u521d\u59cb\u5316  !!!!");
            return;
        }
        this.onPaint(g);
    }
}
