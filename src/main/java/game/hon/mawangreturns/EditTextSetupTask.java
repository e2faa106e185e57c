/*
 * Runnable that builds the title scene's nickname EditText on the Android UI thread and stores it
 * in the scene's nicknameInput, which stays null until run executes; the field starts with the
 * saved player name and stays on one line.
 */
package game.hon.mawangreturns;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EditTextSetupTask implements Runnable {
	private TitleMenuScene owner;
	private TextView.OnEditorActionListener listener;
	EditTextSetupTask(TitleMenuScene scene, TextView.OnEditorActionListener oeal) {
		this.owner = scene;
		this.listener = oeal;
	}

	@Override
	public void run() {
		owner.nicknameInput = new EditText(owner.game.context);
		owner.nicknameInput.setOnEditorActionListener(listener);
		owner.nicknameInput.setText(owner.game.settings.playerName);
		owner.nicknameInput.setTextSize(8);
		owner.nicknameInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		owner.nicknameInput.setSingleLine();
		InputFilter[] fArray = new InputFilter[1];
		// LengthFilter limits entry to twelve characters.
		fArray[0] = new InputFilter.LengthFilter(12);
		owner.nicknameInput.setFilters(fArray);
	}
}
