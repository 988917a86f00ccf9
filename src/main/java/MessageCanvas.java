/*
 * Displays a block of text over a background on a fixed 240x320 full-screen canvas, wrapping it
 * into the lines array with wrapText and scrolling it by one line per up or down key. paint draws
 * lines from scrollOffset onward until the text area is full and records visibleEnd, which
 * keyPressed then reads to decide whether a down press may scroll further. A repaint must
 * therefore happen between wrapText and scrolling. Touch areas near the bottom are turned into key
 * codes and sent through keyPressed, and the soft keys either return to the game's menu screen or,
 * when showExit is set, hand control to a VservManager.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MessageCanvas extends FullCanvas {
	
	String message = " ";
	/**
	 * Wrapped lines, with room for 5 at first and grown 5 at a time by ensureLineCapacity, so
	 * entries at or past lineCount can be null or left over from an earlier wrap.
	 */
	String lines [] = new String[5];
	Image background;
	String title;
	Footballfever game;
	
	int lastLineY;
	boolean showBack;
	boolean showTitle;
	boolean showOk;
	boolean showExit;
	int lineCount;
	int scrollOffset;
	int totalLines;
	int visibleEnd;
	int width;
	int height;
	int lineHeight;
	int margin = 6;
	int bgColor[];
	int textColor[];
	
	Image backIcon;
	Image okIcon = null;
	Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	Font bigFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_LARGE);
	Image upArrow;
	Image downArrow;
	
	/**
	 * Static so that the exit sequence starts at most once, even across several canvases or
	 * repeated key presses.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;
	
	public MessageCanvas(String message, Footballfever m) {
		// New int arrays start at zero, so the background defaults to pure blue (0,0,255) and the
		// text to black.
		bgColor= new int[3];
		bgColor[2]=255;
		textColor = new int[3];

		game=m;
		width = 240;
		height = 320;
		// One line's height is the font height plus the 6 px margin; a 14 px font gives 20 px per
		// line.
		lineHeight = smallFont.getHeight() + margin;
		

		// Loading stops at the first image that fails and the error is ignored, so that image and
		// any after it stay null.
		try {			
			backIcon = Image.createImage("/back.png");
			okIcon = Image.createImage("/ok.png");
			upArrow = Image.createImage("/upArrow.png");
			downArrow = Image.createImage("/downArrow.png");
		} 
		catch (Exception e) {}		

	}
	
	public void setBackground(Image b) {
		background = b;	
	}

	public void setTitle(String title, boolean showTitle) {
		this.title = title;
		this.showTitle = showTitle;
	}

	public void setShowBack(boolean showB) {
		showBack = showB;
	}

	public void paint(Graphics g) {	
		
		// Text starts 72 px down; without a background image only the area from this y is filled,
		// and the band above it is not painted here.
		int yPos = 72;
		
		g.setFont(smallFont);

		if (background != null) {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		else {
			g.setColor(bgColor[0],bgColor[1],bgColor[2]);
			g.fillRect(0, yPos ,width,height);	
		}

		if (title != null && showTitle) {
			g.setColor(0, 0, 0);			
			g.drawString(title, 96,25, Graphics.TOP | Graphics.LEFT);
		}
		g.setFont(smallFont);
		if (showBack) {
			g.drawImage(backIcon, width
					- backIcon.getWidth(), getHeight()
					- backIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0, 0, 0);
		
		if (showExit) {
			g.drawString("Exit",width
					- g.getFont().stringWidth("Exit"), height
					- g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		if (lineCount != 0) {
			g.setColor(textColor[0], textColor[1], textColor[2]);
	
		int i;
		// Lines are drawn while the next one still ends above height - 25 (295): with lineHeight
		// 20, y runs 72, 92, ... 272, so 11 lines fit, and visibleEnd becomes the first index not
		// drawn.
		for ( i = scrollOffset; (i < lineCount)
				&& (yPos + lineHeight < height - 25); i++) {
			g.drawString(lines[i], 33, yPos, Graphics.TOP | Graphics.LEFT);
				yPos += lineHeight;
		}
		visibleEnd = i;
	
		} else {			
			// lineCount is zero until wrapText runs, so the message field is drawn unwrapped as
			// one line, shifted down by half the margin.
			g.setColor(textColor[0], textColor[1], textColor[2]);
			g.drawString(message, 33, yPos+(margin/2), Graphics.TOP | Graphics.LEFT);
		}
		lastLineY = yPos;
		if (((scrollOffset > 0) && lineCount > 1) && (scrollOffset < visibleEnd)  ) {
			g.drawImage(upArrow, (width/2)-90, height-16, Graphics.BOTTOM | Graphics.RIGHT);
		}
		if ((visibleEnd < lineCount) && (lineCount > 1)) {
			g.drawImage(downArrow, (width/2)+100, height-16, Graphics.BOTTOM | Graphics.RIGHT);
		}
		
		g.setFont(smallFont);
		if (showOk) {
			g.drawImage(okIcon,1,getHeight()- 40, Graphics.TOP | Graphics.LEFT);
		}
		
	}

	/**
	 * Splits text into lines by pixel width, breaking at spaces, at CR or LF, and inside words
	 * wider than a line, and resets scrolling to the top; on return lineCount and totalLines both
	 * count the lines, including the last partial one.
	 */
	public void wrapText(String text) {
		int lastSpace = 0;
		int charPos = 0;
		int wordLength = 0;
		// Usable width in pixels: if 'M' is 10 px wide, 240 - 10 - 40 = 190.
		int maxLength = width-smallFont.stringWidth("M")-40;
		scrollOffset = 0;
		lineCount = 0;
		lines[lineCount] = "";

		String textWithEndSpace = text + " ";
		char textArray[] = textWithEndSpace.toCharArray();
		boolean spaceSeen = false;
		for (int i = 0; i < textArray.length; i++) {
			wordLength += smallFont.charWidth(textArray[i]);
			if (textArray[i] == '\r' || textArray[i] == '\n') {
				lines[lineCount] += new String(textArray, lastSpace, i- lastSpace);
				lineCount++;
				ensureLineCapacity(lineCount);
				lines[lineCount]= "";
				charPos = 0 ;
				wordLength = 0 ;
				lastSpace= i+1;
			}
			else if (textArray[i] == ' ') {
				lines[lineCount] += new String(textArray, lastSpace, i- lastSpace) + " ";
				wordLength = 0;
				charPos = smallFont.stringWidth(lines[lineCount]);
				lastSpace=i+1;
				
				spaceSeen = true;
			} 
			else if (wordLength + charPos > maxLength) {
				// If the line already holds a whole word, the current word moves to a new line;
				// otherwise the word alone is too wide and is cut here, with its first part kept
				// on the current line.
				if (spaceSeen) {
					lineCount++;
					ensureLineCapacity(lineCount);
					lines[lineCount] = new String(textArray, lastSpace, i- lastSpace);
					spaceSeen= false;
				} else {
					lines[lineCount] += new String(textArray, lastSpace, i- lastSpace);
					lineCount++;
					ensureLineCapacity(lineCount);
					lines[lineCount] = "";
				}
				wordLength = smallFont.charWidth(textArray[i]);
				charPos = smallFont.stringWidth(lines[lineCount]);
				// lastSpace is set to i, not i+1, so the overflowing character is copied later
				// along with the rest of the word.
				lastSpace = i;
			}
		}
		lineCount++;
		ensureLineCapacity(lineCount);
		totalLines=lineCount;
	}

	public void ensureLineCapacity(int length){
		if (length == lines.length){
			String tempBuf[]= new String[lines.length+5];
			System.arraycopy(lines, 0, tempBuf, 0, lines.length);
			lines = null;
			lines = tempBuf;
			System.gc();
		}	
	}
	
	public void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == Canvas.DOWN) {
			// Uses visibleEnd from the last paint, so scrolling down stops once the last line has
			// been drawn.
			if (totalLines>visibleEnd) {
				scrollOffset++;
			}
		} else if (getGameAction(keyCode) == Canvas.UP) {
			if (scrollOffset > 0) {
				scrollOffset--;
			}
		}else if (keyCode == -7){	
			// Later presses do nothing once the static flag is set, and the return skips the
			// repaint.
			if(showExit){
				vservMidlet=game;
				if(isEndInstanceRunning){
					return;
				}
				isEndInstanceRunning=true;
				
				configHashTable= new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure", "false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("viewMandatory", "true");
				configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				configHashTable.put("showAds", "true");
				
				VservManager vservManager=new VservManager(vservMidlet,configHashTable);
				vservManager.showAtEnd();
				return;
			}
		}else if(keyCode==-6){
			// Key code -6 goes back to the game's menu screen only while game.state is 2.
			if(game.state==2)
				game.display.setCurrent(game.menuScreen);
		}
		
		repaint();
	}	

	/**
	 * Each touch region is turned into a key code and passed to keyPressed, so touches follow the
	 * same rules as keys.
	 */
	protected void pointerPressed(int x,int y) {
		if (x > 201 && x < 228 && y > 288 && y < 317) {
			keyPressed(-2);
		}	
		if (x > 10 && x < 28 && y > 288 && y < 317) {
			keyPressed(-1);
		}	
		//back for left area.
		if (x > 1 && x < 42 && y > 370 && y < 400) { 
			keyPressed(-6);
		}	
	}
	
	public void showNotify(){
		repaint();
	}

	
	/**
	 * Losing visibility pauses the game; showNotify only repaints and does not resume it.
	 */
	public void hideNotify(){
		game.pauseGame();
	}	
	
}
