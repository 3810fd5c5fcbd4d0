/*
 * Caches pictures by name. load reads /NAME.png the first time a name is asked for and then
 * returns that same Image from the Hashtable on every later call.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// The game's pictures, each loaded once from /NAME.png
final class GameImages
{
	private final Hashtable loaded = new Hashtable();

	Image load(String name) throws IOException
	{
		Image image = (Image)loaded.get(name);
		if(image == null)
		{
			image = Image.createImage("/" + name + ".png");
			loaded.put(name, image);
		}
		return image;
	}

	Image fallingObjectImage() throws IOException
	{
		return load("falling");
	}

	Image dropImage() throws IOException
	{
		return load("drop");
	}

	Image itemImage() throws IOException
	{
		return load("item");
	}
}
