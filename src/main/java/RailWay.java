/*
 * Builds the game screen in the constructor, shows it and runs it on its own thread, keeping a
 * static instance so quitApp can end the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RailWay extends MIDlet {
    Thread thread;
    RailWayGame game;
    static RailWay instance = null;

    public RailWay() {
        game = new RailWayGame(this);
        thread = new Thread(game);
        // Set before the thread starts, so the running game can already call quitApp.
        instance = this;
        Display.getDisplay(this).setCurrent(game);
        thread.start();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Acts on the instance stored by the constructor.
     */
    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public void exitgame() {
        destroyApp(true);
        notifyDestroyed();
    }
}
