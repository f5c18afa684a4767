/*
 * Moves a circle in straight legs toward random targets and gives it a random colour for a random
 * span of time. The static bounds and time limits must be set before any Circle is built, because
 * the field initializers and the constructor read them. Each draw call moves the circle by the
 * elapsed milliseconds times its per-millisecond step and then paints it. It starts a new leg once
 * either axis reaches its target, and recolours once enough time has piled up.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Circle {

   private static Random rand = new Random();
   
   private int x = Math.abs(rand.nextInt()) % maxX;
   private int y = Math.abs(rand.nextInt()) % maxY;
   
   private int toX;
   private int toY;
   
   private int dx;
   private int dy;
   
   private int color;
   private int changeColor;
   private int changedColor;
   
   private long now;
   private long last;
   
   private int delta;
   
   public static int circleSize;
   
   public static int maxX;
   public static int maxY;
   
   public static int minTransitionTime;
   public static int maxTransitionTime;
   
   public static int minColorTime;
   public static int maxColorTime;
   
   public Circle() {
      // positions are kept in 16.16 fixed point
      this.x = this.x << 16;
      this.y = this.y << 16;
	  retarget();
      recolor();
      this.last = System.currentTimeMillis();
   }
   
   private void retarget() {
	  this.toX = Math.abs(rand.nextInt()) % maxX;
      this.toY = Math.abs(rand.nextInt()) % maxY;
      this.toX = this.toX << 16;
      this.toY = this.toY << 16;
      // Leg time is the minimum plus a remainder below the span, so the defaults give 1000 to 3999
      // ms. Dividing the 16.16 distance by it gives a per-millisecond step: 100 pixels over 2000
      // ms is 6553600 / 2000 = 3276.
      int time = Circle.minTransitionTime + Math.abs(rand.nextInt()) % (Circle.maxTransitionTime - Circle.minTransitionTime);
      this.dx = (this.toX - this.x) / time;
      this.dy = (this.toY - this.y) / time;
   }
   
   private void recolor() {
	  // Any int works here, since setColor uses only the low 24 bits as RGB.
	  this.color = rand.nextInt();
      this.changeColor = Circle.minColorTime + Math.abs(rand.nextInt()) % (Circle.maxColorTime - Circle.minColorTime);
      this.changedColor = 0;
   }
   
   public final void draw(Graphics g) {
	  this.now = System.currentTimeMillis();
	  this.delta = (int) (this.now - this.last);
	  this.last = this.now;
      this.x = this.x + this.dx * this.delta;
      this.y = this.y + this.dy * this.delta;
      g.setColor(this.color);
      
      g.fillArc(
    		  this.x >>> 16, 
    		  this.y >>> 16, 
    		  Circle.circleSize, 
    		  Circle.circleSize, 
    		  0, 
    		  360);
      
      // The test follows the sign of the step, so overshooting the target also starts a new leg
      // from the current position.
      if ((this.dx > 0 ? this.x >= this.toX : this.x <= this.toX) || (this.dy > 0 ? this.y >= this.toY : this.y <= this.toY)) {
    	  this.retarget();
      }
      
      this.changedColor = this.changedColor + this.delta;
      if (this.changedColor >= this.changeColor) {
    	  this.recolor();
      }
   }
}
