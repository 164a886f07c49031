package GardaNo;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad banners: the ad service is not rebuilt here, so the banners are plain
 * placeholder images, 35 px high to fit the banner margin that GameCanvas keeps on screens up to
 * 320 px, and their links point at this machine. Also holds the end screen image.
 */
public final class TextResources
{
    public static Image topBanner;
    public static Image bottomBanner;
    public static Image endScreenImage;
    public static String topBannerUrl = "http://localhost/banner/top";
    public static String bottomBannerUrl = "http://localhost/banner/bottom";

    static
    {
        try
        {
            topBanner = Image.createImage("/res/items/banner/top.png");
            bottomBanner = Image.createImage("/res/items/banner/bottom.png");
            endScreenImage = Image.createImage("/res/items/endscreen/endscreen.png");
        }
        catch (IOException ex)
        {
            System.out.println("Exception loadImage--TextResources " + ex);
        }
    }
}
