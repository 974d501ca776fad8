import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Utilidad que proporciona las funciones necesarias
 * para facilitar el acceso y almacenamiento
 * en RMS.
 **/
public class UtilRMS
{
	private static RecordStore rs = null;
	/**
	 * Each key below takes the next value, giving record ids 1..6 in declaration order; variables
	 * ends at 7. Add new keys only at the end, because reordering moves saved data between keys.
	 */
	private static int variables = 1;

	public final static int RMS_RUTA_ACTUAL = variables++;
	public final static int RMS_FICHERO_ACTUAL = variables++;
	public final static int RMS_VOLUMEN_ACTUAL = variables++;
	public final static int RMS_DIRECTORIO_PLAY = variables++;
	public final static int RMS_REPRODUCE_CONTINUO = variables++;
	public final static int RMS_FICHERO_CARATULA = variables++;

	public static void openRecStore()
	{
	 	try
    	{
      		// true creates the store when absent.
      		rs = RecordStore.openRecordStore(Constantes.NOMBRE_RMS, true);

			UtilRMS.initRMS();
    	}
   	    catch (Exception e)
	    {
      		e.printStackTrace();
    	}
	}
	
	public static void closeRecStore()
	{
	 	try
    	{
      		rs.closeRecordStore();
      		
    	}
   	    catch (Exception e)
	    {
      		e.printStackTrace();
    	}  	
	}
	
	/**
	 * Pads the store so every key's record id exists, since setRecord fails on a missing id. For a
	 * fresh store, numReg starts at 1 and six records (ids 1..6) are added. Ids are assumed to be
	 * contiguous from 1.
	 */
	private static void initRMS()
	{
	 	try
    	{
			// numero de registros
			RecordEnumeration registros = rs.enumerateRecords(null, null, false);
			// valor de enumerate +1 porque el primer registro recordId = 1
			int numReg = registros.numRecords() + 1;
			//Si el numReg inicial < variables que es el maximo, anadimos registros vacios
			// hasta llegar a variables
			while (numReg < variables) 
			{
				// An empty record makes getData return null until the key is first written.
				rs.addRecord(null, 0, 0); 
				numReg++; 
			}
    	}
   	    catch (Exception e)
	    {
      		e.printStackTrace();
    	}
	}
	
	/**
	 * Devuelve los datos solicitados del registro correspondiente
	 * @param id Id del registro solicitado
	 * @return Los datos del registro
	 */
	public static String getData(int id)
	{
	    ByteArrayInputStream bais;
	    DataInputStream is;
	    String salida = null;
		try
		{
			bais = new ByteArrayInputStream(rs.getRecord(id));
			is = new DataInputStream(bais);
			// Must match the writeUTF format used in setData.
			salida = is.readUTF();
		}
		catch (Exception e)
		{
		}
		return salida;
	}
	
	/**
	 * Inserta en RMs el dato especificado.
	 * @param i Numero de registro (variable static previamente definida)
	 * @param dato String con los datos a guardar en RMS.
	 */
    public static void setData(int i, String dato)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(baos);
		try {
			// A null dato or a string longer than 65535 encoded bytes throws here, and the record
			// keeps its old value.
			os.writeUTF(dato);
			byte[] b = baos.toByteArray();
			rs.setRecord(i, b, 0, b.length);
	  	}
	  	catch (Exception e)
	  	{
	  		e.printStackTrace();
	  	}
	}
}
