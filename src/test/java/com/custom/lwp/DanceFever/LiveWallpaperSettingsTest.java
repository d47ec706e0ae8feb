/*
 * Checks that the settings screen offers fps and size preferences with the expected titles and
 * size choices, and that changing them alters a running engine. Size is checked by drawing one
 * frame into a 480x800 bitmap and probing pixels just inside and just outside the expected centred
 * box. Fps is checked by counting the frames advanced during one frame period. Native graphics
 * mode is needed so that canvas drawing produces real pixels.
 */
package com.custom.lwp.DanceFever;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperSettingsTest {
    @Test
    public void whatTheSettingsSetChangesTheRunningWallpaper() {
        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        EditTextPreference fps = (EditTextPreference) settings.findPreference("fps");
        ListPreference size = (ListPreference) settings.findPreference("size");
        assertEquals(settings.getString(R.string.preference_fps_title), fps.getTitle());
        assertEquals(settings.getString(R.string.preference_size_title), size.getTitle());
        assertArrayEquals(new CharSequence[] {"Small", "Medium", "Large", "Full screen"}, size.getEntries());

        LiveWallpaper.DanceEngine engine = LiveWallpaperTest.startEngine();
        // At 50% the box runs from 120,200 to 360,600 with exclusive right and bottom edges, so
        // 359 and 599 must be drawn white and 360 and 600 stay black.
        size.setValue("50");
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        assertEquals(Color.WHITE, frame.getPixel(120, 200));
        assertEquals(Color.WHITE, frame.getPixel(359, 599));
        assertEquals(Color.BLACK, frame.getPixel(119, 400));
        assertEquals(Color.BLACK, frame.getPixel(360, 400));
        assertEquals(Color.BLACK, frame.getPixel(240, 199));
        assertEquals(Color.BLACK, frame.getPixel(240, 600));

        fps.setText("30");
        // At 30 fps the delay is 33 ms, so idling 33 ms runs exactly one posted redraw.
        assertEquals(1, framesIn(30, engine));
        // Empty text makes parsing throw, so the engine falls back to 15 fps.
        fps.setText("");
        assertEquals(1, framesIn(15, engine));
    }

    private static int framesIn(int fps, LiveWallpaper.DanceEngine engine) {
        // Calling drawFrame cancels the pending post and schedules a fresh one at the current
        // rate, so counting starts from a known point.
        engine.drawFrame();
        int first = engine.frame;
        LiveWallpaperTest.idleFrames(1, fps);
        return engine.frame - first;
    }
}
