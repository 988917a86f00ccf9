/*
 * Runs the application as a MIDlet. startApp and the Exit command each first request a full-screen
 * ad through the ad manager, and a static flag lets each request happen once. constructorMainApp
 * builds the title, menu, info and game screens, the soft-key commands and the MIDI players.
 * commandAction is a small state machine over the menu: state 1 is the main menu, 2 the Info list,
 * 3 Game Setting and 4 an On/Off choice, and refreshMenu rebuilds the MenuCanvas items for the
 * current state. Settings and the saved match are kept in ScoreStore under key 3 (sound), key 4
 * (vibration) and record 5 (saved game bytes), read or written by loadSettings, refreshMenu,
 * commandAction and destroyApp.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Footballfever extends MIDlet implements CommandListener {
    public Display display;
    SplashCanvas titleScreen;
    MessageCanvas infoScreen;
    MenuCanvas menuScreen;
    FootballCanvas gameScreen;
    Image menuImage;
    /**
     * Index taken from the menu on each selection; in state 1 it is shifted up by one when there
     * is no Resume entry.
     */
    int selectedIndex;
    /**
     * Record key the On/Off choice is written to in state 4: 3 for sound, 4 for vibration.
     */
    byte settingKey;
    /**
     * Set by showMenu to one less than the state it is asked to show.
     */
    int previousState;
    /**
     * Current menu state, 1 to 4; it decides both the items refreshMenu builds and how
     * commandAction reads a selection.
     */
    int state;
    /**
     * Set when a game is started or resumed from the menu; destroyApp saves the match only while
     * it is true.
     */
    boolean gameActive;
    /**
     * Set by refreshMenu when a saved game exists and the Resume entry was added.
     */
    boolean resumeAvailable;
    boolean soundOn;
    boolean vibrationOn;
    Command leftCommand;
    Command exitCommand;
    Command backCommand;
    /**
     * playSound's number n plays soundFiles[n - 1], so 1 is congrats, 2 goal, 3 kick and 4 missed;
     * players is indexed the same way.
     */
    String[] soundFiles;
    Player[] players;

    /**
     * Creates one MIDI player per file from the /sound/ resource folder. A single try wraps the
     * whole loop, so the first failure leaves that player and every later one null.
     */
    void loadSounds() {
        try {
            for (int i = 0; i < players.length; i++) {
                players[i] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/" + soundFiles[i])), "audio/midi");
            }
        } catch (Exception ex) {
        }
    }

    protected void startApp() {
        // Once the ad manager has marked the main app as started, any later startApp goes straight
        // to startMainApp.
        if(VservManager.startMainApp)
        {
            startMainApp() ; // calls the Start Main Application.
            return;
        }
        // The flag is never cleared in this class, so the start ad is requested at most once per
        // run.
        if(isStartInstanceRunning)// checks on instance at the same time for start ad
        return;
        isStartInstanceRunning=true;
        // The ad manager is configured through string key/value pairs; the end-ad setup in
        // commandAction builds the same table with the end template.
        configHashTable=new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure","false");

      configHashTable.put("staticAdTemplate","staticAd_start.txt");

      configHashTable.put("zoneId","YOUR_ZONE_ID");

        configHashTable.put("viewMandatory","true");

        configHashTable.put("staticAdPosition","0");

       configHashTable.put("staticAdResource","Your_Resource_Name.Extention");

        // Set this variable for the resolutions that you want to support.
        configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds","true");
        // Control passes to showAtStart; nothing else in this method starts the game.
        VservManager vservManager=new VservManager(this,configHashTable);
        vservManager.showAtStart();
        return;
    }

    public void startMainApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The best score is saved on every exit, but the match goes to record 5 only if a game was
        // begun and has not ended.
        if (gameScreen != null) {
            ScoreStore.saveBestScores("Football", 0, gameScreen.playerScore);
        }
        if ((gameScreen != null) && (!gameScreen.matchOver) && (gameActive)) {
            ScoreStore.writeBytes(gameScreen.saveState(), 5, false);
        }
    }

    public void pauseApp() {
        // Pauses are passed on only after the main app has started, so a pause before then does
        // nothing.
        if(!VservManager.startMainApp)
        return;
        pauseMainApp();
    }
    public void pauseMainApp() {
    }

    public void commandAction(Command aCommand, Displayable parent) {
        // The blank-labelled left soft key and the FIRE key's List.SELECT_COMMAND are both handled
        // as a selection.
        if ((aCommand == this.leftCommand) || (aCommand == menuScreen.selectCommand)) {
            this.selectedIndex = menuScreen.getSelected();
            switch (this.state) {
                case 1:
                    // Without a Resume entry the list starts at New Game, so the index is moved up
                    // one to keep the case numbers fixed; for example, Info at index 1 becomes
                    // case 2.
                    if (!this.resumeAvailable) {
                        this.selectedIndex += 1;
                    }
                    // Cleared here and set again by refreshMenu if a save still exists when the
                    // main menu is rebuilt.
                    this.resumeAvailable = false;
                    switch (this.selectedIndex) {
                        case 0:
                            // Resume and New Game both mark the game active, which destroyApp
                            // checks before saving the match.
                            this.gameActive = true;
                            this.gameScreen.loadState();
                            this.display.setCurrent(this.gameScreen);
                            break;
                        case 1:
                            this.gameActive = true;
                            this.gameScreen.resetState();
                            // A one-byte record replaces the save, and refreshMenu treats a record
                            // of length 1 as no saved game, so Resume disappears.
                            ScoreStore.writeBytes(new byte[1], 5, false);
                            this.display.setCurrent(this.gameScreen);
                            break;
                        case 2:
                            this.state = 2;
                            menuScreen.setSelected(0, true);
                            refreshMenu();
                            break;
                        case 3:
                            this.state = 3;
                            menuScreen.setSelected(0, true);
                            refreshMenu();
                            break;
                    }
                    break;
                case 2:
                    switch (this.selectedIndex) {
                        case 0:
                            this.infoScreen.setBackground(menuImage);
                            this.infoScreen.setTitle("Best Score", true);
                            // The best score is read back under the same name destroyApp saves it
                            // with.
                            this.infoScreen.wrapText("" + ScoreStore.readScore("Football") + " Goal(s).");
                            this.infoScreen.setShowBack(false);
                            this.infoScreen.showOk = true;
                            this.display.setCurrent(this.infoScreen);
                            break;
                        case 1:
                            this.infoScreen.setBackground(menuImage);
                            this.infoScreen.setTitle("Instruction", true);
                            this.infoScreen.wrapText("\nHow To Play\n\ntouch left or right button:to select the height of goal.\nWhile striking, use\nRightarrow touch :to target the ball right.\nLeft arrow touch:to target the ball left.\ntouch power button:to score a goal.\nCompetition between you & system to make as many goals within 15 chances.\n\nTo play:\nThere are 3 rounds & for each, player gets 5 penalty shoots. You have to make as many goals within these shoots. In every round, the opponent tries to save your goal. Once your shoots are over, the opponent gets the chance of making the goal.");
                            this.infoScreen.setShowBack(false);
                            this.infoScreen.showOk = true;
                            this.display.setCurrent(this.infoScreen);
                            break;
                        case 2:
                            this.infoScreen.setBackground(menuImage);
                            this.infoScreen.setTitle("About Us", true);
                            this.infoScreen.wrapText("Football Fever\n Version 1.0 \n Developed By: \n Sample Studio,India\n Contact us:\n support@studio.example\n www.studio.example");
                            this.infoScreen.setShowBack(false);
                            this.infoScreen.showOk = true;
                            this.display.setCurrent(this.infoScreen);
                            break;
                    }
                    break;
                case 3:
                    switch (this.selectedIndex) {
                        case 0:
                            this.state = 4;
                            // Sound maps to key 3 and Vibration to key 4, the keys loadSettings
                            // reads; the stored index preselects On (0) or Off (1).
                            this.settingKey = (byte) (3 + this.selectedIndex);
                            this.menuScreen.setTitle("Sound");
                            refreshMenu();
                            this.menuScreen.setSelected(Integer.parseInt(ScoreStore.readString(3)), true);
                            break;
                        case 1:
                            this.state = 4;
                            this.settingKey = (byte) (3 + this.selectedIndex);
                            this.menuScreen.setTitle("Vibration");
                            refreshMenu();
                            this.menuScreen.setSelected(Integer.parseInt(ScoreStore.readString(4)), true);
                            break;
                    }
                    break;
                case 4:
                    // The chosen index is stored as text under settingKey, so On is saved as "0"
                    // and Off as "1"; then the Game Setting list is shown again.
                    ScoreStore.writeString("" + this.selectedIndex, this.settingKey, false);
                    this.state = 3;
                    menuScreen.setSelected(0, true);
                    refreshMenu();
                    break;
            }
        } else if (aCommand == exitCommand) {
            // The best score and any unfinished match are saved before the end ad is requested;
            // like the start ad, a static flag lets this happen only once.
            this.destroyApp(true);
            vservMidlet = this;
    if(isEndInstanceRunning)// checks on instance at the same time for end ad
    return;
    isEndInstanceRunning=true;
    configHashTable=new Hashtable();
    configHashTable.put("staticAdOnlyOnFailure","false");

  configHashTable.put("zoneId","YOUR_ZONE_ID");

    configHashTable.put("viewMandatory","true");

    configHashTable.put("staticAdResource","Your_Resource_Name.Extention");

    configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");

  configHashTable.put("staticAdPosition","0");
  configHashTable.put("staticAdTemplate","staticAd_end.txt");
  configHashTable.put("showAds","true");
    VservManager vservManager=new VservManager(vservMidlet,configHashTable);
    vservManager.showAtEnd();
    return;
        } else if (aCommand == backCommand) {
            // Back from Info or Game Setting rebuilds the main menu with Exit restored; from the
            // On/Off list it returns to Game Setting.
            if ((this.state == 2) || (this.state == 3)) {
                showMenu(1);
            } else if (this.state == 4) {
                this.state = 3;
                refreshMenu();
                menuScreen.setSelected(0, true);
            }
        }
    }
    /**
     * Static state for the ad flow: the MIDlet passed to the end ad, the once-only flags for the
     * start and end ads, and the configuration table both reuse.
     */
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning=false;
    static boolean isEndInstanceRunning=false;
    static Hashtable configHashTable;


    public void loadSettings() {
        // Settings hold the menu index of On/Off, so a stored 0 means On; a value that is not a
        // number makes parseByte throw, and playSound's catch absorbs it.
        if (Byte.parseByte(ScoreStore.readString(3)) == 0) {
            this.soundOn = true;
        } else {
            this.soundOn = false;
        }
        if (Byte.parseByte(ScoreStore.readString(4)) == 0) {
            this.vibrationOn = true;
        } else {
            this.vibrationOn = false;
        }
    }

    public void playSound(int no) {
        try {
            // Settings are reread on every call, so a change made in the menu applies from the
            // next sound.
            loadSettings();
            if (this.soundOn == true) {
                try {
                    // Every other open player is released and stopped first, so only the requested
                    // sound plays.
                    for (int i = 0; i < players.length; i++) {
                        if ((no - 1 != i) && (players[i] != null) && (players[i].getState() != Player.CLOSED)) {
                            players[i].deallocate();
                            players[i].stop();
                        }
                    }
                    // A sound already playing is left alone. Otherwise its player is closed and
                    // rebuilt from the resource, because a closed player cannot be started again.
                    if (players[no - 1].getState() != Player.STARTED) {
                        players[no - 1].close();
                        players[no - 1] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/" + soundFiles[no - 1])), "audio/midi");
                        players[no - 1].realize();
                        players[no - 1].start();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
        }
    }

    public void pauseGame() {
    }

    public void showMenu(int state) {
        this.previousState = state - 1;
        // Only state 1 is handled; for any other value showMenu just updates previousState.
        if (state == 1) {
            // The menu canvas is created once and reused for every menu state.
            if (this.menuScreen == null) {
                this.menuScreen = new MenuCanvas(this, null, menuImage, "/icon.png", this);
            }
            // The left soft key gets the blank select command and the right gets Exit; submenus
            // later put Back in the right slot.
            this.menuScreen.setCommand(this.leftCommand, 0);
            this.menuScreen.setCommand(this.exitCommand, 1);
            this.menuScreen.setCommandListener(this);
            this.state = 1;
            refreshMenu();
            this.menuScreen.setSelected(0, true);
            this.display.setCurrent(this.menuScreen);
        }
    }

    public void refreshMenu() {
        clearMenu();
        // Items are cleared first because addItem appends; the title and right soft key are set
        // per state.
        if (this.state == 1) {
            menuScreen.setTitle("Menu");
            try {
                // Record 5 counts as a saved game only when it is longer than one byte, matching
                // the one-byte record written for a new game.
                if (ScoreStore.readBytes(5).length > 1) {
                    this.menuScreen.addItem("Resume", null);
                    this.resumeAvailable = true;
                }
                this.menuScreen.addItem("New Game", null);
                this.menuScreen.addItem("Info", null);
                this.menuScreen.addItem("Game Setting", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (this.state == 2) {
            menuScreen.setTitle("Info");
            // Back takes over the right soft-key slot that Exit held.
            this.menuScreen.setCommand(this.backCommand, 1);
            this.menuScreen.removeCommand(this.exitCommand);
            try {
                this.menuScreen.addItem("Best Score", null);
                this.menuScreen.addItem("Instruction", null);
                this.menuScreen.addItem("About Us", null);
            } catch (Exception ex) {
            }
        } else if (this.state == 3) {
            this.menuScreen.setTitle("Game Setting");
            this.menuScreen.setCommand(this.backCommand, 1);
            this.menuScreen.removeCommand(this.exitCommand);
            try {
                this.menuScreen.addItem("Sound", null);
            } catch (Exception ex) {
            }
        } else if (this.state == 4) {
            this.menuScreen.setCommand(this.backCommand, 1);
            this.menuScreen.removeCommand(this.exitCommand);
            try {
                this.menuScreen.addItem("On", null);
                this.menuScreen.addItem("Off", null);
            } catch (Exception ex) {
            }
        }
    }

    public void clearMenu() {
        // The count is read once and item 0 is removed that many times, because each removal
        // shifts the rest down.
        int i = menuScreen.getCount();
        for (int j = 0; j < i; j++) {
            menuScreen.removeItem(0);
        }
    }

    // Scales an image to the given size by nearest-neighbour sampling.
    public Image scaleImage(Image source, int newWidth, int newHeight) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        source.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] destPixels = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            int destRow = y * newWidth;
            // Integer division runs before the multiply, so this gives the start of the nearest
            // source row. Scaling 100x80 to 50x40, y 3 maps to source row 3 * 80 / 40 = 6, which
            // starts at offset 600.
            int srcRow = y * srcHeight / newHeight * srcWidth;
            for (int x = 0; x < newWidth; x++) {
                // Columns scale the same way: x 7 reads source column 7 * 100 / 50 = 14.
                destPixels[destRow + x] = srcPixels[srcRow + x * srcWidth / newWidth];
            }
        }
        // The true argument keeps the alpha values copied by getRGB.
        return Image.createRGBImage(destPixels, newWidth, newHeight, true);
    }

    public void constructorMainApp() {
        this.infoScreen = new MessageCanvas("Information", this);
        this.menuImage = null;
        this.gameActive = false;
        // The left command has an empty label, so the left soft-key area shows no text.
        this.leftCommand = new Command("", Command.OK, 1);
        this.exitCommand = new Command("Exit", Command.EXIT, 2);
        this.backCommand = new Command("Back", Command.BACK, 3);
        this.soundFiles = new String[]{"congrats.mid", "goal.mid", "kick.mid", "missed.mid"};
        this.players = new Player[this.soundFiles.length];
        this.display = Display.getDisplay(this);
        try {
            // If this load fails the image stays null, and MenuCanvas then draws no background.
            this.menuImage = Image.createImage("/menu_screen.png");
        } catch (Exception ex) {
        }
        ScoreStore.saveBestScores("Football", 0, 0);
        this.titleScreen = new SplashCanvas(this);
        TrialManager.isTrialValid();
        this.gameScreen = new FootballCanvas(this);
        this.display.setCurrent(this.titleScreen);
        // Players are created last, after the title screen is already on display.
        loadSounds();
    }
}
