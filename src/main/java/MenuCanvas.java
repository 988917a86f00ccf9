/*
 * Draws a full-screen menu of up to maxItems text entries over a background image and turns keys
 * and touches into commands for one CommandListener. Up and Down move the selection with
 * wrap-around, FIRE sends List.SELECT_COMMAND, and the two soft keys send whatever commands
 * setCommand placed in the left and right slots. Entries are kept in order in an array: addItem
 * appends, and removeItem shifts later entries down.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuCanvas
        extends FullCanvas {
    /**
     * Layout values are computed from the canvas size once, when the object is built.
     */
    public int width = getWidth();
    public int height = getHeight();
     /**
      * Capacity of the items array, which is sized from this value, so a 21st addItem throws.
      */
     public int maxItems = 20;
    public int itemTop = height / 5;
    public int itemLeft = width / 7;
    public int itemGap = height / 21; 
    CommandListener listener;  
    String title;  
    Image backgroundImage;    
    Image itemImage;   
    int count = 0;       
    int selected = 0;        
    int anchor = Graphics.TOP | Graphics.LEFT;
    MenuItem[] items = new MenuItem[maxItems];        
    
    Command leftCommand, rightCommand;        
    Command selectCommand = List.SELECT_COMMAND;
    Footballfever midlet;

    public void pointerPressed(int x, int y){
        // Touch areas are fixed pixel boxes: the lower-right box acts as the right soft key, and
        // four rows at x 55 to 135 select entries 0 to 3 and then press the left soft key.
        if((x > 200 && x < 242) && (y > 378 && y < 400))
        keyPressed(-7);
        if((x >= 55 && x <= 135) && (y >= 95 && y <= 115)){
        selected = 0;
        keyPressed(-6);
    }
    if((x >= 55  && x <= 135) && (y >= 134 && y <= 155)){
        selected = 1;
        keyPressed(-6);
    }
    if((x >= 55  && x <= 135) && (y >= 175 && y <= 195)){
        selected = 2;
        keyPressed(-6);
    }
    if((x >= 55  && x <= 135) && (y >= 215 && y <= 236)){
        selected = 3;
        keyPressed(-6);
    }
    }
    public void keyPressed(int keyCode) {
        // Navigation between listbox items
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case UP:
                // Adding count before the second modulo keeps the result non-negative: from 0 with
                // 3 items, (-1 % 3 + 3) % 3 gives 2, the last entry.
                selected = ((selected - 1) % count + count) % count;
                repaint();
                break;
            case DOWN:
                selected = (selected + 1) % count;
                repaint();
                break;
            case FIRE:
                // Footballfever treats this command the same as its left command.
                listener.commandAction(List.SELECT_COMMAND, this);
                break;
        }

        // The raw key code is checked as well as the game action; -6 and -7 are the left and right
        // soft keys.
        switch (keyCode) {
            case -6: // left soft key
                if (leftCommand != null) {
                    listener.commandAction(leftCommand, this);
                }
                break;
            case -7: // right soft key
                
                if (rightCommand != null) {
                      listener.commandAction(rightCommand, this);
                }
                break;
        }
    }

    public MenuCanvas(CommandListener listener, String title,
            Image backgroundImage, String itemImagePath, Footballfever midlet) {        
        // The listener given here receives every command; setCommandListener does not replace it.
        this.listener = listener;  
        this.title = title;
        this.midlet = midlet;

        // Load images
        try {
            this.backgroundImage = backgroundImage;
            // If this load fails, itemImage stays null and paint draws no selection marker.
            itemImage = Image.createImage(itemImagePath);
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                Font.SIZE_LARGE);
        g.setFont(font);
        int lineHeight = g.getFont().getHeight();
        int itemPos = 0;
        g.setColor(0, 0, 0);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, anchor);
        }
      
          if (title != null) {
              // MIDP treats anchor 0 as top-left.
              g.drawString(title,80,22,0);
          }
        
        if (count > 0) { 
            int start = 0;
            int end = count;

          
            // When the item steps do not fit the span, only (width - lineHeight - 5) / (lineHeight
            // + itemGap) items are drawn, starting early enough to include selected. For example,
            // width 240, lineHeight 20, itemGap 15 and 8 items show 6 entries from index 2, or
            // from index 1 if entry 1 is selected.
            if ((width - lineHeight - lineHeight - 5) / (count *(lineHeight + itemGap)) <= 0) {
                start = count - ((width - lineHeight - 5) / (lineHeight + itemGap));
                if (start < 0) {
                    start = 0;
                }
                if (start > selected) {
                    start = selected;
                }
                end = start + (width - lineHeight - 5) / (lineHeight + itemGap);
            }
          
            for (int i = start; i < end; i++, itemPos++) {

               
                if (selected == i) {
                    // The marker is drawn left of the label on the selected row; both branches use
                    // the same blue, so the marker alone shows the selection.
                    if (itemImage != null) {
                       
                        g.drawImage(itemImage, itemLeft -
                                itemImage.getWidth() - 3+15,
                                itemTop + itemPos * (lineHeight + itemGap) + 10,
                                anchor);
                    }                   
                    g.setColor(0, 0, 255);                   
                } else {                    
                    g.setColor(0, 0, 255);
                }
               
                g.drawString(items[i].label,  itemLeft + 10+15,
                        itemTop + itemPos * (lineHeight + itemGap) + 10,
                        anchor);
            }
        } else // No items in the menu.
        {
            // The empty-menu text is positioned using the title's width, not its own.
            g.drawString("No Data", (width -
                    g.getFont().stringWidth(title)) / 2 + 1,
                    (height - lineHeight) / 2 + 1, anchor);
        }
        // Draw the left and right commands if they exist.
        g.setColor(0, 0, 0);
        if (leftCommand != null) {
            // Soft-key labels sit on the bottom line, the left one at x 0 and the right one flush
            // with the right edge.
            g.drawString(leftCommand.getLabel(), 0,
                    height - lineHeight, anchor);
        }
        if (rightCommand != null) {
            g.drawString(rightCommand.getLabel(),
                    width - g.getFont().stringWidth(rightCommand.getLabel()),
                    height - lineHeight, anchor);
        }
    }

    public void removeCommand(Command cmd) {
        // Only a command currently held in a slot is cleared; any other command is ignored.
        if (cmd == leftCommand) {
            leftCommand = null;
        } else if (cmd == rightCommand) {
            rightCommand = null;
        }
    }
    
    public void setCommand(Command command, int type) {
        // Slot 0 is the left soft key; any other value is the right.
        if ( type == 0)
            leftCommand = command;
        else
            rightCommand = command;
    }    
    
    public void setCommandListener(CommandListener listener) {}

      public void setTitle(String title) {
        this.title = title;
    }        
    public void showNotify() {}
      /**
       * Hiding the menu calls the MIDlet's pauseGame.
       */
      public void hideNotify() {
        midlet.pauseGame();
    }
     /**
      * The image argument is not stored; only the label is kept.
      */
     public void addItem(String item, Image image) {               
        items[count] = new MenuItem(this);
        items[count].label = item;         
        count++;
    }
       public int getSelected() {
        return selected;
    }
         public void setSelected(int index, boolean state) {
        // Sets the index without repainting.
        selected = index;
    }
          public int getCount() {
        return count;
    }
     
     public void removeItem(int item) {
        // An index at or past count is ignored; otherwise each later entry moves down one place
        // and the count drops by one.
        if (item < count) {            
            items[item].icon = null;
            for (int i = item; i < count; i++) {
                items[i] = items[i + 1];
            }
            count--;
            repaint();
        }
    }
}
