/*
 * Tests Draw's image, text, number and random helpers, Log, and BulletPool, using the emulator's
 * Graphics. canvas makes a black offscreen image, so any drawn pixel stands out, and solid makes
 * an opaque image of one colour. The tests share the Game started by Phone; one test switches its
 * aligned flag, and an @After method sets it back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 11-14: Draw's drawing, text and number helpers, Log, and the particle pool.
 */
public class HelpersTest {
	static Game game;

	@BeforeClass
	public static void startPhone() {
		game = Phone.start();
	}

	@After
	public void restoreSetting() {
		// Startup sets aligned to true, as GameTest asserts, so every test leaves the flag as the
		// other tests expect it.
		game.aligned = true;
	}

	static Image canvas(int w, int h) {
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		return image;
	}

	static Image solid(int w, int h, int rgb) {
		int[] pixels = new int[w * h];
		// The alpha byte 0xFF makes every pixel opaque, so the image covers what lies under it.
		for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | rgb;
		return Image.createRGBImage(pixels, w, h, false);
	}

	@Test
	public void drawNumberTakesEachDigitFromTheStripAndStartsAtX() {
		// a 100 x 4 strip: digit d is the 10-pixel column of blue d * 20 + 10
		int[] strip = new int[100 * 4];
		// The blue value encodes the digit: strip column 37 lies in glyph 3 and has blue 3 × 20 +
		// 10 = 70.
		for (int i = 0; i < strip.length; i++) strip[i] = 0xFF000000 | ((i % 100) / 10 * 20 + 10);
		Image digits = Image.createRGBImage(strip, 100, 4, false);
		Image screen = canvas(60, 10);
		// 305 is drawn as glyphs 3, 0 and 5, each 10 px wide, from x 7: x 7–16, 17–26 and 27–36,
		// so x 6 and x 37 stay black.
		Draw.drawNumber(screen.getGraphics(), digits, false, 305, 7, 3, 0);
		assertEquals(0, Phone.pixel(screen, 6, 3));
		assertEquals(3 * 20 + 10, Phone.pixel(screen, 7, 3));
		assertEquals(0 * 20 + 10, Phone.pixel(screen, 17, 3));
		assertEquals(5 * 20 + 10, Phone.pixel(screen, 36, 6));
		assertEquals(0, Phone.pixel(screen, 37, 3));

		// a negative number takes an 11-glyph strip with the sign last: -4 is the sign, then 4
		strip = new int[110 * 4];
		for (int i = 0; i < strip.length; i++) strip[i] = 0xFF000000 | ((i % 110) / 10 * 20 + 10);
		screen = canvas(60, 10);
		Draw.drawNumber(screen.getGraphics(), Image.createRGBImage(strip, 110, 4, false), false, -4, 7, 3, 0);
		// The sign glyph is glyph 10 of the 110 px strip, with blue 10 × 20 + 10 = 210.
		assertEquals(10 * 20 + 10, Phone.pixel(screen, 7, 3));
		assertEquals(4 * 20 + 10, Phone.pixel(screen, 17, 3));
	}

	@Test
	public void anchorsAreNativeWhenNotAlignedAndATopLeftOffsetWhenAligned() {
		Image red = solid(20, 10, 0xFF0000);
		int center = Graphics.HCENTER | Graphics.VCENTER;

		game.aligned = false;
		Image screen = canvas(100, 100);
		Draw.drawImage(screen.getGraphics(), red, 50, 50, center);
		assertEquals(0xFF0000, Phone.pixel(screen, 50, 50));
		assertEquals(0, Phone.pixel(screen, 35, 50));

		game.aligned = true;
		screen = canvas(100, 100);
		Draw.drawImage(screen.getGraphics(), red, 50, 50, center);
		// Aligned, the centre anchor becomes a top-left corner at (50 − 20/2, 50 − 10/2) = (40,
		// 45), so the red covers x 40–59 and y 45–54.
		assertEquals(0xFF0000, Phone.pixel(screen, 40, 45));
		assertEquals(0xFF0000, Phone.pixel(screen, 59, 54));
		assertEquals(0, Phone.pixel(screen, 39, 45));
		assertEquals(0, Phone.pixel(screen, 60, 54));

		screen = canvas(100, 100);
		Draw.drawRegion(screen.getGraphics(), solid(40, 10, 0x00FF00), 20, 0, 20, 10, 0, 50, 50,
				Graphics.BOTTOM | Graphics.RIGHT);
		// A BOTTOM|RIGHT anchor at (50, 50) puts the 20 × 10 region at x 30–49 and y 40–49, one
		// pixel short of the anchor point.
		assertEquals(0x00FF00, Phone.pixel(screen, 30, 40));
		assertEquals(0, Phone.pixel(screen, 50, 50));
	}

	@Test
	public void fillScreenAndDrawImageByNameCoverFromTheTopLeft() {
		Image screen = canvas(176, 220);
		Graphics g = screen.getGraphics();
		Draw.fillScreen(g, 0x123456);
		assertEquals(0x123456, Phone.pixel(screen, 175, 219));
		Draw.drawImageByName(g, "/zhuangt.png");
		assertEquals(GameTest.STATUS_BAR, Phone.pixel(screen, 0, 0));
		// The status bar image is drawn from the top-left and ends above row 18, where the map
		// starts, so that row keeps the fill.
		assertEquals(0x123456, Phone.pixel(screen, 0, 18));
	}

	@Test
	public void replaceAllAndSplitFollowTheirExamples() {
		// Every "}," is removed. Splitting drops an empty piece after a trailing separator but
		// keeps one before a leading separator, and an empty input gives null.
		assertEquals("1,23,4", Draw.replaceAll("1,2},3,4},", "},", "", false));
		assertNull(Draw.replaceAll(null, "a", "b", false));
		assertArrayEquals(new String[] { "1", "2" }, Draw.split("1,2,", ","));
		assertArrayEquals(new String[] { "", "1" }, Draw.split(",1", ","));
		assertNull(Draw.split("", ","));
	}

	@Test
	public void randomStaysInItsBoundsNegativeOnesIncluded() {
		boolean low = false, high = false;
		// 2000 draws from the 9 values make it all but certain that both ends appear, which shows
		// both bounds are inclusive.
		for (int i = 0; i < 2000; i++) {
			int r = Draw.random(-10, -2);
			assertTrue(r >= -10 && r <= -2);
			low |= r == -10;
			high |= r == -2;
		}
		assertTrue(low && high);
		assertEquals(7, Draw.random(7, 7));
	}

	@Test
	public void logAtInfoDropsDebugAndPrintsErrors() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for a buffer and restored in finally, so later tests print
		// normally again.
		System.setErr(new PrintStream(out, true));
		try {
			Log.debug("quiet");
			Log.error("loud", null);
		} finally {
			System.setErr(err);
		}
		// At this log level the debug line prints nothing, and an error with a null throwable
		// prints only "[4] " and its message.
		assertEquals("[4] loud" + System.getProperty("line.separator"), out.toString());
	}

	@Test
	public void populateMakesTenParticlesInsideTheMarginsMovingUp() throws Exception {
		BulletPool pool = new BulletPool();
		pool.populate(0);
		// The particle list is private, so reflection reads it; the same Vector is then checked
		// after the second populate.
		Field field = BulletPool.class.getDeclaredField("bullets");
		field.setAccessible(true);
		Vector particles = (Vector) field.get(pool);
		Object first = particles.elementAt(0);
		pool.populate(0);
		assertEquals(10, particles.size());
		assertFalse(particles.contains(first));
		for (int i = 0; i < 10; i++) {
			Particle p = (Particle) particles.elementAt(i);
			assertSame(pool, p.pool);
			// The expected type is (i + 1) mod 10: particle 0 has type 1, and particle 9 has type
			// 0.
			assertEquals((11 + i) % 10, p.type);
			// The particles start within 30 px of the 176 px screen's sides, between 10 and 150 px
			// above the bottom of the 220 px screen, with negative dy, so they move up.
			assertTrue(p.x >= 30 && p.x <= 176 - 30);
			assertTrue(p.y >= 220 - 150 && p.y <= 220 - 10);
			assertTrue(p.dx >= -2 && p.dx <= 2);
			assertTrue(p.dy >= -10 && p.dy <= -2);
		}
	}
}
