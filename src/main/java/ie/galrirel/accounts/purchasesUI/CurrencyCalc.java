/*
 * A Swing panel that keeps an entered amount, an exchange rate and a converted amount in step for
 * invoices, payments and journals. Another component sends it supplier, bank, currency and date
 * property changes; it stores each one, loads an agreed or latest rate through agreedRate, and
 * shows or hides the rate widgets through updateComponents. Edits to any of the three fields reach
 * calculate through their value listeners, and calculate derives the dependent value and fires a
 * "calculated" property change. getConversionType is worked out again on every call from
 * calledFrom, supplier and bank, so the foreign and local getters and setters follow whatever
 * state was set most recently.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.ApplicationException;

import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class CurrencyCalc extends JPanel implements PropertyChangeListener
{

  // Stores the reference to the supplier being used.
    private Supplier supplier = null;
  // Stores the reference to the bank used.
    private Nominal bank  = null;
  // Stores the reference of the currency if it is a journal.
    private ForeignExchange   currency = null;
    /**
     * Starts at one, which matches the "none" conversion; calculate and agreedRate overwrite it
     * later.
     */
    private BigDecimal _rate = BigDecimal.valueOf(1);
    private Date date;
    private SimpleDateFormat formatter = new SimpleDateFormat( "dd/MM/yyyy" );
    /**
     * With this value, getAmount returns the converted field and getOriginal returns the entered
     * field.
     */
    private String localOrForeignBank = "localBankAccount";
    /**
     * getConversionType only picks a conversion when this equals _INVOICE, _PAYMENT or _JOURNAL;
     * any other caller string always yields "none".
     */
    private String calledFrom = "invoice";
    private String lastCalculationMode = null;
    /**
     * Refreshed from ForeignExchange on every getConversionType call, so it always holds the
     * current home currency code.
     */
    protected String homeCurrency;

    /**
     * The conversion types are compared by equals against these constants and also against the
     * same literal strings, so their text must stay identical to those literals.
     */
    public static String _FOREIGNTOLOCAL = "foreignToLocal";
    public static String _LOCALTOFOREIGN = "localToForeign";
    public static String _INVOICE = "invoice";
    public static String _PAYMENT = "payment";
    public static String _JOURNAL = "journal";

    
  /** Creates new form CurrencyCalculator */
    public CurrencyCalc()
    {
        // The fields must exist before the rate value and formatter can be applied to them.
        initComponents();
        rate.setValueNF(_rate);

        // Load up the custom formats
        NumberFormatter displayFormatter = new NumberFormatter( new DecimalFormat("#.#####") );
        // Setting the value class makes the rate field return BigDecimal values, which calculate
        // casts directly; the pattern shows up to five decimals, so 1.234567 displays as 1.23457.
        displayFormatter.setValueClass(BigDecimal.class);
        NumberFormatter editFormatter = new NumberFormatter( new DecimalFormat("#.#####") );
        editFormatter.setValueClass(BigDecimal.class);
        // The display formatter serves as both the default and the display formatter, and the edit
        // formatter is used while the field has focus.
        rate.setFormatterFactory(
            new DefaultFormatterFactory(displayFormatter, displayFormatter,
                editFormatter));
    }


   public void setCalledFrom(String aCaller)
   {
     calledFrom = aCaller;
     // Refreshes widget visibility at once, because the caller type can switch the conversion
     // between "none" and a real conversion.
     updateComponents();
   }
   
   /**
    * Decision table: an invoice converts foreignToLocal when the supplier's currency is not the
    * home currency. A payment from a home bank to a foreign supplier is localToForeign, and a
    * payment from a foreign bank to a foreign supplier is foreignToLocal. In a journal the bank's
    * currency takes precedence over the supplier's. Any missing party leaves "none".
    */
   private String getConversionType()
   {
     // The conversion depends on the caller, the supplier currency,
     // the home currency and the bank currency if a bank is set.
     homeCurrency = ForeignExchange.getHomeCurrency().getCod();

     String conversionType = "none";
     
     if (calledFrom.equals(_INVOICE)) 
     {
      if (supplier != null) 
      {    
        if (supplier.getCurrency().equals(homeCurrency))
        {
          conversionType = "none";
        }
        else
        {
          conversionType = "foreignToLocal";
        }
      }
     } 
       
     // A payment needs both a supplier and a bank; if either is absent, the result stays "none".
     if (calledFrom.equals(_PAYMENT))
      if (supplier != null && bank != null)      
      {
          if (bank.getCurrencyId().equals(homeCurrency))
          {
            if (supplier.getCurrency().equals(homeCurrency))
            {
              conversionType = "none";
            }
            else
            {
              conversionType = "localToForeign";
            }
          }
          else
          {
            if (supplier.getCurrency().equals(homeCurrency))
            {
              // Because this throws instead of returning a type, the exception reaches every
              // caller of getConversionType, including calculate, updateComponents and the amount
              // getters and setters.
              throw new ApplicationException("You cannot pay a home supplier with a foreign bank account!");              
            }
            else
            {
              conversionType = "foreignToLocal";
            }
          }          
      }
     if (calledFrom.equals(_JOURNAL))
     {
      if (bank != null) 
      {
        if (bank.getCurrencyId().equals(homeCurrency)) 
        {
          conversionType = "none";
        }
        else
        {
          conversionType = "foreignToLocal";
        }
      }
      else
      {
        if (supplier != null) // actually customer for journals but use the supplier varible                   
        {
          if (supplier.getCurrency().equals(homeCurrency))
          {
            conversionType = "none";
          }
          else
          {
            conversionType = "foreignToLocal";
          }
        }
      }
    }
        
        return conversionType;
   }
  /**
   * Set the state of the fields to be editable if required.
   * @param editable If true fields will be editable else not.
   */
    public void setAmountEditable(boolean editable)
    {
      // Only the entered field changes; the rate and converted fields keep their own editability.
      enteredValue.setEditable(editable);
    }

  /**
   * Set whether the entered amount can be edited.
   * @param editable If true the field will be editable else not.
   */
    public void setEditable(boolean editable)
    {
      setAmountEditable(editable);
    }

  /**
   * Get the amount entered.
   * @return The amount entered.
   */
    public BigDecimal getAmount()
    {
      if (localOrForeignBank.equals("foreignBankAccount"))
      {
        return (BigDecimal)enteredValue.getValue();
      } else {
        return getConverted();
      }
    }

  /**
   * Get the amount in the local currency.
   * @return The amount entered.
   */
    public BigDecimal getOriginal()
    {
      if (localOrForeignBank.equals("foreignBankAccount"))
      {
        return getConverted();
      } else {
        return (BigDecimal)enteredValue.getValue();
      }
    }

  /**
   * Get the amount the supplier understands.
   * @return The amount entered.
   */
    public BigDecimal getForeignAmount()
    {

      // In foreignToLocal the user types the foreign amount, so it is the entered value; otherwise
      // the foreign side is the converted field. In "none" both fields hold the same value because
      // calculate copies one into the other.
      if (getConversionType().equals("foreignToLocal"))
      {
        return (BigDecimal)enteredValue.getValue();
      } else {
        return getConverted();
      }
    }

  /**
   * Get the amount in the local currency.
   * @return The amount entered.
   */
    public BigDecimal getLocalAmount()
    {
      // Mirror of getForeignAmount: the local amount is the converted value only when converting
      // foreign to local.
      if (getConversionType().equals(_FOREIGNTOLOCAL))
      {
        return getConverted();
      } else {
        return (BigDecimal)enteredValue.getValue();
      }
    }

  /**
   * Set the foreign amount.
   */
    public void setForeignAmount(BigDecimal foreignAmount)
    {
      // The target field follows the same rule as getForeignAmount, so a value set here is read
      // back unchanged.
      if (getConversionType().equals(_FOREIGNTOLOCAL))
      {
          enteredValue.setValueNF(foreignAmount);
      } else {
        convertedValue.setValueNF(foreignAmount);
      }
    }

  /**
   * Set the local amount.
   */
    public void setLocalAmount(BigDecimal localAmount)
    {
      if (getConversionType().equals(_FOREIGNTOLOCAL))
      {
        convertedValue.setValueNF(localAmount);
      } else {
        enteredValue.setValueNF(localAmount);
      }
    }

  /**
   * Set the amount.
   */
    public void setAmount(BigDecimal amount)
    {
      // Unlike the other setters, this uses setValue, the standard value setter, so a changed
      // value raises the "value" event that enteredValuePropertyChange turns into
      // calculate("entered").
      enteredValue.setValue(amount);
    }

  /**
   * Get the converted amount.
   * @return The converted amount.
   */
    public BigDecimal getConverted()
    {
      return (BigDecimal)convertedValue.getValue();
    }

  /**
   * Set the converted amount
   * @param amount The amount to be shown.
   */
    public void setConverted(BigDecimal amount)
    {
      convertedValue.setValueNF(amount);
    }

  /**
   * Get the foreign currency being used.
   * @return The currency used.
   */
    public ForeignExchange getCurrency()
    {
      return currency;
    }

  /**
   * Get the conversion rate from the field.
   * @return The rate being used.
   */
    public BigDecimal getConversionRate()
    {
      // Reads the field rather than _rate, so the result matches what is shown.
      return (BigDecimal)rate.getValue();
    }

    public void commitEdit() throws ParseException
    {
      // Parses any text typed but not yet committed into the entered value before a caller reads
      // amounts; a ParseException propagates when the text does not parse.
      enteredValue.commitEdit();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        leftPanel = new JPanel();
        // Both amount fields use the two-decimal format, while the rate gets its five-decimal
        // formatter in the constructor.
        enteredValue = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        jPanel1 = new JPanel();
        paymentCurrencyLabel = new JLabel();
        jLabel1 = new JLabel();
        rate = new FocusFormattedTextField();
        rateDescription = new JLabel();
        rightPanel = new JPanel();
        convertedValue = new FocusFormattedTextField(Helper.getFormatBigDecimal2());

        setLayout(new FlowLayout(FlowLayout.LEFT));

        leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));

        enteredValue.setColumns(10);
        enteredValue.setHorizontalAlignment(SwingConstants.RIGHT);
        enteredValue.setToolTipText("Currency amount");
        enteredValue.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Each field's value changes are routed to its own handler, and each handler calls
        // calculate with a different reference point.
        enteredValue.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                enteredValuePropertyChange(evt);
            }
        });

        leftPanel.add(enteredValue);

        add(leftPanel);

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel1.add(paymentCurrencyLabel);

        jLabel1.setText("@");
        jPanel1.add(jLabel1);

        rate.setColumns(7);
        rate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ratePropertyChange(evt);
            }
        });

        jPanel1.add(rate);

        rateDescription.setText("(Agreed)");
        jPanel1.add(rateDescription);

        add(jPanel1);

        rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        convertedValue.setColumns(10);
        convertedValue.setHorizontalAlignment(SwingConstants.RIGHT);
        convertedValue.setToolTipText("");
        convertedValue.setFont(new Font("Dialog", Font.PLAIN, 11));
        convertedValue.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                convertedValuePropertyChange(evt);
            }
        });

        rightPanel.add(convertedValue);

        add(rightPanel);

    }//GEN-END:initComponents

    private void convertedValuePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_convertedValuePropertyChange
    {//GEN-HEADEREND:event_convertedValuePropertyChange
      if (evt.getPropertyName() == "value")
      {
        // A cleared field is ignored, so emptying it neither recalculates nor fires "calculated".
        if (convertedValue.getValue() == null)
          return;
        calculate("converted");
      }

    }//GEN-LAST:event_convertedValuePropertyChange

    private void ratePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ratePropertyChange
    {//GEN-HEADEREND:event_ratePropertyChange
      if (evt.getPropertyName() == "value")
      {
        if (rate.getValue() == null)
          return;
        try
        {
          // The user can manually update the rate if needed.
          _rate = new BigDecimal(rate.getText());
        }
        catch (NumberFormatException exc)
        {
          throw new ApplicationException("Please enter a valid rate!");
        }
        calculate("rate");

      }
    }//GEN-LAST:event_ratePropertyChange

    private void enteredValuePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_enteredValuePropertyChange
    {//GEN-HEADEREND:event_enteredValuePropertyChange
      if (evt.getPropertyName() == "value")
      {
        if (enteredValue.getValue() == null)
          return;
        calculate("entered");
      }
    }//GEN-LAST:event_enteredValuePropertyChange

  /**
   * Perform the correct calculation to synchronise the fields based on what
   * value has just been changed.
   * @param whatChanged The reference point for the calculation.
   */
    private void calculate(String whatChanged)
    {
      BigDecimal entered = null;
      BigDecimal converted = BigDecimal.valueOf(0);

      // With no conversion, the rate is forced to one and the converted field mirrors the entered
      // one, whichever field changed; the rate field itself is left as it is.
      if (getConversionType().equals("none"))
      {
        entered = (BigDecimal)enteredValue.getValue();
        _rate = BigDecimal.ONE;
        converted = entered;
        setConverted(converted);
      } else if (whatChanged.equals("entered") || whatChanged.equals("rate"))
      {
        entered = (BigDecimal)enteredValue.getValue();
        _rate = (BigDecimal)rate.getValue();
        converted = entered;
        // A zero rate leaves the converted field untouched rather than dividing by zero.
        if (_rate.compareTo(Helper.ZERO) != 0)
        {
          if (entered != null && _rate != null)
          {
            if (getConversionType().equals(_FOREIGNTOLOCAL))
            {
              // Foreign to local divides, rounding half up to two places: 100 entered at 1.25
              // gives 80.00. Local to foreign multiplies without rounding: 80 at 1.25 gives 100.
              converted = entered.divide(_rate, 2, BigDecimal.ROUND_HALF_UP);
            } else {
              converted = entered.multiply(_rate);
            }
          }
          convertedValue.setValueNF(converted);
        }
      } else if (whatChanged.equals("converted"))
      {
        entered = (BigDecimal)enteredValue.getValue();
        converted = (BigDecimal)convertedValue.getValue();
        _rate = (BigDecimal)rate.getValue();

          // When the user edits the converted amount, the rate is derived from the two amounts,
          // kept to four places: foreignToLocal with 100 entered and 80 converted gives 1.2500,
          // and localToForeign with 80 entered and 100 converted also gives 1.2500.
          if (getConversionType().equals(_FOREIGNTOLOCAL))
          {
            if(entered != null && converted != null && converted.compareTo(BigDecimal.ZERO) != 0)
            {
              _rate = entered.divide(converted, 4, BigDecimal.ROUND_HALF_UP);
            }
          } else {
            if (entered != null && entered.compareTo(BigDecimal.ZERO) != 0)
            {
              _rate = converted.divide(entered, 4, BigDecimal.ROUND_HALF_UP);
            }
          }

          // Writes the derived rate back, so getConversionRate reports the rate implied by the two
          // amounts.
          rate.setValueNF(_rate);
      } else 
      {
        // whatChanged must be "entered", "rate" or "converted"; only the listener handlers supply
        // it.
        throw new RuntimeException("Invalid payment mode!");
      }

      
      // What is returned depends upon the payment type.
      BigDecimal returnBD = null;
      // The fired value is the foreign-side amount: the entered value for foreignToLocal, the
      // converted value for localToForeign, and the single amount when there is no conversion.
      if (getConversionType().equals("none"))
      {
        returnBD = entered;
      } else if (getConversionType().equals(_FOREIGNTOLOCAL))
      {
        returnBD = entered;
      } else {
        returnBD = converted;
      }

      // The old value is null, so every listener receives the event, even when the amount has not
      // changed.
      firePropertyChange("calculated", null, returnBD);
      lastCalculationMode = this.localOrForeignBank;
    }

  /**
   * Listens out for the supplier, bank, currency and date being changed.
   * @param event The properties changing.
   */
    public void propertyChange(PropertyChangeEvent event)
    {
      String name = event.getPropertyName();
      if (event == null)
        return;

      // Each recognised property is stored first and the rate is reloaded afterwards, because
      // agreedRate reads the supplier, bank and date just set.
      if (name == "supplier")
      {
        supplier = (Supplier)event.getNewValue();
        agreedRate();
      } else if (name == "bank")
      {
        bank = (Nominal)event.getNewValue();
        agreedRate();
      } else if (name == "currency")
      {
        currency = (ForeignExchange)event.getNewValue();
        paymentCurrencyLabel.setText(currency.getCod());
        agreedRate();
      } else if (name == "date")
      {
        date = (Date)event.getNewValue();
        agreedRate();
      }

      // Visibility is refreshed after the new rate is loaded, since the new supplier or bank can
      // change the conversion type.
      if (name == "supplier" || name == "bank" || name == "currency" || name == "date")
      {
        updateComponents();
      }

    }

  /** Shows the rate and converted amount components only when a currency
   * conversion is needed.
   */
    private void updateComponents()
    {
      // With no conversion, only the entered amount is visible; otherwise the currency label,
      // rate, description and converted amount appear, and both amounts can be edited.
      if (getConversionType().equals("none"))
      {
        paymentCurrencyLabel.setVisible(false);
        rateDescription.setVisible(false);
        rate.setVisible(false);
        jLabel1.setVisible(false);
        convertedValue.setVisible(false);
        enteredValue.setVisible(true);
        convertedValue.setEnabled(false);
        enteredValue.setEnabled(true);
        // Adding a component that is already in this panel keeps it in the same panel.
        leftPanel.add(enteredValue);
        rightPanel.add(convertedValue);
     } else {
        paymentCurrencyLabel.setVisible(true);
        rateDescription.setVisible(true);
        rate.setVisible(true);
        jLabel1.setVisible(true);
        convertedValue.setVisible(true);
        enteredValue.setVisible(true);
          convertedValue.setEnabled(true);
        enteredValue.setEnabled(true);
        leftPanel.add(enteredValue);
        rightPanel.add(convertedValue);
      }
    }

    public void agreedRate()
    {
      // A non-zero agreed rate on the supplier takes precedence. Otherwise the latest rate from
      // the home currency is looked up for the supplier's trimmed currency or, when there is no
      // supplier, the bank's currency, on the stored date.
      BigDecimal agreed = null;
      if (supplier != null)
      {
        agreed = supplier.getAgreed();
      }
      if (agreed != null && agreed.compareTo(BigDecimal.valueOf(0)) != 0)
      {
        _rate = agreed;
        rateDescription.setText(" (Agreed) ");
      } else {
        String currency = null;
        if (supplier != null)
        {
          currency = supplier.getCurrency().trim();
        } else if (bank != null) {
          currency = bank.getCurrencyId();
        }

        // With neither a supplier nor a bank, there is nothing to look up, so the rate field keeps
        // its previous value.
        if (currency == null)
        return;
        
        _rate = ForeignExchange.getRateFromHomeCurrency(currency, date);
        rateDescription.setText(" (Latest) ");
      }
      rate.setValueNF(_rate);
    }

    public void setRate(BigDecimal aRate)
    {
        // Updates both the stored rate and the displayed field, so they agree until the next
        // calculation.
        _rate = aRate;
        rate.setValueNF(_rate);
    }
    

  public void requestFocus()
  {
    // Focus goes to the entered amount, the field the user fills in first.
    enteredValue.requestFocus();
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
    private FocusFormattedTextField convertedValue;
    /**
     * The amount the user types; convertedValue holds the other side of the conversion.
     */
    private FocusFormattedTextField enteredValue;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel leftPanel;
    private JLabel paymentCurrencyLabel;
    private FocusFormattedTextField rate;
    private JLabel rateDescription;
    private JPanel rightPanel;
    // End of variables declaration//GEN-END:variables


}
