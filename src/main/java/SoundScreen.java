/*
 * Shows two lines, music and effects, over the shared backdrop; selectedLine picks one and a fire
 * or side key flips its flag on owner. Flipping music also starts or stops owner.musicPlayer at
 * once, while effects only change the flag, and other game actions return to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Turns the music (muzikdurumu) and the effects (efektdurumu) on and off.
 */
public final class SoundScreen extends Canvas
{
    public ExtraSpatials3D owner;
    private int selectedLine;

    public SoundScreen(ExtraSpatials3D o)
    {
        owner = o;
    }

    public final void init()
    {
        selectedLine = 0;
        repaint();
    }

    public final void paint(Graphics g)
    {
        ImageScaler.drawBackdrop(g, this, owner);
        g.drawString("SOUND", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
        g.setColor(selectedLine == 0 ? 0xffffff : 0x808080);
        g.drawString("Music: " + (owner.muzikdurumu ? "On" : "Off"), getWidth() / 2, 27, Graphics.TOP | Graphics.HCENTER);
        g.setColor(selectedLine == 1 ? 0xffffff : 0x808080);
        g.drawString("Effects: " + (owner.efektdurumu ? "On" : "Off"), getWidth() / 2, 42, Graphics.TOP | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
            case UP:
            case DOWN:
            // 1 - selectedLine swaps 0 and 1, so up and down act the same on two lines.
            selectedLine = 1 - selectedLine;
            break;

            case FIRE:
            case LEFT:
            case RIGHT:
            if (selectedLine == 1)
            {
                owner.efektdurumu = !owner.efektdurumu;
                // Leaves the switch here, so the effects toggle never touches the player.
                break;
            }
            owner.muzikdurumu = !owner.muzikdurumu;
            // An error from the player is swallowed, so the flag stays flipped whatever the player
            // did.
            try
            {
                if (owner.muzikdurumu)
                {
                    // A loop count of -1 repeats the track without end; it is set before start.
                    owner.musicPlayer.setLoopCount(-1);
                    owner.musicPlayer.start();
                }
                else
                {
                    owner.musicPlayer.stop();
                }
            }
            catch(Exception error){}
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
