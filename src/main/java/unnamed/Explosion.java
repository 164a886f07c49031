package unnamed;

import GardaNo.GameCanvas;

/**
 * The explosion shown where a shot meets a meteor.
 */
public final class Explosion extends Projectile
{
    public Explosion(GameCanvas gamecanvas)
    {
        super(gamecanvas, "/res/items/explosion/explosion.png");
    }
}
