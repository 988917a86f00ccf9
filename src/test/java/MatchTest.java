/*
 * Drives one running game through penalty matches by keys and taps, and checks the match canvas's
 * fields after each step. Every test shares the single game started in start, so newGame first
 * leaves any match still on screen before picking New Game. computerTurn and leaveMatchWith go
 * through the game's own leave and Resume path, so what the game saved is what gets tested. A kick
 * finishes on the game's own thread, so awaitKick and Phone.waitFor poll the fields that thread
 * changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {

    static Footballfever game;
    /**
     * The game's one match canvas; Phone.current(game) == match tells whether a match is on
     * screen.
     */
    static FootballCanvas match;

    @BeforeClass
    public static void start() {
        game = Phone.start();
        match = game.gameScreen;
    }

    // a new match, moved on to the computer's turn in the given round, its countdown running,
    // then left and resumed through the game's own save
    static void computerTurn(int round, int shotsLeft, int playerScore) {
        newGame();
        match.turn = 1;
        match.round = (byte) round;
        match.shotsLeft = (byte) shotsLeft;
        match.frameCounter = 40;
        match.playerScore = playerScore;
        match.cpuCountingDown = true;
        // Leaving with the right soft key and choosing Resume makes the turn run from what the
        // game saved, not only from the fields set above.
        Phone.key(game, -7);
        Phone.choose(game, "Resume");
    }

    /**
     * Counts the records in the game's store, so a test can show that saving a score rewrites a
     * record instead of adding one.
     */
    static int records() throws Exception {
        RecordStore store = RecordStore.openRecordStore("FootballF", false);
        int count = store.getNumRecords();
        store.closeRecordStore();
        return count;
    }

    static void leaveMatchWith(int playerScore) {
        newGame();
        match.playerScore = playerScore;
        Phone.key(game, -7);
    }

    static void newGame() {
        // After a test that ends inside a match, the right soft key first returns to the menu,
        // where New Game can be picked.
        if (Phone.current(game) == match) {
            Phone.key(game, -7);
        }
        Phone.choose(game, "New Game");
    }

    // waits for the kick's result, then for the next kick to be ready
    static void awaitKick(final int shot, int mark, int phase) {
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.playerMarks[shot] != 0; } });
        assertEquals(mark, match.playerMarks[shot]);
        assertEquals(phase, match.phase);
        // A turn has five kicks: after kick 0 four are left, after kick 1 three, and so on.
        assertEquals(4 - shot, match.shotsLeft);
        // Waiting here keeps the next key or tap from arriving while the ball is still moving.
        Phone.waitFor(new Phone.Check() { public boolean ok() { return !match.ballInFlight; } });
    }

    @Test
    public void playerAimsAndKicksByKeysAndTaps() {
        newGame();
        Phone.key(game, Canvas.KEY_NUM4);
        // KEY_NUM4 steps the aim one place left, offset 0 to -1, target 117 to 99; the right key
        // below brings both back.
        assertEquals(-1, match.aimOffset);
        assertEquals(99, match.targetX);
        Phone.key(game, -4);
        assertEquals(0, match.aimOffset);
        assertEquals(117, match.targetX);
        Phone.key(game, Canvas.KEY_NUM5); // straight at the keeper: saved
        awaitKick(0, 2, 2);
        assertEquals(0, match.playerScore);
        for (int i = 0; i < 4; i++) {
            Phone.tap(game, 30, 360);
        }
        Phone.tap(game, 80, 360);
        Phone.tap(game, 30, 360);
        // Four taps at x 30, one at x 80 and one more at x 30 leave the aim at offset -4, target
        // 75.
        assertEquals(-4, match.aimOffset);
        assertEquals(75, match.targetX);
        match.random.setSeed(3); // the keeper dives to the middle left: the ball goes in beside him
        // A tap at x 140 kicks, as KEY_NUM5 does; mark 1 then records a goal.
        Phone.tap(game, 140, 360);
        awaitKick(1, 1, 1);
        assertEquals(1, match.playerScore);
        Phone.key(game, Canvas.KEY_NUM4);
        Phone.key(game, Canvas.KEY_NUM5); // too far left: off target
        awaitKick(2, 2, 3);
        assertEquals(1, match.playerScore);
    }

    @Test
    public void leftMatchResumesAsItWasOnce() {
        newGame();
        match.round = 3;
        match.playerScore = 2;
        match.cpuScore = 4;
        match.shotsLeft = 3;
        match.playerMarks[0] = 1;
        match.playerMarks[1] = 2;
        Phone.key(game, -7);
        assertEquals("Resume", game.menuScreen.items[0].label);
        // Clearing the fields here means every value checked after Resume must come from what
        // leaving the match saved.
        match.resetState();
        Phone.choose(game, "Resume");
        assertEquals(match, Phone.current(game));
        assertEquals(3, match.round);
        assertEquals(0, match.turn);
        assertEquals(2, match.playerScore);
        assertEquals(4, match.cpuScore);
        assertEquals(3, match.shotsLeft);
        assertEquals(1, match.playerMarks[0]);
        assertEquals(2, match.playerMarks[1]);
        // Record 5 is one byte long after leaving by key, and again after a new game.
        assertEquals(1, ScoreStore.readBytes(5).length);
        Phone.key(game, -7);
        Phone.choose(game, "New Game");
        assertEquals(1, match.round);
        assertEquals(0, match.playerScore);
        assertEquals(0, match.playerMarks[0]);
        assertEquals(1, ScoreStore.readBytes(5).length);
    }

    @Test
    public void bestScoreKeepsTheHighestInOneStore() throws Exception {
        int count = records();
        // Adding 3 to the stored best makes this score higher than any kept from earlier runs, so
        // it must replace it.
        int best = ScoreStore.readScore("Football") + 3;
        leaveMatchWith(best);
        // A lower score afterwards must not overwrite the best.
        leaveMatchWith(1);
        // The record count is unchanged: the best is rewritten in place, not appended.
        assertEquals(count, records());
        Phone.choose(game, "Info");
        Phone.choose(game, "Best Score");
        assertEquals(best + " Goal(s). ", game.infoScreen.lines[0]);
        // The left soft key leaves the text, and the right soft key backs out of the Info list to
        // the main menu.
        Phone.key(game, -6);
        Phone.key(game, -7);
    }

    @Test
    public void computerKicksByItselfAndTheKeeperDivesOnKey() {
        // Round 2 with two kicks left: the computer's kicks land in cpMarks[3] and cpMarks[4].
        computerTurn(2, 2, 0);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.shotReady; } });
        // KEY_NUM9 sends the keeper to position 5 and uses up the ready shot.
        Phone.key(game, Canvas.KEY_NUM9);
        assertEquals(5, match.keeperPos);
        assertFalse(match.shotReady);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.cpMarks[4] != 0; } });
        assertEquals(match.cpMarks[3] % 2 + match.cpMarks[4] % 2, match.cpuScore); // a goal marks 1, a save 2
        // After the computer's last kick the turn passes back to the player, the round goes from 2
        // to 3, five kicks are ready and the computer's marks are cleared.
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.turn == 0; } });
        assertEquals(3, match.round);
        assertEquals(5, match.shotsLeft);
        assertEquals(0, match.cpMarks[4]);
    }

    @Test
    public void lastKickEndsTheMatchWithItsWinner() {
        // Round 6, one computer kick left, the player on 5 goals and the computer on 0 from the
        // new game.
        computerTurn(6, 1, 5);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.matchOver; } });
        // the computer's one kick can't catch up with 5 goals: the winner picture is shown
        Phone.waitFor(new Phone.Check() { public boolean ok() { return Phone.pixel(70, 100) == 0xffc800; } });
    }
}
