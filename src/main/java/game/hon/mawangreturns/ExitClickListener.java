package game.hon.mawangreturns;

import android.content.DialogInterface;

/**
 * 다이얼로그에서 4 번 키에 1001 을 넘기는 리스너
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    ExitClickListener(MainGame game) {
        this.game = game;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Key 4 carries the choice in its code: 1001 here, 1000 in ContinueClickListener.
        this.game.worker.assets.keys[4].pressed = true;
        this.game.worker.assets.keys[4].code = 1001;
        dialog.dismiss();
    }
}
