package game.hon.mawangreturns;

public final class GameData {
	public Cell[]				cells; // 게임 오브젝트
	public Frame[]					frames; // 애니메이션 프레임들
	/**
	 * ObjectPool.clear walks cells up to cellCount, so cellCount must not exceed
	 * cells.length.
	 */
	public int					cellCount; // cells 의 개수
	public SpriteRegion[]					regions;
	
	public int		regionCount;
	public int		frameCount;
	
	public GameData(RenderBase base) {
		
	}
}
