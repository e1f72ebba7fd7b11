/*
 * Saves a delivery contract header together with its extension, link, suspension record and
 * rental, sale and disposal lines. When saveSeriallyTrackedProductsOnDeliveries is on, the
 * inherited Chead save runs instead. Otherwise the header gets a contract number first, so every
 * child written afterwards can be stamped with it. A live header is saved before its lines and a
 * deleted one after them, with the optional ManageDetailLines step last. Any JDataUserException
 * stops the sequence and is rethrown unchecked.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines.ManageDetailLines;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.StockDB;

import java.util.Date;
import java.util.Iterator;

public class Delivery extends Chead
{
	public Delivery()
	{
		super();
	}

	public void saveAllDetails()
	{
		if (!SystemConfiguration.saveSeriallyTrackedProductsOnDeliveries())
		{
			try {
				readyToSave();
				if (!this.isPersistent())
				{
					// A new header starts with its invoiced-to date equal to its own date.
					setInvoicedTo(getDat());
					//set the contract number to the location details
					int x = 0;
					// Number zero means no contract number has been drawn yet. The loop keeps
					// drawing until a number with no existing header at this location comes up. It
					// draws from the CONSONLY sequence when that sequence is in use and
					// isConsOnly() holds, and from the location's depot counter otherwise.
					if ( getNumber() == 0 )
					{
						// keep drawing numbers until one is not already used at this location
						do
						{
							if ( SystemConfiguration.isConsOnlySeqInuse() && isConsOnly()) {
								x = Sequences.getNext("CONSONLY");
							}
							else {
								x = Depot.getNextContractNumber((short)getLocation());
							}

							try
							{
								// Finding a header means the number is taken and the loop draws
								// again; only JDataNotFoundException ends it.
								Chead.findbyLocationContract(getLocation(),x);
							}
							catch (JDataNotFoundException jdnfe)
							{
								this.setContract(x);
								break;
							}
	                        
						} while ( true );
					}
				}

				// A site of zero is stored as null.
				if (getSite() == 0)
				{
					setSite(null);
				}

				// The result is not kept; the call comes before the uses of myCheadext below.
				getMyCheadext();

				if (!isDeleted())
				{
					handleNote();
					myRow.save();

					// The extension, link and suspension rows carry the same location and contract
					// as the header, so each is restamped once the number is known.
					this.myCheadext.setLocation((short)getLocation());
					this.myCheadext.setContract(getContract());
					this.myCheadext.setCustomerContact(getMyContact().getNsuk());
					this.myCheadext.save();

					if (link != null)
					{
						link.setLocation((short)getLocation());
						link.setContract(getContract());
						link.save();
					}

					if ( isSuspended() )
					{
						if ( thisContractSuspend == null )
						{
							thisContractSuspend = new ContractSuspend();
						}
						thisContractSuspend.setDepot((short)getLocation());
						thisContractSuspend.setContract(getContract());
						thisContractSuspend.setCust(getCustomer());
						thisContractSuspend.setSuspended("Y");
						thisContractSuspend.setDat(new Date());
						thisContractSuspend.setOperator(SystemInfo.getOperator().getCod());
					}
				}

				// An existing suspension row is marked deleted when the contract is no longer
				// suspended or the header is deleted, and it is saved either way.
				if ( thisContractSuspend != null )
				{
					if (!isSuspended() || isDeleted())
					{
						thisContractSuspend.setDeleted();
					}

					thisContractSuspend.save();
				}

				//save all my rental details
				if (rentalLines != null)
				{
					Iterator i = rentalLines.iterator();

					while (i.hasNext())
					{
						Chdetail hd = (Chdetail)i.next();

						// Lines that were added and then deleted before any save are skipped. So
						// are new zero-quantity lines when configuration forbids them.
						if (!hd.isPersistent() && hd.isDeleted())
						{
							continue;
						}else if(!hd.isPersistent() && hd.getQty() == 0 && SystemConfiguration.isNoZeroQtyContractLinesAdded()){
							continue;
						}
						else if (!hd.isPersistent() && !hd.isDeleted())
						{
							hd.setContract(getContract());
							hd.setLocation(getLocation());
							hd.setOperator(getOperator());
							hd.setAcLocation((short)getDepot());
							hd.setCust(getCust());
						}

						// New lines whose period was not changed take the hire period of their
						// plant description. Saved lines with an unchanged period are reset to the
						// charge_period value originally read from the row.
						if ( ! hd.isPersistent()  && !hd.isPeriodChanged())
						{
							hd.setChargePeriod(hd.getMyPlantDesc().getHireperiod());
						}else if(!hd.isPeriodChanged()){
							hd.setChargePeriod(hd.getRow().getOrigString("charge_period"));
						}

						hd.save();
					}
				}

				if (saleLines != null)
				{
					Iterator i = saleLines.iterator();
					while (i.hasNext())
					{
						Codetail sd = (Codetail)i.next();

						if (!sd.isPersistent() && sd.isDeleted())
							continue;
						else if (!sd.isPersistent() && !sd.isDeleted())
						{
							sd.setContract(getContract());
							sd.setLocation(getLocation());
							sd.setOperator(getOperator());
						}

						// Only a new sale line allocates its full quantity and posts a stock
						// delivery to the customer; saved or deleted lines are written without
						// touching stock.
						if (!sd.isPersistent())
						{
							sd.save();

							sd.saveMyAllocations(sd.getQty());

							StockDB.custDeliverStock(	sd.getProductType(),
														getStockLocation(),
														sd.getQty(),
														sd.getUnitSell(),
														getDateFrom(),
														(short)getDepot(),
														getCust(),
														getNumber());
						}
						else if ( sd.isPersistent() || sd.isDeleted())
						{
							if (!sd.isPersistent() && !sd.isDeleted())
							{
								sd.setContract(getContract());
								sd.setLocation(getLocation());
								sd.setOperator(getOperator());
							}

							if (!sd.isPersistent())
							{
								sd.save();
							}
							else if (sd.isDeleted())
							{
								sd.save();
							}
							else
							{
								sd.save();
							}
						}
					}
				}

				//save all my disposal details
				if (disposals != null)
				{
					Iterator i = disposals.iterator();
					while (i.hasNext())
					{
						Cdisposal cd = (Cdisposal)i.next();

						if (!cd.isPersistent() && !cd.isDeleted())
						{
							cd.setContract(getContract());
							cd.setLocation(getLocation());
						}

						cd.save();
					}
				}

				// A deleted header is written after all of its lines, and its extension is deleted
				// too if it was ever saved.
				if (isDeleted())
				{
					handleNote();
					if (myCheadext.isPersistent())
					{
						myCheadext.setDeleted();
						myCheadext.save();
					}
					myRow.save();
				}

				if(SystemConfiguration.zeroRatesOnInvoicedContracts()){
					ManageDetailLines manageDetailLines = new ManageDetailLines(this);
					manageDetailLines.mapDeliveryDocketDetailLinesToInvoiceFromOrder();
				}
			} catch (JDataUserException e) {
				// Wrapping means callers need not declare JDataUserException.
				throw new RuntimeException(e);
			}
		}else{
			super.saveAllDetails();
		}
		
	}
	



}
