/*
 * Checks that MainGame, with no licence service to bind, shows the licence error toast and
 * finishes before building anything behind the check.
 */
package game.hon.mawangreturns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

	// With no licence service to bind, the check refuses and nothing behind it runs.
	@Test
	public void startWithoutLicenceServiceShowsErrorAndFinishes() {
		MainGame activity = Robolectric.buildActivity(MainGame.class).create().get();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.armid_error),
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// GameHost sets worker and rootLayout by hand once the check would have passed, so null
		// here shows that nothing behind the check ran.
		assertNull(activity.worker);
		assertNull(activity.rootLayout);
	}
}
