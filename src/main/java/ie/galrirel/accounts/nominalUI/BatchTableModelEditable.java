package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.BatchStatus;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSTableModel;

/**
 * The batch list's editing rule: only the "update" tick (column 7) may be changed, and only on an
 * unposted batch (status column 8) that is no receipt allocation batch (source RA).
 */
public class BatchTableModelEditable implements CustomIsCellEditable
{
	public static final int UPDATE_COLUMN = 7;

	public static final int STATUS_COLUMN = 8;

	public boolean isCellEditable(int row, int col, DCSTableModel model)
	{
		if (col != UPDATE_COLUMN)
			return false;
		Object status = model.getValueAt(row, STATUS_COLUMN);
		// Column 0 holds the source code.
		Object source = model.getValueAt(row, 0);
		// The status is matched by its shown description, not its stored code. A row with no
		// source is still editable.
		return status != null && BatchStatus.UNPOSTED.getDescription().equals(status.toString())
			&& (source == null || !"RA".equalsIgnoreCase(source.toString().trim()));
	}
}
