package GardaNo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The device's full-screen canvas size, read from a canvas that is never shown.
 */
final class ScreenSize extends Canvas
{
    public static int width;
    public static int height;

    static
    {
        ScreenSize probe = new ScreenSize();
        probe.setFullScreenMode(true);
        width = probe.getWidth();
        height = probe.getHeight();
    }

    protected final void paint(Graphics g)
    {
    }
}
