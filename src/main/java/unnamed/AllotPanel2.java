/*
 * Shows a titled panel with one row of controls: two icon buttons, a spinner limited to 0–10000 in
 * steps of 1, and a label. setSelection stores a Record selection and turns all four controls on
 * or off together. A click reaches actionPerformed, which passes the stored cells to App.allotter.
 * The divide button calls divide, and any other source calls setAbsolute with the spinner's value.
 * Until setSelection runs, cells is null.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class AllotPanel2 extends JPanel implements ActionListener
{
    private IconButton divideButton,absoluteButton;
    private JSpinner spinner;
    private JLabel sizeLabel;

    private Record[] cells;

    public AllotPanel2()
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(StringTableB.entries[13])); 
 
        divideButton=new IconButton("allot_horizontal_divide.gif",this);
        divideButton.setToolTipText(ToolTipStrings.strings[1]);

        absoluteButton=new IconButton("allot_horizontal_absolute.gif",this);
        absoluteButton.setToolTipText(ToolTipStrings.strings[0]);

        // The spinner starts at 0 and disabled, so it stays inert until a selection enables it.
        spinner=new JSpinner(new SpinnerNumberModel(0,0,10000,1));
        spinner.setBorder(BorderFactory.createEmptyBorder());
        // Keeps the spinner's default width but forces its height to 16 pixels.
        spinner.setPreferredSize(new Dimension(spinner.getPreferredSize().width,16));
        spinner.setEnabled(false);

        sizeLabel=new JLabel(StringTableB.entries[17]);

        // One shared constraints object is reset before each add, placing the four controls in
        // columns 1–4 of row 1. Each is anchored west with no fill, no weight and 1-pixel insets.
        AppContext.constraints.setGrid(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),0,0);
        add(divideButton,AppContext.constraints);

        AppContext.constraints.setGrid(2,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),0,0);
        add(absoluteButton,AppContext.constraints);

        AppContext.constraints.setGrid(3,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),0,0);
        add(spinner,AppContext.constraints);

        AppContext.constraints.setGrid(4,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),0,0);
        add(sizeLabel,AppContext.constraints);
    }

    public final void setSelection(Record[] selection,boolean flag1,boolean flag2)
    {
        this.cells=selection;
        // The controls are enabled only for a non-null selection of at least two records, with
        // flag1 true and flag2 false. For example, two records with flag1=true and flag2=false
        // enable them, while a single record disables them.
        boolean b=selection!=null&&selection.length>1&&flag1&&!flag2;
        divideButton.setEnabled(b);
        absoluteButton.setEnabled(b);
        spinner.setEnabled(b);
        sizeLabel.setEnabled(b);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Only the divide button is told apart; every other source, including the absolute button,
        // takes the setAbsolute path.
        if(e.getSource().equals(divideButton))
        {
            App.allotter.divide(cells);

        }
        else 
        {
            // The value is read through toString and parsed. The model bounds keep it between 0
            // and 10000.
            int amount=Integer.parseInt(spinner.getValue().toString());
            App.allotter.setAbsolute(cells,amount);
        }
    }
}
