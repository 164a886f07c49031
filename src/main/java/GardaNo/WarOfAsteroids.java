package GardaNo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the one GameCanvas and shows it.
 */
public final class WarOfAsteroids extends MIDlet
{
    GameCanvas gameCanvas;

    /**
     * startApp comes again after pauseApp, so the canvas is created only once.
     */
    protected final void startApp()
    {
        if (gameCanvas == null)
        {
            gameCanvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
    }

    /**
     * Called by the right soft key and the back button: stops the round and opens the menu.
     */
    public final void onBack()
    {
        MenuScreen.pendingScreen = "Menu";
        GameCanvas.gameRunning = false;
        GameCanvas.state = GameCanvas.stateMenu;
    }
}
