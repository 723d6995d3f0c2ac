package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the Game, shows it, and starts and stops its loop.
 */
public class GameMIDlet extends MIDlet {
	private Game game = null;

	protected void startApp() {
		if (game == null) game = new Game(this);
		Display.getDisplay(this).setCurrent(game);
		game.start();
	}

	protected void pauseApp() {
		game.stop();
	}

	protected void destroyApp(boolean unconditional) {
		if (game != null) game.stop();
	}
}
