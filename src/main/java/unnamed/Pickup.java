package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 道具<br>
 * A pick-up for map codes 3 to 6. It is visible, and its type is the buff code Player.move
 * collects: 3 FIRE, 4 POWER, 5 SPEED, 6 SHIELD. A blast burns it like a Block.
 */
public class Pickup extends Block
{
    public Pickup(int r, int c, short code)
    {
        super(r, c, (short) (code - 3 + Player.BUFF_SEQ));
        visible = true;
    }

    /**
     * Draws its column of /prop.png, row 0, as Player.paintCooldowns picks the icons.
     */
    public void paint(Graphics g)
    {
        Image prop = Draw.loadImage("/prop.png");
        int w = prop.getWidth() / 4;
        int h = prop.getHeight() / 2;
        Draw.drawRegion(g, prop, w * (type - Player.BUFF_SEQ), 0, w, h, 0, getScreenX(),
                        getScreenY(), Graphics.BOTTOM | Graphics.HCENTER);
    }
}
