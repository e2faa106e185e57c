/*
 * Runnable that opens MainGame's pause dialog, id 0, through the owning scene's game.
 */
package game.hon.mawangreturns;

final class ShowPauseDialogAltTask implements Runnable {
	private BubbleGameScene owner;

	ShowPauseDialogAltTask(BubbleGameScene scene) {
		this.owner = scene;
	}

	@Override
	public final void run() {
		owner.game.mainGame.showDialog(0);
	}
}
