import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

final class AnimationTask extends TimerTask
{
	private Sprite sprite;
	private int mode;
	private int countdown;
	private final GameScreen canvas;
	
	public AnimationTask(GameScreen snakeGameCanvas, Sprite sprite1, int mode)
	{
		canvas = snakeGameCanvas;
		countdown = 30;
		sprite = sprite1;
		this.mode = mode;
	}
	
	public AnimationTask(GameScreen snakeGameCanvas, Sprite sprite1, int mode, int countdown)
	{
		canvas = snakeGameCanvas;
		this.countdown = 30;
		sprite = null;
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
				if(GameScreen.facingRight)
					GameScreen.facingRight = true;
				else
					GameScreen.facingRight = true;
				cancel();
			}
			return;
		} 
		if(mode == 4)
		{
			if(sprite.getFrame() == sprite.getFrameSequenceLength() - 1)
			{
				sprite.setVisible(false);
				sprite.setFrame(0);
				cancel();
			}
			sprite.nextFrame();
			return;
		}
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
				if(GameScreen.facingRight)
					GameScreen.facingRight = true;
				else
					GameScreen.facingRight = true;
				cancel();
			}
			return;
		}
		if(mode == 6)
		{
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
				if(GameScreen.random.nextInt(4) == 2)
				{
					if(!GameScreen.bonusStage)
					{
						if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
						{
							try
							{								
								FallingObject cetus = new FallingObject(new Sprite(GameScreen.images.fallingObjectImage()), GameScreen.random.nextInt(2 + GameScreen.level / 4));
								if(GameScreen.stage == 1)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
								else
								if(GameScreen.stage == 2)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
								else
								if(GameScreen.stage == 3)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
								canvas.fallingObjects.addElement(cetus);
								GameScreen.layerManager.insert(cetus.sprite, canvas.fallingLayerIndex);
							}
							catch(IOException ioexception)
							{
								ioexception.printStackTrace();
							}
						} else
						{
							FallingObject cetus1 = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
							cetus1.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
							if(GameScreen.stage == 1)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
							else
							if(GameScreen.stage == 2)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
							else
							if(GameScreen.stage == 3)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
						}
					} else
					if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
					{
						try
						{								
							FallingObject cetus2 = new FallingObject(GameScreen.random.nextInt(3));							
							if(GameScreen.stage == 1)
								cetus2.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
							else
							if(GameScreen.stage == 2)
								cetus2.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
							else
							if(GameScreen.stage == 3)
								cetus2.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
							canvas.fallingObjects.addElement(cetus2);
							GameScreen.layerManager.insert(cetus2.sprite, canvas.fallingLayerIndex);
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
						}
					} else
					{
						FallingObject cetus3 = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
						GameScreen.layerManager.remove(cetus3.sprite);
						cetus3.reset(GameScreen.random.nextInt(3));
						GameScreen.layerManager.insert(cetus3.sprite, canvas.fallingLayerIndex - 2);
						if(GameScreen.stage == 1)
							cetus3.sprite.setPosition(sprite.getX(), sprite.getY() + 4);
						else
						if(GameScreen.stage == 2)
							cetus3.sprite.setPosition(sprite.getX(), sprite.getY() + 8);
						else
						if(GameScreen.stage == 3)
							cetus3.sprite.setPosition(sprite.getX(), sprite.getY() + 12);
					}
					canvas.nextFallingIndex++;
				} else
				try
				{
					Sprite sprite1 = new Sprite(GameScreen.images.dropImage());
					sprite1.setPosition(sprite.getX() + 10, sprite.getY() + 26);
					GameScreen.layerManager.insert(sprite1, GameScreen.layerManager.getSize() - canvas.dropLayerOffset);
					canvas.drops.addElement(sprite1);
				}
				catch(IOException ioexception1)
				{
					ioexception1.printStackTrace();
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
				if(GameScreen.random.nextInt(4) < 2)
				{
					if(!GameScreen.bonusStage)
					{
						if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
						{
							try
							{	
								FallingObject cetus = new FallingObject(new Sprite(GameScreen.images.fallingObjectImage()), GameScreen.random.nextInt(2 + GameScreen.level / 4));
								if(GameScreen.stage == 1)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
								else
								if(GameScreen.stage == 2)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
								else
								if(GameScreen.stage == 3)
									cetus.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
								canvas.fallingObjects.addElement(cetus);
								GameScreen.layerManager.insert(cetus.sprite, canvas.fallingLayerIndex);
							}
							catch(IOException ioexception)
							{
								ioexception.printStackTrace();
							}
						} else
						{
							FallingObject cetus1 = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
							cetus1.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
							if(GameScreen.stage == 1)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
							else
							if(GameScreen.stage == 2)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
							else
							if(GameScreen.stage == 3)
								cetus1.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
						}
					} else
					if(canvas.nextFallingIndex >= canvas.fallingObjects.size())
					{
						try
						{								
							FallingObject arcade = new FallingObject(GameScreen.random.nextInt(3));							
							if(GameScreen.stage == 1)
								arcade.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
							else
							if(GameScreen.stage == 2)
								arcade.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
							else
							if(GameScreen.stage == 3)
								arcade.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
							canvas.fallingObjects.addElement(arcade);
							GameScreen.layerManager.insert(arcade.sprite, canvas.fallingLayerIndex);
						}
						catch(Exception exception1)
						{
							exception1.printStackTrace();
						}
					} else
					{
						FallingObject arcade1 = (FallingObject)canvas.fallingObjects.elementAt(canvas.nextFallingIndex);
						GameScreen.layerManager.remove(arcade1.sprite);
						arcade1.reset(GameScreen.random.nextInt(3));
						GameScreen.layerManager.insert(arcade1.sprite, canvas.fallingLayerIndex - 2);
						if(GameScreen.stage == 1)
							arcade1.sprite.setPosition(sprite.getX(), sprite.getY() - 3);
						else
						if(GameScreen.stage == 2)
							arcade1.sprite.setPosition(sprite.getX(), sprite.getY() + 1);
						else
						if(GameScreen.stage == 3)
							arcade1.sprite.setPosition(sprite.getX(), sprite.getY() - 2);
					}
					canvas.nextFallingIndex++;
				} else
				try
				{
					Sprite sprite2 = new Sprite(GameScreen.images.dropImage());
					if(GameScreen.stage != 2)
						sprite2.setPosition(sprite.getX() + 10, sprite.getY() + 21);
					else
						sprite2.setPosition(sprite.getX() + 10, sprite.getY() + 25);
					GameScreen.layerManager.insert(sprite2, GameScreen.layerManager.getSize() - canvas.dropLayerOffset);
					canvas.drops.addElement(sprite2);
				}
				catch(IOException ioexception2)
				{
					ioexception2.printStackTrace();
				}
				cancel();
			}
			sprite.nextFrame();
			return;
		}
		if(mode == 10)
		{
			FallingObject cetus4 = (FallingObject)canvas.fallingObjects.elementAt(countdown);
			cetus4.updateBounds();
			int i = cetus4.minX;
			int j = cetus4.maxX;
			if(!GameScreen.bonusStage)
				cetus4.reset(GameScreen.random.nextInt(2 + GameScreen.level / 4));
			else
				cetus4.reset(GameScreen.random.nextInt(3));
			int k;
			// Keep the respawned object out of the zone around the player
			if((k = (i + j) / 2) <= GameScreen.player.getX() + GameScreen.playerZoneWidth / 2 && k >= GameScreen.player.getX() - GameScreen.playerZoneWidth / 2)
			{
				if(k < GameScreen.player.getX() + GameScreen.player.getWidth() / 2)
				{
					if(i > GameScreen.player.getX() - GameScreen.playerZoneWidth / 2 - cetus4.sprite.getWidth())
						cetus4.sprite.setPosition(i, cetus4.sprite.getY());
					else
						cetus4.sprite.setPosition(GameScreen.player.getX() - GameScreen.playerZoneWidth / 2 - cetus4.sprite.getWidth(), cetus4.sprite.getY());
				} else
				{
					if(j - cetus4.sprite.getWidth() < GameScreen.player.getX() + GameScreen.playerZoneWidth / 2)
						cetus4.sprite.setPosition(j - cetus4.sprite.getWidth(), cetus4.sprite.getY());
					else
						cetus4.sprite.setPosition(GameScreen.player.getX() + GameScreen.playerZoneWidth / 2, cetus4.sprite.getY());
					cetus4.speed = -cetus4.speed;
					cetus4.sprite.setTransform(2);
				}
			} else
			{
				cetus4.sprite.setPosition(k, cetus4.sprite.getY());
			}
			cancel();
			return;
		}
		if(mode == 11){
			{
				canvas.midlet.saveScore();
				cancel();
			}
		}
	}
}
