/*
 * Robolectric tests of how ArmConnector handles the licence service's answer. answer builds a
 * connector, sets its private connection field by reflection, then calls onServiceConnected
 * directly, so no real bind happens. remote wraps a service in a plain Binder, which makes the
 * connector talk through transact. Each case builds a fresh MainGame activity and checks the
 * latest toast.
 */
package app.arm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import device.LicenceService;
import game.hon.mawangreturns.MainGame;
import game.hon.mawangreturns.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceServiceTest {
	private static final ComponentName SERVICE = new ComponentName("device", "device.LicenceService");

	/** The service as another process hands it over: a binder with no local interface. */
	private static IBinder remote(IBinder service) {
		// An anonymous Binder has no attached interface, so queryLocalInterface returns null and
		// the caller must use the remote path.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		};
	}

	/** Connects as the device does once connect() has bound: the binding is held, then answered. */
	private static ArmConnector answer(Activity activity, IBinder binder) throws Exception {
		ArmConnector connector = new ArmConnector(activity);
		ArmServiceConnection connection = new ArmServiceConnection(connector);
		// The field is set before the callback, as if connect() had bound, so the test can later
		// check that it is cleared to null.
		binding(connector).set(connector, connection);
		connection.onServiceConnected(SERVICE, binder);
		return connector;
	}

	private static Field binding(ArmConnector connector) throws NoSuchFieldException {
		// Looked up by name, so renaming the field in ArmConnector breaks every test here.
		Field field = ArmConnector.class.getDeclaredField("connection");
		field.setAccessible(true);
		return field;
	}

	// The stand-in refuses, in process and over a binder transaction: its message shows,
	// the activity finishes, the check stays unpassed and the binding is dropped.
	@Test
	public void refusalShowsItsMessageAndFinishes() throws Exception {
		// The in-process service and its remote wrapper must give the same outcome.
		for (IBinder binder : new IBinder[] { new LicenceService(), remote(new LicenceService()) }) {
			MainGame activity = Robolectric.buildActivity(MainGame.class).get();
			ArmConnector connector = answer(activity, binder);

			assertEquals(activity.getString(R.string.arm_error_f0000004), ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			assertFalse(connector.isConnected());
			assertNull(binding(connector).get(connector));
			assertNull(connector.service);
		}
	}

	@Test
	public void eachListedCodeShowsItsOwnMessageAndAnUnlistedOneTheDefault() throws Exception {
		// Pairs of result code and expected message id. The last code is unlisted and expects the
		// f0000004 text.
		int[][] messages = { { 0xF0000013, R.string.arm_error_f0000013 },
				{ 0xF000000E, R.string.arm_error_f000000e }, { 0xF0000001, R.string.arm_error_f0000004 } };
		for (int[] message : messages) {
			MainGame activity = Robolectric.buildActivity(MainGame.class).get();
			answer(activity, remote(new LicenceService(message[0])));
			assertEquals(activity.getString(message[1]), ShadowToast.getTextOfLatestToast());
		}
	}
}
