/*
 * Drives the file browser through Phone: a one-time setup writes folders and one-byte files on the
 * emulated card, and each test first walks to its folder with Phone.browse, then presses keys and
 * checks the drawn texts. All tests share one running MIDlet, so each starts from wherever the
 * previous test left the browser. The delete test removes files from the card, and pauseAndStart
 * replaces the canvas, so later calls to Phone.canvas() reach the new one.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class BrowserTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // Names ending in '/' become empty folders; Mixed holds varied cases and extensions, and
        // the listing check below shows notes.txt is left out.
        for (String name : new String[] {"Mixed/b/", "Mixed/A/", "Mixed/z.wav", "Mixed/c.MP3", "Mixed/notes.txt",
                "Mixed/m.png", "Mixed/song.mid", "Mixed/a.amr", "Delete/dir/sub/x.mp3", "Delete/dir/y.wav", "Delete/f.wav"}) {
            file(name);
        }
        // Twenty files, t10 to t29, whose names sort in number order and make a list longer than
        // the screen.
        for (int i = 10; i < 30; i++) {
            file("Many/t" + i + ".wav");
        }
        // Thirty-second WAVs, so the player shows a 00:30 duration while keys are pressed.
        Phone.wav("Album/1.wav", 30);
        Phone.wav("Album/2.wav", 30);
    }

    /**
     * A folder path gets mkdirs; a file path gets its parent folders and a single zero byte,
     * enough to be listed.
     */
    private static void file(String path) throws IOException {
        File file = new File(Phone.card, path);
        if (path.endsWith("/")) {
            file.mkdirs();
        } else {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1]);
        }
    }

    @Test
    public void foldersOpenAndListSortedFoldersThenFiles() {
        Phone.browse("/card/Mixed/");
        // Folders are listed before files, [..] is selected on entry, and the left soft key reads
        // Open.
        assertTrue(Phone.screen(), Phone.screen().startsWith("/card/Mixed/|[..]|A/|b/|a.amr|c.MP3|m.png|song.mid|z.wav|Open|"));
        Phone.select("A/");
        // The left soft key (-6) opens A/; there [..] is selected, so 5 goes back up and A/ comes
        // back selected.
        Phone.press(-6);
        Phone.waitFor("/card/Mixed/A/|[..]|");
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("/card/Mixed/|..|[A/]|");
        // A release of -11 alone, with no press, goes up from Mixed to /card/.
        Phone.canvas().keyReleased(-11);
        Phone.waitFor("/card/|");
    }

    @Test
    public void movingScrollsTheListAndOneAndNineJumpToTheEnds() {
        Phone.browse("/card/Many/");
        // 9 jumps to the last entry, and the list scrolls so that .. is no longer drawn.
        Phone.press(Canvas.KEY_NUM9);
        String bottom = Phone.screen();
        assertTrue(bottom, bottom.contains("|[t29.wav]|Play|"));
        assertFalse(bottom, bottom.contains("|..|"));
        Phone.press(Canvas.KEY_NUM1);
        assertTrue(Phone.screen(), Phone.screen().startsWith("/card/Many/|[..]|t10.wav|"));
        // 1 selects .., two 8s reach t11.wav and 2 comes back to t10.wav.
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM2);
        assertTrue(Phone.screen(), Phone.screen().startsWith("/card/Many/|..|[t10.wav]|"));
        // From t10.wav, 19 presses reach t29.wav; the 20th must leave it there rather than wrap to
        // the top.
        for (int i = 0; i < 20; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        assertTrue(Phone.screen(), Phone.screen().contains("|[t29.wav]|Play|") && !Phone.screen().contains("|..|"));
    }

    @Test
    public void zeroAsksAndFiveDeletesWhileZeroSoftKeyAndBackCancel() {
        Phone.browse("/card/Delete/");
        Phone.select("dir/");
        // 0 asks, and each of 0, the left soft key and -11 dismisses the question; the file check
        // after the loop proves none deleted.
        for (int cancel : new int[] {Canvas.KEY_NUM0, -6, -11}) {
            Phone.canvas().keyReleased(Canvas.KEY_NUM0);
            assertTrue(Phone.screen(), Phone.screen().startsWith("/card/Delete/|Delete the file:|dir/|"));
            Phone.canvas().keyReleased(cancel);
            assertTrue(Phone.screen(), Phone.screen().startsWith("/card/Delete/|..|[dir/]|f.wav|"));
        }
        assertTrue(new File(Phone.card, "Delete/dir/sub/x.mp3").exists());
        // 0 then 5 confirms: dir goes with its subfolder and files, and f.wav becomes the selected
        // entry.
        Phone.canvas().keyReleased(Canvas.KEY_NUM0);
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("/card/Delete/|..|[f.wav]|Play|");
        assertFalse(new File(Phone.card, "Delete/dir").exists());
    }

    @Test
    public void hashShowsInfoAndGoesBack() {
        Phone.browse("/card/Mixed/");
        String browser = Phone.screen();
        // # shows the info screen and # again returns; the left soft key also leaves it, and the
        // browser is drawn exactly as before.
        Phone.press(Canvas.KEY_POUND);
        assertTrue(Phone.screen(), Phone.screen().startsWith("Info|Supported files:|"));
        Phone.press(Canvas.KEY_POUND);
        assertEquals(browser, Phone.screen());
        Phone.press(Canvas.KEY_POUND);
        Phone.press(-6);
        assertEquals(browser, Phone.screen());
    }

    @Test
    public void pausedAndStartedAgainItOpensTheLastFolderFileAndVolume() throws Exception {
        Phone.browse("/card/Album/");
        Phone.select("2.wav");
        Phone.press(-6);
        Phone.waitFor("|00:30|Volume: 50 %|");
        // 2 raises the volume from 50 to 60 %, then -6 stops and returns to the browser, whose
        // folder and selection the restart must bring back.
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(-6);
        pauseAndStart();
        Phone.waitFor("/card/Album/|..|1.wav|[2.wav]|Play|");
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("|00:30|Volume: 60 %|");
        // Paused while playing, the restarted MIDlet reopens the player on the same file at the
        // same volume.
        pauseAndStart();
        String screen = Phone.waitFor("/card/Album/|2.wav|");
        assertTrue(screen, screen.contains("|00:30|Volume: 60 %|Stop|"));
        // Each repeat of a held 6 seeks 10 s, so three reach the end of the 30-second file.
        for (int i = 0; i < 3; i++) {
            Phone.canvas().keyRepeated(Canvas.KEY_NUM6);
        }
        Phone.canvas().keyReleased(Canvas.KEY_NUM6);
        Phone.waitFor("|[2.wav]|Play|"); // the track's end brings back the browser
    }

    /** Pauses the MIDlet and starts it again, as the phone does; it shows a new browser. */
    private static void pauseAndStart() throws Exception {
        // Kept to prove that startApp built a new canvas instead of showing the old one again.
        FileBrowsingCanvas before = Phone.canvas();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertNotSame(before, Phone.canvas());
    }
}
