/*
 * Title and main-menu scene run as a state machine over ScreenState. The constructor loads every
 * sprite, registers touch areas and buttons in game.effects, can resume a stored state, queues
 * creation of the nickname field on the UI thread and starts the menu music. Each isFinished call
 * draws one frame of the current state, with active and timer splitting a state into a timed intro
 * half and an interactive half. Touches arrive through process, which latches a sprite id in
 * keys[4]; handlers read it, switch state, raise game events or save settings, then clear the
 * latch.
 */
package game.hon.mawangreturns;

import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetSocketAddress;

public final class TitleMenuScene extends Scene {

	////////////////////////////////////
	// 화면상태 변수
	////////////////////////////////////
	private ScreenState state;
	
	////////////////////////////////////
	// 스프라이트
	////////////////////////////////////
	private BitmapSprite logoBackground;
	private BitmapSprite titleImage;
	private BitmapSprite titleCharacter;
	private BitmapSprite pressStartImage;
	private BitmapSprite footerImage;
	private BitmapSprite subtitleImage;
	private BitmapSprite menuButton;
	private BitmapSprite scrollImage;
	private BitmapSprite helpImage;
    /**
     * Assigned by EditTextSetupTask on the UI thread, so it is null from construction until that
     * task has run.
     */
    EditText nicknameInput;


	/**
	 * Logo 연출.
	 * 
	 * 로고화면 표시 >> START 표시 >> START 입력대기 >> 메인메뉴 표시
	 * 
	 * @param game
	 */

	public TitleMenuScene(GameView game,Handler handler) {
		enter(game);			
		// 장면 초기화
		state = ScreenState.LOGO_INIT;
		// active true and timer 0 start LOGO_INIT in its fade-in half.
		active = true;
		timer = 0;
		
		// 기존 Surface 제거
		backLayer.restoreAll();
		frontLayer.restoreAll();
		// 배경 초기화
		logoBackground = this.backLayer.loadBitmap(R.drawable.logo, game.spritePool);
		titleImage = this.backLayer.loadBitmap(R.drawable.title, game.spritePool);
		titleCharacter = this.backLayer.loadBitmap(R.drawable.maou, game.spritePool);
		pressStartImage = this.backLayer.loadBitmap(R.drawable.push_start, game.spritePool);
		footerImage = this.backLayer.loadBitmap(R.drawable.footer, game.spritePool);
		subtitleImage = this.backLayer.loadBitmap(R.drawable.subtitle, game.spritePool);
		menuButton = this.backLayer.loadBitmap(R.drawable.menu_button, game.spritePool);
		this.backLayer.loadBitmap(R.drawable.etc_star, game.spritePool);
		scrollImage = this.backLayer.loadBitmap(R.drawable.scroll, game.spritePool);
		helpImage = this.backLayer.loadBitmap(R.drawable.help_pic, game.spritePool);
		// Shared as the last argument of all five image buttons below.
		BitmapSprite menuTouchImage = this.backLayer.loadBitmap(R.drawable.menu_touch, game.spritePool);
		
		// 메뉴버튼(touch area) 추가
		game.effects.addTouchArea(0, GameView.screenWidth-283, (GameView.screenHeight-50)-(60*6), 283, 56);
		game.effects.addTouchArea(1, GameView.screenWidth-283, (GameView.screenHeight-50)-(60*5), 283, 56);
		game.effects.addTouchArea(2, GameView.screenWidth-283, (GameView.screenHeight-50)-(60*4), 283, 56);
		game.effects.addTouchArea(3, GameView.screenWidth-283, (GameView.screenHeight-50)-(60*3), 283, 56);
		game.effects.addTouchArea(4, GameView.screenWidth-283, (GameView.screenHeight-50)-(60*2), 283, 56);
		// Image buttons take the same ids 0–4 as the touch areas above, and LOGO_MENU's intro
		// draws cachedSprites[0..4] at the same x and rows.
		game.effects.addImageButton(0, 260, 5, 2, 0, 0, 0, this.backLayer.loadBitmap(R.drawable.menu_start, game.spritePool), menuTouchImage );
		game.effects.addImageButton(1, 260, 5, 2, 0, 0, 0, this.backLayer.loadBitmap(R.drawable.menu_ranking, game.spritePool), menuTouchImage );
		game.effects.addImageButton(2, 260, 5, 2, 0, 0, 0, this.backLayer.loadBitmap(R.drawable.menu_help, game.spritePool), menuTouchImage );
		game.effects.addImageButton(3, 260, 5, 2, 0, 0, 0, this.backLayer.loadBitmap(R.drawable.menu_option, game.spritePool), menuTouchImage );
		game.effects.addImageButton(4, 260, 5, 2, 0, 0, 0, this.backLayer.loadBitmap(R.drawable.menu_exit, game.spritePool), menuTouchImage );	
		
		// 버튼추가
		game.effects.addTextButton(game,10,game.context.getString(R.string.menu_start),40,0xffffffff, 0xff000000,100,GameView.screenHeight-50,5);		
		game.effects.addTextButton(game,11,game.context.getString(R.string.menu_select),40,0xffffffff, 0xff000000,GameView.screenWidth-100,GameView.screenHeight-50,5);		
		// Same label rule as the toggle in LOGO_OPTION: blurMode 0 (filtering on) shows the on
		// text, any other value the off text.
		if(game.settings.sessions!=0){
			game.effects.addTextButton(game,30,game.context.getString(R.string.menu_option_bulr)+" : "+game.context.getString(R.string.menu_option_off),40,0xffffffff, 0xff000000,GameView.centerX,GameView.centerY,5);		
		} else {
			game.effects.addTextButton(game,30,game.context.getString(R.string.menu_option_bulr)+" : "+game.context.getString(R.string.menu_option_on),40,0xffffffff, 0xff000000,GameView.centerX,GameView.centerY,5);		
		}
		// Icon button 20 shows the checked or unchecked image from musicEnabled; LOGO_MENU's id 20
		// handler swaps the same image when music is toggled.
		if(game.soundManager.musicEnabled){
			game.effects.addIconButton(20, GameView.screenWidth, GameView.screenHeight-5, 0, 0, 10, this.backLayer.loadBitmap(R.drawable.btn_check_on_normal, game.spritePool) );
		} else {
			game.effects.addIconButton(20, GameView.screenWidth, GameView.screenHeight-5, 0, 0, 10, this.backLayer.loadBitmap(R.drawable.btn_check_off_normal, game.spritePool));
		}

		// 로컬메뉴 복귀
		if (GameView.thread.resumeState != 0) {
			active = true;
			timer = 0;
			state = ScreenState.LOGO_TITLE;
			restoreState(GameView.thread.resumeState);
			GameView.thread.resumeState = 0;
		}
		
		//----------------------------------------
		// 에디트 텍스트 설정
		//----------------------------------------
		TextView.OnEditorActionListener oeal = new NoOpEditorActionListener(this);
		// The EditText is created inside runOnUiThread because Android views belong to the UI
		// thread; this constructor continues without waiting for it.
		game.mainGame.runOnUiThread(new EditTextSetupTask(this, oeal));
		
		//----------------------------------------
		// 네트워크 주소 설정
		//----------------------------------------
		game.netWorker.address = null;
		game.netWorker.address = new InetSocketAddress("192.168.11.2", 5050);


		//----------------------------------------
		// BGM 준비
		//----------------------------------------

		game.soundManager.playMusic(R.raw.bgm_menu);
		game.soundManager.restartMusic(true);
	}
	/**
	 * 장면의 상태를 복구합니다.
	 * 
	 * @param ScreenId
	 */
	private void restoreState(int ScreenId) {
		// Each constant's ordinal equals its index in values(), so the loop is a bounds-checked
		// lookup: 8 restores LOGO_OPTION, while a value past the last constant leaves state
		// unchanged.
		for (int i = 0; i < ScreenState.copyValues().length; i++) {
			if (ScreenState.copyValues()[i].ordinal() == ScreenId) {
				state = ScreenState.copyValues()[i];
				break;
			}
		}
	}
	
	@Override
	public void process(Sprite sprite) {
		// Latches the first touched sprite id until an isFinished handler clears keys[4]; keys[0]
		// is cleared so the same touch is not also taken as the plain press LOGO_TITLE and
		// LOGO_ERROR wait for.
		if (false == this.game.assets.keys[4].pressed) {
			
			this.game.assets.keys[0].pressed =false;
				this.game.assets.keys[4].pressed = true;
				this.game.assets.keys[4].value= sprite.spriteId;

		}
	}

	@Override
	public boolean isFinished() {

		switch (this.state) {
		case LOGO_INIT:
			// First half fades the logo in over 2000 ms on a grey fill: alpha is 255*timer/2000 in
			// integer math, e.g. timer 500 gives 63.
			if (active) {
				
				backLayer.setColor(0xff959595);
				backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				backLayer.setAlpha(255 * timer / 2000);
				backLayer.drawAlignedInt(logoBackground, GameView.centerX, GameView.centerY, 5);
				this.timer += GameLoop.frameMillis;;	
				// ステップ送り
				if(this.timer>= 2000 ) {
					active = false;
					timer = 0;
					System.out.println("arc="+game.easing.angleSpan);
				}
				
			} else {
				backLayer.setColor(0xff959595);
				backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				backLayer.drawAlignedInt(logoBackground, GameView.centerX, GameView.centerY, 5);
				// Second half draws the logo fully opaque and covers it with a black layer whose
				// alpha SineEasing derives from timer over 2000 ms; once timer passes 2000 the
				// scene moves to LOGO_TITLE with active set and timer reset.
				int logoMaskAlpha = SineEasing.fadeInCos(timer, 2000, 255);
				backLayer.setArgb(logoMaskAlpha, 0 , 0, 0);
				backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				
				timer += GameLoop.frameMillis;
				if (timer > 2000) {
					active = true;
					timer = 0;
					this.state = ScreenState.LOGO_TITLE;;
				}
			}
			// The fade half leaves the layer at a partial alpha, so it is reset to opaque before
			// the next frame draws anything.
			backLayer.setAlpha(255);
			break;
			
		case LOGO_TITLE:
		
			if (active) {
				
				// Title, subtitle, scroll and footer fade in together over 1000 ms with the same
				// 255*timer/1000 alpha.
				backLayer.setColor(0xff000000);
				backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
				backLayer.setAlpha(255 * timer / 1000);
				backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
				backLayer.drawAlignedInt(subtitleImage, GameView.centerX, this.titleImage.height, 9);
				// The scroll position is screenHeight minus (totalTime mod 7001)*1800/7000, so it
				// moves 0 to 1800 px over about seven seconds and then wraps; at totalTime 3500 it
				// is screenHeight-900.
				backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
				backLayer.drawAlignedInt(footerImage, GameView.centerX, GameView.screenHeight-5, 9);
				// Alpha goes back to opaque only after the footer is drawn, so the footer fades in
				// with the rest.
				backLayer.setAlpha(0xff);
				this.timer += GameLoop.frameMillis;
				if (this.timer >= 1000) {
					// 캐릭터 낙하 연출 설정
					SineEasing motion = this.game.easing;
					motion.startX = GameView.centerX;
					motion.startY = -176;
					motion.endX = GameView.centerX;
					motion.endY = 180;
					motion.duration = 1000;
					// In the fall, angleSpan is in degrees: y = startY +
					// distance*sin(timer*angleSpan/duration). At timer 500 that is -176+356*0.707 ≈ 76,
					// and at 1000 it is 180.
					motion.angleSpan = 90;
					// distance = |-176 - 180| = 356, the full drop from above the screen to the
					// resting y.
					motion.distance = Math.abs(motion.startY - motion.endY);
					active = false;
					timer = 0;
				}
				
				 } else {
					
					backLayer.setColor(0xff000000);
					backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
					backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
					backLayer.drawAlignedInt(subtitleImage, GameView.centerX, this.titleImage.height, 9);
					backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
					
					if (this.timer < 1000) {
						SineEasing motion = this.game.easing;
						float characterY;
						// timer 0 pins the character to startY and a timer past duration clamps it
						// to endY, so the sine formula is used only in between.
						if (timer == 0) {
							characterY = motion.startY;
						} else if (timer > motion.duration) {
							characterY = motion.endY;
						} else {
							characterY = (float) (motion.distance * Math.sin(Math.toRadians(timer * motion.angleSpan / motion.duration)) + motion.startY);
						}
						backLayer.drawAligned(titleCharacter, GameView.centerX,characterY, 1);
						// timer stops advancing once it reaches 1000, and the character is then
						// drawn at 180, the same value as endY.
						this.timer += GameLoop.frameMillis;;
					} else {
						backLayer.drawAlignedInt(titleCharacter, GameView.centerX, 180, 1);
					}
					backLayer.drawAlignedInt(footerImage, GameView.centerX, GameView.screenHeight-1, 9);
					// The prompt shows while totalTime mod 1000 is at most 500, so it blinks about
					// once a second.
					if ( GameLoop.totalTime%1000 <= 500) {
						backLayer.drawAlignedInt(pressStartImage, GameView.centerX, 565 , 1);
					}

					// A plain press with no latched sprite plays the start sound and opens
					// LOGO_MENU at the start of its intro.
					if(this.game.assets.keys[0].pressed) {
						this.game.soundManager.playSound(R.raw.effect_start);
						this.state = ScreenState.LOGO_MENU;
						active = true;
						timer = 0;
					}
				}
			break;
			
		case LOGO_MENU:
			// メイン背景
			backLayer.setColor(0xff000000);
			backLayer.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
			if (active) {
				
				backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
				
				
				// The resting layout in the else branch uses the full offsets: centerX-240+20 =
				// centerX-220, y 180-140 = 40 and scale 1-0.55 = 0.45.
				backLayer.drawScaledAt(titleCharacter, GameView.centerX-240+SineEasing.easeSineInt(timer,1000,20),180-SineEasing.easeSineInt(timer,1000,140),0,1f-SineEasing.easeSineCapped(timer, 1000, 0.55f));
				backLayer.drawAlignedInt(subtitleImage, GameView.centerX-SineEasing.easeSineInt(timer,1000,150), this.titleImage.height, 9);
				backLayer.drawAlignedInt(menuButton, GameView.screenWidth-SineEasing.easeSineInt(timer,1000,menuButton.width), 65, 0);
				backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
				// The footer moves down by its height plus 10 px within 500 ms, and the resting
				// half does not draw it.
				backLayer.drawAlignedInt(footerImage, GameView.centerX, GameView.screenHeight-1+SineEasing.easeSineInt(timer,500,footerImage.height+10), 9);
				// Menu rows slide in from the right edge by up to 283 px over 2000 ms; at rest x
				// is screenWidth-283, the x of the touch areas.
				game.effects.cachedSprites[0].draw(backLayer, GameView.screenWidth-SineEasing.easeSineInt(timer,2000,283), (GameView.screenHeight-50-(60*6)));	
				game.effects.cachedSprites[1].draw(backLayer, GameView.screenWidth-SineEasing.easeSineInt(timer,2000,283), (GameView.screenHeight-50-(60*5)));	
				game.effects.cachedSprites[2].draw(backLayer, GameView.screenWidth-SineEasing.easeSineInt(timer,2000,283), (GameView.screenHeight-50-(60*4)));	
				game.effects.cachedSprites[3].draw(backLayer, GameView.screenWidth-SineEasing.easeSineInt(timer,2000,283), (GameView.screenHeight-50-(60*3)));	
				game.effects.cachedSprites[4].draw(backLayer, GameView.screenWidth-SineEasing.easeSineInt(timer,2000,283), (GameView.screenHeight-50-(60*2)));
				timer += GameLoop.frameMillis;
				// The intro ends only once timer passes 2000, after which buttons are drawn
				// through drawButton and become interactive.
				if(timer > 2000){
					active = false;
					timer = 0;
				}
			} else {
				
				backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
				
				
				backLayer.drawScaledAt(titleCharacter, GameView.centerX-220,40, 0, 0.45f);
				backLayer.drawAlignedInt(subtitleImage, GameView.centerX-150, this.titleImage.height, 9);
				backLayer.drawAlignedInt(menuButton, GameView.screenWidth-menuButton.width, 65, 0);
				backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
				this.game.effects.drawButton(backLayer,0);
				this.game.effects.drawButton(backLayer,1);				
				this.game.effects.drawButton(backLayer,2);				
				this.game.effects.drawButton(backLayer,3);				
				this.game.effects.drawButton(backLayer,4);			
				this.game.effects.drawButton(backLayer,20);			
				
				// コントロール処理
				if (this.game.assets.keys[4].pressed) {
					switch (this.game.assets.keys[4].value) {				
					case 0:
						GameView.thread.changeEvent(GameEvent.EVT_GAME1);						
						break;					
					case 1:
						this.state = ScreenState.LOGO_RANK;
						break;
						
					case 2:
						this.state = ScreenState.LOGO_HELP;
						timer = 0;
                            active = true;
                            break;

					case 3:
						this.state = ScreenState.LOGO_OPTION;
						break;
					case 4:				
											// Closes the hosting activity from inside the frame.
											this.game.mainGame.finish();
											break;

					case 20:
						// settings.rate is written as 0 or 1 alongside musicEnabled, so the saved
						// settings record the music choice.
						if(this.game.soundManager.musicEnabled){
							this.game.settings.rate=0;
							this.game.soundManager.pauseMusic();
							this.game.soundManager.musicEnabled = false;
							// Both baseImage and frame are replaced so the icon shows the new
							// image on the next draw.
							this.game.effects.cachedSprites[20].baseImage = backLayer.loadBitmap(R.drawable.btn_check_off_normal, game.spritePool);
							this.game.effects.cachedSprites[20].frame = this.game.effects.cachedSprites[20].baseImage;
						} else {
							this.game.settings.rate=1;
							this.game.soundManager.musicEnabled = true;
							this.game.soundManager.restartMusic(true);
							this.game.effects.cachedSprites[20].baseImage = backLayer.loadBitmap(R.drawable.btn_check_on_normal, game.spritePool);
							this.game.effects.cachedSprites[20].frame = this.game.effects.cachedSprites[20].baseImage;
						}
						
                      	 // OPTION設定をDBに保存
                       	GameView.database.open();	  							 
                       	GameView.database.save(game.settings);
                       	GameView.database.dbHelper.close();
						
						break;
						
					default:
						break;
					}
					this.game.soundManager.playSound(R.raw.effect_start);
					this.game.effects.consumed = false;
					this.game.assets.keys[4].pressed = false;
					this.game.assets.keys[2].pressed = false;			
					return false;
				}	
	
			}
			break;
			
		// Redraws the resting menu layout with a help panel on top; only button 10 is drawn and
		// handled.
		case LOGO_HELP:
			
			backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
			backLayer.drawScaledAt(titleCharacter, GameView.centerX-220,40, 0, 0.45f);
			backLayer.drawAlignedInt(subtitleImage, GameView.centerX-150, this.titleImage.height, 9);
			backLayer.drawAlignedInt(menuButton, GameView.screenWidth-menuButton.width, 65, 0);
			backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
			backLayer.drawAlignedInt(helpImage, GameView.centerX,10, 1);
			backLayer.setColor(0xAA000000);
			// A 400×300 panel from centerX-200 at y 430; the text starts 20 px inside and is 360
			// wide, leaving equal side margins.
			backLayer.drawRoundRect(GameView.centerX-200, 430, 400, 300, 10, 10, Paint.Style.FILL);
			backLayer.drawTypewriterText(this.game.context.getString(R.string.menu_help), GameView.centerX-180, 440, 360, 0xffffffff, 30);
			this.game.effects.drawButton(backLayer,10);		


			// コントロール処理
			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {				
				// Returning with active false lands in LOGO_MENU's resting half, so the slide-in
				// intro does not replay.
				case 10:
					this.state = ScreenState.LOGO_MENU;
					timer = 0;
                    active = false;
                    break;

				default:
					break;
				}
				this.game.soundManager.playSound(R.raw.effect_start);
				this.game.effects.consumed = false;
				this.game.assets.keys[4].pressed = false;
				this.game.assets.keys[2].pressed = false;			
				return false;
			}	
			
		break;
		
		
		case LOGO_RANK:
			
				backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
				backLayer.drawScaledAt(titleCharacter, GameView.centerX-220,40, 0, 0.45f);
				backLayer.drawAlignedInt(subtitleImage, GameView.centerX-150, this.titleImage.height, 9);
				backLayer.drawAlignedInt(menuButton, GameView.screenWidth-menuButton.width, 65, 0);
				backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
				backLayer.setColor(0xcc000000);
				backLayer.drawRoundRect(GameView.centerX-200, (GameView.centerY-250), 400, 500, 10, 10, Paint.Style.FILL);			 
			    backLayer.setColor(0xffffffff);
		        backLayer.setTextSizeScale(40, 1);
		        backLayer.drawText("RANK LIST", GameView.centerX, (GameView.centerY-250), 1);
		        backLayer.setTextSizeScale(25, 1);
		        // Reads exactly ten entries from rankList, so the list must hold at least ten;
		        // rows are 35 px apart starting at centerY-160, putting NO.10 at centerY+155.
		        for(int i = 0; i< 10; i++){
		            // A row shows NO RANK when its score is -1 or its name or date is null.
		            ScoreEntry entry = (ScoreEntry) game.settings.rankList.get(i);
		            // %-8d left-aligns the score in eight characters, e.g. 1234 becomes "1234
		            // ", so names start in one column.
		            backLayer.drawText("NO."+(i+1)+" "+(
		                    (entry.score==-1||entry.name==null||entry.date==null) ? 
		                    "NO RANK" : 
		                    String.format("%-8d",entry.score)+" "+entry.name+" "+entry.date
		                    )
		            ,GameView.centerX-190,(GameView.centerY-160)+i*35,0);
		         }		 

				this.game.effects.drawButton(backLayer,10);		


				// コントロール処理
				if (this.game.assets.keys[4].pressed) {
					switch (this.game.assets.keys[4].value) {				
					case 10:
						this.state = ScreenState.LOGO_MENU;
						timer = 0;
                        active = false;
                        break;

					default:
						break;
					}
					this.game.soundManager.playSound(R.raw.effect_start);
					this.game.effects.consumed = false;
					this.game.assets.keys[4].pressed = false;
					this.game.assets.keys[2].pressed = false;			
					return false;
				}	
				
			break;
				
			
		case LOGO_OPTION:
			
			backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
			backLayer.drawScaledAt(titleCharacter, GameView.centerX-220,40, 0, 0.45f);
			backLayer.drawAlignedInt(subtitleImage, GameView.centerX-150, this.titleImage.height, 9);
			backLayer.drawAlignedInt(menuButton, GameView.screenWidth-menuButton.width, 65, 0);
			backLayer.drawScaledAt(scrollImage, GameView.screenHeight- GameLoop.totalTime%(7001l)*1800/7000,92, 0, 2f);
			backLayer.setColor(0xcc000000);
			backLayer.drawRoundRect(GameView.centerX-200, (GameView.centerY-250), 400, 500, 10, 10, Paint.Style.FILL);
			this.game.effects.drawButton(backLayer,10);		
			this.game.effects.drawButton(backLayer,30);		

		
			// コントロール処理
			if (this.game.assets.keys[4].pressed) {
				switch (this.game.assets.keys[4].value) {				
	                case 10:                    
	                    this.state = ScreenState.LOGO_MENU;
	                    timer = 0;
	                    active = false;
	                    break;
	                    
	                // Flips sessions between 0 and 1; a value of 1 turns bitmap filtering off on
	                // the back layer and 0 turns it on.
	                case 30:
	                    if(this.game.settings.sessions==0){
	                        this.game.settings.sessions=1;
	                        // ブルール無し
	                        backLayer.setFilter(false);
	                    } else {
	                        this.game.settings.sessions=0;
	                        // ブルール有り
	                        backLayer.setFilter(true);
	                    }
	                    // ラベル再設定
	                    if(this.game.settings.sessions!=0){
	                        this.game.effects.addTextButton(game,30,game.context.getString(R.string.menu_option_bulr)+" : "+game.context.getString(R.string.menu_option_off),40,0xffffffff, 0xff000000,GameView.centerX,GameView.centerY,5);       
	                    } else {
	                        this.game.effects.addTextButton(game,30,game.context.getString(R.string.menu_option_bulr)+" : "+game.context.getString(R.string.menu_option_on),40,0xffffffff, 0xff000000,GameView.centerX,GameView.centerY,5);     
	                    }    
	                    
	                    // OPTION設定をDBに保存
	                    GameView.database.open();                             
	                    // Saved at once so the option survives even if the scene ends without
	                    // dispose.
	                    GameView.database.save(game.settings);
	                    GameView.database.dbHelper.close();
	                        
	                    break;

				default:
					break;
				}
				this.game.soundManager.playSound(R.raw.effect_start);
				this.game.effects.consumed = false;
				this.game.assets.keys[4].pressed = false;
				this.game.assets.keys[2].pressed = false;			
				return false;
			}	
			
		break;
		
			
		case LOGO_ERROR:
			
			backLayer.drawAlignedInt(titleImage, GameView.centerX, 0, 1);
			backLayer.setColor(0xcc000000);
			backLayer.drawRoundRect(GameView.centerX-200, (GameView.centerY-100), 400, 300, 10, 10, Paint.Style.FILL);
			
			backLayer.drawWrappedText(
										null,
										GameView.centerX-190, 
										GameView.centerY-100, 
										380,
										0xffffffff, 
										25
										);		
			
			// A plain press resets netWorker.state to 0 and returns to LOGO_TITLE.
			if (this.game.assets.keys[0].pressed) {
				this.game.netWorker.state = 0;
				
				this.state = ScreenState.LOGO_TITLE;
				// timer 1000 with active set means the first LOGO_TITLE frame draws at full alpha
				// (255*1000/1000) and starts the character fall at once, skipping the fade.
				timer = 1000;
				active = true;
				
            }
				
			break;
		
			
		default:
			break;
		}

		// Frames that handled no touch return true.
		return true;
	}

	@Override
	public void pause() {
		// Track states are saved before all sounds stop so resume can restart them.
		game.soundManager.saveTrackStates();
		game.soundManager.stopAllSounds();
	}

	@Override
	public void resume() {
		game.soundManager.resumeSounds();

	}

	@Override
	public void dispose() {
		
	    	// OPTION設定をDBに保存
        	GameView.database.open();	  							 
        	// Settings are saved once more as the scene ends, before its resources are dropped.
        	GameView.database.save(game.settings);
        	GameView.database.dbHelper.close();
		// テクスチャ破棄
		this.logoBackground = null;
		this.titleImage = null;
		this.titleCharacter = null;
		this.pressStartImage = null;
		this.helpImage = null;
		this.footerImage = null;
		this.subtitleImage = null;
		this.menuButton = null;
		this.scrollImage = null;
		this.helpImage = null;
		// Needs EditTextSetupTask to have run, because nicknameInput is null until then.
		this.nicknameInput.clearFocus();
		this.nicknameInput.clearComposingText();
		this.nicknameInput = null;
		// スプライトプール回収
		this.game.pool.clear();
		// Empties the pools and effects shared through game and releases the sound manager before
		// the layers are restored.
		this.game.spritePool.releaseAll();
		// エフェクト破棄
		this.game.effects.releaseAll();
		this.game.soundManager.release();
		// ビットマップキャッシュ破棄
		this.backLayer.restoreAll();
		this.frontLayer.restoreAll();
		Log.d("logo", "end");
		
	}

}
