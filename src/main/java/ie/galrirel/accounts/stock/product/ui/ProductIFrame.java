/*
 * Builds an internal window for creating one new stock product: a product panel and a product-type
 * panel sit above a Save button. Each edit on either panel arrives here as a property change and
 * is copied at once into the pending Product and ProductType, or into the held Vat and barcode.
 * Nothing is read back from the panels at save time, so those objects are only as current as the
 * last event for each property. Save checks that the code is unused and a Vat is set, joins the
 * objects in a ProductSession and saves them in one transaction. On success, and on Clear, every
 * pending object is replaced and both panels are emptied.
 */
package ie.galrirel.accounts.stock.product.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductSession;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSession;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.util.ForceFocus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProductIFrame extends DCSInternalFrame implements PropertyChangeListener
{
	private Product prod = null;
	private ProductSession session = new ProductSession();
	private ProductTypeSupplier pts = new ProductTypeSupplier();
	/**
	 * Relies on session being declared and initialised above it, since pt is made by that session;
	 * initialise keeps the same order.
	 */
	private ProductType pt = session.getNewProductType();
	private String barcode = null;
	/**
	 * Kept as the whole Vat, not just its code, because the save builds the ProductTypeSession
	 * from it; while it is null the save is refused.
	 */
	private Vat vatO = null;
	
	private ProductTypeSession ptsess = null;
	
	/**
	 * Constructor for a new Product
	 */
	public ProductIFrame()
	{
		super();
		initComponents();
		prod = new Product();
		// initComponents creates the panels that init attaches listeners to, so it must run first.
		init();
	}

	/**
	 * Set up the panel
	 */
	private void init()
	{
		// Let the product type panel follow changes on the product panel
		if(DBConnection.isConnected())
		  product.addPropertyChangeListener(productType);

		setIconifiable(true);
		setClosable(true);
		setMaximizable(true);

		// This frame hears both panels; with a database connection the type panel also hears the
		// product panel, so one product edit can reach two listeners.
		product.addPropertyChangeListener(this);
		productType.addPropertyChangeListener(this);

		if(DBConnection.isConnected())
			product.postInit();
		
		// New product tab populated first
		new ForceFocus(product);

	}

	/**
	 * Prepare for a new product to be created, sets the session up again ready for a new save
	 */
	private void initialise()
	{
		// The new session comes first because pt is obtained from it, as in the field
		// initialisers.
		session = new ProductSession();
		prod = new Product();
		pts = new ProductTypeSupplier();
		pt = session.getNewProductType();
		barcode = null;
		ptsess = null;
	}

	/**
	 * Handle property changes from the two panels, the panel itself carries no
	 * data whatsoever. Extracts the information from the panels and sets the values 
	 * in Product and ProductType.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Property names are matched exactly and case-sensitively; a name that matches no branch
		// is ignored.
		String name = event.getPropertyName();
		Object object = event.getNewValue();

		// Handle property changes from product type
		if (name.equals("stock_unit"))
		{
			if (object != null)
				pt.setStockUnit( object.toString() );
			else
				pt.setStockUnit(null);
		}else if (name.equals("Supplier"))
		{
			if (object != null)
				prod.setSupplier(((Supplier)object).getCod());
			else
				prod.setSupplier(null);			
		}else if (name.equals("reorder_level"))
			pt.setReorderLevel((Integer) object);
		else if (name.equals("opening_stock"))
		{
			if (object != null)
				pt.setOpenLevel(((Number) object).intValue());
			else
				pt.setOpenLevel(0);
		}
		else if (name.equals("opening_contracts"))
			pt.setOpenContract((Integer) object);
		else if (name.equals("lead_time"))
		{
			if (object != null)
				prod.setLeadTime(((Number) object).shortValue());
			else
				prod.setLeadTime((short) 0);
		}
		else if (name.equals("purchase_qty"))
		{
			if (object != null)
				prod.setPurchaseQty(((Number) object).shortValue());
			else
				prod.setPurchaseQty((short) 0);
		}
		else if (name.equals("rrp"))
		{
			if (object != null)
			{
				BigDecimal selling = (BigDecimal) object;
				pt.setCurrSellPrice(selling);
				// The one price is stored both as the current selling price and directly as the
				// VAT-inclusive price; a later sell_ex event, and the save itself, replace the
				// current selling price.
				pt.setSellPriceIncVatDirectly(selling);
			}else{
				pt.setCurrSellPrice(BigDecimal.ZERO);
				pt.setSellPriceIncVatDirectly(BigDecimal.ZERO);			
			}
		}
		else if (name.equals("sell_ex"))
		{
			if (object != null)
			{
				// valueOf goes through the double's shortest decimal form, so an entry of 0.1 is
				// stored as exactly 0.1.
				BigDecimal selling = BigDecimal.valueOf(((Number) object).doubleValue());
				prod.setSell(selling);
				pt.setCurrSellPrice(selling);
			}else{
				prod.setSell(null);
				pt.setCurrSellPrice(null);			
			}
		}
		else if (name.equals("pt_desc"))
		{
			if (object != null)
				pt.setDescr( object.toString() );
			else
				pt.setDescr(null);
		}
		else if (name.equals("cost_price"))
		{
			if (object != null)
			{
				// The constructor takes the double's exact binary value, so an entry of 0.1
				// becomes 0.1000000000000000055511151231257827021181583404541015625, unlike the
				// valueOf conversion used for sell_ex; the same BigDecimal goes to all four
				// setters.
				BigDecimal cost = new BigDecimal(((Number)object).doubleValue());
				pt.setUnitCost(cost);
				pt.setCurrCostPrice(cost);
				prod.setUnitCost(cost);
				prod.setCost(cost);
			}else{
				pt.setUnitCost(BigDecimal.ZERO);
				pt.setCurrCostPrice(BigDecimal.ZERO);
				prod.setUnitCost(BigDecimal.ZERO);
				prod.setCost(BigDecimal.ZERO);
			}
		}
		else if (name.equals("barcode"))
		{
			if (object != null)
				barcode = object.toString();
			else
				barcode = null;
		}

		// Handle property changes from product
		else if (name.equals("code"))
			prod.setCod((String) object);
		else if (name.equals("dept"))
		{
			// Department changes are ignored
		}
		else if (name.equals("dept_group"))
		{
			if (object != null)
			{
				// the group string (department code then group code) is what the stock screens read
				DepartmentGroup group = (DepartmentGroup)object;
				prod.setDeptGroup(group.getNsuk());
				prod.setGrp(session.getGroupString(group.getDept(), group.getNsuk()));
			}
			else
				prod.setDeptGroup(null);	
		}
		else if (name.equals("vat"))
		{
			if (object != null)
			{
				prod.setVcode(((Vat)object).getCod());
				vatO = (Vat)object;
			}
			else
			{
				prod.setVcode((short)0);
				vatO = null;
			}
		}
		else if (name.equals("plu_changed"))
		{
			// Shares the product code with the code event; whichever arrives last wins, and the
			// save checks and uses that value.
			if (object != null)
				prod.setCod( object.toString() );
			else
				prod.setCod(null);			
		}
		else if (name.equals("description_changed"))
			prod.setDescription((String) object);
		else if (name.equals("sales_nom"))
			prod.setSalesNominal((String) object);
		else if (name.equals("prod_serv"))
		{
			// Upper-cased so a lower-case p is stored as P, the form the stock reconciliation
			// query in this document filters on; null becomes the empty string.
			if (object != null)
				prod.setStockType( object.toString().toUpperCase() );
			else
				prod.setStockType("");			
		}
		else if (name.equals("invoiced"))
			prod.setInvoiceWhen((String)object);
	}

	/**
		 * This method is called from within the constructor to initialize the form.
		 */
	private void initComponents()
	{
		jPanel2 = new JPanel();
		jPanel1 = new JPanel();
		jPanel4 = new JPanel();
		jLabel1 = new JLabel();
		jPanel5 = new JPanel();
		jButton2 = new JButton();
		product = new ProductPanel();
		productType = new ProductTypePanel();
		jPanel3 = new JPanel();
		jButton1 = new JButton();

		setTitle("New Product");
		
		// 0 is FlowLayout.LEFT; the 2 used for the button rows below is FlowLayout.RIGHT.
		jPanel2.setLayout(new FlowLayout ( 0));
		// Stacked top to bottom: the note and Clear row, the product panel, the type panel, then
		// the Save row.
		jPanel1.setLayout(new BoxLayout ( jPanel1, BoxLayout.Y_AXIS ));
		jPanel4.setLayout(new BorderLayout (  ));
		
		jLabel1.setText("Note: Fields marked with a * are compulsory fields to be filled.");
		jPanel4.add( jLabel1, BorderLayout.WEST );
		
		jPanel5.setLayout(new FlowLayout ( 2, 0, 0));
		
		jButton2.setText("Clear");
		jButton2.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					clean();
				}
			}
		);
		jPanel5.add( jButton2 );
		
		jPanel4.add( jPanel5, BorderLayout.CENTER );
		
		jPanel1.add( jPanel4 );
		
		jPanel1.add( product );
		
		jPanel1.add( productType );
		
		jPanel3.setLayout(new FlowLayout ( 2));
		
		jButton1.setText("Save");
		jButton1.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					jButton1ActionPerformed(evt);
				}
			}
		);
		
		jPanel3.add( jButton1 );
		
		jPanel1.add( jPanel3 );
		
		jPanel2.add( jPanel1 );
		
		getContentPane().add( jPanel2, java.awt.BorderLayout.CENTER );
		
		pack();
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		String trans = "create_product";
    boolean success = false;
    DBConnection.startTransaction(trans);
    try{
      Product p = null;
      try
      {
        // findbyCod signals absence by throwing JDataNotFoundException, so p stays null for an
        // unused code and any non-null p is a duplicate.
        p = Product.findbyCod(prod.getCod());
      } catch (JDataNotFoundException e)
      {
        // no product with this code yet
      }
      
      if(p != null)
        throw new ApplicationException("That product code already exists!");

      session.setProduct(prod);

      // setup product type supplier and product type from the product
      pts.setLeadTime(prod.getLeadTime());
      pts.setPurchaseQty(prod.getPurchaseQty());
      pts.setSupplier(prod.getSupplier());
      pts.setUnitCost(prod.getUnitCost());
      pts.setLastCost(prod.getUnitCost());
      // Overwrites whatever rrp or sell_ex left on pt with prod's selling price, and the PLU is
      // taken from the final product code.
      pt.setCurrSellPrice(prod.getSell());
      pt.setPlu(prod.getCod());

      if(vatO == null)
        throw new ApplicationException("Please set a valid Vat rate!");
      
      // pt and pts are replaced only after a successful save, so after a failure the next attempt
      // reuses them; the contains check below then skips adding pts to pt a second time.
      ptsess = new ProductTypeSession(pt, vatO);
      // a failed save leaves pts in the type's list; added again it would be set inactive
      if (!pt.listPTSuppliers().contains(pts))
        ptsess.addSupplier(pts);

      // A Barcode is added on every save, carrying whatever the barcode field last held, which may
      // be null.
      Barcode bc = new Barcode();
      bc.setEan(barcode);
      ptsess.addBarcode(bc);

      session.addProductType(ptsess);
      
      // success becomes true only if save returns normally; any exception from it skips that line.
      session.save();
      success = true;

    }finally{
      // Commits when success is true and rolls back otherwise; exceptions from the try still
      // propagate once this block ends.
      DBConnection.commitOrRollback(trans, success);
      if(success)
      {
        // The form is reset only after the commit, so a failed save keeps every entry for
        // correction.
        clean();
        Messages.info("Product created ok!");
      }
    }

	}

	/**
	 * Replaces the pending objects before emptying the panels, then returns focus to the product
	 * panel.
	 */
	private void clean()
	{
		// The form is cleared after a successful commit and by the Clear button.
		initialise();
		product.clear();
		productType.clear();
		
	   //new product tab populated first
	  new ForceFocus(product);
	}

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private ProductPanel product;
	private ProductTypePanel productType;
}
