/*
 * Stand-in for the device's screen surface. Robolectric's SurfaceView holder hands out no canvas
 * and fires no surface callbacks; this one draws into a bitmap the size of the screen and keeps
 * the callbacks, so that a run can bring the surface up as a device does (surfaceCreated, then
 * surfaceChanged). Used as a Robolectric shadow: @Config(shadows = ScreenSurface.class).
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
	private final Screen holder = new Screen();

	public static ScreenSurface of(SurfaceView view) {
		return Shadow.extract(view);
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The device's part: the surface comes up at the given size. */
	public void bringUp(int width, int height) {
		holder.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		holder.canvas = new Canvas(holder.screen);
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceChanged(holder, PixelFormat.RGB_565, width, height);
		}
	}

	/** What the screen shows: the last frame posted. */
	public Bitmap screen() {
		return holder.screen;
	}

	public int postedFrames() {
		return holder.posted;
	}

	/** The device's part: while unavailable, the surface hands out no canvas. */
	public void setAvailable(boolean available) {
		holder.available = available;
	}

	private static final class Screen extends FakeSurfaceHolder {
		Bitmap screen;
		Canvas canvas;
		volatile int posted;
		volatile boolean available = true;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// As on a device, each lock hands out the canvas bound to the screen again.
			if (canvas != null) {
				canvas.setBitmap(screen);
			}
			return available ? canvas : null;
		}

		@Override
		public void unlockCanvasAndPost(Canvas frame) {
			posted++;
		}
	}
}
