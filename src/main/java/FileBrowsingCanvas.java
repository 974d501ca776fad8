/*
 * Runs the whole player screen. It is a full-screen canvas that browses folders, plays audio
 * through PlayerThread, shows images through PhotoThread and deletes entries through FileThread. A
 * background loop repaints about every 10 ms, and paint draws one screen chosen by modoActual, so
 * key handlers and worker callbacks only change fields and modes. Listings are fetched on
 * short-lived threads; updateDirList filters and sorts them, reselects the last played entry and
 * may continue playback. The callbacks playerStarted, playerStopped, photoStarted, photoError and
 * fileDeleted move the state on. State kept between runs is read in setProperties and written in
 * guardarDatos through UtilRMS.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.amms.EffectModule;
import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

public class FileBrowsingCanvas extends Canvas implements FileActionInvoker, PlayerThreadInvoker, PhotoThreadInvoker, FileThreadInvoker, Runnable {

    MusicPlayer midlet;
    /**
     * Screen size captured once in the constructor; all layout maths uses these rather than
     * querying the canvas again.
     */
    private final int WIDTH;
    private final int HEIGHT;
    private Image folderImage, fileImage, downArrowImage, upArrowImage, pauseImage, playImage;
    private Font small_Font = Font.getFont(0, 0, Font.SIZE_SMALL);
    private Font medium_Font = Font.getFont(0, 0, Font.SIZE_MEDIUM);
    private int font_medium_Height, font_small_Height, font_medium_Width, font_small_Width, text_button_Width;
    /**
     * box_Width is set from the screen width and box_Height is recomputed from the metadata count
     * in setMetaDataControl.
     */
    private int box_Width, box_Height;
    //Control de Directorios.
    private int visibleTopIndex;
    /**
     * Exclusive end of the visible window of dirList rows; visibleTopIndex is the inclusive start,
     * and the two move together so the window keeps visibleBottomIndex_START rows.
     */
    private int visibleBottomIndex;
    /**
     * Number of list rows that fit on screen, computed in setProperties; used to reset the window
     * and to place the selection in fileSelected.
     */
    private int visibleBottomIndex_START;
    /**
     * Index in dirList of the highlighted entry; cargarTipoFichero must run after it changes so
     * the three dirIndexIs flags match it.
     */
    private int dirIndex = 0;
    private String currentDir = "/";
    /**
     * Holds names as returned by the listing: directories end in "/", and ".." is element 0 for
     * any folder but the root.
     */
    private Vector dirList = new Vector();   //Archivos y carpetas en el directorio actual.
    /**
     * Cached dirList size, refreshed after every listing or deletion; paintBrowser and
     * desplazarArriba rely on it.
     */
    private int dirSize = 0;
    private Thread thread = null;
    /**
     * Set by pause and salir to end the repaint loop in run.
     */
    private boolean stopped = false;
    private PlayerThread playerThread = null;
    private PhotoThread photoThread = null;
    private FileThread fileThread = null;
    private boolean playingAudio = false;
    private boolean playingPhoto = false;
    private boolean dirIndexIsAudio = false;
    private boolean dirIndexIsPhoto = false;
    private boolean dirIndexIsDirectory = false;
    protected FileAction fileAction = null;
    /**
     * Set by keyRepeated while a seek key is held during playback, so the matching release resumes
     * playback instead of skipping a track; both key handlers clear it afterwards.
     */
    private boolean pulsado = false;
    /**
     * True while playback is paused by the user; paintMenu uses it to show the play or the pause
     * icon.
     */
    private static boolean pause = false;
    /**
     * When true, a track that stops on its own is followed by the next entry in the list (see
     * playerStopped).
     */
    private static boolean playContinuo = false;
    private static boolean directoryPlayNext = true; //true --> Next false --> Prev
    /**
     * Set in setProperties so that only the first listing after start-up may resume playback
     * automatically.
     */
    private static boolean esPrimeraVez = false; //Para cargar el Play Continuo
    /**
     * While true, playerStopped does nothing; set during exit and while deleting the playing file
     * so no next track is chained.
     */
    private static boolean saliendo = false;
    private static String ficheroActual;
    private static int volumenActual;
    private static long duracion = 0;
    /**
     * Message from the player thread; when non-empty, paintAudio shows it instead of the player
     * screen.
     */
    private static String error;
    private static String errorPhoto;
    private static String ficheroAEliminar;
    /**
     * Folder whose contents are being played in order, including its subfolders; null when
     * directory play is off.
     */
    private static String directoryPlaying; //Carpeta que usará el directory play.
    private static String ficheroCaratula; //Carátula que usará el disco actual.
    private Image imagenCargada;
    /**
     * Parallel arrays filled by setMetaDataControl: metaInfo[i] is the value for key metaKeys[i].
     */
    private static String metaKeys[];
    private static String metaInfo[];
    private static String presets[];
    private static int modoActual = Constantes.MODO_BROWSER; //Pantalla que se está mostrando.
    /**
     * Mode to return to when the delete or info screen closes; setModoAnterior never stores a
     * transient mode here.
     */
    private static int modoAnterior = Constantes.MODO_BROWSER; //Para el Ecualizador y el Info.
    private EqualizerControl equalizer;
    private EffectModule effectModule = null;
    private String errorEq = "";
    /**
     * Equalizer levels in percent, clamped to 0..100 by modificarEcualizador and applied again
     * each time a track starts.
     */
    private int eqBass = 50;
    private int eqTreble = 50;
    private int eqMaxBand;
    private int eqMinBand;
    private int eqActualBand;
    Image play16;
    Image pause16;
    Image next16;

    Image volUp16;
    Image volDown16;
    Image prev16;

    /**
     * The order matters: the font metrics from setProperties feed visibleBottomIndex_START, and
     * the first listing is requested only after currentDir has been restored there.
     */
    public FileBrowsingCanvas(MusicPlayer midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        fileAction = new FileAction(this);
        WIDTH = getWidth();
        HEIGHT = getHeight();
        box_Width = WIDTH - 20;
        box_Height = 20;
        setProperties();                    //Setting table and grid properties.
        loadProgramImages();   //Setting some images.
        thread = new Thread(this);
        thread.start();
        try {
            play16 = Image.createImage("/res/play16.png");
            volUp16 = Image.createImage("/res/vol_up16.png");
            next16 = Image.createImage("/res/next16.png");
            pause16 = Image.createImage("/res/pause16.png");
            // Derives the volume-down and previous icons from the volume-up and next icons by a
            // 180° rotation and a horizontal mirror, so only four icon files are read.
            volDown16 = Image.createImage(volUp16, 0, 0, 16, 16, Sprite.TRANS_ROT180);
            prev16 = Image.createImage(next16, 0, 0, 16, 16, Sprite.TRANS_MIRROR);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Lanzo en otro Thread.
        new Thread(new Runnable() {

            public void run() {
                fileAction.getDirContent(currentDir);
            }
        }).start();
    }

    /**
     * Repaint loop: asks for a repaint about every 10 ms until pause or salir sets stopped; the
     * audio ticker and progress bar depend on it to move.
     */
    public void run() {
        while (!stopped) {
            repaint();
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the screen, draws the body of the current mode, then draws the title and footer on
     * top so no mode can cover them. The two lines at font_medium_Height from the top and bottom
     * mark the header and footer bands.
     */
    public void paint(Graphics g) {
        g.setColor(Constantes.COLOR_BACKGROUND);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Constantes.COLOR_FOREGROUND);
        g.setFont(medium_Font);
        switch (modoActual) {
            case Constantes.MODO_AUDIO: //Audio
                paintAudio(g);
                break;
            case Constantes.MODO_PHOTO:
            case Constantes.MODO_CARATULA:
                //Photo
                paintPhoto(g);
                break;
            case Constantes.MODO_PHOTO_LOADING:
            case Constantes.MODO_CARATULA_LOADING:
                //Loading Photo/Carátula
                paintLoading(g);
                break;
            case Constantes.MODO_DELETING: //Deleting
                paintDeleting(g);
                break;
            case Constantes.MODO_INFO: //Info
                paintInfo(g);
                break;
            case Constantes.MODO_ECUALIZADOR: //Eualizador
                paintEcualizador(g);
                break;
            default:
                //Browser
                paintBrowser(g);
                break;
        }
        //Texto Superior
        g.setColor(Constantes.COLOR_FOREGROUND);
        g.drawString("Music Player", WIDTH / 2, 0, Graphics.TOP | Graphics.HCENTER);
        g.drawLine(0, font_medium_Height, WIDTH, font_medium_Height);
        g.drawLine(0, HEIGHT - font_medium_Height, WIDTH, HEIGHT - font_medium_Height);
        //Texto Inferior
        g.drawString("Exit", WIDTH, HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws the rows from visibleTopIndex up to the smaller of visibleBottomIndex and dirSize. Row
     * j starts at 1, so with a medium font height of 20 and a small one of 16 the first row sits
     * at y = 20 + 2*16 = 52 and each later row 16 pixels lower.
     */
    public void paintBrowser(Graphics g) {
        int j = 1;
        // Clamps the window end for folders shorter than the screen, so elementAt is never asked
        // for a row past the list.
        int lastIndex = (visibleBottomIndex < dirSize) ? visibleBottomIndex : dirSize;
        //Lista de directorios.
        g.drawString(currentDir, 1, font_medium_Height, Graphics.TOP | Graphics.LEFT);
        for (int i = visibleTopIndex; i < lastIndex; i++) {
            String fichero = "";
            try {
                fichero = (String) dirList.elementAt(i);
            } catch (Exception e) {
            }
            // The selected row gets a filled bar first and its text is then drawn in the
            // background colour so it reads against the bar.
            if (dirIndex == i) {
                g.setColor(Constantes.COLOR_SELECCIONADO);
                g.fillRect(0, font_medium_Height + 2 + (j + 1) * font_small_Height,
                        WIDTH, font_medium_Height - 4);
                g.setColor(Constantes.COLOR_BACKGROUND);
            }
            //Dibujo la imagen
            if (isDirectory(fichero)) {
                g.drawImage(folderImage, 0, (font_medium_Height) + (j + 1) * font_small_Height + folderImage.getHeight() / 2 - 1, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(fileImage, 0, (font_medium_Height) + (j + 1) * font_small_Height + folderImage.getHeight() / 2 - 1, Graphics.TOP | Graphics.LEFT);
            }
            //Dibujo el nombre del fichero
            try {
                if (dirIndex == i) {
                    g.setColor(Constantes.COLOR_BACKGROUND);
                } else {
                    g.setColor(Constantes.COLOR_FOREGROUND);
                }
                g.drawString(fichero, 17, (font_medium_Height) + (j + 1) * font_small_Height, Graphics.TOP | Graphics.LEFT);
            } catch (Exception e) {
            }
            j++;
        }
        //Arrows
        g.setColor(Constantes.COLOR_GRIS);
        // The arrows show only when rows are hidden below or above the window.
        if (visibleBottomIndex < dirSize) {
            g.drawImage(downArrowImage, WIDTH - 30, HEIGHT - font_medium_Height - 10, Graphics.TOP | Graphics.LEFT);
        }
        if (visibleTopIndex > 0) {
            g.drawImage(upArrowImage, WIDTH - 30, font_medium_Height + font_small_Height + 5, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(Constantes.COLOR_FOREGROUND);
        // The left soft-key label follows the selected entry's type; for any other entry no label
        // is drawn.
        if (dirIndexIsDirectory) {
            g.drawString("Open", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        } else if (dirIndexIsAudio) {
            g.drawString("Play", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        } else if (dirIndexIsPhoto) {
            g.drawString("Ver", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
    /**
     * Current x of the scrolling title; kept across paints so the text moves one pixel per frame.
     */
    int tickerTextPos=0;
    /**
     * Volume level used by changeVolume, initialised from the saved volume in setProperties.
     */
    int volCounter;
    /**
     * Shows the folder, the title line, elapsed and total time, a progress bar and the volume, or
     * only the error if one was reported. Times are in whole seconds, since long2time formats
     * seconds.
     */
    public void paintAudio(Graphics g) {
        int indice = 0;
        if (error != null && !error.equals("")) {
            //ERROR
            g.drawString("An error has occurred: ", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
            g.drawString(error, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
            g.setColor(Constantes.COLOR_FOREGROUND);
            g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
            return;
        }
        long tiempo = 0;
        try {
            tiempo = playerThread.player.getMediaTime() / Constantes.SECS_TO_MICROSECS;
        } catch (Exception e) {
        }
        // Progress bar width scales elapsed over total time: with WIDTH 240, max is 215, and at 60
        // of 240 seconds the bar fills 60 * 212 / 240 = 53 pixels. With a zero duration the bar
        // stays empty instead of dividing by zero.
        int max = WIDTH - 25;
        long longitud = 0;
        if (duracion != 0) {
            longitud = (tiempo * (max - 3) / duracion);
        }
        g.drawString(currentDir, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        // The title line joins the file name and every metadata value; it scrolls only when wider
        // than the screen.
        StringBuffer sb = new StringBuffer(ficheroActual + " ");
        if (metaKeys != null) {

            for (int i = 0; i < metaInfo.length; i++) {
                sb.append(metaInfo[i] + " ");
            }
        }
        String tickerText = sb.toString();
        int strWidth= Font.getDefaultFont().stringWidth(tickerText);
        if(strWidth > (getWidth()-5)){
            g.drawString(tickerText,tickerTextPos,  font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
            
            // Moves the text one pixel left per paint; once its right end passes x = 5 it restarts
            // at the right edge. A 400-pixel string on a 240-pixel screen restarts when the
            // position reaches -396 and goes back to 235.
            tickerTextPos--;
            if(tickerTextPos+strWidth<5){
                tickerTextPos=getWidth()-5;
            }
        }else{
            g.drawString(ficheroActual, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        }
        
        g.drawString(long2time(tiempo), 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        // The total time is right-aligned and bottom-anchored on the same row as the elapsed time,
        // which is why indice is not incremented here.
        g.drawString(long2time(duracion), WIDTH, font_medium_Height + indice * font_medium_Height, Graphics.BOTTOM | Graphics.RIGHT);
        int y = 3 + font_medium_Height + indice++ * font_medium_Height;
        g.drawRect(8, y, max, 10);
        g.fillRect(10, y + 2, (int) longitud, 7);
        g.drawString("Volume: " + volumenActual + " %", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.setColor(Constantes.COLOR_FOREGROUND);
        if (playingAudio) {
            g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawString("Play", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        }

        paintMenu(g);


    }

    /**
     * Draws the control icons as a cross centred horizontally: volume up 90 pixels above the
     * bottom edge, volume down 60 pixels below it, and play/pause with previous and next 30 pixels
     * to the sides on the middle row.
     */
    private void paintMenu(Graphics g) {
        final int OFFSET_FROM_BUTTON = 90;
        final int CIRCLE_DIAMETER = 60;

        g.drawImage(volUp16, getWidth() / 2, getHeight() - OFFSET_FROM_BUTTON, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(volDown16, getWidth() / 2, getHeight() - OFFSET_FROM_BUTTON + 60, Graphics.HCENTER | Graphics.VCENTER);

        if (pause) {
            //must be paused, so show 'play' button
            g.drawImage(play16, getWidth() / 2, getHeight() - OFFSET_FROM_BUTTON + 30, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            //player active so show 'pause' button instead
            g.drawImage(pause16, getWidth() / 2, getHeight() - OFFSET_FROM_BUTTON + 30, Graphics.HCENTER | Graphics.VCENTER);
        }
         g.drawImage(next16, getWidth() / 2 + 30, getHeight() - OFFSET_FROM_BUTTON + 30, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(prev16, getWidth() / 2 - 30, getHeight() - OFFSET_FROM_BUTTON + 30, Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * Shows either the photo error or the loaded image centred on the screen; while neither is set
     * only the header and footer appear.
     */
    public void paintPhoto(Graphics g) {
        if (errorPhoto != null && !errorPhoto.equals("")) {
            //Error
            int indice = 0;
            g.drawString("An error has occurred: ", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
            g.drawString(errorPhoto, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
            g.setColor(Constantes.COLOR_FOREGROUND);
            g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        } else if (imagenCargada != null) {
            //Draw Image
            g.drawImage(imagenCargada, WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(Constantes.COLOR_FOREGROUND);
            g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public void paintLoading(Graphics g) {
        try {
            g.setColor(Constantes.COLOR_FOREGROUND);
            g.drawString("Loading...", WIDTH / 2, HEIGHT / 2, Graphics.HCENTER | Graphics.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation screen for the selected entry; for ".." the target shown is the current folder
     * itself, matching what deleteFile removes.
     */
    public void paintDeleting(Graphics g) {
        int indice = 0;
        String fichero = (String) dirList.elementAt(dirIndex);
        if (fichero.equals("..")) {
            fichero = currentDir;
        }
        g.drawString(currentDir, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("Delete the file:", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString(fichero, 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        indice++;
        g.drawString("OK key or 5 shot", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("Cancel: Stop or 0", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.setColor(Constantes.COLOR_FOREGROUND);
        g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void paintInfo(Graphics g) {
        int indice = 1;
        g.drawString("Info", WIDTH / 2, font_medium_Height + indice++ * font_medium_Height, Graphics.HCENTER | Graphics.BOTTOM);

        g.drawString("Supported files:", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("- Audio:", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("MP3, AMR, WAV, MID,", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("WMA, WMA9, M4A and MP4", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("- Foto:", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("jpg, png, GIF, BMP", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        indice++;
        g.drawString("More info:", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("contact@player.example", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);

        g.setColor(Constantes.COLOR_FOREGROUND);
        g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Shows the stored bass and treble levels even when no equalizer control was found, and adds a
     * notice in that case.
     */
    public void paintEcualizador(Graphics g) {
        int indice = 1;
        g.drawString("Ecualizador", WIDTH / 2, font_medium_Height + indice++ * font_medium_Height, Graphics.HCENTER | Graphics.BOTTOM);

        g.drawString("Bass: " + eqBass + " %", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        g.drawString("Treble: " + eqTreble + " %", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);

        indice++;
        if (equalizer == null) {
            g.drawString("Ecualizador no soportado.", 5, font_medium_Height + indice++ * font_medium_Height, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("Stop", 0, HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Handles immediate key actions; the delete confirmation and most soft-key actions wait for
     * keyReleased. The raw negative codes are the device's soft and navigation keys, and -1/-2
     * share branches with 2/8 so the joystick and keypad behave the same.
     */
    public void keyPressed(int key) {
        switch (key) {
            /*Keys*/
            case -7:  //Botón derecho (Exit).
                salir();
                break;
            case KEY_STAR:
                minimizar();
                break;
            case KEY_NUM1: // '1'
                desplazarArriba(true);
                break;
            case KEY_NUM9:  // '9'
                desplazarArriba(false);
                break;
            /*ArrowKeys*/
            case -1:
            case KEY_NUM2: // '2'
                // Up has three meanings depending on state: bass in the equalizer, volume while
                // audio plays, or moving the selection, except on the photo screen.
                if (modoActual == Constantes.MODO_ECUALIZADOR) {
                    modificarEcualizador(0, 10);
                } else if (playingAudio) {
                    cambiarVolumen(Constantes.VOLUMEN_ARRIBA);
                } else if (modoActual != Constantes.MODO_PHOTO) { //Photo
                    listaArriba();
                }
                break;
            case -2:
            case KEY_NUM8: // '8'
                if (modoActual == Constantes.MODO_ECUALIZADOR) {
                    modificarEcualizador(0, -10);
                } else if (playingAudio) {
                    cambiarVolumen(Constantes.VOLUMEN_ABAJO);
                } else if (modoActual != Constantes.MODO_PHOTO) { //Photo
                    listaAbajo();
                }
                break;
            /*Action Keys*/
            case -5://Ok al saltar
            case KEY_NUM5: //5
                // The delete branch is left empty on purpose so that confirming happens on
                // release; otherwise press and release would both act.
                if (modoActual == Constantes.MODO_DELETING) {
                } else if (modoActual == Constantes.MODO_CARATULA) { //Photo
                    stopPhoto();
                } else if (modoActual == Constantes.MODO_ECUALIZADOR) { //Ecualizador
                    ecualizador();
                } else if (dirIndexIsAudio) {
                    if (!playingAudio) {
                        // Starting a track with OK turns on continuous play, whereas starting it
                        // with the left soft key in keyReleased turns it off.
                        playContinuo = true;
                        loadAudio();
                    } else { //Aquí tengo activada la función Icon key = Pause, mejor que Ok key = Stop.
                        pauseAudio(false);
                    }
                } else if (dirIndexIsPhoto) {
                    if (!playingPhoto) {
                        loadPhoto();
                    } else {
                        stopPhoto();
                    }
                } else if (dirIndexIsDirectory) {
                    directoryPlayNext = true;
                    traverse();
                } else if (modoActual == Constantes.MODO_INFO) {
                    cambiarInfo();
                }
                break;
            //Hash
            case KEY_POUND:
                cambiarInfo();
                break;
        }
        pulsado = false;
    }

    /**
     * While audio plays outside the equalizer, a held key repeats volume changes or seeks;
     * anything else is handled as a fresh press.
     */
    protected void keyRepeated(int key) {
        if (playingAudio && modoActual != Constantes.MODO_ECUALIZADOR) {
            switch (key) {
                case Canvas.KEY_NUM2:
                case -1:
                    cambiarVolumen(Constantes.VOLUMEN_ARRIBA);
                    break;
                case Canvas.KEY_NUM8:
                case -2:
                    cambiarVolumen(Constantes.VOLUMEN_ABAJO);
                    break;
                case -4:
                case Canvas.KEY_NUM6:
                    // Seeking stops the player, moves the media time by AVANCE_CANCION_LONG and
                    // leaves it stopped; playback resumes when the key is released, because
                    // pulsado is set below.
                    long tiempoAux = playerThread.player.getMediaTime();
                    tiempoAux = tiempoAux + Constantes.AVANCE_CANCION_LONG;
                    try {
                        playerThread.player.stop();
                        playerThread.player.setMediaTime(tiempoAux);
                    } catch (MediaException e) {
                        keyPressed(key);
                    }
                    break;
                case -3:
                case Canvas.KEY_NUM4:
                    long tiempo = playerThread.player.getMediaTime();
                    tiempo = tiempo - Constantes.AVANCE_CANCION_LONG;
                    try {
                        playerThread.player.stop();
                        playerThread.player.setMediaTime(tiempo);
                        // Rewinding to the start or before it forces pause, so the release handler
                        // does not restart playback.
                        if (tiempo <= 0) { //Rewind with pause
                            pauseAudio(true);
                        }
                    } catch (MediaException e) {
                        keyPressed(key);
                    }
                    break;
            }
            // Marks the key as held so that keyReleased for 4/6 treats the release as the end of a
            // seek and not as a track skip.
            pulsado = true;
        } else { //Como si fuera una pulsación normal.
            keyPressed(key);
        }
    }

    /*
     * keyRelased se debe usar en los case es cada una de las acciones,
     * teniendo en cuenta el método keyPressed, si abro una carpeta se usará ahora,
     * en keyRelased.
     */
    protected void keyReleased(int keyCode) {
        // Handles actions that must happen once per key press, such as opening folders, switching
        // modes and skipping tracks.
        switch (keyCode) {
            case -11: //Flecha hacia atrás.
                volver();
                break;
            case KEY_NUM0:
                menuDelete();
                break;
            // The left soft key closes the delete, info, cover and equalizer screens first; only
            // in the browser or a player screen does it act on the selected entry.
            case -6:
                if (modoActual == Constantes.MODO_DELETING) { //Deleting
                    cancelDelete();
                } else if (modoActual == Constantes.MODO_INFO) { //Info
                    cambiarInfo();
                } else if (modoActual == Constantes.MODO_CARATULA) { //Photo
                    stopPhoto();
                } else if (modoActual == Constantes.MODO_ECUALIZADOR) { //Ecualizador
                    ecualizador();
                } else if (dirIndexIsAudio) {
                    // Playing from the soft key plays a single file, and stopping with it also
                    // ends directory play.
                    playContinuo = false;

                    if (!playingAudio) {
                        loadAudio();
                    } else {
                        directoryPlaying = null;
                        stopAudio();
                    }
                } else if (dirIndexIsPhoto) {
                    if (!playingPhoto) {
                        loadPhoto();
                    } else {
                        stopPhoto();
                    }
                } else if (dirIndexIsDirectory) {
                    traverse();
                }
                break;
            case -5: //place
            case KEY_NUM5: //5
                if (modoActual == Constantes.MODO_DELETING) { //Deleting
                    deleteFile();
                }
                break;
            case -4: //symbian right
            case KEY_NUM6://6
                if (modoActual == Constantes.MODO_AUDIO) {  //Audio Player
                    // A release after a held seek only restarts the player, unless the rewind
                    // forced a pause.
                    if (pulsado) {
                        //Soltada, vuelve a play si está pausado
                        if (!pause) {
                            try {
                                playerThread.player.start();
                            } catch (MediaException e) {
                            }
                        }
                    } else if (playingAudio) {
                        // During directory play the next track is chosen by playDirectory once the
                        // player stops; outside it, selecting a non-audio entry ends continuous
                        // play so stopping does not chain.
                        if (directoryPlaying != null) {
                            directoryPlayNext = true;
                            //Buscar el siguiente audio o directorio
                        } else if (!dirIndexIsAudio) {
                            playContinuo = false;
                        }
                        stopAudio();
                    }
                } else if (modoActual == Constantes.MODO_ECUALIZADOR) {
                    modificarEcualizador(1, +10);
                }
                break;
            case -3: //simbian left
            case KEY_NUM4://4
                if (modoActual == Constantes.MODO_AUDIO) { //Audio Player
                    if (pulsado) {
                        //Soltada, vuelve a play si está pausado
                        if (!pause) {
                            try {
                                playerThread.player.start();
                            } catch (MediaException e) {
                            }
                        }
                    } else if (playingAudio) {
                        if (directoryPlaying != null) {
                            directoryPlayNext = false;
                            //Buscar el siguiente audio o directorio
                        } else if (listaArriba()) {
                            if (dirIndexIsAudio) {
                                listaArriba();
                            } else {
                                playContinuo = false;
                            }
                        } else {
                            playContinuo = false;
                        }
                        stopAudio();
                    }
                } else if (modoActual == Constantes.MODO_ECUALIZADOR) {
                    modificarEcualizador(1, -10);
                }
                break;
            case KEY_NUM3:
                // The cover can be toggled from the player, the browser or the cover screen
                // itself.
                if (playingAudio || modoActual == Constantes.MODO_BROWSER || modoActual == Constantes.MODO_CARATULA) {
                    loadCaratula();
                }
                break;
            case KEY_NUM7:
                ecualizador();
                break;
        }
        pulsado = false;
    }

    /**
     * Recomputes the three type flags for the entry at dirIndex; every selection change must call
     * it or the soft-key label and key actions act on the wrong type.
     */
    private void cargarTipoFichero() {
        String ficheroSeleccionado = (String) dirList.elementAt(dirIndex);
        dirIndexIsAudio = isAudioFile(ficheroSeleccionado);
        dirIndexIsPhoto = isPhotoFile(ficheroSeleccionado);
        dirIndexIsDirectory = isDirectory(ficheroSeleccionado);
    }

    /**
     * Replaces the list with a new listing: a null enumeration is ignored, the window and
     * selection are reset, ".." is added unless at the root, and only folders, audio and photo
     * files are kept. The list is sorted, the last played file is reselected, and the cover image
     * is picked. The order of the steps below matters because each uses the selection left by the
     * one before.
     */
    public void updateDirList(Enumeration e, boolean isRoot) {
        if (e == null) {
            return;
        }
        dirList.removeAllElements();
        visibleTopIndex = 0;
        visibleBottomIndex = visibleBottomIndex_START;
        dirIndex = 0;
        // When the listing is for the root, currentDir is reset to "/" so the path matches the
        // list.
        if (!isRoot) {
            //la raíz no tiene padre.
            dirList.addElement("..");
        } else {
            currentDir = "/";
        }

        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            if (isDirectory(s) || isAudioFile(s) || isPhotoFile(s)) {
                dirList.addElement(s);
            }
        }

        //Ordenar por tipo de fichero:
        bubble(dirList);

        dirSize = dirList.size();


        //Buscar el último archivo reproducido y posicionar el dirIndex encima directamente.
        fileSelected(ficheroActual);
        setCaratula();
        // On the first listing after start-up, playback resumes on the reselected file if it is
        // audio and directory or continuous play was saved.
        if (esPrimeraVez) {
            esPrimeraVez = false;
            if (dirIndexIsAudio && (directoryPlaying != null || playContinuo)) { //Play Continuo
                loadAudio();
                return;
            }
        }

        // When directory play is active, the next track is looked for in this listing.
        if (directoryPlaying != null) {//Estoy reproduciendo en esta carpeta o en la siguiente-anterior?
            if (!directoryPlayNext) { //Prev...
                //Retrocedo a la carpeta anterior
                directoryPlayNext = listaArriba();
                if (currentDir.equals(directoryPlaying) && dirIndex == 0) { //Fin...
                    directoryPlaying = null;
                    traverse();
                    return;
                } else {
                    listaArriba(); //Voy por el final...
                }
            }
            playDirectory();
        }

    }

    /**
     * Scans from the selection in the current direction for the next audio file or folder and
     * plays or enters it. If nothing is found, or the hit is row 0, it opens the entry at row 0,
     * which is ".." for any folder but the root, so playback continues in the parent. The
     * direction is reset to forward after a hit, so entering a folder scans it from the top.
     */
    private void playDirectory() {
        boolean seguir = false;
        int cuantos = 0;
        if (directoryPlayNext) { //Next
            while (!seguir && listaAbajo()) {
                seguir = dirIndexIsAudio || dirIndexIsDirectory;
                cuantos++;
                };
        } else { //Prev
            while (!seguir && listaArriba()) {
                seguir = dirIndexIsAudio || dirIndexIsDirectory;
                cuantos++;
            }
        }
        if (dirIndex > 0 && seguir) {
            directoryPlayNext = true;
            if (dirIndexIsAudio) { //Cargo la siguiente canción
                loadAudio();
            } else if (dirIndexIsDirectory) {//Entro a cargar la carpeta
                traverse();
            }
        } else {
            dirIndex = 0; //Cargo esta
            traverse();
        }
    }

    /**
     * Toggles the delete screen; the entry's name is captured now so deleteFile works on it even
     * if the selection moves.
     */
    private void menuDelete() {
        if (modoActual == Constantes.MODO_DELETING) {
            cancelDelete();
        } else {
            ficheroAEliminar = (String) dirList.elementAt(dirIndex);
            setModoAnterior();
            modoActual = Constantes.MODO_DELETING;
        }
    }

    /**
     * Builds a file URL for the entry marked in menuDelete. For ".." the URL is built before
     * traverse changes currentDir, so it names the folder being left. The player or viewer is
     * stopped first when the entry being deleted is the one selected, with saliendo set so
     * stopping does not chain to another track.
     */
    private void deleteFile() {
        boolean parar = false;
        String choosenFile;
        if (ficheroAEliminar.equals("..")) {
            choosenFile = "file://" + currentDir;
            traverse();
            parar = true;
        } else {
            choosenFile = "file://" + currentDir + ficheroAEliminar;
            String ficheroSeleccionado = (String) dirList.elementAt(dirIndex);
            parar = ficheroSeleccionado.equals(ficheroAEliminar);
        }
        if (parar) {
            if (modoAnterior == Constantes.MODO_AUDIO) { //Audio
                saliendo = true;
                stopAudio();
            } else if (modoAnterior == Constantes.MODO_PHOTO) {
                stopPhoto();
            }
        }
        fileThread = new FileThread(this, choosenFile);
        fileThread.start();
    }

    private void cancelDelete() {
        modoActual = modoAnterior;
    }

    /**
     * Called after the deletion finishes: removes the selected row and, if it was the last one,
     * moves the selection up so dirIndex stays in range. It then resumes the previous player or
     * viewer on the new selection when its type fits, or returns to the browser.
     */
    public void fileDeleted() {
        dirList.removeElementAt(dirIndex);
        if (dirIndex >= dirList.size()) {
            dirIndex--;
        }
        dirSize = dirList.size();
        cargarTipoFichero();
        fileThread.close();
        fileThread = null;
        saliendo = false;
        if (modoAnterior == Constantes.MODO_AUDIO && dirIndexIsAudio) { //Audio
            loadAudio();
        } else if (modoAnterior == Constantes.MODO_PHOTO && dirIndexIsPhoto) {
            loadPhoto();
        } else {
            modoActual = Constantes.MODO_BROWSER;
        }
        modoAnterior = Constantes.MODO_BROWSER;

    }

    /*
     * Cargar la posición de forma inteligente, siguiente a la última reproducida.
     */
    private void fileSelected(String fichero) {
        // Searches from the end of the list down to index 1 for a case-insensitive match; if none
        // is found dirIndex ends at 0. A null or absent name therefore selects the first row.
        String ficheroSeleccionado = null;
        //La búsqueda empieza desde atrás, porque de esta manera se que le he colocado directamente sobre el último archivo reproducido, este método serviría en general.
        dirIndex = dirSize - 1;
        while (dirIndex > 0) {
            ficheroSeleccionado = (String) dirList.elementAt(dirIndex);
            if (ficheroSeleccionado.equalsIgnoreCase(fichero)) {
                break;
            } else {
                dirIndex--;
            }
        }
        // Scrolls so the selection is the last visible row when it lies beyond the first screen:
        // with 15 rows fitting and dirIndex 20, the window becomes rows 6 to 20.
        if (dirIndex >= visibleBottomIndex_START) {
            visibleBottomIndex = dirIndex + 1;
            visibleTopIndex = visibleBottomIndex - visibleBottomIndex_START;
        } else {
            visibleTopIndex = 0;
            visibleBottomIndex = visibleBottomIndex_START;
        }
        //Evitar problemas de cargado (ficheroCaratula nulo en reproductor, por ejemplo)
        cargarTipoFichero();
    }

    /**
     * Opens the selected folder or goes up for "..", and does nothing for a file. Going up from
     * "/a/b/" searches for '/' before the trailing one, finds it at index 2, sets currentDir to
     * "/a/" and ficheroActual to "b/", so the folder just left is reselected in the new listing.
     */
    private void traverse() {
        int i;
        String choosenDir = (String) dirList.elementAt(dirIndex);
        if (choosenDir.equals("..")) {
            i = currentDir.lastIndexOf('/', currentDir.length() - 2);
            if (i != -1) {
                ficheroActual = currentDir.substring(i + 1);
                currentDir = currentDir.substring(0, i + 1);
            } else {
                currentDir = "/";
                ficheroActual = "";
            }
            // A shorter path means the new folder lies above the one being played, so directory
            // play ends.
            if (directoryPlaying != null && currentDir.length() < directoryPlaying.length()) {
                //No estoy en la carpeta que se está reproduciendo. Anulo la reproducción
                directoryPlaying = null;
            }

            new Thread(new Runnable() {

                public void run() {
                    fileAction.getDirContent(currentDir);
                }
            }).start();
        } else {
            if (isDirectory(choosenDir)) {
                // Folder names already end in "/", so appending one keeps currentDir ending in
                // "/".
                currentDir = currentDir + choosenDir;
                new Thread(new Runnable() {

                    public void run() {
                        fileAction.getDirContent(currentDir);
                    }
                }).start();
            }
        }
    }

    /**
     * Moves the selection up one row and returns false at row 0. While the window is not at the
     * top it moves up with the selection.
     */
    private boolean listaArriba() {
        if (dirIndex == 0) {
            return false;
        }
        if (visibleTopIndex == 0) {
            dirIndex--;
        } else {
            dirIndex--;
            visibleTopIndex--;
            visibleBottomIndex--;
        }
        cargarTipoFichero();
        return true;
    }

    /**
     * Moves the selection down one row and returns false at the last row; the window scrolls only
     * when the selection would pass its bottom. playDirectory and playerStopped use the false
     * result to detect the end of the list.
     */
    private boolean listaAbajo() {
        if (dirIndex >= (dirList.size() - 1)) {
            return false;
        }
        if (visibleBottomIndex > dirIndex + 1) {
            dirIndex++;
        } else {
            dirIndex++;
            visibleBottomIndex++;
            visibleTopIndex++;
        }
        cargarTipoFichero();
        return true;
    }

    /**
     * Directories are recognised only by a trailing "/" or by the ".." entry.
     */
    private boolean isDirectory(String palabra) {
        return palabra.endsWith("/") || palabra.equals("..");
    }

    /**
     * Ordering used by bubble: true means ficheroA must come after ficheroB. ".." always comes
     * first, folders come before files, and within each group names compare case-insensitively.
     * For "a.mp3" against "b/" the result is true, so the folder moves ahead.
     */
    private boolean esMayor(String ficheroA, String ficheroB) {
        boolean dirA = isDirectory(ficheroA); //A es un directorio?
        boolean dirB = isDirectory(ficheroB); //B es un directorio?
        String palabraA = ficheroA.toLowerCase();
        String palabraB = ficheroB.toLowerCase();
        if (ficheroA.equals("..")) {
            return false;
        } else if (ficheroB.equals("..")) {
            return true;
        }
        if ((dirA && dirB) || (!dirA && !dirB)) { //Si pertenecen al mismo grupo, se ordenan alfeticamente con compareTo.
            return ((palabraA.compareTo(palabraB)) > 0);
        } else { //En caso contrario, los directorios tienen prioridad
            return dirB;
        }
    }

    /**
     * Jumps the selection to the first (true) or last (false) row; fileSelected is reused so the
     * window scrolls to show it.
     */
    private void desplazarArriba(boolean arriba) {
        if (modoActual == Constantes.MODO_BROWSER) {
            if (arriba) {
                dirIndex = 0;
            } else {
                dirIndex = dirSize - 1;
            }
            String ficheroSeleccionado = (String) dirList.elementAt(dirIndex);
            fileSelected(ficheroSeleccionado);
        }
    }
    /*
     * AUDIO
     */

    private void loadAudio() {
        // Clears the previous error, records the file and starts a new PlayerThread for its file
        // URL. The duration is reset to 0 so the progress bar stays empty until playerStarted sets
        // it. The cover screen is left showing if it is open.
        error = null;
        ficheroActual = (String) dirList.elementAt(dirIndex);
        String choosenAudio = "file://" + currentDir + ficheroActual;
        playerThread = null;
        System.gc();
        playerThread = new PlayerThread(this, choosenAudio);
        playerThread.start();
        playingAudio = true;
        pause = false;
        duracion = 0;
        if (modoActual != Constantes.MODO_CARATULA && modoActual != Constantes.MODO_CARATULA_LOADING) { //Playing Photo/Caratula
            modoActual = Constantes.MODO_AUDIO;
        }
    }

    /**
     * Runs once the player is ready: applies the saved volume, stores the duration in seconds, and
     * attaches the equalizer. The global effect module is tried first with the stored bass and
     * treble; if it is absent, the player's own equalizer control is looked up.
     */
    public void playerStarted() {
        VolumeControl vc = (VolumeControl) playerThread.player.getControl("VolumeControl");
        if (vc != null) {
            setVolume(vc, volumenActual);
        }
        duracion = playerThread.player.getDuration() / Constantes.SECS_TO_MICROSECS;

        //Ecualizador
        errorEq = "";
        try {
            effectModule = GlobalManager.createEffectModule();
            effectModule.addPlayer(playerThread.player);
        } catch (Exception e) {
            errorEq = e.getMessage();
        }
        if (effectModule != null) {
            //Se ajustan el bajo y el treble.
            equalizer = (EqualizerControl) effectModule.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
            if (equalizer != null) {
                equalizer.setEnabled(true);
                equalizer.setBass(eqBass);
                equalizer.setTreble(eqTreble);
            }
        } else {
            equalizer = (EqualizerControl) playerThread.player.getControl("javax.microedition.media.control.audioeffect.EqualizerControl");

        }
    }

    /**
     * Stops the current player and returns to the browser, except when the cover screen is
     * showing.
     */
    private void stopAudio() {
        if (modoActual != Constantes.MODO_CARATULA && modoActual != Constantes.MODO_CARATULA_LOADING) { //Photo OR Caratula
            modoActual = Constantes.MODO_BROWSER;
        }
        playingAudio = false;
        playerThread.close();
        if (!playingAudio) {
            playerThread = null;
        }
        System.gc();
    }

    /**
     * Callback when playback ends. It is ignored while saliendo is set; otherwise it clears
     * metadata, then continues directory play, or with continuous play steps to the next entry and
     * plays it if it is audio or shows it if it is a photo. Continuous play switches off at the
     * end of the list.
     */
    public void playerStopped() {
        if (!saliendo) {
            playingAudio = false;
            metaKeys = null;
            metaInfo = null;
            if (modoActual != Constantes.MODO_CARATULA && modoActual != Constantes.MODO_CARATULA_LOADING) { //Photo OR Caratula
                modoActual = Constantes.MODO_BROWSER;
            }

            if (directoryPlaying != null) {
                playDirectory();
                //Cargar siguiente
            } else if (playContinuo) {
                if (listaAbajo()) {
                    if (dirIndexIsAudio) {
                        loadAudio(); //Reproducción continua
                    } else if (dirIndexIsPhoto) {
                        loadPhoto();
                    }
                } else {
                    playContinuo = false;
                }
            }
        }
    }

    /**
     * Toggles between paused and playing; forzar always pauses, which the rewind in keyRepeated
     * relies on.
     */
    private void pauseAudio(boolean forzar) {
        if (!forzar && pause) {
            try {
                playerThread.player.start();
            } catch (MediaException e) {
            }
            pause = false;
        } else {
            try {
                playerThread.player.stop();
            } catch (MediaException e) {
            }
            pause = true;
        }
    }

    private void cambiarVolumen(int volumen) {
            changeVolume(volumen);
    }

    private int setVolume(VolumeControl vc, int vol) {
        if (vol == 0 || vol == 10) {
            if (vol == 10) {
                return vc.setLevel(0);
            }
            if (vol == 0) {
                return vc.setLevel(10);
            }

            return 0;

        } else {
            return vc.setLevel(vol);
        }
    }

    /**
     * Steps the volume counter, ignoring any step that would leave the 0..100 range: at 95 a step
     * giving 105 is dropped and the level stays 95. The saved volume is updated only when the
     * player has a VolumeControl.
     */
    private void changeVolume(int vol) {
        if ((volCounter + vol) > 100 || (volCounter + vol) < 0) return;
        VolumeControl vc = (VolumeControl) playerThread.player.getControl("VolumeControl");
        if (vc != null) {
            volCounter += vol;
            setVolume(vc, volCounter);
            volumenActual = volCounter;
        }
    }

    /**
     * Copies every metadata key and its value from the player; paintAudio appends the values to
     * the scrolling title.
     */
    public void setMetaDataControl(MetaDataControl mcd) {
        if (mcd == null) {
            return;
        }
        metaKeys = mcd.getKeys();
        metaInfo = new String[metaKeys.length];
        for (int i = 0; i < metaKeys.length; i++) {
            metaInfo[i] = mcd.getKeyValue(metaKeys[i]);

        }
        box_Height = (metaKeys.length + 2) * font_small_Height;
    }

    public void playerError(String error) {
        this.error = error;
    }

    /**
     * Checks only the last four characters, case-insensitively. Names of four characters or fewer
     * are rejected, so "a.mp3" counts as audio but ".mp3" does not.
     */
    private boolean isAudioFile(String fichero) {
        int length = fichero.length() - 4;
        if (length < 1) {
            return false;
        }
        String s = fichero.substring(length);
        if (s.equalsIgnoreCase(".mp3")) {
            return true;
        } else if (s.equalsIgnoreCase(".wav")) {
            return true;
        } else if (s.equalsIgnoreCase(".mid")) {
            return true;
        } else if (s.equalsIgnoreCase(".amr")) {
            return true;
        }
        return false;
    }
    /*
     * EQUALIZER
     */

    private void ecualizador() {
        if (modoActual == Constantes.MODO_ECUALIZADOR) { //Cerrar el ecualizador
            if (playingAudio) {
                modoActual = Constantes.MODO_AUDIO;
            } else {
                modoActual = Constantes.MODO_BROWSER;
            }
        } else if (playingAudio) {
            modoActual = Constantes.MODO_ECUALIZADOR;
        }
    }
    /*
     * 0=Bass, 1=Treble
     * 10+ 10- , o bien, 10 ó -10
     */

    private void modificarEcualizador(int opcion, int valor) {
        // Changes take effect only with a playing track and a found equalizer; option 0 moves bass
        // and 1 treble, each clamped to 0..100, and both levels are sent again.
        if (playingAudio && equalizer != null) {
            switch (opcion) {
                case 0:
                    eqBass += valor;
                    if (eqBass > 100) {
                        eqBass = 100;
                    } else if (eqBass < 0) {
                        eqBass = 0;
                    }
                    break;
                case 1:
                    eqTreble += valor;
                    if (eqTreble > 100) {
                        eqTreble = 100;
                    } else if (eqTreble < 0) {
                        eqTreble = 0;
                    }
                    break;
            }
            equalizer.setBass(eqBass);
            equalizer.setTreble(eqTreble);
        }

    }
    /*
     * PHOTO
     */

    private void loadPhoto() {
        // An open cover screen is closed first so its thread is released before a new PhotoThread
        // replaces it.
        if (modoActual == Constantes.MODO_CARATULA) {
            stopPhoto();
        }
        modoActual = Constantes.MODO_PHOTO_LOADING; //Loading
        errorPhoto = null;
        ficheroActual = (String) dirList.elementAt(dirIndex);
        String choosenPhoto = "file://" + currentDir + ficheroActual;
        // The image is bounded by the area between the header and footer bands.
        photoThread = new PhotoThread(this, choosenPhoto, WIDTH, (HEIGHT - 2 * font_medium_Height));
        photoThread.start();
    }

    /**
     * Releases the viewer thread and image, then returns to the player if the cover was opened
     * over running audio, otherwise to the browser.
     */
    private void stopPhoto() {
        playingPhoto = false;
        imagenCargada = null;
        photoThread.close();
        photoThread = null;
        if (modoActual == Constantes.MODO_CARATULA) { //Referenciado desde player
            if (playingAudio) { //Volver al player.
                modoActual = Constantes.MODO_AUDIO;
            } else { //Error, no es el players...
                modoActual = Constantes.MODO_BROWSER;
            }
        } else {
            modoActual = Constantes.MODO_BROWSER;
        }
    }

    /**
     * Both the success and error callbacks set playingPhoto, so the next OK or soft-key press
     * calls stopPhoto and also dismisses an error screen.
     */
    public void photoStarted() {
        imagenCargada = photoThread.image;
        playingPhoto = true;
        if (modoActual == Constantes.MODO_CARATULA_LOADING) { //Its a photo issued from player (Caratula)
            modoActual = Constantes.MODO_CARATULA; //Stopping it, may return to the player (6 to 1).
        } else {
            modoActual = Constantes.MODO_PHOTO;
        }
    }

    public void photoError(String error) {
        errorPhoto = error;
        playingPhoto = true;
        if (modoActual == Constantes.MODO_CARATULA_LOADING) { //Its a photo issued from player (Caratula), but it failed :(
            modoActual = Constantes.MODO_CARATULA; //Stopping it, may return to the player (6 to 1).
        } else {
            modoActual = Constantes.MODO_PHOTO;
        }
    }

    /**
     * Same four-character suffix check as isAudioFile, against the image extensions in Constantes.
     */
    private boolean isPhotoFile(String fichero) {
        int length = fichero.length() - 4;
        if (length < 1) {
            return false;
        }
        String s = fichero.substring(length);
        if (s.equalsIgnoreCase(Constantes.EXTENSION_jpg)) {
            return true;
        } else if (s.equalsIgnoreCase(Constantes.EXTENSION_png)) {
            return true;
        } else if (s.equalsIgnoreCase(Constantes.EXTENSION_GIF)) {
            return true;
        } else if (s.equalsIgnoreCase(Constantes.EXTENSION_BMP)) {
            return true;
        }
        return false;
    }

    /**
     * After sorting, the last entry is the alphabetically last file; if it is an image it becomes
     * the folder's cover and is saved for the next run.
     */
    private void setCaratula() {
        if (dirSize > 0) {
            String fichero = (String) dirList.elementAt(dirSize - 1);
            if (isPhotoFile(fichero)) {
                ficheroCaratula = "file://" + currentDir + fichero;
                UtilRMS.setData(UtilRMS.RMS_FICHERO_CARATULA, ficheroCaratula);
            }
        }
    }

    /**
     * Toggles the cover screen; without a known cover file it does nothing.
     */
    private void loadCaratula() {
        if (modoActual == Constantes.MODO_CARATULA) { //Cerrar
            stopPhoto();
        } else if (ficheroCaratula != null && !ficheroCaratula.equals("")) {
            errorPhoto = null;
            modoActual = Constantes.MODO_CARATULA_LOADING; //Loading
            photoThread = new PhotoThread(this, ficheroCaratula, WIDTH, HEIGHT - 2 * font_medium_Height);
            photoThread.start();
        }
    }
    /*
     * INFO
     */

    private void cambiarInfo() {
        // Toggles the info screen, remembering the mode to return to through setModoAnterior.
        if (modoActual == Constantes.MODO_INFO) {
            modoActual = modoAnterior;
        } else {
            setModoAnterior();
            modoActual = Constantes.MODO_INFO;
        }
    }

    private void setProperties() {
        font_medium_Height = medium_Font.getHeight();
        font_small_Height = small_Font.getHeight();
        font_medium_Width = medium_Font.charWidth('w');
        font_small_Width = small_Font.charWidth('w');
        text_button_Width = font_medium_Width * 4;
        visibleTopIndex = 0;
        // Rows that fit between the bands: with HEIGHT 320, a medium font height of 20 and a small
        // one of 16, (320 - 80) / 16 = 15 rows.
        visibleBottomIndex_START = (HEIGHT - font_medium_Height * 4) / font_small_Height; //Maximo

        visibleBottomIndex = visibleBottomIndex_START; //StartValue
        // Restores the saved folder, volume, last file, directory play folder, continuous play
        // flag and cover; a missing folder falls back to "/" and an empty directory play value
        // means it is off.
        currentDir = UtilRMS.getData(UtilRMS.RMS_RUTA_ACTUAL); //Dato guardado.
        if (currentDir == null || currentDir.length() < 1) {
            currentDir = "/";
        }

        //Cargar volumen;
        String sVolumen = UtilRMS.getData(UtilRMS.RMS_VOLUMEN_ACTUAL);
        if (sVolumen != null && sVolumen.length() >= 1) {
            volumenActual = Integer.parseInt(sVolumen);
        } else {
            volumenActual = Constantes.VOLUMEN_DEFECTO;
        }
        volCounter = volumenActual;
        //Obtener el archivo debería estar relacionado con el método "fileSelectedu" -> Puesto en UpdateDirList
        //Obtener el objeto de la repro y la carátula en caso de.
        ficheroActual = UtilRMS.getData(UtilRMS.RMS_FICHERO_ACTUAL);
        directoryPlaying = UtilRMS.getData(UtilRMS.RMS_DIRECTORIO_PLAY);
        if (directoryPlaying != null && !"".equals(directoryPlaying)) {
            directoryPlayNext = true; //por si las moscas
        } else {
            directoryPlaying = null;
        }
        String sContinuo = UtilRMS.getData(UtilRMS.RMS_REPRODUCE_CONTINUO);
        playContinuo = "S".equals(sContinuo);
        ficheroCaratula = UtilRMS.getData(UtilRMS.RMS_FICHERO_CARATULA);
        // Allows updateDirList to resume playback once, on the first listing.
        esPrimeraVez = true;
        saliendo = false;
        modoActual = Constantes.MODO_BROWSER; //Se carga en modo browser.
    }

    private void loadProgramImages() {
        try {
            folderImage = Image.createImage("/res/folder.jpg");
            fileImage = Image.createImage("/res/file.png");
            downArrowImage = Image.createImage("/res/downArrow.png");
            upArrowImage = Image.createImage("/res/upArrow.png");
            playImage = Image.createImage("/res/play.png");
            pauseImage = Image.createImage("/res/pause.png");
        } catch (Exception e) {
            System.out.println("LoadProgramImages:" + e.toString());
        }
    }

    /**
     * Saves state for the next run; absent values are stored as empty strings and continuous play
     * as "S" or "N", which setProperties reads back.
     */
    public void guardarDatos() {
        //A guardar el volumen:
        UtilRMS.setData(UtilRMS.RMS_VOLUMEN_ACTUAL, volumenActual+"");
        //Cargar el Fichero Actual (Para cargarlo, entrar en la ruta)
        if (ficheroActual != null && !"".equals(ficheroActual)) {
            UtilRMS.setData(UtilRMS.RMS_FICHERO_ACTUAL, ficheroActual);
        } else {
            UtilRMS.setData(UtilRMS.RMS_FICHERO_ACTUAL, "");
        }
        if (directoryPlaying != null && !"".equals(directoryPlaying)) {
            UtilRMS.setData(UtilRMS.RMS_DIRECTORIO_PLAY, directoryPlaying);
        } else {
            UtilRMS.setData(UtilRMS.RMS_DIRECTORIO_PLAY, "");
        }
        if (playContinuo) {
            UtilRMS.setData(UtilRMS.RMS_REPRODUCE_CONTINUO, "S");
        } else {
            UtilRMS.setData(UtilRMS.RMS_REPRODUCE_CONTINUO, "N");
        }
    }

    /**
     * Saves state and releases the worker threads, with saliendo set first so closing the player
     * does not chain a next track; stopped ends the repaint loop.
     */
    public void pause() {
        saliendo = true;
        //Guardar datos...
        guardarDatos();
        //Finalizar
        if (playerThread != null) {
            try {
                playerThread.close();
            } catch (Exception e) {
            }
        }
        if (photoThread != null) {
            try {
                photoThread.close();
            } catch (Exception e) {
            }
        }
        stopped = true;
    }

    /**
     * Same shutdown as pause, followed by destroying the application.
     */
    public void salir() {
        saliendo = true;
        //Guardar datos...
        guardarDatos();
        //Finalizar
        if (playerThread != null) {
            try {
                playerThread.close();
            } catch (Exception e) {
            }
        }
        if (photoThread != null) {
            try {
                photoThread.close();
            } catch (Exception e) {
            }
        }
        stopped = true;
        midlet.destroyApp(false);
    }

    /**
     * Back key: in the browser it opens row 0, which is ".." except at the root; in the player it
     * stops playback and ends continuous and directory play; in the other screens it closes them.
     */
    private void volver() {
        switch (modoActual) {
            case Constantes.MODO_BROWSER: //BROWSER, Equivaldría al botón Izquierdo, está en otra función...
                dirIndex = 0;
                traverse();
                break;
            case Constantes.MODO_AUDIO: //AUDIO
                playContinuo = false;
                directoryPlaying = null;
                stopAudio();
                break;
            case Constantes.MODO_PHOTO:
            case Constantes.MODO_CARATULA:
                stopPhoto();
                break;
            case Constantes.MODO_DELETING: //Delete
                cancelDelete();
                break;
            case Constantes.MODO_INFO: //Info
                cambiarInfo();
                break;
            case Constantes.MODO_ECUALIZADOR:
                break; //Ecualizador.
        }
    }

    /**
     * Records the current mode as the one to return to, unless it is delete, info or a loading
     * screen, so returning never lands on a screen with no way out.
     */
    private void setModoAnterior() {
        if (modoActual != Constantes.MODO_DELETING && modoActual != Constantes.MODO_INFO && modoActual != Constantes.MODO_CARATULA_LOADING && modoActual != Constantes.MODO_PHOTO_LOADING) { //Ningún sitio sin salida...
            modoAnterior = modoActual;
        }
    }

    private void minimizar() {
        // Passing null asks the platform to move the application to the background without
        // stopping playback.
        Display.getDisplay(midlet).setCurrent(null);
    }
    /*
     * Bubble sort: recibe un vector y lo ordena dependiendo de la palabra que reciba conforme a esMayor
     * @param: un vector
     */

    private void bubble(Vector lista) {
        // Makes size - 1 passes over adjacent pairs, swapping whenever esMayor says the left one
        // belongs after the right; each pass carries the largest remaining entry to the end.
        for (int i = 1; i < lista.size(); i++) {
            for (int j = 0; j < lista.size() - 1; j++) {
                if (esMayor((String) lista.elementAt(j), (String) lista.elementAt(j + 1))) {
                    Object temp = lista.elementAt(j);
                    lista.setElementAt(lista.elementAt(j + 1), j);
                    lista.setElementAt(temp, j + 1);
                }
            }
        }
    }

    /**
     * Formats seconds as mm:ss with zero padding: 125 gives 5 seconds and 2 minutes, shown as
     * "02:05". Minutes are not capped, so 100 minutes or more show three digits.
     */
    private String long2time(long tiempo) {
        long seg = 0, min = 0;
        seg = tiempo % 60;
        min = (tiempo - seg) / 60;
        String sMin = min + "";
        String sSeg = seg + "";
        if (sMin.length() < 2) {
            sMin = "0" + sMin;
        }
        if (sSeg.length() < 2) {
            sSeg = "0" + sSeg;
        }
        return (sMin + ":" + sSeg);

    }
}
