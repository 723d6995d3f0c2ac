package unnamed;

import java.util.Vector;

/**
 * A bomb on its owner's tile. After FUSE updates it explodes along its row and column for REACH
 * cells: empty cells let the blast on, a destructible cell starts burning and stops it, walls and
 * the map's edge stop it. Characters of the other side on a blast cell are hit.
 */
public class Shot {
	public static final int FUSE = 20;
	public static final int REACH = 2;

	// Cell offsets (row, column) for LEFT, RIGHT, DOWN and UP, as in Player
	private static final int[][] directions = { { 0, -1 }, { 0, 1 }, { 1, 0 }, { -1, 0 } };

	private Player owner = null;
	private int roleIndex = 0;
	private int row = 0;
	private int column = 0;
	private int timer = 0;

	public Shot(Player owner, int roleIndex) {
		this.owner = owner;
		this.roleIndex = roleIndex;
		row = owner.getRow();
		column = owner.getColumn();
	}

	/**
	 * Counts the fuse down; returns true once the bomb has exploded.
	 */
	public final boolean update() {
		if (++timer < FUSE) return false;
		blast(-1, -1, true);
		owner.revive();
		return true;
	}

	/**
	 * True when the blast would reach cell (r, c).
	 */
	public final boolean reaches(int r, int c) {
		return blast(r, c, false);
	}

	/**
	 * Walks the blast from the bomb's own cell outwards. With explode each cell on it is hit and a
	 * destructible one set burning; otherwise the walk only tells whether (r, c) lies on it.
	 */
	private boolean blast(int r, int c, boolean explode) {
		TileMap map = owner.level.map;
		for (int d = 0; d < directions.length; d++) {
			for (int i = (d == 0 ? 0 : 1); i <= REACH; i++) {
				int br = row + directions[d][0] * i;
				int bc = column + directions[d][1] * i;
				int passable = map.checkPassable(br, bc);
				if (passable < 0) break;
				if (explode) {
					hit(br, bc);
					map.activateTile(br, bc);
				} else if (br == r && bc == c) {
					return true;
				}
				if (passable == 0 && i > 0) break;
			}
		}
		return false;
	}

	/**
	 * A shot of role 0 hits the enemies, one of role 1 the player.
	 */
	private void hit(int r, int c) {
		Stage stage = owner.level;
		if (roleIndex == 1) {
			hit(stage.player, r, c);
		} else {
			Vector enemies = stage.map.enemies;
			for (int i = 0; i < enemies.size(); i++) hit((Player) enemies.elementAt(i), r, c);
		}
	}

	private static void hit(Player p, int r, int c) {
		if (p.getRow() == r && p.getColumn() == c) p.setAction(Player.ACTION_BOMB);
	}
}
