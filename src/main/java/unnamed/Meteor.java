package unnamed;

import java.util.Random;

import GardaNo.GameCanvas;
import GardaNo.TextResources;

/**
 * A meteor that falls from the top of the play area. The meteors share the screen width, each
 * starting within its own share.
 */
public final class Meteor extends Projectile
{
    private static Random random = new Random();
    private int count;

    public Meteor(GameCanvas gamecanvas, int meteorCount)
    {
        super(gamecanvas, null);
        count = meteorCount;
    }

    /**
     * Kinds 1 to 3 each have their own image.
     */
    public void loadImage(int kind)
    {
        imagePath = "/res/items/meteor/meteor" + kind + ".png";
        loadImage();
    }

    /**
     * Back to the top of the play area, at a fresh x within the index's share of the width.
     */
    public void resetPosition(int index)
    {
        int share = canvas.screenWidth / count;
        getSprite().setPosition(index * share + random.nextInt(share - getSprite().getWidth()), TextResources.topBanner.getHeight());
    }

    public void move()
    {
        getSprite().move(0, canvas.screenHeight / 80);
    }
}
