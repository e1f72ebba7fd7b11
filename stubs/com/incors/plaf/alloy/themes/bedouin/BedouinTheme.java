/*
 * Stand-in for the Alloy look and feel's Bedouin theme (the Alloy library is not served by any
 * registry): sand colours on Swing's Metal look and feel.
 */
package com.incors.plaf.alloy.themes.bedouin;

import com.incors.plaf.alloy.AlloyTheme;

public class BedouinTheme extends AlloyTheme
{
	public BedouinTheme()
	{
		super("Bedouin", 0x8C6A3C, 0xC09A64, 0xEAD7B4, 0x80786C, 0xBDB4A6, 0xEEE8DC);
	}
}
