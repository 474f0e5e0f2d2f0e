/*
 * Serves as the application entry point. The constructor stores the one instance in a static field
 * so other screens can reach the display, and it creates the key-handling canvas that startApp and
 * showGameScreen make current. commandAction handles the log form's back and clear commands,
 * building that form and its commands lazily.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements CommandListener {

    /**
     * Set by the constructor; other screens call showGameScreen through it to return to the
     * canvas.
     */
    public static GameMidlet instance = null;
    private KeyState gameCanvas;
    private Form logForm; //日志框
    private Command backCommand; //返回命令
    private Command clearCommand; //清除日志命令
    public Display display; //用于管理显示，提供了多种方法达到不同显示目的
    
    
    public GameMidlet() {
        instance = this;
        display = Display.getDisplay(this);//就是获取当前的显示对象
        gameCanvas = new KeyState();
    }
    
    public final void startApp() {
           //游戏的开始所需要的页面
            Display.getDisplay(this).setCurrent(gameCanvas);
    }
    
    public final void showGameScreen() {
        Display.getDisplay(this).setCurrent(gameCanvas);
        // Full-screen mode is applied after the canvas becomes current, so the canvas also takes
        // the area normally used for commands.
        gameCanvas.setFullScreenMode(true);
    }

    public final void pauseApp() {
    }  
    
    public final void destroyApp(boolean unconditional) {
    }
    
    //日志框
    public final void commandAction(Command cmd,
                                    Displayable displayable) {
        
        GraphicsUtil.log(new StringBuffer(" commandAction     ")
                        .append(displayable).toString());
        
        // Only commands from the log form are acted on; commands from any other screen are just
        // logged above.
        if (displayable == logForm) {
            if (cmd == backCommand) {
                showGameScreen();
            } else if (cmd == clearCommand) {
                if (logForm == null) {
                    logForm = new Form("LOG", null);
                    logForm.addCommand(clearCommand != null ? clearCommand :
                        (clearCommand = new Command("清除", Command.OK, 0)));
                    logForm.addCommand(backCommand != null ? backCommand :
                        (backCommand = new Command("返回", Command.BACK, 0)));
                    logForm.setCommandListener(this);
                }
                // Removes every item from the log form and keeps its commands attached.
                logForm.deleteAll();
            }
        }
    }   
}
