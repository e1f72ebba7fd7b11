/*
 * Edits one PurchaseTxDetail in place. The constructor lays out a two-column form, loads the
 * line's nominal, goods, VAT and VAT code, and only then adds listeners, so loading never
 * overwrites the stored VAT. When the goods field loses focus, the supplier-currency label and the
 * VAT are recomputed; a change of VAT code recomputes the VAT. handleOK checks the entries, writes
 * them back to the same detail object and sets ok, which the caller checks after the dialog
 * closes.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one detail line of a purchase invoice or credit note not raised from orders: the nominal
 * account, the goods value (home currency), the VAT code and the VAT. The goods value in the
 * supplier's currency (at the invoice's conversion rate) is shown beside it. On OK the line is
 * changed; ok() tells whether it was.
 */
public class dlgSuppInvoiceDetail extends DCSDialog
{
	/**
	 * This is the caller's own line; it changes only when OK passes its checks.
	 */
	private final PurchaseTxDetail detail;
	/**
	 * A null or zero rate becomes 1, so the supplier-currency figure then equals the goods.
	 */
	private final BigDecimal conversionRate;
	private final BeanNominalSearch beanNominal = new BeanNominalSearch();
	private final JTextField txtGoods = new JTextField(12);
	private final JLabel lblForeign = new JLabel();
	private final JComboBox cboVat = new JComboBox();
	private final JTextField txtVat = new JTextField(12);
	private final DCSComboBoxModel vatModel = Vat.getCBM();
	private boolean ok = false;

	public dlgSuppInvoiceDetail(PurchaseTxDetail detail, BigDecimal conversionRate)
	{
		this.detail = detail;
		this.conversionRate = conversionRate == null || conversionRate.signum() == 0 ? BigDecimal.ONE : conversionRate;
		setTitle("Invoice Detail");
		JPanel panel = new JPanel(new GridBagLayout());
		row(panel, 0, "Nominal", beanNominal);
		row(panel, 1, "Goods", txtGoods);
		row(panel, 2, "Goods (supplier currency)", lblForeign);
		row(panel, 3, "VAT Code", cboVat);
		row(panel, 4, "VAT", txtVat);
		getContentPane().add(panel);
		cboVat.setModel(vatModel);

		if (detail.getNominal() != null)
			beanNominal.setNominal(detail.getNominal().trim());
		txtGoods.setText(amount(detail.getGoods()));
		txtVat.setText(amount(detail.getVat()));
		// The VAT code is matched by code across every entry. If none matches, the combo keeps its
		// default selection; if several match, the last one wins.
		for (int i = 0; i < vatModel.getSize(); i++)
		{
			if (((Vat) vatModel.getShadowElementAt(i)).getCod() == detail.getVcode())
				cboVat.setSelectedIndex(i);
		}
		showForeign();

		// The figures are recomputed on focus loss, not on each keystroke, so a VAT typed by hand
		// is replaced the next time the goods field is left or the code changes.
		txtGoods.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				showForeign();
				recalculateVat();
			}
		});
		cboVat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				recalculateVat();
			}
		});
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
					handleOK();
				else
					dispose();
			}
		});
		pack();
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of row y; only the field stretches
	 * across the width.
	 */
	private static void row(JPanel panel, int y, String label, JComponent field)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(3, 5, 3, 5);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridy = y;
		gc.gridx = 0;
		panel.add(new JLabel(label), gc);
		gc.gridx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		panel.add(field, gc);
	}

	private static String amount(BigDecimal value)
	{
		// A null value shows as 0.00. Other values are rounded half-up to two places: 12.345 gives
		// 12.35.
		return value == null ? "0.00" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private BigDecimal parse(JTextField field)
	{
		try
		{
			// Commas are dropped before parsing, so "1,234.5" gives 1234.50. Empty or non-numeric
			// text gives null.
			return new BigDecimal(field.getText().trim().replace(",", "")).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * The nominal chosen must not be (under) the given account, e.g. the sales account.
	 */
	public void mustNotBeAncestorOf(String nominalCode)
	{
		beanNominal.mustNotHaveAncestor(nominalCode);
	}

	private void showForeign()
	{
		BigDecimal goods = parse(txtGoods);
		// The goods are multiplied by the rate, so 100.00 at 1.1 shows 110.00. The label is blank
		// while the goods don't parse.
		lblForeign.setText(goods == null ? "" : amount(goods.multiply(conversionRate)));
	}

	private void recalculateVat()
	{
		BigDecimal goods = parse(txtGoods);
		Vat vat = (Vat) vatModel.getSelectedShadow();
		// With unparseable goods or no VAT code selected, the VAT field is left as typed.
		if (goods == null || vat == null)
			return;
		// The VAT is the VAT-inclusive amount minus the goods: if vatInclusive(100.00) gives
		// 123.00, the field shows 23.00.
		txtVat.setText(amount(vat.vatInclusive(goods).subtract(goods)));
	}

	private void handleOK()
	{
		BigDecimal goods = parse(txtGoods);
		BigDecimal vatAmount = parse(txtVat);
		Vat vat = (Vat) vatModel.getSelectedShadow();
		// The nominal is checked first, so a missing nominal is reported before any bad amount.
		if (beanNominal.getNominal() == null)
		{
			Helper.msgBoxE(this, "A nominal account is needed", getTitle());
			return;
		}
		if (goods == null || vatAmount == null || vat == null)
		{
			Helper.msgBoxE(this, "Enter the goods, the VAT code and the VAT", getTitle());
			return;
		}
		detail.setNominal(beanNominal.getNominal().getCod());
		// Both the goods and the goods CC get the home-currency amount; the converted figure is
		// only shown, never saved.
		detail.setGoodsCC(goods);
		detail.setGoods(goods);
		detail.setVcode(vat.getCod());
		// The VAT is saved as it stands in the field, even when edited by hand after the last
		// recalculation.
		detail.setVat(vatAmount);
		ok = true;
		dispose();
	}

	public boolean ok()
	{
		return ok;
	}
}
