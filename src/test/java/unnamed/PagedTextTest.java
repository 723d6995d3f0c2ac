/*
 * Tests PagedText with the emulator's default font. wrap breaks text into lines at a width and at
 * newlines; paint draws all lines at once in mode 0, or reveals them a glyph or a line per paint
 * in the two paged modes; nextPage and prevPage move the first line shown. The paint helper draws
 * onto a black 100 × 100 image and reports which pixel rows are lit, so a test can tell which
 * lines showed by checking bands one lineHeight tall.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: PagedText's layout, reveal and paging.
 */
public class PagedTextTest {
	static Font font;
	static int lineHeight;
	PagedText text = new PagedText();

	@BeforeClass
	public static void startPhone() {
		// Phone.start must run first, because the font comes from Draw.defaultFont inside the
		// emulator.
		Phone.start();
		font = Draw.defaultFont;
		lineHeight = font.getHeight();
	}

	/** Paints the text white on black and tells which of the rows y = 0..99 hold some of it. */
	boolean[] paint() {
		Image image = HelpersTest.canvas(100, 100);
		text.paint(image.getGraphics());
		boolean[] rows = new boolean[100];
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 100; x++)
				if (Phone.pixel(image, x, y) != 0) rows[y] = true;
		return rows;
	}

	static boolean any(boolean[] rows, int from, int to) {
		for (int y = from; y < to; y++) if (rows[y]) return true;
		return false;
	}

	@Test
	public void wrapsAtTheWidthAndAtNewlines() {
		// One pixel more than "WWW" fits three W's but not four, so "WWWWWWW" wraps as 3, 3 and 1
		// glyphs, and the newline then starts a fourth line.
		int w = font.stringWidth("WWW") + 1;
		Vector lines = text.wrap("WWWWWWW\nW", font, 0, 0, w, 100, 0);
		assertEquals(4, lines.size());
		assertEquals("WWW", lines.elementAt(0));
		assertEquals("WWW", lines.elementAt(1));
		assertEquals("W", lines.elementAt(2));
		assertEquals("W", lines.elementAt(3));
	}

	@Test
	public void modeZeroDrawsAllAtOnceWhereSetPositionPutsIt() {
		text.wrap("WW\nWW", font, 0, 0, 60, 90, 0);
		text.setColor(0xFFFFFF);
		text.setPosition(40, 10);
		Image image = HelpersTest.canvas(100, 100);
		text.paint(image.getGraphics());
		int left = 100;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++)
				if (Phone.pixel(image, x, y) != 0 && x < left) left = x;
		// A glyph's side bearing may leave a few blank pixels, so the leftmost lit pixel only has
		// to fall within 5 px of x 40.
		assertTrue("drawn from x 40: " + left, left >= 40 && left < 45);
		assertTrue(any(paint(), 10 + lineHeight, 10 + 2 * lineHeight));
	}

	@Test
	public void glyphRevealAdvancesAndFinishes() {
		text.wrap("WWWWWW\nWW", font, 0, 0, 100, 100, 0);
		text.setColor(0xFFFFFF);
		text.setMode(PagedText.PAGED_LAYOUT_MODE1);
		// The first paint in MODE1 shows nothing; each later paint reveals more glyphs, and the
		// second line only shows after many paints.
		assertFalse(any(paint(), 0, 100));
		boolean[] rows = paint();
		assertTrue(any(rows, 0, lineHeight));
		assertFalse(any(rows, lineHeight, 100));
		for (int i = 0; i < 40; i++) paint();
		assertTrue(any(paint(), lineHeight, 2 * lineHeight));
	}

	@Test
	public void lineRevealShowsAWholeLinePerPaint() {
		text.wrap("WW\nWW\nWW", font, 0, 0, 100, 100, 0);
		text.setColor(0xFFFFFF);
		text.setMode(PagedText.PAGED_LAYOUT_MODE2);
		// The first paint shows nothing, and each later paint adds one whole line.
		paint();
		boolean[] rows = paint();
		assertTrue(any(rows, 0, lineHeight));
		assertFalse(any(rows, lineHeight, 100));
		rows = paint();
		assertTrue(any(rows, lineHeight, 2 * lineHeight));
		assertFalse(any(rows, 2 * lineHeight, 100));
		assertTrue(any(paint(), 2 * lineHeight, 3 * lineHeight));
	}

	@Test
	public void pagingStopsAtBothEnds() {
		// five lines, two fit: the first line can go from 0 to 3
		text.wrap("1\n2\n3\n4\n5", font, 0, 0, 100, 2 * lineHeight, 0);
		assertFalse(text.hasPrevPage());
		text.prevPage();
		int steps = 0;
		// The step cap of 10 ends the loop even if hasNextPage never turns false.
		while (text.hasNextPage() && steps < 10) {
			text.nextPage();
			steps++;
		}
		assertEquals(3, steps);
		// A nextPage at the end does not move past the last page, so exactly three prevPage calls
		// return to the first line.
		text.nextPage();
		assertFalse(text.hasNextPage());
		for (int i = 0; i < 3; i++) {
			assertTrue(text.hasPrevPage());
			text.prevPage();
		}
		assertFalse(text.hasPrevPage());
	}
}
