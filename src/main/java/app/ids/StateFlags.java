package app.ids;

/**
 * Plain mutable holder; fields are public and start as false and zero.
 */
public class StateFlags
{
    public boolean enabled;
    public int first;
    public int second;
    public int third;
    public int fourth;
}
