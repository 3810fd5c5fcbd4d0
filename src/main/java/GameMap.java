import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

// The level: its ground, what lies on it, and the part of it that the screen shows
final class GameMap
{
	private final GameScreen screen;
	final TiledLayer ground;

	GameMap(GameScreen screen, Image tile)
	{
		this.screen = screen;
		ground = new TiledLayer(GameScreen.WORLD_WIDTH / tile.getWidth(), 4, tile, tile.getWidth(), tile.getHeight());
		ground.fillCells(0, 0, ground.getColumns(), ground.getRows(), 1);
		ground.setPosition(0, GameScreen.GROUND);
	}

	// Empties the level: items, falling objects and drops
	void clear()
	{
		for(int i = 0; i < GameScreen.items.length; i++)
			GameScreen.items[i].setVisible(false);
		for(int i = 0; i < screen.fallingObjects.size(); i++)
			((FallingObject)screen.fallingObjects.elementAt(i)).sprite.setVisible(false);
		for(int i = screen.drops.size() - 1; i >= 0; i--)
			GameScreen.layerManager.remove((Sprite)screen.drops.elementAt(i));
		screen.drops.removeAllElements();
		screen.nextFallingIndex = 0;
	}

	void scrollTo(int x, int y)
	{
		x = Math.max(0, Math.min(x, GameScreen.WORLD_WIDTH - screen.getWidth()));
		GameScreen.layerManager.setViewWindow(x, y, screen.getWidth(), screen.getHeight());
	}
}
