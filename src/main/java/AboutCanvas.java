/*
 * Shows a static About screen on a canvas: paint tiles a background, draws a scaled bottom bar and
 * a weapon picture, then renders a title and seven text lines from a bitmap font sheet whose
 * layout comes from the game object. Images are loaded from the game's resources only while
 * redrawPending is set, which startAbout, showNotify and keyPressed raise and a finished paint
 * clears. A key press drops the images and hands the display back to the main menu with the state
 * saved at construction. showNotify and hideNotify start and stop the game's looping music, and
 * leaving keeps the music playing when a key leaves the screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AboutCanvas extends Canvas {
    
    private Display display;
    private int canvasWidth;
    private int canvasHeight;
    private int charWidth;
    private int charHeight;
    /**
     * Glyphs per row in fontImage, used to split a character's index in fontChars into a sheet
     * column and row.
     */
    private int charsPerRow;
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    private Image fontImage;
    public ExtraSpatials3D game = null;
    private String fontChars; // Font characters
    public int savedState; // Menu state to restore on leaving
    /**
     * Set when images must be loaded and the bottom bar rescaled on the next paint; cleared at the
     * end of that paint.
     */
    private boolean redrawPending;
    private boolean leaving; // For handling local music start/stop
    public boolean aboutShown;
    
    public AboutCanvas(ExtraSpatials3D game)
    {
    	this.game=game;
        // Captured once here, so every later keyPressed restores this same menu state, not the
        // state when startAbout is called.
        savedState = game.mainMenu.state; // Save initial state
        aboutShown = false;
        fontChars = game.font1harfleri;
        charWidth = game.font1genisligi;
        charHeight = game.font1yuksekligi;
        charsPerRow = game.font1satirindakiharfadedi;
    }
    
    // Start/Restart the About screen
    public final void startAbout() {
        leaving = false;
        redrawPending = true;
        repaint();
    }
    
    // Paint the About screen
    public final void paint(Graphics graphics)
    {
        int i, j, y, charIndex, baslikpozisyonu, tileX, tileY, line;
        String baslik;
        String[] aboutLines;
        
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        
        graphics.setColor(0, 0, 0); // Black for the content box
        
        // Create images when a redraw is pending
        
        if (redrawPending)
        {
        // If any image fails to load, paint returns before drawing anything; images assigned
        // before the failure stay set.
        try
        {
             backgroundImage = Image.createImage(game.arkaplanresmi);
             bottomBarImage = Image.createImage(game.altcubuk2resmi);
             weaponImage = Image.createImage(game.silahnamlusuresmi);
             fontImage = Image.createImage(game.font1resmi);
	    } catch(IOException e)
	    {	    
	    	final Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
            alert.setTimeout(Alert.FOREVER);
            display = Display.getDisplay(game);
            // the alert leads back to the menu, as a key on this screen does
            display.setCurrent(alert, game.mainMenu);
            return;
		}
        }
        
        // Draw background tiles
        for (i = 0; i < (canvasWidth / backgroundImage.getWidth())+1; i++) {
            for (j = 0; j < (canvasHeight / backgroundImage.getHeight())+1; j++) {
                graphics.drawImage(backgroundImage, i * backgroundImage.getWidth(), j * backgroundImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
        
        // Scale and draw bottom bar
        if (redrawPending)
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, canvasWidth, bottomBarImage.getHeight());
        graphics.drawImage(bottomBarImage, 0, canvasHeight, Graphics.LEFT | Graphics.BOTTOM);
        
        // Draw weapon image
        graphics.drawImage(weaponImage, canvasWidth, canvasHeight - bottomBarImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        
        // Draw About screen content
        graphics.fillRect(5, 5, canvasWidth-10, canvasHeight-25);
        graphics.setColor(96, 96, 96); // Gray border
        graphics.drawRect(5, 5, canvasWidth-10, canvasHeight-25);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(192, 192, 192); // Font color (light gray)
        baslik = "ABOUT";
        aboutLines = new String[7];
        aboutLines[0] = "Produced by";
        aboutLines[1] = "publisher.example";
        aboutLines[2] = " ";
        aboutLines[3] = "Developed by";
        aboutLines[4] = "GameStudio";
        aboutLines[5] = " ";
        aboutLines[6] = "Copyright 2008";
        // Centres the title by glyph width, e.g. 5 letters at 8 pixels on a 176-pixel canvas start
        // at (176 - 40) / 2 = 68.
        baslikpozisyonu = (canvasWidth - baslik.length() * charWidth) / 2;
        for (i = 0; i < baslik.length(); i++)
        {
            // Letters are upper-cased before lookup, so fontChars is searched for capitals only.
            charIndex = fontChars.indexOf(baslik.substring(i, i + 1).toUpperCase()); // Case-insensitive
            // Example: index 13 with 10 glyphs per row gives column 3, row 1, so the source region
            // starts at 3 * charWidth, charHeight.
            tileX = charIndex % charsPerRow;
            tileY = charIndex / charsPerRow;        
            graphics.drawRegion(fontImage, tileX * charWidth, tileY * charHeight, charWidth, charHeight,
                               Sprite.TRANS_NONE, baslikpozisyonu + i * charWidth, 10, Graphics.LEFT | Graphics.TOP);
        }
        for (line = 0; line < 7; line++) {
            // Lines are 15 pixels apart below the title, so the seventh line sits at y = 120.
            y = 30 + line * 15;
            for (i = 0; i < aboutLines[line].length(); i++) {
            	charIndex = fontChars.indexOf(aboutLines[line].substring(i, i + 1).toUpperCase());
                tileX = charIndex % charsPerRow;
                tileY = charIndex / charsPerRow;
                graphics.drawRegion(fontImage, tileX * charWidth, tileY * charHeight, charWidth, charHeight,
                                   Sprite.TRANS_NONE, 10 + i * charWidth, y, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Clearing the flag makes later repaints reuse the loaded and scaled images.
        if (redrawPending) {
            aboutShown = false;
            redrawPending = false;
        }
    }
    
    // Handle key press
    public final void keyPressed(int tus) {
        // Dropping the images and setting redrawPending at the end forces the next paint to reload
        // them.
        backgroundImage = null;
        bottomBarImage = null;
        weaponImage = null;
        fontImage = null;
        // Marks the hide that the menu switch triggers as a departure, so hideNotify leaves the
        // music running.
        leaving = true;
        game.mainMenu.init();
        game.mainMenu.setFullScreenMode(true);
        Display.getDisplay(game).setCurrent(game.mainMenu);
        // The menu is reinitialised and shown first, then given the saved state as both its
        // current and next state, with resumed set.
        game.mainMenu.state=savedState; // Restore saved state
        game.mainMenu.nextState=savedState;
        game.mainMenu.resumed=true;
        redrawPending = true;
    }
    
    // Handle show notification
    public final void showNotify() {
        // Nothing happens here while aboutShown is true.
        if (!aboutShown) {
            redrawPending = true;
            if (game.muzikdurumu) {
                try {
                    // A loop count of -1 makes the Player repeat indefinitely; any exception from
                    // starting it is ignored.
                    game.musicPlayer.setLoopCount(-1);
                    game.musicPlayer.start();
                    game.muzikdurumu = true;
                } catch (Exception e) {
                }
            }
            repaint();
        }
    }
    
    // Handle hide notification
    public final void hideNotify() {
        if (game.muzikdurumu) {
            // A hide caused by keyPressed leaves the music playing for the menu; any other hide
            // stops it.
            if (!leaving) {
                try {
                    game.musicPlayer.stop();
                } catch (Exception e) {
                }
            }
        }
        // Reset so a later hide not caused by a key stops the music again.
        leaving = false;
    }
   
}
