/*
 * Checks the MIDlet's life cycle in fixed name order, since t2 ends the MIDlet: t1 sees the first
 * browser, t2 exits and reads the saved record store, and t3 pauses a MusicPlayer that was never
 * started.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicPlayerTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    @Test
    public void t1_startShowsTheBrowserListingTheMemoryCards() {
        assertTrue(Phone.current() instanceof FileBrowsingCanvas);
        assertTrue(Phone.screen(), Phone.screen().startsWith("/|[card/]|Open|"));
    }

    @Test
    public void t2_exitSavesTheStateAndEndsTheMIDlet() throws Exception {
        Phone.browse("/card/");
        // -7 exits; the loop polls up to 5 s (100 × 50 ms) for the emulator to return to its
        // launcher.
        Phone.canvas().keyPressed(-7);
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
            Phone.sleep(50);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        RecordStore rs = RecordStore.openRecordStore(Constantes.NOMBRE_RMS, false);
        assertEquals("50", read(rs, UtilRMS.RMS_VOLUMEN_ACTUAL));
        assertEquals("/card/", read(rs, UtilRMS.RMS_RUTA_ACTUAL));
    }

    @Test
    public void t3_aPauseBeforeTheMainAppHasStartedIsHarmless() {
        new MusicPlayer().pauseApp();
    }

    /**
     * Each record holds one string in the form readUTF reads: a two-byte length, then the text.
     */
    private static String read(RecordStore rs, int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF();
    }
}
