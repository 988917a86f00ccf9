import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {

    static Footballfever game;
    static FootballCanvas match;

    @BeforeClass
    public static void start() {
        game = Phone.start();
        match = game.gameScreen;
    }

    // a new match, moved on to the computer's turn in the given round, its countdown running,
    // then left and resumed through the game's own save
    static void computerTurn(int round, int shotsLeft, int playerScore) {
        if (Phone.current(game) == match) {
            Phone.key(game, -7);
        }
        Phone.choose(game, "New Game");
        match.turn = 1;
        match.round = (byte) round;
        match.shotsLeft = (byte) shotsLeft;
        match.frameCounter = 40;
        match.playerScore = playerScore;
        match.extraFlagA = true;
        Phone.key(game, -7);
        Phone.choose(game, "Resume");
    }

    static int records() throws Exception {
        RecordStore store = RecordStore.openRecordStore("FootballF", false);
        int count = store.getNumRecords();
        store.closeRecordStore();
        return count;
    }

    static void leaveMatchWith(int playerScore) {
        if (Phone.current(game) == match) {
            Phone.key(game, -7);
        }
        Phone.choose(game, "New Game");
        match.playerScore = playerScore;
        Phone.key(game, -7);
    }

    @Test
    public void bestScoreKeepsTheHighestInOneStore() throws Exception {
        int count = records();
        leaveMatchWith(3);
        leaveMatchWith(1);
        assertEquals(count, records());
        Phone.choose(game, "Info");
        Phone.choose(game, "Best Score");
        assertEquals("3 Goal(s). ", game.infoScreen.lines[0]);
        Phone.key(game, -6);
        Phone.key(game, -7);
    }

    @Test
    public void computerKicksByItselfAndTheKeeperDivesOnKey() {
        computerTurn(2, 2, 0);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.shotReady; } });
        Phone.key(game, Canvas.KEY_NUM9);
        assertEquals(5, match.aimIndex);
        assertFalse(match.shotReady);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.cpMarks[4] != 0; } });
        assertTrue(match.cpuScore == match.cpMarks[3] % 2 + match.cpMarks[4] % 2);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.turn == 0; } });
        assertEquals(3, match.round);
        assertEquals(5, match.shotsLeft);
        assertEquals(0, match.cpMarks[4]);
    }

    @Test
    public void lastKickEndsTheMatchWithItsWinner() {
        computerTurn(6, 1, 5);
        Phone.waitFor(new Phone.Check() { public boolean ok() { return match.matchOver; } });
        Phone.waitFor(new Phone.Check() { public boolean ok() { return Phone.pixel(70, 100) == 0xffc800; } });
        assertTrue(match.cpuScore <= 1);
    }
}
