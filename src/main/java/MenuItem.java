import javax.microedition.lcdui.Image;

class MenuItem {

    public String label;     
    public javax.microedition.lcdui.Image icon;     
    final MenuCanvas owner;

    MenuItem(MenuCanvas me) {       
        owner = me;     
    }
}
