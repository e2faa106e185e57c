package game.hon.mawangreturns;

/**
 * Ordinals are stored in resumeState and resumed by ordinal. Reordering or inserting constants
 * changes which state a stored value restores. APP_INIT (0) cannot be resumed because 0 means no
 * return.
 */
public enum ScreenState {

	/** 初期化処理 */
	APP_INIT,
	
	
	/** ロゴメイン遷移 */
	LOGO_INIT,	
	LOGO_START,
	/** スタートタイトル遷移 */
	LOGO_TITLE,
	/** メインメニュー遷移 */
	LOGO_MENU,
	/** ゲームメインメニュー遷移 */
	LOGO_MAIN,
	/** ランキング遷移 */
	LOGO_RANK,
	/** ネットワークランキング遷移 */
	LOGO_RANKNET,
	/** オプション遷移 */
	LOGO_OPTION,
	/** ヘルプ遷移 */
	LOGO_HELP,
	/** ニックネーム */
	LOGO_NICK,
	/** インフォ */
	LOGO_INFO,
	/** ERROR */
	LOGO_ERROR,
	LOGO_END,
	LOGO_MAX;
	
	/**
	 * A fresh array on every call.
	 */
	public static ScreenState[] copyValues(){
	    return ScreenState.values().clone();
	}
}
