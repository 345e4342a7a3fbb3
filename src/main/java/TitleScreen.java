/*
 * Draws the game's title on the shared backdrop; any key, whatever its game action, opens the main
 * menu in full screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Title screen shown at start; any key opens the main menu.
 */
public final class TitleScreen extends Canvas
{
    public ExtraSpatials3D owner;

    public TitleScreen(ExtraSpatials3D o)
    {
        owner = o;
    }

    public final void init()
    {
        repaint();
    }

    public final void paint(Graphics g)
    {
        ImageScaler.drawBackdrop(g, this, owner);
        // The title sits a third of the way down.
        g.drawString("EXTRA SPATIALS 3D", getWidth() / 2, getHeight() / 3, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        g.drawString("press any key", getWidth() / 2, getHeight() - 40, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode)
    {
        // init clears the menu's leavingScreen flag and repaints it before it becomes current.
        owner.mainMenu.init();
        owner.mainMenu.setFullScreenMode(true);
        Display.getDisplay(owner).setCurrent(owner.mainMenu);
    }
}
