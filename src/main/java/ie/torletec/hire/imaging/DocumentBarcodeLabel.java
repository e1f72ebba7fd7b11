/*
 * Prints barcode labels for scanned dockets, either through the DocumentLabel Jasper report or by
 * drawing text and an EAN-13 barcode directly with PrintBarcode. Positions, font and text width
 * are read once from the BARCODE configuration section, and print(bc, qty) picks the path from the
 * report's isJasperUsed. The direct path places the docket type and three description lines,
 * worded differently for POH dockets. The Jasper path builds one bean and prints it qty times.
 */
package ie.torletec.hire.imaging;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.util.PrintBarcode;
import ie.torletec.hire.imaging.bean.DocumentLabelBean;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class DocumentBarcodeLabel
{
	private static boolean printing = false;
	private static int filecount = 1;
	private static int priceX = 0;
	private static int priceY = 0;
	private static int desc1X = 0;
	private static int desc1Y = 0;
	private static int desc2X = 0;
	private static int desc2Y = 0;
	private static int desc3X = 0;
	private static int desc3Y = 0;
	private static int desc4X = 0;
	private static int desc4Y = 0;
	private static int _textWidth = 28;
	private static int barcodeX = 0;
	private static int barcodeY = 0;
	private static int descFont = 3;
	
	/**
	 * Runs once when the class loads. If the BARCODE printing value is empty, every position stays
	 * 0, the font stays 3 and the width stays 28.
	 */
	static
    {
		String allowed = Configuration.retrieve().getValue("BARCODE","printing");
		
		if (allowed.length() != 0)
		{
    		Configuration c = Configuration.retrieve();   		
    		
    		priceX = Integer.parseInt(c.getValue("BARCODE","priceX"));
    		priceY = Integer.parseInt(c.getValue("BARCODE","priceY"));
			String barcodeXY = c.getValue("BARCODE","barcodeXY");
    		// Each XY value must be "x,y" with no spaces: "12,40" gives comma 2, x 12 and y 40. A
    		// missing comma or a bad number throws during class initialisation and leaves the
    		// class unusable.
    		int comma = barcodeXY.indexOf(",");
            barcodeX = Integer.parseInt(barcodeXY.substring(0, comma));
            barcodeY = Integer.parseInt(barcodeXY.substring(comma + 1));
    		
            String desc1XY = c.getValue("BARCODE","desc1XY");
            comma = desc1XY.indexOf(",");
            desc1X = Integer.parseInt(desc1XY.substring(0, comma));
            desc1Y = Integer.parseInt(desc1XY.substring(comma + 1));
            
            String desc2XY = c.getValue("BARCODE","desc2XY");
            comma = desc2XY.indexOf(",");
            desc2X = Integer.parseInt(desc2XY.substring(0, comma));
            desc2Y = Integer.parseInt(desc2XY.substring(comma + 1));

            String code1XY = c.getValue("BARCODE","code1XY");
            comma = code1XY.indexOf(",");
            desc3X = Integer.parseInt(code1XY.substring(0, comma));
            desc3Y = Integer.parseInt(code1XY.substring(comma + 1));

            String code2XY = c.getValue("BARCODE","code2XY");
            comma = code2XY.indexOf(",");
            desc4X = Integer.parseInt(code2XY.substring(0, comma));
            desc4Y = Integer.parseInt(code2XY.substring(comma + 1));
    		
            String s = c.getValue("BARCODE", "desc1Font");
            if (s != null && s.trim().length() > 0)
            	descFont = Integer.parseInt(s);
            
            s = c.getValue("BARCODE", "textWidth");
            _textWidth = (s != null && s.trim().length() > 0) ? Integer.parseInt(s.trim()) : 28;
            
    		// Reached only after every value above has parsed.
    		printing = true;
    		  		
		}
    }
	
	
    public static void print(ImagingBarcode bc, int qty)
    {
        // A report object is built here only to ask whether Jasper is in use.
        DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
        if(report.isJasperUsed())
        {
            printJasperLabels(bc, qty);
        }
        else
        {
            print(bc, PrintBarcode.BarcodeSymbology.EAN13, qty);
        }
    }

	public static void print(ImagingBarcode bc, PrintBarcode.BarcodeSymbology bctype, int qty)
	{
		PrintBarcode pb = new PrintBarcode();
		pb.setStationaryWidth(_textWidth);
	
		// Line spacing is the gap between the first two description rows. With desc1Y 50 and
		// desc2Y 70, height is 20, so the three lines sit at 50, 70 and 90, all at desc1X.
		int height = desc2Y - desc1Y;
		ScannedDocketType type = bc.getDocketType();
		pb.addText(type.getShortDescription(), new Point(priceX, priceY), 3);
	
		// POH dockets label the lines Customer, Depot and Docket; all other dockets use Supplier,
		// Ref and Supp Ref.
		boolean isPOH = type.isPOHDocket();
		String label1 = isPOH ? "Customer : " : "Supplier : ";
		String label2 = isPOH ? "Depot : " : "Ref : ";
		String label3 = isPOH ? "Docket #" : "Supp Ref : ";
	
		pb.addText(label1 + bc.getDescription(), new Point(desc1X, desc1Y), descFont);
		pb.addText(label2 + bc.getDescription1(), new Point(desc1X,desc1Y + height), descFont);
		pb.addText(label3 + bc.getDescription2(), new Point(desc1X,desc1Y + height * 2), descFont);
		
		pb.addBarcode(bc.getReference(), bctype, new Point(barcodeX, barcodeY));
		
		// Either qty separate print jobs or one job asking for qty copies, as the system
		// configuration chooses.
		if (SystemConfiguration.useIndividualJobPerBarcodeLabel())
		{
			for (int i = 0; i < qty; i++)
            {
                pb.print();
            }
		}
		else
		{
			pb.print(qty);
		}
		
	}
	
	
	public static void printJasperLabels(ImagingBarcode bc, int qty)
	{
		List<DocumentLabelBean> beans = createDocumentLabelBeans(bc);
		// Each copy is a fresh report printed as its own one-copy job, reusing the same bean list.
		for(int i = 0; i < qty; i++)
		{
			printJasperLabel(bc, beans);
		}
	}
	
	private static void printJasperLabel(ImagingBarcode bc, List<DocumentLabelBean> beans)
	{
		DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
		report.setBeanList(beans);
		report.printPDF(false, 1);
	}
	

	private static List<DocumentLabelBean> createDocumentLabelBeans(ImagingBarcode bc)
	{
		DocumentLabelBean bean = new DocumentLabelBean(bc.getDocketType().isPOHDocket());
		bean.setDocumentType(bc.getDocketType().getShortDescription());
		// Keeps the first 12 characters of the reference; a shorter reference throws
		// StringIndexOutOfBoundsException.
		bean.setBarcode(bc.getReference().substring(0, 12));
		bean.setDesc1(bc.getDescription());
		bean.setDesc2(bc.getDescription1());
		bean.setDesc3(bc.getDescription2());
	   List<DocumentLabelBean> beans = new ArrayList<DocumentLabelBean>();
	   beans.add(bean);
	   return beans;
	}
	
}
