/*
 * Keeps one running game shared by all tests. start boots MicroEmulator and launches
 * WarOfAsteroids, then polls until the MIDlet's GameCanvas is the current displayable. newRound
 * runs before each test, restarting the MIDlet if it has gone and then forcing a 240x320 size, the
 * game state and a fresh round. Tests call the canvas's handlers and use frames to paint into an
 * off-screen image, which pixel and find read back. field and setField reach GameCanvas's private
 * fields by reflection.
 */
package GardaNo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import unnamed.Projectile;

/**
 * Starts GardaNo.WarOfAsteroids in MicroEmulator as its headless mode does, on the 240x320
 * device, takes the GameCanvas that the MIDlet shows and paints it frame by frame. The display
 * ignores repaint requests, so only the tests paint; the phone's platformRequest is recorded.
 */
public abstract class GameHarness
{
    // Placeholder colours, as the images under res/items hold them.
    static final int BACKGROUND = 0x0a0a3c, TOP_BANNER = 0xb400b4, BOTTOM_BANNER = 0x7800a0,
            TOGGLE = 0x5050c8, BACK = 0xc85050, CANNON = 0xa0a0a0, SHOT = 0xff5000, EXPLOSION = 0xffdc00,
            SCORE = 0x006e6e, PAUSE = 0x005ac8, GAME_OVER = 0xc80000, GAME_WON = 0xc8a000, READY = 0x00a03c,
            END_SCREEN = 0x28285a, HEALTH = 0xffff00, SELECTED = 0x00ff00;
    static final int[] METEORS = {0x8c5a28, 0x78783c, 0x5a3c78};

    /**
     * Static, so the emulator is built once per JVM and later starts only launch the MIDlet again.
     */
    static Common emulator;
    /**
     * Each URL the game asks the phone to open, in order; newRound empties it.
     */
    static List<String> requests = new ArrayList<String>();
    static GameCanvas canvas;
    static Image screen;

    static void start() throws Exception
    {
        if (emulator == null)
        {
            EmulatorContext context = new EmulatorContext()
            {
                DisplayComponent display = new DisplayComponent()
                {
                    public void addDisplayRepaintListener(DisplayRepaintListener l) {}
                    public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
                    public MutableImage getDisplayImage() { return null; }
                    public void repaintRequest(int x, int y, int w, int h) {}
                };
                InputMethod input = new J2SEInputMethod();
                DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                FontManager fonts = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return GameHarness.class.getResourceAsStream(name); }
                // Records the URL and answers false without opening anything.
                public boolean platformRequest(String url) { requests.add(url); return false; }
            };
            emulator = new Common(context);
            // The arguments pick in-memory record stores, the system class loader and the large
            // device descriptor, then name the MIDlet class to run.
            emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                    "-d", "org/microemu/device/large/device.xml", "GardaNo.WarOfAsteroids")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        // Launches a new MIDlet instance on every call, including when the emulator is reused.
        emulator.initMIDlet(true);
        // The canvas is shown by the emulator's event thread.
        for (int i = 0; i < 100 && canvas == null; i++)
        {
            Thread.sleep(50);
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        // Matches the size newRound forces on the canvas; find and pixel assume a width of 240.
        screen = Image.createImage(240, 320);
    }

    /**
     * Each test starts on a new round, as Play Again leaves it; the MIDlet is started again after
     * a test that exits it.
     */
    @Before
    public void newRound() throws Exception
    {
        // After a test exits the game, the current MIDlet is no longer WarOfAsteroids. canvas is
        // cleared so that polling picks up the new MIDlet's canvas instead of the old one.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof WarOfAsteroids))
        {
            canvas = null;
            start();
        }
        // Undoes any size a test has set, such as the landscape size in
        // anotherScreenSizeHaltsPlay.
        canvas.sizeChanged(240, 320);
        MenuScreen.pendingScreen = null;
        GameCanvas.state = GameCanvas.stateGame;
        canvas.resetGame();
        // Releases 4 and 6 in case a test left one held, so the cannon does not keep turning into
        // the next test.
        canvas.keyReleased(52);
        canvas.keyReleased(54);
        requests.clear();
    }

    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            // The game advances inside paint, so each call is one game frame; meteors move between
            // calls with no other input.
            canvas.paint(screen.getGraphics());
        }
    }

    /** Past the ready image: 32 frames. */
    static void ready()
    {
        // After these frames, the next painted frame is the first without the ready image.
        frames(32);
    }

    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare directly with the 0xRRGGBB constants.
        return rgb[0] & 0xffffff;
    }

    /** Top left pixel of the given colour on screen, or null. */
    static int[] find(int colour)
    {
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        // Scans rows top to bottom and each row left to right, so the first match is the topmost,
        // then leftmost. Index 481 gives (1, 2).
        for (int i = 0; i < rgb.length; i++)
        {
            if ((rgb[i] & 0xffffff) == colour)
            {
                return new int[] {i % 240, i / 240};
            }
        }
        return null;
    }

    static Object field(String name) throws Exception
    {
        Field f = GameCanvas.class.getDeclaredField(name);
        // Needed because the GameCanvas fields read here are private.
        f.setAccessible(true);
        return f.get(canvas);
    }

    static void setField(String name, Object value) throws Exception
    {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(canvas, value);
    }

    static Sprite meteor(int i) throws Exception
    {
        // The meteors are held in a Projectile array, indexed as the tests number them.
        return ((Projectile[]) field("meteorObj"))[i].getSprite();
    }

    static Sprite shot() throws Exception
    {
        // The shot is the first element of projectileObj.
        return ((Projectile[]) field("projectileObj"))[0].getSprite();
    }
}
