/*
 * Draws a three-row menu on a black screen and turns the up and down keys, fire, 5 or a tap into a
 * choice. Key and pointer handlers both end in choose, which clears the static pendingScreen
 * heading and puts the highlight back on the first row. It then either returns GameCanvas to the
 * running game, restarts the round through the MIDlet's canvas, or ends the MIDlet. Every layout
 * position comes from width and height, which stay 0 until setScreenSize runs.
 */
package GardaNo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu that the back button and the right soft key open: Resume, Play Again and Exit.
 */
public final class MenuScreen
{
    // The menu screen asked for, drawn as the heading; null while no menu is pending.
    public static String pendingScreen;
    /**
     * The order matters, because choose maps index 0 to resuming, index 1 to a new round and any
     * other index to exit.
     */
    private static final String[] items =
    {
        "Resume", "Play Again", "Exit"
    };
    private WarOfAsteroids midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private int width;
    private int height;
    /**
     * Index of the highlighted row, kept in 0..items.length-1 by handleKey and set back to 0 by
     * every choice.
     */
    private int selected = 0;

    public MenuScreen(WarOfAsteroids warofasteroids)
    {
        midlet = warofasteroids;
    }

    public final void setScreenSize(int w, int h)
    {
        width = w;
        height = h;
    }

    private int itemHeight()
    {
        // The text is drawn half a font height below the row's top, so each row has that much
        // padding above and below it.
        return font.getHeight() * 2;
    }

    private int itemTop(int i)
    {
        // Centres the block of rows vertically; the multiply happens before the divide. With
        // height 320 and a font 20 high, rows are 40 high, the block is 120, and rows start at
        // 100, 140 and 180.
        return height / 2 - itemHeight() * items.length / 2 + i * itemHeight();
    }

    public final void draw(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        g.setFont(font);
        g.setColor(0xffffff);
        if (pendingScreen != null)
        {
            g.drawString(pendingScreen, width / 2, height / 4, Graphics.HCENTER | Graphics.TOP);
        }
        for (int i = 0; i < items.length; i++)
        {
            if (i == selected)
            {
                g.setColor(0, 255, 0);
                // The box covers the middle half of the width and is two pixels shorter than its
                // row.
                g.drawRect(width / 4, itemTop(i), width / 2, itemHeight() - 2);
            }
            // Resets the colour after the green box so every label is white.
            g.setColor(0xffffff);
            g.drawString(items[i], width / 2, itemTop(i) + font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void handleKey(int keycode)
    {
        switch (keycode)
        {
            case -1: // UP
                // Adding items.length keeps the left side non-negative before the modulo, so UP
                // from 0 gives (0+3-1)%3 = 2 and wraps to Exit.
                selected = (selected + items.length - 1) % items.length;
                break;
            case -2: // DOWN
                selected = (selected + 1) % items.length;
                break;
            case -5: // FIRE
            case Canvas.KEY_NUM5:
                choose(selected);
                break;
        }
    }

    public final void handlePointerReleased(int pX, int pY)
    {
        for (int i = 0; i < items.length; i++)
        {
            // The strict x bounds exclude the box's own edges, and the y range is half-open. Rows
            // do not overlap, so at most one row matches a tap.
            if (pX > width / 4 && pX < width * 3 / 4 && pY >= itemTop(i) && pY < itemTop(i) + itemHeight())
            {
                choose(i);
            }
        }
    }

    private void choose(int item)
    {
        pendingScreen = null;
        selected = 0;
        if (item == 0)
        {
            GameCanvas.state = GameCanvas.stateGame;
            // Resume only restores the state and the running flag; the Play Again branch leaves
            // the reset to resetGame.
            GameCanvas.gameRunning = true;
        } else if (item == 1)
        {
            GameCanvas.state = GameCanvas.stateGame;
            midlet.gameCanvas.resetGame();
        } else
        {
            midlet.notifyDestroyed();
        }
    }
}
