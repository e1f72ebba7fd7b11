/*
 * Builds a PDF path under the configured repository directory: the base, then the unique part,
 * then a name made from a millisecond timestamp. The separator follows the base. With a base
 * containing "/" and unique part "42", the path is base/42/<17 digits>.pdf; otherwise backslashes
 * are used.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QueueFilename {

    private String REPOSITORYBASE = "/data/shared/sigcaptureRepo/";
    protected String uniqueFilePart = "";

    public QueueFilename(String uniqueFilePart) {
        this.uniqueFilePart = uniqueFilePart;
    }

    public String getFilename() {
        String filename;
        
        if (getRepositoryBase().contains("/")) {
            filename = getRepositoryBase() + "/" + uniqueFilePart + "/" + getTimestampPdfFilename();
        } else {
            filename = getRepositoryBase() + "\\" + uniqueFilePart + "\\" + getTimestampPdfFilename();
        }
        
        return filename;
    }

    /**
     * Two calls within the same millisecond yield the same name.
     */
    protected String getTimestampPdfFilename() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date now = new Date();
        String filename = format.format(now) + ".pdf";

        return filename;
    }

    protected String getRepositoryBase() {
        Configuration conf = Configuration.retrieve();
        String repositoryServiceBaseDir = conf.getValue("repositoryServiceBaseDir");

        return validateRepositoryServiceBaseDir(repositoryServiceBaseDir);
    }

    protected String validateRepositoryServiceBaseDir(String repositoryServiceBaseDir) {
        // An empty configured value stops filename building with a RuntimeException.
        if (repositoryServiceBaseDir.equals("")) {
            throw new RuntimeException("No repository Service Base Dir has been setup for Signature Capture ");
        }

        return repositoryServiceBaseDir;
    }
}
