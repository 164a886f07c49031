package GardaNo;

import java.util.TimerTask;

/**
 * This calss is responsible to provide task for refresing the screen after specific interval,
 * using java.util.Timer 
 */
final class RepaintTask extends TimerTask
{

    public RepaintTask(GameCanvas gamecanvas)
    {
        canvas = gamecanvas;
    }

    /**
     * Only requests a repaint; all game updates happen inside GameCanvas.paint.
     */
    public final void run()
    {
        canvas.repaint();
    }

    private GameCanvas canvas;
}
