/*
 * Android activity that hosts the game. Unless debug_mode is on, onCreate first runs a license
 * check. It then builds a vertical layout with the GameView above a WebView strip, reusing a
 * GameView retained across a configuration change when one is handed over. The static
 * activityState is written by the lifecycle callbacks: 1 on pause and save, 3 when retaining, 0 on
 * resume, restore and destroy. onCreate finishes any instance that starts while it is nonzero. The
 * other callbacks forward to the GameView and its thread: pausing and resuming the loop,
 * registering the sensor listener, and tearing everything down in onDestroy.
 */
package game.hon.mawangreturns;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.arm.client.ArmConnector;
import app.arm.client.Checker;

import java.util.HashMap;

public class MainGame extends Activity{
	public LinearLayout rootLayout;
	public GameView worker;
    private Display display;
    private WebView webView;
    private Checker licenseChecker;
    
    public static int activityState = 0;
	@Override
    public void onCreate(Bundle savedInstanceState){
       super.onCreate(savedInstanceState);
       

       String debugstring = getResources().getString(R.string.debug_mode);	
       // Boolean.valueOf yields true only for the text true in any letter case; any other
       // debug_mode value runs the license check.
       Boolean debug = Boolean.valueOf(debugstring);
       
       if(!debug) { 
    	   	licenseChecker = new ArmConnector(this); 
       
       		// Both connect and isConnected must succeed, or the activity finishes before any
       		// layout exists. On success the checker is released and nulled, so onDestroy skips it.
       		if (!licenseChecker.connect()) {
    	        Toast.makeText(this, R.string.armid_error, 2).show();
       			finish();
    	        return;
       		}
       
       		if (!licenseChecker.isConnected()) {
    	        finish();
    	        return;
       		}
       		
       		licenseChecker.release();
       		licenseChecker = null;
       }
       
       
       // A nonzero activityState means an instance was last left paused, saving or retaining, so
       // this new one closes at once.
       if(activityState!=0) {
    	   System.out.println("add new activity"+activityState);
    	   finish();
       } else {
    	   
           display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
           
           rootLayout = new LinearLayout(this);
           LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,0.0f);
           
           rootLayout.setLayoutParams(params);
           rootLayout.setOrientation(LinearLayout.VERTICAL);

           this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
           setContentView(rootLayout);

           // This map comes from onRetainNonConfigurationInstance. When present, the existing
           // GameView and its thread are reused instead of building new ones, and the map is
           // emptied after reading.
           HashMap<String,Object> data = (HashMap<String, Object>) getLastNonConfigurationInstance();
           
           if( data != null ) {
           	worker = (GameView) data.get("worker");
           	Log.d(this.toString(),"restore!!!"+worker.thread);
           	data.clear();
           }
           
           activityState=0;
           
           webView = new WebView(this);
           webView.getSettings().setJavaScriptEnabled(true);
           // Picks one of two pages by whether the locale's display language name equals the given
           // Korean name.
           if(getResources().getConfiguration().locale.getDisplayLanguage().equals("한국어"))
        	   webView.loadUrl("https://studio.example/index_ko.htm");
           else
        	   webView.loadUrl("https://studio.example/index.htm");
           
       if(worker==null) {
           Log.d(null, "create canvas");
           // The new GameView gets the application context and this activity. initGame runs before
           // the sensor fields are filled, and TYPE_ORIENTATION is the sensor registered in
           // onResume.
           worker = new GameView(this.getApplicationContext(),null,this);
           worker.initGame();
           worker.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
           worker.accelerometer = worker.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
          // Sizes scale from a 320 px wide base: the strip is 50 * ratio high and the game view
          // takes the rest less 5 px. For example, 480 x 800 gives ratio 1.5, a 75 px strip and a
          // 720 px game view.
          float ratio = display.getWidth()/320.0f; 
          float ratioH = display.getHeight()/480.0f;
          // A failure while adding or sizing the views is only logged; onCreate carries on with
          // the GameView already created.
          try {
              rootLayout.addView(worker, display.getWidth(), display.getHeight()-(int)(50*ratio)-5);
              rootLayout.addView(webView, display.getWidth(), (int)(50*ratio));
              worker.setSize(display.getWidth(), display.getHeight()-(int)(50*ratio)-5);
          }
          catch(Exception error) {
              Log.d(null, error+" create error");
          }
       } else {
    	   // A reused GameView only has its context swapped for this activity's application
    	   // context.
    	   worker.context = this.getApplicationContext();
    	   
          Log.d(null, "rest canvas");    	   
       }
       activityState = 0;

       Log.d(null, "start on create" + worker.thread);
       // Hardware volume keys adjust the music stream while this activity is in front.
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       }
     }

    /**
     * Id 0 builds the pause dialog, which cannot be cancelled, so only its continue and exit
     * buttons close it; any other id returns an empty dialog from the bare builder.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	switch(id){
    	case 0:
    		String myDialog = "PAUSE";
    	
    	builder.setTitle(myDialog)
    	.setMessage(R.string.dialog_message)
    	.setPositiveButton(R.string.dialog_continue, new ContinueClickListener(this))
    	.setNegativeButton(R.string.dialog_exit, new ExitClickListener(this))
    	.setCancelable(false);
    	
    	break;
    	}
    	dialog = builder.create();
    	return dialog;
    }

    
    /**
     * Hands the live GameView to the next instance through the framework and sets activityState to
     * 3; this instance's onDestroy resets it to 0 before the new onCreate checks it.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
    	Log.d(null, " onRetainNonConfigurationInstance in");
     	HashMap<String, Object> data = new HashMap<String, Object>();      
     	
     	data.put("worker", worker);
	    Log.d(null,"worker save " + worker.thread);
	    activityState = 3;  
     	
  	    return data;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {//메모리 부족이나 화면 화전의 경우 이벤트 호출됨..
	   // Pauses the game thread and marks activityState 1 alongside the framework save.
	   super.onSaveInstanceState(outState);
	   Log.d(null, " create save in");
	   worker.thread.pause();       
       activityState = 1;

}
    /**
     * Back stops the game loop and finishes; returning false for every key leaves default handling
     * in place.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(worker.thread!=null)
    			worker.thread.stopLoop();
    		finish();
    	}
      return false;
    }
    @Override public boolean onTouchEvent(MotionEvent event) { 
        return super.onTouchEvent(event); 
    }
    
    /**
     * Releases in order: the license checker, the WebView with JavaScript off and its data
     * cleared, then the sensor listener, the GameView and the layout. rootLayout is null when
     * onCreate finished early, so the GameView steps are skipped in that case.
     */
    @Override
    protected void onDestroy() {
      super.onDestroy();
   	  if(licenseChecker != null) licenseChecker.release();
   	  licenseChecker = null;
      activityState=-1;
      if (webView != null) {
           webView.getSettings().setJavaScriptEnabled(false);
           webView.stopLoading();
           webView.clearFormData();
           webView.clearHistory();
           webView.clearMatches();
           webView.clearSslPreferences();
           webView.clearView();
           webView.removeAllViews();
           webView.destroy();
      }
      webView = null;

      boolean canceled = isFinishing();
      Log.d(null, " create destroy in");
      if(rootLayout!=null) {
       worker.sensorManager.unregisterListener(worker); 
       worker.destroy();
       rootLayout.removeAllViews();
       rootLayout.destroyDrawingCache();
       rootLayout = null;
      }
      System.gc();
      activityState = 0;
      finish();
      ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
      manager.restartPackage(getPackageName());
    }
    @Override
    protected void onPause() {
      super.onPause();
      // thread may still be null here, hence the check.
      activityState = 1;
      
      if(worker.thread!=null)
    	  worker.thread.pause();
      
      Log.d(null, " create pause in");         
    }
    @Override
    protected void onRestart() {
      super.onRestart();
      Log.d(null, " create restart in");
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      Log.d(null, " create rest in");
      activityState = 0;
    }
    /**
     * Registers the GameView as orientation listener at game rate on every resume and resumes the
     * loop if a thread exists. Clearing activityState lets new instances start again.
     */
    @Override
    protected void onResume() {
    
      super.onResume();
      worker.sensorManager.registerListener(worker, worker.accelerometer, SensorManager.SENSOR_DELAY_GAME);
      if(worker.thread!=null)
    	  worker.thread.resumeLoop();
      Log.d(null, " create resume in");
      activityState = 0;
      }
    @Override
    protected void onStart() {
      super.onStart();
      Log.d(null, " create start in");
    }
    @Override
    protected void onStop() {
      super.onStop();
      Log.d(null, " create stop in");
    }
}
