/*
 * Completes purchase-ledger batches as a monitored task inside a single database transaction. When
 * no source is given, run gathers the incomplete invoices (PI) and credit notes (PC), puts each
 * group into its own ProcessInvoiceBatch, completes them and reports the new batch numbers. When a
 * source and batch are given, rebuild reposts every ledger row of that batch into nominal batches,
 * one per period. nlBatchMap and nominalBatch are the state that rebuild and getNominalBatch
 * share. A CancelException thrown from the loops ends the work, and the finally block passes the
 * monitor's not-cancelled flag to commitOrRollback.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ProcessCompleteBatches implements IMonitorableTask {

	private boolean displayResult;
	private String source = null;
	private int batch = 0;
	/**
	 * Maps Period.toString() to the NominalBatch for that period. rebuild replaces this map and
	 * seeds it, and getNominalBatch adds to it.
	 */
	private HashMap nlBatchMap = new HashMap();
	/**
	 * Holds the batch found or created for the source and batch being rebuilt. getNominalBatch
	 * copies its source, ledger, location and journal reference into the batch for each further
	 * period.
	 */
	private NominalBatch nominalBatch = null;
	private String statusText = null;

	public ProcessCompleteBatches() {
		this(true);
	}

	public ProcessCompleteBatches(boolean displayResult) {
		setDisplayResult(displayResult);
	}

	/**
	 * Setting a non-null source here makes run take the rebuild path.
	 */
	public ProcessCompleteBatches(boolean displayResult, String source,
			int batch, String aStatus) {
		setDisplayResult(displayResult);
		this.source = source;
		this.batch = batch;
		statusText = aStatus;
	}

	public void run(IProgressMonitor monitor) {
		if (source != null) {
			rebuild(monitor);
			return;
		}
		// Progress runs on a scale of 3,000,000 units. Each query step is worth 150,000 units (one
		// twentieth) and each loop 750,000 units (one quarter).
		final int totalWork = 3000000;
		final int workToDoQuery = totalWork / 20;
		final int workToDoLoop = totalWork / 4;
		int progress = 0;

		monitor.taskStarted("Complete Purchase Batches", totalWork);
		DBConnection.startTransaction("complete purchase batches");
		boolean success = false;
		try {
			List incompletePledger = null;
			Iterator iter = null;
			ArrayList batches = new ArrayList();

			// Get the invoice stuff...
			monitor.changeMessage("Searching for invoices");
			// Invoices with source PI feed the invoice batch; credit notes with PC feed the
			// credit note batch.
			incompletePledger = PurchaseLedger.listIncomplete(PurchaseLedger.INVOICE, "PI");
			progress += workToDoQuery;
			monitor.setWorkDone(progress);
			if (incompletePledger.size() > 0) {
				// The size check above keeps this division from dividing by zero. Integer division
				// rounds down, so 7 invoices give 107,142 units each and 749,994 in total.
				int workUnit = workToDoLoop / incompletePledger.size();
				ProcessInvoiceBatch invoiceBatch = new ProcessInvoiceBatch(ProcessPLedger.MODE_INVOICE);
				int i = 0;
				for (iter = incompletePledger.iterator(); iter.hasNext();) {
					PurchaseLedger currentPledger = (PurchaseLedger) iter
							.next();
					monitor.changeMessage("Completing invoice " + (++i)
							+ " of " + incompletePledger.size());
					invoiceBatch.addInvoice(new ProcessPLedger(currentPledger,
							1));
					progress += workUnit;
					monitor.setWorkDone(progress);
					// Cancellation is checked after each item is added. The throw skips the
					// complete() call, and commitOrRollback then receives false.
					if (monitor.isCancelled())
						throw new CancelException();
				}
				invoiceBatch.complete();
				batches.add(invoiceBatch);
			}

			// Get the Credit Note Stuff
			monitor.changeMessage("Searching for credit notes");
			incompletePledger = PurchaseLedger.listIncomplete(PurchaseLedger.CREDIT_NOTE, "PC");
			progress += workToDoQuery;
			monitor.setWorkDone(progress);
			if (incompletePledger.size() > 0) {
				int workUnit = workToDoLoop / incompletePledger.size();
				ProcessInvoiceBatch creditNoteBatch = new ProcessInvoiceBatch(ProcessPLedger.MODE_CREDITNOTE);
				int i = 0;
				for (iter = incompletePledger.iterator(); iter.hasNext();) {
					PurchaseLedger currentPledger = (PurchaseLedger) iter
							.next();
					monitor.changeMessage("Completing Credit Note " + (++i)
							+ " of " + incompletePledger.size());

					creditNoteBatch.addInvoice(new ProcessPLedger(
							currentPledger, 2));
					progress += workUnit;
					monitor.setWorkDone(progress);
					if (monitor.isCancelled())
						throw new CancelException();
				}
				creditNoteBatch.complete();
				batches.add(creditNoteBatch);
			}
			// Sets progress to 1,000,000 whatever value the two loops have reached.
			monitor.setWorkDone(totalWork / 3);
			if (monitor.isCancelled())
				throw new CancelException();

			// Display the batch numbers
			String batchString = "";
			for (iter = batches.iterator(); iter.hasNext();) {
				ProcessInvoiceBatch currentBatch = (ProcessInvoiceBatch) iter
						.next();
				if (batchString.length() > 0)
					batchString += ", ";
				// Builds a list such as "PI/12, PC/13", one entry per completed batch in the order
				// they were created.
				batchString += currentBatch.getSource() + '/'
						+ currentBatch.getBatchNumber();
			}
			if (isDisplayResult()) {
				final String message = (batches.size() == 0) ? "Job Completed.  No batches were created"
						: "Job Completed.  Batch Number(s) " + batchString;
				// invokeAndWait blocks this task until the dialog is closed on the event thread,
				// so commitOrRollback in the finally block runs only after that.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						Helper.msgBoxI(null, message, "Completed");
					}
				});
			}
			success = true;

			monitor.changeMessage("Completed");
			monitor.setWorkDone(totalWork);
			monitor.taskFinished();
			return;
		} catch (CancelException ce) {
			// cancel thrown here
		} catch (final Throwable t) {
			// The failure is rethrown on the event thread, wrapped in a RuntimeException. The task
			// returns without calling taskFinished, but the finally block still runs.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					throw new RuntimeException(t);
				}
			});
			return;
		} finally {
			DBConnection.commitOrRollback("complete purchase batches",
					!monitor.isCancelled());
		}
	}

	public void rebuild(IProgressMonitor monitor) {
		final int totalWork = 3000000;
		final int workToDoQuery = totalWork / 20;
		final int workToDoLoop = totalWork / 4;
		int progress = 0;
		Period transPeriod = null;
		Date transDate = null;

		final String descText = "Rebuild Purchase Batch: " + source + "/"
				+ batch;
		monitor.taskStarted(descText, totalWork);
		boolean success = false;
		DBConnection.startTransaction(descText);
		try {
			List incompletePledger = null;
			Iterator iter = null;
			ArrayList batches = new ArrayList();

			// Get the stuff...
			monitor.changeMessage("Searching for transactions");
			// The rows are loaded before the JE check, so a journal batch still costs a query.
			incompletePledger = PurchaseLedger.listByBatch(source, batch);

			// journal batches are not rebuilt
			if (source.equals("JE")) {
				// Returns before any progress is reported and without calling taskFinished. The
				// finally block still runs commitOrRollback with the not-cancelled flag.
				return;
			}

			progress += workToDoQuery;
			monitor.setWorkDone(progress);
			
			int i = 0;
			
			// First pass: pick up the period and date of the first transaction
			if(incompletePledger.size() > 0) {
				
				for (iter = incompletePledger.iterator(); iter.hasNext();) {
					PurchaseLedger currentPledger = (PurchaseLedger) iter
							.next();
					
					// Only the first row sets the period and date. They seed the nominal batch
					// below when none exists for this source and batch.
					if (transPeriod == null){
						transPeriod = currentPledger.getPeriod_();
						transDate = currentPledger.getDat();
					}						
					
					currentPledger.getSupplier();
					monitor.changeMessage("Checking " + (++i) + " of "
							+ incompletePledger.size());
					if (currentPledger.getTyp() == PurchaseLedger.INVOICE
							|| currentPledger.getTyp() == PurchaseLedger.CREDIT_NOTE) {
						int mode = 0;
						// Sources PI and EX post as invoices; any other source as credit notes.
						if (source.equals("PI") || source.equals("EX"))
							mode = ProcessPLedger.MODE_INVOICE;
						else
							mode = ProcessPLedger.MODE_CREDITNOTE;
						ProcessPLedger pl = new ProcessPLedger(currentPledger,
								mode);
					}
				}				
			}
			
			if (incompletePledger.size() > 0) {
				int workUnit = workToDoLoop / incompletePledger.size();
				// Make NominalBatch List
				try {
					// A batch that already exists supplies the period, overriding the first row's
					// period. If none is found, a new batch is built for ledger "P" and the depot
					// code, using the first row's date and period.
					nominalBatch = NominalBatch.findbyBatch(source, batch);
					transPeriod = nominalBatch.getNominalPeriod();
				} catch (JDataNotFoundException jdeNB) {
					nominalBatch = new NominalBatch(source, "P",
							SystemInfo.getDepot().getCod());
					nominalBatch.setDat(transDate);
					nominalBatch.setPeriod(transPeriod);
				}

				// Called on the found batch and on a new batch alike, before any row is reposted.
				nominalBatch.zeroiseBatch();

				nlBatchMap = new HashMap();
				// Seeding the map means rows in the main batch's period reuse that batch rather
				// than a new one.
				nlBatchMap.put(transPeriod.toString(), nominalBatch);
				i = 0;
				for (iter = incompletePledger.iterator(); iter.hasNext();) {
					PurchaseLedger currentPledger = (PurchaseLedger) iter
							.next();
					monitor.changeMessage("Completing " + (++i) + " of "
							+ incompletePledger.size());
					
					if (currentPledger.getTyp() == PurchaseLedger.INVOICE
							|| currentPledger.getTyp() == PurchaseLedger.CREDIT_NOTE) {
						int mode = 0;
						if (source.equals("PI") || source.equals("EX"))
							mode = ProcessPLedger.MODE_INVOICE;
						else
							mode = ProcessPLedger.MODE_CREDITNOTE;
						// A new ProcessInvoiceBatch is created for each row and pointed at the
						// nominal batch for that row's period.
						ProcessInvoiceBatch invoiceBatch = new ProcessInvoiceBatch(
								mode);

						NominalBatch nBatch = getNominalBatch(currentPledger
								.getPeriod_());
						// Every branch follows the same order: stamp the row with the period
						// batch's number, save it, then post. A JDataUserException is wrapped, so
						// it reaches the Throwable catch.
						currentPledger.setBatch(nBatch.getBatchNumber());
						try {
							currentPledger.save();
						} catch (JDataUserException jerr) {
							throw new WrappedException(jerr);
						}

						invoiceBatch.setBatch(nBatch);
						invoiceBatch.posttoNominal(new ProcessPLedger(
								currentPledger, mode), 1);
						invoiceBatch = null;
						nBatch = null;
					} else if (currentPledger.getTyp() == PurchaseLedger.PAYMENT_CHEQUE
							|| currentPledger.getTyp() == PurchaseLedger.PAYMENT_EFT) {
						ProcessPurchasePayment paymentProcess = new ProcessPurchasePayment(
								currentPledger);
						NominalBatch nBatch = getNominalBatch(currentPledger
								.getPeriod_());
						currentPledger.setBatch(nBatch.getBatchNumber());
						try {
							currentPledger.save();
						} catch (JDataUserException jerr) {
							throw new WrappedException(jerr);
						}
						paymentProcess.fixPayment(nBatch);

						paymentProcess = null;
						nBatch = null;
					} else if (currentPledger.getTyp() == PurchaseLedger.GAIN_ON_EXCHANGE
							|| currentPledger.getTyp() == PurchaseLedger.LOSS_ON_EXCHANGE) {
						ProcessPurchasePayment paymentProcess = new ProcessPurchasePayment(
								currentPledger);
						NominalBatch nBatch = getNominalBatch(currentPledger
								.getPeriod_());
						currentPledger.setBatch(nBatch.getBatchNumber());
						try {
							currentPledger.save();
						} catch (JDataUserException jerr) {
							throw new WrappedException(jerr);
						}
						paymentProcess.fixPLONEX(nBatch, currentPledger);

						paymentProcess = null;
						nBatch = null;
					} else if (currentPledger.getTyp() == PurchaseLedger.DISCOUNT) {
						
						ProcessPurchasePayment paymentProcess = new ProcessPurchasePayment(
								currentPledger);
						NominalBatch nBatch = getNominalBatch(currentPledger
								.getPeriod_());
						currentPledger.setBatch(nBatch.getBatchNumber());
						try {
							currentPledger.save();
						} catch (JDataUserException jerr) {
							throw new WrappedException(jerr);
						}
						paymentProcess.fixDiscount(nBatch, currentPledger);

						paymentProcess = null;
						nBatch = null;						
					}
					progress += workUnit;
					monitor.setWorkDone(progress);
					if (monitor.isCancelled())
						throw new CancelException();
				}

				// Complete all the nominal batches used
				Collection batchList = nlBatchMap.values();
				// Each nominal batch in the map, including the extra per-period ones, is completed
				// once, after every row has been posted.
				Iterator iterBatch = batchList.iterator();
				while (iterBatch.hasNext()) {
					NominalBatch aBatch = (NominalBatch) iterBatch.next();
					try {
						aBatch.CompleteBatch();
					} catch (JDataRuntimeException jerr) {
						throw new WrappedException(jerr);
					}
				}
			}

			if (isDisplayResult()) {
				final String message = "Job Completed.  Batch Number(s) "
						+ source + ": " + batch;
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						Helper.msgBoxI(null, message, "Completed");
					}
				});
			}
			success = true;

			monitor.changeMessage("Completed");
			monitor.setWorkDone(totalWork);
			monitor.taskFinished();
			return;
		} catch (CancelException ce) {
			// cancel thrown here
		} catch (final Throwable t) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					throw new JDataRuntimeException(
							"Could not complete purchase batches", t);
				}
			});
			return;
		} finally {
			DBConnection.commitOrRollback(descText, !monitor.isCancelled());
		}
	}

	/**
	 * A checked exception, used only to leave the loops when the monitor reports cancellation.
	 */
	private class CancelException extends Exception {
		private CancelException() {
			super("Cancelled");
		}
	}

	public boolean isDisplayResult() {
		return displayResult;
	}

	public void setDisplayResult(boolean displayResult) {
		this.displayResult = displayResult;
	}

	/*
	 * Returns the nominal batch for the given period, creating one modelled
	 * on the main batch if none exists yet.
	 */
	private NominalBatch getNominalBatch(Period aPeriod) {
		// Needs nominalBatch to be set, which rebuild does first. For a row whose period differs
		// from the main batch's, a new batch copies the main batch's source, ledger, location and
		// journal reference and takes its date from the period. It is stored under the period's
		// key so later rows in that period reuse it.
		NominalBatch aBatch = (NominalBatch) nlBatchMap.get(aPeriod.toString());

		if (aBatch == null) {
			aBatch = new NominalBatch(nominalBatch.getSource(), nominalBatch
					.getLedger(), nominalBatch.getLocation());
			aBatch.setPeriod(aPeriod);
			aBatch.setDat(aPeriod.getDate());
			aBatch.setJournalRef(nominalBatch.getJournalRef());

			nlBatchMap.put(aPeriod.toString(), aBatch);
		}
		return aBatch;
	}

}
