package javax.microedition.amms;

import javax.microedition.media.MediaException;

/**
 * Stand-in for AMMS (JSR-234) GlobalManager: the phone's audio effects,
 * which no served package has and this machine has no sound to shape.
 */
public class GlobalManager
{
	public static EffectModule createEffectModule() throws MediaException
	{
		return new EffectModule();
	}
}
