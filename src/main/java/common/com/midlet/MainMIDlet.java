/*
 * Gives the game canvas the screen while the app runs and stops it on pause. One canvas is created
 * on the first start and reused after each resume; startGame runs on every start before the canvas
 * is shown.
 */
package common.com.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class MainMIDlet extends MIDlet {
    private Display display = null;
    private GameCanvas game = null;

    public MainMIDlet() {
    }

    protected void startApp() {
        this.display = Display.getDisplay(this);

        try {
            if (this.game == null) {
                this.game = new GameCanvas(this);
            }

            this.game.startGame();
            this.display.setCurrent(this.game);
            System.out.println(" run  run   ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void pauseApp() {
        if (this.game != null) {
            this.game.stopGame();
        }
    }

    public void destroyApp(boolean b) {
        this.notifyDestroyed();
    }
}
