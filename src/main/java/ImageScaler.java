import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen main menu that the title screen opens and that About, Help, Sound, Options and the
 * game return to. It also holds the static image scaler that the text screens use.
 */
public final class ImageScaler extends Canvas
{
    /**
     * Indices are the item numbers choose() switches on; Continue at 0 is left out of the list
     * when firstItem() is 1.
     */
    private static final String[] ITEMS = {"Continue", "New Game", "Sound", "Options", "Help", "About", "Exit"};

    private static Image backgroundImage;
    private static Image bottomBarImage;
    private static Image weaponImage;

    public ExtraSpatials3D owner;

    // menu state; About and Help hand the state they captured back to state and nextState
    public int state, nextState;
    // set when the menu is back from a screen whose music still plays
    public boolean resumed;

    public int selectedItem, scrollOffset;
    // a game was left for the menu and can be continued
    public boolean active;

    private boolean leavingScreen;

    public ImageScaler(ExtraSpatials3D o)
    {
        owner = o;
    }

    // (re)show the menu
    public final void init()
    {
        leavingScreen = false;
        repaint();
    }

    // Continue is offered while a left game or a saved pause can be gone back to.
    private int firstItem()
    {
        // selectedItem and scrollOffset count from this item, so they are list rows, not ITEMS
        // indices.
        return (active || "1".equals(owner.durdurmakaydi)) ? 0 : 1;
    }

    private int visibleItemCount()
    {
        // Rows of 15 pixels from y 27 to above the bottom bar: a 208-pixel screen fits (208 - 52)
        // / 15 = 10, capped by the items. A short screen can give zero or less and draws nothing.
        return Math.min(ITEMS.length - firstItem(), (getHeight() - 25 - 22 - 5) / 15);
    }

    public final void paint(Graphics g)
    {
        // read on the next paint after About or Help hand the state back
        if (resumed)
        {
            // Cleared here, not in showNotify, which runs before paint and reads it to leave the
            // playing music alone.
            state = nextState;
            resumed = false;
        }
        drawBackdrop(g, this, owner);
        g.drawString("MENU", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
        int first = firstItem();
        for (int i = 0; i < visibleItemCount(); i++)
        {
            g.setColor(scrollOffset + i == selectedItem ? 0xffffff : 0x808080);
            // ITEMS index of row i: the hidden Continue, the scrolled-off rows, then i.
            g.drawString(ITEMS[first + scrollOffset + i], getWidth() / 2, 27 + 15 * i, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
            case UP:
            if (selectedItem > 0)
            {
                selectedItem--;
            }
            break;

            case DOWN:
            // Last list row: 5 without Continue, 6 with it.
            if (selectedItem < ITEMS.length - firstItem() - 1)
            {
                selectedItem++;
            }
            break;

            case FIRE:
            // Back to an ITEMS index: with Continue hidden, row 0 is New Game.
            choose(firstItem() + selectedItem);
            break;
        }
        // the visible window follows the selection
        if (selectedItem < scrollOffset)
        {
            scrollOffset = selectedItem;
        }
        if (selectedItem >= scrollOffset + visibleItemCount())
        {
            // The last visible row becomes the selection: 4 rows and selection 5 give offset 2,
            // showing rows 2 to 5.
            scrollOffset = selectedItem - visibleItemCount() + 1;
        }
        repaint();
    }

    private void choose(int item)
    {
        switch (item)
        {
            case 1:
            // a fresh game must not pick up a saved pause
            owner.durdurmakaydi = "0";
            owner.gameplay = new GameScreen(owner);
            // fall through: the new game starts as a continued one does
            case 0:
            owner.gameplay.startGame();
            open(owner.gameplay);
            break;

            case 2:
            owner.soundScreen.init();
            open(owner.soundScreen);
            break;

            case 3:
            owner.optionsScreen.init();
            open(owner.optionsScreen);
            break;

            case 4:
            owner.helpScreen.init();
            open(owner.helpScreen);
            break;

            case 5:
            owner.aboutCanvas.startAbout();
            open(owner.aboutCanvas);
            break;

            // Item 6, Exit, and any other number end the MIDlet.
            default:
            owner.destroyApp(true);
            owner.notifyDestroyed();
        }
    }

    // hand the display over to one of the menu's screens; the music goes on
    private void open(Canvas screen)
    {
        // Set before setCurrent so the hideNotify the switch brings keeps the music; hideNotify
        // clears it again.
        leavingScreen = true;
        screen.setFullScreenMode(true);
        Display.getDisplay(owner).setCurrent(screen);
    }

    public final void showNotify()
    {
        if (owner.muzikdurumu && !resumed)
        {
            try
            {
                // Loops without end. setLoopCount throws while the player is started, so music
                // already playing skips start through the catch.
                owner.musicPlayer.setLoopCount(-1);
                owner.musicPlayer.start();
            }
            catch(Exception error){}
        }
        repaint();
    }

    public final void hideNotify()
    {
        if (owner.muzikdurumu && !leavingScreen)
        {
            try
            {
                owner.musicPlayer.stop();
            }
            catch(Exception error){}
        }
        // Only one switch is excused, so a later hide by the system stops the music.
        leavingScreen = false;
    }

    /**
     * Draws the star background, the bottom bar, the weapon picture and the black panel as About
     * and Help do, and leaves the panel's font and text colour set.
     */
    static void drawBackdrop(Graphics g, Canvas screen, ExtraSpatials3D owner)
    {
        int canvasWidth = screen.getWidth();
        int canvasHeight = screen.getHeight();
        // Loaded once, on first use by any screen, and shared; later calls skip loading while
        // backgroundImage is set.
        if (backgroundImage == null)
        {
            try
            {
                backgroundImage = Image.createImage(owner.arkaplanresmi);
                bottomBarImage = Image.createImage(owner.altcubuk2resmi);
                weaponImage = Image.createImage(owner.silahnamlusuresmi);
            }
            catch(IOException e){}
        }
        // The scaled bar replaces the shared one, so one width is scaled once; another width
        // rescales from the scaled copy.
        if (bottomBarImage.getWidth() != canvasWidth)
        {
            bottomBarImage = scaleImage(bottomBarImage, canvasWidth, bottomBarImage.getHeight());
        }
        // One tile more than fits, so a width that is not a multiple is covered: 176 over 32-pixel
        // tiles draws 6 columns, to 192.
        for (int i = 0; i < (canvasWidth / backgroundImage.getWidth()) + 1; i++)
        {
            for (int j = 0; j < (canvasHeight / backgroundImage.getHeight()) + 1; j++)
            {
                g.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        // Right-aligned on the top edge of the bar.
        g.drawImage(weaponImage, canvasWidth, canvasHeight - bottomBarImage.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0x000000);
        // Panel with 5-pixel margins leaving the bottom 20 pixels: on a 208-pixel screen it spans
        // y 5 to 188.
        g.fillRect(5, 5, canvasWidth - 10, canvasHeight - 25);
        g.setColor(0x606060);
        g.drawRect(5, 5, canvasWidth - 10, canvasHeight - 25);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xc0c0c0);
    }

    // A new image of the given size, nearest pixel, keeping transparency.
    public static Image scaleImage(Image source, int width, int height)
    {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // Integer division floors to the lower source pixel: 2 columns scaled to 4 map x
                // 0..3 to 0, 0, 1, 1.
                pixels[y * width + x] = sourcePixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        // true keeps the alpha of each ARGB value read by getRGB.
        return Image.createRGBImage(pixels, width, height, true);
    }
}
