package game.hon.mawangreturns;

import java.util.Random;

public final class RandomHolder {
	static {
		// Runs once, when the class is first used; the instance created here is not kept.
		new Random();
	}
}
