/*
 * Shows the difficulty over the shared backdrop and steps owner.zorlukdurumu round its three
 * values with left, right and fire; any other game action hands the display back to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Sets the difficulty (zorlukdurumu): easy, normal or hard as 0, 1 or 2.
 */
public final class OptionsScreen extends Canvas
{
    private static final String[] LEVELS = {"Easy", "Normal", "Hard"};

    public ExtraSpatials3D owner;

    public OptionsScreen(ExtraSpatials3D o)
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
        g.drawString("OPTIONS", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        // LEVELS is indexed directly, so zorlukdurumu must stay in 0..2.
        g.drawString("Difficulty: " + LEVELS[owner.zorlukdurumu], getWidth() / 2, 27, Graphics.TOP | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
            // the one line stays picked
            case UP:
            case DOWN:
            break;

            case LEFT:
            // Adding 2 steps back by one without going negative: Easy (0) gives (0+2)%3 = 2, Hard.
            owner.zorlukdurumu = (owner.zorlukdurumu + 2) % 3;
            break;

            case FIRE:
            case RIGHT:
            // Hard (2) wraps round to (2+1)%3 = 0, Easy.
            owner.zorlukdurumu = (owner.zorlukdurumu + 1) % 3;
            break;

            // a soft key goes back to the menu
            default:
            owner.mainMenu.init();
            owner.mainMenu.setFullScreenMode(true);
            Display.getDisplay(owner).setCurrent(owner.mainMenu);
        }
        repaint();
    }
}
