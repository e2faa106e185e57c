package game.hon.mawangreturns;

/**
 * 데이터 세이브 슬롯.
 */
public final class SaveSlot {
	String label; // 저장 슬롯 라벨
	public GameData gameData; // 게임 파일 데이터

	/**
	 * Starts with an empty label and no game data.
	 */
	public SaveSlot(RenderBase base) {
		label = "";
	}
}
