/*
 * Checks the rules the game jobs rest on: the angle limits and the matching cannon frame, where a
 * shot is recalled, one level clear per score threshold, banner selection wrapping, and
 * SpriteAssets.scaleImage. It uses the harness's fresh round and reflective field access.
 */
package GardaNo;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Cannon;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameHarness
{
    @Test
    public void theAngleStopsAt200And340AndTheFrameFollowsIt() throws Exception
    {
        ready();
        int[] angle = (int[]) field("projectileAngle");
        canvas.keyPressed(52);
        for (int i = 1; i <= 16; i++)
        {
            frames(1);
            // The angle falls 5 a frame from 270 and is clamped at 200 after 14 frames. The frame
            // is 14 + (angle-270)/5, so an angle of 240 gives frame 8.
            assertEquals(Math.max(200, 270 - 5 * i), angle[0]);
            assertEquals(14 + (angle[0] - 270) / 5, Cannon.sprite.getFrame());
        }
        canvas.keyPressed(54);
        for (int i = 1; i <= 30; i++)
        {
            frames(1);
            // The angle then rises 5 a frame from 200 and is clamped at 340 after 28 frames, which
            // is frame 28.
            assertEquals(Math.min(340, 200 + 5 * i), angle[0]);
            assertEquals(14 + (angle[0] - 270) / 5, Cannon.sprite.getFrame());
        }
    }

    /** Fires and follows the shot; returns its last two positions before it is recalled. */
    private static int[] flight() throws Exception
    {
        canvas.keyPressed(53);
        int[] path = new int[4];
        for (int i = 0; i < 12; i++)
        {
            frames(1);
            if (!shot().isVisible())
            {
                assertEquals(false, field("firing"));
                return path;
            }
            // Shifts the window so the path always holds the previous and the latest positions.
            path = new int[] {path[2], path[3], shot().getX(), shot().getY()};
        }
        fail("the shot was not recalled");
        return null;
    }

    @Test
    public void aShotIsRecalledPastTheTopLeftAndRightEdges() throws Exception
    {
        ready();
        int[] path = flight();
        // A straight shot is recalled once its y passes above 35, the bottom of the top banner.
        assertTrue(path[1] >= 35 && path[3] < 35);
        canvas.keyPressed(52);
        // Sixteen frames of 4 are enough to reach 200 degrees from 270, and thirty frames of 6
        // reach 340 from 200, so the shots leave past the left and right edges.
        frames(16);
        canvas.keyReleased(52);
        path = flight();
        assertTrue(path[0] >= 0 && path[2] < 0);
        canvas.keyPressed(54);
        frames(30);
        canvas.keyReleased(54);
        path = flight();
        assertTrue(path[0] <= 240 && path[2] > 240);
    }

    @Test
    public void eachLevelClearsOnceAtItsThreshold() throws Exception
    {
        ready();
        // Each threshold is tried just below and exactly at its value. Fifty frames let each clear
        // finish, so levelClear must be false again and the level must rise only once per
        // threshold.
        double[] scores = {249, 250, 499, 500, 999, 1000};
        int[] levels = {1, 2, 2, 3, 3, 4};
        for (int i = 0; i < scores.length; i++)
        {
            setField("score", scores[i]);
            frames(50);
            assertEquals(levels[i], field("level"));
            assertEquals(false, field("levelClear"));
        }
    }

    @Test
    public void bannerSelectionWrapsBetweenTopAndBottom() throws Exception
    {
        ready();
        // The first up selects the top banner and the second wraps to the bottom one; down then
        // wraps back to the top.
        canvas.keyPressed(-1);
        canvas.keyPressed(-1);
        frames(1);
        assertEquals(SELECTED, pixel(20, 283));
        assertEquals(BACKGROUND, pixel(20, 35));
        canvas.keyPressed(-2);
        frames(1);
        assertEquals(SELECTED, pixel(20, 35));
        assertEquals(BACKGROUND, pixel(20, 283));
    }

    @Test
    public void scaleImageSizesAndKeepsTransparency()
    {
        // A 2x2 source: opaque red, fully transparent, opaque green, opaque blue.
        Image src = Image.createRGBImage(new int[] {0xffff0000, 0x00000000, 0xff00ff00, 0xff0000ff}, 2, 2, true);
        Image out = SpriteAssets.scaleImage(src, 4, 6);
        assertEquals(4, out.getWidth());
        assertEquals(6, out.getHeight());
        int[] rgb = new int[24];
        out.getRGB(rgb, 0, 4, 0, 0, 4, 6);
        assertEquals(0xffff0000, rgb[0]);
        // Output (3,0) samples source x 3*2/4 = 1 in row 0, the transparent pixel, and (3,2)
        // samples row 2*2/6 = 0, so it is transparent too.
        assertEquals(0, rgb[3] >>> 24);
        assertEquals(0, rgb[4 * 2 + 3] >>> 24);
        // Output (0,5) samples row 5*2/6 = 1, which is green; output (3,5), index 23, samples
        // (1,1), which is blue.
        assertEquals(0xff00ff00, rgb[4 * 5]);
        assertEquals(0xff0000ff, rgb[23]);
    }
}
