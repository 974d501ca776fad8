package javax.microedition.amms.control.audioeffect;

import javax.microedition.media.Control;

/**
 * Stand-in for AMMS (JSR-234) EqualizerControl: keeps whether it is
 * enabled and the bass and treble levels (0-100) set on it.
 */
public class EqualizerControl implements Control
{
	private boolean enabled;
	private int bass = 50;
	private int treble = 50;

	public void setEnabled(boolean enabled)
	{
		// Only records the flag; no sound is shaped.
		this.enabled = enabled;
	}

	public int setBass(int level)
	{
		bass = Math.max(0, Math.min(100, level));
		return bass;
	}

	public int setTreble(int level)
	{
		treble = Math.max(0, Math.min(100, level));
		return treble;
	}
}
