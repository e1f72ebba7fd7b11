package ie.torletec.hire.workshop.ui;

import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;

/**
 * The service procedure editor opened from a product type: the procedure applies to the product
 * type of the process, so only its job type, tasks and note are chosen.
 */
public class DlgWsJobProductTypeTemplateEditor extends DlgWsJobTemplateEditor
{
	public DlgWsJobProductTypeTemplateEditor(ProcessWsJobTemplate process)
	{
		super(process);
	}

	/**
	 * Always true, so the equipment search stays hidden and OK asks for no plant description.
	 */
	@Override
	protected boolean isProductTypeMode()
	{
		return true;
	}
}
