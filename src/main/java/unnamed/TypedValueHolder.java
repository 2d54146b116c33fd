/*
 * Plain holder of a key, a value and type and flags bytes, set by the constructor and public to
 * change afterwards.
 */
package unnamed;

public final class TypedValueHolder
{

    public TypedValueHolder(Object qual, byte val, byte pr, Object vt)
    {
        key = qual;
        type = val;
        flags = pr;
        value = vt;
    }

    public Object key;
    public Object value;
    public byte type;
    public byte flags;
}
