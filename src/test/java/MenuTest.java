/*
 * Checks the menu screens of one game started once: the main list, the Info texts and the Sound
 * setting, driven by the soft keys, arrow keys and taps that Phone sends. The tests that move
 * through the menus end back on the main menu. The sound tests read the setting back from record 3
 * of the game's store, and check whether playSound put a new Player in the players array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static Footballfever game;

    @BeforeClass
    public static void start() {
        game = Phone.start();
    }

    @Test
    public void splashGivesWayToTheMenu() {
        assertEquals("Menu", game.menuScreen.title);
        assertEquals(3, game.menuScreen.getCount());
        assertEquals("New Game", game.menuScreen.items[0].label);
        assertEquals("Info", game.menuScreen.items[1].label);
        assertEquals("Game Setting", game.menuScreen.items[2].label);
        Phone.key(game, -1); // up from the first line wraps round to the last
        assertEquals(2, game.menuScreen.getSelected());
        // Down from the last line wraps to the first: 2 goes to 0.
        Phone.key(game, -2);
        assertEquals(0, game.menuScreen.getSelected());
    }

    @Test
    public void infoTextsScrollAndGoBack() {
        final MessageCanvas info = game.infoScreen;
        // A tap selects and opens the line under it at once; the same spot picks Info here and
        // Instruction in the Info list.
        Phone.tap(game, 60, 140); // Info
        assertEquals("Info", game.menuScreen.title);
        Phone.tap(game, 60, 140); // Instruction
        assertSame(info, Phone.current(game));
        assertEquals("Instruction", info.title);
        assertEquals("How To Play", info.lines[1]);
        // visibleEnd stays 0 until the text has been laid out; having more lines than fit is what
        // lets the keys below scroll.
        Phone.waitFor(new Phone.Check() { public boolean ok() { return info.visibleEnd > 0; } });
        assertTrue(info.lineCount > info.visibleEnd);
        Phone.key(game, -2);
        assertEquals(1, info.scrollOffset);
        Phone.key(game, -1);
        assertEquals(0, info.scrollOffset);
        // A tap low on the right scrolls down one line, as the down key does.
        Phone.tap(game, 215, 300);
        assertEquals(1, info.scrollOffset);
        Phone.key(game, -6);
        assertSame(game.menuScreen, Phone.current(game));
        Phone.choose(game, "About Us");
        assertEquals("About Us", info.title);
        assertEquals("Football Fever", info.lines[0]);
        // A tap at the bottom left goes back to the list, as the left soft key does.
        Phone.tap(game, 20, 380);
        assertSame(game.menuScreen, Phone.current(game));
        Phone.key(game, -7);
        assertEquals("Menu", game.menuScreen.title);
    }

    @Test
    public void soundSettingIsStoredAndHeeded() {
        Phone.choose(game, "Game Setting");
        assertEquals("Game Setting", game.menuScreen.title);
        Phone.choose(game, "Sound");
        assertEquals("Sound", game.menuScreen.title);
        assertEquals(0, game.menuScreen.getSelected());
        Phone.choose(game, "Off");
        assertEquals("1", ScoreStore.readString(3));
        Player congrats = game.players[0];
        game.playSound(1);
        // With sound off, playSound(1) leaves the same object in players[0], so no new Player was
        // made.
        assertSame(congrats, game.players[0]);
        Phone.choose(game, "Sound");
        assertEquals(1, game.menuScreen.getSelected());
        Phone.key(game, -7);
        assertEquals("Game Setting", game.menuScreen.title);
        Phone.choose(game, "Sound");
        Phone.choose(game, "On");
        assertEquals("0", ScoreStore.readString(3));
        game.playSound(1);
        // With sound on, the same call puts a new Player in players[0].
        assertNotSame(congrats, game.players[0]);
        // A tap at the bottom right backs out to the main menu.
        Phone.tap(game, 220, 390);
        assertEquals("Menu", game.menuScreen.title);
    }

    @Test
    public void laterSoundsPlayOnceTheFirstHasEnded() {
        ScoreStore.writeString("0", 3, false); // Sound On
        // playSound(3) is tried only once the Player in players[0] has closed, that is, once the
        // first sound has ended.
        Phone.waitFor(new Phone.Check() { public boolean ok() { return game.players[0].getState() == Player.CLOSED; } });
        Player kick = game.players[2];
        game.playSound(3);
        assertNotSame(kick, game.players[2]);
    }
}
