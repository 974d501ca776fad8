package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for MMAPI's MetaDataControl (JSR-135), which MicroEmulator's
 * partial MMAPI lacks.
 */
public interface MetaDataControl extends Control
{
	/**
	 * Lacks MMAPI's key constants such as TITLE_KEY.
	 */
	public String[] getKeys();
	public String getKeyValue(String key);
}
