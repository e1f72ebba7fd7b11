/*
 * Builds one line of text for each combo entry and hands it to the default list renderer, which
 * paints it with the usual selection colours. A Vat entry gets its code, its rate if set, and its
 * trimmed description if not blank. A null entry shows as empty, and any other value is passed on
 * unchanged.
 */
package ie.galrirel.common;

import ie.galrirel.accounts.common.Vat;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a VAT rate of a combo box as "code - rate% description [Resale]" (or "[Not For Resale]").
 */
public class VatComboRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		Object shown = value;
		if (value instanceof Vat)
		{
			Vat vat = (Vat) value;
			StringBuilder text = new StringBuilder();
			text.append(vat.getCod());
			if (vat.getRate() != null)
				text.append(" - ").append(vat.getRate().toString()).append("%");
			String description = vat.getDescription();
			if (description != null && description.trim().length() > 0)
				text.append(" ").append(description.trim());
			// Any resale flag other than exactly "Y", including null or "y", shows as [Not For
			// Resale].
			text.append("Y".equals(vat.getResale()) ? " [Resale]" : " [Not For Resale]");
			shown = text.toString();
		}
		else if (value == null)
			shown = "";
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
