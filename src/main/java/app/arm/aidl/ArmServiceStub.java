/*
 * Service-side base that decodes incoming Binder transactions. Code 1 checks the token, reads an
 * app id, calls the subclass's checkNoise and writes a no-exception marker followed by the int.
 * That is the same layout the proxy reads back.
 */
package app.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ArmServiceStub extends Binder implements ArmService {

	private static final String DESCRIPTOR = "com.skt.arm.aidl.IArmService";

	public ArmServiceStub() {
		// Registers this object under the descriptor, so a queryLocalInterface call in the same
		// process returns it directly instead of a proxy.
		this.attachInterface(this, DESCRIPTOR);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result;
		
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			result								= true;
			break;
		}
		case 1: { // checkNoise
			data.enforceInterface(DESCRIPTOR);
			int checkNoise						= checkNoise(data.readString());

			reply.writeNoException();
			reply.writeInt(checkNoise);
			result								= true;
			break;
		}
		default: {
			result								= super.onTransact(code, data, reply, flags);
		}
		}
		
		return result;
	}
}
