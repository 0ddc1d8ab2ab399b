/*
 * Touch listener that scrolls a view by itself while a finger stays near the view's edges, going
 * faster the closer the touch is to an edge. onTouch turns each down or move position into a
 * signed velocity per axis with computeScrollDelta and stores it in ScrollerState. It then starts
 * a ScrollRunnable that posts itself again on every animation frame and passes that frame's pixel
 * delta to the abstract scrollBy. ScrollerState ramps the speed up after start and down after
 * stop. The runnable ends when the ramp-down has elapsed or canScroll finds no room left.
 * Subclasses supply scrollBy and the two canScroll checks.
 */
package app.widget;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public abstract class AutoScroller implements View.OnTouchListener {
   /**
    * Default activation delay: the first scroll of a gesture waits one tap timeout after the touch
    * enters an edge band.
    */
   public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
   public final AutoScroller.ScrollerState scroller;
   public final Interpolator interpolator;
   /**
    * True while a scroll session is pending or running; the runnable clears it when the session
    * ends.
    */
   public boolean animating;
   public Runnable scrollRunnable;
   /**
    * Types 0 and 1 ramp speed inside an edge band, type 1 also keeps full speed for touches past
    * the view bounds while animating, and type 2 scrolls only for touches outside the bounds.
    */
   public int edgeType;
   public boolean enabled;
   /**
    * Each of these arrays holds the horizontal value at index 0 and the vertical value at index 1,
    * matching computeScrollDelta's direction argument.
    */
   public float[] relativeEdge;
   public float[] maxEdge;
   public float[] relativeVelocity;
   public float[] minVelocity;
   public float[] maxVelocity;
   public int activationDelay;
   /**
    * Set by the first startScrolling of a gesture so later restarts in the same gesture skip the
    * activation delay; a down event resets it.
    */
   public boolean delayStarted;
   /**
    * onTouch reports an event as consumed only when this and animating are both true.
    */
   public boolean consuming;
   /**
    * Makes the runnable send one cancel event to the view on the first scrolling frame after a
    * down.
    */
   public boolean sendDownEvent;
   /**
    * True between startScrolling and the runnable's first run; stopScrolling in that window only
    * clears animating and does not ramp down.
    */
   public boolean startPending;
   public final View view;
   /**
    * The upper bound is tested first, so when min exceeds max the result is max.
    */
   public static float clamp(float n, float min, float max) {
      if (n > max) {
         return max;
      } else {
         return n < min ? min : n;
      }
   }

   public static int clampInt(int n, int min, int max) {
      if (n > max) {
         return max;
      } else {
         return n < min ? min : n;
      }
   }

   public AutoScroller(View view) {
      AutoScroller.ScrollerState state = new AutoScroller.ScrollerState();
      this.scroller = state;
      AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
      this.interpolator = accelerateInterpolator;
      float[] edges = new float[2];
      edges[0] = 0.0F;
      edges[1] = 0.0F;
      this.relativeEdge = edges;
      float[] maxEdges = new float[2];
      maxEdges[0] = Float.MAX_VALUE;
      maxEdges[1] = Float.MAX_VALUE;
      this.maxEdge = maxEdges;
      float[] relativeVelocities = new float[2];
      relativeVelocities[0] = 0.0F;
      relativeVelocities[1] = 0.0F;
      this.relativeVelocity = relativeVelocities;
      float[] minVelocities = new float[2];
      minVelocities[0] = 0.0F;
      minVelocities[1] = 0.0F;
      this.minVelocity = minVelocities;
      float[] maxVelocities = new float[2];
      maxVelocities[0] = Float.MAX_VALUE;
      maxVelocities[1] = Float.MAX_VALUE;
      this.maxVelocity = maxVelocities;
      this.view = view;
      float density = Resources.getSystem().getDisplayMetrics().density;
      // 1575 dp/s converted to pixels and rounded; at density 2.0 that is 3150 px/s, which
      // setMaximumVelocity stores as 3.15 px/ms.
      float maxPixelVelocity = (float)((int)((float)1575 * density + 0.5F));
      this.setMaximumVelocity(maxPixelVelocity, maxPixelVelocity);
      // 315 dp/s; at density 2.0 that is 630 px/s, stored as 0.63 px/ms.
      float minPixelVelocity = (float)((int)((float) 315 * density + 0.5F));
      this.setMinimumVelocity(minPixelVelocity, minPixelVelocity);
      this.setEdgeType(1);
      this.setMaximumEdges(Float.MAX_VALUE, Float.MAX_VALUE);
      // Edge bands are 20% of the touched view's size, so a 1000-pixel-tall view has 200-pixel
      // vertical bands.
      this.setEdgeSlop(0.2F, 0.2F);
      // A relative velocity of 1.0 means one scrolled-view size per second, stored as 0.001 per
      // millisecond.
      this.setRelativeVelocity(1.0F, 1.0F);
      this.setActivationDelay(TAP_TIMEOUT);
      this.setRampUpDuration(500);
      // Stored as maxDuration, which caps the ramp-down length that stop computes.
      this.setRampDownDuration(500);
   }

   public AutoScroller setEdgeType(int type) {
      this.edgeType = type;
      return this;
   }

   public AutoScroller setEdgeSlop(float horizontal, float vertical) {
      this.relativeEdge[0] = horizontal;
      this.relativeEdge[1] = vertical;
      return this;
   }

   public AutoScroller setMaximumEdges(float horizontal, float vertical) {
      this.maxEdge[0] = horizontal;
      this.maxEdge[1] = vertical;
      return this;
   }

   /**
    * Velocities arrive in pixels per second and are kept per millisecond, the unit computeDelta
    * multiplies by the elapsed frame time.
    */
   public AutoScroller setMaximumVelocity(float horizontal, float vertical) {
      horizontal /= 1000.0F;
      vertical /= 1000.0F;
      this.maxVelocity[0] = horizontal;
      this.maxVelocity[1] = vertical;
      return this;
   }

   public AutoScroller setMinimumVelocity(float horizontal, float vertical) {
      horizontal /= 1000.0F;
      vertical /= 1000.0F;
      this.minVelocity[0] = horizontal;
      this.minVelocity[1] = vertical;
      return this;
   }

   public AutoScroller setRelativeVelocity(float horizontal, float vertical) {
      horizontal /= 1000.0F;
      vertical /= 1000.0F;
      this.relativeVelocity[0] = horizontal;
      this.relativeVelocity[1] = vertical;
      return this;
   }

   public AutoScroller setEnabled(boolean enabled) {
      // Disabling a scroller that is enabled stops any scroll in progress; once disabled, onTouch
      // ignores every event.
      if (this.enabled && !enabled) {
         this.stopScrolling();
      }

      this.enabled = enabled;
      return this;
   }

   public AutoScroller setActivationDelay(int delay) {
      this.activationDelay = delay;
      return this;
   }

   public AutoScroller setRampUpDuration(int duration) {
      this.scroller.setRampUpDuration(duration);
      return this;
   }

   public AutoScroller setRampDownDuration(int duration) {
      this.scroller.setMaxDuration(duration);
      return this;
   }

   @Override
   public boolean onTouch(View touchedView, MotionEvent event) {
      if (!this.enabled) {
         return false;
      } else {
         // Masked actions 0, 2, 1 and 3 are down, move, up and cancel; other actions pass through
         // the switch unhandled.
         switch (event.getActionMasked()) {
            case 0:
               // A down resets the per-gesture flags and then falls into the move handling.
               this.sendDownEvent = true;
               this.delayStarted = false;
               // falls through
            case 2:
               // Edge bands are measured on the touched view, while the speed scales with the size
               // of the view being scrolled.
               float dx = this.computeScrollDelta(0, event.getX(), (float)touchedView.getWidth(), (float)this.view.getWidth());
               float dy = this.computeScrollDelta(1, event.getY(), (float)touchedView.getHeight(), (float)this.view.getHeight());
               this.scroller.setSpeed(dx, dy);
               // Starts only when no session is running and the new velocity points where the view
               // can still scroll.
               if (!this.animating && this.canScroll()) {
                  this.startScrolling();
               }
               break;
            case 1:
            case 3:
               this.stopScrolling();
         }

         return this.consuming && this.animating;
      }
   }

   public final void startScrolling() {
      if (this.scrollRunnable == null) {
         this.scrollRunnable = new AutoScroller.ScrollRunnable();
      }

      this.animating = true;
      this.startPending = true;
      // The delay applies only to the first start of a gesture; later restarts, or a delay of zero
      // or less, run the first frame at once.
      if (this.delayStarted || this.activationDelay <= 0) {
         this.scrollRunnable.run();
      } else {
         ViewCompat.postOnAnimationDelayed(this.view, this.scrollRunnable, (long)this.activationDelay);
      }

      this.delayStarted = true;
   }

   /**
    * Before the first frame runs, clearing animating makes the posted runnable return without
    * scrolling; after it, the scroller ramps down and frames continue until it is finished.
    */
   public final void stopScrolling() {
      if (this.startPending) {
         this.animating = false;
      } else {
         this.scroller.stop();
      }

   }

   /**
    * Example with defaults at density 2.0: a 1000-pixel view touched at y 950 gives an edge value
    * of 0.5625, and the target is 0.001 times 1000, which is 1, so 0.5625 times 1 is raised to the
    * 0.63 px/ms minimum.
    */
   public final float computeScrollDelta(int direction, float coordinate, float srcSize, float dstSize) {
      float value = this.computeEdgeRelativeVelocity(this.relativeEdge[direction], srcSize, this.maxEdge[direction], coordinate);
      if (value == 0.0F) {
         return 0.0F;
      } else {
         float relative = this.relativeVelocity[direction];
         float min = this.minVelocity[direction];
         float max = this.maxVelocity[direction];
         float target = relative * dstSize;
         if (value > 0.0F) {
            return clamp(value * target, min, max);
         } else {
            float velocity = clamp(-value * target, min, max);
            return -velocity;
         }
      }
   }

   /**
    * Positive in the trailing band (right or bottom) and negative in the leading band. The depth
    * is squared by the accelerate interpolator and clamped to -1..1. With a 200-pixel band at 50
    * pixels from the bottom, the depth is 0.75, which becomes 0.5625.
    */
   public final float computeEdgeRelativeVelocity(float relativeValue, float size, float maxValue, float current) {
      float edgeSize = clamp(relativeValue * size, 0.0F, maxValue);
      float valueLeading = this.getEdgeValue(current, edgeSize);
      float valueTrailing = this.getEdgeValue(size - current, edgeSize);
      float value = valueTrailing - valueLeading;
      float interpolated;
      if (value < 0.0F) {
         interpolated = -this.interpolator.getInterpolation(-value);
      } else if (value > 0.0F) {
         interpolated = this.interpolator.getInterpolation(value);
      } else {
         return 0.0F;
      }
      return clamp(interpolated, -1.0F, 1.0F);
   }

   /**
    * Returns 1 at the edge, falling linearly to 0 at the band's inner border; a zero-width band
    * always gives 0.
    */
   public final float getEdgeValue(float current, float leading) {
      if (leading == 0.0F) {
         return 0.0F;
      } else {
         switch (this.edgeType) {
            case 0:
            case 1:
               if (current < leading) {
                  if (current >= 0.0F) {
                     return 1.0F - current / leading;
                  }
                  // Outside the view while already scrolling keeps full speed for the extending edge type.
                  if (this.animating && this.edgeType == 1) {
                     return 1.0F;
                  }
               }
               return 0.0F;
            case 2:
               // Distance outside the view in band widths; it can exceed 1, and the caller's clamp
               // limits the result.
               return current < 0.0F ? current / -leading : 0.0F;
            default:
               return 0.0F;
         }
      }
   }

   /**
    * Receives whole pixels per frame, since computeDelta truncates the fractions, so a slow speed
    * over a short frame can give 0.
    */
   public abstract void scrollBy(int deltaX, int deltaY);

   /**
    * canScroll passes -1 or 1 here, the sign of the stored velocity.
    */
   public abstract boolean canScrollHorizontally(int direction);

   public abstract boolean canScrollVertically(int direction);

    public class ScrollRunnable implements Runnable {
      @Override
      public void run() {
         // Returns without posting again once animating is cleared, which ends the frame loop.
         if (!AutoScroller.this.animating) {
            return;
         } else {
            // The ramp clock starts on the first frame, after any activation delay, not when
            // startScrolling was called.
            if (AutoScroller.this.startPending) {
               AutoScroller.this.startPending = false;
               AutoScroller.this.scroller.start();
            }

            AutoScroller.ScrollerState state = AutoScroller.this.scroller;
            // Ends the session once the ramp-down has elapsed or no axis can move further.
            if (!state.isFinished() && AutoScroller.this.canScroll()) {
               if (AutoScroller.this.sendDownEvent) {
                  AutoScroller.this.sendDownEvent = false;
                  AutoScroller.this.cancelTouch();
               }
               state.computeDelta();
               int dx = state.getDx();
               int dy = state.getDy();
               AutoScroller.this.scrollBy(dx, dy);
               // Posting again on the next animation frame keeps the loop going.
               ViewCompat.postOnAnimation(AutoScroller.this.view, this);
            } else {
               AutoScroller.this.animating = false;
            }

         }
      }
   }

   /**
    * Tracks the speed ramp. computeRampValue climbs from 0 to 0.5 over rampUpDuration after start;
    * after stop it climbs from 1 minus the recorded progress toward 1 over rampDownDuration.
    * computeInterpolation maps that value onto 4v minus 4v², which gives 0 at both ends and peaks
    * at 1 when v is 0.5.
    */
   public static class ScrollerState {
      public float velocityX;
      public float velocityY;
      public int rampUpDuration;
      public int rampDownDuration;
      public long startTime;
      public long lastUpdateTime;
      public float rampDownProgress;
      public int dx;
      public int dy;
      public long stopTime;
      public int maxDuration;

      public ScrollerState() {
         // A startTime of Long.MIN_VALUE and a stopTime of -1 mean not started and not stopped; a
         // lastUpdateTime of 0 makes computeDelta refuse to run before start.
         this.startTime = Long.MIN_VALUE;
         this.lastUpdateTime = 0L;
         this.dx = 0;
         this.dy = 0;
         this.stopTime = -1L;
      }

      public void start() {
         long now = AnimationUtils.currentAnimationTimeMillis();
         this.startTime = now;
         this.stopTime = -1L;
         this.lastUpdateTime = now;
         this.rampDownProgress = 0.5F;
         this.dx = 0;
         this.dy = 0;
      }
      public void computeDelta() {
         if (this.lastUpdateTime == 0L) {
            throw new RuntimeException("Cannot compute scroll delta before calling start()");
         } else {
            long now = AnimationUtils.currentAnimationTimeMillis();
            float value = this.computeRampValue(now);
            float scale = this.computeInterpolation(value);
            // At 0.63 px/ms with a full scale of 1 and a 16 ms frame, the delta is (int) 10.08,
            // which is 10 pixels.
            long elapsed = now - this.lastUpdateTime;
            this.lastUpdateTime = now;
            scale *= (float)elapsed;
            this.dx = (int)(this.velocityX * scale);
            this.dy = (int)(this.velocityY * scale);
         }
      }
      public boolean isFinished() {
         // stopTime stays -1 until stop is called, so a scroller that has not been stopped never
         // reports finished.
         return this.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > this.stopTime + (long)this.rampDownDuration;
      }
      /**
       * A zero velocity gives 0 divided by 0, which is NaN, and casting NaN to int gives 0, so
       * canScroll treats that axis as idle.
       */
      public int getDirectionX() {
         float direction = this.velocityX;
         direction /= Math.abs(direction);
         return (int)direction;
      }
      public int getDirectionY() {
         float direction = this.velocityY;
         direction /= Math.abs(direction);
         return (int)direction;
      }

      public int getDx() {
         return this.dx;
      }

      public int getDy() {
         return this.dy;
      }

      public void setMaxDuration(int duration) {
         this.maxDuration = duration;
      }

      public void setRampUpDuration(int duration) {
         this.rampUpDuration = duration;
      }

      public void setSpeed(float x, float y) {
         this.velocityX = x;
         this.velocityY = y;
      }

      /**
       * The ramp-down lasts as long as the scroll has run, capped at maxDuration; stopping 200 ms
       * after start with the 500 ms cap gives a 200 ms ramp-down.
       */
      public void stop() {
         long now = AnimationUtils.currentAnimationTimeMillis();
         int elapsed = (int)(now - this.startTime);
         int duration = AutoScroller.clampInt(elapsed, 0, this.maxDuration);
         this.rampDownDuration = duration;
         this.rampDownProgress = this.computeRampValue(now);
         this.stopTime = now;
      }

      public final float computeRampValue(long currentTime) {
         if (currentTime < this.startTime) {
            return 0.0F;
         } else {
            long stopAt = this.stopTime;
            float elapsed;
            // After stop the value moves from 1 minus rampDownProgress up to 1, where the
            // interpolation reaches 0; stopping at the peak (progress 0.5) runs the speed from
            // full down to nothing.
            if (stopAt >= 0L && currentTime >= stopAt) {
               elapsed = (float)(currentTime - stopAt);
               elapsed = AutoScroller.clamp(elapsed / this.rampDownDuration, 0.0F, 1.0F);
               float progress = this.rampDownProgress;
               return 1.0F - progress + progress * elapsed;
            } else {
               elapsed = (float)(currentTime - this.startTime);
               // Before stop the value only climbs to the peak of 0.5; with a 500 ms ramp-up, 250
               // ms in gives 0.25 and a speed scale of 0.75.
               return AutoScroller.clamp(elapsed / this.rampUpDuration, 0.0F, 1.0F) * 0.5F;
            }
         }
      }

      public final float computeInterpolation(float value) {
         return -4.0F * value * value + value * 4.0F;
      }
   }
    /**
     * True when either axis has a nonzero direction that the subclass says it can scroll toward.
     */
    public boolean canScroll() {
      AutoScroller.ScrollerState state = this.scroller;
      int directionY = state.getDirectionY();
      int directionX = state.getDirectionX();
      return (directionY != 0 && this.canScrollVertically(directionY)) || (directionX != 0 && this.canScrollHorizontally(directionX));
   }
    /**
     * Sends a synthetic cancel event (action 3) at position 0,0 to the scrolled view, then
     * recycles it.
     */
    public void cancelTouch() {
       long now;
      MotionEvent event = MotionEvent.obtain(now = SystemClock.uptimeMillis(), now, 3, 0.0F, 0.0F, 0);
      this.view.onTouchEvent(event);
      event.recycle();
   }
}
