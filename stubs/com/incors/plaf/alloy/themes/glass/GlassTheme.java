/*
 * Stand-in for the Alloy look and feel's Glass theme (the Alloy library is not served by any
 * registry): light blue colours on Swing's Metal look and feel.
 */
package com.incors.plaf.alloy.themes.glass;

import com.incors.plaf.alloy.AlloyTheme;

public class GlassTheme extends AlloyTheme
{
	public GlassTheme()
	{
		super("Glass", 0x3C78B4, 0x78AADC, 0xC8E0F5, 0x7C8894, 0xB8C4D0, 0xEAF0F6);
	}
}
