/**
 * Interfaz para invocar cuando se carga una foto.
 **/
public interface PhotoThreadInvoker 
{
	/**
	 * photoStarted means the scaled image is ready; photoError receives the exception text.
	 */
	public void photoStarted();
	public void photoError(String e);
}
