/*
 * Draws one of three pages on a dark background, chosen by page: the help text for 0, a level's
 * page for a level number, or the best-scores table for SCORES. onScoreSaved also makes this
 * canvas current. keyPressed resets page to 0, so the next showing is help unless showPage or
 * onScoreSaved set page again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpScreen extends Canvas
{
	/**
	 * This is negative so it never equals a level number, and levels start at 1.
	 */
	private static final int SCORES = -1;
	private final AlibabaMidlet midlet;
	private final GameScreen gameScreen;
	private String[] help = {"HELP", "LEFT/RIGHT: walk", "FIRE: shoot", "Take every treasure;",
		"shun what the throwers drop.", "#: buy 1500$ of gold by SMS"};
	private int page;

	public HelpScreen(AlibabaMidlet midlet, GameScreen gameScreen)
	{
		this.midlet = midlet;
		this.gameScreen = gameScreen;
	}

	// A level's page, shown as that level begins
	public void showPage(int level)
	{
		page = level;
		repaint();
	}

	public void onScoreSaved()
	{
		page = SCORES;
		midlet.display.setCurrent(this);
		repaint();
	}

	public void release()
	{
		help = null;
	}

	protected void paint(Graphics g)
	{
		String[] lines;
		if(page == SCORES)
		{
			// One title line is followed by one line per stored score, for example "1. Ali  70".
			lines = new String[ScoreStore.count + 1];
			lines[0] = "BEST SCORES";
			for(int i = 0; i < ScoreStore.count; i++)
				lines[i + 1] = (i + 1) + ". " + ScoreStore.names[i] + "  " + ScoreStore.scores[i];
		}
		else if(page > 0)
			lines = new String[] {"LEVEL " + page, "Stage " + GameScreen.stage,
				GameScreen.bonusStage ? "Bonus: catch the treasures" : "Take the treasures"};
		else
			lines = help;
		g.setColor(0x000040);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		// Lines are spaced by the default font's height plus 2 pixels.
		int height = Font.getDefaultFont().getHeight() + 2;
		for(int i = 0; i < lines.length; i++)
			g.drawString(lines[i], 4, 4 + i * height, Graphics.TOP | Graphics.LEFT);
		// The prompt sits one line-height above the bottom edge.
		g.drawString("Press a key", 4, getHeight() - height, Graphics.TOP | Graphics.LEFT);
	}

	// # buys gold; any other key goes back: from a level's page to the game, else to the menu
	protected void keyPressed(int keyCode)
	{
		if(keyCode == KEY_POUND)
			midlet.buyGold();
		else
		{
			// page is read before it is reset, so only a level page leads back to the game.
			midlet.display.setCurrent(page > 0 ? gameScreen : midlet.menuScreen);
			page = 0;
		}
	}
}
