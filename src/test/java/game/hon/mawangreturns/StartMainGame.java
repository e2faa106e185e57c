package game.hon.mawangreturns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches MainGame on Robolectric as the launcher would and prints
 * what the user sees. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainGame {

	@Test
	public void start() {
		ActivityController<MainGame> launch = Robolectric.buildActivity(MainGame.class).create();
		MainGame activity = launch.get();
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (activity.isFinishing()) {
			launch.destroy();
			System.out.println("MainGame finished.");
		} else {
			launch.start().resume().visible();
			System.out.println("MainGame is running.");
		}
	}
}
