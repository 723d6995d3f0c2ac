package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Implemented by objects that are drawn with paint and advanced with update.
 */
public interface Drawable {
	/**
	 * Paint to given graphics.
	 */
	public void paint(Graphics g);
	
	/**
	 * Update this.
	 */
	public void update();	
}
