/*
 * Tests printing the certificate of a completed workshop job. Class setup adds a customer, a job
 * type and a NEXT CERT sequence row, and clean() deletes them by value before and after the class.
 * The test saves and completes a non-chargeable job through ProcessWsJob and stores certificate
 * contents. It then builds the report from a freshly loaded process and checks the report's
 * fields, the number written into the job, and a non-empty PDF.
 */
package ie.torletec.hire.workshop.job.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.TestDatabase;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.io.File;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The certificate of a completed workshop job, as the job enquiry's Print Cert prints it: the
 * report fills from the job, its customer and the chosen certificate contents, a new certificate
 * takes the next certificate number (sequence NEXT CERT) into the job's reference, and the report
 * saves as PDF. A job never invoiced reads "Not invoiced".
 */
public class JobCertficateReportTest
{
	private static final String CUST = "WCCUST";
	private static final int TYPE = 990021;
	private static final String CERT = "WC cert";

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
		clean();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, account_type, suspend, bad_debt) values ('" + CUST + "', "
			+ SystemInfo.getDepot().getCod() + ", 'Cert Customer', '2 Quay Street', 'A', 'N', 'N')");
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Cert test')");
		// With the sequence seeded at 41, the test expects the job's manual reference to be 42
		// once the certificate report is built.
		Helper.executeUpdate("insert into seqno (seq_name, next_seq) values ('NEXT CERT', 41)");
	}

	@AfterClass
	public static void clean()
	{
		// Jobs reference the test type, so they are deleted before it.
		Helper.executeUpdate("delete from ws_job where job_type = " + TYPE);
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		Helper.executeUpdate("delete from job_certificate_text where nam = '" + CERT + "'");
		Helper.executeUpdate("delete from seqno where seq_name = 'NEXT CERT'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	@Test
	public void completedJobCertificateTakesTheNextNumberAndSavesAsPdf() throws Exception
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		process.setCustomer(Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), CUST));
		// The job is non-chargeable and is never invoiced, which the report is expected to show as
		// "Not invoiced".
		process.getJob().setChargeable("N");
		process.saveJob();
		// The completed date is set before completeJob() runs.
		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		int nsuk = process.getJob().getNsuk();

		JobCertificateTextDAO text = new JobCertificateTextDAO();
		text.setNam(CERT);
		text.setTitle("Thorough examination");
		text.setTextBody("Examined and found safe");
		text.setEquipmentUsed("Load cell");
		text.setNextPeriod(12);
		text.setActive("Y");
		text.save();

		// The report gets a newly loaded process for the stored job, not the one that saved it.
		JobCertficateReport report = new JobCertficateReport(new ProcessWsJob(nsuk), text, new Date(), true);
		assertEquals("Not invoiced", report.getMap().get("job_invoiced"));
		assertEquals("Cert Customer", report.getMap().get("customer_name"));
		assertEquals(42, WsJob.findbyPK(Integer.valueOf(nsuk)).getManualRef());

		// createTempFile leaves an empty file, so a positive length shows the report wrote into
		// it.
		File pdf = File.createTempFile("cert", ".pdf");
		report.savePDF(pdf.getPath(), 0);
		assertTrue("the certificate saves as PDF", pdf.length() > 0);
		pdf.delete();
	}
}
