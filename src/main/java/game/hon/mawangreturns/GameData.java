package game.hon.mawangreturns;

public final class GameData {
	public Cell[]				objects; // 게임 오브젝트
	public Frame[]					frames; // 애니메이션 프레임들
	/**
	 * ObjectPool.clear walks objects up to frameCount, so frameCount must not exceed
	 * objects.length.
	 */
	public int					frameCount; // objects 의 개수
	public SpriteRegion[]					sprites;
	
	public int		currentStage;
	public int		tick;
	
	public GameData(RenderBase base) {
		
	}
}
