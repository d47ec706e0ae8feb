/*
 * Runs an animated live wallpaper that steps through 300 frame drawables, drawing each scaled and
 * centred on a black background. Each engine drives itself through a Handler: drawFrame draws the
 * current frame, advances the counter modulo FRAMES, and posts itself again after 1000/fps ms
 * while visible. Visibility and surface callbacks start or stop this loop. onSurfaceChanged must
 * run before drawing so that width and height are set. Size and fps are read from the default
 * shared preferences on every frame, so a changed setting shows on the next draw.
 */
package com.custom.lwp.DanceFever;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {
    private static final int FRAMES = 300;
    private static final int DEFAULT_FPS = 15;

    @Override
    public Engine onCreateEngine() {
        return new DanceEngine();
    }

    class DanceEngine extends Engine {
        private final Handler handler = new Handler();
        private final Runnable nextFrame = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
        int frame;
        private int width;
        private int height;
        private boolean visible;

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Dropping the pending redraw stops the loop, so a hidden wallpaper draws nothing.
                handler.removeCallbacks(nextFrame);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible keeps drawFrame from posting again if it is already running.
            visible = false;
            handler.removeCallbacks(nextFrame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(nextFrame);
        }

        void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when no surface is ready; the frame counter still
            // advances.
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // Wraps the last index, 299, back to 0.
            frame = (frame + 1) % FRAMES;
            // Removing any pending post first keeps a single loop running when drawFrame is also
            // called directly, as onVisibilityChanged does; otherwise two chains would double the
            // rate.
            handler.removeCallbacks(nextFrame);
            if (visible) {
                // Uses integer division, so 15 fps gives a 66 ms delay and 30 gives 33 ms; fps()
                // never returns zero.
                handler.postDelayed(nextFrame, 1000 / fps());
            }
        }

        void draw(Canvas canvas) {
            // Size is a percentage of the surface; at 50 a 480x800 surface gives a 240x400 box.
            int size = Integer.parseInt(prefs.getString("size", "100"));
            int w = width * size / 100;
            int h = height * size / 100;
            canvas.drawColor(Color.BLACK);
            // The frame offset is added to the id of n01, so the frame drawables must have
            // consecutive ids.
            Drawable dancer = getResources().getDrawable(R.drawable.n01 + frame);
            // Centres the box: for 240x400 on 480x800 the bounds are 120,200 to 360,600.
            dancer.setBounds((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            dancer.draw(canvas);
        }

        private int fps() {
            try {
                int fps = Integer.parseInt(prefs.getString("fps", String.valueOf(DEFAULT_FPS)));
                // Zero or negative values fall back to the default, which keeps the divisor in
                // drawFrame above zero.
                if (fps > 0) {
                    return fps;
                }
            } catch (NumberFormatException e) {
                // an empty or unreadable field runs at the default
            }
            return DEFAULT_FPS;
        }
    }
}
