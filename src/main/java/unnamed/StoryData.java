/*
 * Holds fixed data for the story page: six coordinate pairs and three lines of story text, plus
 * clearScreen, which paints the whole screen black through Draw.fillScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 有关文章报道显示页的设置：位置与新闻数据
 */
public class StoryData {
    final static int[][] points = {{99, 141}, {39, 138},
                                  {19, 90}, {81, 68},
                                  {141, 69}, {166, 18}};
    /**
     * 报道
     */
    final static String[] storyLines = {
        "自从发生飞机撞大楼事件以来，世界各国都进入了紧张的反恐浪潮。。。",
        "社会各界有志青年、官兵警察，无不希望成为反恐英雄。。。",
        "有这么几个热血青年，他们不畏强暴，仍然战斗在反恐的第一线。。。"};

    public StoryData() {
    }

    public static void clearScreen(Graphics g){
        Draw.fillScreen(g, 0x000000);
    }
}
