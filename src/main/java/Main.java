/*
 * MIDlet that shows a settings form and, on OK, parses the fields into Circle's statics and opens
 * the circle canvas; the other command ends the app. The statics are written before the canvas is
 * built because its constructor and each Circle read them. The canvas thread is already running
 * when backColor and frameInterval are assigned, which is why those fields are volatile.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {

	private Display display;
    
	private CirclesCanvas canvas;
	
	private Form settings = new Form("Settings");
	
    /**
     * ANY rather than NUMERIC because the colour is entered in hex, up to 8 characters.
     */
    private TextField backColor = new TextField("Back color", "A0B0C0", 8, TextField.ANY);
    
    private TextField circles = new TextField("Number of circles", "3", 4, TextField.NUMERIC);
    private TextField circleSize = new TextField("Circle size", "40", 4, TextField.NUMERIC);
    
    private TextField minTransitionTime = new TextField("Minimum transition time", "1000", 8, TextField.NUMERIC);
    private TextField maxTransitionTime = new TextField("Maximum transition time", "4000", 8, TextField.NUMERIC);
    
    private TextField minColorTime = new TextField("Minimum color time", "0", 8, TextField.NUMERIC);
    private TextField maxColorTime = new TextField("Maximum color time", "7000", 8, TextField.NUMERIC);
    
    private TextField frameRate = new TextField("FPS limit", "30", 4, TextField.NUMERIC);
	
    public Main() {
    	this.display = Display.getDisplay(this);
    	
        this.settings.append(this.backColor);
        
        this.settings.append(this.circles);
        this.settings.append(this.circleSize);
        
        this.settings.append(this.minTransitionTime);
        this.settings.append(this.maxTransitionTime);
        
        this.settings.append(this.minColorTime);
        this.settings.append(this.maxColorTime);
        
        this.settings.append(this.frameRate);
        
        this.settings.addCommand(new Command("OK", Command.OK, 1));
        this.settings.addCommand(new Command("Cancel", Command.CANCEL, 2));
        this.settings.setCommandListener(this);
    }

    public void startApp() {
    	this.display.setCurrent(this.settings);
    }

    public void pauseApp() {
		// Pausing only reports the paused state and does not stop the canvas thread.
		this.notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
		this.notifyDestroyed();
    }

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			try {
				// A parse failure stops at that field, so statics assigned earlier in this block
				// keep their new values while the form stays up.
				Circle.circleSize = Integer.parseInt(this.circleSize.getString());
				
				Circle.minTransitionTime = Integer.parseInt(this.minTransitionTime.getString());
				Circle.maxTransitionTime = Integer.parseInt(this.maxTransitionTime.getString());
				
				Circle.minColorTime = Integer.parseInt(this.minColorTime.getString());
				Circle.maxColorTime = Integer.parseInt(this.maxColorTime.getString());
								
				// A blank field throws NumberFormatException and an FPS limit of 0 throws
				// ArithmeticException. Either one lands in the catch below, before the canvas
				// starts its thread.
				// The colour is read as hex, so the default "A0B0C0" becomes 0xA0B0C0.
				int backColor = Integer.parseInt(this.backColor.getString(), 16);
				// The FPS limit becomes a whole-millisecond interval, so 30 fps gives 1000 / 30 =
				// 33 ms.
				long frameInterval = 1000 / Integer.parseInt(this.frameRate.getString());
				this.canvas = new CirclesCanvas(Integer.parseInt(this.circles.getString()));
				this.canvas.backColor = backColor;
				this.canvas.frameInterval = frameInterval;
				
				this.display.setCurrent(this.canvas);
			}
			catch (Exception ex) {
				// invalid settings: stay on the form
			}
		}
		else {
			// Cancel, the only other command on the form, ends the app through destroyApp.
			this.destroyApp(false);
		}
	}
}
