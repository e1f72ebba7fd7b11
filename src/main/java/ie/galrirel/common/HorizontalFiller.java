package ie.galrirel.common;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * An invisible component that takes up spare width in a layout.
 */
public class HorizontalFiller extends Box.Filler
{
	public HorizontalFiller()
	{
		// A maximum width of Short.MAX_VALUE lets a box layout stretch the filler, and zero height
		// keeps it from adding any height.
		super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(Short.MAX_VALUE, 0));
	}
}
