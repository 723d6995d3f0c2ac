/*
 * Drives the real game in MicroEmulator through one shared Game. Phone.start launches the MIDlet
 * once and stops its loop, so each test advances the game itself with tick and press. Before each
 * test the story page is shown and FIRE restarts level 0, with every enemy paused. Screens are
 * painted into offscreen images and checked pixel by pixel against the placeholder art's colours,
 * with each map cell 14 px square and drawn 18 px below the screen top.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 1-9: the MIDlet, the Game and the Stage as the emulator joins them.
 */
public class GameTest {
	// Colours of the placeholder art
	static final int STATUS_BAR = 0x404060, BOTTOM_BAR = 0x203080, WALL = 0x909090, STRIPE = 0xC0A060,
			PLAYER = 0xFFFFFF, TOMB = 0xC0C0C0, UNLIT = 0x606060;
	/**
	 * The lit colours of the four buff icons, indexed as Pickup indexes its types: FIRE, POWER,
	 * SPEED, SHIELD.
	 */
	static final int[] ICONS = { 0xE02020, 0xE0E020, 0x20E0E0, 0x2060FF };

	/**
	 * Static because the MIDlet can be started only once per JVM; every test shares this Game and
	 * its Stage.
	 */
	static Game game;
	Stage stage;
	Player player;
	Vector enemies;

	@BeforeClass
	public static void startPhone() {
		game = Phone.start();
	}

	@Before
	public void playLevel0() {
		game.showStory();
		// FIRE on the story page goes through StoryPage.keyPressed to startLevel(0), which reloads
		// map 0 and clears the bombs left by the last test.
		press(Canvas.FIRE);
		stage = game.stage;
		player = stage.player;
		enemies = stage.map.enemies;
		for (int i = 0; i < enemies.size(); i++) enemy(i).setAction(Player.ACTION_PAUSED);
	}

	void press(int action) {
		// getKeyCode turns the game action into a key code, which Game.keyPressed maps back with
		// getGameAction, as a real key press would.
		game.keyPressed(game.getKeyCode(action));
	}

	void tick(int n) {
		// Each game.tick is one update of the shown screen, a PERIOD of the stopped loop, without
		// the repaint.
		for (int i = 0; i < n; i++) game.tick();
	}

	Player enemy(int i) {
		return (Player) enemies.elementAt(i);
	}

	static void place(Player p, int row, int column) {
		// Puts a character at a cell's centre: row 1, column 15 gives x 217, y 21.
		p.setPosition(column * 14 + 7, row * 14 + 7);
	}

	static void assertTile(Player p, int row, int column) {
		// Comparing one "row,column" string makes a failure show both coordinates at once.
		assertEquals(row + "," + column, p.getRow() + "," + p.getColumn());
	}

	Image screen() {
		Image image = Image.createImage(game.getScreenWidth(), game.getScreenHeight());
		game.paint(image.getGraphics());
		return image;
	}

	/** A pixel inside cell (row, column), with the camera at 0 and the map 18 px down. */
	static int cell(Image screen, int row, int column) {
		// Cell (2, 7) is sampled at (105, 50).
		return Phone.pixel(screen, column * 14 + 7, 18 + row * 14 + 4);
	}

	static int icon(Image screen, int i) {
		// Icon 3, for example, is sampled at x 121 on row 212, inside the bottom bar.
		return Phone.pixel(screen, 55 + 22 * i, 212);
	}

	@Test
	public void startShowsTheGameFullScreenWithTheMIDletSettings() {
		assertTrue(game.isShown());
		assertEquals(176, game.getScreenWidth());
		assertEquals(220, game.getScreenHeight());
		assertTrue(game.isAligned());
		assertFalse(game.isCacheEnabled());
	}

	@Test
	public void storyPageRevealsTheStoryAndFireStartsLevel0() {
		game.showStory();
		assertSame(game.story, game.screen);
		// StoryPage.update does nothing, so only paints advance the reveal: the first paint shows
		// nothing, and each screen() call reveals more.
		int before = lit(screen());
		for (int i = 0; i < 5; i++) screen();
		int during = lit(screen());
		for (int i = 0; i < 300; i++) screen();
		int after = lit(screen());
		assertEquals(0, before);
		assertTrue(during > 0 && after > during);
		assertEquals(0x000000, Phone.pixel(screen(), 0, 0));
		press(Canvas.FIRE);
		assertSame(stage, game.screen);
		assertEquals(0, stage.level);
	}

	/** The pixels that are not black. */
	static int lit(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int n = 0;
		for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) != 0) n++;
		return n;
	}

	@Test
	public void levelLoadsMap0AndPaintsItUnderTheBars() {
		MapObject[][] tiles = stage.map.tiles;
		assertEquals(13, tiles.length);
		assertEquals(20, tiles[0].length);
		assertEquals(1, tiles[0][0].getType());
		assertEquals(2, tiles[2][2].getType());
		assertEquals(9, tiles[1][4].getType());
		assertTrue(tiles[1][3] instanceof Pickup);
		assertNull(tiles[1][2]);
		assertTile(player, 1, 1);
		assertEquals(3, enemies.size());
		assertTile(enemy(1), 11, 1);

		Image screen = screen();
		assertEquals(STATUS_BAR, Phone.pixel(screen, 100, 5));
		assertEquals(BOTTOM_BAR, Phone.pixel(screen, 5, 215));
		assertEquals(WALL, cell(screen, 0, 0));
		assertEquals(STRIPE, cell(screen, 2, 7));
		assertEquals(ICONS[0], cell(screen, 1, 3));
		assertEquals(PLAYER, Phone.pixel(screen, 21, 35));
		for (int i = 0; i < 4; i++) assertEquals(UNLIT, icon(screen, i));
	}

	@Test
	public void arrowsWalkOneTileInStepsAndTheCameraFollows() {
		press(Canvas.RIGHT);
		tick(1);
		// A walk takes two ticks per tile: the first moves 8 px from x 21, the second the
		// remaining 6, and only then does the action return to STOP.
		assertEquals(21 + 8, player.getScreenX());
		tick(1);
		assertEquals(21 + 14, player.getScreenX());
		assertTile(player, 1, 2);
		assertEquals(Player.ACTION_STOP, player.getAction());

		place(player, 1, 15);
		tick(1);
		// Column 15 lies beyond the screen, so the camera follows, stopping at 280 − 176 = 104,
		// where the map's 20 columns of 14 px end at the screen's right edge.
		assertEquals(280 - 176, TileMap.cameraX);
	}

	@Test
	public void walkingOntoPickupsCollectsTheirBuffs() {
		int[] path = { Canvas.RIGHT, Canvas.RIGHT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN };
		for (int i = 0; i < path.length; i++) {
			press(path[i]);
			tick(2);
		}
		// The path (1,1) → (1,3) → (4,3) crosses the four pick-ups in column 3, and walking onto
		// each removes it from the map.
		assertTile(player, 4, 3);
		for (int row = 1; row <= 4; row++) assertNull(stage.map.tiles[row][3]);
		Image screen = screen();
		for (int i = 0; i < 4; i++) assertEquals(ICONS[i], icon(screen, i));
		assertTrue(player.getSpeed() > 1);
		assertNotNull(player.fire());
		assertNotNull(player.fire());
		// With the FIRE buff two bombs may be out at once; the third fire returns null until a
		// bomb explodes.
		assertNull(player.fire());
	}

	@Test
	public void fireDropsABombWhoseBlastBurnsCellsAndHitsEnemies() {
		place(enemy(0), 2, 1);
		enemy(0).setAction(Player.ACTION_PAUSED);
		press(Canvas.FIRE);
		assertEquals(1, stage.shots.size());
		// The bomb becomes a tile of type 11 on the player's cell, so it also blocks moves.
		assertEquals(11, stage.map.tiles[1][1].getType());
		tick(Shot.FUSE - 1);
		assertEquals(1, stage.shots.size());
		tick(1);
		assertEquals(0, stage.shots.size());
		assertEquals(Player.ACTION_BOMB, enemy(0).getAction());
		// The player stands on the bomb but is not hit, because a shot of role 0 hits only
		// enemies.
		assertFalse(Player.ACTION_BOMB == player.getAction());
		tick(Block.BURN + 1);
		MapObject[][] tiles = stage.map.tiles;
		assertNull(tiles[1][1]);
		assertNull("brick burnt", tiles[3][1]);
		assertNull("pick-up burnt", tiles[1][3]);
		assertNotNull("wall stays", tiles[0][1]);
		assertNotNull("revived", player.fire());
	}

	@Test
	public void enemiesThinkAndFleeToANeighbourNoBombThreatens() {
		// a brick to the left, the bomb above, its blast below, a safe cell to the right
		Player e = enemy(0);
		place(e, 3, 5);
		place(player, 2, 5);
		press(Canvas.FIRE);
		assertTrue(stage.isOccupied(3, 5));
		assertTrue(stage.isOccupied(4, 5));
		assertFalse(stage.isOccupied(3, 6));
		tick(3);
		assertTile(e, 3, 6);
	}

	@Test
	public void aHitPlayerShowsTheBombThenTheTombAndTheLevelStartsAgain() {
		Player e = enemy(0);
		place(e, 1, 2);
		e.setAction(Player.ACTION_PAUSED);
		// An enemy's shot is role 1; its blast runs left from (1,2) onto the player at (1,1). It
		// is queued by hand, as Stage.keyPressed does for the player.
		Shot s = e.fire();
		stage.map.placeBomb(e.getRow(), e.getColumn());
		stage.shots.addElement(s);
		tick(Shot.FUSE);
		assertEquals(Player.ACTION_BOMB, player.getAction());
		tick(8);
		assertEquals(Player.ACTION_DIE, player.getAction());
		assertEquals(TOMB, Phone.pixel(screen(), 21, 35));
		// Once the player's action reaches ACTION_START, Stage.update restarts the same level,
		// which resets every position and empties the shots.
		tick(10);
		assertEquals(0, stage.level);
		assertEquals(Player.ACTION_STOP, player.getAction());
		assertTile(player, 1, 1);
		assertTile(enemy(0), 1, 18);
		assertEquals(0, stage.shots.size());
	}

	@Test
	public void clearingALevelLoadsTheNextAndTheLastShowsTheStory() {
		enemies.removeAllElements();
		// With no enemies left, Stage.update loads level 1, since 1 < LEVELS; after level 1, the
		// last one, it shows the story instead.
		tick(1);
		assertEquals(1, stage.level);
		assertTile(player, 6, 1);
		Image screen = screen();
		assertEquals(STRIPE, cell(screen, 1, 6));
		stage.map.enemies.removeAllElements();
		tick(1);
		assertSame(game.story, game.screen);
	}

	@Test
	public void movesAreBlockedByWallsBricksBombsAndTheMapEdge() {
		assertFalse("wall", player.move(Player.UP));
		place(player, 1, 3);
		assertFalse("brick", player.move(Player.RIGHT));
		press(Canvas.FIRE);
		assertTrue(player.move(Player.LEFT));
		tick(2);
		assertFalse("bomb", player.move(Player.RIGHT));
		// Row 12 and column 19 are the last of the 13 × 20 map, so these checks look past its
		// edges.
		assertEquals(-1, stage.map.checkTile(0, 0, Player.LEFT));
		assertEquals(-1, stage.map.checkTile(12, 19, Player.DOWN));
	}

	@Test
	public void powerDoublesTheStepForAWhileAndSpeedDecays() {
		place(player, 1, 3);
		press(Canvas.DOWN);
		// The plain walk needs two ticks, but this step onto the pick-up at (2,3) ends within one.
		tick(1);
		assertTile(player, 2, 3);
		assertEquals(Player.ACTION_STOP, player.getAction());
		press(Canvas.DOWN);
		tick(1);
		assertTrue(player.getSpeed() > 1);
		tick(Player.BUFF_VALUE);
		assertEquals(1, player.getSpeed());
		assertEquals(UNLIT, icon(screen(), 1));
		assertEquals(UNLIT, icon(screen(), 2));
		press(Canvas.UP);
		tick(1);
		// Once the buffs run out, a step takes two ticks again, so after one tick the player is
		// still moving.
		assertEquals(Player.ACTION_MOVING, player.getAction());
	}

	@Test
	public void blastsStopAtWallsAndAtTheFirstBrick() {
		place(player, 2, 1);
		place(enemy(0), 2, 3);
		place(enemy(1), 4, 1);
		place(enemy(2), 1, 1);
		for (int i = 0; i < 3; i++) enemy(i).setAction(Player.ACTION_PAUSED);
		press(Canvas.FIRE);
		tick(Shot.FUSE);
		// Right of the bomb at (2,1), the wall at (2,2) stops the blast; down, the brick at (3,1)
		// burns but stops it; (1,1) lies in reach and is hit.
		assertEquals("behind a wall", Player.ACTION_PAUSED, enemy(0).getAction());
		assertEquals("behind a brick", Player.ACTION_PAUSED, enemy(1).getAction());
		assertEquals(Player.ACTION_BOMB, enemy(2).getAction());
		tick(Block.BURN + 1);
		assertNull(stage.map.tiles[3][1]);
		assertNotNull(stage.map.tiles[2][2]);
		assertNotNull(stage.map.tiles[2][3]);
	}

	@Test
	public void aShieldSavesOnceAndADeadEnemyLeaves() {
		place(player, 3, 3);
		press(Canvas.DOWN);
		tick(2);
		// Setting ACTION_BOMB stands in for a blast hit; the shield taken at (4,3) absorbs the
		// first hit, and its icon goes dark.
		player.setAction(Player.ACTION_BOMB);
		tick(8);
		assertEquals(Player.ACTION_STOP, player.getAction());
		assertEquals(UNLIT, icon(screen(), 3));
		player.setAction(Player.ACTION_BOMB);
		tick(8);
		assertEquals(Player.ACTION_DIE, player.getAction());

		playLevel0();
		Player e = enemy(0);
		e.setAction(Player.ACTION_BOMB);
		// Eight ticks of bomb, ten of tomb, then one more update removes the dead enemy from the
		// map's list.
		tick(8 + 10 + 1);
		assertEquals(2, enemies.size());
		assertFalse(enemies.contains(e));
	}
}
