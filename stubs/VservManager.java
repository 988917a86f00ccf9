// Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here: it shows no ad.
// As the SDK does once its ad is over, it starts the MIDlet's main app, or closes the MIDlet.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    public static boolean startMainApp;
    MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((Footballfever) midlet).constructorMainApp();
        ((Footballfever) midlet).startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
