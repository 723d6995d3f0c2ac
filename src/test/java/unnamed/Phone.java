package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game's MIDlet once in MicroEmulator, as org.microemu.app.Headless does, and stops its
 * loop so that the tests drive the ticks themselves.
 */
final class Phone {
	static Game start() {
		if (Game.getInstance() == null) {
			Headless.main(new String[] { "--appclassloader", "system",
					"--propertiesjad", "src/main/jad/bomb-game.jad", "unnamed.GameMIDlet" });
			Game.getInstance().stop();
		}
		return Game.getInstance();
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
