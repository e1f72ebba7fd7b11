/*
 * Stand-in for the Alloy look and feel's Acid theme (the Alloy library is not served by any
 * registry): green colours on Swing's Metal look and feel.
 */
package com.incors.plaf.alloy.themes.acid;

import com.incors.plaf.alloy.AlloyTheme;

public class AcidTheme extends AlloyTheme
{
	public AcidTheme()
	{
		super("Acid", 0x4E7A1E, 0x7FB23A, 0xC6E89A, 0x6E7466, 0xAEB5A4, 0xE4EADC);
	}
}
