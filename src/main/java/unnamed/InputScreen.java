/*
 * Shows a text-entry form and returns the user to the game canvas on OK or Cancel, notifying a
 * ResultCallback on OK. The form, text box, field and alert are built on first use and then
 * reused. AppState.midletMode decides whether the display and canvas come from AppState or from
 * GameMidlet.instance. Only show adds the OK command, so OK can arrive only after show has built
 * the form.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputScreen
  implements CommandListener, ItemCommandListener {
  public ResultCallback listener;
  private byte mode;
  private Command backCommand = new Command("返回" , Command.BACK, 0); private Command okCommand = new Command("确定" , Command.OK, 0); private Command cancelCommand = new Command("取消" , Command.CANCEL, 0);

  private Form form;
  private TextBox textBox;
  private TextField textField;
  private Alert alert;

  /**
   * Created once, with this object registered so the form's OK and Cancel reach commandAction.
   */
  private Form getForm()
  {
    if (this.form == null)
    {
      this.form = new Form(null);
      this.form.setCommandListener(this);
    }

    return this.form;
  }

  private TextBox getTextBox()
  {
    if (this.textBox == null)
    {
      // Holds up to 100 characters of any kind and collects item labels from the item command
      // handler.
      this.textBox = new TextBox(null, null, 100, TextField.ANY);
      this.textBox.setCommandListener(this);
    }

    return this.textBox;
  }

  public final TextField getTextField()
  {
    if (this.textField == null)
    {
      this.textField = new TextField(null, null, 16, TextField.ANY);
    }

    return this.textField;
  }

  private Alert getAlert()
  {
    if (this.alert == null)
    {
      this.alert = new Alert(null);
    }

    return this.alert;
  }

  /**
   * Rebuilds the form each time: clears items and commands, resets the field to empty with a
   * maximum of 16, then adds OK, Cancel and the field and makes the form current.
   */
  public final void show(byte inputType)
  {
    this.mode = 1;

    getForm().deleteAll();
    getForm().removeCommand(this.okCommand);
    getForm().removeCommand(this.backCommand);
    getTextField().setMaxSize(16);
    getTextField().setString("");
    try
    {
      // Constraint 0 is TextField.ANY; if the change throws, the exception is ignored and the form
      // is still shown.
      getTextField().setConstraints(0);
    }
    catch (Exception e)
    {
      ;
    }

    getForm().addCommand(this.okCommand);
    getForm().addCommand(this.cancelCommand);
    this.form.append(this.textField);
    if (AppState.midletMode)
    {
      Display.getDisplay(AppState.midlet).setCurrent(getForm());
    }
    else Display.getDisplay(GameMidlet.instance).setCurrent(getForm());
  }

  public final void commandAction(Command cmd, Displayable displayable)
  {
    if (cmd == this.okCommand) {
      // The field is read whenever it exists; the text box is read only if no field was ever
      // created.
      String value = this.textField != null ? this.textField.getString() : this.textBox.getString();

      if (value != null) {
        boolean isValid = value.length() >= 0;
        if (!isValid) {
          showAlert("错误", "长度输入过短，正确输入为5-12位之间!", this.form);
        }
        if (isValid) {
          if (AppState.midletMode)
          {
            Display.getDisplay(AppState.midlet).setCurrent(AppState.canvas);
            AppState.canvas.setFullScreenMode(true);
          }
          else {
            GameMidlet.instance.showGameScreen();
          }
          // The callback runs after the canvas is current again and receives this screen and the
          // mode set by show.
          if (this.listener != null)
            this.listener.onResult(this, this.mode);
        }
      }
    }
    else if (cmd == this.cancelCommand) {
      if (AppState.midletMode)
      {
        Display.getDisplay(AppState.midlet).setCurrent(AppState.canvas);
        AppState.canvas.setFullScreenMode(true);
      }
      else {
        GameMidlet.instance.showGameScreen();
      }
    }
  }

  /**
   * Appends the item's label to the end of the text box, creating the box first if needed.
   */
  public final void commandAction(Command cmd, Item item) {
    getTextBox().insert(item.getLabel(), getTextBox().size());
  }

  private void showAlert(String title, String text, Displayable next) {
    getAlert().setTitle(title);
    getAlert().setString(text);
    // The alert stays for 2000 milliseconds, then the display moves on to next.
    getAlert().setTimeout(2000);
    getAlert().setType(AlertType.INFO);
    if (AppState.midletMode)
    {
      Display.getDisplay(AppState.midlet).setCurrent(this.alert, next);
    }
    else GameMidlet.instance.display.setCurrent(this.alert, next);
  }
}
