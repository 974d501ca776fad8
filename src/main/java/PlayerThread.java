/*
 * Plays audio on its own thread from either a locator string or a stream and content type. run
 * creates the Player, registers this object as its listener and starts playback. Events reported
 * to the listener drive the invoker: STARTED passes along the metadata control, and END_OF_MEDIA
 * closes the player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;

/**
 * Thread para cargar audios en memoria
 * antes de lanzar su reproduccion
 **/
public class PlayerThread extends Thread implements PlayerListener {

  InputStream is = null;
  String type = null;
  Player player = null;
  String fileName = null;
  PlayerThreadInvoker invoker = null;

  public PlayerThread(PlayerThreadInvoker invoker, String filename){
	this.invoker = invoker;
	fileName = filename;
	 }

  public PlayerThread(PlayerThreadInvoker invoker, InputStream is, String type){
	this.invoker = invoker;
	this.is = is;
	this.type = type;
	 }

  public void run() {
	try {
		// Creacion del player y registro del listener
		if (fileName == null )
			player = Manager.createPlayer(is, type);
		else
			player = Manager.createPlayer(fileName);

		player.addPlayerListener(this);

		// Musica en memoria
		player.prefetch();

		// Ejecucion!
		player.realize();
		player.start();
	}
	catch (Throwable e) {
		// Catching Throwable also turns errors such as OutOfMemoryError into a playerError call,
		// with the message prefixed by "ERR".
		invoker.playerError("ERR" + e.getMessage());
	}

  }

  public void close() {
	try {
		player.close();
		invoker.playerStopped();
	}
	catch (Exception e) {
	}
  }

  public void playerUpdate(Player player, String event, Object eventData)
  {
	if (event.equalsIgnoreCase(STARTED)) {
	  invoker.playerStarted();
	  // getControl returns null when the format has no metadata support, so the invoker may
	  // receive null.
	  MetaDataControl mc = (MetaDataControl)player.getControl(Constantes.CONTROL_METADATA);
	  invoker.setMetaDataControl(mc);
	}

	if (event.equalsIgnoreCase(END_OF_MEDIA)) {
	  player.close();
	  invoker.playerStopped();
	}
  }

}
