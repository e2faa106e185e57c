/*
 * Binder connection callback for ArmConnector. Once the service is bound, it wraps the binder as
 * an ArmService and asks it for the check code of the connector's app id. Code 1 marks the
 * connector connected. Any other code shows an error toast and finishes the activity. The
 * connector is unbound in every outcome, exceptions included.
 */
package app.arm.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.widget.Toast;

import app.arm.aidl.ArmService;
import app.arm.aidl.ArmServiceProxy;

/**
 * ArmConnector 에서 service 와 연결되었을때의 callback 처리 부분을 담당한다.
 */
final class ArmServiceConnection implements ServiceConnection {
	private ArmConnector connector;

	public ArmServiceConnection(ArmConnector connector){
		this.connector = connector;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		if (connector.service == null){
			ArmService armService;
			if (service == null) {
				armService = null;
			} else {
				IInterface local = service.queryLocalInterface("com.skt.arm.aidl.IArmService");
				// A binder from the same process yields its local ArmService directly; otherwise
				// calls go through the proxy's transactions.
				armService = local != null && local instanceof ArmService ? (ArmService) local : new ArmServiceProxy(service);
			}
			connector.service = armService;
		}
		
		try {
			// If the binder was null, service is null here and the resulting exception is caught
			// below, so no check result is recorded.
			int result = connector.service.checkNoise(connector.appId);
			switch (result) {
			case 1:									// 성공
				connector.connected				= true;
				break;
			default:
				int strId;						// 오류 메시지 문자열 리소스
				// The int overload of Toast.makeText takes a string resource id; codes not listed
				// fall back to the same resource as the first case.
				switch (result) {
				case 0xF0000004:
					strId						= 2131034139;
					break;
				case 0xF0000008:
					strId						= 2131034140;
					break;
				case 0xF0000009:
					strId						= 2131034142;
					break;
				case 0xF000000A:
					strId						= 2131034143;
					break;
				case 0xF000000C:
					strId						= 2131034144;
					break;
				case 0xF000000D:
					strId						= 2131034145;
					break;
				case 0xF000000E:
					strId						= 2131034141;
					break;
				case 0xF0000011:
					strId						= 2131034146;
					break;
				case 0xF0000012:
					strId						= 2131034147;
					break;
				case 0xF0000013:
					strId						= 2131034148;
					break;
				case 0xF0000014:
					strId						= 2131034149;
					break;
				default:
					strId						= 2131034139;
					break;
				}
				Toast.makeText(connector.activity, strId, 2).show();
				connector.activity.finish();
				break;
			}
		} catch (Exception e){
			Log.e("NoiseChecker", e.getLocalizedMessage(), e);
		} finally {
			// Unbinds even after a successful check, so each connect() runs at most one check;
			// connected keeps whatever value was set above.
			connector.disconnect();
		}
	}
	@Override 
    public final void onServiceDisconnected(ComponentName name) { 
		connector.service						= null;
    }
}
