/*
 * Moves a document's rental lines from one customer site to another inside a single database
 * transaction. Each rental line is added to a "from" docket of type 18 and a "to" docket of type
 * 19, with a plant movement recorded after each add. Sale and disposal lines are iterated without
 * any action. setSiteFrom and setSiteTo must be called before completeProcess, because the dockets
 * take their site when first created and the movements read each site's code. Any failure is
 * wrapped and rolls the whole transfer back.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.Iterator;
import java.util.List;

/**
 *TODO Transfer process not finished
 */
/*
 * Transfers between customer sites. 
 */
public class ProcessInterSiteTransfer extends ProcessModifyContract
{

	protected CustomerSite siteFrom;
	protected CustomerSite siteTo;	

					

	public void setSiteFrom(CustomerSite aSite)
	{
		siteFrom = aSite;		
	}
	
	public void setSiteTo(CustomerSite aSite)
	{
		siteTo = aSite;		
	}			
			
							
	public Hmhead getTransferFromDocket()
	{
		// Created on first call, with the site current at that moment; calling setSiteFrom later
		// does not change an existing docket.
		if(thisTransferFromDocket == null)
		{
			thisTransferFromDocket = new Hmhead();
			thisTransferFromDocket.setDocType( (short) 18 );
			thisTransferFromDocket.setMySite(siteFrom);	
		}
		return thisTransferFromDocket;
	}
	
	
	public boolean isNullTransferFromDocket()
	{	
		// Lets callers test for the docket without the getter creating it.
		return thisTransferFromDocket == null;
	}						

	public Hmhead getTransferToDocket()
	{
		if(thisTransferToDocket == null)
		{
			thisTransferToDocket = new Hmhead();
			thisTransferToDocket.setDocType( (short) 19 );
			thisTransferToDocket.setMySite(siteTo);
		}
		return thisTransferToDocket;
	}
	
	public boolean isNullTransferToDocket()
	{	
		return thisTransferToDocket == null;
	}		
	
	@Override
	public void completeProcess(){
		driverRequired = false;

		String transactionName = "InterSiteTransfer";
		// The same transaction name is passed to commitOrRollback in the finally block.
		DBConnection.startTransaction( transactionName );
		boolean success = false;
		try{
			try {
				// A null line list is skipped rather than iterated.
				if ( thisDocument.getRentalLines() != null ){
					List thisRentalLines = thisDocument.getRentalLines();
					for( Iterator i = thisRentalLines.iterator( );i.hasNext( ); ){
						// For each rental line the steps are: add it to the from-docket, record a
						// movement with siteFrom and code 5, add it to the to-docket, then record
						// a movement with siteTo and code 13.
						RentalLine rentalLine = (RentalLine)i.next( );
						//TransferFrom - Outward transfer from the original site.
						addRentalToHmhead( getTransferFromDocket(), rentalLine);
						//Pmove off the rental line
						ProcessPlantMovement.processPmoves( rentalLine.getLocation( ) , rentalLine, 2, 2, rentalLine.getHead( ).getDepot( ),
											 				rentalLine.getHead( ).getCust( ), "", siteFrom.getSite( ), 5, rentalLine.getMySingleItem( ),
											 				rentalLine.getMyPlantDesc( ) );
						//TransferTo - Return as a duplicate of rental line to the *new* site
						addRentalToHmhead( getTransferToDocket(), rentalLine);
						//Pmove onto the transfer process
						ProcessPlantMovement.processPmoves( rentalLine.getLocation( ) , rentalLine, 2, 2, rentalLine.getHead( ).getDepot( ),                    
											 				rentalLine.getHead( ).getCust( ), "", siteTo.getSite( ), 13, rentalLine.getMySingleItem( ),
											 				rentalLine.getMyPlantDesc( ) );
					}
				}
				//Sale lines
				if ( thisDocument.getSaleLines() != null ){
					List thisSaleLines = thisDocument.getSaleLines();
					for( Iterator i = thisSaleLines.iterator( );i.hasNext( ); ) {
						SaleLine line = (SaleLine)i.next( );
						//TODO Replicate docket-2-contract logic for IS transfers
					}
				}
				//Disposal lines
				if ( thisDocument.getDisposalLines() != null ){
					List thisDisposalLines = thisDocument.getDisposalLines();
					for( Iterator i = thisDisposalLines.iterator( );i.hasNext( ); ) {
						DisposalLine line = (DisposalLine)i.next( );
						//TODO Replicate docket-2-contract logic for IS transfers
					}
				}

				//----------------------------------------------------------------------------------------
				//save the dockets 
				//----------------------------------------------------------------------------------------
				if ( thisTransferFromDocket != null ) saveDocket( thisTransferFromDocket );
				// Each docket is saved only if a rental line created it, so with no rental lines
				// nothing is saved.
				if ( thisTransferToDocket != null ) saveDocket( thisTransferToDocket );
			}
			catch( Throwable jerr ) { throw new WrappedException( jerr ); }
			// Reached only when every step above succeeded; otherwise success stays false and the
			// finally block rolls back.
			success = true;
		}
		finally { 
			DBConnection.commitOrRollback( transactionName, success );
		}
	}		
}
