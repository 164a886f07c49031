/*
 * Runs the whole game from one canvas: a Timer runs RepaintTask every 50 ms after a 100 ms delay,
 * and each resulting paint call both draws the frame and, while play is active, advances the game
 * by recalling stray shots, resolving hits, moving meteors, moving the shot and turning the
 * cannon. Key and pointer handlers only set flags (rotateLeft, rotateRight, firing, paused,
 * gameRunning, selection) that the next paint reads. The constructor must size the arrays, load
 * images, build sprites and then reset, in that order. The state, pause and running flags are
 * static, so every instance and any other class reading them sees the same values. stepCounter is
 * reused as the frame timer for the ready image, meteor spawning, the level-clear banner and the
 * end screens.
 */
package GardaNo;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BackgroundLayer;
import unnamed.Cannon;
import unnamed.Explosion;
import unnamed.Meteor;
import unnamed.Projectile;

/**
 * Game screen: draws and updates the cannon, meteors, projectiles and HUD,
 * and handles key and pointer input.
 */
public final class GameCanvas extends Canvas
{
    /**
     * Created once in the constructor; its repeating repaint is what drives paint, so paint acts
     * as the game loop.
     */
    private Timer timer;
    /**
     * Value of selection that means the play field has focus; banner 0 lies above it and banner
     * gameSelection + 1 below it.
     */
    private int gameSelection = 1;
    public int screenHeight = ScreenSize.height;
    public int screenWidth = ScreenSize.width;
    /**
     * Gap in pixels between each screen edge and its banner, also the y of the score; set to 35 or
     * 50 from the screen height in the constructor.
     */
    private static int bannerMargin = 0;
    /**
     * Keyboard focus: 0 is the top banner, gameSelection the game and gameSelection + 1 the bottom
     * banner; FIRE on either banner opens its link.
     */
    private int selection = 1;
    private int minSelection;
    private int maxSelection;
    /**
     * Index 0 lets focus reach the top banner and index 1 the bottom banner; the constructor turns
     * these into minSelection and maxSelection.
     */
    private static boolean[] bannersEnabled;
    /**
     * False while the canvas size differs from ScreenSize; paint then shows only a message and
     * keyPressed ignores input.
     */
    private boolean orientationSupported;
    public static boolean gameRunning;
    private Font messageFont;
    /**
     * Counts running frames from 0 to 1000 and then wraps to 0; countdown drops by one on every
     * multiple of 18.
     */
    private int tickCounter = 0;
    // states
    public static int stateGame;
    private static int stateGamePaused;
    public static int stateMenu;
    /**
     * Current screen, stateGame or stateMenu; paint and keyPressed dispatch on it.
     */
    public static int state;
    private int projectileCount = 1;
    private int meteorCount;
    private WarOfAsteroids midlet;
    private BackgroundLayer backGroundObj;
    private Cannon cannonObj;
    private Meteor[] meteorObj;
    private Projectile[] projectileObj;
    private Explosion explosionObj;
    private MenuScreen menuObj;
    /**
     * Each phase that uses this counter resets it when it begins, so the phases can share it only
     * because they never run in the same frame.
     */
    private int stepCounter;
    /**
     * Counts collision checks during which the explosion sprite was visible; checkCollisions hides
     * the explosion when this reaches 3.
     */
    private int explosionFrameCount;
    // Keys and Pointer Events
    private boolean rotateLeft;
    private boolean rotateRight;
    private boolean firing;
    private int meteorInitPos;
    private int projectileMaxX;
    private int projectileMinY;
    private static double score;
    private Sprite pauseButtonSprite;
    private int countdown;
    /**
     * Half the height of the yellow health bar; it starts at screenHeight / 4, loses damagePerMiss
     * per missed meteor, and at zero or below ends the game.
     */
    private int healthRemain;
    private int damagePerMiss;
    private boolean levelClear;
    private Image levelClearImg;
    private Image scoreImg;
    private Image gameOverImg;
    private Image gameWinImg;
    private int level;
    private int speedSetting;
    private boolean gameOver;
    /**
     * While true the ready image shows and the game does not advance.
     */
    private boolean readyImgTrue;
    private boolean gameWon;
    /**
     * Set when the game-over or win image has finished; paint then draws the end screen over the
     * play field and stops drawing the pause toggle.
     */
    private static boolean gameExited;
    public static boolean paused;
    private Image readyImage;
    private Image pauseImage;
    /**
     * Four parallel arrays indexed by projectile number: current x and y, aim angle in degrees,
     * and distance travelled from the cannon origin.
     */
    private int[] projectileX;
    private int[] projectileY;
    private int[] projectileAngle;
    private int[] projectileDistance;
    /**
     * Loop index held in a field and shared by several methods; none of those loops calls another
     * method that also uses it.
     */
    private int loopIndex;
    /**
     * Cannon sprite frame from 0 to 28; 14 points straight up at 270 degrees, and each 5 degree
     * turn moves one frame.
     */
    private int cannonFrame;
    private int missedMeteors;
    private Font scoreFont;

    /**
     * Runs once when the class loads, so it sets the state codes and banner flags once; resetGame,
     * not this block, clears paused and gameExited for each new game.
     */
    static
    {
        bannerMargin = 0;
        bannersEnabled = new boolean[]
        {
            true, true
        };
        
        gameRunning = true;
        stateGame = 1;
        stateGamePaused = 2;
        stateMenu = 3;
        state = stateGame;
        
        gameExited = false;
        paused = false;
    }

    /**
     * The order matters. meteorCount and projectileCount must be set before the arrays are sized.
     * loadImages must precede initSprites, which builds sprites from those images. resetGame needs
     * Cannon.sprite and pauseButtonSprite, so it comes last.
     */
    GameCanvas(WarOfAsteroids warofasteroids)
    {
        orientationSupported = true;
        messageFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        tickCounter = 0;
        projectileCount = 1;
        meteorCount = 3;
        stepCounter = 0;
        projectileMinY = 0;
        countdown = 0;
        speedSetting = 0;
        readyImgTrue = false;
        firing = false;
        // Arrays are sized from projectileCount set above; with a count of 1 only index 0 exists,
        // which matches updateProjectiles launching only projectileObj[0].
        projectileX = new int[projectileCount];
        projectileY = new int[projectileCount];
        projectileAngle = new int[projectileCount];
        projectileDistance = new int[projectileCount];
        loopIndex = 0;
        cannonFrame = 0;
        missedMeteors = 0;
        setFullScreenMode(true);
        midlet = warofasteroids;
        // Screens up to 320 px tall get the smaller banner margin.
        if (320 >= screenHeight)
        {
            bannerMargin = 35;
        } else
        {
            bannerMargin = 50;
        }
        // Short screens use a small bold system font, others a large one.
        if (240 >= screenHeight)
        {
            scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else
        {
            scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }
        menuObj = new MenuScreen(midlet);
        backGroundObj = new BackgroundLayer(this);
        cannonObj = new Cannon(this);
        // loadImages indexes meteorObj[0] to [2] directly, so meteorCount must stay at least 3.
        meteorObj = new Meteor[meteorCount];
        projectileObj = new Projectile[projectileCount];
        for (int i = 0; i < meteorCount; i++){
            meteorObj[i] = new Meteor(this, meteorCount);
        }
        for (int i = 0; i < projectileCount; i++){
            projectileObj[i] = new Projectile(this);
        }
        explosionObj = new Explosion(this);
        // selection range: 0 is the top banner, gameSelection + 1 the bottom banner
        if (bannersEnabled[0])
        {
            minSelection = 0;
        } else
        {
            minSelection = gameSelection;
        }
        // With both flags true the range is 0 to 2; with both false, min and max are both 1, so UP
        // and DOWN keep focus on the game.
        if (bannersEnabled[1])
        {
            maxSelection = gameSelection + 1;
        } else
        {
            maxSelection = gameSelection;
        }
        loadImages();
        initSprites();
        resetGame();
        // Scheduled only after resetGame, so the first paint, 100 ms later, finds a fully reset
        // game; it then repeats every 50 ms, about 20 frames a second when paint keeps up.
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 100L, 50L);
        }
    }

    /**
     * Starts a new game at level 1: focus on the game, ready image showing, full health, zero
     * score, cannon pointing up, and all meteors and the shot inactive. It reads the cannon
     * sprite, pauseButtonSprite, the pause toggle sprite and the top banner, so it runs only after
     * those exist.
     */
    public final void resetGame()
    {
        selection = gameSelection;
        readyImgTrue = true;
        gameExited = false;
        paused = false;
        gameOver = false;
        levelClear = false;
        gameWon = false;
        firing = false;
        meteorInitPos = 0;
        projectileMaxX = screenWidth;
        // A shot is recalled once it rises above a y equal to the top banner's height.
        projectileMinY = TextResources.topBanner.getHeight();
        backGroundObj.reset();
        stepCounter = 0;
        missedMeteors = 0;
        // The pause toggle sits in the bottom-left corner on frame 1, which paint and
        // pointerReleased treat as the running state.
        SpriteAssets.pauseToggleSprite.setPosition(0, screenHeight - SpriteAssets.pauseToggleImage.getHeight());
        SpriteAssets.pauseToggleSprite.setFrame(1);
        // For a 320 px tall screen, health is 80 and each miss costs 10, so the eighth miss ends
        // the game; the bar starts 160 px tall.
        healthRemain = screenHeight / 4;
        damagePerMiss = screenHeight / 32;
        for (int i = 0; i < projectileCount; i++)
        {
            // 270 degrees points up because screen y grows downward and sin(270°) is -1.
            projectileAngle[i] = 270;
            cannonFrame = 14;
            Cannon.sprite.setFrame(cannonFrame);
            pauseButtonSprite.setPosition(screenWidth / 2 - pauseButtonSprite.getWidth() / 2, screenHeight / 2 - pauseButtonSprite.getHeight() / 2);
            projectileDistance[i] = 1;
            // The shot origin is a quarter of the cannon width in from its left edge and a third
            // of its height down; distance 1 places the shot one pixel above that.
            projectileX[i] = Cannon.sprite.getX() + Cannon.sprite.getWidth() / 4 + (int)(Math.cos(projectileAngle[i] * 0.0174532925D) * projectileDistance[i]);
            projectileY[i] = (Cannon.sprite.getY() + Cannon.sprite.getHeight() / 3) + (int)(Math.sin(projectileAngle[i] * 0.0174532925D) * projectileDistance[i]);
        }

        level = 1;
        speedSetting = 5;
        for (int i = 0; i < meteorCount; i++)
        {
            meteorObj[i].resetPosition(i);
            meteorObj[i].setActive(false);
        }

        for (int i = 0; i < projectileCount; i++)
        {
            projectileObj[i].setPosition(projectileX[i], projectileY[i]);
            projectileObj[i].setActive(false);
        }

        explosionObj.setActive(false);
        countdown = 50;
        score = 0.0D;
        gameRunning = true;
        cannonObj.reset();
    }

    
  // =================================Size Changed
    /**
     * Called when the size of the Canvas is changed.
     * This is only called if the current display is this Canvas.
     * @param width the new width in pixels of this Canvas
     * @param height the new height in pixels of this Canvas
     */
    protected final void sizeChanged(int width, int height)
    {
        // Only the exact starting size counts as supported; any other size clears the flag until
        // the size returns to it.
        if (width == ScreenSize.width && height == ScreenSize.height)
        {
            orientationSupported = true;
        } else
        {
            orientationSupported = false;
        }
    }

  // =================================Paint
    /**
     * Called when Canvas object is drawn.
     * This is only called if the current display is this Canvas.
     * @param g The Graphics object of Canvas.
     */
    protected final void paint(Graphics g)
    {
        if(!orientationSupported){
            // Stops the game; this method does not set gameRunning back when the size returns, so
            // a resume action has to.
            gameRunning = false;
            int width = getWidth();
            int height = getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            g.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, screenWidth, screenHeight);// clear screen
        g.setClip(0, 0, screenWidth, screenHeight);// reset graphic clip
        g.setColor(0xffffff);
        // Drawing order sets the layering: background, meteors, shot, pause overlay, ready image,
        // explosion, cannon, score, overlays, then HUD.
        if (state == stateGame)
        {
            // ================= Background Image Draw ====================== 
            backGroundObj.draw(g);
            // ================= Meteor Object Draw  ====================== 
            for (int i = 0; i < meteorCount; i++)
            {
                meteorObj[i].draw(g);
            }
            // ================= Projectile Object Draw  ====================== 
            for (int i = 0; i < projectileCount; i++)
            {
                projectileObj[i].draw(g);
            }
            // ================= Pause Button Draw  ====================== 
            if (paused)
            {
                // While paused, the centre pause button shows and the toggle switches to frame 0.
                pauseButtonSprite.paint(g);
                SpriteAssets.pauseToggleSprite.setFrame(0);
            }
            // ================= Ready Sprite Draw  ====================== 
            if (readyImgTrue)
            {
                g.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // stepCounter runs from 0 to 31 while the image shows, so it stays for 32 frames,
                // about 1.6 s at the timer rate, and leaves the counter at 1.
                if (stepCounter > 30)
                {
                    readyImgTrue = false;
                    stepCounter = 0;
                }
                stepCounter++;
            }
            // ================= Explosion Sprite Draw  ====================== 
            explosionObj.draw(g);
            // ================= Cannon Sprite Draw  ====================== 
            Cannon.sprite.paint(g);
            // ================= Score Image Draw  ====================== 
            g.drawImage(scoreImg, screenWidth / 2 - scoreImg.getWidth() / 2, bannerMargin, 0);
            g.setFont(scoreFont);
            g.setColor(0xffffff);
            // ================= Score Text Draw  ====================== 
            if (320 >= screenHeight)
            {
                g.drawString(String.valueOf((int)score), screenWidth / 2, bannerMargin, Graphics.HCENTER | Graphics.TOP);
            } 
            else if (320 < screenHeight)
            {
                // Taller screens push the score down slightly: a 640 px screen gives 50 + 4 = 54.
                g.drawString(String.valueOf((int)score), screenWidth / 2, bannerMargin + (2 * screenHeight) / 320, Graphics.HCENTER | Graphics.TOP);
            }
            // ================= Explosion Object Hide  ====================== 
            explosionObj.getSprite().setVisible(false);
            // ================= Level Clear Check  ====================== 
            if (level == 1 && score >= 250D && !levelClear)
            {
                levelClear = true;
                stepCounter = 1;
                level++;
                speedSetting = 8;
                if (speedSetting > 2)
                {
                    speedSetting -= 2;
                }
            } 
            else if (level == 2 && score >= 500D && !levelClear)
            {
                levelClear = true;
                stepCounter = 1;
                level++;
                if (speedSetting > 2)
                {
                    speedSetting -= 2;
                }
            } 
            else if (level == 3 && score >= 1000D && !levelClear)
            {
                levelClear = true;
                stepCounter = 1;
                level++;
                if (speedSetting > 2)
                {
                    speedSetting -= 2;
                }
            }
            // ================= Game Running ============   ====
            if (gameRunning && !levelClear && !gameOver && !paused && !readyImgTrue && !gameWon && !gameExited)
            {
                recycleProjectiles();
                checkCollisions();
                updateMeteors();
                g.setColor(0xffff00);
                // For a 240 by 320 screen the bar sits at x 10, is 5 px wide, and hangs 160 px
                // down from y 80.
                g.fillRect(screenWidth / 16 - screenWidth / 48, screenHeight / 4, screenWidth / 48, healthRemain << 1);
                updateProjectiles();
                rotateCannon();
                if (tickCounter % 18 == 0 && countdown > 0)
                {
                    countdown--;
                }
                if (tickCounter >= 1000)
                {
                    tickCounter = 0;
                } else
                {
                    tickCounter++;
                }
                // Setting stepCounter to 1 starts the game-over image timer in the block below
                // during this same frame.
                if (healthRemain <= 0)
                {
                    gameOver = true;
                    stepCounter = 1;
                }
                // 1500 points is 150 hits; it is checked after health, so both flags can be set in
                // the same frame.
                if (score >= 1500D)
                {
                    gameWon = true;
                    stepCounter = 1;
                }
                // Frame 1 marks the toggle as running, so the next tap on it pauses.
                SpriteAssets.pauseToggleSprite.setFrame(1);
            }
            // ================= Level Clear Image Draw ================= 
            if (levelClear)
            {
                g.drawImage(levelClearImg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // stepCounter goes from 1 to 50, so the banner shows for 49 frames; then health
                // refills and play resumes, unless a pending menu screen switches state to the
                // menu.
                if (stepCounter % 50 == 0)
                {
                    stepCounter = 0;
                    healthRemain = screenHeight / 4;
                    levelClear = false;
                    if (MenuScreen.pendingScreen != null)
                    {
                        gameRunning = false;
                        state = stateMenu;
                    } else
                    {
                        gameRunning = true;
                        for (loopIndex = 0; loopIndex < projectileCount; loopIndex++)
                        {
                            // Hides whatever shot was in flight when the level cleared.
                            projectileObj[loopIndex].getSprite().setVisible(false);
                        }

                    }
                } else
                {
                    stepCounter++;
                }
            }
            // ================= Game Over ================= 
            if (gameOver)
            {
                // The image shows while stepCounter is 1 to 59. At 60 the game exits; stepCounter
                // stays 0, so every later frame takes this branch again and gameExited stays set.
                if (stepCounter % 60 == 0)
                {
                    if (MenuScreen.pendingScreen != null)
                    {
                        gameRunning = false;
                        state = stateMenu;
                    } else
                    {
                        stepCounter = 0;
                        gameExited = true;
                        System.out.println("Now Game Exit True : ");
                    }
                } else
                {
                    g.drawImage(gameOverImg, getWidth() / 2 - gameOverImg.getWidth() / 2, screenHeight / 2 - gameOverImg.getHeight() / 2, 0);
                    stepCounter++;
                }
            }
            // ================= Game Won ================= 
            if (gameWon)
            {
                if (stepCounter % 60 == 0)
                {
                    if (MenuScreen.pendingScreen != null)
                    {
                        gameRunning = false;
                        state = stateMenu;
                    } else
                    {
                        stepCounter = 0;
                        gameExited = true;
                    }
                } else
                {
                    g.drawImage(gameWinImg, getWidth() / 2 - gameWinImg.getWidth() / 2, screenHeight / 2 - gameWinImg.getHeight() / 2, 0);
                    stepCounter++;
                }
            }
            // ================= End Screen ================= 
            if (gameExited)
            {
                g.setFont(messageFont);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xffffff);
                g.drawImage(TextResources.endScreenImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (gameOver)
                {
                    g.drawString ("Your Score is: " + (int)score, screenWidth / 2, (screenHeight / 2 - messageFont.getHeight()), Graphics.HCENTER | Graphics.TOP);
                } else if (gameWon)
                {
                    g.drawString("Congrats!  YOU WON ", screenWidth / 2, (screenHeight / 2 - messageFont.getHeight()), Graphics.HCENTER | Graphics.TOP);
                }
                g.drawString ("Press Back to Play Again", screenWidth / 2, (screenHeight / 2 + messageFont.getHeight()), Graphics.HCENTER | Graphics.TOP);
            }
            // ================= HUD ================= 
            drawHud(g);
            // The back button sits in the bottom-right corner; pointerPressed tests the same
            // rectangle.
            g.drawImage(SpriteAssets.backButtonImage, screenWidth - SpriteAssets.backButtonImage.getWidth(), screenHeight - SpriteAssets.backButtonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            if (!gameExited)
            {
                SpriteAssets.pauseToggleSprite.paint(g);
            }
        } else if (state == stateMenu){
            menuObj.draw(g);
        }
    }

   // =================================  Update Meteor
    /**
     * This function is responsible to update meteors.
     */
    private void updateMeteors(){
        // Meteor i reappears whenever stepCounter is a multiple of 25 + 70 * i, so every 25, 95
        // and 165 steps for meteors 0, 1 and 2, and only if it is hidden.
        for (loopIndex = 0; loopIndex < meteorCount; loopIndex++)
        {
            if (stepCounter % (25 + 70 * loopIndex) == 0 && !meteorObj[loopIndex].getSprite().isVisible())
            {
                meteorObj[loopIndex].getSprite().setVisible(true);
            }
        }

        // Wrapping at 10000 keeps the counter bounded; the wrap lands on 0, a multiple of every
        // spawn period.
        if (stepCounter >= 10000)
        {
            stepCounter = 0;
        } else
        {
            stepCounter++;
        }
        for (int i = 0; i < meteorCount; i++)
        {
            if (meteorObj[i].getSprite().isVisible())
            {
                meteorObj[i].move();
                // A meteor that reaches the canvas bottom counts as a miss: it is hidden, put back
                // through resetPosition with its own index, and costs health. The guard stops
                // further loss once health is out, and paint then ends the game.
                if (meteorObj[i].getSprite().getY() + meteorObj[i].getSprite().getHeight() >= getHeight())
                {
                    meteorObj[i].getSprite().setVisible(false);
                    missedMeteors++;
                    meteorObj[i].resetPosition(i);
                    if (healthRemain > 0)
                    {
                        healthRemain -= damagePerMiss;
                    }
                }
            }
        }
    }
   // =================================  UpdateProjectiles
    private void updateProjectiles(){
        // Nothing moves unless fire was pressed; turning the cannon clears firing and stops the
        // shot.
        if (firing)
        {
            // Only projectile 0 is launched, starting from the coordinates stored when it was last
            // reset or recalled.
            if (!projectileObj[0].getSprite().isVisible())
            {
                projectileObj[0].getSprite().setVisible(true);
                projectileObj[0].setPosition(projectileX[0], projectileY[0]);
            }
            for (loopIndex = 0; loopIndex < projectileCount; loopIndex++)
            {
                if (projectileObj[loopIndex].getSprite().isVisible())
                {
                    // Position is recomputed from the cannon each frame using the distance before
                    // this frame's increase. rotateCannon hides the shot while turning, so a turn
                    // never swings a shot in flight.
                    projectileX[loopIndex] = Cannon.sprite.getX() + Cannon.sprite.getWidth() / 4 + (int)(Math.cos(projectileAngle[loopIndex] * 0.0174532925D) * projectileDistance[loopIndex]);
                    projectileY[loopIndex] = (Cannon.sprite.getY() + Cannon.sprite.getHeight() / 3) + (int)(Math.sin(projectileAngle[loopIndex] * 0.0174532925D) * projectileDistance[loopIndex]);
                    // On a 320 px tall canvas the shot gains 40 px a frame, so going straight up
                    // it leaves the field within a few frames.
                    projectileDistance[loopIndex] += getHeight() / 8;
                    projectileObj[loopIndex].setPosition(projectileX[loopIndex], projectileY[loopIndex]);
                }
            }

        }
    }
    
   // ================================= Rotate Canon
    private void rotateCannon()
    {
        // Each frame of turning hides the shot and moves the aim 5 degrees and the cannon one
        // frame. Turning left from 270, 14 frames reach 200 with frame 0. The 15th goes to 195, is
        // clamped to 200 and clears rotateLeft, so the key must be pressed again to turn further.
        for (int i = 0; i < projectileCount; i++)
        {
            if (rotateLeft)
            {
                projectileObj[i].getSprite().setVisible(false);
                projectileAngle[i] = projectileAngle[i] - 5;
                if (cannonFrame > 0)
                {
                    cannonFrame--;
                }
                Cannon.sprite.setFrame(cannonFrame);
                if (projectileAngle[i] < 200)
                {
                    projectileAngle[i] = 200;
                    rotateLeft = false;
                }
            }
            if (rotateRight)
            {
                projectileObj[i].getSprite().setVisible(false);
                projectileAngle[i] = projectileAngle[i] + 5;
                if (cannonFrame < 28)
                {
                    cannonFrame++;
                }
                Cannon.sprite.setFrame(cannonFrame);
                if (projectileAngle[i] > 340)
                {
                    projectileAngle[i] = 340;
                    rotateRight = false;
                }
            }
        }

    }
    
   // ============================== Recycle Projectiles
    private void recycleProjectiles()
    {
        // Angles stay between 200 and 340 degrees, where the sine is always negative, so a shot
        // only ever moves upward. That is why there is no bottom-edge check, only left, right and
        // the top banner height. A level clear also recalls the shot, and recalling clears firing
        // so the player must fire again.
        for (loopIndex = 0; loopIndex < projectileCount; loopIndex++)
        {
            if (projectileObj[loopIndex].getSprite().isVisible() && (projectileX[loopIndex] < 0 || projectileY[loopIndex] < projectileMinY || projectileX[loopIndex] > projectileMaxX || levelClear))
            {
                projectileObj[loopIndex].getSprite().setVisible(false);
                firing = false;
                projectileDistance[loopIndex] = 0;
                // Distance 0 puts the hidden shot back on the cannon origin; the next launch in
                // updateProjectiles starts from these stored coordinates.
                projectileX[loopIndex] = Cannon.sprite.getX() + Cannon.sprite.getWidth() / 4 + (int)(Math.cos(projectileAngle[loopIndex] * 0.0174532925D) * projectileDistance[loopIndex]);
                projectileY[loopIndex] = Cannon.sprite.getY() + (int)(Math.sin(projectileAngle[loopIndex] * 0.0174532925D) * projectileDistance[loopIndex]);
                projectileObj[loopIndex].getSprite().setPosition(projectileX[loopIndex], projectileY[loopIndex]);
            }
        }

    }

   // ================================= Projectile / Meteor collisions
    private void checkCollisions(){
        
        // Each visible shot is tested against every meteor with pixel-level collision. Once a hit
        // hides the shot, collidesWith reports no collision for an invisible sprite, so one shot
        // scores at most one meteor.
        for (int i = 0; i < projectileCount; i++){
            if (projectileObj[i].getSprite().isVisible()){
                for (int j = 0; j < meteorCount; j++){
                    if (projectileObj[i].getSprite().collidesWith(meteorObj[j].getSprite(), true)) {
                            meteorObj[j].getSprite().setVisible(false);
                            projectileObj[i].getSprite().setVisible(false);
                            // Clearing firing means one press of fire gives at most one hit; the
                            // player must fire again.
                            firing = false;
                            projectileDistance[i] = 0;
                            // angle is in degrees; cos and sin take radians
                            projectileX[i] = Cannon.sprite.getX() + Cannon.sprite.getWidth() / 4 + (int)(Math.cos(projectileAngle[i] * 0.0174532925D) * projectileDistance[i]);
                            projectileY[i] = Cannon.sprite.getY() + (int)(Math.sin(projectileAngle[i] * 0.0174532925D) * projectileDistance[i]);
                            projectileObj[i].getSprite().setPosition (projectileX[i], projectileY[i]);
                            // The explosion is placed before resetPosition moves the meteor, so it
                            // marks where the hit happened.
                            explosionObj.setPosition(meteorObj[j].getSprite().getX (), meteorObj[j].getSprite().getY ());
                            explosionObj.getSprite().setVisible (true);
                            meteorObj[j].resetPosition(j);
                            score += 10d;

                        }                        
                }      
            }
        }
        // The count rises by one for each check that finds the explosion visible; at 3 the
        // explosion is hidden and the count restarts.
        if (explosionObj.getSprite().isVisible())
        {
            explosionFrameCount++;
            if (explosionFrameCount == 3)
            {
                explosionObj.getSprite().setVisible(false);
                explosionFrameCount = 0;
            }
        }

    }
    
   // ================================= loadImages()
    private void loadImages()
    {
        try
        {
            // Sizes follow the screen. For a 240 by 320 screen, the pause, game-over and ready
            // images become 120 by 34, and the level-clear image fills the screen.
            scoreImg = SpriteAssets.scaleImage (Image.createImage("/res/items/score/score.png"), (int)(screenWidth * 0.2916666666666667D), (int)(screenHeight * 0.0625D));
            levelClearImg = SpriteAssets.scaleImage (Image.createImage("/res/items/score/levelclear.png"), screenWidth, screenHeight);
            pauseImage = SpriteAssets.scaleImage (Image.createImage("/res/items/score/pause.png"), (int)(2 * screenWidth * 0.75D / 3D), (int)(2 * screenHeight * 0.1625D / 3D));
            gameOverImg = SpriteAssets.scaleImage (Image.createImage("/res/items/score/gameover.png"), (int)(2 * screenWidth * 0.75D / 3D), (int)(2 * screenHeight * 0.1625D / 3D));
            gameWinImg = SpriteAssets.scaleImage (Image.createImage("/res/items/score/gamewin.png"), (int)(screenWidth * 0.8666666666666667D), (int)(screenHeight * 0.45625D));
            readyImage = SpriteAssets.scaleImage (Image.createImage("/res/items/score/ready.png"), (int)(2 * screenWidth * 0.75D / 3D), (int)(2 * screenHeight * 0.1625D / 3D));
        }
        catch (IOException ex)
        {
            // An IOException leaves this image and all later ones in the try block unset, but the
            // object images below still load because they sit after the catch.
            System.out.println("Exception loadImage--MyGameCanvas " + ex);
        }
        menuObj.setScreenSize(screenWidth, screenHeight);
        backGroundObj.loadImage();
        cannonObj.loadImage();
        // Each of the three meteors gets its own argument, 1 to 3.
        meteorObj[0].loadImage(1);
        meteorObj[1].loadImage(2);
        meteorObj[2].loadImage(3);
        for (int i = 0; i < projectileCount; i++)
        {
            projectileObj[i].loadImage();
        }

        explosionObj.loadImage();
    }

    private void initSprites()
    {
        cannonObj.createSprite();
        for (int i = 0; i < meteorCount; i++)
        {
            meteorObj[i].createSprite();
        }

        for (int i = 0; i < projectileCount; i++)
        {
            projectileObj[i].createSprite();
        }

        explosionObj.createSprite();
        // Built from pauseImage, so loadImages must already have run.
        pauseButtonSprite = new Sprite(pauseImage);
        // The toggle image holds two frames side by side, each half its width: frame 0 shows while
        // paused and frame 1 while running.
        SpriteAssets.pauseToggleSprite = new Sprite(SpriteAssets.pauseToggleImage, SpriteAssets.pauseToggleImage.getWidth() / 2, SpriteAssets.pauseToggleImage.getHeight());
    }

  // ================================= Key Pressed
    /**
     * Called when a key is pressed.
     * @param keycode the key code of the pressed key.
     */
    protected final void keyPressed(int keycode)
    {
        // While the orientation is unsupported, key presses do nothing and trigger no repaint.
        if (!orientationSupported)
        {
            return;
        }
        if (state == stateGame)
        {
            switch (keycode)
            {
                default:
                    break;

                // Star pauses, pound resumes and returns focus to the game.
                case KEY_STAR:
                    if (!paused)
                    {
                        paused = true;
                    }
                    gameRunning = false;
                    break;
                case KEY_POUND:
                    if (paused)
                    {
                        paused = false;
                    }
                    selection = gameSelection;
                    gameRunning = true;
                    break;
                // Turning clears firing, which stops the shot, and rotateCannon also hides it.
                case KEY_NUM4:
                    rotateLeft = true;
                    firing = false;
                    break;
                case KEY_NUM5:
                    firing = true;
                    break;
                case KEY_NUM6:
                    rotateRight = true;
                    firing = false;
                    break;
                // UP from 1 moves focus to 0, the top banner, and stops the game. From 0 it drops
                // to -1 and wraps to 2. From 2 it returns to 1 and sets gameRunning, but paused is
                // already set, so play waits for FIRE or pound.
                case -1: // UP
                    if (!paused)
                    {
                        paused = true;
                    }
                    selection--;
                    if (selection != gameSelection)
                    {
                        gameRunning = false;
                    }
                    if (selection == gameSelection)
                    {
                        gameRunning = true;
                    }
                    if (selection < minSelection)
                    {
                        selection = maxSelection;
                    }
                    if (selection == gameSelection && !paused)
                    {
                        paused = true;
                    }
                    break;
                case -2: // DOWN
                    if (!paused)
                    {
                        paused = true;
                    }
                    selection++;
                    if (selection != gameSelection)
                    {
                        gameRunning = false;
                    }
                    if (selection == gameSelection)
                    {
                        gameRunning = true;
                    }
                    if (selection > maxSelection)
                    {
                        selection = minSelection;
                    }
                    if (selection == gameSelection && !paused && !readyImgTrue)
                    {
                        paused = true;
                    }
                    break;

                // FIRE on either banner opens its link, and openLink leaves the game paused; on
                // the game it resumes play.
                case -5: // FIRE
                    if (selection == 0)
                    {
                        openLink();
                        break;
                    }
                    if (selection == gameSelection + 1)
                    {
                        openLink();
                        break;
                    }
                    if (paused)
                    {
                        paused = false;
                    }
                    selection = gameSelection;
                    gameRunning = true;
                    break;
                case -7: // OPTION SoftKey
                    midlet.onBack();
                    break;
            }
        } else
        {
            // In menu state every key goes to the menu.
            menuObj.handleKey(keycode);
        }
        // Repaints at once so the key shows a result without waiting for the next timer tick.
        repaint();
    }

    /**
     * Releases are handled only while gameRunning, except the rotate keys, whose flags are cleared
     * even while paused so the cannon does not keep turning after resume.
     */
    protected final void keyReleased(int keyReleasedCode)
    {
        if (!orientationSupported)
        {
            return;
        }
        // Releasing the -7 key while running calls onBack just as pressing it did.
        if (gameRunning || keyReleasedCode == KEY_NUM4 || keyReleasedCode == KEY_NUM6)
        {
            switch (keyReleasedCode)
            {
                default:
                    break;

                case -7: // OPTION SoftKey
                    gameRunning = false;
                    midlet.onBack();
                    break;

                case -1: // UP
                case -2: // DOWN
                case KEY_NUM5:
                    break;

                case KEY_NUM4:
                    rotateLeft = false;
                    break;

                case KEY_NUM6:
                    rotateRight = false;
                    break;
            }
        }
    }

    /**
     * A 2 px green bar marks the focused banner, at bannerMargin for the top one and just above
     * screenHeight - bannerMargin for the bottom one. The top banner ends at bannerMargin and the
     * bottom one starts at screenHeight - bannerMargin. Any exception is printed and dropped so
     * the rest of the frame still draws.
     */
    private void drawHud(Graphics g)
    {
        try
        {
            if (selection == 0)
            {
                g.setColor(0, 255, 0);
                g.fillRect(0, bannerMargin, screenWidth, 2);
            }
            if (selection == gameSelection + 1)
            {
                g.setColor(0, 255, 0);
                g.fillRect(0, screenHeight - 2 - bannerMargin, screenWidth, 2);
            }
            g.drawImage(TextResources.bottomBanner, screenWidth / 2, screenHeight - bannerMargin, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(TextResources.topBanner, screenWidth / 2, bannerMargin, Graphics.HCENTER | Graphics.BOTTOM);
        }
        catch (Exception ex)
        {
            System.out.println("Exception drawAdd with GameCanvas : " + ex);
        }
    }

    protected final void pointerPressed(int pX, int pY)
    {
        // The back-button corner is tested first, so it works in any state, paused or on the end
        // screen.
        if (pX > screenWidth - SpriteAssets.backButtonImage.getWidth() && pY > screenHeight - SpriteAssets.backButtonImage.getHeight())
        {
            midlet.onBack();
            return;
        }
        if (!gameRunning && !paused)
        {
            return;
        }
        // Pressing left or right of the cannon starts a turn that lasts until pointerReleased
        // clears it; pressing on the cannon itself fires.
        if (pX > 0 && pX < Cannon.sprite.getX())
        {
            rotateLeft = true;
            firing = false;
        } else if (pX > Cannon.sprite.getX() + Cannon.sprite.getWidth() && pX < screenWidth)
        {
            rotateRight = true;
            firing = false;
        }
        if (pX > Cannon.sprite.getX() && pX < Cannon.sprite.getX() + Cannon.sprite.getWidth() && pY > Cannon.sprite.getY() && pY < Cannon.sprite.getY() + Cannon.sprite.getHeight())
        {
            firing = true;
        }
    }

    protected final void pointerDragged(int x, int y)
    {
    }
    
    protected final void pointerReleased(int pX, int pY)
    {
        if (orientationSupported)
        {
            if (state == stateGame || state == stateGamePaused)
            {
                // The toggle's bottom-left area, with 3 px of slack, is tested before the banner
                // bands, so it takes priority over the bottom band where they overlap.
                if (pX < SpriteAssets.pauseToggleSprite.getWidth() + 3 && pY > screenHeight - SpriteAssets.pauseToggleSprite.getHeight())
                {
                    if (SpriteAssets.pauseToggleSprite.getFrame() == 1)
                    {
                        paused = true;
                        gameRunning = false;
                        SpriteAssets.pauseToggleSprite.setFrame(0);
                    } else if (SpriteAssets.pauseToggleSprite.getFrame() == 0)
                    {
                        paused = false;
                        gameRunning = true;
                        selection = gameSelection;
                        SpriteAssets.pauseToggleSprite.setFrame(1);
                    }
                } else if (pY < TextResources.topBanner.getHeight())
                {
                    selection = 0;
                    openLink();
                } else if (pY >= screenHeight - TextResources.topBanner.getHeight())
                {
                    selection = gameSelection + 1;
                    openLink();
                }
                // A tap inside the centre pause button resumes play, but only while paused.
                if (pX > pauseButtonSprite.getX() && pX < pauseButtonSprite.getX() + pauseButtonSprite.getWidth() && pY > screenHeight / 4 - pauseImage.getHeight() && pY > pauseButtonSprite.getY() && pY < pauseButtonSprite.getY() + pauseButtonSprite.getHeight() && paused)
                {
                    paused = false;
                    gameRunning = true;
                    selection = gameSelection;
                }
            } else
            {
                menuObj.handlePointerReleased(pX, pY);
            }
            repaint();
        }
        // Rotation stops on every release, even when the orientation is unsupported, so the cannon
        // never keeps turning after the finger lifts.
        rotateLeft = false;
        rotateRight = false;
    }

    /**
     * Pauses first, so the game does not advance while the platform handles the request. Focus 0
     * opens the top banner's URL and any other value the bottom one's. An exception is ignored and
     * the game stays paused.
     */
    private void openLink()
    {
        paused = true;
        try
        {
            midlet.platformRequest(selection == 0 ? TextResources.topBannerUrl : TextResources.bottomBannerUrl);
        }
        catch (Exception ex)
        {
        }
    }

}
