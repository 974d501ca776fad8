/**
 * Interfaz para invocar cuando se borra un fichero.
 **/
public interface FileThreadInvoker 
{
	/**
	 * Called once from the deletion thread, whatever the outcome.
	 */
	public void fileDeleted();
}
