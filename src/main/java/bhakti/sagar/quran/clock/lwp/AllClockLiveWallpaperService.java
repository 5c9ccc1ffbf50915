/*
 * Runs a live wallpaper that draws an analog clock: a cropped background bitmap, a centered face,
 * three hand bitmaps rotated to the current local time, and an optional outlined line of text.
 * Each engine reads the background index, face index and text from default shared preferences when
 * its surface is created, and again on every change. onSurfaceChanged scales all bitmaps to the
 * surface size. While the wallpaper is visible, drawFrame reposts itself through the service's
 * Handler about every 16 ms. Hiding the wallpaper, or destroying the surface or engine, removes
 * the pending redraw and stops the loop.
 */
package bhakti.sagar.quran.clock.lwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import bhakti.sagar.quran.clock.lwp.viewpager.ScalingUtilities;

import java.util.Calendar;

/**
 * Each onCreateEngine call makes a new engine. textPaint belongs to the service, so every engine
 * constructor replaces the shared instance.
 */
public class AllClockLiveWallpaperService extends WallpaperService {
    /**
     * White fill paint for the text's top layer, drawn over the yellow outline passes.
     */
    private Paint textPaint;
    /**
     * Shared by all engines; each engine removes only its own mDrawClock runnable from it.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
        private final Paint mPaint = new Paint();
        private Bitmap clockFace, clockBg;
        private String txtName = "";
        /**
         * 86,400,000 ms; dividing the current time by this and keeping the remainder gives the
         * time of day.
         */
        private long millisecsInDay = 1000 * 60 * 60 * 24;
        /**
         * 30 degrees per hour on a 12-hour dial; hour values above 12 just rotate past a full
         * turn.
         */
        private Float degreeForOneHour = 360 / 12f;
        /**
         * 6 degrees per minute or second.
         */
        private Float degreeForOneMinuteOrSecond = 360 / 60f;
        /**
         * Pivot size for all three hands, taken from the scaled hour bitmap. Null until
         * onSurfaceChanged runs.
         */
        private Integer armW, armH;
        private Bitmap hoursBmp;
        private Bitmap minutesBmp;
        private Bitmap secondsBmp;
        /**
         * Background index from preferences: 0 to 4 select image1 to image5, and any other value
         * selects image6.
         */
        private int bgNum = 0;
        /**
         * Face index: 0 to 4 select c1 to c5, and any other value selects c6.
         */
        private int clockFaceNum = 0;
        private SurfaceHolder mSurfaceHolder;
        private boolean mVisible;
        int mSurfaceWidth;
        int mSurfaceHeight;
        private SharedPreferences mSpref;

        ClockEngine() {
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);

            mPaint.setStrokeWidth(2f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            createTextPaints();
        }

        private void createTextPaints() {
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(45);
            textPaint.setFakeBoldText(true);

            textPaint.setStyle(Paint.Style.FILL);
            mStrokePaint = new Paint();
            // mStrokePaint must be created just above, before setupPaint configures it.
            this.setupPaint();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public void onDestroy() {

            super.onDestroy();
            mSurfaceHolder = null;
            mHandler.removeCallbacks(mDrawClock);
            // The preferences are fetched again here so the listener can be unregistered even if
            // mSpref was never set.
            mSpref = PreferenceManager.getDefaultSharedPreferences(AllClockLiveWallpaperService.this.getApplicationContext());
            mSpref.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // mVisible decides whether drawFrame reschedules itself, so clearing it and removing
            // the callback stops the redraw loop.
            mVisible = visible;
            if (visible) {
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawClock);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.mSurfaceHolder = holder;
            // Width and height must be stored before any loading, because getResizedBg and
            // getResizedFaceClock read them.
            this.mSurfaceWidth = width;
            this.mSurfaceHeight = height;
            System.out.println("sufac e chng clalled");
            if (hoursBmp != null) {
                System.err.println("houe bit=" + hoursBmp.isRecycled());
                hoursBmp = null;
            } else {
                System.out.println("not recucled");
            }
            if (secondsBmp != null) {
                secondsBmp = null;
            }
            if (minutesBmp != null) {
                minutesBmp = null;
            }
            // Each hand is scaled to 50 px wide and half the surface width tall; a 1080 px wide
            // surface gives 50×540 hands.
            hoursBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.h1);
            if (hoursBmp != null) {
                hoursBmp = Bitmap.createScaledBitmap(hoursBmp, 50, mSurfaceWidth / 2,
                        true);
            }

            minutesBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.m1);

            if (minutesBmp != null) {
                minutesBmp = Bitmap.createScaledBitmap(minutesBmp, 50,
                        mSurfaceWidth / 2, true);
            }
            secondsBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.s1);
            if (secondsBmp != null) {
                secondsBmp = Bitmap.createScaledBitmap(secondsBmp, 50,
                        mSurfaceWidth / 2, true);
            }
            if (hoursBmp != null) {
                // The hour bitmap's size stands for every hand, since all three are scaled to the
                // same 50 × width/2.
                armW = hoursBmp.getWidth();
                armH = hoursBmp.getHeight();
            }
            // The background and face are reloaded at the new surface size using the current
            // preference indices.
            clockBg = loadBackGround(bgNum);
            clockFace = loadClockFace(clockFaceNum);
        }

        /**
         * Stores the chosen face in clockFace and also returns it.
         */
        private Bitmap loadClockFace(int faceNum) {
            clockFace = null;
            System.gc();
            if (faceNum == 0) {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c1));
            } else if (faceNum == 1) {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c2));
            } else if (faceNum == 2) {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c3));
            } else if (faceNum == 3) {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c4));
            } else if (faceNum == 4) {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c5));
            } else {
                clockFace = getResizedFaceClock(BitmapFactory.decodeResource(getResources(), R.drawable.c6));

            }
            return clockFace;

        }

        public Bitmap loadBackGround(int bgNum) {
            System.out.println("clcok bg value=" + clockBg);
            clockBg = null;
            // Dropping the old bitmap reference and requesting garbage collection happen before
            // decoding the next full-size image.
            System.gc();
            if (bgNum == 0) {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image1));
            } else if (bgNum == 1) {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image2));
            } else if (bgNum == 2) {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image3));
            } else if (bgNum == 3) {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image4));
            } else if (bgNum == 4) {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image5));
            } else {
                clockBg = getResizedBg(BitmapFactory.decodeResource(getResources(), R.drawable.image6));
            }
            return clockBg;
        }

        /**
         * CROP scaling fills the whole surface. Null input, such as a failed decode, gives null,
         * so no background is drawn.
         */
        private Bitmap getResizedBg(Bitmap bitmap) {
            if (bitmap != null) {
                return ScalingUtilities.createScaledBitmap(
                        bitmap, mSurfaceWidth, mSurfaceHeight, ScalingUtilities.ScalingLogic.CROP);
            } else {
                return null;
            }
        }

        private Bitmap getResizedFaceClock(Bitmap bitmap) {
            // The face is square and 75% of the surface width; 1080 px wide gives 810×810.
            final float WIDTH_PER = 75 * mSurfaceWidth;
            final int clockWidth = (int) (WIDTH_PER / 100);
            if (bitmap != null) {
                return Bitmap.createScaledBitmap(
                        bitmap, clockWidth, clockWidth, true);
            } else {
                return null;
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mSpref = PreferenceManager.getDefaultSharedPreferences(AllClockLiveWallpaperService.this.getApplicationContext());
            mSpref.registerOnSharedPreferenceChangeListener(this);
            // A null key makes the engine load all three preferences immediately, without waiting
            // for a change.
            onSharedPreferenceChanged(mSpref, null);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mSurfaceHolder = null;
            mVisible = false;
            // The listener is unregistered here as well as in onDestroy, so a destroyed surface
            // gets no reload calls.
            mSpref.unregisterOnSharedPreferenceChangeListener(this);
            mHandler.removeCallbacks(mDrawClock);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            // Offsets do not affect the drawing; a scroll only triggers an immediate redraw.
            drawFrame();
        }

        private final Runnable mDrawClock = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        /**
         * Draws one frame and, if visible, schedules the next in 16 ms, about 60 frames per
         * second.
         */
        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawClock(c);
                }
            } finally {
                // Unlocking in finally posts the canvas even if drawing throws, so the surface is
                // not left locked.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
            // Removing the pending runnable before reposting keeps at most one redraw queued, even
            // when drawFrame is also called from visibility or offset changes.
            mHandler.removeCallbacks(mDrawClock);
            if (mVisible) {
                mHandler.postDelayed(mDrawClock, 16);
            }
        }

        void drawClock(Canvas c) {
            c.save();
            Calendar cal = Calendar.getInstance();
            // Local time is UTC millis plus zone and DST offsets, taken modulo one day. At
            // 14:30:15 this gives 52,215,000 ms, so seconds=15, minutes=30.25 and hours≈14.504,
            // which is 435.125°: 75.125° past twelve after one full turn.
            final long timeOffset = cal.get(Calendar.ZONE_OFFSET)
                    + cal.get(Calendar.DST_OFFSET);
            final float clockTime = (cal.getTimeInMillis() + timeOffset)
                    % millisecsInDay;
            // The fractions are kept, so the hands sweep smoothly instead of ticking.
            Float seconds = (clockTime / 1000f) % 60f;
            Float minutes = (clockTime / (1000f * 60f)) % 60f;
            Float hours = clockTime / (1000f * 60f * 60f);
            Float secondsDegrees = degreeForOneMinuteOrSecond * seconds;
            Float minutesDegrees = degreeForOneMinuteOrSecond * minutes;
            Float hoursDegrees = degreeForOneHour * hours;
            // Clearing to black covers any area the background leaves bare, or the whole screen
            // when no background loaded.
            c.drawColor(Color.BLACK);
            if (clockBg != null) {
                c.drawBitmap(clockBg, 0, 0, mPaint);
            }
            if (clockFace != null) {
                c.drawBitmap(
                        clockFace,
                        c.getWidth() / 2 - clockFace.getWidth() / 2,
                        c.getHeight() / 2 - clockFace.getHeight() / 2,
                        mPaint);
            }
            // Moves the origin to the screen center, 5 px up; the hand matrices and the text
            // coordinates are relative to it.
            c.translate(c.getWidth() / 2, c.getHeight() / 2 - 5);
            if (secondsBmp != null)
                c.drawBitmap(
                        secondsBmp,
                        getRotator(secondsDegrees, armW, armH),
                        mPaint);
            if (minutesBmp != null)
                c.drawBitmap(
                        minutesBmp,
                        getRotator(minutesDegrees, armW, armH),
                        mPaint);
            // The hour hand is drawn last, so it lies above the minute and second hands.
            if (hoursBmp != null)
                c.drawBitmap(
                        hoursBmp,
                        getRotator(hoursDegrees, armW, armH),
                        mPaint);
            // d = 3√2 ≈ 4.24, so the diagonal shadow offsets lie as far out as the straight ones
            // at 3 px.
            final float d = (float) Math.hypot(3, 3);
            // Eight yellow passes with black shadows in eight directions outline the text before
            // the white layer is drawn.
            drawShadow(c, txtName, 0, 3);
            drawShadow(c, txtName, 0, -3);
            drawShadow(c, txtName, 3, 0);
            drawShadow(c, txtName, -3, 0);
            drawShadow(c, txtName, d, d);
            drawShadow(c, txtName, -d, d);
            drawShadow(c, txtName, d, -d);
            drawShadow(c, txtName, -d, -d);
            float width = textPaint.measureText(txtName);
            if (txtName.length() > 0)
                c.drawText(txtName, -(width / 2), -clockFace.getHeight() / 2,
                        textPaint);
            c.restore();
        }

        /**
         * Rotates the bitmap about its own center, then shifts it so that center falls on the
         * canvas origin, the clock center.
         */
        Matrix getRotator(Float degree, int width, int height) {
            Matrix m = new Matrix();
            int centerX = width / 2;
            int centerY = height / 2;
            m.postRotate(degree, centerX, centerY);
            m.postTranslate(-width / 2, -height / 2);
            return m;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key is ignored; all three values are read again on every change.
            bgNum = sharedPreferences.getInt(ConstantsAll.BG_CLOCK, ConstantsAll.BG_DEFAULT);
            clockFaceNum = sharedPreferences.getInt(ConstantsAll.CLOCK_FACE, ConstantsAll.CLOCK_FACE_DEFAULT);
            // An empty default means no text or text outline is drawn.
            txtName = sharedPreferences.getString("selecttextview", "");
            // Reloads only when the surface exists and is not being created; otherwise
            // onSurfaceChanged loads the images with the indices just stored.
            if (mSurfaceHolder != null && !mSurfaceHolder.isCreating()) {
                loadBackGround(bgNum);
                loadClockFace(clockFaceNum);
            }
        }


        Paint mStrokePaint;

        private final void setupPaint() {
            this.mStrokePaint.setAntiAlias(true);
            this.mStrokePaint.setStyle(Paint.Style.FILL);
            this.mStrokePaint.setColor(Color.YELLOW);
            this.mStrokePaint.setStrokeWidth(5);
            this.mStrokePaint.setTextSize(45);
            this.mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            this.mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        }

        /**
         * Draws the txtName field at the same spot as the white text, in yellow with a 3 px black
         * shadow offset by dx, dy.
         */
        private void drawShadow(Canvas c, String text, float dx, float dy) {
            mStrokePaint.setShadowLayer(3, dx, dy, Color.BLACK);
            float width = mStrokePaint.measureText(txtName);
            if (txtName.length() > 0) {
                c.drawText(txtName, -(width / 2), -clockFace.getHeight() / 2, mStrokePaint);
            }
        }


    }
}
