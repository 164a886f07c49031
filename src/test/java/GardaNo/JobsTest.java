/*
 * Plays the game through GameCanvas's key and pointer handlers and checks the results by painted
 * pixel colours and reflected fields. Each test starts from the harness's fresh round, usually
 * calls ready to skip the opening image, then alternates input with frames. The numeric keys used
 * are the MIDP codes 52, 53, 54, 42 and 35. The negative codes -1, -2, -5 and -7 are the ones the
 * canvas takes as up, down, fire and back.
 */
package GardaNo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Cannon;

/**
 * One test for each job of the game, played through the canvas's own handlers.
 */
public class JobsTest extends GameHarness
{
    @Test
    public void startShowsTheGameScreenThenMeteorsFall() throws Exception
    {
        frames(1);
        // The first frame already draws the fixed layout: banners at the top and bottom, the pause
        // toggle and back button in the bottom corners, the cannon above the bottom banner, and
        // the score just below the top banner.
        assertEquals(TOP_BANNER, pixel(120, 10));
        assertEquals(BOTTOM_BANNER, pixel(120, 300));
        assertEquals(TOGGLE, pixel(5, 315));
        assertEquals(BACK, pixel(235, 315));
        assertEquals(CANNON, pixel(106, 270));
        assertEquals(SCORE, pixel(88, 38));
        assertEquals(READY, pixel(120, 160));
        // The ready image is still there after 32 frames and gone on the 33rd.
        frames(31);
        assertEquals(READY, pixel(120, 160));
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));
        assertEquals(HEALTH, pixel(12, 100));
        frames(30);
        int[] meteor = find(METEORS[0]);
        assertNotNull(meteor);
        frames(5);
        // Meteor.move steps screenHeight/80 = 320/80 = 4 px a frame, so 5 frames move the meteor
        // 20 px.
        assertEquals(meteor[1] + 20, find(METEORS[0])[1]);
    }

    @Test
    public void fourAndSixOrATouchBesideTheCannonTurnIt() throws Exception
    {
        ready();
        canvas.keyPressed(52);
        frames(1);
        // Holding 4 turns the cannon 5 degrees a frame: one frame takes it from straight up (frame
        // 14) to 13. After 20 more frames the angle is clamped at 200, which is frame 0.
        assertEquals(13, Cannon.sprite.getFrame());
        frames(20);
        assertEquals(0, Cannon.sprite.getFrame());
        canvas.keyReleased(52);
        // A touch right of the cannon turns it right. Ending on frame 3, three steps from 0, shows
        // it turned on the three frames it was held and stopped on release.
        canvas.pointerPressed(230, 200);
        frames(3);
        canvas.pointerReleased(230, 200);
        frames(3);
        assertEquals(3, Cannon.sprite.getFrame());
    }

    @Test
    public void fiveOrATouchOnTheCannonFiresUpward() throws Exception
    {
        ready();
        canvas.keyPressed(53);
        frames(3);
        int[] shot = find(SHOT);
        // Fired straight up, the shot sits at x 112, and it moves up 40 px a frame until it leaves
        // the play area.
        assertEquals(112, shot[0]);
        frames(1);
        assertEquals(shot[1] - 40, find(SHOT)[1]);
        frames(5);
        assertNull(find(SHOT));
        // A tap on the cannon itself fires as well.
        canvas.pointerPressed(120, 270);
        canvas.pointerReleased(120, 270);
        frames(3);
        assertNotNull(find(SHOT));
    }

    @Test
    public void aHitHidesBothShowsTheExplosionAndScoresTen() throws Exception
    {
        ready();
        // Puts meteor 1 in the shot's column so the rising shot meets it.
        meteor(1).setPosition(112, 150);
        meteor(1).setVisible(true);
        canvas.keyPressed(53);
        int y = 0;
        // Records the meteor's y on the frame before the hit, trying for up to 10 frames.
        for (int i = 0; i < 10 && (Double) field("score") == 0; i++)
        {
            y = meteor(1).getY();
            frames(1);
        }
        assertEquals(10.0, (Double) field("score"), 0);
        assertFalse(meteor(1).isVisible());
        // A hit sends the meteor back to y 35, the top banner's height, and hides it.
        assertEquals(35, meteor(1).getY());
        assertFalse(shot().isVisible());
        frames(1);
        // The explosion appears on the next frame at the shot's column and at the meteor's last y.
        assertArrayEquals(new int[] {112, y}, find(EXPLOSION));
    }

    @Test
    public void eachMissCostsHealthAndNoHealthEndsTheGame() throws Exception
    {
        ready();
        for (int misses = 1; misses <= 8; misses++)
        {
            // Health starts at 80 and each missed meteor costs 10, so the eighth miss leaves 0 and
            // is the only one that sets gameOver; each miss gets up to 300 frames.
            for (int i = 0; i < 300 && (Integer) field("healthRemain") > 80 - 10 * misses; i++)
            {
                frames(1);
            }
            assertEquals(80 - 10 * misses, field("healthRemain"));
            assertEquals(misses == 8, field("gameOver"));
        }
        assertEquals(GAME_OVER, pixel(120, 160));
        // Sixty frames after game over the end screen shows, with the score as white text.
        frames(60);
        assertEquals(END_SCREEN, pixel(25, 90));
        assertNotNull("score text", find(0xffffff));
    }

    @Test
    public void at250TheLevelClearsAndHealthIsRefilled() throws Exception
    {
        ready();
        // Health is lowered first so that a full bar after the clear proves a refill.
        setField("healthRemain", 30);
        setField("score", 250.0);
        frames(1);
        // The level-clear image is judged only by its green channel being above 60, not by an
        // exact colour.
        assertTrue("level-clear image", (pixel(200, 200) >> 8 & 0xff) > 60);
        frames(49);
        assertTrue((pixel(200, 200) >> 8 & 0xff) > 60);
        frames(1);
        // The clear image lasts 50 frames; on the 51st the background shows again.
        assertEquals(BACKGROUND, pixel(200, 200));
        assertEquals(HEALTH, pixel(12, 235));
    }

    @Test
    public void at1500TheGameIsWon() throws Exception
    {
        ready();
        // Level 4 with a score of 1500 wins, and the end screen follows 60 frames later.
        setField("level", 4);
        setField("score", 1500.0);
        frames(1);
        assertEquals(GAME_WON, pixel(120, 160));
        frames(60);
        assertEquals(END_SCREEN, pixel(25, 90));
        assertEquals(true, field("gameWon"));
    }

    @Test
    public void starPausesHashFireAndTheToggleResume() throws Exception
    {
        ready();
        // Extra frames bring a meteor on screen, so the check that it stays still while paused
        // means something.
        frames(30);
        canvas.keyPressed(42);
        frames(1);
        assertEquals(PAUSE, pixel(120, 160));
        assertEquals(0, SpriteAssets.pauseToggleSprite.getFrame());
        int y = meteor(0).getY();
        frames(5);
        assertEquals(y, meteor(0).getY());
        // Hash resumes: the pause image goes, the toggle shows frame 1, and meteors move again.
        canvas.keyPressed(35);
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));
        assertEquals(1, SpriteAssets.pauseToggleSprite.getFrame());
        assertTrue(meteor(0).getY() > y);
        canvas.keyPressed(42);
        // Star followed by fire in the same frame also ends paused.
        canvas.keyPressed(-5);
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));
        // Each tap on the bottom-left toggle flips between paused and running.
        canvas.pointerReleased(5, 315);
        frames(1);
        assertEquals(PAUSE, pixel(120, 160));
        assertEquals(0, SpriteAssets.pauseToggleSprite.getFrame());
        canvas.pointerReleased(5, 315);
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));
        assertEquals(1, SpriteAssets.pauseToggleSprite.getFrame());
        canvas.keyPressed(42);
        frames(1);
        // While paused, a tap in the middle of the screen resumes play.
        canvas.pointerReleased(120, 160);
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));
    }

    @Test
    public void aSelectedOrTappedBannerOpensItsLink() throws Exception
    {
        ready();
        // Up selects the top banner and fire opens its link; two presses of down move the
        // selection to the bottom banner. Taps on either banner also open links, and the URLs are
        // recorded in that order.
        canvas.keyPressed(-1);
        frames(1);
        assertEquals(SELECTED, pixel(20, 35));
        canvas.keyPressed(-5);
        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        frames(1);
        assertEquals(SELECTED, pixel(20, 283));
        canvas.keyPressed(-5);
        canvas.pointerReleased(120, 10);
        canvas.pointerReleased(120, 300);
        assertEquals(java.util.Arrays.asList(TextResources.topBannerUrl, TextResources.bottomBannerUrl,
                TextResources.topBannerUrl, TextResources.bottomBannerUrl), requests);
    }

    @Test
    public void backOpensTheMenuToResumePlayAgainOrExit() throws Exception
    {
        ready();
        // Back switches to the menu at once, before any paint, and stops the round.
        canvas.keyPressed(-7);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        assertFalse(GameCanvas.gameRunning);
        frames(1);
        // The menu paints black over the banner area.
        assertEquals(0, pixel(120, 10));
        assertNotNull(find(SELECTED));
        canvas.keyPressed(-5);
        assertEquals(GameCanvas.stateGame, GameCanvas.state);
        assertTrue(GameCanvas.gameRunning);
        assertNull(MenuScreen.pendingScreen);
        frames(1);
        assertEquals(BACKGROUND, pixel(120, 160));

        canvas.pointerPressed(235, 315);
        canvas.pointerReleased(235, 315);
        assertEquals(GameCanvas.stateMenu, GameCanvas.state);
        // The middle of a 320-high screen always falls in the middle row. That row spans 160-h/2
        // to 160+h/2 for row height h, so the tap picks Play Again and the ready image shows
        // again.
        canvas.pointerReleased(120, 160);
        frames(1);
        assertEquals(READY, pixel(120, 160));

        canvas.keyPressed(-7);
        // Up from Resume wraps to Exit, and fire ends the MIDlet; the next test's newRound starts
        // it again.
        canvas.keyPressed(-1);
        canvas.keyPressed(-5);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof WarOfAsteroids);
    }

    @Test
    public void anotherScreenSizeHaltsPlay() throws Exception
    {
        ready();
        // Any size other than 240x320 paints a dark grey screen with a white message. Fire pressed
        // meanwhile leaves no shot once the size is restored, and play stays stopped.
        canvas.sizeChanged(320, 240);
        frames(1);
        assertEquals(0x191919, pixel(5, 5));
        assertNotNull("message", find(0xffffff));
        canvas.keyPressed(53);
        canvas.sizeChanged(240, 320);
        frames(3);
        assertNull(find(SHOT));
        assertFalse(GameCanvas.gameRunning);
    }
}
