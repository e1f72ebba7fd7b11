/*
 * Stand-in for the Alloy look and feel's theme base class (the Alloy library is not served by any
 * registry). A theme is a Metal colour theme: its three primary and three secondary colours.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme
{
	private final String name;
	private final ColorUIResource[] colours;

	protected AlloyTheme(String name, int primary1, int primary2, int primary3, int secondary1, int secondary2, int secondary3)
	{
		this.name = name;
		colours = new ColorUIResource[] { new ColorUIResource(primary1), new ColorUIResource(primary2), new ColorUIResource(primary3),
				new ColorUIResource(secondary1), new ColorUIResource(secondary2), new ColorUIResource(secondary3) };
	}

	public String getName() { return name; }
	protected ColorUIResource getPrimary1() { return colours[0]; }
	protected ColorUIResource getPrimary2() { return colours[1]; }
	protected ColorUIResource getPrimary3() { return colours[2]; }
	protected ColorUIResource getSecondary1() { return colours[3]; }
	protected ColorUIResource getSecondary2() { return colours[4]; }
	protected ColorUIResource getSecondary3() { return colours[5]; }
}
