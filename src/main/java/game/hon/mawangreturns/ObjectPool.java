package game.hon.mawangreturns;

/**
 * 저장 슬롯 풀
 */
public final class ObjectPool {
	final RenderBase owner;
	public SaveSlot[]				slots;
	
	public int count;

	public ObjectPool(RenderBase base) {
		owner = base;
		// Fixed at 100 slots, all of which start empty.
		slots = new SaveSlot[100];
	}

	/**
	 * Every non-null slot must hold gameData with at least cellCount cells. count returns to 0.
	 */
	public final void clear() {
		SaveSlot mainSlot = null;
		GameData gameData = null;
		for (int i = 0; i < 100; i++) {
			
			
			if(slots[i] != null){
				mainSlot = slots[i];
				gameData = mainSlot.gameData;
				
				gameData.regions = null;
				gameData.frames = null;
				for (int j = 0; j < gameData.cellCount; j++) {
					gameData.cells[j].parts = null;
				}
				
				 
				gameData.cells = null;
				mainSlot.gameData = null;
				mainSlot.label = "";
				slots[i] = null;
			}
		}
		
		count = 0;
	}
}
