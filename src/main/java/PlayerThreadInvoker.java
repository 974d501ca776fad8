import javax.microedition.media.control.MetaDataControl;

/**
 * Interfaz para invocar cuando se analiza un audio.
 **/
public interface PlayerThreadInvoker 
{
	/**
	 * m may be null. These callbacks arrive from the loading thread or the player's listener
	 * thread.
	 */
	public void setMetaDataControl(MetaDataControl m);
	public void playerStopped();
	public void playerStarted();
	public void playerError(String error);
}
