/*
 * Shows the title and four choices and acts on them. UP and DOWN move the selection around in a
 * cycle. FIRE hands the chosen action to the midlet, or flips ScoreStore.language between 0 and 1.
 * A timer increments frame and repaints every 300 ms, which bobs the title through four heights
 * and blinks the marker before the selection.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Canvas
{
	private static final String[] ITEMS = {"Play", "Help", "Language", "Exit"};
	private final AlibabaMidlet midlet;
	public Timer animationTimer = new Timer();
	public Timer timer = new Timer();
	private int selected, frame;

	public MenuScreen(AlibabaMidlet midlet)
	{
		this.midlet = midlet;
		animationTimer.schedule(new TimerTask() {
			public void run()
			{
				frame++;
				repaint();
			}
		}, 0, 300);
	}

	// The midlet's one-time init() needs gameScreen, which exists once the menu is first shown
	protected void showNotify()
	{
		// A null helpScreen means init has not run yet. init runs on the timer's thread, so
		// showNotify returns at once.
		if(midlet.helpScreen == null)
			timer.schedule(new TimerTask() {
				public void run()
				{
					midlet.init();
				}
			}, 0);
	}

	protected void paint(Graphics g)
	{
		g.setColor(0x400000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFD700);
		g.drawString("ALIBABA", getWidth() / 2, 20 + frame % 4, Graphics.TOP | Graphics.HCENTER);
		for(int i = 0; i < ITEMS.length; i++)
		{
			// The Language entry shows the name of the current language rather than its label.
			String label = i != 2 ? ITEMS[i] : ScoreStore.language == 0 ? "Tiếng Việt" : "English";
			if(i == selected)
				label = (frame % 2 == 0 ? "> " : "- ") + label;
			g.drawString(label, getWidth() / 2, 60 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}
	}

	//==========================   KEYS   ==================================//
	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		if(action == UP)
			selected = (selected + ITEMS.length - 1) % ITEMS.length;
		else if(action == DOWN)
			selected = (selected + 1) % ITEMS.length;
		else if(action == FIRE)
		{
			if(selected == 0)
				midlet.showGame();
			else if(selected == 1)
				midlet.showHelp();
			else if(selected == 2)
				ScoreStore.language = 1 - ScoreStore.language;
			else
				midlet.prepareForExit();
		}
		repaint();
	}
}
