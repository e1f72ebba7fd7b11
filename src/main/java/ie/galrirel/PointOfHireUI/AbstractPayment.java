package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;

/**
 * What every counter payment (cash payment, refund, deposit) has: the customer, the amount
 * tendered and the change given, the payment method, reference, date, document number and
 * location, and the building of its sales ledger (sledger) transaction.
 * <p>
 * Payment methods: index in the payment type combo, sledger.invtype code and description.
 */
public abstract class AbstractPayment implements Payment
{
	/** ESC/POS "pulse drawer" sequence that opens a till drawer wired to a receipt printer. */
	public static final StringBuffer POP_TILL_SEQUENCE = new StringBuffer("\u001Bp\u0000\u0019\u00FA");

	/** Payment method codes (sledger.invtype). */
	public static final String CASH = "C";
	public static final String CHEQUE = "Q";
	public static final String CREDIT_CARD = "R";
	public static final String EFT = "E";
	public static final String SMART_CARD = "S";

	private static final String[] CODES = { CASH, CHEQUE, CREDIT_CARD, EFT, SMART_CARD };
	private static final String[] METHODS = { "Cash", "Cheque", "Credit Card", "EFT", "SmartCard" };

	protected Customer customer = null;
	protected int contractNumber = 0;
	protected short locationNumber = 0;
	private BigDecimal amount = BigDecimal.ZERO;
	private BigDecimal change = BigDecimal.ZERO;
	/** The value of the next sledger transaction: amount tendered less change (set by setAmount()). */
	private BigDecimal sledgerAmount = BigDecimal.ZERO;
	private String reference = "";
	private Date date = null;
	private String paymentCode = CASH;
	private Object model = null;
	private List<Sledger> sledgerList = null;

	protected AbstractPayment()
	{
		if (SystemInfo.getDepot() != null)
			locationNumber = SystemInfo.getDepot().getCod();
	}

	// == payment methods ==

	/** Every payment method, in the order getPaymentCode numbers them. */
	public static DefaultComboBoxModel getPaymentTypeCombo()
	{
		return new DefaultComboBoxModel(METHODS.clone());
	}

	/** The methods that go through the bank (no cash), for bank only payment batches. */
	public static DefaultComboBoxModel getBankOnlyPaymentTypeCombo()
	{
		DefaultComboBoxModel m = new DefaultComboBoxModel();
		for (int i = 1; i < METHODS.length; i++)
			m.addElement(METHODS[i]);
		return m;
	}

	/** The sledger.invtype code of the method at this index of the payment type combo; cash when out of range. */
	public static String getPaymentCode(int index)
	{
		if (index < 0 || index >= CODES.length)
			return CASH;
		return CODES[index];
	}

	/** The description of a sledger.invtype code ("" when unknown or null). */
	public static String getPaymentMethod(String code)
	{
		if (code == null)
			return "";
		for (int i = 0; i < CODES.length; i++)
		{
			if (CODES[i].equals(code.trim()))
				return METHODS[i];
		}
		return "";
	}

	/** Whether a payment method (as shown in the combos) is the smart card. */
	public static boolean isSmartCard(String method)
	{
		return method != null && method.trim().equalsIgnoreCase(METHODS[4]);
	}

	// == values ==

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer aCustomer)
	{
		if (aCustomer != customer)
			sledgerList = null;
		customer = aCustomer;
	}

	@Override
	public void setContractNumber(int contractNumber)
	{
		this.contractNumber = contractNumber;
	}

	public int getContractNumber()
	{
		return contractNumber;
	}

	public void setLocationNumber(short location)
	{
		this.locationNumber = location;
	}

	public void setLocationNumber(int location)
	{
		this.locationNumber = (short) location;
	}

	public short getLocationNumber()
	{
		return locationNumber;
	}

	/** The amount tendered. */
	public BigDecimal getAmount()
	{
		return amount;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount == null ? BigDecimal.ZERO : amount;
	}

	/** Takes the value of the next transaction: the amount tendered less the change. */
	public void setAmount()
	{
		BigDecimal a = amount == null ? BigDecimal.ZERO : amount;
		BigDecimal c = change == null ? BigDecimal.ZERO : change;
		sledgerAmount = a.subtract(c);
	}

	public BigDecimal getChange()
	{
		return change;
	}

	public void setChange(BigDecimal change)
	{
		this.change = change == null ? BigDecimal.ZERO : change;
	}

	public String getReference()
	{
		return reference == null ? "" : reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	/** The payment date: the operating date unless one was set. */
	public Date getDate()
	{
		return date == null ? SystemInfo.getOperatingDate() : date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getPaymentCode()
	{
		return paymentCode;
	}

	/** Sets the payment method by its index in the payment type combo. */
	public void setPaymentType(int index)
	{
		paymentCode = getPaymentCode(index);
	}

	public void setPaymentCode(String code)
	{
		paymentCode = code == null ? CASH : code;
	}

	public boolean isSmartCard()
	{
		return SMART_CARD.equals(paymentCode);
	}

	/** The customer's aged debt model shown beside the payment (may be null). */
	public Object getModel()
	{
		return model;
	}

	public void setModel(Object model)
	{
		this.model = model;
	}

	/**
	 * The customer's sales ledger transactions, oldest first (read once per customer).
	 */
	public List getSledgerList()
	{
		if (sledgerList == null)
		{
			sledgerList = new ArrayList<Sledger>();
			if (customer != null)
			{
				PreparedStatement stat = null;
				ResultSet rs = null;
				try
				{
					stat = DBConnection.getConnection().prepareStatement(
						"select * from sledger where depot = ? and cod = ? order by dat, ser");
					stat.setShort(1, customer.getDepot());
					stat.setString(2, customer.getCod());
					rs = stat.executeQuery();
					while (rs.next())
						sledgerList.add((Sledger) Sledger.getET().generateBOfromRS(rs));
				}
				catch (SQLException e)
				{
					throw new WrappedException(e);
				}
				finally
				{
					Helper.killResultSetandStatement(rs);
				}
			}
		}
		return sledgerList;
	}

	// == sledger transactions ==

	private void fillCommon(Sledger s)
	{
		s.setDepot(customer.getDepot());
		s.setCod(customer.getCod());
		s.setDat(getDate());
		s.setPeriod(Sledger.getPeriodForDate(getDate()));
		s.setTim(new Date());
		s.setLocation(locationNumber);
		s.setContract(contractNumber == 0 ? "" : Integer.toString(contractNumber));
		s.setRef(getReference());
		s.setInvtype(paymentCode);
		s.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		s.setVat(BigDecimal.ZERO);
		s.setCashNominal(SystemInfo.getCashAccount());
		s.setLodgement((Integer) null);
		s.setTxt((Integer) null);
	}

	/**
	 * Fills a payment or deposit transaction for the value taken by setAmount(): a credit to
	 * the customer (negative amount), all of it outstanding until allocated.
	 */
	protected void createSledger(Sledger s)
	{
		fillCommon(s);
		s.setAmount(sledgerAmount.negate());
		s.setOs(sledgerAmount);
	}

	/**
	 * Fills a refund transaction for the amount: a debit to the customer, outstanding until
	 * allocated against the credit it refunds.
	 */
	protected void createSledgerRefund(Sledger s)
	{
		fillCommon(s);
		if (s.getDescription() == null || s.getDescription().length() == 0)
			s.setDescription("Refund");
		BigDecimal value = getAmount().subtract(getChange()).abs();
		s.setAmount(value);
		s.setOs(value);
	}
}
