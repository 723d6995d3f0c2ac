/*
 * Static helpers used across the game: string replacement and splitting for map parsing, bounded
 * random numbers, resource reading, image loading through a path-keyed cache, and number drawing
 * from a strip of digit images. Drawing either hands the anchor to Graphics.drawRegion or turns it
 * into a top-left offset, depending on Game's isAligned setting. loadImage checks Game's cache
 * setting to choose between a key-XOR decoding path and plain Image.createImage, and it keeps
 * results in imageCache until clearImageCache is called.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: Draw为常用功能的工具类</p>
 * <p>Description:随机数，字符串处理，图片加载与绘制 </p>
 */
public class Draw
{
    private static Random random = new Random();
    public static final Font defaultFont = Font.getFont(Font.
            FACE_SYSTEM,
            Font.
            STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The initial capacity is 2 and grows as needed; entries are keyed by resource path.
     */
    private static final Hashtable imageCache = new Hashtable(2);
    /**
     * This field holds the result of the latest lookup in loadCachedImage.
     */
    private static Image currentImage = null;
    static {
        // These fonts are fetched and their results discarded; only defaultFont is kept.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
    /**
     * Each non-overlapping match is replaced, scanning from the left, and null input returns null.
     * For example, "1,2},3,4}," with "}," → "" becomes "1,23,4".
     */
    public static String replaceAll(String src, String before, String after,
                                    boolean fromBegin)
    {
        StringBuffer out = new StringBuffer();
        if (src == null)
        {
            return src;
        }
        for (int i; (i = src.indexOf(before)) != -1; )
        {
            String first = src.substring(0, i);
            String last = src.substring(i + before.length());
            out.append(first);
            out.append(after);
            src = last;
        }
        out.append(src);
        return out.toString();
    }

    /**
     * Empty pieces before or between separators are kept, but a trailing empty piece is dropped,
     * and null is returned when there are no pieces. For example, "1,2," gives ["1","2"], ",1"
     * gives ["","1"] and "" gives null.
     */
    public static String[] split(String original, String separator)
    {
        Vector nodes = new Vector();
        int index = original.indexOf(separator);
        while (index != -1)
        {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length(),
                                          original.length());
            index = original.indexOf(separator);
        }
        if (original.length() > 0)
        {
            nodes.addElement(original);
        }
        if (nodes.size() == 0)
        {
            return null;
        }
        String[] result = new String[nodes.size()];
        for (int loop = 0; loop < result.length; loop++)
        {
            result[loop] = (String) nodes.elementAt(loop);
        }
        return result;
    }

    /**
     * The result lies in [l, h] inclusive. For l=2 and h=5 the span is 4, the remainder is in
     * -3..3, its absolute value is in 0..3, and the result is 2..5.
     */
    public static int random(int l, int h)
    {
        if (l < 0 || h < 0 || l > h)
        {
            new IllegalArgumentException();
        }
        if (l == h)
        {
            return (l);
        }
        else
        {
            return Math.abs(random.nextInt() % (h - l + 1)) + l;
        }
    }

    /**
     * Game.isAligned chooses between the manual anchor conversion and the native anchor handling
     * of drawRegion.
     */
    public static void drawRegion(Graphics g, Image src, int x_src,
                               int y_src,
                               int width, int height, int trans, int dest_x,
                               int dest_y, int anchor)
    {
        if (Game.getInstance().isAligned())
        {
             drawRegionAligned(g, src, x_src, y_src, width, height, trans,
                                  dest_x, dest_y, anchor);

        }
        else
        {
            g.drawRegion(src, x_src, y_src, width, height, trans,
                         dest_x, dest_y, anchor);
        }
    }

    /**
     * The whole image is drawn with no transform through the same aligned-or-native choice as
     * drawRegion.
     */
    public static void drawImage(Graphics g, Image img, int x, int y,
                                 int anchor)
    {
        if (Game.getInstance().isAligned())
        {
             drawRegionAligned(g, img, 0, 0, img.getWidth(), img.getHeight(),
                                  0, x, y, anchor);
        }
        else
        {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y,
                         anchor);
        }
    }

    /**
     * The anchor is turned into a top-left position and drawRegion is called with anchor 0;
     * combinations not listed, such as TOP|LEFT, leave the position unchanged. For example, a
     * 20×10 region at (50, 50) with HCENTER|VCENTER lands at (40, 45).
     */
    private static void drawRegionAligned(Graphics g, Image src, int x_src,
                                          int y_src,
                                          int width, int height, int trans,
                                          int x_dest,
                                          int y_dest, int anchor)
    {
        switch (anchor)
        {
            case Graphics.VCENTER | Graphics.HCENTER:
                x_dest -= width / 2;
                y_dest -= height / 2;
                break;
            case Graphics.VCENTER | Graphics.RIGHT:
                x_dest -= width;
                y_dest -= height / 2;
                break;
            case Graphics.HCENTER | Graphics.BOTTOM:
                x_dest -= width / 2;
                y_dest -= height;
                break;
            case Graphics.VCENTER | Graphics.LEFT:
                y_dest -= height / 2;
                break;
            case Graphics.TOP | Graphics.HCENTER:
                x_dest -= width / 2;
                break;
            case Graphics.BOTTOM | Graphics.RIGHT:
                x_dest -= width;
                y_dest -= height;
                break;
            case Graphics.BOTTOM | Graphics.LEFT:
                y_dest -= height;
                break;
            case Graphics.TOP | Graphics.RIGHT:
                x_dest -= width;
                break;

        }
        g.drawRegion(src, x_src, y_src, width, height, trans, x_dest, y_dest, 0);
    }

    /**
     * The stream is read one byte at a time until read returns -1 and then closed, and an
     * IOException from a read is rethrown as a RuntimeException naming the file.
     */
    public static final byte[] readResource(String filename)
    {
        InputStream is = filename.getClass().getResourceAsStream(filename);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int i = 0;
        while (true)
        {
            try
            {
                i = is.read();
            }
            catch (IOException ex)
            {
                throw new RuntimeException("[" + filename + "]没找到" +
                                           ex.getMessage());
            }
            if (i < 0)
            {
                break;
            }
            bos.write(i);
        }
        try
        {
            is.close();
        }
        catch (IOException ex)
        {
        }

        return bos.toByteArray();
    }

    /**
     * The cache setting from Game decides how a file not yet cached is decoded.
     */
    public static final Image loadImage(String filename)
    {
        return loadCachedImage(imageCache, filename,
                               Game.getInstance().isCacheEnabled());
    }

    /**
     * A cached entry is returned at once. With cacheEnabled, the first 4 bytes act as a key, the
     * remaining bytes are XORed in place with that key repeating, and the image is decoded from
     * offset 4. Otherwise the plain resource is loaded, and a failure only prints a message and
     * returns null without caching.
     */
    private static Image loadCachedImage(Hashtable cache, String filename,
                                         boolean cacheEnabled)
    {
        currentImage = (Image) cache.get(filename);
        if (currentImage == null)
        {
            if (cacheEnabled)
            {
                //前4字节为密钥，其余数据按密钥循环异或解密
                byte[] b = readResource(filename);
                byte[] seed = new byte[4];
                System.
                        arraycopy(b, 0, seed, 0, seed.length);
                byte[] temp = b;
                int start = 4;
                byte[] src = b;
                byte[] dest = seed;
                int offset = 0;
                int length = b.length - 4;
                int seedLength = seed.length;
                int len = length / seedLength;
                int left = length % seedLength;
                // For a 10-byte file there are 6 payload bytes: one full 4-byte block (bytes 4–7),
                // then 2 leftover bytes (bytes 8–9), which use key[0] and key[1].
                for (int i = 0; i < len; i++)
                {
                    for (int j = 0; j < seedLength; j++)
                    {
                        // Payload byte k, stored at index 4 + k, is XORed with key[k % 4].
                        b[4 + i * seedLength + j] ^= seed[j];
                    }
                }
                if (left > 0)
                {
                    for (int i = 0; i < left; i++)
                    {
                        b[4 + len * seedLength + i] ^= seed[i];
                    }
                }

                currentImage = Image.createImage(b, seed.length,
                                                 b.length - seed.length);

                // The decoded image is stored before the null check; the fallback below overwrites
                // this entry.
                cache.put(filename, currentImage);
                if (currentImage == null)
                {
                    try
                    {
                        currentImage = Image.createImage(filename);
                    }
                    catch (IOException ex1)
                    {
                        System.out.println("找不到文件[" + filename + "]");
                    }
                    cache.put(filename, currentImage);
                }

            }
            else
            {
                try
                {
                    currentImage = Image.createImage(filename);
                    cache.put(filename, currentImage);
                }
                catch (IOException ex)
                {
                    System.out.println("找不到文件[" + filename + "]");
                }
            }
        }
        return currentImage;
    }

    public static final void clearImageCache()
    {
        if (imageCache != null)
        {
            imageCache.clear();
        }
    }

    /**
     * The result is true when x and z share any set bit.
     */
    public static final boolean hasFlag(int x, int z)
    {
        if ((x & z) != 0)
        {
            return true;
        }
        return false;
    }

    public static final void drawImageByName(Graphics g, String filename)
    {
        drawImage(g, loadImage(filename), 0, 0, 0);
    }

    public static final void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.setClip(0, 0, Game.getInstance().getScreenWidth(),
                  Game.getInstance().getScreenHeight());
        g.fillRect(0, 0, Game.getInstance().getScreenWidth(),
                   Game.getInstance().
                   getScreenHeight());

    }

    /**
     * n is split into decimal digits, and each digit d is drawn from the strip at source x =
     * rectsize × d, left to right; drawing starts at x on row y. For example, 305 at x = 55 on a
     * 100-pixel strip gives rectsize 10, and the digits 3, 0, 5 are drawn at screen x 55, 65, 75.
     * A negative number needs a strip of eleven glyphs, the sign last, and draws the sign first.
     */
    public static final void drawNumber(Graphics g, Image image, boolean center,
                                int n, int x, int y, int blank)
    {
        int[] a = null;
        if (n < 0)
        {
            n = -n;
            // The extra slot holds the sign index 10, so -42 becomes [10, 4, 2].
            int len = String.valueOf(n).toCharArray().length + 1;
            a = new int[len];
            //负号占用第一位
            a[0] = 10;
            for (int i = a.length - 1; i > 0; i--)
            {
                a[i] = n % 10;
                n /= 10;
            }
        }
        else
        {
            int len = String.valueOf(n).toCharArray().length;
            a = new int[len];
            for (int i = a.length - 1; i >= 0; i--)
            {
                a[i] = n % 10;
                n /= 10;
            }
        }
        int anchor = Graphics.TOP | Graphics.LEFT;
        //数字从横坐标x处开始绘制
        int drawX = x;
        int length = a.length;
        boolean minus = a[0] == 10;
        int rectsize = image.getWidth() / (minus ? 11 : 10);
        int h = image.getHeight();
        if (hasFlag(anchor, Graphics.HCENTER))
        {
            drawX -= (rectsize * length) >> 1;
        }
        else if (hasFlag(anchor, Graphics.RIGHT))
        {
            drawX -= rectsize * length;
        }
        if (hasFlag(anchor, Graphics.BOTTOM))
        {
            y -= h;
        }
        else if (hasFlag(anchor, Graphics.VCENTER))
        {
            y -= h >> 1;
        }
        for (int i = 0; i < a.length; i++)
        {
            a[i] %= minus ? 11 : 10;
            drawRegion(g, image, rectsize * a[i], 0, rectsize,
                                        h, 0, drawX, y, 0);
            drawX += rectsize;
        }
    }
}
