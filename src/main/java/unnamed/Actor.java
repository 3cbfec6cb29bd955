/*
 * Contract for a drawable target that reacts to strikes and reports its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Actor {
	
	public byte strike();
	
	public int getScore();
	
	public boolean isAlive();
	
	public void draw(Graphics g);
	
	public int getX();
	
	public int getY();
}
