// Stand-in for Nokia's UI API (com.nokia.mid.ui.FullCanvas), which no registry serves:
// a Canvas that takes the whole screen, as the game's screens expect.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
