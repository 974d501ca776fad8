package javax.microedition.amms;

import java.util.Vector;

import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.media.Control;
import javax.microedition.media.Player;

/**
 * Stand-in for AMMS (JSR-234) EffectModule: takes the players and offers
 * one EqualizerControl for them.
 */
public class EffectModule
{
	private Vector players = new Vector();
	private EqualizerControl equalizer = new EqualizerControl();

	public void addPlayer(Player player)
	{
		// Players are only kept; no effect reaches them.
		players.addElement(player);
	}

	public Control getControl(String name)
	{
		if ("javax.microedition.amms.control.audioeffect.EqualizerControl".equals(name)) {
			return equalizer;
		}
		return null;
	}
}
