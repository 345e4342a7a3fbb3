import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Shown when a game ends or a level is cleared: the level, the score and the bonuses. A key starts
 * the next level, or goes back to the menu when the game is over.
 */
public final class EndScreen extends Canvas
{
    public ExtraSpatials3D owner;

    public EndScreen(ExtraSpatials3D o)
    {
        owner = o;
    }

    public final void show()
    {
        repaint();
    }

    public final void paint(Graphics g)
    {
        GameScreen game = owner.gameplay;
        ImageScaler.drawBackdrop(g, this, owner);
        // Three titles: over and cleared reads MISSION COMPLETE, over and not cleared GAME OVER,
        // and a level cleared with the game not over reads LEVEL CLEARED.
        g.drawString(game.gameOver ? (game.levelCleared ? "MISSION COMPLETE" : "GAME OVER") : "LEVEL CLEARED", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Level: " + game.levelNumber, 10, 30, Graphics.TOP | Graphics.LEFT);
        g.drawString("Score: " + game.finalScore, 10, 45, Graphics.TOP | Graphics.LEFT);
        g.drawString("Bonuses: " + game.bonusCount + " / " + game.levelBonusTotal, 10, 60, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString("press any key", getWidth() / 2, getHeight() - 40, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode)
    {
        GameScreen game = owner.gameplay;
        // Over: back to the menu with active cleared, so Continue may drop out; selection and
        // window restart at the top.
        if (game.gameOver)
        {
            // no game is left to continue
            owner.mainMenu.active = false;
            owner.yenioyunbasladi = false;
            owner.mainMenu.selectedItem = 0;
            owner.mainMenu.scrollOffset = 0;
            owner.mainMenu.init();
            owner.mainMenu.setFullScreenMode(true);
            Display.getDisplay(owner).setCurrent(owner.mainMenu);
            return;
        }
        GameScreen next = new GameScreen(owner);
        next.levelNumber = game.levelNumber + 1;
        // A clear adds 10000 to finalScore that the next level does not carry: 10600 starts level
        // 2 at 600.
        next.startScore = game.finalScore - 10000;
        next.startHealth = game.health;
        next.startAmmo = game.ammo;
        next.startLives = game.lives;
        // The menu's Continue and this screen read owner.gameplay, so it must point at the new
        // level.
        owner.gameplay = next;
        next.startGame();
        next.setFullScreenMode(true);
        Display.getDisplay(owner).setCurrent(next);
    }
}
