/*
 * Full-screen canvas that holds the circles and drives them from its own thread. The constructor
 * sets Circle's bounds from the screen size, so Circle.circleSize must already be set. It then
 * fills the array and starts the thread. Each loop tunes the sleep, repaints, and waits for paint
 * to clear the background and draw every circle.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CirclesCanvas extends Canvas implements Runnable {

	private int width;
	private int height;
	
	private Circle[] circles;
	private int circleCount;
	private int i;
	
	public volatile int backColor;
	public volatile long frameInterval;
	private long now;
	private long last;
	private long sleep;
	
	public CirclesCanvas(int circleCount) {
		this.setFullScreenMode(true);
		this.width = this.getWidth();
		this.height = this.getHeight();
		
		Circle.maxX = this.width - Circle.circleSize;
		Circle.maxY = this.height - Circle.circleSize;
		
		this.circleCount = circleCount;
		this.circles = new Circle[this.circleCount];
		this.i = 0;
		while (this.i < this.circleCount) {
			this.circles[this.i] = new Circle();
			this.i++;
		}
		
		new Thread(this).start();
	}
	
	public final void paint(Graphics g) {
		g.setColor(this.backColor);
		g.fillRect(0, 0, this.width, this.height);
		
		this.i = 0;
		while (this.i < this.circleCount) {
			this.circles[this.i].draw(g);
			this.i++;
		}
	}

	public final void run() {
		try {
			this.last = System.currentTimeMillis();
			
			while (true) {
				this.now = System.currentTimeMillis();
				
				// adjust the sleep time toward the requested frame interval
				if (this.now - this.last > this.frameInterval) {
					// With a 33 ms interval, a 40 ms loop cuts the sleep by 7 and a 30 ms loop
					// adds 3; the sleep never drops below zero.
					this.sleep -= this.now - this.last - this.frameInterval;
					if (this.sleep < 0) {
						this.sleep = 0;
					}
				}
				else if (this.now - this.last < this.frameInterval) {
					this.sleep += this.frameInterval - (this.now - this.last);
				}
				
				this.last = this.now;
				
				this.repaint();
				this.serviceRepaints();
				
				Thread.sleep(this.sleep);
			}
		}
		catch (InterruptedException ex) {
			
		}
	}
}
