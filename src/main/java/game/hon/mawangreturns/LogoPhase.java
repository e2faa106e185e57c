package game.hon.mawangreturns;

/**
 * Ordinals serve as resume values in resumeState, so reordering the constants changes which phase
 * is restored.
 */
public enum LogoPhase {
	APP_INIT,
	S_INIT,
	S_START,
	S_NEXT,
	S_END,
	S_MAX;
	/**
	 * Returns a fresh array on every call.
	 */
	public static LogoPhase[] copyValues() {
		return values().clone();
	}

}
