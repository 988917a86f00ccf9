/*
 * Holds one menu entry's label and icon and the menu it belongs to.
 */
import javax.microedition.lcdui.Image;

class MenuItem {

    public String label;     
    public Image icon;     
    final MenuCanvas owner;

    MenuItem(MenuCanvas menu) {       
        owner = menu;     
    }
}
