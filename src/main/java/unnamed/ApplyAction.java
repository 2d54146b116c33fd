package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public final class ApplyAction extends BaseAction {
    public ApplyAction(String name, Icon icon, String tip) {
        super(name, icon, tip);
    }

    /**
     * Outside the professional edition, closeProject must return true before loadPatterns runs.
     * With no AppContext instance the action goes ahead at once.
     */
    public void actionPerformed(ActionEvent event) {
        boolean canApply = true;
        if (!ProductInfo.isProfessionalEdition() &&
                AppContext.getInstance() != null) {
            canApply =
                AppContext.getInstance().closeProject(true, true);
        }

        if (canApply) {
            AppContext.patternChooser.loadPatterns();
        }
    }
}
