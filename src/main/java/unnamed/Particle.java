package unnamed;

/**
 * @class Particle
 * @description A particle created by the bullet pool.
 */
class Particle {
	BulletPool pool;
	int type;
	int x, y;
	int dx, dy;

	/**
	 * Takes the owning pool, a type, and a start position and velocity.
	 */
	Particle(BulletPool pool, int particleType, int _x, int _y,
			int _dx, int _dy) {
		this.pool = pool;
		type = particleType;
		x = _x;
		y = _y;
		dx = _dx;
		dy = _dy;
	}

}
