/*
 * Each time doAction runs, it creates a new ContractMovementSearchIFrame and calls showMe(false)
 * on it, without keeping any state between calls.
 */
package ie.torletec.hire.jobcard.action;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.jobcard.ui.ContractMovementSearchIFrame;

import java.awt.event.ActionEvent;

public class ContractMovementSearchAction extends BaseAction{
    
    public ContractMovementSearchAction(){
        super();
    }

    @Override
    public void doAction(ActionEvent ae){
        new ContractMovementSearchIFrame().showMe(false);
    }
}
