/*
 * Abstract grid cell that stores its world position in pixels (column × 14, row × 14), a type
 * code, active and visible flags, and a timer state. TileMap creates subclasses from map codes,
 * updates and paints them every frame, and discards a cell once getActive returns false. Screen
 * coordinates subtract TileMap's static camera, so objects are drawn relative to the current view.
 */
package unnamed;

/**
 * 地图物体基类<br>
 * 按格子行列定位，格子大小为14像素
 */
public abstract class MapObject implements Drawable
{
    protected int type = 0;
    private int pixelX = 0;
    private int pixelY = 0;
    private int[] bbox = new int[4];
    private boolean active = false;
    protected int state = -1;
    protected boolean visible = false;

    public boolean getVisible()
    {
        return visible;
    }

    public MapObject(int r, int c, short type)
    {
        this.type = type;
        pixelX = c * 14;
        pixelY = r * 14;
        // The bounding box is 12 × 12 pixels, starting at offset 0, 0.
        bbox[2] = 12;
        bbox[3] = 12;

        active = true;
        state = -1;
    }

    public final int getScreenY()
    {
        // For a cell at row 2, column 3 with the camera at (0, 0), the screen point is (42 + 7, 28
        // + 14) = (49, 42).
        return pixelY - TileMap.cameraY + 14;
    }

    public final int getScreenX()
    {
        return pixelX - TileMap.cameraX + 7;
    }

    public final int getType()
    {
        return type;
    }

    public final void setType(int t)
    {
        type = t;
    }

    public final boolean getActive()
    {
        return active;
    }

    /**
     * Types 0, 1 and 2 are not hazards; every other type is.
     */
    public final boolean isHazard()
    {
        if (type == 1 ||
            type == 0 ||
            type == 2)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The timer starts only from state -1, so repeated calls do not restart it.
     */
    public final void startTimer()
    {
        if (state == -1)
        {
            state = 0;
        }
    }

    public final void setActive(boolean a)
    {
        active = a;
    }

    public final int getRow()
    {
        return (pixelY / 14);
    }

    public final int getColumn()
    {
        return (pixelX / 14);
    }
}
