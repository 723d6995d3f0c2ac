/*
 * Builds a level's playfield from a comma-separated resource, pre-renders the tiled background and
 * fixed decorations into one off-screen image, and keeps a grid of MapObject cells plus a Vector
 * of spawned Player entries. loadLevel must run before draw, update or any grid query, because
 * tiles, enemies and mapImage stay null until then. Each frame, update moves the shared static
 * camera (cameraX, cameraY) toward the player within clamped bounds, removes inactive cells and
 * ticks the Player entries. draw then blits the background offset by the camera and paints the
 * remaining cells. The grid helpers take a row and column, and some take a direction code 0–3
 * (left, right, down, up); every cell is 14 pixels square.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: TileMap负责关卡地图的加载、绘制与卷动</p>
 */
public class TileMap
{
    /**
     * These starting sizes are replaced in loadLevel by 14 times the parsed column and row counts.
     */
    private static int mapWidth = 2700;
    private static int mapHeight = 2000;
    private static int screenWidth = Game.getInstance().getScreenWidth();
    /**
     * The playable height is the screen height minus the height of /bt.png; these static
     * initialisers run at class load, so Game.getInstance() must already return a ready instance.
     */
    private static int viewHeight = Game.getInstance().getScreenHeight() -
                                    Draw.loadImage("/bt.png").getHeight();
    /**
     * This height is the lowest value cameraY may take when the map scrolls vertically.
     */
    private static int statusHeight = Draw.loadImage("/zhuangt.png").getHeight();

    //视口左上角坐标
    public static int cameraX = 0;
    /**
     * The camera position is static and is read by MapObject.getScreenX/getScreenY to turn world
     * pixels into screen pixels, so every cell follows whichever TileMap last moved it.
     */
    public static int cameraY = 0;
    /**
     * This is the largest number of pixels the camera moves on each axis in one update.
     */
    private int scrollSpeed = 150;

    /**
     * Both margins are half of the screen width measured when the TileMap is built, so horizontal
     * scrolling pulls the player back toward the screen centre from either side; loadLevel does
     * not recompute them.
     */
    private int leftMargin = screenWidth / 2;
    private int rightMargin = screenWidth / 2;
    private int verticalMargin = viewHeight / 2;

    private static int level = 0;
    private Player player = null;
    public Vector enemies = null;
    private Image mapImage = null;
    /**
     * The grid is indexed [row][column], and a null entry means an empty cell.
     */
    public MapObject[][] tiles;

    public TileMap(Player p)
    {
        player = p;
    }

    public final void loadLevel(int l)
    {
        cameraX = 0;
        cameraY = 0;
        level = l;
        //地图转化为二位数组
        int[][] map = loadMap(level);
        //初始化地图的长宽
        mapWidth = 14 * map[0].length;
        // For example, a grid of 20 columns by 15 rows gives a map of 280 × 210 pixels.
        mapHeight = 14 * map.length;
        screenWidth = Game.getInstance().getScreenWidth();
        viewHeight = Game.getInstance().getScreenHeight() -
                     Draw.loadImage("/bt.png").getHeight();
        // Capping screenWidth at mapWidth keeps mapWidth - screenWidth in update from going
        // negative; a 240-pixel screen over a 280-pixel map stays at 240.
        screenWidth = screenWidth > mapWidth ? mapWidth : screenWidth;
        //为了地图的重画的优化，搞一个图片用来描画
        mapImage = Image.createImage(mapWidth, mapHeight);
        //用来描画地图的图片
        Image tileset = null;
        //设置获取整个地图的宽高构建遍历量。
        int mapx = 0;
        int mapy = 0;
        //获取平铺图片的宽高
        tileset = Draw.loadImage("/mapbg" + (level >> 1) + ".png");
        int swidth = tileset.getWidth();
        int sheight = tileset.getHeight();
        //获取地图染料的graphics
        Graphics mapGr = mapImage.getGraphics();
        //绘制平铺背景图片
        for (int i = 0; i < (mapHeight / sheight + 1); i++) {
            for (int j = 0; j < (mapWidth / swidth + 1); j++) {
                Draw.drawImage(mapGr, tileset, mapx, mapy, 0);
                mapx += swidth;
            }
            mapx = 0;
            mapy += sheight; //每绘制一行平铺位图，mapy要加上基准Y轴移动距离
        }
        //绘制地图中，需要绘制图片的方块
        switch (l)
        {
            // Level 0 gets a vertical strip at column 7 and a horizontal strip at row 6, with b3
            // and b2 alternating by even and odd index; levels other than 0 and 1 get no
            // decoration.
            case 0:
                for(int i=0;i<map.length;i++){
                    if(i%2==0)
                        Draw.drawImage(mapGr, Draw.loadImage("/map0/b3.png"),
                                       7*14, i*14, 0);
                    else
                        Draw.drawImage(mapGr, Draw.loadImage("/map0/b2.png"),
                                       7*14, i*14, 0);
                }
                for(int i=0;i<map[0].length;i++){
                    if(i%2==0)
                        Draw.drawImage(mapGr, Draw.loadImage("/map0/b3.png"),
                                       i*14, 6*14, 0);
                    else
                        Draw.drawImage(mapGr, Draw.loadImage("/map0/b2.png"),
                                       i*14, 6*14, 0);
                }
                break;
            // Level 1 gets three full-height columns, 6 to 8. Column 7 uses b3 on even rows, while
            // columns 6 and 8 use it on odd rows, so the stripes alternate.
            case 1:
                for(int i=6;i<9;i++)
                {
                    for(int j=0;j<map.length;j++)
                    {
                        if(i==7)
                        {
                            if(j%2==0)
                                Draw.drawImage(mapGr, Draw.loadImage("/map0/b3.png"),
                                               i*14, j*14, 0);
                            else
                                Draw.drawImage(mapGr, Draw.loadImage("/map0/b2.png"),
                                               i*14, j*14, 0);
                        }else{
                            if(j%2==1)
                                Draw.drawImage(mapGr, Draw.loadImage("/map0/b3.png"),
                                               i*14, j*14, 0);
                            else
                                Draw.drawImage(mapGr, Draw.loadImage("/map0/b2.png"),
                                               i*14, j*14, 0);
                        }
                    }
                }
                break;
        }

        //加载敌人，清空
        if (enemies == null)
        {
            enemies = new Vector(2);
        }
        else
        {
            enemies.removeAllElements();
        }
        //加载地图
        tiles = new MapObject[map.length][map[0].length];
        for (int i = 0; i < tiles.length; i++) {
            for (int j = 0; j < tiles[0].length; j++)
            {
                // The cast to short keeps only the low 16 bits of the parsed value.
                int m = (short) map[i][j];
                if (m > 0)
                {
                    boolean isPower =
                                      m == 3 ||
                                      m == 4 ||
                                      m == 5 ||
                                      m == 6;

                    if (isPower)
                    {
                        tiles[i][j] = new Pickup(i, j, (short) m);
                    }
                    else
                    {
                        if (m == 7)
                        {
                            // The player is placed at the cell centre while the camera is still 0;
                            // row 2, column 3 gives (49, 35).
                            player.setPosition(cameraX + (j * 14) + 7,
                                               cameraY + (i * 14) + 7);
                        }
                        else if (m == 8)
                        {
                            // Each enemy gets the player's level and is kept in enemies, so it is
                            // updated and drawn with them.
                            Player enemy = new Player(player.level, 1);
                            enemy.setPosition(cameraX + (j * 14) + 7, cameraY +
                                              (i * 14) + 7);
                            enemies.addElement(enemy);
                        }
                        else
                        {
                            tiles[i][j] = new Block(i, j, (short) m);
                        }
                    }
                }
            }
        }
        //设置平面位置
        if (viewHeight > mapHeight)
        {
            cameraY = mapHeight - viewHeight;
            viewHeight = mapHeight;
        }
        else
        {
            cameraY = 0;
        }
        cameraX = 0;
    }

    /**
     * The resource is read as UTF-8 text, the "}," pairs and CRLF breaks are removed, the text is
     * split on "{" into rows, and each row is split on ",". The first row sets the column count,
     * so every row needs at least that many numeric fields.
     */
    private static int[][] loadMap(int level)
    {
        String filename = "/map" + level + ".bin";
        String map = "";
        try
        {
            map = new String(Draw.readResource(filename), "utf-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            // The encoding error is only printed, and map stays as the empty string.
            ex.printStackTrace();
        }
        //转换为一维数组
        map = Draw.replaceAll(map, "},", "", false);
        map = Draw.replaceAll(map, "\r\n", "", false);
        String[] str = Draw.split(map, "{");
        String[][] strings = new String[str.length][];
        //再次转换
        for (int i = 0; i < str.length; i++)
        {
            strings[i] = Draw.split(str[i], ",");
        }
        //转换为整数
        //二位整数数组,申明地图数组的长宽
        int[][] ret = new int[strings.length][strings[0].length];
        for (int i = 0; i < strings.length; i++)
        {
            for (int j = 0; j < strings[0].length; j++)
            {
                // trim allows spaces around each number; any field that is not numeric throws
                // NumberFormatException.
                ret[i][j] = Integer.parseInt(strings[i][j].trim());
            }
        }
        return ret;
    }

    public final void draw(Graphics g)
    {
        // The background is drawn at the negative camera offset; each cell works out its own
        // screen position from the same camera.
        Draw.drawImage(g, mapImage, -cameraX, -cameraY, 0);
        for (int i = 0; i < tiles.length; i++)
        {
            for (int j = 0; j < tiles[0].length; j++)
            {
                if (tiles[i][j] != null)
                {
                    tiles[i][j].paint(g);
                }
            }
        }
    }

    public final void drawEnemies(Graphics g)
    {
        Player p = null;
        // Every entry is cast to Player, so enemies may hold only Player objects.
        Enumeration e = enemies.elements();
        for (; e.hasMoreElements(); )
        {
            p = (Player) e.nextElement();
            p.paint(g);
        }
    }

    public final void update()
    {
        // For example, with leftMargin 120 and the player at screen x 130, the camera moves right
        // by 10; with the player at x 400, the move is capped at scrollSpeed, 150.
        if (player.getScreenX() > leftMargin)
        {
            int move = player.getScreenX() - leftMargin;
            if (move != 0)
            {
                move = (move > scrollSpeed) ? scrollSpeed : move;
                cameraX += move;
            }
        }
        if (player.getScreenX() < rightMargin)
        {
            int move = rightMargin - player.getScreenX();
            if (move != 0)
            {
                move = (move > scrollSpeed) ? scrollSpeed : move;
                cameraX -= move;
            }

        }
        // Vertical scrolling happens only when the map is taller than the view and only moves
        // down; cameraY decreases only through the clamp below.
        if (mapHeight != viewHeight)
        {
            if (verticalMargin > 0)
            {
                if (player.getScreenY() > verticalMargin)
                {
                    int move = player.getScreenY() - verticalMargin;
                    if (move != 0)
                    {
                        move = (move > scrollSpeed) ? scrollSpeed : move;
                        cameraY += move;
                    }
                }
            }
        }

        // cameraX is kept in [0, mapWidth - screenWidth]. cameraY is kept at most mapHeight -
        // viewHeight, and the statusHeight floor is checked last, so the floor wins when the two
        // bounds cross.
        if (cameraX < 0)
        {
            cameraX = 0;
        }
        if (cameraX > mapWidth - screenWidth)
        {
            cameraX = mapWidth - screenWidth;
        }
        if (mapHeight != viewHeight)
        {
            if (cameraY > mapHeight - viewHeight)
            {
                cameraY = mapHeight - viewHeight;
            }
            if (cameraY < statusHeight)
            {
                cameraY = statusHeight;
            }
        }

        // Cells whose active flag is false are removed here. A clearTile call therefore takes
        // effect on the next update, and from then on the cell reads as empty.
        for (int i = 0; i < tiles.length; i++)
        {
            for (int j = 0; j < tiles[0].length; j++)
            {
                if (tiles[i][j] != null)
                {
                    if (tiles[i][j].getActive() == false)
                    {
                        tiles[i][j] = null;
                    }
                    else
                    {
                        tiles[i][j].update();
                    }
                }
            }
        }

        Player p = null;
        for (int i = 0; i < enemies.size(); i++)
        {
            p = (Player) enemies.elementAt(i);
            // Entries in ACTION_START are dropped; all others run update and then think.
            if (p.getAction() == Player.ACTION_START)
            {
                enemies.removeElementAt(i--);
            }
            else
            {
                p.update();
                p.think();
            }
        }
    }

    /**
     * The direction moves the probe to a neighbour: 0 means column - 1, 1 means column + 1, 2
     * means row + 1 and 3 means row - 1; any other value checks (r, c) itself. The result is 1 for
     * an empty cell, the cell's type when it is visible, and -1 when the probe is outside the grid
     * or the cell is not visible.
     */
    public final int checkTile(int r, int c, int direction)
    {
        switch (direction)
        {
            case 0:
                c--;
                break;
            case 1:
                c++;
                break;
            case 2:
                r++;
                break;
            case 3:
                r--;
                break;
        }
        if (r >= 0 && r < tiles.length &&
            c >= 0 && c < tiles[0].length)
        {
            if (tiles[r][c] == null)
            {
                return 1;
            }
            if (tiles[r][c].getVisible() == true)
            {
                return tiles[r][c].getType();
            }
        }
        else
        {
            return -1;
        }

        return -1;
    }

    /**
     * This uses the same direction mapping as checkTile but has no bounds or null check, so the
     * neighbour must be an existing cell; its removal happens in the next update.
     */
    public final void clearTile(int r, int c, int direction)
    {
        switch (direction)
        {
            case 0:
                c--;
                break;
            case 1:
                c++;
                break;
            case 2:
                r++;
                break;
            case 3:
                r--;
                break;
        }
        tiles[r][c].setActive(false);
    }

    public final boolean isInside(int r, int c)
    {
        if (r >= 0 && r < tiles.length &&
            c >= 0 && c < tiles[0].length)
        {
            return true;
        }

        return false;
    }

    /**
     * A type-11 Block replaces whatever the cell held; the row and column must be inside the grid.
     */
    public final void placeBomb(int r, int c)
    {
        tiles[r][c] = new Block(r, c, (short) 11);
    }

    /**
     * The result is 1 for an empty cell and 0 for a hazard, meaning a type other than 0–2. It is
     * -1 outside the grid or for an occupied cell that is not a hazard.
     */
    public final int checkPassable(int r, int c)
    {
        if (r >= 0 && r < tiles.length &&
            c >= 0 && c < tiles[0].length)
        {
            if (tiles[r][c] == null)
            {
                return 1;
            }
            else if (tiles[r][c] != null && tiles[r][c].isHazard())
            {
                return 0;
            }
        }
        else
        {
            return -1;
        }

        return -1;
    }

    /**
     * This starts the timer of a hazard cell; empty cells, non-hazards and positions outside the
     * grid are ignored.
     */
    public final void activateTile(int r, int c)
    {
        if (r >= 0 && r < tiles.length &&
            c >= 0 && c < tiles[0].length)
        {
            if (tiles[r][c] == null)
            {
                return;
            }
            else if (tiles[r][c] != null && tiles[r][c].isHazard())
            {
                tiles[r][c].startTimer();
            }
        }
    }

    /**
     * The index matches the mapbg image that loadLevel picks for the current level.
     */
    public static int getBackgroundIndex(){
        return level >> 1;
    }
}
