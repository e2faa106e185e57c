/*
 * Binder interface with one remote call that returns an int code for an app id.
 */
package app.arm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ArmService extends IInterface {
	public abstract int checkNoise(String appId) throws RemoteException;
}
