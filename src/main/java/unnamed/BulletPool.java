package unnamed;

import java.util.Vector;

/**
 * @class BulletPool
 * @description Holds a fixed number of particles that are created anew
 * with random positions and speeds each time the pool is populated.
 */
public class BulletPool {
    private Vector bullets;
    private int counter = 0;
    private int capacity = 0;

    /**
     * Fills the pool with ten new particles, clearing any previous ones.
     * 
     * @param rotations
     *            not used
     */
    public final void populate(int rotations) {
        capacity = 10;

        if (bullets == null)
            bullets = new Vector(capacity);
        else
            bullets.removeAllElements();

        for (int i = 0; i < capacity; i++) {
            // x keeps a 30-pixel margin on each side and y stays within the bottom 150 pixels. dy
            // is negative, so particles start moving up the screen.
            bullets.addElement(new Particle(this, ++counter % 10, Draw.random(30, Game.getInstance().getWidth() - 30), Draw.random(Game.getInstance().getHeight() - 150, Game.getInstance().getHeight() - 10), Draw.random(-2, 2), Draw.random(-10, -2)));
            // counter cycles 1 to 100, so the types run 1 to 9 and then 0.
            if (counter == 100)
                counter = 0;
        }
    }
}
