package game.hon.mawangreturns;

public final class KeyState
{

    public int value;
    public int frame;
    public int timer;
    public boolean active;

    public KeyState(KeyPad kp)
    {
        value = 0;
        frame = 0;
        timer = 0;
        active = false;
    }
}
