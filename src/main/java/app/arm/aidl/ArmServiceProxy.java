/*
 * Client-side binder proxy. checkNoise writes the interface token and the app id into a parcel and
 * sends it as transaction 1 on the wrapped binder. It then reads back one int, and asBinder hands
 * back that same binder.
 */
package app.arm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ArmServiceProxy implements ArmService {
	private IBinder remote;

	public ArmServiceProxy(IBinder ibinder) {
		remote									= ibinder;
	}

	@Override
	public final int checkNoise(String appId) throws RemoteException {
		int checkNoise;

		Parcel send 							= Parcel.obtain();
		Parcel recv 							= Parcel.obtain();
		
		try {
			send.writeInterfaceToken("com.skt.arm.aidl.IArmService");
			send.writeString(appId);
			
			remote.transact(1, send, recv, 0); // checkNoise

			// Throws here if the service side put an exception into the reply instead of a result;
			// both parcels are still recycled in the finally block.
			recv.readException();
			
			checkNoise							= recv.readInt();
		} finally {
			recv.recycle();
			send.recycle();
		}

		return checkNoise;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

}
