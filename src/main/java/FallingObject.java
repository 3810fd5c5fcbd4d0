/*
 * Drives one enemy or treasure sprite. reset picks the picture for the current stage and sets
 * speed from type. move, called once per tick, first drops the sprite two pixels at a time until
 * it rests on GROUND. From then on it walks speed pixels per tick inside a range fixed on landing,
 * and turns and mirrors at each end of that range.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Falls from a thrower to the ground, then walks to and fro on [minX, maxX]:
// an enemy, or in the bonus stage a treasure to catch.
final class FallingObject
{
	static final int RANGE = 60;
	Sprite sprite;
	int type, speed, minX, maxX;

	FallingObject(Sprite sprite, int type)
	{
		this.sprite = sprite;
		sprite.defineReferencePixel(sprite.getWidth() / 2, 0);
		reset(type);
	}

	FallingObject(int type) throws IOException
	{
		this(new Sprite(GameScreen.images.itemImage()), type);
	}

	void reset(int type)
	{
		this.type = type;
		// Type 0 walks 1 pixel per tick and type 2 walks 3 pixels per tick.
		speed = 1 + type;
		try
		{
			Image image = GameScreen.bonusStage ? GameScreen.images.itemImage() : GameScreen.images.fallingObjectImage();
			sprite.setImage(image, image.getWidth(), image.getHeight());
		}
		catch(IOException exception)
		{
			exception.printStackTrace();
		}
		sprite.setTransform(Sprite.TRANS_NONE);
		sprite.setVisible(true);
	}

	void updateBounds()
	{
		minX = Math.max(0, sprite.getX() - RANGE);
		maxX = Math.min(GameScreen.WORLD_WIDTH, sprite.getX() + sprite.getWidth() + RANGE);
	}

	void move()
	{
		int bottom = GameScreen.GROUND - sprite.getHeight();
		if(sprite.getY() < bottom)
		{
			sprite.setPosition(sprite.getX(), Math.min(bottom, sprite.getY() + 2));
			// This runs only on the tick of landing, because later ticks skip the falling branch.
			// A sprite placed straight on the ground needs updateBounds called by hand.
			if(sprite.getY() == bottom)
				updateBounds();
			return;
		}
		sprite.move(speed, 0);
		// The sprite has already stepped past the bound here. Reversing speed brings it back
		// inside on the next tick.
		if(sprite.getX() < minX || sprite.getX() + sprite.getWidth() > maxX)
		{
			speed = -speed;
			sprite.setTransform(speed < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
		}
	}
}
