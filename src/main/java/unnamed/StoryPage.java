package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The story page: the three story lines on black, revealed glyph by glyph. DOWN and UP scroll a
 * line, FIRE starts level 0.
 */
public class StoryPage implements Drawable {
	private static final int MARGIN = 8;

	private PagedText text = new PagedText();

	public final void show() {
		Game game = Game.getInstance();
		StringBuffer story = new StringBuffer();
		for (int i = 0; i < StoryData.storyLines.length; i++) {
			if (i > 0) story.append('\n');
			story.append(StoryData.storyLines[i]);
		}
		text.wrap(story.toString(), Draw.defaultFont, MARGIN, MARGIN,
				game.getScreenWidth() - 2 * MARGIN, game.getScreenHeight() - 2 * MARGIN, 2);
		text.setColor(0xFFFFFF);
		text.setMode(PagedText.PAGED_LAYOUT_MODE1);
	}

	public final void paint(Graphics g) {
		StoryData.clearScreen(g);
		text.paint(g);
	}

	/**
	 * The reveal goes on in paint, which the loop calls after every update.
	 */
	public final void update() {
	}

	public final void keyPressed(int action) {
		switch (action) {
		case Canvas.DOWN:
			text.nextPage();
			break;
		case Canvas.UP:
			text.prevPage();
			break;
		case Canvas.FIRE:
			Game.getInstance().startLevel(0);
			break;
		}
	}
}
