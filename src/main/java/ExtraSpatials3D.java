import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet entry point that builds every screen once in the constructor and persists a paused game
 * across two record stores: "DurdurulanOyun" holds a "1"/"0" flag and "DurdurmaVerileri" holds the
 * fixed-width game state string.
 */
public class ExtraSpatials3D extends MIDlet
{
    //menu ve tüm ekranlar için nesneler oluşturuluyor
    public ImageScaler mainMenu;
    public GameScreen gameplay;
    public AboutCanvas aboutCanvas;
    public HelpScreen helpScreen;
    public GameScreen gameScreen;
    public TitleScreen titleScreen;
    public OptionsScreen optionsScreen;
    public ScoreScreen scoreScreen;
    public PauseScreen pauseScreen;
    public LevelScreen levelScreen;
    public InfoScreen infoScreen;
    public EndScreen endScreen;
    public SoundScreen soundScreen;
    
    //arkaplan müziği için gerekli nesne
    public InputStream musicStream;
    public Player musicPlayer;
    
    public boolean muzikdurumu = false; //müziğin açık mı yoksa kapalı mı olduğu bilgisi için boolean değer
    public boolean efektdurumu = true;
    public int zorlukdurumu = 1;
    
    public boolean mp3calinabilir;
    
    //kullanıcı durdurma kaydını hafızadan okuyabilmek için kullanılan nesneler
    private RecordStore pauseStore = null;
    private RecordStore resumeStore = null;
    private RecordStore pauseDataStore = null;

    public RecordStore durdurulanoyun = null;
    public String durdurmakaydi;
    public String alinandurdurmaverisi;
    
    public String arkaplanresmi;
    public String altcubuk2resmi;
    public String silahnamlusuresmi;

    public String font1resmi;

    public String font1harfleri;
    public int font1genisligi;
    public int font1yuksekligi;
    public int font1satirindakiharfadedi;
    
    public String font2resmi;
    public String font2harfleri;
    public int font2genisligi;
    public int font2yuksekligi;
    public int font2satirindakiharfadedi;
    
    public InputStream spareStream;
    public boolean oyunoynaniyor; //kullanıcı oyun oynuyor mu, boolean değer
    public boolean yenioyunbasladi; //yeni oyun mu başladı, boolean değer
    
    public ExtraSpatials3D()
    {
        arkaplanresmi = "/resimler/yildizlarkirmizi2b.png";
        altcubuk2resmi = "/resimler/altcubuk2.png";
        silahnamlusuresmi = "/resimler/yaratik1.png";
        

        font1resmi = "/resimler/font1.png";
        // Glyph order must match the left-to-right, top-to-bottom layout of the font image; a
        // character missing from this string gives indexOf -1 when drawn.
        font1harfleri = "! .,;:'?()#*+-%&/<>0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        font1genisligi = 8;
        font1yuksekligi = 8;
        // Equal to the length of font1harfleri, so all glyphs sit on a single row of the image and
        // the row index is always 0.
        font1satirindakiharfadedi = 55;
        
        font2resmi = "/resimler/font2.png";
        font2harfleri = "! .,;:?'()0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        font2genisligi = 8;
        font2yuksekligi = 7;
        // Equal to the length of font2harfleri, so font2 is also laid out as a single row.
        font2satirindakiharfadedi = 46;
        
        // Each screen receives this MIDlet, and HelpScreen reads mainMenu.state and the font1
        // fields in its constructor, so mainMenu and the font fields must be set before helpScreen
        // is created.
        mainMenu = new ImageScaler(this);
        gameplay = new GameScreen(this);
        aboutCanvas = new AboutCanvas(this);
        helpScreen = new HelpScreen(this);
        gameScreen = new GameScreen(this);
        optionsScreen = new OptionsScreen(this);
        titleScreen = new TitleScreen(this);
        scoreScreen = new ScoreScreen(this);
        pauseScreen = new PauseScreen(this);
        levelScreen = new LevelScreen(this);
        infoScreen = new InfoScreen(this);
        endScreen = new EndScreen(this);
        soundScreen = new SoundScreen(this);
        
        oyunoynaniyor = false;
        yenioyunbasladi = false;
        
    }
     
    public void startApp()
    {
        //cihazda mp3 desteklenip desteklenmediği kontrolü
        String[] contentTypes = Manager.getSupportedContentTypes("http");
        // Only marks MP3 as playable if some protocol reports "audio/mpeg"; otherwise the field
        // keeps its default false.
        for (int i = 0; i < contentTypes.length; i++)
        {
            if (contentTypes[i].equals("audio/mpeg"))
            {
                mp3calinabilir = true;
            }
        }
        // Music setup and the pause check run before the title screen is shown, so durdurmakaydi
        // and alinandurdurmaverisi are ready for any screen that reads them.
        muzikcalariHazirla();
        durdurmaKontrolu();
        titleScreen.setFullScreenMode(true);
        titleScreen.init();
        Display.getDisplay(this).setCurrent(titleScreen);
    }
    
    //müzik çaları için hazırlık işlemleri
    public void muzikcalariHazirla()
    {
        // startApp runs again on each resume; the player made at the first start is kept.
        if (musicPlayer != null)
        {
            return;
        }
        try
        {
            // Any failure here is swallowed, leaving musicPlayer null or unprefetched; code that
            // uses the player wraps its calls in try/catch.
            musicStream = this.getClass().getResourceAsStream("/sesler/muzik.mid");
            musicPlayer = Manager.createPlayer(musicStream, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
        }
        catch(Exception error)
        {
            
        }
    }
    
    //oyun önceden durdurulmuş mu diye kontrol edilmesi
    public void durdurmaKontrolu()
    {
        // Defaults to "0" so parseInt below still gets a number when the store does not exist yet
        // on a first run.
        durdurmakaydi = "0";
        try
        {
            resumeStore = RecordStore.openRecordStore("DurdurulanOyun", false);

            // kaydı ikinci bir diziye atar, yani ilk dizide RecordStore olarak tutulmuş bilgileri byte dizisine dönüştürüyoruz
            byte[] b = resumeStore.getRecord(1);

            // byte dizisini string değere çeviriyoruz
            durdurmakaydi = new String(b, 0, b.length);
            
            resumeStore.closeRecordStore();
        }
        catch(RecordStoreException error)
        {
            
        }

        //daha önce oyunun kaydedilip kaydedilmemiş olduğuna göre kayıt alma verilerini okuyacağız
        int durdurmadurumu = Integer.parseInt(durdurmakaydi);
        boolean durdurmakaydivar = false;
        // Only an exact stored "1" counts as a saved pause; any other numeric value is treated as
        // no save.
        if(durdurmadurumu==1)
        {
            durdurmakaydivar = true;
        }
        //daha önce bir kayıt yapılmışsa
        if(durdurmakaydivar)
        {
            try
            {
                pauseDataStore = RecordStore.openRecordStore("DurdurmaVerileri", false);

                // kaydı ikinci bir diziye atar, yani ilk dizide RecordStore olarak tutulmuş bilgileri byte dizisine dönüştürüyoruz
                byte[] b = pauseDataStore.getRecord(1);

                // byte dizisini string değere çeviriyoruz
                alinandurdurmaverisi = new String(b, 0, b.length);

                pauseDataStore.closeRecordStore();
            }
            catch(RecordStoreException error){}
        }

        //durdurulan oyunu sıfırlama
        try
        {
            // The flag is reset to "0" right after reading, so a saved pause is offered only once;
            // durdurmakaydi keeps the value that was read for this session.
            durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);

            // kayda tekrar 0 yazıyoruz, durdurmakaydi değeri değişmiyor
            byte[] yeniveri = "0".getBytes();

            //hafıza güncelleniyor
            durdurulanoyun.setRecord(1,yeniveri,0,yeniveri.length);
            durdurulanoyun.closeRecordStore();
        }
        catch(RecordStoreException error)
        {
            //daha önce bir kayıt yapılmamışsa RecordStore oluşturuluyor ve kaydediliyor
            try
            {
                // First run path: opening without create failed, so the store is created and
                // record 1 is added rather than set.
                durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);

                // kayda 0 yazıyoruz, durdurmakaydi değeri değişmiyor
                byte[] yeniveri = "0".getBytes();

                //hafıza güncelleniyor
                durdurulanoyun.addRecord(yeniveri,0,yeniveri.length);

                durdurulanoyun.closeRecordStore();

            }
            catch(RecordStoreException err){}
        }

        //oyun başladığı için bu değişkenlerin atamaları yapılıyor
        oyunoynaniyor = true;
        // Until a new game starts, pauseApp takes the branch that keeps an earlier pause flag and
        // does not overwrite the saved data.
        yenioyunbasladi = false;
    }
    
    //oyun durdurulduğunda (örn. gelen çağrı) yapılacak işlemler
    public void pauseApp()
    {
        // Uygulama düşerse
        if (oyunoynaniyor && yenioyunbasladi)
        {            
            //durdurulan oyun değeri 1 olmuş oluyor
        try
        {
            //durdurulanoyun kaydı açılıyor
            durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);

            // kayda yazılacak "1" değeri binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
            byte[] yeniveri = "1".getBytes();

            //hafıza güncelleniyor
            durdurulanoyun.setRecord(1,yeniveri,0,yeniveri.length);

            //RecordStore kapatılıyor
            durdurulanoyun.closeRecordStore();
        }
        catch(RecordStoreException error)
        {
            try
            {
                //oyun önceden durdurulmadığından hafıza daha oluşmadı, şimdi oluştur
                durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);

                // kayda yazılacak "1" değeri binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
                byte[] yeniveri = "1".getBytes();

                //hafıza güncelleniyor
                durdurulanoyun.addRecord(yeniveri,0,yeniveri.length);

                //RecordStore kapatılıyor
                durdurulanoyun.closeRecordStore();
            }
            catch(RecordStoreException hata){}
        }
            
            
            
        // The level is padded to 2 digits, e.g. level 7 gives "07"; levels of 100 or more would
        // lengthen the record and shift every later field.
        String l;
        if(gameplay.levelNumber<10)
        {
            l = "0"+gameplay.levelNumber;
        }
        else
        {
            l = ""+gameplay.levelNumber;
        }
        
        String saglik = ""+gameplay.startHealth;
        // Health is padded to 3 digits, e.g. 5 gives "005" and 42 gives "042"; the <10 check runs
        // last so it overrides the <100 result.
        if(gameplay.startHealth<100)
        {
            saglik = "0"+gameplay.startHealth;
        }
        if(gameplay.startHealth<10)
        {
            saglik = "00"+gameplay.startHealth;
        }
        
        String m = ""+gameplay.startAmmo;
        if(gameplay.startAmmo<100)
        {
            m = "0"+gameplay.startAmmo;
        }
        if(gameplay.startAmmo<10)
        {
            m = "00"+gameplay.startAmmo;
        }
        
        // Lives are not padded, so the fixed layout assumes a single-digit count.
        String can = ""+gameplay.startLives;
        String p = ""+gameplay.startScore;
        // Score is padded to 5 digits, e.g. 37 gives "00037"; the checks go from the widest range
        // to the narrowest so the last match wins.
        if(gameplay.startScore<10000)
        {
            p = "0"+gameplay.startScore;
        }
        if(gameplay.startScore<1000)
        {
            p = "00"+gameplay.startScore;
        }
        if(gameplay.startScore<100)
        {
            p = "000"+gameplay.startScore;
        }
        if(gameplay.startScore<10)
        {
            p = "0000"+gameplay.startScore;
        }

        // Record layout: level(2) health(3) ammo(3) lives(1) score(5), e.g. "0710005030000037"
        // style strings read back by position.
        String kaydedilecekveri = l+saglik+m+can+p;
        
        //kaydediliyor
        try
        {
            pauseStore = RecordStore.openRecordStore("DurdurmaVerileri", false);

            // veriler binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
            byte[] yeniveri = kaydedilecekveri.getBytes();

            //hafıza güncelleniyor
            pauseStore.setRecord(1,yeniveri,0,yeniveri.length);

            //RecordStore kapatılıyor
            pauseStore.closeRecordStore();

        }
        catch(RecordStoreException error)
        {
            try
            {
                //oyun daha önce durdurulmamış mı, hafıza daha oluşturulmadı mı? öyle ise oluştur
                pauseStore = RecordStore.openRecordStore("DurdurmaVerileri", true);

                // veriler binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
                byte[] yeniveri = kaydedilecekveri.getBytes();

                //hafıza güncelleniyor
                pauseStore.addRecord(yeniveri,0,yeniveri.length);

                //RecordStore kapatılıyor
                pauseStore.closeRecordStore();
            }
            catch(RecordStoreException hata){}
        }
        }
        //yeni oyun başlamadıysa önceki durdurma kaydı korunuyor
        if (oyunoynaniyor && !yenioyunbasladi)
        {
            // On resume without a new game, the "1" flag cleared at startup is written back, so
            // the saved data stays available if the app is paused again.
            if(durdurmakaydi.equals("1"))
            {
                try
                {
                    //durdurulanoyun kaydı açılıyor
                    durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", false);

                    //durdurmakaydi değerini "1" yapıyoruz
                    durdurmakaydi = "1";

                    // veriler binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
                    byte[] yeniveri = durdurmakaydi.getBytes();

                    //hafıza güncelleniyor
                    durdurulanoyun.setRecord(1,yeniveri,0,yeniveri.length);

                    //RecordStore kapatılıyor
                    durdurulanoyun.closeRecordStore();
                }
                catch(RecordStoreException error)
                {
                    try
                    {
                        //oyun önceden durdurulmadığından hafıza daha oluşmadı, şimdi oluştur
                        durdurulanoyun = RecordStore.openRecordStore("DurdurulanOyun", true);

                        //durdurmakaydi değerini "1" yap
                        durdurmakaydi = "1";

                        // veriler binary(ikilik) olarak saklanması gerekecek, o yüzden dönüştürüyoruz
                        byte[] yeniveri = durdurmakaydi.getBytes();

                        //hafıza güncelleniyor
                        durdurulanoyun.addRecord(yeniveri,0,yeniveri.length);

                        //RecordStore kapatılıyor
                        durdurulanoyun.closeRecordStore();
                    }
                    catch(RecordStoreException hata){}
                }
            }
        }
    }

    //oyun yok edildiği anda yapılacak işlemler
    public void destroyApp(boolean unconditional)
    {
        // The player is released only when music is marked as on; otherwise an existing player is
        // left open.
        if(muzikdurumu)
        {
            try
            {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
                muzikdurumu = false;
            }
            catch(Exception err){}
        }
    }
}
