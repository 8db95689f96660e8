/*
 * Public mutable fields only, one boolean and four ints, with no behaviour.
 */
package app.ids;

public class StateFlags
{
    public boolean correct;
    public int first;
    public int leftOperand;
    public int rightOperand;
    public int shownSum;
}
