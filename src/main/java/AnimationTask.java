/*
 * A TimerTask that performs one timed effect for GameScreen on each tick, and the mode chooses
 * which effect. Most modes cancel themselves once their animation or countdown ends. Modes 7 and 8
 * close an animation by spawning either a falling object or a drop. They reuse pooled
 * FallingObjects at canvas.nextFallingIndex and create new ones when the pool is exhausted. Mode
 * 10 respawns one pooled object away from the player. All modes read and write shared static
 * GameScreen state: random, stage, level, bonusStage, facingRight, shotActive and layerManager.
 */
import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

final class AnimationTask extends TimerTask
{
	private Sprite sprite;
	private int mode;
	/**
	 * Tick counter for modes 2, 3 and 5; mode 10 uses it instead as an index into
	 * canvas.fallingObjects.
	 */
	private int countdown;
	private final GameScreen canvas;
	
	public AnimationTask(GameScreen gameScreen, Sprite sprite, int mode)
	{
		canvas = gameScreen;
		countdown = 30;
		this.sprite = sprite;
		this.mode = mode;
	}
	
	/**
	 * Always builds a mode-10 task, whatever sprite and mode are passed. countdown selects which
	 * pooled falling object to respawn.
	 */
	public AnimationTask(GameScreen gameScreen, Sprite sprite, int mode, int countdown)
	{
		canvas = gameScreen;
		this.sprite = null;
		this.mode = 10;
		this.countdown = countdown;
	}

	public final void run()
	{
		if(mode == 1)
		{
			sprite.setVisible(true);
			cancel();
			return;
		}
		// countdown starts at 30, so the sprite advances 29 frames and is reset to frame 0 on the
		// 30th tick.
		if(mode == 2)
		{
		    countdown--;
		    if(countdown == 0)
		    {
		    	sprite.setFrame(0);
	    		cancel();
	    		return;
	    	}
		    sprite.nextFrame();
			return;
		}
		// The shot moves 4 px per tick in the facing direction. It stops when countdown goes from
		// 30 to 10, after 20 ticks and 80 px. Stopping also clears shotActive and resets
		// facingRight to true for the next shot.
		if(mode == 3)
		{
			if(GameScreen.facingRight)
				canvas.shot.move(4, 0);
			else
				canvas.shot.move(-4, 0);
			canvas.shot.nextFrame();
			countdown--;
			if(countdown == 10)
			{
				canvas.shot.setVisible(false);
				GameScreen.shotActive = false;
				GameScreen.facingRight = true;
				cancel();
			}
			return;
		} 
		if(mode == 4)
		{
			// Plays the sequence once: on the last frame the sprite is hidden and rewound.
			if(sprite.getFrame() == sprite.getFrameSequenceLength() - 1)
			{
				sprite.setVisible(false);
				sprite.setFrame(0);
				cancel();
			}
			sprite.nextFrame();
			return;
		}
		// Same travel and stop rule as mode 3, without advancing the shot's frame.
		if(mode == 5)
		{
			if(GameScreen.facingRight)
				canvas.shot.move(4, 0);
			else
				canvas.shot.move(-4, 0);
			countdown--;
			if(countdown == 10)
			{
				canvas.shot.setVisible(false);
				GameScreen.shotActive = false;
				GameScreen.facingRight = true;
				cancel();
			}
			return;
		}
		if(mode == 6)
		{
			// When the animation finishes, the map is cleared, every item is placed again from
			// itemValues, the view returns to the origin and the player is shown.
			if(sprite.getFrame() == sprite.getFrameSequenceLength() - 1)
			{
				sprite.setVisible(false);
				sprite.setFrame(0);
				canvas.map.clear();
				for(int i = 0; i < GameScreen.itemCount; i++)
				     GameScreen.placeItem(i, GameScreen.itemValues[i]);
				canvas.map.scrollTo(0, 0);
				GameScreen.player.setVisible(true);
	    		cancel();
			}
			sprite.nextFrame();
			return;
		}
		if(mode == 7)
		{
			if(sprite.getFrame() == sprite.getFrameSequenceLength() - 1)
			{
				sprite.setVisible(false);
				sprite.setFrame(0);
				// nextInt(4) == 2 gives a 1-in-4 chance of a falling object; otherwise a drop is
				// spawned.
				if(GameScreen.random.nextInt(4) == 2)
				{
					if(!GameScreen.bonusStage)
					{
						// Reuse is preferred. A new object is created only when nextFallingIndex
						// has passed the end of the pool.
						if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
						{
							try
							{								
								// The kind comes from nextInt(2 + level / 4): levels 0 to 3 give
								// kinds 0 or 1, and level 8 gives 0 to 3. The y offset from the
								// spawner grows by stage (4, 8, 12); any other stage leaves the
								// position unset.
								FallingObject fallingObject = new FallingObject(new Sprite(GameScreen.images.fallingObjectImage()), GameScreen.random.nextInt(2 + GameScreen.level / 4));
								if(GameScreen.stage == 1)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
								else
								if(GameScreen.stage == 2)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
								else
								if(GameScreen.stage == 3)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
								canvas.fallingObjects.addElement(fallingObject);
								GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex);
							}
							catch(IOException ioexception)
							{
								ioexception.printStackTrace();
							}
						} else
						{
							// A reused non-bonus object keeps its existing layer position.
							FallingObject fallingObject = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
							fallingObject.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
							if(GameScreen.stage == 1)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
							else
							if(GameScreen.stage == 2)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
							else
							if(GameScreen.stage == 3)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
						}
					} else
					if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
					{
						try
						{								
							// Bonus objects use the kind-only constructor with kinds 0 to 2.
							FallingObject fallingObject = new FallingObject(GameScreen.random.nextInt(3));							
							if(GameScreen.stage == 1)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
							else
							if(GameScreen.stage == 2)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
							else
							if(GameScreen.stage == 3)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
							canvas.fallingObjects.addElement(fallingObject);
							GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex);
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
						}
					} else
					{
						FallingObject fallingObject = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
						// A reused bonus object is taken out and inserted again at
						// fallingLayerIndex - 2, which differs from the depth given to new
						// objects.
						GameScreen.layerManager.remove(fallingObject.sprite);
						fallingObject.reset(GameScreen.random.nextInt(3));
						GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex - 2);
						if(GameScreen.stage == 1)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
						else
						if(GameScreen.stage == 2)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
						else
						if(GameScreen.stage == 3)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
					}
					// Advances for both new and reused objects, so the next spawn takes the next
					// pool slot.
					canvas.nextFallingIndex++;
				} else
				try
				{
					Sprite drop = new Sprite(GameScreen.images.dropImage());
					drop.setPosition(sprite.getX() + 10, sprite.getY() + 26);
					// The layer index is counted back from the top of the manager, so it follows
					// layers added since.
					GameScreen.layerManager.insert(drop, GameScreen.layerManager.getSize() - canvas.dropLayerOffset);
					canvas.drops.addElement(drop);
				}
				catch(IOException ioexception)
				{
					ioexception.printStackTrace();
				}
				cancel();
			}
			sprite.nextFrame();
			return;
		}
		if(mode == 8)
		{
			if(sprite.getFrame() == sprite.getFrameSequenceLength() - 1)
			{
				sprite.setVisible(false);
				sprite.setFrame(0);
				// nextInt(4) < 2 gives an even chance of a falling object here. Spawn offsets are
				// -3, +1 and -2 by stage.
				if(GameScreen.random.nextInt(4) < 2)
				{
					if(!GameScreen.bonusStage)
					{
						if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
						{
							try
							{	
								FallingObject fallingObject = new FallingObject(new Sprite(GameScreen.images.fallingObjectImage()), GameScreen.random.nextInt(2 + GameScreen.level / 4));
								if(GameScreen.stage == 1)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
								else
								if(GameScreen.stage == 2)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
								else
								if(GameScreen.stage == 3)
									fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
								canvas.fallingObjects.addElement(fallingObject);
								GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex);
							}
							catch(IOException ioexception)
							{
								ioexception.printStackTrace();
							}
						} else
						{
							FallingObject fallingObject = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
							fallingObject.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
							if(GameScreen.stage == 1)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
							else
							if(GameScreen.stage == 2)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
							else
							if(GameScreen.stage == 3)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
						}
					} else
					if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
					{
						try
						{								
							FallingObject fallingObject = new FallingObject(GameScreen.random.nextInt(3));							
							if(GameScreen.stage == 1)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
							else
							if(GameScreen.stage == 2)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
							else
							if(GameScreen.stage == 3)
								fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
							canvas.fallingObjects.addElement(fallingObject);
							GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex);
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
						}
					} else
					{
						FallingObject fallingObject = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
						GameScreen.layerManager.remove(fallingObject.sprite);
						fallingObject.reset(GameScreen.random.nextInt(3));
						GameScreen.layerManager.insert(fallingObject.sprite, canvas.fallingLayerIndex - 2);
						if(GameScreen.stage == 1)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
						else
						if(GameScreen.stage == 2)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
						else
						if(GameScreen.stage == 3)
							fallingObject.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
					}
					canvas.nextFallingIndex++;
				} else
				try
				{
					Sprite drop = new Sprite(GameScreen.images.dropImage());
					// On stage 2 the drop starts 25 px below the spawner instead of 21.
					if(GameScreen.stage != 2)
						drop.setPosition(sprite.getX() + 10, sprite.getY() + 21);
					else
						drop.setPosition(sprite.getX() + 10, sprite.getY() + 25);
					GameScreen.layerManager.insert(drop, GameScreen.layerManager.getSize() - canvas.dropLayerOffset);
					canvas.drops.addElement(drop);
				}
				catch(IOException ioexception)
				{
					ioexception.printStackTrace();
				}
				cancel();
			}
			sprite.nextFrame();
			return;
		}
		if(mode == 10)
		{
			FallingObject fallingObject = (FallingObject)canvas.fallingObjects.elementAt(countdown);
			// The bounds are read before reset, so the respawn uses the range the object had
			// before reset is called.
			fallingObject.updateBounds();
			int minX = fallingObject.minX;
			int maxX = fallingObject.maxX;
			if(!GameScreen.bonusStage)
				fallingObject.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
			else
				fallingObject.reset(GameScreen.random.nextInt(3));
			int middleX;
			// Keep the respawned object out of the zone around the player
			if((middleX = (minX + maxX) / 2) <= GameScreen.player.getX() + GameScreen.playerZoneWidth / 2 && middleX >= GameScreen.player.getX() - GameScreen.playerZoneWidth / 2)
			{
				if(middleX < GameScreen.player.getX() + GameScreen.player.getWidth() / 2)
				{
					if(minX > GameScreen.player.getX() - GameScreen.playerZoneWidth / 2 - fallingObject.sprite.getWidth())
						fallingObject.sprite.setPosition(minX, fallingObject.sprite.getY());
					else
						fallingObject.sprite.setPosition(GameScreen.player.getX() - GameScreen.playerZoneWidth / 2 - fallingObject.sprite.getWidth(), fallingObject.sprite.getY());
				} else
				{
					if(maxX - fallingObject.sprite.getWidth() < GameScreen.player.getX() + GameScreen.playerZoneWidth / 2)
						fallingObject.sprite.setPosition(maxX - fallingObject.sprite.getWidth(), fallingObject.sprite.getY());
					else
						fallingObject.sprite.setPosition(GameScreen.player.getX() + GameScreen.playerZoneWidth / 2, fallingObject.sprite.getY());
					// Objects pushed to the right side are turned around and mirrored to face the
					// other way.
					fallingObject.speed = -fallingObject.speed;
					fallingObject.sprite.setTransform(Sprite.TRANS_MIRROR);
				}
			} else
			{
				// Outside the zone, the object respawns at the midpoint of its old range.
				fallingObject.sprite.setPosition(middleX, fallingObject.sprite.getY());
			}
			cancel();
			return;
		}
		// Defers the save-score form to the timer thread, then runs once.
		if(mode == 11){
			canvas.midlet.saveScore();
			cancel();
		}
	}
}
