/*
 * Holds five key-state slots, all created with the pad, plus a count and an enabled flag that
 * starts false; finalization drops the slots and logs.
 */
package game.hon.mawangreturns;

import android.util.Log;

public final class KeyPad
implements Cloneable
{

    public KeyState keys[];
    public int count;
    public boolean enabled;

    public KeyPad()
    {
        keys = new KeyState[5];
        for(int i = 0; i < 5; i++)
            keys[i] = new KeyState(this);

        enabled = false;
    }

    protected final void finalize()
        throws Throwable
    {
        super.finalize();
        keys = null;
        Log.d("keym", "del~~~~");
    }
}
