package unnamed;

/**
 * @class Particle
 * @description A particle created by the bullet pool.
 */
class Particle {
	/**
	 * Takes the owning pool, a type, and a start position and velocity.
	 */
	Particle(BulletPool pool, int particleType, int _x, int _y,
			int _dx, int _dy) {
	}

}
