package ie.galrirel.prices.wizard.ui;

public class PriceChangesWizardIFrame
{
}
