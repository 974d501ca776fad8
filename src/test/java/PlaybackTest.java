/*
 * Checks playback through the stub players: setup writes silent WAVs and an MP3 with an ID3v1 tag,
 * play() browses to a file, selects it and starts it with a given key, and stop() presses the left
 * soft key until the browser is back. The player screen is read as texts split on '|', with the
 * elapsed time third and the duration just before the volume. Each test leaves the browser
 * showing, by stop() or by playback ending, so the next browse can start from it.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlaybackTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        // Two-second tracks end quickly, which the continuous-play tests need; the 30-second one
        // keeps playing while keys are tried.
        Phone.wav("Album/1.wav", 2);
        Phone.wav("Album/2.wav", 2);
        // Three seconds of MP3 frames; the tag's title, band and year appear after the file name.
        Phone.mp3("Album/3.mp3", 3, "A song with a long title", "The Band", "1999");
        Phone.wav("Long/long.wav", 30);
        Phone.wav("Gone/gone.wav", 2);
    }

    /** Selects the file in the folder, plays it with the key and waits for it to start. */
    private static String play(String folder, String file, int key) {
        Phone.browse(folder);
        Phone.select(file);
        Phone.press(key);
        // Waits until the duration, the field before Volume, is no longer 00:00, so the player has
        // read the file's length.
        return Phone.waitUntil("play " + file, screen -> screen.contains("|Volume: ") && !screen.contains("|00:00|Volume: "));
    }

    private static void stop() {
        Phone.press(-6);
        Phone.waitFor("|Play|Music Player|");
    }

    private static String elapsed() {
        // The third text of the player screen: folder, file line, then the elapsed time as mm:ss.
        return Phone.screen().split("\\|")[2];
    }

    @Test
    public void playShowsFolderFileTagTimesAndVolume() {
        String screen = play("/card/Album/", "3.mp3", Canvas.KEY_NUM5);
        // Elapsed starts at 00:0x, and three seconds of 128 kbit/s frames give a 00:03 duration.
        assertTrue(screen, screen.startsWith("/card/Album/|3.mp3 A song with a long title The Band 1999 |00:0"));
        assertTrue(screen, screen.matches(".*\\|00:03\\|Volume: \\d+ %\\|Stop\\|.*"));
        stop();
    }

    @Test
    public void fiveWhilePlayingPausesAndResumes() {
        play("/card/Long/", "long.wav", Canvas.KEY_NUM5);
        Phone.waitFor("|00:01|00:30|");
        // 5 pauses: 1.5 s later the elapsed time must be unchanged, and after 5 again it must go
        // up by one second.
        Phone.press(Canvas.KEY_NUM5);
        String paused = elapsed();
        Phone.sleep(1500);
        assertEquals(paused, elapsed());
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("|00:0" + (Integer.parseInt(paused.substring(3)) + 1) + "|00:30|");
        stop();
    }

    @Test
    public void leftSoftKeyStopsAndPlaysOneFileOnly() {
        // Started with the left soft key, only this file plays: it ends back at the browser with
        // 1.wav selected and no player drawn.
        play("/card/Album/", "1.wav", -6);
        stop();
        assertTrue(Phone.screen().contains("[1.wav]"));
        play("/card/Album/", "1.wav", -6);
        Phone.waitFor("|[1.wav]|");
        Phone.sleep(500);
        assertFalse(Phone.screen().contains("Volume: "));
    }

    @Test
    public void continuousPlayGoesOnToTheNextFileAndStopsAfterTheLast() {
        // Started with 5, 2.wav plays on into 3.mp3; after that last file the browser returns with
        // 3.mp3 selected and nothing more plays.
        play("/card/Album/", "2.wav", Canvas.KEY_NUM5);
        Phone.waitFor("Album/|3.mp3 ");
        Phone.waitFor("|[3.mp3]|Play|");
        Phone.sleep(500);
        assertFalse(Phone.screen().contains("Volume: "));
    }

    @Test
    public void sixAndFourPlayTheNextAndPreviousFile() {
        play("/card/Album/", "1.wav", Canvas.KEY_NUM5);
        // Pressed, not held, 6 and 4 switch to the next and previous file.
        Phone.press(Canvas.KEY_NUM6);
        Phone.waitFor("Album/|2.wav|");
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor("Album/|1.wav|");
        stop();
    }

    @Test
    public void heldSixAndFourSeekTenSecondsAndRewindingPastTheStartPauses() {
        play("/card/Long/", "long.wav", Canvas.KEY_NUM5);
        // keyRepeated stands for a held key: one repeat of 6 seeks to 00:10, and two of 4 would
        // reach -10 s, so the time stops at 00:00 and stays there, paused.
        Phone.canvas().keyRepeated(Canvas.KEY_NUM6);
        Phone.canvas().keyReleased(Canvas.KEY_NUM6);
        Phone.waitFor("|00:10|00:30|");
        Phone.canvas().keyRepeated(Canvas.KEY_NUM4);
        Phone.canvas().keyRepeated(Canvas.KEY_NUM4);
        Phone.canvas().keyReleased(Canvas.KEY_NUM4);
        Phone.waitFor("|00:00|00:30|");
        Phone.sleep(1200);
        assertEquals("00:00", elapsed());
        stop();
    }

    @Test
    public void twoAndEightChangeTheVolumeWithinZeroToHundred() {
        play("/card/Long/", "long.wav", Canvas.KEY_NUM5);
        // Eleven steps of 10 pass 100 from any starting level, so the volume must be held at 100
        // %.
        for (int i = 0; i < 11; i++) {
            Phone.press(Canvas.KEY_NUM2);
        }
        Phone.waitFor("|Volume: 100 %|");
        Phone.press(Canvas.KEY_NUM8);
        Phone.waitFor("|Volume: 90 %|");
        stop();
    }

    @Test
    public void sevenOpensTheEqualizerForBassAndTreble() {
        play("/card/Long/", "long.wav", Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM7);
        // Bass and treble start at 50 %; 2 raises bass and 4 lowers treble by 10 each, and 7
        // closes the equalizer.
        assertTrue(Phone.screen(), Phone.screen().startsWith("Ecualizador|Bass: 50 %|Treble: 50 %|Stop|"));
        Phone.press(Canvas.KEY_NUM2);
        Phone.press(Canvas.KEY_NUM4);
        assertTrue(Phone.screen(), Phone.screen().startsWith("Ecualizador|Bass: 60 %|Treble: 40 %|Stop|"));
        Phone.press(Canvas.KEY_NUM7);
        Phone.waitFor("|Volume: ");
        stop();
    }

    @Test
    public void aFileGoneWhenPlayedShowsTheError() {
        Phone.browse("/card/Gone/");
        Phone.select("gone.wav");
        // Deleted after being selected, so the browser still lists it and opening it fails.
        new java.io.File(Phone.card, "Gone/gone.wav").delete();
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("An error has occurred: |ERR");
        stop();
    }
}
