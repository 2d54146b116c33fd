/*
 * Stores a key event as its id and key code, writes them to a data stream and replays them on a
 * Robot.
 */
package unnamed;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class KeyEventRecord extends BaseRecord
{

    public KeyEventRecord(KeyEvent ev)
    {
        keyCode = ev.getKeyCode();
        id = ev.getID();
    }

    /**
     * Reads id then keyCode, the order write emits them after its leading 1, which this
     * constructor does not read.
     */
    public KeyEventRecord(DataInput in)
        throws IOException
    {
        id = in.readInt();
        keyCode = in.readInt();
    }

    public final void perform(Robot r)
    {
        try
        {
            switch(id)
            {
            // 401 and 402 are KeyEvent.KEY_PRESSED and KEY_RELEASED; other ids do nothing, and any
            // exception from the Robot is swallowed.
            case 401: 
                r.keyPress(keyCode);
                break;

            case 402: 
                r.keyRelease(keyCode);
                break;
            }
        }
        catch(Exception exception) { }
    }

    public final void write(DataOutput out)
        throws IOException
    {
        out.writeInt(1);
        out.writeInt(id);
        out.writeInt(keyCode);
    }

    public int keyCode;
}
