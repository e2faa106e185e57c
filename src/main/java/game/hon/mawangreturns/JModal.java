/*
 * Activity registered as a click listener whose onClick always throws
 * UnsupportedOperationException.
 */
package game.hon.mawangreturns;

import android.app.Activity;
import android.view.View;

public class JModal extends Activity implements View.OnClickListener{

	@Override
	public void onClick(View arg0) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	
}
