/*
 * Writes the collected Banklink rows to a CSV file, after first offering to move dates that would
 * cause a same-day transfer charge. The checker is built in the constructor around the same row
 * list that is later given to CSVGenerator. generateCSVFile() runs the same-day check, asks the
 * user if needed, lets the checker adjust dates, and only then creates the generator and writes
 * the file.
 */
package ie.torletec.eft.banklink;

import ie.galrirel.JData.Helper;
import ie.torletec.eft.banklink.bean.BanklinkBean;
import ie.torletec.eft.banklink.csvgenerator.CSVGenerator;
import ie.torletec.eft.banklink.utils.CheckBankLinkTransactions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Encapsualting the processes to complete production of a Banklink eft file
 */
public class ProduceBankLinkCSVFile {

    private String csvFilename = "c:\\dcs-java\\standard.csv";
    private List<BanklinkBean> csvRows = new ArrayList<>();
    private CheckBankLinkTransactions checkBankLinkTransactions;

    /**
     * Constructor
     *
     * @param cvsFilename file name for csv file
     * @param csvRows     collected csv rows
     */
    public ProduceBankLinkCSVFile(final String cvsFilename, final List<BanklinkBean> csvRows) {
        this.csvFilename = cvsFilename;
        this.csvRows = csvRows;
        // The checker gets the caller's list itself, so it sees exactly the rows the generator
        // will write.
        this.checkBankLinkTransactions = new CheckBankLinkTransactions(csvRows);
    }

    /**
     * Responsible to produce a Banklink CSV file from a collected list of
     * transactions
     */
    public void generateCSVFile() {
        // The check must run before the generator is created, so any date adjustment is in place
        // when the file is written.
        handleIfSameDayTransfersExist();
        CSVGenerator generator = new CSVGenerator(csvFilename, csvRows);
        generator.handleGenerateCSVFile();
    }

    private void handleIfSameDayTransfersExist() {
        // If there are no same-day transactions, no dialog is shown and the rows go out unchanged.
        if (this.checkBankLinkTransactions.isSameDayTransactionsExist()){
            handleSameDayTransfers();
        }
    }

    private void handleSameDayTransfers() {
        int userChoice = Helper.msgBoxYesNo(Helper.getMasterFrame(),
                "There are transactions in this eft file which will result in a same day transfer charge being incurred.\n" +
                        "\n" +
                        "Do you want to automatically adjust the dates on the eft file to avoid same day transfer charge.\n" +
                        "Choose Yes to avoid same day transfer , or No accept a same day transfer charge.", csvFilename);
        // Only a Yes answer triggers the adjustment; No, or any other result such as closing the
        // dialog, keeps the charge-causing dates, and the file is still produced.
        if (userChoice == JOptionPane.YES_OPTION){
            changeDatesOnTransactionsCausingSameDayTransfer();
        }
    }

    private void changeDatesOnTransactionsCausingSameDayTransfer() {
        checkBankLinkTransactions.adjustSameDayTransactions();
    }
}
