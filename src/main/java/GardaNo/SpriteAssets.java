package GardaNo;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared images and sprites of the game screen, and image scaling.
 */
public final class SpriteAssets
{
    // Two frames side by side: frame 0 is shown while paused, frame 1 while running.
    public static Image pauseToggleImage;
    public static Image backButtonImage;
    public static Sprite pauseToggleSprite;

    static
    {
        try
        {
            pauseToggleImage = Image.createImage("/res/items/buttons/pausetoggle.png");
            backButtonImage = Image.createImage("/res/items/buttons/back.png");
        }
        catch (IOException ex)
        {
            System.out.println("Exception loadImage--SpriteAssets " + ex);
        }
    }

    /**
     * Scales an image to w x h by nearest neighbour, keeping its transparency.
     */
    public static Image scaleImage(Image src, int w, int h)
    {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] srcRgb = new int[srcW * srcH];
        src.getRGB(srcRgb, 0, srcW, 0, 0, srcW, srcH);
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                rgb[y * w + x] = srcRgb[(y * srcH / h) * srcW + x * srcW / w];
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
