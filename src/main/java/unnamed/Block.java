package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 地图方块<br>
 * A cell of the grid: a wall (types 1, 2) or a destructible cell (other types; a bomb is 11). It is
 * not visible, so TileMap.checkTile reads it as blocked. Once its timer is started it burns for
 * BURN updates and then turns inactive, and TileMap drops it.
 */
public class Block extends MapObject
{
    public static final int BURN = 4;

    public Block(int r, int c, short type)
    {
        super(r, c, type);
    }

    public void update()
    {
        if (state >= 0)
        {
            state++;
            if (state >= BURN)
            {
                setActive(false);
            }
        }
    }

    public void paint(Graphics g)
    {
        Draw.drawImage(g, Draw.loadImage("/map" + TileMap.getBackgroundIndex() + "/b" + type +
                                         ".png"), getScreenX(), getScreenY(),
                       Graphics.BOTTOM | Graphics.HCENTER);
    }
}
