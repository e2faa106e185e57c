/*
 * Editor-action listener that handles nothing: returning false leaves every IME action to the
 * EditText's default handling.
 */
package game.hon.mawangreturns;

import android.view.KeyEvent;
import android.widget.TextView;

final class NoOpEditorActionListener implements TextView.OnEditorActionListener {
	NoOpEditorActionListener(TitleMenuScene scene) {
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		return false;
	}
}
