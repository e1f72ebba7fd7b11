/*
 * Writes a list of banklink beans to a CSV file, one row per bean, using Super CSV's bean writer
 * with the standard preferences. Callers build it with a target path and the rows, then call
 * handleGenerateCSVFile, which rethrows I/O and reflection failures from the private writer as
 * RuntimeExceptions.
 */
package ie.torletec.eft.banklink.csvgenerator;

import ie.torletec.eft.banklink.bean.BanklinkBean;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.supercsv.exception.SuperCSVReflectionException;
import org.supercsv.io.CsvBeanWriter;
import org.supercsv.io.ICsvBeanWriter;
import org.supercsv.prefs.CsvPreference;

public class CSVGenerator {

  private String csvFilename = "c:\\dcs-java\\standard.csv";
  private List<BanklinkBean> csvRows = new ArrayList<BanklinkBean>();

  public CSVGenerator( String cvsFilename, List<BanklinkBean> csvRows ) {
    this.csvFilename = cvsFilename;
    this.csvRows = csvRows;
  }

  public void handleGenerateCSVFile() {
    try {
      generateCSVFile();
    }
    catch( IOException ex ) {
      throw new RuntimeException( "Failed to write to csv file", ex );
    }
    catch( SuperCSVReflectionException ex ) {
      throw new RuntimeException( "Reflection mapping exception", ex );
    }
  }

  private void generateCSVFile() throws IOException, SuperCSVReflectionException {
    // The false flag truncates any existing file instead of appending to it.
    FileWriter file = new FileWriter( this.csvFilename, false );
    ICsvBeanWriter writer = new CsvBeanWriter( file, CsvPreference.STANDARD_PREFERENCE );

    for( BanklinkBean bean : csvRows ) {
      // Each bean supplies its own CSV view and the header mapping that lists, in column order,
      // which properties of that view fill the row.
      writer.write( bean.getBanklinkCSVBean(), bean.getBanklinkCSVBean().getHeaderMapping() );
    }
    writer.close();
  }
}
