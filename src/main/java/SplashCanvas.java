/*
 * Runs a splash sequence on its own thread: a centred logo for about a second, then a scaled
 * splash image repainted 60 times roughly 50 ms apart, after which both images are dropped and
 * game.showMenu(1) is called. showNotify starts the thread only once, and setting the thread field
 * to null ends the loop in run.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends FullCanvas implements Runnable {

	Footballfever game;
	private Thread thread;
	
	int width=240,height=320;
	Image splashImage = null;
	Image logoImage = null;
	byte progress=0;
	boolean finished;
	boolean showLogo  = true;
	byte animFrame=0;

	public SplashCanvas(Footballfever m) {
		game = m;
		
		try {
			logoImage = Image.createImage("/New_logo.png");
			splashImage = game.scaleImage(Image.createImage("/slpash_screen.png"),getWidth(),getHeight());

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
			
	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		if(showLogo ){
			g.drawImage(logoImage, width/2, height/2, Graphics.HCENTER|Graphics.VCENTER);
		}
		else 
		{
			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if(animFrame>=3)
				animFrame=0;
			else
				animFrame++;		
		
			// Called on every repaint in the splash phase, not just once.
			game.playSound(1);
		}
	}
	
	public void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		Thread currentThread = Thread.currentThread();
		
		// The loop ends when thread is set to null, which happens only after progress reaches 60.
		while (currentThread == thread) {
			
				if (showLogo){					
					try {
						thread.sleep(1000);
						showLogo =false;
						repaint();
					} catch(InterruptedException e){
						e.printStackTrace();
					}
				}
				else {
			
					try {
						thread.sleep(20);
					} catch(InterruptedException e){}
					if (progress<60){	
						finished = false;
						try {
							thread.sleep(30);
						} catch(InterruptedException e){}
						progress++;
						repaint();
					}
					else
					{
						finished = true;
						thread = null;
						logoImage=null;
						splashImage=null;
						System.gc();						
						game.showMenu(1);
					}
				}
			}	
		}	

}
