/*
 * Runs the ball's shot animation on its own thread. While the canvas's ballAnimating flag is set,
 * it moves the shared ball coordinates on the game canvas one frame every 150 ms or so. wake
 * raises that flag and notifies the thread. Each frame picks a motion from the canvas's phase, and
 * after ten frames the thread hands control back to the game screen, clears the flag and blocks
 * until woken again. The keeper pose and the resultFrame counter on the canvas are also advanced
 * here. If resultFrame is still 10 or more when woken, a phase 1 to 3 pass hands control straight
 * back.
 */
import javax.microedition.lcdui.Canvas;

class BallAnimator
        implements Runnable {

    /**
     * Canvas whose ball, keeper, phase and flag fields this thread reads and writes directly,
     * without synchronizing on it.
     */
    final FootballCanvas game;
    /**
     * The loop in run keeps going only while this field still refers to the running thread, so
     * pointing it elsewhere ends the animator.
     */
    public Thread thread ;
    /**
     * Set once the ball starts dropping in phase 2, so the drop carries on for the rest of the
     * shot; it is cleared at each hand-back.
     */
    boolean rebounding;
    public BallAnimator(FootballCanvas owner) {
        game = owner;        
        // The thread starts before the constructor returns, so run may read the canvas straight
        // away.
        thread = new Thread(this);
        thread.start();
    }
    public void wake() {
        // The flag is set before locking; run rechecks it inside the lock, so a wake that races
        // with it does not leave the thread asleep.
        game.ballAnimating = true;
        synchronized (this) {
            notify();
        }
    }
    public void run() {
        try {            
            Thread me = Thread.currentThread();
            do {

                // Leaving the loop here is the normal way out; an exception thrown outside the
                // per-frame try also ends the thread silently.
                if (me == thread) {

                    if (game.ballAnimating) {
                        // Exceptions from a frame, including an interrupted wait, are dropped and
                        // the loop starts the next pass.
                        try {

                            if (game.phase == 2) {
                                if (game.resultFrame < 10) {

                                    // The ball is pinned at (107, 90) only while keeperPos and
                                    // aimOffset are 0, power is 0 to 6 and no drop has begun.
                                    // Otherwise it falls 5 pixels per frame, and once rebounding
                                    // is set the pin no longer applies for this shot.
                                    if (game.keeperPos == 0 && game.aimOffset == 0 && rebounding == false && game.powerLevel >= 0 && game.powerLevel <= 6) {
                                        game.ballX = 107;
                                        game.ballY = 90;

                                    } else {
                                        game.ballY += 5;
                                        
                                        rebounding = true;
                                    }                                    
                                } else {
                                    // After ten frames (resultFrame 0 to 9) the result is flagged
                                    // for the game screen, the game loop is re-enabled, the
                                    // display switches back and this thread waits. When notified
                                    // it still finishes this pass, advancing resultFrame and
                                    // pausing again.
                                    game.resultPending = true;
                                    rebounding = false;
                                    game.loopActive = true;
                                    game.ballAnimating = false;
                                    game.midlet.display.setCurrent(game.midlet.gameScreen);
                                    game.midlet.gameScreen.wakeUp();
                                    synchronized (this) {
                                        wait();
                                    }
                                }
                            } else if (game.phase == 1) {
                                if (game.resultFrame < 10) {
                                    // A negative slope moves the ball 2 pixels left per frame and
                                    // a positive one 2 right. In both cases frames 0 and 1 lift it
                                    // 2 pixels, frame 3 snaps y to 65, and frame 2 leaves y
                                    // unchanged.
                                    if (game.shotSlope < 0) {
                                        if (game.resultFrame < 2) {
                                            game.ballY -= 2;
                                        } else if (game.resultFrame == 3) {
                                            game.ballY = 65;
                                        }
                                        game.ballX -= 2;
                                        game.repaint();
                                    } else if (game.shotSlope > 0) {
                                        if (game.resultFrame < 2) {
                                            game.ballY -= 2;
                                        } else if (game.resultFrame == 3) {
                                            game.ballY = 65;
                                        }
                                        game.ballX += 2;
                                        game.repaint();
                                    } else {
                                        // With zero slope the ball only rises: frame 1 sets y to
                                        // 65 and the decrement after it makes 64, then it climbs 1
                                        // pixel per frame.
                                        if (game.resultFrame == 1) {
                                            game.ballY = 65;
                                        }
                                        game.ballY--;
                                        game.repaint();
                                    }                                    
                                } else {
                                    game.resultPending = true;
                                    game.loopActive = true;
                                    game.ballAnimating = false;
                                    rebounding = false;
                                    game.midlet.display.setCurrent(game.midlet.gameScreen);
                                    game.midlet.gameScreen.wakeUp();
                                    synchronized (this) {
                                        wait();
                                    }
                                }
                            } else if (game.phase == 3) {
                                if (game.resultFrame < 10) {
                                    // Phase 3 climbs 2 pixels per frame and solves the shot line y
                                    // = ballBaseY + shotSlope * x / 100 for x. For example, slope
                                    // 50 with base 189 puts y 239 at x = 50 * 100 / 50 = 100.
                                    game.ballY -= 2;
                                    if (game.shotSlope != 0) {
                                        game.ballX = ((game.ballY - game.ballBaseY) * 100) / game.shotSlope;
                                    } else {
                                        // A zero slope cannot be divided by, so the ball goes
                                        // straight up at x 107 instead.
                                        game.ballX = 107;
                                    }
                                    game.repaint();
                                } else {
                                    game.resultPending = true;
                                    game.loopActive = true;
                                    game.ballAnimating = false;
                                    rebounding = false;
                                    game.midlet.display.setCurrent(game.midlet.gameScreen);
                                    game.midlet.gameScreen.wakeUp();
                                    synchronized (this) {
                                        wait();
                                    }
                                }
                            }                            
                            // From frame 4 on, the keeper settles: poses 4 and 7 step to 2 and 5,
                            // poses 1, 3 and 6 return to 0, and any other pose is kept.
                            if (game.resultFrame > 3) {
                                if (game.keeperPos == 4) {                                 
                                    game.keeperPos = 2;
                                } else if (game.keeperPos == 7) {                                   
                                    game.keeperPos = 5;
                                    System.out.println("2") ;
                                } else if (game.keeperPos == 1) {                                    
                                    game.keeperPos = 0;
                                } else if (game.keeperPos == 3) {
                                    game.keeperPos = 0;
                                } else if (game.keeperPos == 6) {
                                    game.keeperPos = 0;
                                }
                            }
                            game.resultFrame++;
                            // Each frame lasts up to 150 ms; a notify from wake during this timed
                            // wait ends the pause early.
                            synchronized (this) {
                                wait(150);
                            }                            
                            game.repaint();
                        } catch (Exception e) {
                        }
                    } else {                        
                        try {
                            synchronized (this) {
                                // The flag is rechecked under the lock, so a wake that already set
                                // it keeps the thread from blocking.
                                if (!game.ballAnimating) {
                                    wait();
                                }
                            }
                        } catch (Exception e1) {
                        }
                    }
                } else {
                    break;
                }
            } while (true);
        } catch (Exception e) {
        }
    }
}
