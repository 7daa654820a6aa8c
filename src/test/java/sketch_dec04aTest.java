/*
 * JUnit tests that build a sketch_dec04a, give it an off-screen 640x480 Java2D surface and a fixed
 * random seed, then call setup, draw, keyPressed and stop directly instead of running the sketch
 * loop. Each test gets a fresh sketch from start, and stop closes its audio afterwards. Audio
 * checks go through advances, which polls a track's position. Key input goes through press, which
 * sets the key fields before calling keyPressed.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ddf.minim.AudioPlayer;
import processing.core.PApplet;
import processing.core.PGraphicsJava2D;

// Drives the sketch's own setup(), draw(), keyPressed() and stop() on a 640x480 surface.
public class sketch_dec04aTest {
	sketch_dec04a s;

	@Before
	public void start() {
		s = new sketch_dec04a();
		PGraphicsJava2D surface = new PGraphicsJava2D();
		surface.setParent(s);
		surface.setPrimary(false);
		surface.setSize(640, 480);
		((PApplet) s).g = surface; // the sketch's own int g hides the surface
		// A fixed seed makes the random enemy and square activations repeat the same way on every
		// run.
		s.randomSeed(1);
		s.setup();
	}

	@After
	public void stop() {
		s.stop();
	}

	/**
	 * keyPressed reads the key and keyCode fields, so both are set first; arrow keys arrive with
	 * CODED as the key.
	 */
	void press(int key, int keyCode) {
		s.key = (char) key;
		s.keyCode = keyCode;
		s.keyPressed();
	}

	// A closed track stops reading, so its position stands still for two seconds.
	boolean advances(AudioPlayer track) throws InterruptedException {
		int at = track.position();
		// Polls up to 20 times at 100 ms and returns early once the position moves.
		for (int i = 0; i < 20 && track.position() == at; i++)
			Thread.sleep(100);
		return track.position() != at;
	}

	@Test
	public void startPlaysTheLoadingTrackLooped() throws InterruptedException {
		assertTrue(s.loading);
		assertTrue(advances(s.player));
		assertTrue(s.player.isLooping());
		assertEquals(50, s.bolinhas.length);
		assertEquals(320, s.boli.x);
		assertEquals(240, s.boli.y);
	}

	@Test
	public void loadingRisesByOneThenSwapsToTheGameTrack() throws InterruptedException {
		AudioPlayer loadingTrack = s.player;
		// Starting at 98 keeps the loop short, and the 5000-frame cap keeps the test from hanging
		// if loading never finishes.
		s.loadPercentage = 98;
		for (int frame = 0; s.loading && frame < 5000; frame++) {
			int before = s.loadPercentage;
			s.draw();
			assertTrue(s.loadPercentage - before <= 1);
		}
		assertFalse(s.loading);
		assertEquals(100, s.loadPercentage);
		assertFalse(advances(loadingTrack));
		assertNotSame(loadingTrack, s.player);
		assertTrue(advances(s.player));
		assertTrue(s.player.isLooping());
	}

	@Test
	public void arrowsSpeedUpAndOtherKeysSlowDown() {
		press(PApplet.CODED, PApplet.RIGHT);
		press(PApplet.CODED, PApplet.RIGHT);
		press(PApplet.CODED, PApplet.UP);
		assertEquals(323, s.boli.x);
		assertEquals(237, s.boli.y);
		press('a', 0);
		press(PApplet.CODED, PApplet.LEFT);
		press(PApplet.CODED, PApplet.DOWN);
		assertEquals(320, s.boli.x);
		assertEquals(241, s.boli.y);
	}

	@Test
	public void accelerationStaysBetweenZeroAndMax() {
		for (int i = 0; i < 40; i++)
			press(PApplet.CODED, PApplet.DOWN);
		// Forty presses overshoot the cap, so accel must stop at 30; forty non-arrow presses must
		// then stop it at 0.
		assertEquals(30, s.boli.accel);
		for (int i = 0; i < 40; i++)
			press(' ', 0);
		assertEquals(0, s.boli.accel);
	}

	@Test
	public void crossingAnEdgeWraps() {
		// One pixel past each edge: x 641 wraps to 0 and y -1 to 480, then the reverse.
		s.boli.x = 641;
		s.boli.y = -1;
		s.boli.update();
		assertEquals(0, s.boli.x);
		assertEquals(480, s.boli.y);
		s.boli.x = -1;
		s.boli.y = 481;
		s.boli.update();
		assertEquals(640, s.boli.x);
		assertEquals(0, s.boli.y);
	}

	@Test
	public void collisionBoxEdgesAreInclusive() {
		// The box reaches 40 each way from the centre 320,240, so 280 and 360 hit while 361 and
		// 199 miss.
		assertTrue(s.boli.checkCollision(280, 280));
		assertTrue(s.boli.checkCollision(360, 200));
		assertFalse(s.boli.checkCollision(361, 240));
		assertFalse(s.boli.checkCollision(320, 199));
	}

	@Test
	public void activatedEnemiesFall() {
		s.loading = false;
		s.draw();
		int falling = 0;
		for (sketch_dec04a.Enemy e : s.bolinhas) {
			// After one draw, an activated enemy has moved down exactly its speed from 0, and the
			// rest stay at 0.
			assertEquals(e.activated ? e.speed : 0, e.y);
			if (e.activated)
				falling++;
		}
		assertTrue(falling > 0);
		for (int frame = 0; frame < 30; frame++) {
			s.draw();
			for (sketch_dec04a.Enemy e : s.bolinhas)
				assertTrue(!e.activated || e.y > 0);
		}
	}

	@Test
	public void fallingEnemyKeepsItsXAndResetsPastTheBottom() {
		sketch_dec04a.Enemy e = s.bolinhas[0];
		e.activate();
		int x = e.x;
		// A second activate on a falling enemy must keep the x it already has.
		e.activate();
		assertEquals(x, e.x);
		// With y 480 and speed 1 the enemy passes the bottom, so update deactivates it and puts it
		// back at 0.
		e.y = 480;
		e.speed = 1;
		e.update();
		assertFalse(e.activated);
		assertEquals(0, e.y);
	}

	@Test
	public void aSquareStartsWhenNoneIsFalling() {
		s.loading = false;
		for (int frame = 0; !s.quadradinho.activated && frame < 1000; frame++)
			s.draw();
		assertTrue(s.quadradinho.activated);
		assertTrue(s.quadradinho.y >= 0);
		// Runs 30 cycles, each waiting for the square to end and then for a new one; the
		// 1000-frame caps bound every wait.
		for (int square = 0; square < 30; square++) {
			for (int frame = 0; s.quadradinho.activated && frame < 1000; frame++)
				s.draw();
			assertFalse(s.quadradinho.activated);
			for (int frame = 0; !s.quadradinho.activated && frame < 1000; frame++)
				s.draw();
		}
	}

	@Test
	public void squareHitColoursTheBackgroundWhichFadesToBlack() {
		s.loading = false;
		s.quadradinho.activate();
		// Placing the square at the player's centre forces a hit on the next draw.
		s.quadradinho.x = 320;
		s.quadradinho.y = 240;
		s.draw();
		assertTrue(s.r + s.g + s.b > 0);
		assertFalse(s.quadradinho.activated);
		assertEquals(-30, s.quadradinho.y);
		for (int frame = 0; frame < 300; frame++)
			s.draw();
		assertEquals(0, s.r + s.g + s.b);
	}

	@Test
	public void stopClosesTheTrack() throws InterruptedException {
		AudioPlayer track = s.player;
		// The @After stop still runs after this, so stop is called twice in this test.
		s.stop();
		assertFalse(advances(track));
	}
}
