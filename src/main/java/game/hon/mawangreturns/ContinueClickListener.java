package game.hon.mawangreturns;

import android.content.DialogInterface;

/**
 * 다이얼로그에서 4 번 키에 1000 을 넘기는 리스너
 */
final class ContinueClickListener implements DialogInterface.OnClickListener {

    private MainGame game;

    ContinueClickListener(MainGame game) {
        this.game = game;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same key as ExitClickListener; only the code 1000 tells the two choices apart.
        this.game.worker.assets.keys[4].pressed = true;
        this.game.worker.assets.keys[4].code = 1000;
        dialog.dismiss();
    }
}
