/*
 * Runs a countdown on a second thread that lets the computer take its shot. resumeLoop sets a
 * two-tick countdown and notifies the thread. The first one-second tick picks a random aim, slope
 * and power on the game canvas. When the count reaches zero, the thread starts the kick,
 * decrements shotsLeft and puts the game screen back on display. The canvas paints nothing, and
 * hiding it cancels the countdown.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameTimerCanvas extends FullCanvas implements Runnable {

    final FootballCanvas game;
    public int countdown;

    public GameTimerCanvas(FootballCanvas owner, FootballCanvas screen) {
        game = owner;
        countdown = -1;
        // The thread is stored on the game canvas, and run keeps looping only while that field
        // still holds it.
        owner.auxThread = new Thread(this);
        owner.auxThread.start();
        owner.midlet.gameScreen = screen;
    }

    public void resumeLoop() {
        countdown = 2;
        game.cpuCountingDown = true;
        game.wasKicked = true;
        synchronized (this) {
            notify();
        }
    }

    public void paint(Graphics graphics) {
    }

    public void hideNotify() {
        // Cancels the countdown, then blocks the calling thread until resumeLoop notifies.
        countdown = -1;
        game.cpuCountingDown = false;
        try {
            synchronized (this) {
                wait();
            }
        } catch (Exception e) {
        }
    }

    public void run() {
        Thread thread = Thread.currentThread();
        do {
            if (thread != game.auxThread) {
                break;
            }
            if (game.cpuCountingDown) {
                try {
                    if (countdown < 0) {
                        game.cpuCountingDown = false;
                        synchronized (this) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                }
                if (countdown > 0) {
                    countdown--;
                    // cpuAimChosen makes the aim be picked only once per countdown; it is cleared
                    // again when the kick starts.
                    if (countdown == 1 && !game.cpuAimChosen) {
                        game.cpuAimChosen = true;
                        game.aimOffset = game.random.nextInRange(1, 7);
                        // The draw is shifted down by 4, so a draw of 4 gives aimOffset 0.
                        game.aimOffset -= 4;
                        game.shotSlope = game.slopeFor(game.aimOffset);
                        if (game.shotSlope != 0) {
                            // The base is chosen so the shot line passes through x 107, y 242:
                            // with slope 50 it is 242 - 5350 / 100 = 189. targetX is then solved
                            // on that line at targetY.
                            game.ballBaseY = 242 - (107 * game.shotSlope) / 100;
                            game.targetX = ((game.targetY - game.ballBaseY) * 100) / game.shotSlope;
                        } else {
                            game.targetX = (game.screenWidth - 5) / 2;
                        }
                        game.powerLevel = game.random.nextInRange(0, 10);
                        game.midlet.gameScreen.repaint();
                    }
                    try {
                        synchronized (this) {
                            wait(1000L);
                        }
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                // Ticks 2 to 1 and 1 to 0 each take about a second, so the kick starts roughly two
                // seconds after resumeLoop. The countdown then drops to -1, so it cannot fire
                // again until resumeLoop resets it.
                game.cpuCountingDown = false;
                game.resetRound();
                game.cpuAimChosen = false;
                game.kicking = true;
                game.loopActive = true;
                game.ballAnimating = false;
                game.shotsLeft--;
                game.midlet.gameScreen.repaint();
                game.midlet.gameScreen.wakeUp();
                game.midlet.display.setCurrent(game.midlet.gameScreen);
                countdown--;
                continue;
            }
            try {
                synchronized (this) {
                    // Waits only while no countdown is pending, so a resumeLoop that ran first is
                    // not missed.
                    if (!game.cpuCountingDown) {
                        wait();
                    }
                }
            } catch (Exception e) {
            }
        } while (true);
    }
}
