/*
 * Runs the game. startGame resets score and level, lays out the first level and schedules a loop
 * every 50 ms. While this canvas is shown, the loop calls tick with the pressed keys and then
 * draws. Effects and delayed events go to AnimationTask on the same Timer, which runs its tasks
 * one at a time on one thread. initialize must run before startGame, because changeLevel and tick
 * use the sprites it creates.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen extends GameCanvas
{
	/**
	 * WORLD_WIDTH is the level's width in pixels, and GROUND is the y where the ground layer
	 * starts. tick wraps nextFallingIndex to 0 once it reaches MAX_FALLING.
	 */
	static final int WORLD_WIDTH = 480, GROUND = 160, MAX_FALLING = 6;
	static int score, level, stage, itemCount;
	static int playerZoneWidth = 64;
	/**
	 * The length of this array sets how many item sprites and placed values exist, five here.
	 */
	static int[] itemValues = {10, 20, 30, 50, 100};
	/**
	 * placedValues[i] is what taking items[i] adds to the score. placeItem sets it.
	 */
	static int[] placedValues = new int[itemValues.length];
	static Sprite[] items = new Sprite[itemValues.length];
	static boolean facingRight, shotActive, bonusStage;
	static Sprite player;
	static Random random = new Random();
	static LayerManager layerManager;
	static GameImages images = new GameImages();

	AlibabaMidlet midlet;
	int money, nextFallingIndex, fallingLayerIndex = 4, dropLayerOffset = 1;
	Sprite shot;
	Vector fallingObjects = new Vector();
	Vector drops = new Vector();
	GameMap map;
	Timer timer = new Timer();
	TimerTask loop;
	private Sprite explosion, levelSprite;
	private Sprite[] throwers = new Sprite[2];
	private boolean playerRight = true;
	private int ticks;

	public GameScreen(AlibabaMidlet midlet)
	{
		// Passing false keeps keyPressed events arriving as well as getKeyStates.
		super(false);
		this.midlet = midlet;
	}

	// Layers, front first: shot, explosion, change of level, player, falling objects, throwers, items,
	// drops, ground
	public void initialize()
	{
		try
		{
			layerManager = new LayerManager();
			// Each image is cut into frames of the given width and height in pixels.
			shot = new Sprite(images.load("shot"), 8, 4);
			explosion = new Sprite(images.load("explosion"), 16, 16);
			levelSprite = new Sprite(images.load("level"), 64, 16);
			player = new Sprite(images.load("player"), 16, 24);
			// This is the top centre of a 16-pixel frame, so mirroring turns the player without
			// shifting it.
			player.defineReferencePixel(8, 0);
			Sprite[] layers = {shot, explosion, levelSprite, player};
			for(int i = 0; i < layers.length; i++)
			{
				// These stay hidden until a level change, the fire key or a hit shows them.
				layers[i].setVisible(false);
				layerManager.append(layers[i]);
			}
			for(int i = 0; i < throwers.length; i++)
			{
				throwers[i] = new Sprite(images.load("thrower"), 20, 24);
				// The two throwers stand at x 140 and x 340, at y 40.
				throwers[i].setPosition(140 + 200 * i, 40);
				layerManager.append(throwers[i]);
			}
			for(int i = 0; i < items.length; i++)
			{
				items[i] = new Sprite(images.itemImage());
				layerManager.append(items[i]);
			}
			map = new GameMap(this, images.load("ground"));
			layerManager.append(map.ground);
		}
		catch(IOException exception)
		{
			exception.printStackTrace();
		}
	}

	public static void placeItem(int index, int value)
	{
		// Item 0 sits at x 40 and item 4 at x 400, each resting on the ground.
		items[index].setPosition(40 + index * 90, GROUND - items[index].getHeight());
		items[index].setVisible(true);
		placedValues[index] = value;
	}

	//==========================   START GAME   ============================//
	public void startGame()
	{
		score = 0;
		level = 1;
		shotActive = false;
		changeLevel();
		loop = new TimerTask() {
			public void run()
			{
				// Ticks are skipped while another screen such as help or a form is shown.
				if(isShown())
				{
					tick(getKeyStates());
					draw(getGraphics());
				}
			}
		};
		timer.schedule(loop, 0, 50);
	}//=====================================================================//

	// Stages 1 to 3 follow each other, every fourth level is the bonus stage
	private void changeLevel()
	{
		// Levels 1, 2, 3 give stages 1, 2, 3, then level 4 gives stage 1 again. Level 4 and level
		// 8 are bonus stages.
		stage = (level - 1) % 3 + 1;
		bonusStage = level % 4 == 0;
		// This gives three to five items. Stage 3 uses all five item sprites.
		itemCount = 2 + stage;
		// While the player is hidden, tick neither moves it nor checks collisions, and the level
		// cannot end.
		player.setVisible(false);
		player.setPosition(0, GROUND - player.getHeight());
		levelSprite.setPosition(player.getX(), 60);
		levelSprite.setVisible(true);
		timer.schedule(new AnimationTask(this, levelSprite, 6), 0, 150);
	}

	private void gameOver()
	{
		// cancel returns true only the first time for this loop, so a second collision in the same
		// tick schedules nothing more.
		if(loop.cancel())
			timer.schedule(new AnimationTask(this, player, 11), 1000);
	}

	//==========================   TICK   ==================================//
	void tick(int keys)
	{
		ticks++;
		if(nextFallingIndex >= MAX_FALLING)
			nextFallingIndex = 0;
		if(player.isVisible())
		{
			// Left wins when both left and right are pressed. Either way the step is 3 pixels.
			int dx = (keys & LEFT_PRESSED) != 0 ? -3 : (keys & RIGHT_PRESSED) != 0 ? 3 : 0;
			if(dx != 0)
			{
				playerRight = dx > 0;
				player.setTransform(playerRight ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR);
				player.setPosition(Math.max(0, Math.min(WORLD_WIDTH - player.getWidth(), player.getX() + dx)), player.getY());
				player.nextFrame();
			}
			// Only one shot exists at a time, and shotActive stays set until that shot ends.
			if((keys & FIRE_PRESSED) != 0 && !shotActive)
			{
				shotActive = true;
				facingRight = playerRight;
				// The shot starts just outside the player on the side it faces, 8 pixels below the
				// player's top.
				shot.setPosition(player.getX() + (playerRight ? player.getWidth() : -shot.getWidth()), player.getY() + 8);
				shot.setVisible(true);
				timer.schedule(new AnimationTask(this, shot, bonusStage ? 5 : 3), 0, 40);
			}
			// This centres the view on the player. scrollTo clamps it at both world edges.
			map.scrollTo(player.getX() - (getWidth() - player.getWidth()) / 2, 0);
		}
		for(int i = 0; i < throwers.length; i++)
			if(ticks % 60 == i * 30 && throwers[i].isVisible())
			{
				timer.schedule(new AnimationTask(this, throwers[i], 7 + i), 0, 150);
				timer.schedule(new AnimationTask(this, throwers[i], 1), 2000);
			}
		for(int i = 0; i < fallingObjects.size(); i++)
		{
			FallingObject object = (FallingObject)fallingObjects.elementAt(i);
			if(!object.sprite.isVisible())
				continue;
			object.move();
			// In the bonus stage the player catches an object by touching it, and otherwise the
			// shot must hit it. Type 2 scores 150 in the bonus stage and 30 otherwise.
			if(bonusStage ? player.isVisible() && player.collidesWith(object.sprite, false)
				: shot.isVisible() && shot.collidesWith(object.sprite, false))
			{
				score += (object.type + 1) * (bonusStage ? 50 : 10);
				object.sprite.setVisible(false);
				shot.setVisible(false);
				explosion.setPosition(object.sprite.getX(), object.sprite.getY());
				explosion.setVisible(true);
				timer.schedule(new AnimationTask(this, explosion, 4), 0, 80);
				// The task gets the object's index i and runs 3 s later.
				timer.schedule(new AnimationTask(this, null, 10, i), 3000);
			}
			else if(player.isVisible() && player.collidesWith(object.sprite, false))
				gameOver();
		}
		// The loop walks backwards so that removeElementAt does not skip the element after a
		// removed drop.
		for(int i = drops.size() - 1; i >= 0; i--)
		{
			Sprite drop = (Sprite)drops.elementAt(i);
			drop.move(0, 3);
			if(player.isVisible() && drop.collidesWith(player, false))
				gameOver();
			else if(drop.getY() + drop.getHeight() >= GROUND)
			{
				layerManager.remove(drop);
				drops.removeElementAt(i);
			}
		}
		int left = 0;
		// Only the first itemCount items belong to this level.
		for(int i = 0; i < itemCount; i++)
		{
			if(items[i].isVisible() && player.isVisible() && player.collidesWith(items[i], false))
			{
				items[i].setVisible(false);
				score += placedValues[i];
				timer.schedule(new AnimationTask(this, player, 2), 0, 50);
			}
			if(items[i].isVisible())
				left++;
		}
		// When every item is taken the next level starts, and the midlet shows that level's help
		// page.
		if(left == 0 && player.isVisible())
		{
			level++;
			changeLevel();
			midlet.showHelp(level);
		}
	}//=====================================================================//

	private void draw(Graphics g)
	{
		// Draws the sky first, then all layers, then the status line on top.
		g.setColor(0x87CEEB);
		g.fillRect(0, 0, getWidth(), getHeight());
		layerManager.paint(g, 0, 0);
		g.setColor(0x000000);
		g.drawString("Score " + score + "  $" + money + "  Level " + level, 2, 2, Graphics.TOP | Graphics.LEFT);
		flushGraphics();
	}
}
