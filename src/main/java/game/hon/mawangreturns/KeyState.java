package game.hon.mawangreturns;

public final class KeyState
{

    public int value;
    public int frame;
    public int timer;
    public boolean pressed;

    public KeyState(KeyPad kp)
    {
        value = 0;
        frame = 0;
        timer = 0;
        pressed = false;
    }
}
