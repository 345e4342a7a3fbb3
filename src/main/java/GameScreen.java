/*
 * Runs a first-person raycasting shooter on a 128 by 140 pixel GameCanvas. startGame starts a
 * thread whose run method restores saved progress if the host holds some, loads textures and
 * images, and builds the level. It then loops: read keys and move, collect pickups, maybe spawn an
 * enemy, measure each object's angle and distance, cast walls, floor and ceiling into frameBuffer,
 * resolve shooting, advance animation states and sort visible sprites, then render sprites, HUD
 * and banners. All objects live in parallel arrays by object number; enemyData columns hold angle,
 * distance, y, x, an attack flag, an animation state and a frame counter. A spawned enemy takes
 * the last slot, and the loop ends when running is cleared by a key, hideNotify, death or level
 * end.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;



/**
 * The canvas is also the Runnable body of its own game thread; keys are polled each frame, while
 * keyPressed handles only the exit keys.
 */
public final class GameScreen extends GameCanvas implements Runnable {
private Display display;
private Graphics graphics;
/**
 * Display.getDisplay(host) makes this the MIDlet; it supplies settings flags, the saved-progress
 * strings, font data, the music player and the menu and end screens this canvas switches to.
 */
private ExtraSpatials3D host = null;
/**
 * One MIDI player serves both the gunshot and enemy attacks; playSound rewinds it for each use and
 * hideNotify closes it.
 */
private Player soundPlayer;
public Thread gameThread;
private TrigTable trig;
private Random random = new Random();
/**
 * running keeps the frame loop going; playing gates movement, firing and spawning; loading makes
 * keyPressed ignore keys during setup; quitting tells hideNotify not to stop the music; hitFlash
 * asks render for the red overlay in the frame it was set.
 */
private boolean running, needsLevelLoad, playing, quitting, firing, hitFlash,
showingIntro, alarmActive, loading;
/**
 * paused is read only by showNotify; gameOver is set when the last life is lost, after level 9 or
 * higher is cleared, or by the end key, before endGame runs.
 */
public boolean assetsPending, paused, gameOver, levelCleared;
/**
 * Only silentStates gets an array here, because the initializer belongs to the last name; the
 * per-object arrays are created in loadLevel with one slot per level object plus maxSpawns spare
 * slots.
 */
private boolean[] enemyVisible, enemyMarked, enemyAttacking, enemyActive,
pickupable, movable, silentStates = new boolean[8];
/**
 * playerX and playerY are fixed point with 1024 units per map cell, and playerCellX and
 * playerCellY are their cell indexes; angles are whole degrees; phase cycles 0 to 7; targetEnemy
 * is -1 when nothing is under the sights; moveMomentum counts the drift frames left after movement
 * keys are released.
 */
private int frameDelay, dx, dy, turnRate, phase, animTimer, blinkFrame,
playerX, playerY, playerCellX, playerCellY, fieldOfView, playerAngle,
viewStartAngle, bobOffset, bobDirection, targetEnemy, targetDistance,
rotationCounter, enemyCount, score, keysCollected, activeSpawns, maxSpawns,
softKey1Code, softKey2Code, moveMomentum, lastDx, lastDy, renderHeight;
/**
 * The start values are what loadLevel copies into score, ammo, health and lives, so a respawn or a
 * new level begins from them.
 */
public int finalScore, levelNumber, ammo, health, lives, bonusCount,
levelBonusTotal, startScore, startHealth, startAmmo, startLives;
/**
 * Only stateDuration is allocated here; the floor and ceiling textures are 64 by 64 ARGB arrays,
 * and rowDistance holds one depth factor per screen row below the middle, all filled by
 * loadTextures.
 */
private int[] frameBuffer, enemyType, floorTexture, ceilingTexture,
rowDistance, stateDuration = new int[8];
/**
 * map holds cell codes by [row][column]; enemyIndexMap gives the object number placed in a cell;
 * enemyData is [object][7]; wallTextures is indexed by map code minus 40.
 */
private int[][] map, enemyIndexMap, enemyData, wallTextures;
/**
 * Static, so every instance shares the screen geometry and the loaded images.
 */
private static int screenWidth, screenHeight, centerX, centerY, crosshairX, crosshairY,
centerIndex, skyColor, maxDistance, digitWidth, digitHeight;
private static Image levelClearImage, nextLevelImage, gameOverImage, missionCompleteImage,
bigDigitsImage, smallDigitsImage, panelImage, alarmImage, weaponImage, fireImage,
redFilterImage, fontImage, faceImage, minimapIcon;
/**
 * Indexed by enemyType; each image is a column of 64 by 64 frames, and drawSprites picks the frame
 * with enemyData[i][6].
 */
private static Image[] monsterSprites = new Image[18];
private long frameTime, lastBlinkTime;
/**
 * swayOffset swings between -3 and 3 to jitter movable sprites; visibleSpriteCount is the last
 * used index of spriteOrder, or -1 when no sprite is visible.
 */
private int frameCounter = 0,
swayOffset, swayStep, swayLimit,
visibleSpriteCount, spriteOrder[];
public GameScreen(ExtraSpatials3D host) {
    // Passing false keeps keyPressed events arriving, which the exit keys need, alongside the
    // polled getKeyStates.
    super(false);
    this.host = host;
    // The game always runs full screen; switching afterwards may give the canvas a new buffer.
    setFullScreenMode(true);
    // Drawing goes to the canvas's off-screen buffer and reaches the display only on
    // flushGraphics.
    graphics = getGraphics();
    trig = new TrigTable();
    swayOffset = 0; swayStep = +1; swayLimit = 3;
    frameDelay = 10;
    screenWidth = 128;
    screenHeight = 140;
    fieldOfView = 60;
    renderHeight = 140;
    // With 128 by 140 the centre is (64, 70), and centerIndex is 70 * 128 + 64 = 9024, the pixel
    // drawSprites marks red.
    centerX = screenWidth >> 1;
    centerY = screenHeight >> 1;
    centerIndex = centerY * screenWidth + centerX;
    // 140 * 128 = 17920 pixels; it is not cleared between frames, so the wall, floor and ceiling
    // passes repaint it.
    frameBuffer = new int[screenHeight * screenWidth];
    skyColor = 0xFF242016;
    digitWidth = 5;
    digitHeight = 9;
    bobOffset = 0;
    bobDirection = -1;
    running = true;
    // Starting at -1 makes the first updateAnimations call set phase to 0.
    phase = -1;
    // Both tables are indexed by an object's state in enemyData[i][5]. States 1, 2, 4 and 6 are
    // the attack loops set in drawSprites and are flagged silent, so they wrap back to frame 0;
    // states 0, 3, 5 and 7 are the hit sequences set in fireWeapon, which vibrate on their first
    // frame and remove the object when their duration ends.
    stateDuration[0] = 3;
    silentStates[0] = false;
    stateDuration[1] = 2;
    silentStates[1] = true;
    stateDuration[2] = 2;
    silentStates[2] = true;
    stateDuration[3] = 3;
    silentStates[3] = false;
    stateDuration[4] = 2;
    silentStates[4] = true;
    stateDuration[5] = 3;
    silentStates[5] = false;
    stateDuration[6] = 2;
    silentStates[6] = true;
    stateDuration[7] = 3;
    silentStates[7] = false;
    animTimer = 0;
    startScore = 0;
    startAmmo = 40;
    startHealth = 100;
    startLives = 3;
    finalScore = 0;
    levelNumber = 1;
    lives = 3;
    bonusCount = 0;
    // Makes the first run build the level for levelNumber.
    needsLevelLoad = true;
    frameTime = 0;
    rotationCounter = 0;
    moveMomentum = 0;
    activeSpawns = 0;
    // One spare object slot is reserved for a spawned enemy, so at most one spawned enemy exists
    // at a time.
    maxSpawns = 1;
    blinkFrame = 1;
    // 7168 is seven cells at 1024 units per cell; objects farther away are neither refreshed in
    // updateEnemies nor marked visible.
    maxDistance = 7168;
}

/**
 * Finds the soft-key codes keyPressed compares against, sets assetsPending so run reloads the
 * images that hideNotify drops, and starts a new game thread.
 */
public final void startGame() {
    assetsPending = true;
    findSoftKeys();
    running = true;
    host.oyunoynaniyor = true;
    host.yenioyunbasladi = true;
    showingIntro = true;
    playing = false;
    loading = false;
    gameThread = new Thread(this);
    gameThread.start();
    // Starts the face-blink clock that render compares frameTime against.
    lastBlinkTime = System.currentTimeMillis();
}

public final void run() {
    // Keeps keyPressed from acting while save data, assets and the level load.
    loading = true;
    // Saved progress is a fixed-width digit string: two digits of level, three of health, three of
    // ammo, one of lives and five of score, so "03075020200450" gives level 3, health 75, ammo 20,
    // lives 2 and score 450. Resetting the flag to "0" makes the restore happen once.
    if (host.durdurmakaydi.equals("1")) {
        levelNumber = Integer.parseInt(host.alinandurdurmaverisi.substring(0, 2));
        startHealth = Integer.parseInt(host.alinandurdurmaverisi.substring(2, 5));
        startAmmo = Integer.parseInt(host.alinandurdurmaverisi.substring(5, 8));
        startLives = Integer.parseInt(host.alinandurdurmaverisi.substring(8, 9));
        startScore = Integer.parseInt(host.alinandurdurmaverisi.substring(9, 14));
        host.durdurmakaydi = "0";
    }
    if (assetsPending) {
        // The loading bar runs before the textures and images load, and the crosshair is fixed at
        // the view centre.
        showLoadingScreen();
        loadTextures();
        loadImages();
        crosshairX = centerX;
        crosshairY = centerY;
    }
    if (needsLevelLoad) {
        loadLevel();
        needsLevelLoad = false;
        // getKeyStates clears latched key presses, so keys pressed during loading do not act in
        // the first frame.
        getKeyStates();
    }
    loading = false;
    // delay sets the spawn odds: zorlukdurumu 0 gives 350, 1 gives 250 and 2 gives 150, and a
    // spawn is tried when a random int is a multiple of delay, about once in delay frames.
    int delay = 150 + (2 - host.zorlukdurumu) * 100;
    while (running) {
        frameTime = System.currentTimeMillis();
        // The order matters: movement updates the player cell before pickups read it,
        // updateEnemies sets visibility and fills frameBuffer before fireWeapon picks a target and
        // updateAnimations sorts sprites, and render then paints sprites into frameBuffer over the
        // walls.
        handleInput();
        checkPickups();
        if (Math.abs(random.nextInt() % delay) == 0) {
            if (activeSpawns < maxSpawns && playing) {
                spawnEnemy();
            }
        }
        updateEnemies();
        fireWeapon();
        updateAnimations();
        render(graphics);
        flushGraphics();
        frameCounter++;
        // frameCounter wraps at 50, so a garbage collection is requested every fiftieth frame.
        if (frameCounter >= 50) { frameCounter = 0; }
        if (frameCounter == 0) {
Runtime.getRuntime().gc();
}
        try {
            // A fixed 10 ms sleep follows each frame's work, so game speed depends on how long
            // that work takes.
            Thread.sleep(frameDelay);
        } catch (InterruptedException e) {
        }
    }
}

private void loadImages() {
    // Loads every HUD image, sprite and the shot sound. The first failing load skips the rest and
    // shows an alert with no timeout while the thread carries on; assetsPending is cleared either
    // way.
    try {
        levelClearImage =
            Image.createImage("/resimler/seviyebitti.png");
        nextLevelImage =
            Image.createImage("/resimler/yeniseviye.png");
        gameOverImage =
            Image.createImage("/resimler/oyunbitti.png");
        missionCompleteImage =
            Image.createImage("/resimler/gorevbitti.png");
        bigDigitsImage =
            Image.createImage("/resimler/rakamlarbuyuk.png");
        smallDigitsImage =
            Image.createImage("/resimler/saatrakamlar.png");
        panelImage =
            Image.createImage("/resimler/panel128.png");
        weaponImage =
            Image.createImage("/resimler/silah01kucuk2.png");
        // Indices follow enemyType: 0, 1, 10 and 15 are monsters, 7, 8, 11 and 16 their attacking
        // forms, 6, 9, 12 and 17 their hit forms, and 2 to 5, 13 and 14 the pickup types loadLevel
        // places.
        monsterSprites[0] =
            Image.createImage("/resimler/canavar1.png");
        monsterSprites[1] =
            Image.createImage("/resimler/yaratik2.png");
        monsterSprites[2] =
            Image.createImage("/resimler/saglikkutusu.png");
        monsterSprites[3] =
            Image.createImage("/resimler/mermikutusu.png");
        monsterSprites[4] =
            Image.createImage("/resimler/anahtar.png");
        monsterSprites[5] =
            Image.createImage("/resimler/cenin2c.png");
        monsterSprites[6] =
            Image.createImage("/resimler/canavar1patlama.png");
        monsterSprites[7] =
            Image.createImage("/resimler/canavar1ates2.png");
        monsterSprites[8] =
            Image.createImage("/resimler/yaratik2ates2.png");
        monsterSprites[9] =
            Image.createImage("/resimler/yaratik2patlama.png");
        monsterSprites[10] =
            Image.createImage("/resimler/yaratik9.png");
        monsterSprites[11] =
            Image.createImage("/resimler/yaratik9ates2.png");
        monsterSprites[12] =
            Image.createImage("/resimler/yaratik9patlama.png");
        monsterSprites[13] =
            Image.createImage("/resimler/lamba.png");
        monsterSprites[14] =
            Image.createImage("/resimler/madalya.png");
        monsterSprites[15] =
            Image.createImage("/resimler/yaratik1.png");
        monsterSprites[16] =
            Image.createImage("/resimler/yaratik1ates2.png");
        monsterSprites[17] =
            Image.createImage("/resimler/yaratik1patlama.png");
        redFilterImage =
            Image.createImage("/resimler/kirmizifiltre.png");
        alarmImage =
            Image.createImage("/resimler/alarmlar.png");
        fireImage =
            Image.createImage("/resimler/silahatesi.png");
        faceImage =
            Image.createImage("/resimler/suratlar2.png");
        soundPlayer =
            Manager.createPlayer(getClass().getResourceAsStream("/sesler/ates.mid"), "audio/midi");
    } catch (Exception e) {
        Alert alert = new Alert("Error:", "Can't open image file.(1)", null, null);
        alert.setTimeout(Alert.FOREVER);
        display = Display.getDisplay(host);
        display.setCurrent(alert);
    }
    assetsPending = false;
}

private void render(Graphics graphics) {
    // The 3D view is drawn bobOffset / 2 rows lower to make walking bob, so the gap of 0 to 4 rows
    // above it is filled with the sky colour first.
    graphics.setColor(skyColor);
    graphics.fillRect(0, 0, screenWidth, bobOffset / 2);
    // Sprites are painted into frameBuffer, so they must be added before drawRGB copies it to the
    // screen.
    drawSprites();
    graphics.drawRGB(frameBuffer, 0, screenWidth, 0, bobOffset / 2, screenWidth, renderHeight, false);
    graphics.setColor(0xFFFFFF);
    if (firing) {
graphics.drawImage(fireImage, screenWidth - 53, screenHeight - 75, Graphics.HCENTER | Graphics.TOP);
}
    // The weapon is anchored at the bottom right and sinks with half the bob.
    graphics.drawImage(weaponImage, screenWidth + 10, screenHeight + (bobOffset >> 1), Graphics.RIGHT | Graphics.BOTTOM);
    // Each crosshair arm is drawn twice, once shifted one pixel, which makes it two pixels thick
    // and leaves a 7-pixel gap around the centre.
    graphics.drawLine(crosshairX - 17, crosshairY + 1, crosshairX - 7, crosshairY + 1);
    graphics.drawLine(crosshairX + 17, crosshairY + 1, crosshairX + 7, crosshairY + 1);
    graphics.drawLine(crosshairX + 1, crosshairY - 13, crosshairX + 1, crosshairY - 7);
    graphics.drawLine(crosshairX + 1, crosshairY + 13, crosshairX + 1, crosshairY + 7);
    graphics.setColor(0xFFFFFF);
    graphics.drawLine(crosshairX - 18, crosshairY, crosshairX - 7, crosshairY);
    graphics.drawLine(crosshairX + 18, crosshairY, crosshairX + 7, crosshairY);
    graphics.drawLine(crosshairX, crosshairY - 14, crosshairX, crosshairY - 7);
    graphics.drawLine(crosshairX, crosshairY + 14, crosshairX, crosshairY + 7);
    if (hitFlash) {
graphics.drawImage(redFilterImage, 0, 0, Graphics.LEFT | Graphics.TOP);
}
    // The death sequence is counted by animTimer: red overlay from the first frame, a banner from
    // frame 40, and at frame 80 a life is taken.
    if (health == 0) {
        playing = false;
        graphics.drawImage(redFilterImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        animTimer++;
        if (animTimer >= 40) {
            // lives still includes the life being lost, so more than 1 means the player will
            // respawn and the level banner shows; otherwise the game over image shows.
            if (lives > 1) {
                graphics.drawImage(nextLevelImage, centerX, 50, Graphics.HCENTER | Graphics.TOP);
                // The two-digit level number uses ten equal cells of bigDigitsImage, the tens
                // digit right-aligned and the ones digit left-aligned at centerX; level 7 gives
                // cells 0 and 7.
                graphics.drawRegion(bigDigitsImage, ((levelNumber - levelNumber % 10) / 10) * (bigDigitsImage.getWidth() / 10), 0, (bigDigitsImage.getWidth() / 10), bigDigitsImage.getHeight(), Sprite.TRANS_NONE, centerX, 75, Graphics.TOP | Graphics.RIGHT);
                graphics.drawRegion(bigDigitsImage, (levelNumber % 10) * (bigDigitsImage.getWidth() / 10), 0, (bigDigitsImage.getWidth() / 10), bigDigitsImage.getHeight(), Sprite.TRANS_NONE, centerX, 75, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(gameOverImage, centerX, 50, Graphics.HCENTER | Graphics.TOP);
            }
        }
        if (animTimer >= 80) {
            // startLives is updated because loadLevel copies startLives into lives; without it the
            // lost life would come back.
            lives--;
            if (lives > 0) {
                // Score, ammo and health return to the values the level started with.
                score = startScore;
                ammo = startAmmo;
                health = startHealth;
                startLives = lives;
                animTimer = 0;
                // On respawn, spawned enemies are dropped: loadLevel counts the level's objects
                // afresh.
                activeSpawns = 0;
                loadLevel();
            } else {
                running = false;
                playing = false;
                gameOver = true;
                endGame();
            }
        }
    }
    // Level-clear sequence: 40 frames of banner, then the loop stops and endGame takes over.
    // Levels below 9 show the clear image with gameOver false; level 9 and up shows the
    // mission-complete image and sets gameOver.
    if (levelCleared) {
        animTimer++;
        if (animTimer < 40) {
            if (levelNumber < 9) {
                graphics.drawImage(levelClearImage, centerX, 50, Graphics.HCENTER | Graphics.TOP);
                gameOver = false;
            } else {
                graphics.drawImage(missionCompleteImage, centerX, 50, Graphics.HCENTER | Graphics.TOP);
                gameOver = true;
            }
        }
        if (animTimer >= 40) {
            running = false;
            playing = false;
            endGame();
        }
    }
    // The intro shows the level number for 40 frames, then discards latched keys and sets playing;
    // it shares animTimer with the death and clear sequences.
    if (showingIntro) {
        animTimer++;
        if (animTimer < 40) {
            graphics.drawImage(nextLevelImage, centerX, 50, Graphics.HCENTER | Graphics.TOP);
            graphics.drawRegion(bigDigitsImage, ((levelNumber - levelNumber % 10) / 10) * (bigDigitsImage.getWidth() / 10), 0, (bigDigitsImage.getWidth() / 10), bigDigitsImage.getHeight(), Sprite.TRANS_NONE, centerX, 75, Graphics.TOP | Graphics.RIGHT);
            graphics.drawRegion(bigDigitsImage, (levelNumber % 10) * (bigDigitsImage.getWidth() / 10), 0, (bigDigitsImage.getWidth() / 10), bigDigitsImage.getHeight(), Sprite.TRANS_NONE, centerX, 75, Graphics.TOP | Graphics.LEFT);
        }
        if (animTimer >= 40) {
            animTimer = 0;
            showingIntro = false;
            getKeyStates();
            playing = true;
        }
    }
    // The HUD is anchored to the real canvas height rather than screenHeight, so it sits at the
    // bottom of the display.
    graphics.drawImage(panelImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
    graphics.drawImage(minimapIcon, screenWidth - 3, getHeight() - 3, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.setColor(0xFF0000);
    // The red dot marks the player's cell on the 16 by 16 minimap anchored 3 pixels in from the
    // bottom right: for cell (5, 4) its x is 128 - 3 - 16 + 5 = 114 and it sits 4 rows below the
    // minimap's top.
    graphics.fillRect(screenWidth - 3 - minimapIcon.getWidth() + playerCellX, getHeight() - 3 - (minimapIcon.getHeight() - playerCellY), 1, 1);
    if (health > 0) {
        // Every 500 ms while alive, blinkFrame flips between 0 and 1 through |b - 1|; at zero
        // health the face stops blinking.
        if (((frameTime - lastBlinkTime) / 500) > 0) {
            blinkFrame = Math.abs(blinkFrame - 1);
            lastBlinkTime = frameTime;
        }
    }
    // The face cell takes its column from the blink and its row from the health band: 100 gives
    // row 0, 60 gives 4 - 2 = row 2 and 0 gives row 4, each cell 24 pixels.
    graphics.drawRegion(faceImage, (blinkFrame * 24), ((4 - (health / 25)) * 24), 24, 24, Sprite.TRANS_NONE, 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
    // Four 4 by 4 indicators from alarmImage: cell 3 while a spawned enemy lives, cell 2 when
    // another enemy attacks, cell 1 when a target is locked, and cell 0 once a key is held.
    if (activeSpawns > 0) {
        graphics.drawRegion(alarmImage, 4 * 3, 0, 4, 4, Sprite.TRANS_NONE, 66, getHeight() - 19, Graphics.LEFT | Graphics.TOP);
    }
    if (alarmActive) {
        graphics.drawRegion(alarmImage, 4 * 2, 0, 4, 4, Sprite.TRANS_NONE, 59, getHeight() - 19, Graphics.LEFT | Graphics.TOP);
    }
    if (targetEnemy != -1) {
        graphics.drawRegion(alarmImage, 4, 0, 4, 4, Sprite.TRANS_NONE, 52, getHeight() - 19, Graphics.LEFT | Graphics.TOP);
    }
    if (keysCollected > 0) {
        graphics.drawRegion(alarmImage, 0, 0, 4, 4, Sprite.TRANS_NONE, 45, getHeight() - 19, Graphics.LEFT | Graphics.TOP);
    }

    // Score digits run right to left from x = 70, each being (score - score % 10^n) / 10^n % 10;
    // 1234 gives 4, 3, 2, 1 and a leading 0.
    graphics.drawRegion(smallDigitsImage, (score % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 70, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((score - score % 10) / 10) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 70 - digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((score - score % 100) / 100) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 70 - 2 * digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((score - score % 1000) / 1000) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 70 - 3 * digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((score - score % 10000) / 10000) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 70 - 4 * digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    // Lives and level take one digit cell each at x = 39, lives on the bottom row and level on the
    // row above.
    graphics.drawRegion(smallDigitsImage, lives * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 39, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, levelNumber * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 39, getHeight() - 12, Graphics.RIGHT | Graphics.BOTTOM);

    // Ammo fills three digits on the bottom row ending at x = 102, and health three digits on the
    // row above.
    graphics.drawRegion(smallDigitsImage, (ammo % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((ammo - ammo % 10) / 10) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102 - digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((ammo - ammo % 100) / 100) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102 - 2 * digitWidth, getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (health % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102, getHeight() - 12, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((health - health % 10) / 10) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102 - digitWidth, getHeight() - 12, Graphics.RIGHT | Graphics.BOTTOM);
    graphics.drawRegion(smallDigitsImage, (((health - health % 100) / 100) % 10) * digitWidth, 0, digitWidth, digitHeight, Sprite.TRANS_NONE, 102 - 2 * digitWidth, getHeight() - 12, Graphics.RIGHT | Graphics.BOTTOM);
}

private void handleInput() {
    // getKeyStates returns the keys held or pressed since the last call and clears that latch.
    int buttonInput = getKeyStates();
    if (playing && (buttonInput >= 0)) {
        // Fire starts only with ammo left; releasing the key stops firing.
        if ((buttonInput & FIRE_PRESSED) != 0) {
            if (ammo > 0) {
                firing = true;
            }
        } else {
            firing = false;
        }
        if ((buttonInput & UP_PRESSED) != 0) {
            // bobOffset walks between 0 and 8, turning at each end: from 0 with direction -1 it
            // turns to +1 and counts 1, 2, up to 8, then back down.
            if (bobOffset >= 8 || bobOffset <= 0) {
                bobDirection = -bobDirection;
            }
            bobOffset = bobOffset + bobDirection;
            // Map rows grow downward, so the y step is the negated sine; walking backward negates
            // both components.
            dx = trig.cos[playerAngle];
            dy = -trig.sin[playerAngle];
            lastDx = dx;
            lastDy = dy;
            // Momentum grows to at most 16 while a movement key is held.
            if (moveMomentum <= 15) {
                moveMomentum++;
            }
        } else if ((buttonInput & DOWN_PRESSED) != 0) {
            if (bobOffset >= 8 || bobOffset <= 0) {
                bobDirection = -bobDirection;
            }
            bobOffset = bobOffset + bobDirection;
            dx = -trig.cos[playerAngle];
            dy = trig.sin[playerAngle];
            lastDx = dx;
            lastDy = dy;
            if (moveMomentum <= 15) {
                moveMomentum++;
            }
        } else {
            // With neither forward nor back held the step is zero and the bob returns to rest.
            dx = 0;
            dy = 0;
            bobOffset = 0;
            bobDirection = -1;
        }
        if ((buttonInput & LEFT_PRESSED) != 0) {
            // Turning is 6 degrees per frame.
            turnRate = -6;
            rotationCounter -= 4;
            if (rotationCounter < 0) {
                rotationCounter = 175;
            }
        } else if ((buttonInput & RIGHT_PRESSED) != 0) {
            turnRate = 6;
            rotationCounter += 4;
            if (rotationCounter > 175) {
                rotationCounter = 0;
            }
        } else {
            turnRate = 0;
        }
        // map cells 40..49 are walls; positions are fixed point with 1024 units per cell
        if (!(map[playerCellY][playerX + (dx >> 2) >> 10] >= 40 && map[playerCellY][playerX + (dx >> 2) >> 10] <= 49)) {
            // Each axis is tested on its own against the cell a quarter of the step ahead, so the
            // player slides along walls instead of stopping, but only an eighth of the step is
            // applied; with a table value of 1024 that is a probe 256 units ahead and a move of
            // 128, an eighth of a cell.
            playerX += dx >> 3;
        }
        if (!(map[playerY + (dy >> 2) >> 10][playerCellX] >= 40 && map[playerY + (dy >> 2) >> 10][playerCellX] <= 49)) {
            playerY += dy >> 3;
        }
        // TrigTable.normalize wraps the heading back into the range the tables are indexed by.
        playerAngle = TrigTable.normalize(playerAngle + turnRate);
    }
    // After release the last step keeps sliding at half walking speed (>> 4) with the same wall
    // tests, once per remaining momentum frame, whether or not playing is set.
    if ((buttonInput & UP_PRESSED) == 0 && (buttonInput & DOWN_PRESSED) == 0) {
        if (moveMomentum > 0) {
            if (!(map[playerCellY][playerX + (lastDx >> 2) >> 10] >= 40 && map[playerCellY][playerX + (lastDx >> 2) >> 10] <= 49)) {
                playerX += lastDx >> 4;
            }
            if (!(map[playerY + (lastDy >> 2) >> 10][playerCellX] >= 40 && map[playerY + (lastDy >> 2) >> 10][playerCellX] <= 49)) {
                playerY += lastDy >> 4;
            }
            moveMomentum--;
        }
    }
    // The spawned enemy in the last slot chases the player: when more than a cell away on either
    // axis it moves 128 units, an eighth of a cell, per frame on each differing axis, Math.abs(d)
    // / d giving the direction.
    if (activeSpawns > 0) {
        if ((Math.abs(playerCellY - (enemyData[enemyCount - 1][2] >> 10)) > 1) || (Math.abs(playerCellX - (enemyData[enemyCount - 1][3] >> 10)) > 1)) {
            int dY = playerCellY - (enemyData[enemyCount - 1][2] >> 10);
            int dX = playerCellX - (enemyData[enemyCount - 1][3] >> 10);
            if (dY != 0) {
                enemyData[enemyCount - 1][2] += (Math.abs(dY) / dY) * 128;
            }
            if (dX != 0) {
                enemyData[enemyCount - 1][3] += (Math.abs(dX) / dX) * 128;
            }
        }
    }
    // checkPickups uses these new cells this frame, and the next frame's wall tests start from
    // them.
    playerCellX = playerX >> 10;
    playerCellY = playerY >> 10;
}

private void checkPickups() {
    // Cells without an object hold 0 in enemyIndexMap, so object 0 is the one tested there.
    int targetIndex = enemyIndexMap[playerCellY][playerCellX];
    // Only types 2 to 5, 13 and 14 are handled; each also needs pickupable set and the map code
    // under the player equal to the map code at the object's stored position.
    if ((enemyType[targetIndex] >= 2 && enemyType[targetIndex] <= 5)
            || (enemyType[targetIndex] >= 13 && enemyType[targetIndex] <= 14)) {
        if ((enemyType[targetIndex] == 2) && pickupable[targetIndex]
                && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10])
                && (health < 100)) {
            // A health pack adds 40, capped at 100, and stays in place when health is already
            // full: 80 becomes 100.
            health += 40;
            if (health > 100) {
                health = 100;
            }
            pickupable[targetIndex] = false;
            // Type -1 takes the object out of drawing, collision with pickups and every other
            // per-object pass.
            enemyType[targetIndex] = -1;
        }
        if ((enemyType[targetIndex] == 3) && pickupable[targetIndex] && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10])) {
            ammo = ammo + 20;
            pickupable[targetIndex] = false;
            enemyType[targetIndex] = -1;
        }
        if ((enemyType[targetIndex] == 4) && pickupable[targetIndex] && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10])) {
            keysCollected++;
            pickupable[targetIndex] = false;
            enemyType[targetIndex] = -1;
        }
        // The exit needs exactly one key; it gives 500 points and hands over to render's
        // level-clear sequence by setting levelCleared and stopping play.
        if ((enemyType[targetIndex] == 5) && pickupable[targetIndex] && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10]) && keysCollected == 1) {
            score = score + 500;
            pickupable[targetIndex] = false;
            enemyType[targetIndex] = -1;
            levelCleared = true;
            playing = false;
        }
        if ((enemyType[targetIndex] == 13) && pickupable[targetIndex] && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10])) {
            // Bonus types 13 and 14 give 200 and 100 points and both count towards bonusCount.
            score = score + 200;
            bonusCount++;
            pickupable[targetIndex] = false;
            enemyType[targetIndex] = -1;
        }
        if ((enemyType[targetIndex] == 14) && pickupable[targetIndex] && (map[playerCellY][playerCellX] == map[enemyData[targetIndex][2] >> 10][enemyData[targetIndex][3] >> 10])) {
            score = score + 100;
            bonusCount++;
            pickupable[targetIndex] = false;
            enemyType[targetIndex] = -1;
        }
    }
}

private void spawnEnemy() {
    // At most eight neighbouring cells surround the player.
    int[][] spawnPoint = new int[8][2];
    int numUnits = 0;
    // Rows and columns next to the player are read without bounds checks, so the player's cell
    // must not lie on the map border.
    for (int y = playerCellY - 1; y < playerCellY + 2; y++) {
        for (int x = playerCellX - 1; x < playerCellX + 2; x++) {
            // Spawn cells (map value 11) are searched in the 3x3 ring around the player.
            if (map[y][x] == 11 && !(y == playerCellY && x == playerCellX)) {
                spawnPoint[numUnits][0] = y;
                spawnPoint[numUnits][1] = x;
                numUnits++;
            }
        }
    }
    // With no spawn cell next to the player nothing spawns this time.
    if (numUnits == 0) {
        return;
    }
    // One of the found spawn cells is picked at random.
    int rand = Math.abs(random.nextInt()) % numUnits;
    // The new enemy takes the spare slot at enemyCount, centred in its cell, able to attack, with
    // no state yet and frame 0.
    enemyIndexMap[spawnPoint[rand][0]][spawnPoint[rand][1]] = enemyCount;
    enemyData[enemyCount][2] = (spawnPoint[rand][0] << 10) + 512;
    enemyData[enemyCount][3] = (spawnPoint[rand][1] << 10) + 512;
    enemyActive[enemyCount] = true;
    pickupable[enemyCount] = false;
    enemyData[enemyCount][4] = 1;
    enemyData[enemyCount][5] = -1;
    enemyData[enemyCount][6] = 0;
    enemyMarked[enemyCount] = false;
    int rand2 = Math.abs(random.nextInt()) % 3;
    // The type is picked at random among three monster types, and it is movable so it sways when
    // drawn.
    int[] canavarIndex = {1, 10, 15};
    enemyType[enemyCount] = canavarIndex[rand2];
    movable[enemyCount] = true;
    // Incrementing enemyCount makes it the last object; drawSprites decrements both counts once
    // its hit sequence leaves it inactive.
    enemyCount++;
    activeSpawns++;
}

/**
 * Two passes: first each object's angle, distance and line of sight to the player, then one ray
 * per three screen columns that finds the nearest wall, marks objects whose edges that ray sees
 * before the wall, and paints the wall slice, floor and ceiling into frameBuffer.
 */
private void updateEnemies() {
    // lineV1 and lineV2 record whether the rays at an object's left and right edge angles reached
    // it before a wall; it counts as visible only when both did.
    boolean[] lineV1 = new boolean[enemyCount];
    boolean[] lineV2 = new boolean[enemyCount];
    hitFlash = false;
    // The view starts half the field of view, 30 degrees, to one side of the heading.
    viewStartAngle = TrigTable.normalize(playerAngle - (fieldOfView >> 1));
    for (int i = 0; i < enemyCount; i++) {
        // Only live objects in range are refreshed: enemyData[i][0] becomes the angle from player
        // to object and [1] the distance.
        if (enemyType[i] > -1 && enemyData[i][1] < maxDistance) {
            enemyVisible[i] = false;
            lineV1[i] = false;
            lineV2[i] = false;
            enemyData[i][0] = trig.angleOf(enemyData[i][2] - playerY, enemyData[i][3] - playerX);
            // The distance divides the x or the y offset, chosen by the angle's sector, by the
            // matching table value, with << 10 keeping 1024 units per cell.
            if ((enemyData[i][0] >= 45 && enemyData[i][0] <= 135) || (enemyData[i][0] >= 225 && enemyData[i][0] <= 315)) {
                enemyData[i][1] = Math.abs(((playerX - enemyData[i][3]) << 10) / trig.sin[TrigTable.normalize(90 - enemyData[i][0])]);
            } else {
                enemyData[i][1] = Math.abs(((playerY - enemyData[i][2]) << 10) / trig.cos[TrigTable.normalize(90 - enemyData[i][0])]);
            }
            // An object that can still attack and is in range counts as attacking until the
            // line-of-sight test below clears it.
            if (enemyData[i][4] == 1 && enemyData[i][1] < maxDistance) {
                enemyAttacking[i] = true;
            }
        }
        // Half width in degrees of the two sight rays: 2, or 1 beyond two cells.
        int angle = 2;
        if (enemyData[i][1] > 2048) {
            angle = 1;
        }
        // Two rays from the player toward the object, at plus and minus that half width, are
        // stepped at half their vector length; a wall cell on either ray within the object's
        // distance cancels the attack and resets its frame counter.
        if (enemyAttacking[i]) {
            int lineX, lineY;
            lineX = trig.cos[TrigTable.normalize(enemyData[i][0] - angle)] >> 2;
            lineY = trig.sin[TrigTable.normalize(enemyData[i][0] - angle)] >> 2;
            int lineX2, lineY2;
            lineX2 = trig.cos[TrigTable.normalize(enemyData[i][0] + angle)] >> 2;
            lineY2 = trig.sin[TrigTable.normalize(enemyData[i][0] + angle)] >> 2;
            int unitdis = TrigTable.distance(lineX, lineY) >> 1;
            for (int q = 0; q < (Math.abs(enemyData[i][1]) + unitdis) / unitdis; q++) {
                int pixelX = playerX + (q * lineX);
                int pixelY = (playerY - (q * lineY));
                int pixelX2 = playerX + (q * lineX2);
                int pixelY2 = (playerY - (q * lineY2));
                if ((map[pixelY >> 10][pixelX >> 10] >= 40 && map[pixelY >> 10][pixelX >> 10] <= 49) || (map[pixelY2 >> 10][pixelX2 >> 10] >= 40 && map[pixelY2 >> 10][pixelX2 >> 10] <= 49)) {
                    enemyAttacking[i] = false;
                    enemyData[i][6] = 0;
                    break;
                }
            }
        }
        // The distance is then scaled by the sine of the angle from the heading, the same factor
        // the wall pass applies, so object and wall depths compare in the per-column test.
        enemyData[i][1] = (enemyData[i][1] * trig.sin[TrigTable.normalize(Math.abs(enemyData[i][0] - playerAngle))]) >> 10;
    }
    // One ray per three columns gives 43 rays; the ray angle is viewStartAngle + x * 60 / 128, so
    // x = 64 looks straight along the heading.
    for (int x = 0; x < screenWidth; x += 3) {
        int angle = TrigTable.normalize(viewStartAngle + (x * fieldOfView / screenWidth));
        int wallPositionX = 0;
        int wallPositionY = 0;
        int hitY = 0;
        int hitX = 0;
        // 99999 stands for no wall hit yet.
        int xDistance = 99999;
        int yDistance = 99999;
        int distance = 99999;
        int wallOffset = -1;
        // Vertical grid lines: for angles between 0 and 180 the scan walks columns one way from
        // the next column, otherwise the other way testing cell i - 1 on the far side; the y of
        // each crossing comes from the sin / cos slope.
        if ((angle > 0) && (angle < 180)) {
            int start = playerCellX + 1;
            for (int i = start; i < map[0].length; i++) {
                int intersectY = playerY + (((playerX - (i << 10)) * trig.sin[angle]) / trig.cos[angle]);
                if (intersectY > 0 && intersectY < (map.length << 10)) {
                    yDistance = (Math.abs((playerX - (i << 10))) << 10) / trig.sin[Math.abs(90 - angle)];
                    int cellY = intersectY >> 10;
                    // A crossing within two units of a row boundary is counted in the row above
                    // for angles up to 90.
                    if ((angle <= 90) && (intersectY % 1024 < 2)) {
                        cellY = (intersectY >> 10) - 1;
                    }
                    // Any index past the map ends the scan through the catch.
                    try {
                        if ((map[cellY][i] >= 40 && map[cellY][i] <= 49)
                                && yDistance < distance) {
                            wallPositionX = i;
                            wallPositionY = cellY;
                            distance = yDistance;
                            // xDistance is the angle-scaled depth used for slice height, while
                            // distance stays unscaled for comparison with the horizontal-line
                            // pass.
                            xDistance = (yDistance * trig.sin[TrigTable.normalize(Math.abs(angle - playerAngle))]) >> 10;
                            // Texture column 0 to 63 comes from the hit's place along the cell: a
                            // crossing 600 units in gives column 37.
                            wallOffset = (intersectY % 1024) >> 4;
                            hitX = (i << 10);
                            hitY = intersectY;
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        } else if ((angle > 180) && (angle < 360)) {
            int start = playerCellX;
            for (int i = start; i > 0; i--) {
                int intersectY = playerY + (((playerX - (i << 10)) * trig.sin[angle]) / trig.cos[angle]);
                if (intersectY > 0 && intersectY < (map.length << 10)) {
                    yDistance = (Math.abs((playerX - (i << 10))) << 10) / trig.sin[Math.abs(270 - angle)];
                    int cellY = intersectY >> 10;
                    if ((angle >= 270) && (intersectY % 1024 < 2)) {
                        cellY = (intersectY >> 10) - 1;
                    }
                    try {
                        if ((map[cellY][i - 1] >= 40 && map[cellY][i - 1] <= 49)
                                && yDistance < distance) {
                            wallPositionX = i - 1;
                            wallPositionY = cellY;
                            distance = yDistance;
                            // This side stores the scaled depth in yDistance first and then copies
                            // it to xDistance.
                            yDistance = (yDistance * trig.sin[TrigTable.normalize(Math.abs(angle - playerAngle))]) >> 10;
                            xDistance = yDistance;
                            // On this face the texture column is counted from the other edge of
                            // the cell.
                            wallOffset = (1024 - (intersectY % 1024)) >> 4;
                            hitX = (i << 10);
                            hitY = intersectY;
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        // Horizontal grid lines: for angles between 90 and 270 rows are walked one way, otherwise
        // the other way testing row i - 1; a hit replaces the vertical-line result only when its
        // unscaled distance is smaller.
        if ((angle > 90) && (angle < 270)) {
            int start = playerCellY + 1;
            for (int i = start; i < map.length; i++) {
                int intersectX = playerX + (((playerY - (i << 10)) * trig.cos[angle]) / trig.sin[angle]);
                if (intersectX > 0 && intersectX < (map[0].length << 10)) {
                    int yDistance2 = (Math.abs((playerY - (i << 10))) << 10) / trig.sin[Math.abs(180 - angle)];
                    int cellX = intersectX >> 10;
                    try {
                        if ((map[i][cellX] >= 40 && map[i][cellX] <= 49)
                                && yDistance2 < distance) {
                            wallPositionX = cellX;
                            wallPositionY = i;
                            yDistance2 = (yDistance2 * trig.sin[TrigTable.normalize(Math.abs(angle - playerAngle))]) >> 10;
                            xDistance = yDistance2;
                            wallOffset = (1024 - (intersectX % 1024)) >> 4;
                            hitX = intersectX;
                            hitY = (i << 10);
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        } else if ((angle >= 0 && angle < 90) || (angle > 270 && angle <= 360)) {
            int start = playerCellY;
            for (int i = start; i > 0; i--) {
                int intersectX = playerX + (((playerY - (i << 10)) * trig.cos[angle]) / trig.sin[angle]);
                if (intersectX > 0 && intersectX < (map[0].length << 10)) {
                    // In this branch the distance divides by sin(angle) or sin(360 - angle),
                    // depending on the half-plane.
                    if ((angle >= 0) && (angle < 90)) {
                        yDistance = (Math.abs((playerY - (i << 10))) << 10) / (trig.sin[angle]);
                    }
                    if ((angle > 270) && (angle < 360)) {
                        yDistance = (Math.abs((playerY - (i << 10))) << 10) / (trig.sin[360 - angle]);
                    }
                    int cellX = intersectX >> 10;
                    try {
                        if ((map[i - 1][cellX] >= 40 && map[i - 1][cellX] <= 49)
                                && yDistance < distance) {
                            wallPositionX = cellX;
                            wallPositionY = i - 1;
                            xDistance = (yDistance * trig.sin[TrigTable.normalize(Math.abs(angle - playerAngle))]) >> 10;
                            wallOffset = (intersectX % 1024) >> 4;
                            hitX = intersectX;
                            hitY = (i << 10);
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        // Sprite edge test for this ray: angle2 is an object's half width in degrees, 10, or 12
        // for types 1, 8, 9 and 13, or 5 beyond two cells.
        for (int i = 0; i < enemyCount; i++) {
            if (enemyType[i] > -1) {
                if (enemyData[i][1] > 512 && enemyData[i][1] <= maxDistance) {
                    int angle2 = 10;
                    if ((enemyType[i] == 1) || (enemyType[i] == 8) || (enemyType[i] == 9) || (enemyType[i] == 13)) {
                        angle2 = 12;
                    }
                    if (enemyData[i][1] > 2048) {
                        angle2 = 5;
                    }
                    // Two neighbouring degrees are accepted because rays skip some degrees: x * 60
                    // / 128 gives 2 at x = 6 and 4 at x = 9, so 3 never occurs.
                    if ((angle == TrigTable.normalize(enemyData[i][0] - angle2 - 1))
                            || (angle == TrigTable.normalize(enemyData[i][0] - angle2))) {
                        // The edge counts only when the object is nearer than this column's wall.
                        if (enemyData[i][1] < xDistance) {
                            lineV1[i] = true;
                        }
                    }
                    if ((angle == TrigTable.normalize(enemyData[i][0] + angle2 + 1))
                            || (angle == TrigTable.normalize(enemyData[i][0] + angle2))) {
                        if (enemyData[i][1] < xDistance) {
                            lineV2[i] = true;
                        }
                    }
                    // Seen at both edges, the object becomes visible and, if it can still attack,
                    // attacking.
                    if (lineV1[i] && lineV2[i]) {
                        enemyVisible[i] = true;
                        if (enemyData[i][4] == 1) {
                            enemyAttacking[i] = true;
                        }
                    }
                }
            }
        }
        // Slice height is 1572864 / depth: a wall one cell (1024) away gives 1536, so sliceHeight
        // >> 5 paints 48 rows each side of the middle, and at two cells 24.
        int sliceHeight = 1572864 / Math.max(xDistance, 1);
        // startCeiling starts at the middle row (17920 / 2 = 8960, row 70) and moves down the
        // screen, while startFloor starts one row above and moves up.
        int startCeiling = (frameBuffer.length / 2) + x;
        int startFloor = ((frameBuffer.length / 2) + x) - screenWidth;

        // Each pass paints one row upward and one row downward from the screen middle, covering
        // three columns because the ray loop steps x by 3. When the slice is only 32 to 63 tall,
        // (sliceHeight >> 5) - 1 is zero and the division throws; the catch then ends the
        // slice.
        for (int i = 0; i < (sliceHeight >> 5); i++) {
            try {
                if (startCeiling <= renderHeight * screenWidth) {
                    // The texture row 31 + 31 * i / (n - 1) runs from 31 to 62 as i reaches n - 1,
                    // and the other half from 31 to 0; rows are 64 texels wide, hence << 6.
                    int pixel = wallTextures[((map[wallPositionY][wallPositionX] - 40))][((31 + (31 * i) / ((sliceHeight >> 5) - 1)) << 6) + wallOffset];
                    // Only texels with the top bit set, an alpha of 128 or more, are written;
                    // others leave what the buffer already held.
                    if (pixel < 0) {
                        frameBuffer[startCeiling] = pixel;
                        // The copies into columns x + 1 and x + 2 stay inside the screen width.
                        if (x < screenWidth - 1) {
                            frameBuffer[startCeiling + 1] = pixel;
                        }
                        if (x < screenWidth - 2) {
                            frameBuffer[startCeiling + 2] = pixel;
                        }
                    }
                    startCeiling += screenWidth;
                }
                if (startFloor >= 0) {
                    int pixel = wallTextures[((map[wallPositionY][wallPositionX] - 40))][((31 - (31 * i) / ((sliceHeight >> 5) - 1)) << 6) + wallOffset];
                    if (pixel < 0) {
                        frameBuffer[startFloor] = pixel;
                        if (x < screenWidth - 1) {
                            frameBuffer[startFloor + 1] = pixel;
                        }
                        if (x < screenWidth - 2) {
                            frameBuffer[startFloor + 2] = pixel;
                        }
                    }
                    startFloor = startFloor - screenWidth;
                }
            } catch (Exception er) {
                break;
            }
        }
        // floorStart is the row where the lower wall half ended; from there to renderHeight each
        // row gets floor texture and its mirrored row ceiling texture.
        int floorStart = (startCeiling - x) / screenWidth;
        if (floorStart <= renderHeight) {
            int h = centerY + 1;
            // rowDist at the wall base and rowDist2 at row y give how far from the player toward
            // the wall hit that row lies: floor point = player + (hit - player) * rowDist2 /
            // rowDist.
            int rowDist = rowDistance[floorStart - h];
            for (int y = floorStart; y < renderHeight; y++) {
                int rowDist2 = rowDistance[y - h];
                int floorX = playerX + ((rowDist2 * (hitX - playerX)) / rowDist);
                int floorY = playerY + ((rowDist2 * (hitY - playerY)) / rowDist);
                // World units >> 4, wrapped at 64, tile the 64-texel texture once per 1024-unit
                // cell.
                int w = floorX >> 4;
                int q = floorY >> 4;
                w = w % 64;
                q = q % 64;
                int buffer2PixelFloor = y * screenWidth + x;
                // The ceiling row mirrors the floor row about the screen middle.
                int buffer2PixelCeiling = (screenHeight - y - 1) * screenWidth + x;
                frameBuffer[buffer2PixelFloor] = floorTexture[(q << 6) + w];
                frameBuffer[buffer2PixelCeiling] = ceilingTexture[(q << 6) + w];
                if (x < screenWidth - 1) {
                    frameBuffer[buffer2PixelFloor + 1] = frameBuffer[buffer2PixelFloor];
                    frameBuffer[buffer2PixelCeiling + 1] = frameBuffer[buffer2PixelCeiling];
                }
                if (x < screenWidth - 2) {
                    frameBuffer[buffer2PixelFloor + 2] = frameBuffer[buffer2PixelFloor];
                    frameBuffer[buffer2PixelCeiling + 2] = frameBuffer[buffer2PixelCeiling];
                }
            }
        }
    }
}

private void fireWeapon() {
    if (playing) {
        // The target is chosen afresh each frame.
        targetEnemy = -1;
        targetDistance = 99999;
        for (int i = 0; i < enemyCount; i++) {
            // Candidates need fire held, visibility, the attack flag ([4] > 0) and an attack state
            // ([5] > 0, which leaves out -1 and the hit state 0).
            if (firing && enemyVisible[i] && (enemyData[i][4] > 0) && (enemyData[i][5] > 0)) {
                // The nearest visible enemy in an attack state within 7 degrees either side of the
                // view direction becomes the target.
                if ((enemyData[i][1] < targetDistance) &&
                        (90 > trig.angleTo(enemyData[i][0] - 7, 90 - playerAngle)) &&
                        (90 < trig.angleTo(TrigTable.normalize(enemyData[i][0] + 7), 90 - playerAngle))) {
                    if (targetEnemy == -1 || enemyData[i][1] < enemyData[targetEnemy][1]) {
                        targetEnemy = i;
                        targetDistance = enemyData[i][1];
                    }
                }
            }
            // An attacking enemy in state 1, 2 or 4 hurts the player by 5 with a 1 in 40 chance
            // per frame and flashes red; health stops at 0, which starts render's death sequence.
            if (enemyAttacking[i]) {
                if (enemyData[i][5] == 1 || enemyData[i][5] == 2 || enemyData[i][5] == 4) {
                    if (Math.abs(random.nextInt() % 40) == 0) {
                        hitFlash = true;
                        health -= 5;
                        if (health < 0) {
                            health = 0;
                        }
                    }
                }
            }
        }
        // Each firing frame uses one round; going below zero clamps it and stops firing, and
        // handleInput refuses to fire on later frames while ammo is 0.
        if (firing) {
            ammo--;
            if (ammo < 0) {
                ammo = 0;
                firing = false;
            }
            // The shot sound plays only when host.efektdurumu is set.
            if (host.efektdurumu) {
                playSound();
            }
        }
        if (firing && targetEnemy != -1) {
            // A hit clears the attack flag, moves the enemy into the hit state for its attacking
            // type (7 to state 0, 8 to 3, 11 to 5, 16 to 7) with the matching hit sprite, and sets
            // the frame to -1 so the next increment shows frame 0; each hit scores 100.
            enemyData[targetEnemy][4] = 0;
            if (enemyType[targetEnemy] == 7) {
                enemyData[targetEnemy][5] = 0;
            }
            if (enemyType[targetEnemy] == 8) {
                enemyData[targetEnemy][5] = 3;
            }
            if (enemyType[targetEnemy] == 11) {
                enemyData[targetEnemy][5] = 5;
            }
            if (enemyType[targetEnemy] == 16) {
                enemyData[targetEnemy][5] = 7;
            }
            enemyData[targetEnemy][6] = -1;
            if (enemyType[targetEnemy] == 7) {
                enemyType[targetEnemy] = 6;
            }
            if (enemyType[targetEnemy] == 8) {
                enemyType[targetEnemy] = 9;
            }
            if (enemyType[targetEnemy] == 11) {
                enemyType[targetEnemy] = 12;
            }
            if (enemyType[targetEnemy] == 16) {
                enemyType[targetEnemy] = 17;
            }
            enemyMarked[targetEnemy] = false;
            enemyAttacking[targetEnemy] = false;
            score += 100;
        }
    }
}

private void updateAnimations() {
    // The visible-sprite list is rebuilt from empty each frame.
    visibleSpriteCount = -1;
    // phase counts 0 to 7 and sets the pace of the attack loops.
    phase++;
    if (phase == 8) {
        phase = 0;
    }
    alarmActive = false;
    for (int i = 0; i < enemyCount; i++) {
        // The alarm leaves out the last slot, which holds the spawned enemy when there is one.
        if (enemyAttacking[i] && !(i == enemyCount - 1)) {
            alarmActive = true;
        }
        if (enemyType[i] > -1) {
            if (enemyVisible[i]) {
                visibleSpriteCount++;
                int q;
                if (visibleSpriteCount == 0) {
                    q = 0;
                } else {
                    q = visibleSpriteCount;
                    // Insertion sort into spriteOrder, farthest first, so nearer sprites are drawn
                    // last and cover farther ones. spriteOrder has a slot for every object of
                    // the level and its spawned enemies.
                    for (int k = visibleSpriteCount - 1; k >= 0; k--) {
                        // q ends at the first slot whose distance is smaller: with distances 900,
                        // 500, 200 and a new 600, q becomes 1, so 500 and 200 shift right and the
                        // order becomes 900, 600, 500, 200.
                        if (enemyData[i][1] > enemyData[spriteOrder[k]][1]) {
                            q = k;
                        }
                    }
                    if (q < visibleSpriteCount) {
                        for (int k = visibleSpriteCount - 1; k >= q; k--) {
                            spriteOrder[k + 1] = spriteOrder[k];
                        }
                    }
                }
                spriteOrder[q] = i;
            }
        }
        // Attack states advance one frame only when phase is 1, every eighth frame, while hit
        // states 0, 3, 5 and 7 advance every frame.
        if (playing && enemyActive[i] && ((phase == 1 && (enemyData[i][5] == 1 || enemyData[i][5] == 2 || enemyData[i][5] == 4 || enemyData[i][5] == 6)) || enemyData[i][5] == 0 || enemyData[i][5] == 3 || enemyData[i][5] == 5 || enemyData[i][5] == 7)) {
            enemyData[i][6]++;
            // The attack sound plays on the first frame of each loop.
            if (enemyAttacking[i] && ((enemyData[i][5] == 1) || (enemyData[i][5] == 2) || (enemyData[i][5] == 4) || (enemyData[i][5] == 6)) && (enemyData[i][6] == 1)) {
                if (host.efektdurumu) {
                    playSound();
                }
            }
            // Hit sequences vibrate for 500 ms on their first frame.
            if (enemyData[i][6] == 1 && !silentStates[enemyData[i][5]]) {
                Display.getDisplay(host).vibrate(500);
            }
            // When a hit sequence reaches its duration, the last frame is kept, state 0 is stored
            // and the object is removed: from -1 a state 3 enemy counts 0, 1, 2, then 3 is set
            // back to 2.
            if (enemyData[i][6] == stateDuration[enemyData[i][5]] && !silentStates[enemyData[i][5]]) {
                enemyData[i][6] = stateDuration[enemyData[i][5]] - 1;
                enemyData[i][5] = 0;
                enemyActive[i] = false;
                enemyType[i] = -1;
            }
            // Attack loops wrap to frame 0 at their duration.
            if (enemyData[i][6] == stateDuration[enemyData[i][5]] && silentStates[enemyData[i][5]]) {
                enemyData[i][6] = 0;
            }
        }
    }
}

private void drawSprites() {
    // spriteOrder runs farthest first, so nearer sprites overwrite farther ones.
    for (int f = 0; f < visibleSpriteCount + 1; f++) {
        int i = spriteOrder[f];
        if ((enemyType[i] > -1) && (enemyVisible[i])) {
            int boyut = 64;
            int[] enemyShape = new int[boyut * boyut];
            // Frame enemyData[i][6] of the strip starts 64 rows per frame down the image.
            monsterSprites[enemyType[i]].getRGB(enemyShape, 0, boyut, 0, (boyut * enemyData[i][6]), boyut, boyut);
            // Size is 3145728 / distance: at 1024 units it is 3072, so the sprite is 96 rows tall
            // (>> 5) and 48 columns each side of centre (>> 6); at 2048 both halve.
            int enemySize = (3145728 / enemyData[i][1]);
            // Screen column is the angle offset times 128 / 60: 30 degrees from the view start
            // gives column 64.
            int enemyScreenPos = TrigTable.normalize((enemyData[i][0] - viewStartAngle)) * screenWidth / fieldOfView;
            // Drawing starts at the bottom row, centerY + (size >> 6), and climbs one row per
            // pass.
            int startLine = centerY + (enemySize >> 6);
            int pixelY = 0;
            // The sway advances once per sprite drawn, not once per frame.
            if (Math.abs(swayOffset) == swayLimit) {
                swayStep = -swayStep;
            }
            swayOffset = swayOffset + swayStep;

            int sign = swayOffset;
            // Immovable objects are drawn without sway.
            if (!movable[i]) {
                sign = 0;
            }
            do {
                int bufferPos = (startLine * screenWidth) + enemyScreenPos;
                int bufferPos2 = (startLine * screenWidth) + enemyScreenPos - 1;
                int pixelX = 0;
                do {
                    try {
                        // sprite rows are read bottom-up, columns mirrored out from the centre
                        int pixel = enemyShape[((63 - (pixelY << 6) / (enemySize >> 5)) << 6) + (boyut >> 1) + ((pixelX << 6) / (enemySize >> 5))];
                        // The left half is mirrored and drawn leftward from one column left of the
                        // centre.
                        int pixel2 = enemyShape[((63 - (pixelY << 6) / (enemySize >> 5)) << 6) + (boyut >> 1) - 1 - ((pixelX << 6) / (enemySize >> 5))];
                        // The frame's top-left texel is the transparent key colour, and the column
                        // tests keep each half from wrapping into the next or previous screen row.
                        if ((pixel != enemyShape[0]) && (bufferPos + sign - (startLine * screenWidth)) < screenWidth) {
                            frameBuffer[bufferPos + sign] = pixel;
                        }
                        if ((pixel2 != enemyShape[0]) && (bufferPos2 + sign - (startLine * screenWidth)) >= 0) {
                            frameBuffer[bufferPos2 + sign] = pixel2;
                        }
                    } catch (Exception e2) {
                        break;
                    }
                    bufferPos++;
                    bufferPos2--;
                    pixelX++;
                } while (pixelX < (enemySize >> 6));
                startLine--;
                pixelY++;
            } while (pixelY < (enemySize >> 5));
        }
    }
    // Attacking enemies switch to their attack sprite and loop state: 0 to 7 in state 1, 1 to 8 in
    // state 2, 10 to 11 in state 4, 15 to 16 in state 6; a state of -1 first resets the frame
    // counter.
    for (int i = 0; i < enemyCount; i++) {
        if (enemyAttacking[i]) {
            if (enemyData[i][5] == -1) {
                enemyData[i][6] = 0;
            }
            if (enemyType[i] == 0) {
                enemyType[i] = 7;
                enemyData[i][5] = 1;
                enemyActive[i] = true;
            }
            if (enemyType[i] == 1) {
                enemyType[i] = 8;
                enemyData[i][5] = 2;
                enemyActive[i] = true;
            }
            if (enemyType[i] == 10) {
                enemyType[i] = 11;
                enemyData[i][5] = 4;
                enemyActive[i] = true;
            }
            if (enemyType[i] == 15) {
                enemyType[i] = 16;
                enemyData[i][5] = 6;
                enemyActive[i] = true;
            }
        }
    }
    // Once the spawned enemy's hit sequence has left it inactive, its slot is released so
    // spawnEnemy can use it again.
    if (activeSpawns > 0) {
        if (!enemyActive[enemyCount - 1]) {
            enemyCount--;
            activeSpawns--;
        }
    }
    // The centre dot is added after the sprites so it stays on top.
    frameBuffer[centerIndex] = 0xFFFF0000;
}

/**
 * Soft key 1 or * returns to the main menu, soft key 2 or # ends the game through endGame; both
 * let the loop finish its current frame, and keys are ignored while loading.
 */
public final void keyPressed(int keyCode) {
    if (!loading) {
        if (keyCode == softKey1Code || keyCode == KEY_STAR) {
            running = false;
            playing = false;
            // quitting keeps hideNotify from stopping the music when the menu replaces this
            // canvas.
            quitting = true;
            // The menu reopens at its first item, unscrolled.
            host.mainMenu.selectedItem = 0;
            host.mainMenu.scrollOffset = 0;
            host.mainMenu.init();
            host.mainMenu.setFullScreenMode(true);
            Display.getDisplay(host).setCurrent(host.mainMenu);
            host.mainMenu.active = true;
        }
        if (keyCode == softKey2Code || keyCode == KEY_POUND) {
            running = false;
            playing = false;
            gameOver = true;
            endGame();
        }
    }
}

private void loadLevel() {
    // Every level starts with heading 0.
    playerAngle = 0;
    map = LevelData.getLevelLayout(levelNumber);
    enemyCount = LevelData.getObjectCount(levelNumber);
    levelBonusTotal = LevelData.getBonusCount(levelNumber);
    // Per-object arrays get maxSpawns extra slots beyond the level's objects for spawned enemies.
    int levelEnemySize = enemyCount + maxSpawns;
    // A new index map holds 0 in every cell without an object.
    enemyIndexMap = new int[map.length][map[0].length];
    enemyData = new int[levelEnemySize][7];
    enemyVisible = new boolean[levelEnemySize];
    enemyMarked = new boolean[levelEnemySize];
    enemyAttacking = new boolean[levelEnemySize];
    enemyActive = new boolean[levelEnemySize];
    pickupable = new boolean[levelEnemySize];
    movable = new boolean[levelEnemySize];
    enemyType = new int[levelEnemySize];
    spriteOrder = new int[levelEnemySize];
    score = startScore;
    ammo = startAmmo;
    health = startHealth;
    lives = startLives;
    keysCollected = 0;
    firing = false;
    hitFlash = false;
    levelCleared = false;
    playing = true;
    // Objects are numbered in row-major scan order, so the LevelData count must equal the number
    // of object codes in the map. Codes 20 and 21 are monsters of type 0 (fixed) and 1 (movable),
    // 30 to 33 pickups of types 2 to 5, 34 and 35 bonuses of types 13 and 14, and 10 the player
    // start.
    int index = -1;
    for (int y = 0; y < map.length; y++) {
        for (int x = 0; x < map[y].length; x++) {
            if (map[y][x] == 20) {
                index++;
                enemyIndexMap[y][x] = index;
                // Objects sit at cell centres: cell (3, 5) gives y 3584 and x 5632.
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = true;
                pickupable[index] = false;
                enemyData[index][4] = 1;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 0;
                movable[index] = false;
            } else if (map[y][x] == 21) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = true;
                pickupable[index] = false;
                enemyData[index][4] = 1;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 1;
                movable[index] = true;
            } else if (map[y][x] == 30) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 2;
                movable[index] = false;
            } else if (map[y][x] == 31) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 3;
                movable[index] = false;
            } else if (map[y][x] == 32) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 4;
                movable[index] = false;
            } else if (map[y][x] == 33) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 5;
                movable[index] = false;
            } else if (map[y][x] == 34) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 13;
                movable[index] = false;
            } else if (map[y][x] == 35) {
                index++;
                enemyIndexMap[y][x] = index;
                enemyData[index][2] = (y << 10) + 512;
                enemyData[index][3] = (x << 10) + 512;
                enemyActive[index] = false;
                pickupable[index] = true;
                enemyData[index][4] = 0;
                enemyData[index][5] = -1;
                enemyData[index][6] = 0;
                enemyMarked[index] = false;
                enemyType[index] = 14;
                movable[index] = false;
            } else if (map[y][x] == 10) {
                // The player also starts at the centre of the start cell.
                playerX = (x << 10) + 512;
                playerY = (y << 10) + 512;
                playerCellX = playerX >> 10;
                playerCellY = playerY >> 10;
            }
        }
    }
}

private void loadTextures() {
    // Five wall textures, used for map codes 40 to 44.
    String[] texturePaths = {"/resimler/gd05.png", "/resimler/tr27.png", "/resimler/tr24.png", "/resimler/tahta01b.png", "/resimler/tr31.png"};
    wallTextures = new int[texturePaths.length][64 * 64];
    ceilingTexture = new int[64 * 64];
    floorTexture = new int[64 * 64];
    try {
        for (int i = 0; i < texturePaths.length; i++) {
            // getRGB copies 64 by 64 ARGB texels with a row stride of 64.
            Image.createImage(texturePaths[i]).getRGB(wallTextures[i], 0, 64, 0, 0, 64, 64);
        }
        Image.createImage("/resimler/tr03.png").getRGB(ceilingTexture, 0, 64, 0, 0, 64, 64);
        Image.createImage("/resimler/tr01.png").getRGB(floorTexture, 0, 64, 0, 0, 64, 64);
        // The minimap is this level's 16 by 16 cell of a horizontal strip: level 3 starts at x 32.
        minimapIcon = Image.createImage(
                Image.createImage("/resimler/katharitalari2.png"), (levelNumber - 1) * 16, 0, 16, 16, 0);
    } catch (Exception eTextures) {
    }
    // rowDistance[i] = (140 << 6) / (2 * (i + 71) - 140) = 8960 / (2i + 2): index 0 gives 4480, 1
    // gives 2240, 69 gives 64; it is indexed by screen row minus centerY + 1.
    rowDistance = new int[centerY];
    for (int i = 0; i < centerY; i++) {
        rowDistance[i] = (screenHeight << 6) / ((2 * (i + centerY + 1)) - screenHeight);
    }
}

private void playSound() {
    try {
        // Deallocating and prefetching again restarts the clip from the beginning even if it was
        // playing; any media error is ignored.
        soundPlayer.deallocate();
        soundPlayer.prefetch();
        soundPlayer.setLoopCount(1);
        soundPlayer.start();
    } catch (Exception er) {
    }
}

/**
 * Draws a "Loading" label in the host's bitmap font and a bar that grows to 100 pixels over 100
 * steps, before any asset loads; the font image is released at the end.
 */
private void showLoadingScreen(){
    Graphics g = getGraphics();
    try {
        fontImage = Image.createImage(host.font1resmi);
    } catch (Exception e) {}
    // The bar is centred horizontally, 25 pixels above the bottom, with the label 20 pixels above
    // it.
    int progressBarX = (getWidth() - 100) / 2;
    int progressBarY = getHeight() - 25;
    String loadingText = "Loading";
    String fontChars = host.font1harfleri;
    int fontTileWidth = host.font1genisligi;
    int fontTileHeight = host.font1yuksekligi;
    int lettersPerRow = host.font1satirindakiharfadedi;
    int textX = (getWidth() - (loadingText.length() * fontTileWidth)) / 2;
    int textY = progressBarY - 20;

    for (int a = 0; a < 100; a++) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int k = 0; k < loadingText.length(); k++) {
            // Each letter's position in host.font1harfleri gives its tile: column index % letters
            // per row, row index / letters per row.
            int charIndex = fontChars.indexOf(loadingText.substring(k, k + 1).toUpperCase());
            int column = charIndex % lettersPerRow;
            int row = charIndex / lettersPerRow;
            g.drawRegion(fontImage, column * fontTileWidth, row * fontTileHeight, fontTileWidth, fontTileHeight, Sprite.TRANS_NONE, textX + (k * fontTileWidth), textY, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xAA0000);
        g.drawLine(progressBarX, progressBarY, progressBarX + a, progressBarY);
        g.setColor(0x880000);
        g.drawLine(progressBarX, progressBarY + 1, progressBarX + a, progressBarY + 1);
        g.drawLine(progressBarX, progressBarY + 2, progressBarX + a, progressBarY + 2);        
        flushGraphics();
        g.setColor(0x000000);
        // Drawing 1000 one-pixel lines per step serves as the delay between bar steps.
        for(int i = 0; i < 1000; i++) {
            g.drawLine(0, 0, 1, 0);
        }
    }
    fontImage = null;
}

private void findSoftKeys() {
    // -6 and -7 stay in use when no key name matches.
    softKey1Code = -6;
    softKey2Code = -7;
    // getKeyName throws IllegalArgumentException for codes the device does not have, which is
    // caught so the scan continues; names containing SOFT and 1 or 2 override the defaults.
    for (int i = -127; i < 127; i++) {
        boolean keyOK = true;
        try {
            getKeyName(i);
        } catch (Exception e1) {
            keyOK = false;
        }
        if (keyOK && getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
            if (getKeyName(i).indexOf("1") >= 0) {
                softKey1Code = i;
            } else if (getKeyName(i).indexOf("2") >= 0) {
                softKey2Code = i;
            }
        }
    }
}

public final void showNotify() {
    // When resumed in the paused state the host's music is stopped; otherwise the canvas is
    // repainted.
    if (paused) {
        try {
            host.musicPlayer.stop();
        } catch (Exception e2) {
        }
    }
    if (!paused) {
        repaint();
    }
}

/**
 * Hiding stops the loop, drops image references and closes the gun's player; a new game loads
 * them again.
 */
public final void hideNotify() {
    running = false;
    playing = false;
    // Music is stopped on hide only when enabled and when the hide does not come from quitting to
    // another screen.
    if (host.muzikdurumu && !quitting) {
        try {
            host.musicPlayer.stop();
        } catch (Exception e2) {
        }
    }
    levelClearImage = null;
    nextLevelImage = null;
    weaponImage = null;
    fireImage = null;
    alarmImage = null;
    monsterSprites[0] = null;
    monsterSprites[1] = null;
    monsterSprites[2] = null;
    monsterSprites[3] = null;
    monsterSprites[4] = null;
    monsterSprites[5] = null;
    monsterSprites[6] = null;
    monsterSprites[7] = null;
    monsterSprites[8] = null;
    monsterSprites[9] = null;
    monsterSprites[10] = null;
    monsterSprites[11] = null;
    monsterSprites[12] = null;
    monsterSprites[13] = null;
    monsterSprites[14] = null;
    monsterSprites[15] = null;
    monsterSprites[16] = null;
    monsterSprites[17] = null;
    redFilterImage = null;
    missionCompleteImage = null;
    gameOverImage = null;
    bigDigitsImage = null;
    smallDigitsImage = null;
    panelImage = null;
    faceImage = null;
    minimapIcon = null;
    try {
        soundPlayer.close();
    } catch (Exception e2) {
    }
    // quitting is reset so the next game's hide starts from false.
    quitting = false;
    gameThread = null;
}

private void endGame() {
    // Marks the switch as a quit so hideNotify leaves the music alone.
    quitting = true;
    // finalScore is 10000 + score, clamped to 10000 to 99999: score 450 gives 10450 and 95000
    // gives 99999.
    finalScore = 10000 + score;
    if (finalScore < 10000) {
        finalScore = 10000;
    }
    if (finalScore > 99999) {
        finalScore = 99999;
    }
    // The end screen is prepared and then shown in place of this canvas.
    host.endScreen.show();
    host.endScreen.setFullScreenMode(true);
    Display.getDisplay(host).setCurrent(host.endScreen);
}
}
