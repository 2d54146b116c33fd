/*
 * Base for serializable records that carry an int id, can write themselves to a DataOutput and act
 * through a Robot.
 */
package unnamed;

import java.awt.Robot;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

public abstract class BaseRecord implements Serializable {
    public int id;

    public abstract void write(DataOutput dataoutput) throws IOException;

    public abstract void perform(Robot robot);

    /**
     * Ids are compared through App.idRegistry instead of with ==.
     */
    public static boolean equalIds(int i, int j) {
        return App.idRegistry.equalIds(i, j);
    }
}
