/*
 * Tests the engine's animation loop and the wallpaper's registration under Robolectric, whose
 * paused main looper runs posted frames only when the test advances the clock. startEngine and
 * idleFrames are shared with the settings test. startEngine builds a visible engine on a 480x800
 * surface, and idleFrames advances time by a whole number of frame delays.
 */
package com.custom.lwp.DanceFever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    static LiveWallpaper.DanceEngine startEngine() {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        LiveWallpaper.DanceEngine engine = (LiveWallpaper.DanceEngine) service.onCreateEngine();
        // The size must be set before the engine becomes visible, because becoming visible draws
        // at once.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        return engine;
    }

    static void idleFrames(int frames, int fps) {
        // Mirrors the engine's integer division: 5 frames at 15 fps is 5 × 66 = 330 ms, so exactly
        // five redraws run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frames * (1000 / fps)));
    }

    @Test
    public void framesGoRoundWhileVisible() {
        LiveWallpaper.DanceEngine engine = startEngine();
        int first = engine.frame;
        idleFrames(5, 15);
        assertEquals(first + 5, engine.frame);

        // 299 is the last index, so one more frame wraps it to 0.
        engine.frame = 299;
        idleFrames(1, 15);
        assertEquals(0, engine.frame);

        // Once hidden, the pending redraw is removed, so idling leaves the frame unchanged.
        engine.onVisibilityChanged(false);
        idleFrames(5, 15);
        assertEquals(0, engine.frame);
    }

    @Test
    public void thePickerFindsTheWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // Exactly one service must answer the wallpaper interface, and its metadata is what
        // WallpaperInfo reads.
        List<ResolveInfo> found = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        WallpaperInfo info = new WallpaperInfo(context, found.get(0));
        assertEquals(context.getString(R.string.app_name), info.loadLabel(pm).toString());
        assertEquals(context.getString(R.string.description), info.loadDescription(pm).toString());
        // The settings activity named in the wallpaper metadata must be the settings class.
        assertEquals("com.custom.lwp.DanceFever.LiveWallpaperSettings", info.getSettingsActivity());
    }
}
