/*
 * Hosts a ContinuingHireWizard in a WizardIFrame that is sized to cover the whole desktop and can
 * be maximized.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.wizard.ui.WizardIFrame;
import ie.torletec.hire.calc.wizard.ContinuingHireWizard;

import java.awt.Rectangle;

/**
 * Continuing Hire Wizard IFrame
 */
public class ContinuingHireWizardIFrame
  extends WizardIFrame
{
  /**
   * Constructor
   */
  public ContinuingHireWizardIFrame()
  {
    super(new ContinuingHireWizard());
    
    /*
    * Set Size if using DesktopManager
    */
    Rectangle r = HelperSwing.getDesktop().getBounds();
    // The frame is placed at 0,0 with the desktop's full width and height.
    HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame(this, 0, 0, r.width, r.height);
    this.setMaximizable(true);
  }
}
