package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The level being played: the map over the player, the enemies the map holds, and the live bombs.
 */
public class Stage implements Drawable {
	/**
	 * Levels /map0.bin to /map(LEVELS - 1).bin; after the last one the story page shows.
	 */
	public static final int LEVELS = 2;

	Player player = null;
	TileMap map = null;
	Vector shots = new Vector();
	int level = 0;

	public Stage() {
		player = new Player(this, 0);
		map = new TileMap(player);
	}

	public final void start(int l) {
		level = l;
		shots.removeAllElements();
		map.loadLevel(l);
	}

	public final void update() {
		map.update();
		player.update();
		for (int i = 0; i < shots.size(); ) {
			Shot s = (Shot) shots.elementAt(i);
			if (s.update()) shots.removeElementAt(i);
			else i++;
		}
		if (player.getAction() == Player.ACTION_START) {
			start(level);
		} else if (map.enemies.isEmpty()) {
			if (level + 1 < LEVELS) start(level + 1);
			else Game.getInstance().showStory();
		}
	}

	public final void keyPressed(int action) {
		switch (action) {
		case Canvas.LEFT:
			player.move(Player.LEFT);
			break;
		case Canvas.RIGHT:
			player.move(Player.RIGHT);
			break;
		case Canvas.DOWN:
			player.move(Player.DOWN);
			break;
		case Canvas.UP:
			player.move(Player.UP);
			break;
		case Canvas.FIRE:
			Shot s = player.fire();
			if (s != null) {
				map.placeBomb(player.getRow(), player.getColumn());
				shots.addElement(s);
			}
			break;
		}
	}

	public final void paint(Graphics g) {
		Draw.fillScreen(g, 0x000000);
		map.draw(g);
		map.drawEnemies(g);
		player.paint(g);
		Draw.drawImageByName(g, "/zhuangt.png");
		Draw.drawImage(g, Draw.loadImage("/bt.png"), 0, Game.getInstance().getScreenHeight(),
				Graphics.BOTTOM | Graphics.LEFT);
		player.paintCooldowns(g);
	}

	/**
	 * True when a live bomb's blast would reach cell (r, c).
	 */
	public final boolean isOccupied(int r, int c) {
		for (int i = 0; i < shots.size(); i++) {
			if (((Shot) shots.elementAt(i)).reaches(r, c)) return true;
		}
		return false;
	}
}
