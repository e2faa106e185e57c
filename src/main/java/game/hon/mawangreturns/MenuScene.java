/*
 * Draws a menu whose current screen is a SceneState value. The constructor loads the logo
 * background, can resume a screen stored as an ordinal in GameView.thread.resumeState, and
 * registers the EXIT, READY and WAIT.. text buttons. isFinished then draws the current screen and
 * acts on the latched sprite id. Screens switch by setting state and leave the scene through
 * GameView.thread.changeEvent; active marks the first frame after a switch, which each menu screen
 * clears and each touch handler sets again.
 */
package game.hon.mawangreturns;

import android.os.Handler;

/**
 * Same design as TitleMenuScene: one frame per isFinished call, with touched sprite ids latched
 * into keys[4] by process.
 */
public final class MenuScene extends Scene {

	////////////////////////////////////
	// 画面状態変数
	////////////////////////////////////
	private SceneState state;
	
	////////////////////////////////////
	// スプライト
	////////////////////////////////////
	private BitmapSprite menuBackground;
	private BitmapSprite cursorImage;
	
	public MenuScene(GameView game,Handler handler){
		enter(game);		
		// 画面状態初期化
		state = SceneState.S_INIT;
		
		// 既存サーフェイスを開放
		this.backLayer.restoreAll();
		this.frontLayer.restoreAll();
		menuBackground = this.backLayer.loadBitmap(R.drawable.logo, game.spritePool);
		
		// シーケンス復帰
		if(GameView.thread.resumeState != 0){
			
			timer = 0;
			state = SceneState.S_INIT;
			// 前回のシーケンスを復元
			int screenId = GameView.thread.resumeState;
			// A nonzero resumeState is matched against each SceneState ordinal; an id with no
			// match leaves the scene at S_INIT, and zero means there is nothing to resume.
			for (int i = 0; i < SceneState.copyValues().length; i++) {
				if (SceneState.copyValues()[i].ordinal() == screenId) {
					state = SceneState.copyValues()[i];
					break;
				}
			}
			// 初期化
			GameView.thread.resumeState = 0;
		}
		
		// READY (1) and WAIT.. (2) share the slot 40 px above centre; S_TITLE draws 1 and
		// S_MAINMENU draws 2, so only one shows at a time, with EXIT (0) 40 px below centre.
		this.game.effects.addTextButton(game, 1,"READY",40, 0xFFFFFFFF,0xFF000000, GameView.centerX, GameView.centerY-40, 5);
		this.game.effects.addTextButton(game, 2,"WAIT..",40, 0xFFFFFFFF,0xFF000000, GameView.centerX, GameView.centerY-40, 5);
		this.game.effects.addTextButton(game, 0,"EXIT",40, 0xFFFFFFFF,0xFF000000, GameView.centerX, GameView.centerY+40, 5);

	}
	@Override
	public void process(Sprite sprite) {
		// Only the first touch is latched: while keys[4] stays pressed, later touches are ignored
		// until isFinished clears it, and keys[0] is cleared so the same touch is not also read as
		// a plain press.
		if (false == this.game.assets.keys[4].pressed) {
			
			this.game.assets.keys[0].pressed =false;
			this.game.assets.keys[4].pressed = true;
			this.game.assets.keys[4].value= sprite.spriteId;

		}
	}

	@Override
	public boolean isFinished() {
		switch(state){
		
		// S_INIT spends one frame, returning false, before S_TITLE is drawn.
		case S_INIT:
			state = SceneState.S_TITLE;		
			return false;
			
		// タイトル
		case S_TITLE:
			// ステージ背景
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, GameView.centerY, 5);
			
			this.game.effects.drawButton(backLayer,0);			
			this.game.effects.drawButton(backLayer,1);	
			
			// EXIT (0) raises EVT_LOGO and READY (1) only resets timer; any id, known or not,
			// clears the latch, consumed and keys[2] so the next touch can be taken.
			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {				
					case 0:
						GameView.thread.changeEvent(GameEvent.EVT_LOGO);
					break;			
					case 1:
						this.timer = 0;
					break;			

					default:
					break;
					}
					this.game.effects.consumed = false;
					this.game.assets.keys[4].pressed = false;
					this.game.assets.keys[2].pressed = false;
			}
		break;	
		// メインメニュー
		case S_MAINMENU:
			if(active){
				
				active = false;
			}
			// ステージ背景
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, GameView.centerY, 5);
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, 50, 1);
			
			this.game.effects.drawButton(backLayer,0);			
			this.game.effects.drawButton(backLayer,2);	
			this.game.effects.drawButton(backLayer,11);	

			// Id 0 opens the game menu, 1 the rank menu, 2 the options and 11 returns to S_TITLE.
			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {				
					case 0:
						this.state = SceneState.S_GAMEMENU;
					break;			
					case 1:
						this.state = SceneState.S_RANKMENU;
					break;			
					case 2:
						this.state = SceneState.S_OPTIONMENU;
					break;			
					case 11:
						this.state = SceneState.S_TITLE;
					break;			
					default:
					break;
					}
					active = true;
					this.game.assets.keys[4].pressed = false;
					this.game.effects.consumed = false;
			}
		break;	
		
		// ゲームメニュー
		case S_GAMEMENU:
			if(active){
				cursorImage =null;
				active = false;
			}
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, GameView.centerY, 5);

			this.game.effects.drawButton(backLayer,0);			
			this.game.effects.drawButton(backLayer,1);	
			this.game.effects.drawButton(backLayer,10);	
			this.game.effects.drawButton(backLayer,11);	

			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {				
					case 0:
						// Ids 0 and 1 both raise EVT_SELECTGAME; 10 goes back to the main menu and
						// 11 to the title.
						GameView.thread.changeEvent(GameEvent.EVT_SELECTGAME);						
					break;			
					case 1:
						GameView.thread.changeEvent(GameEvent.EVT_SELECTGAME);
					break;			
					
					case 10:
						this.state = SceneState.S_MAINMENU;
					break;	
					
					case 11:
						this.state = SceneState.S_TITLE;
					break;			
					default:
					break;
					}
					active = true;
					this.game.assets.keys[4].pressed = false;
					this.game.effects.consumed = false;
			}
		
		// ランクメニュー
		break;
		case S_RANKMENU:
			if(active){
				cursorImage =null;
				active = false;
			}
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, GameView.centerY, 5);
			this.game.effects.drawButton(backLayer,0);			
			this.game.effects.drawButton(backLayer,1);
			
			if (this.game.assets.keys[4].pressed) {
				// Only ids 10 and 11 change screen; any other id is consumed without effect.
				switch (this.game.assets.keys[4].value) {								
					case 10:
						this.state = SceneState.S_MAINMENU;

					break;	
					case 11:
						this.state = SceneState.S_TITLE;
					break;			
					default:
					break;
				}
			active = true;
			this.game.assets.keys[4].pressed = false;
			this.game.effects.consumed = false;
			}
			
		// オプションメニュー
		break;
		case S_OPTIONMENU:
			if(active){
				
				active = false;
			}
			// ステージ背景
			backLayer.drawAlignedInt(menuBackground, GameView.centerX, GameView.centerY, 5);
			
			this.game.effects.drawButton(backLayer,0);			
			this.game.effects.drawButton(backLayer,1);	
			this.game.effects.drawButton(backLayer,10);	
			this.game.effects.drawButton(backLayer,11);	

			
			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {								
					case 10:
						this.state = SceneState.S_MAINMENU;

					break;	
					case 11:
						this.state = SceneState.S_TITLE;
					break;			
					default:
					break;
				}
			active = true;
			this.game.assets.keys[4].pressed = false;
			this.game.effects.consumed = false;
			}
	
		
		break;
		
	
		default:
		break;
		}
		// Every drawn frame returns true; only the S_INIT step returns false.
		return true;
	}

	@Override
	public void pause() {
	}
	@Override
	public void resume() {
	}    
	@Override
	public void dispose() {
		// 画像
		this.menuBackground = null;
	
		// スプライトプール回収
		this.game.pool.clear();
		// Empties the pools and effects held by game and releases the sound manager.
		this.game.spritePool.releaseAll();
		// エフェクト破棄
		this.game.effects.releaseAll();
		this.game.soundManager.release();
		
	}

}
