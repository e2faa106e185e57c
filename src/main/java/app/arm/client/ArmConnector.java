package app.arm.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.arm.aidl.ArmService;

/**
 * 게임에서 호출할 class. 체크는 connect() 로 진행하면 됨
 */
public final class ArmConnector implements Checker{

	/**
	 * Set to true only by ArmServiceConnection, when the check returns 1.
	 */
	ArmService			service;
	String 				appId = "APP_ID_PLACEHOLDER";
	private ArmServiceConnection connection;
	Activity activity = null;

	public boolean		connected = false;

	/**
	 * @param activity		게임이 실행되고 있는 Activity 의 인스턴스
	 */
	public ArmConnector(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * service 접속을 시도한다.
	 * @return		<code>true</code> 이면 bind 에 성공한것이고 <code>false</code> 이면 실패한것
	 */
	@Override
	public final boolean connect(){
		try {
			if (connection == null) { //이전에 connection 객체가 사용된 경우 connection 맺어지는 걸 방지 시킨다.
				Log.d("???", "le=" + ArmService.class.getName());
				// The connection is stored before binding so that disconnect() can unbind it if
				// the bind fails.
				connection						= new ArmServiceConnection(this);
				boolean use 					= activity.bindService(new Intent(ArmService.class.getName()), connection, Context.BIND_AUTO_CREATE);
				if (use) {
					return true;
				}
			}
		}catch (Exception e) {
			Log.e("NoiseChecker", e.getLocalizedMessage(), e);
		}
		
		// Reached on a failed bind, on an exception, or when a connection already exists. In the
		// last case the existing binding is dropped and false is returned.
		disconnect();
		return false;
	}
	
	/**
	 * service 연결을 끊어 준다.
	 */
	protected final void disconnect() {
		// Does nothing when no connection exists, so repeated calls unbind only once.
		if (connection != null){
			activity.unbindService(connection);
			connection = null;
			service = null;
		}
	}
	
	/**
	 * service 체크가 성공했는지 여부를 받아온다.
	 * @return		<code>true</code> 이면 체크에 성공했다는 뜻이고, <code>false</code> 이면 아니라는 뜻
	 */
	@Override
	public final boolean isConnected(){
		return connected;
	}
	
    /**
     * Drops the references without unbinding. connected keeps its value.
     */
    @Override
    public final void release(){
        service									= null;
        connection								= null;
    }
}
