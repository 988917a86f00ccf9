/*
 * Runs a penalty shootout on a fixed 240x320 layout, switching between the player shooting at a
 * computer keeper and the player keeping against computer shots. A thread in run() steps the game
 * while loopActive is set: it moves the power bar until a kick, then moves the ball along the
 * aimed line, and then resolves the kick against the keeper's hit box, after which loopActive is
 * cleared and ballAnimator is woken. paint() draws the scene and, while a result or the match end
 * is showing, calls nextRound(), which swaps sides and can hand control to cpuTimer. Keys and
 * touches feed aim, fire and dive choices, and saveState() and loadState() copy the match to and
 * from a 46-byte record.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself is the body of loopThread; wait() and notify() on this
 * object park and release that thread.
 */
public class FootballCanvas extends FullCanvas implements Runnable {

    /**
     * 0 while the player shoots (aim and fire keys work, computer keeper sprites drawn) and 1
     * while the computer shoots and keys pick the player's dive.
     */
    byte turn;
    /**
     * Step of the kick animation, advanced once per paint while kicking; the ball is released at
     * step 3.
     */
    byte kickFrame;
    /**
     * Delay of each loop tick; moveBall() drops it to 1 so the ball moves on nearly every pass,
     * and resetRound() restores 150.
     */
    int sleepMillis = 150;
    int maxPowerY = 220;
    boolean kicking;
    boolean loopActive;
    boolean cpuAimChosen;
    boolean ballInFlight;
    boolean ballKicked;
    public boolean paused = false;
    boolean blinkToggle;
    boolean matchOver;
    boolean marksCleared;
    /**
     * Set by moveBall() once the ball reaches its stopping height; the loop then calls
     * resolveKick() instead of moving anything.
     */
    boolean ballStopped;
    /**
     * Keeps resolveKick() to one call per shot; resetRound() clears it for the next shot.
     */
    boolean kickResolved;
    /**
     * Result of each shot in the current set, indexed 0-4: 0 blank, 1 goal drawn with mark1, 2
     * miss drawn with mark2.
     */
    short[] playerMarks = new short[5];
    short[] cpMarks = new short[5];
    /**
     * Screen y of each shot's mark; drawMarks() adds 1 to each.
     */
    int[] markRows = {215, 233, 248, 265, 285};
    /**
     * Top of the power image; it tracks screenHeight - 5 * powerLevel, so level 0 puts it at 320,
     * off screen, and level 10 at 270, the top of the outline drawn by drawPowerBar().
     */
    int powerBarY = getHeight() / 2;
    int powerLevel;
    int ballX;
    int ballY;
    /**
     * (320 - 5) / 2 = 157, the row where the aim arrow is drawn and where targetX is measured on
     * the shot line.
     */
    int targetY = (320 - 5) / 2;
    int targetX;
    /**
     * Slope of the shot line in hundredths, from slopeFor(); positive values carry the ball left
     * as it rises, negative ones right, and 0 sends it straight up at x 107.
     */
    int shotSlope;
    /**
     * Y-intercept of the shot line, chosen so the line passes through the ball's spot at (107,
     * 242).
     */
    int ballBaseY;
    /**
     * Counts ball steps up to 45; on the computer's turn each wrap sets shotReady, which opens the
     * dive keys.
     */
    int frameCounter;
    /**
     * Aim step from -10 (far left) to 10 (far right), mapped to shotSlope by slopeFor().
     */
    int aimOffset;
    int playerScore;
    int cpuScore;
    byte idleCounter = 0;
    byte netFrameIndex = 0;
    /**
     * 1 to 6, one per five-shot turn, with the player shooting in odd rounds; reaching 7 ends the
     * match.
     */
    byte round;
    /**
     * 0 while a shot is under way, 1 goal, 2 saved, 3 off target; paint() and drawResult() branch
     * on it.
     */
    byte phase;
    /**
     * Draw position of the keeper sprite for each keeperPos 0-7, indexed alongside cpImages and
     * playerImages.
     */
    short[] keeperX = {107, 103, 46, 57, 49, 121, 124, 136};
    short[] keeperY = {26, 4, 72, 22, 10, 72, 18, 14};
    byte ballWidth = 15;
    byte ballHeight = 15;
    /**
     * Hit box of the keeper for the current keeperPos, filled by setKeeperBox() and tested by
     * isSaved().
     */
    short keeperBoxWidth;
    short keeperBoxHeight;
    short keeperBoxX;
    short keeperBoxY;
    /**
     * Direction of the power bar: false while powerLevel climbs toward 10, true while it falls
     * back to 0.
     */
    boolean powerFalling;
    boolean resultPending;
    /**
     * Shots remaining in the current turn, 5 down to 0; nextRound() swaps sides when it reaches 0.
     */
    byte shotsLeft;
    /**
     * 0 means the keeper stands in the middle; 1-7 are dives set by the dive keys or chosen by
     * resolveKick() for the computer keeper.
     */
    byte keeperPos;
    BallAnimator ballAnimator;
    GameTimerCanvas cpuTimer;
    /**
     * Layout is computed from these fixed sizes, while the background scaling and kicker rows use
     * the canvas's real size.
     */
    int screenWidth = 240;
    int screenHeight = 320;
    int resultFrame = 0;
    boolean ballAnimating;
    boolean cpuCountingDown;
    /**
     * Lets the computer keeper make one random dive on a left shot in rounds 5-6; only
     * resetState() clears it.
     */
    boolean randomDiveUsed;
    /**
     * Makes the end-of-match sound play once even though drawResult() runs on every repaint.
     */
    boolean resultShown;

    Footballfever midlet;
    Image background = null;
    Image board = null;
    Image mark1 = null;
    Image arrow = null;
    boolean wasKicked = false;
    Image mark2 = null;
    Image power = null;
    Image winnerImage = null;

    Image loserImage = null;
    Image numbers = null;
    Image netFrame1 = null;
    Image netFrame2 = null;
    Image netFrame3 = null;
    boolean shotReady;
    Image drawImage = null;
    Image goalImage = null;
    Image missedImage = null;
    Image[] playerKickImages = new Image[4];
    Image[] cpKickImages = new Image[4];
    Image[] ballImages = new Image[5];
    Image[] playerImages = new Image[8];
    Image[] cpImages = new Image[8];
    Image[] buttonImages = new Image[4];
    public int textColor = 0x870000;
    Thread loopThread;
    Thread auxThread;
    RangeRandom random;
    Font font;
    /**
     * Keeps the side dive touch zones off until nextRound() first runs.
     */
    boolean firstRun = true;

    /**
     * loopThread starts before the images load; since loopActive is still false it parks in wait()
     * until wakeUp() is called. Any exception while loading ends loading at that point and leaves
     * the remaining image fields null.
     */
    public FootballCanvas(Footballfever midlet) {
        this.midlet = midlet;
        random = new RangeRandom();
        loopThread = new Thread(this);
        cpuTimer = new GameTimerCanvas(this, this);
        loopThread.start();
        ballAnimator = new BallAnimator(this);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        
        
        try {
            // The background is scaled to the canvas size; every other image is drawn at its own
            // size at fixed coordinates.
            background = midlet.scaleImage(Image.createImage("/bg.png"), getWidth(), getHeight());
            numbers = Image.createImage("/numbers.png");
            drawImage = Image.createImage("/draw.png");
            winnerImage = Image.createImage("/winner.png");
            loserImage = Image.createImage("/looser.png");
            board = Image.createImage("/board.png");
            mark1 = Image.createImage("/mark1.png");
            mark2 = Image.createImage("/mark2.png");
            power = Image.createImage("/power.png");
            arrow = Image.createImage("/arrow.png");
            netFrame1 = Image.createImage("/newnet1.png");
            netFrame2 = Image.createImage("/newnet2.png");
            netFrame3 = Image.createImage("/newnet3.png");
            goalImage = Image.createImage("/goal.png");
            missedImage = Image.createImage("/missed.png");
            // Runs eight times to load keeper poses 0-7 for each side, matching keeperPos, while
            // the guards limit kick frames and buttons to four and ball sprites to five; kick,
            // button and ball names are 1-based, pose names 0-based.
            for (int i = 0; i <= 7; i++) {
                if (i <= 3) {
                    playerKickImages[i] = Image.createImage(new StringBuffer().append("/p1/kick").append(i + 1).append(".png").toString());
                    cpKickImages[i] = Image.createImage(new StringBuffer().append("/cp/kick").append(i + 1).append(".png").toString());
                }
                if (i < 4) {
                    buttonImages[i] = Image.createImage(new StringBuffer().append("/b").append(i + 1).append(".png").toString());
                }
                if (i <= 4) {
                    ballImages[i] = Image.createImage(new StringBuffer().append("/ball/ball").append(i + 1).append(".png").toString());
                }
                cpImages[i] = Image.createImage(new StringBuffer().append("/cp/").append(i).append(".png").toString());
                playerImages[i] = Image.createImage(new StringBuffer().append("/p1/").append(i).append(".png").toString());

            }
        } catch (Exception exception) {
        }

    }

    /**
     * Turns touches into key codes so keyPressed() is the single input path; the bottom row
     * matches the four buttons drawn at x 10, 65, 120 and 180, giving aim left, aim right, fire
     * and the -7 exit key.
     */
    protected void pointerPressed(int x, int y) {
        if (x > 10 && x < 55 && y > 340 && y < 395) {
            keyPressed(Canvas.KEY_NUM4);
        } else if (x > 65 && x < 110 && y > 340 && y < 395) {
            keyPressed(Canvas.KEY_NUM6);
        } else if (x > 120 && x < 165 && y > 340 && y < 395) {
            keyPressed(Canvas.KEY_NUM5);
        }
        // Side zones map to the dive keys: left column 2, 7, 4 top to bottom and right column 1,
        // 9, 6, 3. keyPressed() only acts on them while the computer is shooting, and zones 4 and
        // 6 also aim when the player is shooting.
        if (!firstRun) {
            if (x > 0 && x < 35 && y > 110 && y < 145) {

                keyPressed(Canvas.KEY_NUM2);
            } else if (x > 0 && x < 35 && y > 150 && y < 182) {

                keyPressed(Canvas.KEY_NUM7);
            } else if (x > 0 && x < 35 && y > 188 && y < 225) {

                keyPressed(Canvas.KEY_NUM4);
            } else if (x > 210 && x <= 241 && y > 110 && y < 148) {

                keyPressed(Canvas.KEY_NUM1);
            } else if (x > 210 && x <= 240 && y > 153 && y < 183) {

                keyPressed(Canvas.KEY_NUM9);
            } else if (x > 210 && x <= 240 && y > 188 && y < 218) {
                keyPressed(Canvas.KEY_NUM6);
            } else if (x > 210 && x <= 240 && y > 223 && y < 259) {

                keyPressed(Canvas.KEY_NUM3);
            }
        }
        // Exit zone, tested separately so it also works before the first nextRound().
        if (x > 180 && x < 220 && y > 340 && y < 395) {
            keyPressed(-7);
        }

    }

    /**
     * Puts the whole match back to its start: player shoots first in round 1 with five shots,
     * scores and marks are zeroed, the ball sits on its spot at (107, 242) and the arrow is
     * centred at x 117. loopActive is set, but a thread already parked in wait() still needs
     * wakeUp().
     */
    public void resetState() {
        turn = 0;
        resultFrame = 0;
        powerBarY = screenHeight;
        matchOver = false;
        resultPending = false;
        marksCleared = false;
        shotReady = false;
        phase = 0;
        kickResolved = false;
        playerScore = 0;
        cpuScore = 0;
        keeperPos = 0;
        round = 1;
        shotsLeft = 5;
        sleepMillis = 150;
        kickFrame = 0;
        ballX = 107;
        ballY = 242;
        targetX = (screenWidth - 5) / 2;
        shotSlope = 0;
        ballBaseY = 0;
        powerLevel = 0;
        aimOffset = 0;
        frameCounter = 0;
        loopActive = true;
        ballKicked = false;
        ballStopped = false;
        ballInFlight = false;
        kicking = false;
        for (int i = 0; i <= 4; i++) {
            playerMarks[i] = 0;
            cpMarks[i] = 0;
        }
        ballAnimating = false;
        cpuCountingDown = false;
        randomDiveUsed = false;
        resultShown = false;

    }

    /**
     * Reads the 46-byte record from ScoreStore slot 5 in the layout written by saveState(), then
     * writes a one-byte array back to that same slot. If the saved match was mid-animation or
     * mid-countdown, the loop is parked and control goes back to ballAnimator or cpuTimer.
     */
    public void loadState() {
        byte[] noMatch = new byte[1];
        byte[] saved = ScoreStore.readBytes(5);
        int i;
        turn = saved[0];
        resultFrame = saved[1];
        if (saved[2] == 0) {
            ballAnimating = false;
        } else {
            ballAnimating = true;
        }
        phase = saved[3];
        playerScore = saved[4];
        cpuScore = saved[5];
        keeperPos = saved[6];
        round = saved[7];
        shotsLeft = saved[8];
        kickFrame = saved[9];
        // Split values are rebuilt as hundreds * 100 + remainder; bytes 1 and 7 give ballX 107.
        ballX = (saved[10] * 100) + saved[11];
        ballY = (saved[12] * 100) + saved[13];
        shotSlope = (saved[14] * 100) + saved[15];
        ballBaseY = (saved[16] * 100) + saved[17];
        aimOffset = saved[18];
        powerLevel = saved[19];
        frameCounter = saved[20];
        if (saved[21] == 0) {
            matchOver = false;
        } else {
            matchOver = true;
        }
        if (saved[22] == 0) {
            resultPending = false;
        } else {
            resultPending = true;
        }
        if (saved[23] == 0) {
            marksCleared = false;
        } else {
            marksCleared = true;
        }
        if (saved[24] == 0) {
            shotReady = false;
        } else {
            shotReady = true;
        }
        if (saved[25] == 0) {
            kickResolved = false;
        } else {
            kickResolved = true;
        }
        if (saved[26] == 0) {
            loopActive = false;
        } else {
            loopActive = true;
        }
        if (saved[27] == 0) {
            ballKicked = false;
        } else {
            ballKicked = true;
        }
        if (saved[28] == 0) {
            ballStopped = false;
        } else {
            ballStopped = true;
        }
        if (saved[29] == 0) {
            ballInFlight = false;
        } else {
            ballInFlight = true;
        }
        if (saved[30] == 0) {
            kicking = false;
        } else {
            kicking = true;
        }
        for (i = 0; i <= 4; i++) {
            playerMarks[i] = saved[31 + i];
        }
        for (i = 0; i <= 4; i++) {
            cpMarks[i] = saved[36 + i];
        }
        targetX = (saved[41] * 100) + saved[42];
        if (saved[43] == 0) {
            cpuCountingDown = false;
        } else {
            cpuCountingDown = true;
        }
        if (saved[44] == 0) {
            randomDiveUsed = false;
        } else {
            randomDiveUsed = true;
        }
        if (saved[45] == 0) {
            cpuAimChosen = false;
        } else {
            cpuAimChosen = true;
        }

        // powerBarY is not stored, so it is rebuilt from powerLevel with the same 5-pixel step
        // moveBar() uses; level 4 gives 320 - 20 = 300.
        powerBarY = screenHeight - (powerLevel * 5);
        ScoreStore.writeBytes(noMatch, 5, false);
        if (ballAnimating) {

            loopActive = false;
            ballAnimator.wake();
        }
        if (cpuCountingDown) {
            loopActive = false;
            cpuTimer.resumeLoop();

        }
    }

    public void paint(Graphics g) {
        try {

            g.setFont(font);
            g.setColor(255, 255, 255);
            //bg            
            g.drawImage(background, 0, 0, 0);
            //ui stuff
            g.drawImage(buttonImages[0], 10, 350, 0);
            g.drawImage(buttonImages[1], 65, 350, 0);
            g.drawImage(buttonImages[2], 120, 350, 0);
            g.drawImage(buttonImages[3], 180, 350, 0);
            drawNumber(g, 12, 42, playerScore, 2, numbers);
            drawNumber(g, 208, 42, cpuScore, 2, numbers);
            // The board is placed relative to the real canvas height, unlike most of the layout.
            g.drawImage(board, 0, getHeight() - 230, 0);
            g.drawImage(arrow, targetX, targetY, 0);
            // The power bar only matters while the player is shooting, so it is hidden on the
            // computer's turn.
            if (turn == 0) {
                drawPowerBar(g);
            }
            drawMarks(g);
            // Layering depends on the outcome: on a save the ball is drawn over the keeper, on a
            // goal the net frames and ball go under the keeper, and otherwise the keeper is drawn
            // first.
            if (phase == 2) {
                drawKeeper(g);
                drawBall(g);
            } else if (phase == 1) {
                // net shaking animation
                switch (netFrameIndex) {
                    case 1:
                    case 2:
                        g.drawImage(netFrame1, 0, 0, 0);
                        netFrameIndex++;
                        break;
                    case 3:
                    case 4:
                        g.drawImage(netFrame2, 0, 0, 0);
                        netFrameIndex++;
                        break;
                    case 5:
                    case 6:
                        g.drawImage(netFrame3, 0, 0, 0);
                        netFrameIndex++;
                        break;
                    case 7:
                        g.drawImage(netFrame2, 0, 0, 0);
                        netFrameIndex++;
                        break;
                    case 8:
                        g.drawImage(netFrame1, 0, 0, 0);
                        netFrameIndex++;
                        break;
                }
                drawBall(g);
                drawKeeper(g);
            } else {
                drawKeeper(g);
                drawBall(g);
            }
            // The kicker is drawn on top of the keeper and ball, and drawKicker() also drives the
            // kick animation forward.
            drawKicker(g);
            g.setColor(255, 255, 255);
            // drawResult() also calls nextRound(), so while this overlay shows, each repaint
            // checks whether the turn or match must move on.
            if (resultPending || matchOver) {
                drawResult(g);
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Safe to call from any thread; notify() releases loopThread from whichever wait() in run() it
     * is parked in.
     */
    public void wakeUp() {
        loopActive = true;
        synchronized (this) {
            notify();
        }
    }

    public void showNotify() {
        wakeUp();
    }

    public void hideNotify() {
        // The display can hide and re-show this canvas at once; if it is still current, nothing is
        // paused.
        if (midlet.display.getCurrent() == this) {
            return; // set as current again: still shown
        }
        midlet.pauseGame();
        loopActive = false;
        try {
            wait();
        } catch (Exception exception) {
        }
    }

    /**
     * Each pass waits, performs one step chosen by the flags, then repaints; the chosen step is
     * only one of moving the bar, moving the ball, resolving the kick, ending a result pause or
     * parking.
     */
    public void run() {
        Thread thread = Thread.currentThread();
        // The loop ends when loopThread no longer refers to this thread.
        while (thread == loopThread) {
            if (loopActive) {
                try {
                    synchronized (this) {
                        wait(sleepMillis);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Step order for a shot: moveBar() until drawKicker() sets ballKicked, then
                // moveBall() until ballStopped, then one resolveKick(), then park until woken.
                if (!resultPending) {
                    if (!ballStopped) {
                        if (ballKicked) {
                            moveBall();
                        } else {
                            moveBar();
                        }
                    } else if (!kickResolved) {
                        resolveKick();
                    } else {
                        try {
                            synchronized (this) {
                                wait();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    // A pending result is held on screen for 1.5 seconds before the ball and
                    // keeper are reset for the next shot.
                    try {
                        synchronized (this) {
                            wait(1500L);
                        }
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                    resetRound();
                    resultPending = false;
                }
            } else {
                // Parked here while loopActive is false, such as while ballAnimator or cpuTimer
                // has control; wakeUp() resumes the loop.
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
            // Repaints after every pass, including right after being woken, so the screen reflects
            // whatever step just ran.
            repaint();
        }

    }

    /**
     * Resets only the per-shot state (ball, keeper, animations, shot flags); scores, marks, round,
     * turn, shotsLeft, aim and power are kept.
     */
    public void resetRound() {
        resultPending = false;
        keeperPos = 0;
        ballX = 107;
        ballY = 242;
        netFrameIndex = 0;
        phase = 0;
        resultFrame = 0;
        sleepMillis = 150;
        kickFrame = 0;
        ballKicked = false;
        shotReady = false;
        kickResolved = false;
        ballStopped = false;
        ballInFlight = false;
        kicking = false;
    }

    /**
     * Handles both real keys and the codes sent by pointerPressed(); the exit key is checked
     * first, then the game keys for whichever side is shooting.
     */
    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (keyCode == -7) {
            if (!matchOver) {
                // Leaving mid-match writes the full state to slot 5 so loadState() can resume it,
                // then stops the loop and all animation flags before showing the menu.
                ScoreStore.writeBytes(saveState(), 5, false);
                ScoreStore.saveBestScores("GoldenBoot", 0, playerScore);

                midlet.gameActive = false;
                resultPending = false;
                ballAnimating = false;
                cpuCountingDown = false;
                loopActive = false;
                midlet.showMenu(1);
            } else if (matchOver) {
                ScoreStore.saveBestScores("GoldenBoot", 0, playerScore);

                midlet.showMenu(1);
            }
        }

        // Rounds above 6 mean the match is over, so game keys are ignored.
        if (round <= 6) {
            if (turn == 0) {
                // Aiming is frozen once the kick animation has released the ball.
                if (!ballInFlight && !ballKicked) {
                    if (gameAction == LEFT || keyCode == Canvas.KEY_NUM4) {
                        aimLeft();
                    } else if (gameAction == RIGHT || keyCode == Canvas.KEY_NUM6) {
                        aimRight();
                    }
                }
                // Fire starts a kick only when none is running and shots remain; shotsLeft drops
                // now, so shot marks later use index 5 - (shotsLeft + 1).
                if ((gameAction == FIRE || keyCode == Canvas.KEY_NUM5) && shotsLeft > 0 && !kicking && !ballInFlight && !ballKicked) {
                    kicking = true;
                    shotsLeft--;
                    synchronized (this) {
                        wakeUp();
                    }
                }
            } else if (turn == 1 && shotReady) {
                if (keyCode == Canvas.KEY_NUM2) {
                    keeperPos = 1;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM3) {
                    keeperPos = 7;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM6) {

                    keeperPos = 6;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM9) {
                    keeperPos = 5;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM1) {
                    keeperPos = 4;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM4) {
                    keeperPos = 3;
                    shotReady = false;
                    frameCounter = 0;
                } else if (keyCode == Canvas.KEY_NUM7) {
                    keeperPos = 2;
                    shotReady = false;
                    frameCounter = 0;
                }

            }
        }
        repaint();
    }

    /**
     * Packs the match into 46 bytes: flags as 0 or 1, small counters as single bytes, and ballX,
     * ballY, shotSlope, ballBaseY and targetX split into value / 100 and value % 100.
     */
    public byte[] saveState() {
        byte[] state = new byte[46];
        try {
            state[0] = turn;
            state[1] = (byte) resultFrame;
            if (ballAnimating == false) {
                state[2] = 0;
            } else {
                state[2] = 1;
            }
            state[3] = phase;
            state[4] = (byte) playerScore;
            state[5] = (byte) cpuScore;
            state[6] = keeperPos;
            state[7] = round;
            state[8] = shotsLeft;
            state[9] = kickFrame;
            // ballY 242 is stored as 2 and 42, which loadState() rebuilds as 2 * 100 + 42.
            state[10] = (byte) (ballX / 100);
            state[11] = (byte) (ballX % 100);
            state[12] = (byte) (ballY / 100);
            state[13] = (byte) (ballY % 100);
            state[14] = (byte) (shotSlope / 100);
            state[15] = (byte) (shotSlope % 100);
            state[16] = (byte) (ballBaseY / 100);
            state[17] = (byte) (ballBaseY % 100);
            state[18] = (byte) aimOffset;
            state[19] = (byte) powerLevel;
            state[20] = (byte) frameCounter;
            if (matchOver == false) {
                state[21] = 0;
            } else {
                state[21] = 1;
            }
            if (resultPending == false) {
                state[22] = 0;
            } else {
                state[22] = 1;
            }
            if (marksCleared == false) {
                state[23] = 0;
            } else {
                state[23] = 1;
            }
            if (shotReady == false) {
                state[24] = 0;
            } else {
                state[24] = 1;
            }
            if (kickResolved == false) {
                state[25] = 0;
            } else {
                state[25] = 1;
            }
            if (loopActive == false) {
                state[26] = 0;
            } else {
                state[26] = 1;
            }
            if (ballKicked == false) {
                state[27] = 0;
            } else {
                state[27] = 1;
            }
            if (ballStopped == false) {
                state[28] = 0;
            } else {
                state[28] = 1;
            }
            if (ballInFlight == false) {
                state[29] = 0;
            } else {
                state[29] = 1;
            }
            if (kicking == false) {
                state[30] = 0;
            } else {
                state[30] = 1;
            }
            // Marks take bytes 31-35 for the player and 36-40 for the computer.
            for (int i = 0; i <= 4; i++) {
                state[31 + i] = (byte) playerMarks[i];
            }
            for (int i = 0; i <= 4; i++) {
                state[36 + i] = (byte) cpMarks[i];
            }
            state[41] = (byte) (targetX / 100);
            state[42] = (byte) (targetX % 100);
            if (cpuCountingDown == false) {
                state[43] = 0;
            } else {
                state[43] = 1;
            }
            if (randomDiveUsed == false) {
                state[44] = 0;
            } else {
                state[44] = 1;
            }
            if (cpuAimChosen == false) {
                state[45] = 0;
            } else {
                state[45] = 1;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return state;
    }

    /**
     * Runs once per shot after the ball stops: picks the computer keeper's dive when the player
     * shoots, tests the ball against the keeper box, records a goal or miss in score and marks,
     * sets phase for drawing and hands control to ballAnimator.
     */
    public void resolveKick() {
        byte goalPos = 0;
        // The ball must overlap the goal mouth from x 43 to 193 including its 15-pixel width;
        // otherwise it is off target and the keeper is not tested.
        if (ballX + ballWidth >= 43 && ballX <= 193) {
            if (turn == 0) {
                // Positive slope means a shot to the left, answered with left dives 2-4; negative
                // means right, answered with 5-7; zero means straight, answered with 0 or 1.
                if (shotSlope > 0) {
                    // Rounds 1-2 dive at random, rounds 3-4 narrow the random range by power, and
                    // rounds 5-6 read the power exactly, apart from one random left dive.
                    if (round < 3) {
                        goalPos = (byte) random.nextInRange(2, 5);
                        // A draw of 5 is turned into 4, keeping the dive among left positions 2-4.
                        if (goalPos == 5) {
                            goalPos = 4;
                        }
                    } else if (round >= 3 && round < 5) {
                        if (powerLevel <= 6) {
                            goalPos = (byte) random.nextInRange(2, 3);
                        } else {
                            goalPos = (byte) random.nextInRange(3, 4);
                        }
                    } else if (randomDiveUsed == false) {
                        randomDiveUsed = true;
                        goalPos = (byte) random.nextInRange(2, 3);
                    } else if (powerLevel <= 4) {
                        goalPos = 2;
                    } else if (powerLevel >= 5 && powerLevel < 7) {
                        goalPos = 3;
                    } else {
                        goalPos = 4;
                    }
                } else if (shotSlope < 0) {
                    if (round < 3) {
                        goalPos = (byte) random.nextInRange(5, 8);
                        if (goalPos == 8) {
                            goalPos = 7;
                        }
                    } else if (round >= 3 && round < 5) {
                        if (powerLevel <= 6) {
                            goalPos = (byte) random.nextInRange(5, 6);
                        } else {
                            goalPos = (byte) random.nextInRange(6, 7);
                        }
                    } else if (powerLevel <= 4) {
                        goalPos = 5;
                    } else if (powerLevel >= 5 && powerLevel < 7) {
                        goalPos = 6;
                    } else {
                        goalPos = 7;
                    }
                } else if (shotSlope == 0) {
                    if (round < 3) {
                        goalPos = (byte) random.nextInRange(0, 1);
                    } else if (powerLevel <= 5) {
                        goalPos = 0;
                    } else {
                        goalPos = 1;
                    }
                }
            }
            // On the computer's turn keeperPos keeps the player's key choice, or 0 if no key was
            // pressed.
            if (turn == 0) {
                keeperPos = goalPos;
            }
            setKeeperBox();
            if (isSaved()) {
                // kick results                
                midlet.playSound(4);
                phase = 2;
                if (turn == 0) {
                    // shotsLeft was already lowered for this shot, so shotsLeft 4 marks slot 0 and
                    // shotsLeft 0 marks slot 4.
                    playerMarks[5 - (shotsLeft + 1)] = 2;
                } else {
                    cpMarks[5 - (shotsLeft + 1)] = 2;
                }
                // The loop is parked and ballAnimator woken after every outcome, so the loop does
                // no further steps until someone calls wakeUp().
                loopActive = false;
                ballAnimator.wake();
            } else {
                phase = 1;
                netFrameIndex = 1;
                if (turn == 0) {
                    midlet.playSound(2);
                    playerScore++;
                    playerMarks[5 - (shotsLeft + 1)] = 1;
                } else {
                    midlet.playSound(4);
                    cpuScore++;
                    cpMarks[5 - (shotsLeft + 1)] = 1;
                }
                loopActive = false;
                ballAnimator.wake();
            }
        } else {
            // Off target, the computer's miss plays sound 2, the same sound as the player's goal,
            // while the player's miss plays 4.
            phase = 3; // shot off target
            if (turn == 0) {
                playerMarks[5 - (shotsLeft + 1)] = 2;
                midlet.playSound(4);
            } else {
                cpMarks[5 - (shotsLeft + 1)] = 2;
                midlet.playSound(2);
            }
            loopActive = false;
            ballAnimator.wake();
        }
        // Marks the shot as resolved so run() parks instead of calling this again.
        kickResolved = true;

    }

    /**
     * Rectangle overlap test between the keeper box and the 15x15 ball: either the ball's left
     * edge lies inside the box's width or the box's left edge lies inside the ball's, and likewise
     * for the top edges. With keeperPos 0 (x 106-130, y 20-99) a ball at (110, 50) passes the
     * first test and counts as saved.
     */
    public boolean isSaved() {
        if (keeperBoxX <= ballX && keeperBoxX + keeperBoxWidth >= ballX && ((keeperBoxY <= ballY && keeperBoxY + keeperBoxHeight >= ballY)
                || (keeperBoxY >= ballY && ballY + ballHeight >= keeperBoxY))) {
            return true;
        } else if (keeperBoxX >= ballX && ballX + ballWidth >= keeperBoxX && ((keeperBoxY <= ballY && keeperBoxY + keeperBoxHeight >= ballY)
                || (keeperBoxY >= ballY && ballY + ballHeight >= keeperBoxY))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Sets the keeper hit box for keeperPos; keeperPos values outside 0-7 leave the previous box.
     */
    public void setKeeperBox() {
        System.out.println("goly_pos "+keeperPos);
        switch (keeperPos) {
            case 0:
                keeperBoxX = 106;
                keeperBoxY = 20;
                keeperBoxWidth = 24;
                keeperBoxHeight = 79;
                break;
            case 1:
                keeperBoxX = 109;
                keeperBoxY = 0;
                keeperBoxWidth = 21;
                keeperBoxHeight = 74;
                break;
            case 2:
                keeperBoxX = 46;
                keeperBoxY = 60;
                keeperBoxWidth = 74;
                keeperBoxHeight = 19;
                break;
            case 3:
                // For dive 3 the box starts at x 60 at power 6 or less and at 63 above that,
                // except that aim step -4 with power 5 or 6 also uses 63.
                if (aimOffset == -4 && powerLevel >= 5) {
                    keeperBoxX = 63;
                    keeperBoxY = 19;
                    keeperBoxWidth = 58;
                    keeperBoxHeight = 68;
                    break;
                } else {
                    if (powerLevel <= 6) {
                        keeperBoxX = 60;
                    } else {
                        keeperBoxX = 63;
                    }
                    keeperBoxY = 19;
                    keeperBoxWidth = 58;
                    keeperBoxHeight = 68;
                    break;
                }
            // Dive 4 uses the same box on both branches: x 50, y 17, 56x60.
            case 4:
                if (aimOffset == -4 && powerLevel >= 7) {
                    keeperBoxX = 50;
                    keeperBoxY = 17;
                    keeperBoxWidth = 56;
                    keeperBoxHeight = 60;
                    break;
                } else {
                    keeperBoxX = 50;
                    keeperBoxY = 17;
                    keeperBoxWidth = 56;
                    keeperBoxHeight = 60;
                    break;
                }
            case 5:
                keeperBoxX = 115;
                keeperBoxY = 61;
                keeperBoxWidth = 74;
                keeperBoxHeight = 18;
                break;
            case 6:
                // For dive 6 the box starts at x 110 at power 6 or less and at 114 above that,
                // except that aim step 3 with power 5 or 6 also uses 114.
                if (aimOffset == 3 && powerLevel >= 5) {
                    keeperBoxX = 114;
                    keeperBoxY = 16;
                    keeperBoxWidth = 58;
                    keeperBoxHeight = 68;
                    break;
                } else {
                    if (powerLevel <= 6) {
                        keeperBoxX = 110;
                    } else {
                        keeperBoxX = 114;
                    }
                    keeperBoxY = 16;
                    keeperBoxWidth = 58;
                    keeperBoxHeight = 68;
                    break;
                }
            case 7:
                keeperBoxX = 126;
                keeperBoxY = 24;
                keeperBoxWidth = 56;
                keeperBoxHeight = 60;
                break;
        }

    }

    /**
     * Moves the aim one step right, up to 10, and recomputes the shot line through the ball spot
     * and the arrow's x at targetY.
     */
    public void aimRight() {
        if (round > 6) {
            return;
        }
        if (turn == 0) {
            if (aimOffset < 10) {
                aimOffset++;
                shotSlope = slopeFor(aimOffset);
                if (shotSlope != 0) {
                    // Aim step 1 gives slope -500, so ballBaseY = 242 + 535 = 777 and targetX =
                    // (157 - 777) * 100 / -500 = 124, right of the centre at 117.
                    ballBaseY = 242 - (107 * shotSlope / 100);
                    targetX = (targetY - ballBaseY) * 100 / shotSlope;
                } else {
                    targetX = (screenWidth - 5) / 2;
                }
            }
        }
    }

    /**
     * Moves the aim one step left, down to -10, with the same line arithmetic as aimRight().
     */
    public void aimLeft() {
        if (round > 6) {
            return;
        }
        if (turn == 0) {
            if (aimOffset > -10) {
                aimOffset--;
                shotSlope = slopeFor(aimOffset);
                if (shotSlope != 0) {
                    ballBaseY = 242 - (107 * shotSlope / 100);
                    // Aim step -1 gives slope 1200, so ballBaseY = 242 - 1284 = -1042 and targetX
                    // = (157 + 1042) * 100 / 1200 = 99 after integer division, left of centre.
                    targetX = (targetY - ballBaseY) * 100 / shotSlope;
                } else {
                    targetX = (screenWidth - 5) / 2;
                }
            }
        }
    }

    /**
     * Maps an aim step to a slope in hundredths; left steps give positive slopes, right steps
     * negative ones, and the magnitude shrinks as the step grows, so the line leans further from
     * vertical. Steps outside -10 to 10 return 0, a straight shot.
     */
    public int slopeFor(int aim) {
        switch (aim) {
            case -10:
                return 98;
            case -9:
                return 110;
            case -8:
                return 122;
            case -7:
                return 135;
            case -6:
                return 160;
            case -5:
                return 190;
            case -4:
                return 270;
            case -3:
                return 370;
            case -2:
                return 700;
            case -1:
                return 1200;
            case 0:
                return 0;
            case 1:
                return -500;
            case 2:
                return -300;
            case 3:
                return -225;
            case 4:
                return -155;
            case 5:
                return -140;
            case 6:
                return -120;
            case 7:
                return -105;
            case 8:
                return -100;
            case 9:
                return -90;
            case 10:
                return -80;
        }
        return 0;
    }

    /**
     * Called on every result repaint: when the turn's shots are used up it swaps sides, advances
     * the round and clears marks at the start of rounds 3 and 5; it also ends the match at round
     * 7.
     */
    public void nextRound() {
        // Enables the side dive touch zones in pointerPressed().
        firstRun = false;
        if (round <= 6) {
            if (shotsLeft <= 0) {
                if (turn == 0) {
                    shotsLeft = 5;
                    turn = 1;
                } else if (turn == 1) {
                    shotsLeft = 5;
                    turn = 0;
                    // The player's power bar restarts empty when the player shoots again.
                    powerBarY = screenHeight;
                    powerLevel = 0;
                }
                round++;

                // Round 7 ends the match; the loop is activated and woken so the end screen keeps
                // repainting.
                if (round == 7) {
                    matchOver = true;
                    loopActive = true;
                    midlet.gameScreen.wakeUp();
                } else {
                    marksCleared = false;
                    if ((round == 3 || round == 5) && !marksCleared) {
                        marksCleared = true;
                        for (int i = 0; i <= 4; i++) {
                            playerMarks[i] = 0;
                            cpMarks[i] = 0;
                        }
                    }
                }

            }
            // Whenever the computer is shooting with shots left, the loop is parked and cpuTimer
            // takes over.
            if (round != 7) {
                if (turn == 1 && shotsLeft > 0) {
                    loopActive = false;
                    cpuTimer.resumeLoop();
                }

            }
        } else {
            matchOver = true;
            loopActive = true;
            midlet.gameScreen.wakeUp();
        }
    }

    /**
     * Called once per loop tick until the kick releases the ball, so powerLevel freezes at its
     * value at release. It climbs 0 to 10 and back, moving the image 5 pixels per level; at each
     * end one tick only flips direction, so the bar pauses there.
     */
    public void moveBar() {
        if (!matchOver) {
            if (!powerFalling) {
                if (powerLevel < 10) {
                    powerBarY -= 5;
                    powerLevel += 1;
                } else {
                    powerFalling = true;
                }
            } else if (powerLevel > 0) {
                powerBarY += 5;
                powerLevel -= 1;
            } else {
                powerFalling = false;
            }
        }
    }

    /**
     * The 16x50 outline spans y 269-319, the same range powerBarY covers from level 10 (270) to
     * level 0 (320).
     */
    public void drawPowerBar(Graphics g) {
        g.setColor(0, 0, 0);
        g.drawRect(screenWidth - 15, screenHeight - 51, 16, 50);
        g.drawImage(power, screenWidth - 14, powerBarY, 0);
    }

    /**
     * Kicker sprite rows are measured from the real canvas height, not screenHeight.
     */
    public void drawKicker(Graphics g) {

        if (kicking) {
            // Eight frames, one per paint: the wind-up shows kick images 1-3, then image 4 is held
            // from frame 3 to frame 7, where the kick ends.
            switch (kickFrame) {
                case 0:
                    if (turn == 0) {
                        wasKicked = false;
                        g.drawImage(playerKickImages[0], 52, getHeight() / 2 - 20, 0);
                    } else {
                        g.drawImage(cpKickImages[0], 52, getHeight() / 2 - 20, 0);
                    }
                    break;
                case 1:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[1], 57, getHeight() / 2 - 20 - 5, 0);
                    } else {
                        g.drawImage(cpKickImages[1], 57, getHeight() / 2 - 20 - 5, 0);
                    }
                    break;
                case 2:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[2], 62, getHeight() / 2 - 20 - 10, 0);
                    } else {
                        g.drawImage(cpKickImages[2], 62, getHeight() / 2 - 20 - 10, 0);
                    }
                    break;
                case 3:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    } else {
                        g.drawImage(cpKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    }
                    // Releasing the ball here switches the loop from moveBar() to moveBall() on
                    // its next tick.
                    ballKicked = true;
                    midlet.playSound(3);
                    break;
                case 4:
                case 5:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    } else {
                        g.drawImage(cpKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    }
                    break;
                case 6:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    } else {
                        g.drawImage(cpKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    }
                    break;
                case 7:
                    if (turn == 0) {
                        g.drawImage(playerKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    } else {
                        g.drawImage(cpKickImages[3], 89, getHeight() / 2 - 20 - 25, 0);
                    }
                    kicking = false;
                    kickFrame = 0;
                    break;
            }
            kickFrame++;
        } else if (turn == 0) {
            g.drawImage(playerKickImages[0], 59, getHeight() / 2 - 20, 0);
        } else {
            g.drawImage(cpKickImages[0], 59, getHeight() / 2 - 20, 0);
        }
    }

    public void drawBall(Graphics g) {

        // Sprites shrink with height: y 242-189 uses ball 1, 188-119 ball 2, 118-94 ball 3, 93-75
        // ball 4 and anything higher ball 5; after a save the smallest sprite is kept, and a ball
        // at rest uses the largest.
        if (ballInFlight) {
            if (phase != 2) {
                // smaller ball sprite the farther up the ball has travelled
                if (ballY <= 242 && ballY > 188) {
                    g.drawImage(ballImages[0], ballX, ballY, 0);
                } else if (ballY <= 188 && ballY > 118) {
                    g.drawImage(ballImages[1], ballX, ballY, 0);
                } else if (ballY <= 118 && ballY > 93) {
                    g.drawImage(ballImages[2], ballX, ballY, 0);
                } else if (ballY <= 93 && ballY > 74) {
                    g.drawImage(ballImages[3], ballX, ballY, 0);
                } else {
                    g.drawImage(ballImages[4], ballX, ballY, 0);
                }
            } else {
                g.drawImage(ballImages[4], ballX, ballY, 0);
            }
        } else {
            g.drawImage(ballImages[0], ballX, ballY, 0);

        }

    }

    /**
     * Moves the ball 4 pixels up per tick and sets its x from the shot line, stopping at a height
     * set by the frozen powerLevel.
     */
    public void moveBall() {
        if (!ballStopped) {
            ballInFlight = true;
            sleepMillis = 1;
            // frameCounter wraps every 45 ticks; on the computer's turn each wrap reopens the dive
            // keys.
            if (frameCounter == 45) {
                frameCounter = 0;
                if (turn == 1) {
                    shotReady = true;
                }
            }
            frameCounter++;
            // The stop test runs before the move, so the ball goes one step past the limit: at
            // power 3 the limit is 69, and starting from 242 the ball is tested at 66, stops, and
            // ends at 62.
            if (powerLevel > 6) {
                if (ballY <= 60 - 2 * powerLevel) {
                    ballStopped = true;
                }
            } else if (ballY <= 75 - 2 * powerLevel) {
                ballStopped = true;
            }
            ballY -= 4;
            if (shotSlope != 0) {
                // ballX is solved from y = slope / 100 * x + ballBaseY; at y 242 this gives back
                // 107, the spot.
                ballX = (ballY - ballBaseY) * 100 / shotSlope;
            } else {
                ballX = 107;
            }

        }
    }

    /**
     * The keeper belongs to the side not shooting; while the ball is at rest it shifts 2 pixels
     * left on every other paint, and it stays still once the ball moves, stops or the match ends.
     */
    public void drawKeeper(Graphics g) {

        if (ballStopped || matchOver || ballInFlight) {
            if (turn == 0) {
                g.drawImage(cpImages[keeperPos], keeperX[keeperPos], keeperY[keeperPos], 0);
            } else {
                g.drawImage(playerImages[keeperPos], keeperX[keeperPos], keeperY[keeperPos], 0);
            }

        } else if (!blinkToggle) {
            blinkToggle = true;
            if (turn == 0) {
                g.drawImage(cpImages[keeperPos], keeperX[keeperPos], keeperY[keeperPos], 0);
            } else {
                g.drawImage(playerImages[keeperPos], keeperX[keeperPos], keeperY[keeperPos], 0);
            }
        } else {
            blinkToggle = false;
            if (turn == 0) {
                g.drawImage(cpImages[keeperPos], keeperX[keeperPos] - 2, keeperY[keeperPos], 0);
            } else {
                g.drawImage(playerImages[keeperPos], keeperX[keeperPos] - 2, keeperY[keeperPos], 0);
            }
        }

    }

    /**
     * Player marks are drawn in the column at x 7 and computer marks at x 27; blank slots draw
     * nothing.
     */
    public void drawMarks(Graphics g) {
        for (int i = 0; i <= 4; i++) {
            if (playerMarks[i] == 1) {
                g.drawImage(mark1, 7, markRows[i] + 1, 0);
            } else if (playerMarks[i] == 2) {
                g.drawImage(mark2, 7, markRows[i] + 1, 0);
            }
            if (cpMarks[i] == 1) {
                g.drawImage(mark1, 27, markRows[i] + 1, 0);
            } else if (cpMarks[i] == 2) {
                g.drawImage(mark2, 27, markRows[i] + 1, 0);
            }
        }

    }

    /**
     * At match end draws both scores and the win, loss or draw image; otherwise draws the goal or
     * miss image for phase. Best scores are saved on every repaint that reaches here, and
     * nextRound() is called at the end.
     */
    public void drawResult(Graphics g) {

        if (matchOver) {
            ScoreStore.saveBestScores("Football", 0, playerScore);
            g.setColor(textColor);
            g.drawString(new StringBuffer().append("P1 : ").append(playerScore).toString(), 77, 118, 0);
            g.drawString(new StringBuffer().append("sys : ").append(cpuScore).toString(), 77, 144, 0);
            wasKicked = false;
            if (cpuScore > playerScore) {
                // resultShown makes the end sound play once, while the image is drawn on every
                // repaint.
                if (!resultShown) {
                    resultShown = true;
                    midlet.playSound(4);
                }
                g.drawImage(loserImage, 11, 61, 0);
            } else if (cpuScore < playerScore) {
                if (!resultShown) {
                    resultShown = true;
                    midlet.playSound(1);
                }
                g.drawImage(winnerImage, 61, 96, 0);
            } else {
                if (!resultShown) {
                    resultShown = true;
                    midlet.playSound(2);

                }
                g.drawImage(drawImage, 100, 110, 0);
            }

        } else {
            ScoreStore.saveBestScores("GoldenBoot", 0, playerScore);
            if (phase == 1) {
                g.drawImage(goalImage, 55, 100, 0);
            } else if (phase == 2 || phase == 3) {
                g.drawImage(missedImage, 36, 110, 0);
            }
        }
        nextRound();
    }

    // draws the digits of value right to left, each clipped out of an 8x13 digit strip
    public void drawNumber(Graphics g, int x, int y, int value, int digitCount, Image image) {
        // With x 12, value 7 and two digits, drawing starts at x 20: the 7 is shown by shifting
        // the strip 56 pixels left within an 8-pixel clip, then 0 is drawn at x 12.
        x += 8 * (digitCount - 1);
        for (int i = 0; i < digitCount; i++) {
            int digit = value % 10;
            g.setClip(x, y, 8, 13);
            g.drawImage(image, x - (digit * 8), y, Graphics.TOP | Graphics.LEFT);
            value /= 10;
            x -= 8;
        }
        // The clip is reset to the full screen so later drawing is not cut to the last digit.
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
