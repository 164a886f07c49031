/*
 * Keeps one background image, scaled to the canvas's screen size, and draws it twice each frame,
 * one copy stacked directly above the other. loadImage needs the canvas size already set and must
 * run before draw. reset puts the scroll back at the top.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import GardaNo.GameCanvas;
import GardaNo.SpriteAssets;

/**
 * The background over the whole screen, scrolling down a pixel a frame.
 */
public final class BackgroundLayer
{
    private GameCanvas canvas;
    private Image image;
    private int offset;

    public BackgroundLayer(GameCanvas gamecanvas)
    {
        canvas = gamecanvas;
    }

    public void loadImage()
    {
        try
        {
            image = SpriteAssets.scaleImage(Image.createImage("/res/items/background/background.png"), canvas.screenWidth, canvas.screenHeight);
        }
        catch (IOException ex)
        {
            System.out.println("Exception loadImage--BackgroundLayer " + ex);
        }
    }

    /**
     * Puts the scroll back to the start.
     */
    public void reset()
    {
        offset = 0;
    }

    public void draw(Graphics g)
    {
        // The offset wraps at the image height. With a 320-high image, 319 is followed by 0, and
        // the copy at offset-320 fills rows 0 to offset-1 above the first copy.
        offset = (offset + 1) % image.getHeight();
        g.drawImage(image, 0, offset, Graphics.TOP | Graphics.LEFT);
        g.drawImage(image, 0, offset - image.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
}
