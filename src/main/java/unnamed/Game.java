package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one full-screen canvas. Its loop updates and repaints the screen shown, the story page or
 * the stage, at a fixed period, and key presses go to that screen by game action.
 */
public class Game extends Canvas implements Runnable {
	/**
	 * Milliseconds between two ticks.
	 */
	private static final int PERIOD = 100;

	private static Game instance = null;

	/**
	 * Settings read from the MIDlet's application properties Game-Aligned and Game-Cache; off
	 * when absent.
	 */
	boolean aligned = false;
	boolean cacheEnabled = false;

	Stage stage = null;
	StoryPage story = null;
	Drawable screen = null;

	private Thread loop = null;

	Game(MIDlet midlet) {
		instance = this;
		aligned = "true".equals(midlet.getAppProperty("Game-Aligned"));
		cacheEnabled = "true".equals(midlet.getAppProperty("Game-Cache"));
		setFullScreenMode(true);
		story = new StoryPage();
		stage = new Stage();
		showStory();
	}

	public static Game getInstance() { return instance; }

	public final boolean isAligned() { return aligned; }

	public final boolean isCacheEnabled() { return cacheEnabled; }

	public final int getScreenWidth() { return getWidth(); }

	public final int getScreenHeight() { return getHeight(); }

	public final synchronized void showStory() {
		story.show();
		screen = story;
	}

	public final synchronized void startLevel(int level) {
		stage.start(level);
		screen = stage;
	}

	final synchronized void start() {
		if (loop != null) return;
		loop = new Thread(this);
		loop.start();
	}

	/**
	 * Ends the loop and waits until its last tick is done.
	 */
	final void stop() {
		Thread t = loop;
		loop = null;
		if (t == null) return;
		try {
			t.join();
		} catch (InterruptedException ex) {
		}
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			long begin = System.currentTimeMillis();
			try {
				tick();
			} catch (Throwable t) {
				Log.error("游戏循环出错", t);
			}
			repaint();
			long rest = PERIOD - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException ex) {
			}
		}
	}

	final synchronized void tick() {
		screen.update();
	}

	protected final synchronized void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (screen == story) story.keyPressed(action);
		else stage.keyPressed(action);
	}

	protected final synchronized void paint(Graphics g) {
		screen.paint(g);
	}
}
