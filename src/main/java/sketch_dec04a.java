/*
 * A Processing game sketch. setup creates a player ball, fifty falling enemy dots and one falling
 * square, then starts looping music. draw first shows a loading screen whose percentage rises by
 * one with about a 2% chance per frame. At 100 it swaps the music and switches to gameplay, which
 * moves and draws every object each frame. Arrow keys speed up and move the player, and other keys
 * slow it. Collision checks read the shared boli position, and a hit by the square sets a random
 * background colour.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;

public class sketch_dec04a extends PApplet {
	Player boli;
	Enemy[] bolinhas;
	Quadrado quadradinho;
	/**
	 * Background colour channels, set at random by a square hit; each loses one per frame until it
	 * reaches 0.
	 */
	int r, g, b;
	int loadPercentage;
	boolean loading;

	Minim minim;
	AudioPlayer player;
	
	public void setup() {
		size(640, 480);
		background(0, 0, 0);
		smooth();
		loading = true;
		loadPercentage = 0;
		r = 0;
		g = 0;
		b = 0;
		boli = new Player(width / 2, height / 2, 30);
		bolinhas = new Enemy[50];
		for (int i = 0; i < bolinhas.length; i++) {
			bolinhas[i] = new Enemy((int) random(1, 30));
		}
		quadradinho = new Quadrado((int) random(50));

		minim = new Minim(this);
		player = minim.loadFile("xibata.mp3");
		player.play();
		player.loop();
	}

	public void draw() {
		if (!loading) {
			
			background(r, g, b);
			for (int i = 0; i < bolinhas.length; i++) {
				// Each enemy has a 20% chance per frame of starting to fall; activate ignores
				// enemies already falling.
				if (random(100) < 20) {
					bolinhas[i].activate();
				}
				bolinhas[i].update();
			}
			// While the square is inactive, a new one with speed 1 to 9 replaces it with a 5%
			// chance per frame.
			if (!quadradinho.activated && random(100) < 5) {
				quadradinho = new Quadrado((int) random(1, 10));
				quadradinho.activate();
			}

			quadradinho.update();
			boli.update();
			if (r > 0) {
				r--;
			}
			if (g > 0) {
				g--;
			}
			if (b > 0) {
				b--;
			}

		} else {
			background(0, 0, 0);
			textFont(loadFont("ArialMT-48.vlw"), 32);
			text("...loading, please wait...", width / 2 - 150, height / 2);
			text(str(loadPercentage) + "%", width / 2 - 100, height / 2 + 50);

			if (random(100) < 2) {
				loadPercentage++;
			}

			// The loading track is closed before the game track loads, so only one AudioPlayer is
			// held at a time.
			if (loadPercentage >= 100) {
				loading = false;
				player.close();
				player = minim.loadFile("EpicArpg.mp3");
				player.play();
				player.loop();
			}

		}
	}
	
	public void keyPressed() {
		if (key == CODED) {
			if (keyCode == UP)
				boli.moveUp();
			if (keyCode == DOWN)
				boli.moveDown();
			if (keyCode == LEFT)
				boli.moveLeft();
			if (keyCode == RIGHT)
				boli.moveRight();
		} else {
			// Any non-arrow key lowers accel by one, and nothing else lowers it, so repeated arrow
			// presses grow the step up to max_accel (30 here); three UP presses from rest move y
			// by 1+2+3 = 6.
			boli.decreaseAccel();
		}
	}
	
	public void desenharBolinha() {
		fill(random(255), random(255), random(255));
		ellipse(boli.x, boli.y, 80, 80);
	}
	
	class Enemy {
		int x;
		int y;
		int speed;
		boolean activated;
		
		public Enemy(int speed) {
			x = (int) random(width);
			y = 0;
			this.speed = speed;
			activated = false;
		}
		
		public void update () {
			if (activated) {
				y += speed;
				fill(random(255));
				ellipse(x, y, 20, 20);
			}
			// Once below the window the enemy goes back to y=0 and waits for the next activate.
			if (activated && y > height ) {
				deactivate();
			}
			// Checked whether or not the enemy is falling; a hit draws 30 random-coloured lines
			// from the enemy to random points.
			if (boli.checkCollision(x, y)) {
				for (int i =0; i<30; i++) {
					stroke(random(255), random(255), random(255));
					line(x, y, random(width), random(height));
				}
				
			}
		}
		
		public void activate () {
			
			if (!activated) {
				x = (int) random(width);
				activated = true;
			}
		}
		
		public void deactivate () {
			activated = false;
			y = 0;
		}
	}
	
	class Player {
		int x;
		int y;
		int speed;
		int accel;
		int max_accel;

		public Player(int x, int y, int max_accel) {
			this.x = x;
			this.y = y;
			accel = 0;
			this.max_accel = max_accel;
		}

		public void moveUp() {
			increaseAccel();
			y -= accel;
		}

		public void moveDown() {
			increaseAccel();
			y += accel;
		}

		public void moveLeft() {
			increaseAccel();
			x -= accel;
		}

		public void moveRight() {
			increaseAccel();
			x += accel;
		}

		public void decreaseAccel() {
			if (accel > 0) {
				accel--;
			}
		}

		public void increaseAccel() {
			if (accel < max_accel) {
				accel++;
			}
		}
		
		public void update() {
			// A player leaving one edge reappears at the opposite edge.
			if (x > width) {
				x = 0;
			} else if (x < 0){
				x = width;
			}
			
			if (y > height) {
				y = 0;
			} else if (y < 0){
				y = height;
			}
			desenharBolinha();
		}
		
		public boolean checkCollision(int pointX, int pointY) {
			// The hit box is an 81 by 81 square centred on the player, matching the 80-pixel
			// circle drawn by desenharBolinha.
			if (pointX >= boli.x - 40 && pointX <= boli.x + 40
					&& pointY >= boli.y - 40 && pointY <= boli.y + 40) {
				return true;
			}
			return false;
		}

	}

	class GeneralGeometry {
		int x;
		int y;
		int speed;

		public GeneralGeometry(int x, int y, int speed) {
			this.x = x;
			this.y = y;
			this.speed = speed;
		}

		public void moveDown() {
			y += speed;
		}

		public void moveUp() {
			y -= speed;
		}

		public void moveLeft() {
			x -= speed;
		}

		public void moveRight() {
			x += speed;
		}
	}

	class Quadrado extends GeneralGeometry {
		boolean activated = false;

		public Quadrado(int speed) {
			super((int) random(width), 0, speed);

		}

		public void update() {
			
			// verificar colisao
			if (boli.checkCollision(x, y)) {
				r = (int) random(255);
				g = (int) random(255);
				b = (int) random(255);
				// After the hit the square is parked above the window and stays drawn there until
				// draw replaces it.
				deactivate();
			}

			if (activated) {
				super.moveDown();
			}

			if (y > height) {
				deactivate();
			}
			fill(random(255), random(255), random(255));
			rect(x, y, 30, 30);
		}

		public void activate() {
			activated = true;
		}

		public void deactivate() {
			activated = false;
			// -30 is the square's height, so the parked square sits just above the visible area.
			y = -30;
			x = (int) random(width);
		}
	}

	@Override
	public void stop(){
		// always close Minim audio classes when you are done with them
		player.close();
		minim.stop();
		super.stop();
	}
	
	  static public void main(String args[]) {
		    PApplet.main(new String[] { "--bgcolor=#E6D8AE", "sketch_dec04a" });
		  }

}
