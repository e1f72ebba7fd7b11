/*
 * Each constant is built through IconFactory.getIcon when the class is first initialised, so a
 * missing resource logs a warning and leaves that constant null.
 */
package ie.galrirel.common;

import javax.swing.ImageIcon;

/**
 * The program's shared icons, loaded once from the /ie/galrirel/icons resources: SMALL ones are
 * 16x16, LARGE ones 32x32.
 */
public class Icons
{
	/**
	 * The name has no leading slash, so IconFactory resolves it under its icon root, and its cache
	 * hands other callers of the same name this same instance.
	 */
	public static final ImageIcon ADD_SMALL = IconFactory.getIcon("16x16/shadow/add.png");

	public static final ImageIcon CONTRACT_SMALL = IconFactory.getIcon("16x16/shadow/contract.png");

	public static final ImageIcon CONTRACT_LARGE = IconFactory.getIcon("32x32/shadow/contract.png");

	public static final ImageIcon EMAIL_SMALL = IconFactory.getIcon("16x16/shadow/mail.png");

	public static final ImageIcon NEW_SMALL = IconFactory.getIcon("16x16/shadow/document_new.png");

	public static final ImageIcon PRICES_SMALL = IconFactory.getIcon("16x16/shadow/price.png");

	public static final ImageIcon PRINTER_SMALL = IconFactory.getIcon("16x16/shadow/printer.png");

	public static final ImageIcon RUN_SMALL = IconFactory.getIcon("16x16/shadow/gears_run.png");

	public static final ImageIcon SEARCH_SMALL = IconFactory.getIcon("16x16/shadow/find.png");

	private Icons()
	{
	}
}
