/*
 * Per-key record whose value, y, code and pressed flag all start at zero or false.
 */
package game.hon.mawangreturns;

public final class KeyState
{

    public int value;
    public int y;
    public int code;
    public boolean pressed;

    public KeyState(KeyPad kp)
    {
        value = 0;
        y = 0;
        code = 0;
        pressed = false;
    }
}
