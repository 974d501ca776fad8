/**
 * Gathers the shared constants the player classes read as Constantes.X: on-screen texts, icon
 * paths inside the jar, parts of file URLs, file extensions, screen mode codes, volume and seek
 * steps, media control names, colours and the record store name. FileAction uses FILE_ROOT and
 * FILE_URL to decide how to list a directory, PlayerThread asks for the metadata control by
 * CONTROL_METADATA, and UtilRMS opens its store under NOMBRE_RMS. Every member is static final, so
 * no state changes at runtime.
 */
public interface Constantes
{
	public static final String INTERFAZ_ABRIR = "Open";
	public static final String INTERFAZ_PLAY = "Play";
	public static final String INTERFAZ_STOP = "Stop";
	public static final String INTERFAZ_SALIR = "Exit";
	public static final String INTERFAZ_INFO = "Info";
	public static final String INTERFAZ_VER = "Ver";
	public static final String INTERFAZ_TITULO = "Music Player";
	public static final String INTERFAZ_ERROR = "An error has occurred: ";
	public static final String INTERFAZ_VOLUMEN = "Volume: ";
	public static final String INTERFAZ_PORCENTAJE = " %";
	public static final String INTERFAZ_CARGANDO = "Loading...";
	public static final String INTERFAZ_ELIMINAR_FICHERO = "Delete the file:";
	/**
	 * The delete confirmation names two ways to accept and two ways to cancel, so key handling for
	 * the delete screen has to match these texts.
	 */
	public static final String INTERFAZ_ELIMINAR_ACEPTAR = "OK key or 5 shot";
	public static final String INTERFAZ_ELIMINAR_CANCELAR = "Cancel: Stop or 0";

	/**
	 * Textos concernientes a la infomacion del Midler.
	 */
	public static final String INTERFAZ_INFO_TITULO = "Info";
	public static final String INTERFAZ_INFO_SOPORTADO = "Supported files:";
	public static final String INTERFAZ_INFO_AUDIO = "- Audio:";
	/**
	 * The audio list is split over two constants so that each part fits on its own line of the
	 * info screen.
	 */
	public static final String INTERFAZ_INFO_AUDIO_FILES = "MP3, AMR, WAV, MID,";
	public static final String INTERFAZ_INFO_AUDIO_FILES2 = "WMA, WMA9, M4A and MP4";
	public static final String INTERFAZ_INFO_IMAGE = "- Foto:";
	public static final String INTERFAZ_INFO_IMAGE_FILES = "jpg, png, GIF, BMP";
	public static final String INTERFAZ_INFO_MAS = "More info:";
	public static final String INTERFAZ_INFO_URL = "contact@player.example";

	public static final String CADENA_VACIA = "";
	public static final String CADENA_CERO = "0";
	public static final String CADENA_DOS_PUNTOS = ":";
	/**
	 * UtilRMS.setData stores only Strings, so a yes or no setting can be kept as one of these
	 * one-letter texts.
	 */
	public static final String CADENA_BOOLEAN_TRUE = "S";
	public static final String CADENA_BOOLEAN_FALSE = "N";

	public static final char CADENA_LETRA_WIDTH = 'w';

	/**
	 * Constantes con los nombres de iconos almacenados en el Jar
	 */
	public static final String ICONO_FOLDER = "/res/folder.jpg";
	public static final String ICONO_FILE = "/res/file.png";
	public static final String ICONO_FLECHA_ABAJO = "/res/downArrow.png";
	public static final String ICONO_FLECHA_ARRIBA = "/res/upArrow.png";
	public static final String ICONO_PLAY = "/res/play.png";
	public static final String ICONO_PAUSE = "/res/pause.png";


	//constants used by fileActions
	public static final String FILE_ROOT = "/";
	public static final String FILE_UP = "..";
	public static final String FILE_URL = "file://";
	/**
	 * Directory entries returned by FileConnection.list end with this slash, which tells them
	 * apart from plain files.
	 */
	public static final char FILE_FIN_DIR_CHAR = '/';
	public static final String FILE_FIN_DIR_STRING = "/";

	//constants used by Filter
	public static final String EXTENSION_jpg = ".jpg";
	public static final String EXTENSION_BMP = ".bmp";
	public static final String EXTENSION_GIF = ".gif";
	public static final String EXTENSION_png = ".png";
	public static final String EXTENSION_MP3 = ".mp3";
	public static final String EXTENSION_WAV = ".wav";
	public static final String EXTENSION_MID = ".mid";
	public static final String EXTENSION_AMR = ".amr";
	public static final String EXTENSION_WMA = ".wma";
	public static final String EXTENSION_M4A = ".m4a";
	public static final String EXTENSION_MP4 = ".mp4";
	public static final String EXTENSION_TODOS = "*";

	//constantes usadas en FileBrowsingCanvas
	public static final int MODO_BROWSER = 0;
	public static final int MODO_AUDIO = 1;
	public static final int MODO_PHOTO = 2;
	public static final int MODO_PHOTO_LOADING = 3;
	public static final int MODO_DELETING = 4;
	public static final int MODO_INFO = 5;
	public static final int MODO_CARATULA = 6;
	public static final int MODO_CARATULA_LOADING = 7;
	public static final int MODO_ECUALIZADOR = 8;
	/**
	 * The steps are added to a VolumeControl level, which ranges from 0 to 100, so one step up
	 * from the default of 50 gives 60.
	 */
	public static final int VOLUMEN_ARRIBA = 10;
	public static final int VOLUMEN_ABAJO = -10;
	public static final int AVANCE_CANCION_SEG = 10;
		
	public static final int VOLUMEN_DEFECTO = 50;
	public static final long SECS_TO_MICROSECS = 1000000L;
	/**
	 * The int is promoted to long, so 10 * 1000000 gives 10000000 microseconds, the unit that
	 * Player media times use.
	 */
	public static final long AVANCE_CANCION_LONG = AVANCE_CANCION_SEG * SECS_TO_MICROSECS;

	/**
	 * These short names are passed to Player.getControl, which resolves them within the
	 * javax.microedition.media.control package.
	 */
	public static final String CONTROL_VOLUMEN = "VolumeControl";
	public static final String CONTROL_METADATA = "MetaDataControl";

	public static final int COLOR_FOREGROUND = 0xFFFFFF;
	public static final int COLOR_BACKGROUND = 0x356BD0;
	public static final int COLOR_GRIS = 0xCCCCCC;
	public static final int COLOR_SELECCIONADO = 0xFFFFFF;

	/**
	 * This is the name of the record store that UtilRMS.openRecStore opens or creates.
	 */
	public static final String NOMBRE_RMS = "MUSIC_BOX_DATA";

	
}
