/*
 * Stand-in for the Alloy look and feel's default theme (the Alloy library is not served by any
 * registry): grey-blue colours on Swing's Metal look and feel.
 */
package com.incors.plaf.alloy;

public class DefaultAlloyTheme extends AlloyTheme
{
	public DefaultAlloyTheme()
	{
		super("Default", 0x5A6C8C, 0x8C9CB8, 0xC8D2E2, 0x7A7A7A, 0xB4B4B4, 0xE6E6E6);
	}
}
