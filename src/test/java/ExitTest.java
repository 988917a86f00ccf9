import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitKeepsTheBestScoreAndAMatchStillGoing() throws Exception {
        final Footballfever game = Phone.start();
        Phone.choose(game, "New Game");
        game.gameScreen.playerScore = 4;
        game.destroyApp(true); // as the phone does when it closes the game in mid-match
        assertEquals(4, ScoreStore.readScore("Football"));
        // The same best score is also kept as the fifth byte of record 5.
        assertEquals(4, ScoreStore.readBytes(5)[4]);
        Phone.key(game, -7);
        Phone.screen().keyPressed(-7); // Exit: the end-ad stand-in closes the MIDlet
        // The MIDlet's context is gone only once it has been destroyed.
        Phone.waitFor(new Phone.Check() { public boolean ok() { return MIDletBridge.getMIDletContext(game) == null; } });
    }
}
