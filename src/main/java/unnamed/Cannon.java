package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import GardaNo.GameCanvas;
import GardaNo.TextResources;

/**
 * The cannon: 29 frames side by side, from 200 degrees (frame 0) through straight up (frame 14)
 * to 340 degrees (frame 28).
 */
public final class Cannon
{
    public static Sprite sprite;
    private GameCanvas canvas;
    private Image image;

    public Cannon(GameCanvas gamecanvas)
    {
        canvas = gamecanvas;
    }

    public void loadImage()
    {
        try
        {
            image = Image.createImage("/res/items/cannon/cannon.png");
        }
        catch (IOException ex)
        {
            System.out.println("Exception loadImage--Cannon " + ex);
        }
    }

    public void createSprite()
    {
        sprite = new Sprite(image, image.getWidth() / 29, image.getHeight());
    }

    /**
     * Bottom centre, just above the bottom banner.
     */
    public void reset()
    {
        sprite.setPosition(canvas.screenWidth / 2 - sprite.getWidth() / 2, canvas.screenHeight - TextResources.bottomBanner.getHeight() - sprite.getHeight());
    }
}
