package ie.galrirel.common;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * An invisible component that takes up spare height in a layout.
 */
public class VerticalFiller extends Box.Filler
{
	public VerticalFiller()
	{
		// Zero minimum and preferred height; a maximum of Short.MAX_VALUE lets the layout stretch
		// it.
		super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, Short.MAX_VALUE));
	}
}
