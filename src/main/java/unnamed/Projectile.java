/*
 * Wraps one Sprite built from the image at imagePath. loadImage reads the file and createSprite
 * builds the sprite from it, so both must run before setPosition, setActive, draw or getSprite.
 * The public constructor uses the shot image, while subclasses pass their own path, or null and
 * set imagePath before loading. setActive only toggles visibility, and Sprite.paint draws nothing
 * for an invisible sprite.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import GardaNo.GameCanvas;

/**
 * The cannon's shot: one sprite that GameCanvas places, shows and hides. Explosion and Meteor
 * are sprites of the same kind with their own images.
 */
public class Projectile
{
    protected GameCanvas canvas;
    protected String imagePath;
    private Image image;
    private Sprite sprite;

    public Projectile(GameCanvas gamecanvas)
    {
        this(gamecanvas, "/res/items/projectile/projectile.png");
    }

    Projectile(GameCanvas gamecanvas, String path)
    {
        canvas = gamecanvas;
        imagePath = path;
    }

    public void loadImage()
    {
        try
        {
            image = Image.createImage(imagePath);
        }
        catch (IOException ex)
        {
            System.out.println("Exception loadImage " + imagePath + " " + ex);
        }
    }

    public void createSprite()
    {
        // The whole image becomes a single frame, so the sprite is exactly the size of the image.
        sprite = new Sprite(image);
    }

    public void setPosition(int x, int y)
    {
        sprite.setPosition(x, y);
    }

    public void setActive(boolean active)
    {
        sprite.setVisible(active);
    }

    public void draw(Graphics g)
    {
        sprite.paint(g);
    }

    public Sprite getSprite()
    {
        return sprite;
    }
}
