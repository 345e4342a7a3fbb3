/*
 * Shows a scrollable help text drawn with a bitmap font over a tiled star background, on a
 * full-screen Canvas owned by the ExtraSpatials3D MIDlet. The constructor copies font1 settings
 * and the menu state from the owner, and init loads the images and fills the text, so init must
 * run before the screen is shown because paint uses those images and the title. paint draws the
 * title and a window of visibleLineCount lines starting at scrollOffset. keyPressed moves that
 * window one line at a time, or on FIRE hands the display back to owner.mainMenu. showNotify and
 * hideNotify start and stop the owner's shared music player according to owner.muzikdurumu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HelpScreen extends Canvas
{
    private Display display;
    
    private int canvasWidth, canvasHeight;

    /**
     * Panel and text geometry in pixels; the panel size is recomputed from the canvas size on
     * every paint.
     */
    private int panelX, panelY;
    private int panelWidth, panelHeight;
    private int textX, textY;
    private int textPaddingX, lineSpacingTop;
    private int textPaddingY;
    private int lineHeight; 
    /**
     * Index of the first helpLines entry shown; keyPressed keeps it between 0 and maxLineCount -
     * visibleLineCount.
     */
    private int scrollOffset; 
    /**
     * visibleLineCount is how many rows fit in the panel, derived in paint; maxLineCount is the
     * total number of help lines.
     */
    private int visibleLineCount, maxLineCount; 
    
    /**
     * Glyph cell size and glyphs per row of the font sheet, copied from the owner's font1 fields.
     */
    private int fontCharWidth;
    private int fontCharHeight;
    private int fontCharsPerRow; 
    
    private Image backgroundImage;
    private Image bottomBarImage;
    private Image weaponImage;
    /**
     * Font sheet: the glyph at index n of fontChars sits at column n % fontCharsPerRow and row n /
     * fontCharsPerRow.
     */
    private Image fontImage; 
    
    public ExtraSpatials3D owner;
    
    // menu state to return to
    public int returnState;
    
    /**
     * Set by FIRE so the hideNotify that follows the switch to the menu leaves the music playing;
     * hideNotify clears it again.
     */
    private boolean leavingScreen;
    /**
     * When true, showNotify skips the music restart and the repaint; the constructor and init
     * reset it to false.
     */
    public boolean scrolled;

    private String title; 
    private String fontChars; 
    private String[] helpLines;
    
    // constructor
    public HelpScreen(ExtraSpatials3D o)
    {
        owner = o;
        // Captured once at construction, when owner.mainMenu already exists, and written back to
        // the menu on FIRE.
        returnState = owner.mainMenu.state;
        
        scrolled= false;
        
        // Must match the number of entries loadResources fills (0 to 127), because paint calls
        // length() on every helpLines entry it shows.
        maxLineCount = 128; // must be in advance
        helpLines = new String[maxLineCount]; // the help text
 
        panelX = 5;
        panelY = 5;
        textPaddingX = 5;
        lineSpacingTop = 22;
        textPaddingY = 5;
        // With the values above, the text starts at x = 10 and y = 27.
        textX = panelX + textPaddingX;
        textY = panelY + lineSpacingTop;
        lineHeight = 15; // measured in pixels
 
        fontChars = owner.font1harfleri;
        fontCharWidth = owner.font1genisligi;
        fontCharHeight = owner.font1yuksekligi;
        fontCharsPerRow = owner.font1satirindakiharfadedi;
    }

    // initialize the canvas
    public final void init()
    {
        leavingScreen = false;
        
        // Images are reloaded on each entry because FIRE drops them when leaving.
        loadResources();
        
        scrolled = false;
        
        // Initially not scrolled down
        scrollOffset = 0;
        
        // Request a repaint (will trigger a call to paint())
        repaint();
    }
    
    // overidden paint method
    public final void paint(Graphics g)
    {
        String str;
        
        //screen size
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        
        // The panel leaves a 5 px margin at the sides and 25 px below for the soft-key row.
        panelWidth = this.getWidth()-10;
        panelHeight = this.getHeight()-25;
 
        // For example, a 320 px tall canvas gives panelHeight 295 and (295 - 22 - 5) / 15 = 17
        // visible lines.
        visibleLineCount = ( panelHeight - lineSpacingTop - textPaddingY) / ( lineHeight );
        // Caps the row count on screens tall enough to hold more rows than there are lines, so
        // paint never reads past the array.
        if(maxLineCount<visibleLineCount)
        {
            visibleLineCount = maxLineCount;
        }
        
        //draw the star background
        for (int i = 0; i < (canvasWidth/backgroundImage.getWidth())+1; i++)
        {
            // The +1 covers the remainder; a 240 px wide canvas with 100 px tiles draws 3 columns.
            for (int j = 0; j < (canvasHeight/backgroundImage.getHeight())+1; j++)
            {
                g.drawImage(backgroundImage, i*backgroundImage.getWidth(), j*backgroundImage.getHeight(), Graphics.TOP | Graphics.LEFT);	
            }
        }
        
        //draw the bottom bar
        g.drawImage(bottomBarImage, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        
        //draw the weapon image
        g.drawImage(weaponImage,canvasWidth,(canvasHeight-bottomBarImage.getHeight()), Graphics.BOTTOM | Graphics.RIGHT);
                
        // draw the help screen
        g.setColor(0x000000);
        // Black panel with a grey outline drawn over the background.
        g.fillRect(panelX, panelY, panelWidth, panelHeight);
        g.setColor(0x606060);
        g.drawRect(panelX, panelY, panelWidth, panelHeight);
 
        // Draw the title
        g.setFont( Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL)); 
        g.setColor(0xc0c0c0); 
        // Centres the title; on a 240 px canvas "HELP" is 4 * 8 = 32 px wide, so it starts at (240
        // - 32) / 2 = 104.
        int boslukuzunlugu = (canvasWidth - (title.length() * fontCharWidth))/2;
        int harfdiziyeri = panelY+5;
        int satirindakiharfyeri;
        int satirdakiharfsirasi;
        int hangisatir;
        // Each character is uppercased and looked up in fontChars; for example 'H' is at index 36,
        // so with 55 glyphs per row it is copied from x = 288, y = 0 of the sheet.
        for(int f = 0; f < title.length(); f++)
        {
            //harfin dizi içindeki sırası
            satirdakiharfsirasi = fontChars.indexOf(title.substring(f,f+1).toUpperCase());
            //satır içindeki konumu
            satirindakiharfyeri = satirdakiharfsirasi % fontCharsPerRow;
            //hangi satırda
            hangisatir = satirdakiharfsirasi / fontCharsPerRow;
            g.drawRegion(fontImage,satirindakiharfyeri*fontCharWidth,hangisatir*fontCharHeight,fontCharWidth,fontCharHeight,Sprite.TRANS_NONE,boslukuzunlugu+f*fontCharWidth,harfdiziyeri, Graphics.TOP | Graphics.LEFT); 
        }
        
        // Row i shows helpLines[scrollOffset + i], placed lineHeight pixels below the previous
        // row.
        for (int i = 0; i < visibleLineCount; i++)
        {        
            boslukuzunlugu = textX;
            harfdiziyeri = textY + (lineHeight * i);
            for(int f = 0; f < helpLines[scrollOffset + i].length(); f++)
            {
                //harfin dizi içindeki sırası
                satirdakiharfsirasi = fontChars.indexOf(helpLines[scrollOffset+i].substring(f,f+1).toUpperCase());
                //satır içindeki konumu
                satirindakiharfyeri = satirdakiharfsirasi % fontCharsPerRow;
                //hangi satırda
                hangisatir = satirdakiharfsirasi / fontCharsPerRow;
                g.drawRegion(fontImage,satirindakiharfyeri*fontCharWidth,hangisatir*fontCharHeight,fontCharWidth,fontCharHeight,Sprite.TRANS_NONE,boslukuzunlugu+f*fontCharWidth,harfdiziyeri, Graphics.TOP | Graphics.LEFT); 
            }
        }
        // draw the text at the bottom
        g.setColor( 0xffffff );
        
        // The OK label and the two " - " separators around it use the system font, offset by half
        // the width of "OK".
        str = "OK";
        g.drawString(str, canvasWidth/2, canvasHeight-2,
                     Graphics.BOTTOM | Graphics.HCENTER);
        
        // komut için kullanılan ayırıcılar
        g.setColor( 0x606060 );
        g.drawString(" - ",canvasWidth/2-Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL).stringWidth(str)/2,canvasHeight-2,
                     Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(" - ",canvasWidth/2+Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL).stringWidth(str)/2,canvasHeight-2,
                     Graphics.BOTTOM | Graphics.LEFT);
        
        // The "dw" hint is bright (255) only when the text is longer than the panel can hold and
        // the last line is not yet visible; otherwise it is dim (96).
        int renk = 96;
        if( maxLineCount > ( panelHeight - lineSpacingTop - textPaddingY) / ( lineHeight )
            && ( scrollOffset < maxLineCount - visibleLineCount ) )
        {
            renk = 255;
        }
        g.setColor( renk, renk, renk );
        // Placed left of the whole " - OK - " group by half that group's width; "up" mirrors it on
        // the right.
        g.drawString("dw",canvasWidth/2-Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL).stringWidth(" - OK - ")/2,canvasHeight-2,
                     Graphics.BOTTOM | Graphics.RIGHT);
        
        renk = 96;
        // The "up" hint is bright whenever the view is scrolled down at all.
        if( scrollOffset > 0 )
        {
            renk = 255;
        }
        g.setColor( renk, renk, renk );
        g.drawString("up",canvasWidth/2+Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL).stringWidth(" - OK - ")/2,canvasHeight-2,
                     Graphics.BOTTOM | Graphics.LEFT);
    }
    //yukarıdaki paint metodu sonu
 
    // load the images and create the help text
    private void loadResources()
    {
        // If an image cannot be opened, an alert with an unlimited timeout is put on the owner's
        // display.
        try
        {
            backgroundImage = Image.createImage(owner.arkaplanresmi);
            bottomBarImage = Image.createImage(owner.altcubuk2resmi);
            weaponImage = Image.createImage(owner.silahnamlusuresmi);

            fontImage = Image.createImage(owner.font1resmi);
        }
        // the image cannot be loaded
        catch(IOException e1)
        {
            Alert message = new Alert("Hata:", "Resim dosyas\u0131 a\u00e7\u0131lam\u0131yor.(1)", null, null);
            message.setTimeout(Alert.FOREVER);
            display = Display.getDisplay(owner);
            display.setCurrent(message);
        }
        // Stretches the bottom bar to the canvas width and keeps its own height.
        bottomBarImage = ImageScaler.scaleImage(bottomBarImage, this.getWidth(), bottomBarImage.getHeight());
        
        //create the help text
        title = "HELP";
        // Lines are wrapped by hand to about 14 characters, so at 8 px per glyph they fit inside
        // the panel; blank rows are a single space.
        helpLines[0] = "KEYS";
        helpLines[1] = "Arrows: Move";
        helpLines[2] = "OK: Fire";
        helpLines[3] = "Soft1: Menu";
        helpLines[4] = "Soft2: Exit";
        helpLines[5] = " ";
        helpLines[6] = "ITEMS";
        helpLines[7] = "Baby: Fetus";
        helpLines[8] = "Green: Stone";
        helpLines[9] = "Grey: Ammo";
        helpLines[10] = "Red: Health";
        helpLines[11] = "Lamp: Bonus";
        helpLines[12] = "Gold: Bonus";
        helpLines[13] = " ";
        helpLines[14] = "ALERTS";
        helpLines[15] = "Red: Creature";
        helpLines[16] = "Orange: Demon";
        helpLines[17] = "Green: Stone";
        helpLines[18] = "Yellow: Target";
        helpLines[19] = " ";
        
        helpLines[20] = "OBJECTIVE";
        helpLines[21] = "You are sent";
        helpLines[22] = "to Moracco";
        helpLines[23] = "by United";
        helpLines[24] = "Nations";
        helpLines[25] = "regarding a";
        helpLines[26] = "chaos started";
        helpLines[27] = "in Casablanca";
        helpLines[28] = "after a";
        helpLines[29] = "strange light";
        helpLines[30] = "observed in";
        helpLines[31] = "the Space.";
        helpLines[32] = " ";
        helpLines[33] = "Your team";
        helpLines[34] = "started to the";
        helpLines[35] = "researches and";
        helpLines[36] = "they found";
        helpLines[37] = "that the";
        helpLines[38] = "locations of";
        helpLines[39] = "start points";
        helpLines[40] = "of the anarchy";
        helpLines[41] = "was resembling";
        helpLines[42] = "to locations";
        helpLines[43] = "of centers of";
        helpLines[44] = "the old";
        helpLines[45] = "underground";
        helpLines[46] = "system of Old";
        helpLines[47] = "Medina Quarter";
        helpLines[48] = "seen in a";
        helpLines[49] = "ancient map";
        helpLines[50] = "you found. The";
        helpLines[51] = "situation was";
        helpLines[52] = "reported to UN";
        helpLines[53] = "and then the";
        helpLines[54] = "order was";
        helpLines[55] = "received: Go";
        helpLines[56] = "to underground";
        helpLines[57] = "and destroy";
        helpLines[58] = "what ever you";
        helpLines[59] = "will find";
        helpLines[60] = "there!";
        helpLines[61] = " ";
        
        helpLines[62] = "But there is";
        helpLines[63] = "a problem in";
        helpLines[64] = "the tunnels";
        helpLines[65] = "what nobody";
        helpLines[66] = "can imagine.";
        helpLines[67] = "Spiritual";
        helpLines[68] = "creatures are";
        helpLines[69] = "based in the";
        helpLines[70] = "underground";
        helpLines[71] = "and they are";
        helpLines[72] = "controlling";
        helpLines[73] = "human brains.";
        helpLines[74] = "Plus, they";
        helpLines[75] = "trying to";
        helpLines[76] = "create their";
        helpLines[77] = "own bad humans";
        helpLines[78] = " ";
        
        helpLines[79] = "You have to";
        helpLines[80] = "kill all";
        helpLines[81] = "spirituals and";
        helpLines[82] = "collect their";
        helpLines[83] = "fetuses. But";
        helpLines[84] = "you have to";
        helpLines[85] = "find green";
        helpLines[86] = "soulstone";
        helpLines[87] = "before";
        helpLines[88] = "arriving to";
        helpLines[89] = "fetus";
        helpLines[90] = "otherwise you";
        helpLines[91] = "can't take it.";
        helpLines[92] = "After killing";
        helpLines[93] = "all Daivas and";
        helpLines[94] = "getting the";
        helpLines[95] = "fetus of your";
        helpLines[96] = "floor, you";
        helpLines[97] = "have to";
        helpLines[98] = "continue to";
        helpLines[99] = "the next one.";
        helpLines[100] = " ";
        helpLines[101] = "Don't forget";
        helpLines[102] = "that this";
        helpLines[103] = "mission will";
        helpLines[104] = "not finish";
        helpLines[105] = "unless all";
        helpLines[106] = "Daivas killed";
        helpLines[107] = "and all";
        helpLines[108] = "fetuses";
        helpLines[109] = "collected.";
        helpLines[110] = "Never take off";
        helpLines[111] = "your helmet";
        helpLines[112] = "because Daivas";
        helpLines[113] = "can take the";
        helpLines[114] = "control of";
        helpLines[115] = "your brain.";
        helpLines[116] = "Pass all";
        helpLines[117] = "floors using";
        helpLines[118] = "your ancient";
        helpLines[119] = "map, kill all";
        helpLines[120] = "Daivas with";
        helpLines[121] = "your ultra";
        helpLines[122] = "thermic gun,";
        helpLines[123] = "collect all";
        helpLines[124] = "fetuses of";
        helpLines[125] = "Zahak and save";
        helpLines[126] = "the World!";
        helpLines[127] = " ";
    }
    
    //Handle user input
    public final void keyPressed(int keyCode)
    {
        // getGameAction maps the device key to a game action, so arrow keys and the select key
        // both work; any other action is ignored.
        switch (getGameAction(keyCode))
        {
            case UP:
            // check amount scrolled
            if( scrollOffset > 0 )
            {
                // moving up - decrement scroll value
                scrollOffset--;
                // Repaint only when the offset actually changed.
                repaint();
            }
            break;
            
            case DOWN:
            // Same test as the "dw" hint; with 17 visible rows the offset stops at 128 - 17 = 111.
            if( ( maxLineCount > ( panelHeight - lineSpacingTop - textPaddingY) / ( lineHeight ) )
                && ( scrollOffset < maxLineCount - visibleLineCount ) )
            {
                // moving down - increment scroll value
                scrollOffset++;
                repaint();
            }
            break;
            
            //back to the menu
            case FIRE:
            //clean all images!
            leavingScreen = true;
            // The menu is initialised and made current first, then its state and nextState are set
            // back to the value saved in the constructor, and resumed is set.
            owner.mainMenu.init();
            owner.mainMenu.setFullScreenMode(true);
            Display.getDisplay(owner).setCurrent(owner.mainMenu);
            owner.mainMenu.state = returnState;
            owner.mainMenu.nextState = returnState;
            owner.mainMenu.resumed = true;
            
            // Drops the image references; init loads them again on the next visit.
            backgroundImage = null;
            bottomBarImage = null;
            weaponImage = null;
            fontImage = null;
            
            break;
            
        }
    }
    // on start
    public final void showNotify()
    {
        // setLoopCount(-1) makes the MIDI loop without end; any player error is swallowed, so the
        // screen still repaints.
        if(!scrolled)
        {
            if (owner.muzikdurumu)
            {
                try
                {
                    owner.musicPlayer.setLoopCount(-1);
                    owner.musicPlayer.start();
                    owner.muzikdurumu = true;

                }
                catch(Exception error){}
            }
            repaint();
        }
    }
    // hide
    public final void hideNotify()
    {
        // Stops the shared player when the screen is hidden by anything other than FIRE, for
        // example an incoming call.
        if(owner.muzikdurumu && !leavingScreen)
        {
            try
            {
                owner.musicPlayer.stop();
            }
            catch(Exception error){}
        }
        // Cleared here so the next hide without a FIRE press stops the music again.
        leavingScreen = false;
    }
}
