/*
 * A grid-bound actor that moves one 14-pixel tile per step, picks up buffs from map tiles, fires
 * shots and plays an animation chosen by its current action. move() asks the map about the target
 * tile, applies any pickup to the counters and sets a pending offset in dx or dy. update() then
 * walks that offset off in pixel steps, counts the buffs down and advances the frames and action
 * changes. think() chooses moves and shots on its own, and paint() draws the current frame.
 * setPosition() must run before update, move, fire, getSpeed or paintCooldowns, because it is what
 * allocates the counters those methods read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Player implements Drawable {
	public static final int UP			= 3;
	public static final int DOWN		= 2;
	public static final int LEFT		= 0;
	public static final int RIGHT		= 1;
	
	/**
	 * Number of update calls that a power pickup lasts; move() stores it in the power counter and
	 * update() decrements it.
	 */
	public static final int BUFF_VALUE = 100;
	
	/**
	 * Buff tile codes 12 to 15 double as counter rows: getCounters subtracts this, so BUFF_SHIELD
	 * (15) uses row 3.
	 */
	public static final int BUFF_SEQ = 12;

	
	public static final int BUFF_POWER = BUFF_SEQ+1;
	public static final int BUFF_FIRE = BUFF_SEQ;
	public static final int BUFF_SPEED = BUFF_SEQ+2;
	public static final int BUFF_SHIELD = BUFF_SEQ+3;
	
	public static final byte ACTION_STOP = 0;
	public static final byte ACTION_WAITING = 1;
	
	public static final byte ACTION_MOVING = 2;
	public static final byte ACTION_BOMB = 5;

	public static final byte ACTION_DIE = 3;
	public static final byte ACTION_PAUSED = 4;
	public static final byte ACTION_START = 6;
	public static final byte ACTION_OUCHYEAH = 7;
	
	private int direction = DOWN;
	
	private int dx = 0, dy = 0;
	/**
	 * Starts at -1 so that the constructor's setAction(ACTION_STOP) is not ignored as "same
	 * action".
	 */
	private byte action = -1;
	private int speed = 1;
	private Image image = null;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int x = 0;
	private int y = 0;
	
	private int frame = 0;
			
	// Animation frames per action
	private static int frameSequences[][] = { 
			{ 1 }, // STOP
			{ 0, 0, 0, 0, 0, 0 }, // WAITING
			{ 0, 1, 2 }, // MOVING
			{ 0 }, // DIE
			{ 0, 1, 2 }, // PAUSED
			{ 0, 1, 0, 1, 0, 1, 0, 1 }, // BOMB
	};
	
	/**
	 * Pixels moved per update: a 14-pixel tile step takes two updates (8, then 6), or one update
	 * with the power buff (16).
	 */
	private int moveStep = 8;

	/**
	 * One free shot: fire() clears it and revive() restores it.
	 */
	private boolean ready = true;

	Stage level = null;
	
	/**
	 * One row per buff: [0] is the active flag, charge count or bonus, and [1] is the remaining
	 * time. Null until setPosition.
	 */
	private int[][] counters = null;

	private int roleIndex = 0;
	
	private byte facing = Sprite.TRANS_NONE;

	/**
	 * loadImages must run before the offsets are computed, because it sets frameWidth and
	 * frameHeight. Role 1 gets base speed 2.
	 */
	public Player(Stage _level, int _roleIndex) {
		roleIndex = _roleIndex;
		level = _level;
				
		setAction(ACTION_STOP);		
		loadImages(DOWN);
		if (_roleIndex == 1) {
			speed = 2;
		} else {
			speed = 1;
		}
		
		offsets[2] = frameWidth / 2;
		offsets[3] = frameHeight * 2 / 3;
	}

	public final void setPosition(int _x, int _y) {
		this.x = _x;
		this.y = _y;		
		dx = dy = 0;
		// Fresh counters remove every buff whenever the player is placed.
		counters = new int[4][2];
		ready = true;
		setAction(ACTION_STOP);
	}
	
	/**
	 * World position minus the camera position gives the screen position.
	 */
	public final int getScreenX() { return x - TileMap.cameraX; }
	public final int getScreenY() { return y - TileMap.cameraY; }

	/**
	 * Every frame is anchored bottom-centre, 2 pixels below the position. STOP always shows the
	 * middle column of the sheet, and DIE lifts the tomb 2 pixels per frame.
	 */
	public final void paint(Graphics g) {
		switch (action) {
		case ACTION_MOVING:
			Draw.drawRegion(g, image,
					frameSequences[action][frame] * frameWidth, 0, frameWidth,
					frameHeight, facing, getScreenX(), getScreenY() + 2, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case ACTION_STOP :
			Draw.drawRegion(g, image, frameWidth, 0, frameWidth,
					frameHeight, facing, getScreenX(), getScreenY() + 2, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case ACTION_DIE:
			Image tomb = Draw.loadImage("/role/die.png");
			Draw.drawImage(g, tomb, getScreenX(), getScreenY() - (frame << 1), Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case ACTION_BOMB:
			   Image bomb = Draw.loadImage("/role/bomb.png");
			// The bomb image holds two frames side by side; frame % 2 picks the sequence entry.
			int f_w = bomb.getWidth() / 2;
			int f_h = bomb.getHeight();
			Draw.drawRegion(g, bomb,
					frameSequences[action][frame % 2] * f_w, 0, f_w,
					f_h, Sprite.TRANS_NONE, getScreenX(), getScreenY() + 2, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		default:
			Draw.drawRegion(g, image, 0, 0, frameWidth,
					frameHeight, facing, getScreenX(), getScreenY() + 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
	
	public final void update() {
		int step = moveStep;
		
		// take counters
		
		if (getCounters(BUFF_POWER)[0] == 1) {
			getCounters(BUFF_POWER)[1]--;
			if (getCounters(BUFF_POWER)[1] == 0) getCounters(BUFF_POWER)[0] = 0;				
			step = moveStep*2;
		}
		
		// buff count down
		if (getCounters(BUFF_SPEED)[1] > 0) {
			// [1] is the remaining time, reduced by the current bonus [0]. The bonus is then
			// recomputed as remaining / 10 + 1: after one pickup (1, 60) it becomes 59 and bonus
			// 6, then 53 and bonus 6, then 47 and bonus 5. With no time left the buff ends.
			getCounters(BUFF_SPEED)[1] -= getCounters(BUFF_SPEED)[0];
			
			if (getCounters(BUFF_SPEED)[1] <= 0) {
				getCounters(BUFF_SPEED)[1] = 0;
				getCounters(BUFF_SPEED)[0] = 0;
			} else if (getCounters(BUFF_SPEED)[1] < 10) {
				getCounters(BUFF_SPEED)[0]  = 1;
			} else {
				getCounters(BUFF_SPEED)[0]  = getCounters(BUFF_SPEED)[1] / 10 + 1;
			}
		}
		
		// Only one axis moves per update, with x checked first. For example, dx=14 gives x+8 and
		// dx=6, then x+6 and dx=0, and the player stops.
		if (action == ACTION_MOVING) {
			if (dx > 0) {
				if (dx > step) {
					x += step;
					dx -= step;
				} else {
					x += dx;
					dx = 0;
					setAction(ACTION_STOP);
				}
			} else 	if (dx < 0) {
				if (-dx > step) {
					x -= step;
					dx += step;
				} else {
					x += dx;
					dx = 0;
					setAction(ACTION_STOP);
				}
			} else 	if (dy > 0) {
				if (dy > step) {
					y += step;
					dy -= step;
				} else {
					y += dy;
					dx = 0;
					setAction(ACTION_STOP);
				}
			} else 	if (dy < 0) {
				if (-dy > step) {
					y -= step;
					dy += step;
				} else {
					y += dy;
					dy = 0;
					setAction(ACTION_STOP);
				}
			}
		}
		
		switch (action) {
		case ACTION_MOVING:
			frame++;				
			if (frame == frameSequences[action].length) frame = 0;
			break;
		case ACTION_DIE:
			frame++;
			// The death animation lasts 10 updates and then hands over to ACTION_START.
			if (frame == 10) setAction(ACTION_START);
			break;
		case ACTION_BOMB:
			frame++;				
			// After all 8 bomb frames, role 1 always dies. Other roles lose the shield instead of
			// dying when they have one.
			if (frame == frameSequences[action].length) {
				frame = 0;
				if (roleIndex == 1)	setAction(ACTION_DIE);
				else {
					if (getCounters(BUFF_SHIELD)[0] > 0) {
						getCounters(BUFF_SHIELD)[0] = 0;
						setAction(ACTION_STOP);
					} else {
						setAction(ACTION_DIE);
					}
				}
			}

			break;
		}
	}

	public final boolean move(int direction) {
		// Runs before the busy checks, so the facing and sprite sheet change even when the move is
		// refused.
		loadImages(direction);
		if (action == ACTION_DIE || action == ACTION_WAITING
				|| action == ACTION_START
				|| action == ACTION_BOMB 
				|| action == ACTION_PAUSED
				|| action == ACTION_DIE
				|| action == ACTION_OUCHYEAH) return false;
		
		// A step still in progress blocks a new one until update() has used up the offset.
		if (dx != 0 || dy != 0) return false;
		
		// the tile codes of the buffs match the counter indices
		int result =
			level.map.checkTile(y / 14, x / 14, direction);
		
		switch (result) {
		
		case BUFF_FIRE:
			getCounters(BUFF_FIRE)[0]++;
			level.map.clearTile(y / 14, x / 14, direction);
			break;
		case BUFF_SHIELD:
			getCounters(BUFF_SHIELD)[0] = 1;
			level.map.clearTile(y / 14, x / 14, direction);
			break;
		case BUFF_SPEED:
			getCounters(BUFF_SPEED)[0]++;
			// Each speed pickup raises the bonus by one and adds 60 to the remaining time, which
			// update() then decays.
			getCounters(BUFF_SPEED)[1] += 60;
			level.map.clearTile(y / 14, x / 14, direction);
			break;
		case BUFF_POWER:
			getCounters(BUFF_POWER)[0] = 1;
			getCounters(BUFF_POWER)[1] = BUFF_VALUE;
			level.map.clearTile(y / 14, x / 14, direction);
			break;
		}
		
		// Only -1 blocks the move; any other result, including a pickup, starts the step.
		if (result == -1) {
			return false;
		}
		
		if (action != ACTION_MOVING) {
			setAction(ACTION_MOVING);
		}
		switch (direction) {
		case UP:
			dy = -14;
			break;
		case DOWN:
			dy = 14;
			facing = Sprite.TRANS_NONE;
			break;
		case LEFT:
			dx = -14;
			break;
		case RIGHT: 
			dx = 14;
			break;
			
		}
		return true;
	}

	public final byte getAction() { return action; }
	
	/**
	 * Repeating the current action is ignored, so the frame does not restart. STOP and DIE drop
	 * any pending step.
	 */
	public final void setAction(byte _action) {
				
		if (action == _action) return;
		action = _action;
		switch (action) {
		case ACTION_STOP :
			dx = dy = 0;
			break;
		case ACTION_DIE:
			dx = dy = 0;
			break;
		}
		frame = 0;
	}

	public final int getDirection() { return direction; }
	
	
	private void loadImages(int direction) {
		this.direction = direction;
		facing = Sprite.TRANS_NONE;
		switch (this.direction) {
		
		// LEFT falls through to RIGHT and reuses the right-facing sheet, mirrored. Every sheet
		// holds three frames side by side.
		case LEFT:
			facing = Sprite.TRANS_MIRROR;
		case RIGHT :
			image = Draw.loadImage("/role/r" + roleIndex + "1.png");
			frameWidth = image.getWidth() / 3;
			frameHeight = image.getHeight();
			break;
		case DOWN :
			image = Draw.loadImage("/role/r" + roleIndex + "2.png");
			frameWidth = image.getWidth() / 3;
			frameHeight = image.getHeight();
			break;
		case UP: 
			image = Draw.loadImage("/role/r" + roleIndex + "0.png");
			frameWidth = image.getWidth() / 3;
			frameHeight = image.getHeight();
			break;
		}
	}
	
	/**
	 * Fire-buff charges are spent before the single free shot; returns null when neither is
	 * available.
	 */
	public final Shot fire() {
		if (getCounters(BUFF_FIRE)[0] > 0) {
			getCounters(BUFF_FIRE)[0]--;
			return new Shot(this, roleIndex);
		}
		if (ready) {
			ready = false;
			return new Shot(this, roleIndex);
		}
		
		return null;
	}
	public final int getRow() {
		return y / 14; 
	}

	public final int getColumn() {
		return x / 14; 
	}
	
	/**
	 * Base speed plus the current speed-buff bonus, which shrinks as the buff time runs down.
	 */
	public final int getSpeed() {
		return this.speed + getCounters(BUFF_SPEED)[0]; 
	}

	/**
	 * prop.png is a 4-by-2 grid: the top row holds active icons and the bottom row inactive ones.
	 * One icon per buff is drawn along the bottom edge, starting 10 pixels right of bt.png.
	 */
	public final void paintCooldowns(Graphics g) {
		Image power = Draw.loadImage("/prop.png");
		
		int draw_offset_x = power.getWidth() / 4;
		int draw_offset_y = power.getHeight() / 2;
		
		int start_x = (Draw.loadImage("/bt.png")).getWidth() + 10;
		int start_y = Game.getInstance().getHeight() - 1;
		
		for (int i = 0; i < 4; i++) {
			if (getCounters(i + BUFF_SEQ)[0] != 0) {
				Draw.drawRegion(g, power, draw_offset_x * i, 0, draw_offset_x, draw_offset_y, Sprite.TRANS_NONE, start_x,
						start_y, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				Draw.drawRegion(g, power, draw_offset_x * i, draw_offset_y, draw_offset_x, draw_offset_y, Sprite.TRANS_NONE, start_x,
						start_y, Graphics.BOTTOM | Graphics.LEFT);
			}
			start_x += draw_offset_x + 10;
		}

	}
	private int offsets[] = new int[4];
	/**
	 * Valid only for the buff codes 12 to 15 and only after setPosition.
	 */
	private int[] getCounters(int index) {
		return counters[index - BUFF_SEQ];
	}
	/**
	 * Restores the free shot and ends the pause that think() entered after placing a bomb.
	 */
	public final void revive() {
		if (!ready) ready = true; 
		if (action == ACTION_OUCHYEAH) setAction(ACTION_STOP);
	}
	
	// Tile offsets (row, column) for LEFT, RIGHT, DOWN and UP
	private static int[][] directions =
	{
		{ 0, -1 },
		{ 0, 1 },
		{ 1, 0 },
		{ -1, 0 },
	};
	/**
	 * Automatic control: busy actions and unfinished steps skip the turn. A player on an occupied
	 * tile tries to step off it. Otherwise a low roll places a bomb and a moderate roll tries a
	 * random move.
	 */
	public final void think() {
		if (action == ACTION_OUCHYEAH || action == ACTION_PAUSED
				|| action == ACTION_BOMB
				|| action == ACTION_START
				|| action == ACTION_DIE) return;
		
		if (dx != 0 || dy != 0) return;
		
		int move = Draw.random(0, 30);
		
		int row = y / 14;
		int column = x / 14;
		if (level.isOccupied(row, column)) {
			int r = row;
			int c = column;
			
			// Tries LEFT, RIGHT, DOWN, UP in directions order, taking the first neighbour that is
			// inside the grid, unoccupied and accepted by checkTile.
			for (int i = 0; i < 4; i++) {
				r += directions[i][0];
				c += directions[i][1];
				if (!level.map.isInside(r, c) || level.isOccupied(r, c)) {
					r -= directions[i][0];
					c -= directions[i][1];
					continue;
				}
				if (level.map.checkTile(y / 14, x / 14, i) == 1) {
					move(i);
					return;
				}
				r -= directions[i][0];
				c -= directions[i][1];
			}
			
			int escape = Draw.random(0, 6);
			if (level.map.checkTile
					(y / 14, x / 14, escape) == 1) {
				move(escape);
				return;
			}
		} else if (move < 2) {
			// A bomb is placed on the current tile, and the player then waits in ACTION_OUCHYEAH,
			// where move and think do nothing until revive() is called.
			Shot s = fire();
			if (s != null) {
 				level.map.placeBomb(y / 14, x / 14);
				level.shots.addElement(s);
				setAction(ACTION_OUCHYEAH);
				return;
			}
		} else if (move < 10) {
			// move % 4 maps the roll onto a direction index for directions.
			move = move % 4;

			// The random step is taken only when checkTile returns 1 and the target tile is
			// unoccupied.
			if (level.map.checkTile(y / 14, x / 14, move) != 1) {
				return;
			}
			
			int r = row + directions[move][0];
			int c = column + directions[move][1];

			if (!level.isOccupied(r, c)) move(move);
			
		}
		
	}
}
