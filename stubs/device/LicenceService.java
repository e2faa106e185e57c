/*
 * Stand-in for the licence service that ArmConnector binds to. The real one belongs to another
 * program on the device and can't be had here. This one always refuses: checkNoise answers an
 * error code, never 1, whatever the app id.
 */
package device;

import android.os.IBinder;

import app.arm.aidl.ArmServiceStub;

public class LicenceService extends ArmServiceStub {
	/** The refusal it answers: the first code ArmServiceConnection has a message for. */
	public static final int REFUSED = 0xF0000004;

	private final int code;

	public LicenceService() {
		this(REFUSED);
	}

	/** A service that refuses with another error code; 1 is never answered. */
	public LicenceService(int code) {
		this.code = code == 1 ? REFUSED : code;
	}

	@Override
	public int checkNoise(String appId) {
		return code;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
