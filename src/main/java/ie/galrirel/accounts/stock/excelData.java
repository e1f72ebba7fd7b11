/*
 * Reads the first sheet of an .xls workbook through Apache POI and turns consecutive spreadsheet
 * rows into productItem objects for a stock import. readAllExcelData takes starting rows and
 * column letters from an ImportMap, reads each field through readExcelCell, converts prices with
 * the exchange rate and Vat, then asks ProductTypeDB whether the supplier code is already mapped,
 * to mark the item as an insert or load its stored values. readExcelCell opens the workbook on
 * first use from the long file name, so setLongFileName must be called before any read. The stream
 * stays open until closeExcel is called.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.errLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;

/**
 * Class excelData.java iterates through an instance
 * of a spreadsheet and places the required data onto
 * a vector.
 *
 */
public class excelData {
	HSSFWorkbook workbook = null;
	HSSFSheet sheet = null;
	HSSFRow row = null;
	HSSFCell cell = null;
	/**
	 * Static, so one flag is shared by every instance; readExcelCell also checks this instance's
	 * workbook, so an instance whose workbook is still null opens its own file.
	 */
	private static boolean isOpened = false;
    /**
     * Left open after openExcel so that closeExcel can close it later.
     */
    FileInputStream inputStream = null;
	/**
	 * Path that openExcel loads the workbook from on the first read.
	 */
	private String ls_FileLong = "";
	private String ls_FileShort = "";


	public void setLongFileName(String as_Value) {
		ls_FileLong = as_Value;
	}
	
	public String getLongFileName() {
		return ls_FileLong;
	}
	
	public void setShortFileName(String as_Value) {
		ls_FileShort = as_Value;
	}
	
	public String getShortFileName() {
		return ls_FileShort;
	}
	
    /**
     * A missing file or an unreadable workbook is logged and rethrown as an unchecked
     * IllegalStateException, which is not one of the exceptions readAllExcelData turns into a
     * DCException.
     */
    private void openExcel(String filename) {
        inputStream = null;
        String f = filename;
        
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException err) {
			errLog.appendFile("excelData:openExcel() - " + err.getMessage());
			throw new IllegalStateException("excelData:openExcel() - " + err.getMessage(), err);
        }        

        try {
            workbook = new HSSFWorkbook(inputStream);
            if (workbook != null) {
                isOpened = true;
				System.out.println("OPENED");
            } else {
                isOpened = false;
				System.out.println("NOT OPENED");
			}
        } catch (IOException err) {
			isOpened = false;
			errLog.appendFile("excelData:openExcel() - " + err.getMessage());
			throw new IllegalStateException("excelData:openExcel() - " + err.getMessage(), err);
        }
    }
    
    /**
     * Closes only the stream, and only once a workbook has loaded. The workbook field is not
     * cleared, so later reads keep using the workbook already loaded instead of reopening. Close
     * errors are logged, not thrown.
     */
    public void closeExcel() {
        try {
			if (workbook != null) {
				inputStream.close();
			}
		} catch (IOException ioErr) {
			System.out.println("excelData:closeExcel() - " + ioErr.getMessage());
			errLog.appendFile("excelData:closeExcel() - " + ioErr.getMessage());
		}
    }

	/**
	 * Row and column are zero-based POI indexes on sheet 0. A missing row or cell, and any cell
	 * that is neither string nor numeric (formula, boolean, blank), yields "", never null.
	 */
	public Object readExcelCell(int rowNum, int colNum) {
		Object obj_Cell = null;
		
		if (!isOpened || workbook == null) {
			openExcel(getLongFileName());
		}
		
		HSSFSheet aSheet = workbook.getSheetAt(0);
		HSSFRow aRow = null;
		HSSFCell aCell = null;
		
		aRow = aSheet.getRow(rowNum);
			if (aRow != null) {
				aCell = aRow.getCell((short)colNum);
				if (aCell != null) {
					// Column B is treated as a code column: a numeric 1234.9 comes back as the
					// string "1234".
					if ((colNum == 1) && (aCell.getCellType() == CellType.NUMERIC)) {
						return new BigDecimal(aCell.getNumericCellValue()).setScale(0, BigDecimal.ROUND_FLOOR).toString();
					}
		            switch (aCell.getCellType()) {
		            	case STRING:
		            		obj_Cell = aCell.getStringCellValue();
		            		break;
		            	case NUMERIC:
			            	// Other numeric cells become BigDecimal rounded half-up to two places,
			            	// so 7.125 gives 7.13.
			            	BigDecimal b = new BigDecimal(aCell.getNumericCellValue());
			            	b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
			            	obj_Cell = b;
		            		break;
		            	default:
		            		obj_Cell = "";
		            }
				} else {
					obj_Cell = "";
				}
			} else {
				obj_Cell = "";
			}
		return obj_Cell;
    }

	/**
	 * Maps a single upper-case letter A to Y onto index 0 to 24. Any other text, including "Z",
	 * lower case or two letters, falls through to 25.
	 */
	public Object readExcelCell(int rowNum, String col) {
		int colNum;
		if (col.equals("A")) colNum = 0;
		else if (col.equals("B")) colNum = 1;
		else if (col.equals("C")) colNum = 2;
		else if (col.equals("D")) colNum = 3;
		else if (col.equals("E")) colNum = 4;
		else if (col.equals("F")) colNum = 5;
		else if (col.equals("G")) colNum = 6;
		else if (col.equals("H")) colNum = 7;
		else if (col.equals("I")) colNum = 8;
		else if (col.equals("J")) colNum = 9;
		else if (col.equals("K")) colNum = 10;
		else if (col.equals("L")) colNum = 11;
		else if (col.equals("M")) colNum = 12;
		else if (col.equals("N")) colNum = 13;
		else if (col.equals("O")) colNum = 14;
		else if (col.equals("P")) colNum = 15;
		else if (col.equals("Q")) colNum = 16;
		else if (col.equals("R")) colNum = 17;
		else if (col.equals("S")) colNum = 18;
		else if (col.equals("T")) colNum = 19;
		else if (col.equals("U")) colNum = 20;
		else if (col.equals("V")) colNum = 21;
		else if (col.equals("W")) colNum = 22;
		else if (col.equals("X")) colNum = 23;
		else if (col.equals("Y")) colNum = 24;
		else colNum = 25;
		
		return readExcelCell(rowNum, colNum);
	}

	/**
	 * The code column's cell as text. A numeric code in a column other than B comes back as
	 * BigDecimal and is floored to its whole-number string, as column B's is.
	 */
	private String readCode(int rowNum, String col) {
		Object o = readExcelCell(rowNum, col);
		return (o instanceof BigDecimal) ? ((BigDecimal)o).setScale(0, BigDecimal.ROUND_FLOOR).toString() : (String)o;
	}
    
    /**
     * Each field has its own starting row. All of them move down together, so a field keeps its
     * row offset from the code row. The code may be a string or numeric cell; other text fields
     * must be string cells and prices numeric cells, or the cast fails and is reported as a
     * DCException.
     */
    public List readAllExcelData(ImportMap obj_IMap) throws DCException {
		List obj_VectorList = new Vector();
		productItem obj_Item = null;
		BigDecimal bd;
		String ls_Code = null;
		// Starting rows are zero-based indexes, the same form readExcelCell takes.
		int code_Row = obj_IMap.getCodeRow();
		int desc_Row = obj_IMap.getDescRow();
		int cost_Row = obj_IMap.getCostRow();
		int sell_Row = obj_IMap.getSellRow();
		int bar_Row = obj_IMap.getBarcodeRow();
		// Starts at the code row, so the processRow limit is compared with a row index, not an
		// item count: code row 5 with processRow 10 yields the items of rows 5 to 9.
		int rowCnt = code_Row;
		
		// This first read opens the workbook, so a bad file surfaces here as
		// IllegalStateException.
		System.out.println(" " + readExcelCell(code_Row, obj_IMap.getCodeCol()));
		
		Object o = readExcelCell(code_Row, obj_IMap.getCodeCol());
		if (o != null) {
			ls_Code = null;
			
			ls_Code = readCode(code_Row, obj_IMap.getCodeCol());
			
			// Loop until the code value is empty.
			try {
				// An empty or non-text, non-numeric code cell on the first row gives an empty
				// list.
				while (!ls_Code.equals("")) {
					obj_Item = new productItem();
		
					obj_Item.setTheirCode(readCode(code_Row, obj_IMap.getCodeCol()));
					obj_Item.setOurCode("");
					obj_Item.setDesc((String)readExcelCell(desc_Row, obj_IMap.getDescCol()));
					obj_Item.setType(obj_IMap.getDescProd());
					// The cost cell must be numeric; a string cell, or a missing one that reads as
					// "", fails the cast and is reported as a DCException.
					BigDecimal lD_costPrice = (BigDecimal)readExcelCell(cost_Row, obj_IMap.getCostCol());
					lD_costPrice = lD_costPrice.multiply(new BigDecimal(obj_IMap.getFXRate()));
		
					// 1 = price includes VAT, 2 = price excludes VAT
					switch(obj_IMap.getCostVat()) {
						case 1:
							lD_costPrice = ie.galrirel.accounts.common.Vat.vatInclusive (obj_IMap.getVatCode(), new BigDecimal(lD_costPrice.doubleValue()));
							break;
						case 2: 
							lD_costPrice = ie.galrirel.accounts.common.Vat.vatExclusive (obj_IMap.getVatCode(), new BigDecimal(lD_costPrice.doubleValue()));
							break;
					}
					// Half-even rounding here, unlike the half-up in readExcelCell: 1.125 becomes
					// 1.12.
					obj_Item.setCostPrice(lD_costPrice.setScale(2, lD_costPrice.ROUND_HALF_EVEN));
		
					bd = (BigDecimal)readExcelCell(sell_Row, obj_IMap.getSellCol());
					// The selling price goes through double arithmetic before VAT and is rounded
					// half-even to two places only when stored.
					Double lD_sellPrice = new Double(bd.doubleValue());
					lD_sellPrice = new Double(lD_sellPrice.doubleValue() * obj_IMap.getFXRate());
		
					switch(obj_IMap.getSellVat()) {
						case 1:
							lD_sellPrice = new Double(ie.galrirel.accounts.common.Vat.vatInclusive (obj_IMap.getVatCode(), new BigDecimal(lD_sellPrice.doubleValue())).doubleValue());
							break;
						case 2: 
							lD_sellPrice = new Double(ie.galrirel.accounts.common.Vat.vatExclusive (obj_IMap.getVatCode(), new BigDecimal(lD_sellPrice.doubleValue())).doubleValue());
							break;
					}
					obj_Item.setSellPrice(new BigDecimal(lD_sellPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		
					// A numeric barcode cell fails this cast and produces the same DCException as
					// a bad price.
					obj_Item.setBarcode((String)readExcelCell(bar_Row, obj_IMap.getBarcodeCol()));
					obj_Item.setIgnore(false);
					ProductTypeDB obj_ProdType = new ProductTypeDB();
					// An empty reference means the supplier code is not mapped yet, so the item is
					// flagged for insert with "Auto" as its code; otherwise it becomes an update
					// and the stored record is loaded for comparison.
					String ls_Ref = obj_ProdType.mappedSupplierRef(obj_IMap.getSupplier(), obj_Item.getTheirCode());
					if (ls_Ref.equals("")) {
						obj_Item.setInsert(true);
						obj_Item.setOurCode("Auto");
					} else {
						obj_Item.setOurCode(ls_Ref);
						obj_Item.setInsert(false);
						ResultSet rs = obj_ProdType.getItemDetail(obj_IMap.getSupplier(), obj_Item.getOurCode());
						try {
							if (rs.next()) {
								// Description product type 1 reads the trimmed "descr" column; any
								// other type reads "description" untrimmed.
								switch(obj_IMap.getDescProd()) {
									case 1:
										if (rs.getObject("descr") != null) {
											obj_Item.setDescOld(rs.getString("descr").trim());
										}
										break;
									default:
										if (rs.getObject("description") != null) {
											obj_Item.setDescOld(rs.getString("description"));
										}
									}
									// Stored prices are kept as Double strings, so 12.5 becomes
									// "12.5".
									Double C = new Double(rs.getDouble("curr_cost_price"));
									obj_Item.setCostOld(C.toString());
									Double S = new Double(rs.getDouble("curr_sell_price"));
									obj_Item.setSellOld(S.toString());
									if (rs.getString("barcode") != null) {
										obj_Item.setBarcodeOld(rs.getString("barcode").trim());
									}
									obj_Item.setDept(rs.getInt("dept"));
									obj_Item.setDeptGroup(rs.getInt("dept_group"));
							}
						} catch (SQLException err) {
							
						}
					}
					
					// If we have specified how many rows to process, only add these to the list until complete.
					if (obj_IMap.getProcessRow() > -1) {
						
						obj_VectorList.add(obj_Item);
						rowCnt++;
						if (rowCnt >= obj_IMap.getProcessRow()) {
							ls_Code = ""; // Stops the loop. - we've gone as far as we're asked to go.
						} else {
							// Reads ahead from the next row before the indexes advance, so the
							// loop test checks the row the next pass will handle.
							ls_Code = readCode(code_Row + 1, obj_IMap.getCodeCol());
						}
						
					} else {
						if (obj_Item.getTheirCode().equals("")) {
							ls_Code = ""; // Stops the loop.
						} else {
							obj_VectorList.add(obj_Item);
							ls_Code = readCode(code_Row + 1, obj_IMap.getCodeCol());
						}
					}
					// Every field row advances together, keeping each field's offset from the code
					// row.
					code_Row++; desc_Row++; cost_Row++; sell_Row++; bar_Row++;
				}
			} catch (NumberFormatException errNum) {
				DCException dce = new DCException(DCSError.INVALID_STRING_FORMAT_TO_NUMBER.errorNumber(), DCSError.INVALID_STRING_FORMAT_TO_NUMBER.errorText());
				dce.setMethodName("readAllExcelData");
				// The zero-based cost row plus one gives the row number shown in a spreadsheet
				// program: index 4 is reported as row 5.
				dce.setExtraInfo("\nPlease check the data on row " + (cost_Row + 1) + " and then try again.");
				dce.setClassName(getClass().getName());
				throw dce;
			} catch (ClassCastException errClass) {
				DCException dce = new DCException(DCSError.INVALID_STRING_FORMAT_TO_NUMBER.errorNumber(), DCSError.INVALID_STRING_FORMAT_TO_NUMBER.errorText());
				dce.setMethodName("readAllExcelData");
				dce.setClassName(getClass().getName());
				dce.setExtraInfo("\nPlease check the data on row " + (cost_Row + 1) + " and then try again.");
				throw dce;
			}
		}
		return obj_VectorList;
	}
} //End Class
