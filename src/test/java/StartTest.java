import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashGivesWayToTheMenu() {
        Footballfever game = Phone.start();
        assertEquals("Menu", game.menuScreen.title);
        assertEquals(3, game.menuScreen.getCount());
        assertEquals("New Game", game.menuScreen.items[0].label);
        assertEquals("Info", game.menuScreen.items[1].label);
        assertEquals("Game Setting", game.menuScreen.items[2].label);
    }
}
