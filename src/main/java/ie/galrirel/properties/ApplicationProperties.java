/*
 * Keeps one workstation's settings (depot, bank, cash account, several printers, till drawer,
 * back-office mode and an Android device) in static ApplicationProperty holders, and reads and
 * writes them as a Java properties file. getInstance builds the single instance on first use and
 * runs loadProperties. loadProperties reads the per-config-section file under the user's home, or
 * an older fallback file, and resolves each stored code through the findbyPK lookups; when neither
 * file exists it tries to fill the settings from defaultMap before opening PropertiesDialog.
 * saveProperties writes the current holder values back as codes or device names. defaultMap must
 * be filled through setDefaultProfile before loading, or the depot fallback and the automatic
 * setup find nothing.
 */
package ie.galrirel.properties;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.DefaultProfile;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Profile;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.AndroidDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds only the ordered list of holders and a changed flag; the setting values live in the static
 * ApplicationProperty fields, so they survive reload.
 */
public class ApplicationProperties {

    private static final Logger logger = Logger.getLogger(ApplicationProperties.class);

	/**
	 * Keys in the properties file; each is paired with one ApplicationProperty holder declared at
	 * the end of the class.
	 */
	public static final String _DEPOT = "jpoint.depot";
	public static final String _BANK = "jpoint.bank";
	public static final String _CASH = "jpoint.cash";
	public static final String _PRINTER = "jpoint.printer";
	public static final String _INVOICE_PRINTER = "jpoint.invoice_printer";
	public static final String _DEFAULT_PRINTER = "jpoint.default_printer";
	public static final String _RECEIPT = "jpoint.receipt";
	public static final String _TILL_DRAWER = "jpoint.till_drawer";
	/**
	 * Read from the JVM system properties when the class loads; together with _SEPARATOR they
	 * build the per-section path in getPropertiesFilename.
	 */
	public static final String _USER_HOME = System.getProperties().getProperty("user.home");
	public static final String _SEPARATOR = System.getProperties().getProperty("file.separator");
	/**
	 * Directory of the older single properties file, used only when the JPOINTPROPERTIES
	 * environment variable is unset.
	 */
	public static final String _DEFAULT_DIRECTORY = "c:/dcs-java/";
	public static final String _PROPERTIES_FILE = _USER_HOME + _SEPARATOR;
	public static final String _LABEL_PRINTER = "jpoint.label_printer";
	public static final String _BACK_OFFICE = "jpoint.back_office";
	public static final String _POD_DEVICE = "jpoint.pod_device";
	public static final String _WINDOWS_PRINTER = "jpoint.windows_printer";
	public static final String _WINDOWS_INVOICE_PRINTER = "jpoint.windows_invoice_printer";
	public static final String _WINDOWS_DEFAULT_PRINTER = "jpoint.windows_default_printer";
	public static final String _WINDOWS_LABEL_PRINTER = "jpoint.windows_label_printer";
	public static final String _WINDOWS_RECEIPT = "jpoint.windows_receipt";
	public static final String _WINDOWS_TILL_DRAWER = "jpoint.windows_till_drawer";



   /**
    * Null until the first getInstance call, and again after reload.
    */
   private static ApplicationProperties properties = null;
   /**
    * Holders in display order, as returned by getProperties; the list is handed out directly
    * rather than copied, so callers share it.
    */
   private List values;
   /**
    * Cleared at the end of each load; isChanged reads it, and setChanged lets classes in this
    * package set it.
    */
   private boolean changed = false;
   private static Profile defaultProfile = null;


   /**
    * Lists every holder in a fixed order: the code-based settings first, then back office and the
    * device, then the Windows device-name printers.
    */
   private ApplicationProperties() {
       values = new ArrayList();
	   values.add(DEPOT);
	   values.add(BANK);
	   values.add(CASH);
	   values.add(PRINTER);
	   values.add(INVOICE_PRINTER);
	   values.add(DEFAULT_PRINTER);
	   values.add(RECEIPT);
	   values.add(TILL_DRAWER);
	   values.add(LABEL_PRINTER);
	   values.add(BACK_OFFICE);
	   values.add(POD_DEVICE);
	   values.add(WINDOWS_PRINTER);
	   values.add(WINDOWS_INVOICE_PRINTER);
	   values.add(WINDOWS_DEFAULT_PRINTER);
	   values.add(WINDOWS_LABEL_PRINTER);
	   values.add(WINDOWS_RECEIPT);
	   values.add(WINDOWS_TILL_DRAWER);
   }

   /**
    * The field is assigned before loadProperties runs, so the getInstance call inside
    * loadProperties returns this same object instead of building another one.
    */
   public static ApplicationProperties getInstance() {
	   ApplicationProperties properties = null;
	   if (ApplicationProperties.properties == null) {
		   ApplicationProperties.properties = new ApplicationProperties();
		   loadProperties();
	   }

	   return ApplicationProperties.properties;
   }

   public static List getProperties() {
       return getInstance().values;
   }

   /**
    * Copies each holder into a fresh Properties object and overwrites the per-section file under
    * the user's home; the older fallback file is never written. A missing depot aborts before
    * anything is written. Other empty slots are stored as 0, and empty Windows device names as an
    * empty string, which loadProperties then skips.
    */
   public static void saveProperties() {
       Properties p = new Properties();

       // Depot
       Depot depot = DEPOT.getValue();
       if(depot == null) {
           throw new ApplicationException("You must select a valid depot!");
       }
       // Example: a depot whose code is 3 is written as jpoint.depot=3.
       p.put(DEPOT.getKey(), ""+depot.getCod());

       // Bank
       BankAccounts bank = BANK.getValue();
       if(bank != null) {
           p.put(BANK.getKey(), ""+ bank.getCod());
       } else {
           // 0 stands for no selection; on load it is looked up like any other code, and if no row
           // matches, the holder keeps its current value.
           p.put(BANK.getKey(), "0");
       }

       // Cash
       Nominal cash = CASH.getValue();
       if(cash != null) {
           p.put(CASH.getKey(), ""+ cash.getCod());
       } else {
           p.put(CASH.getKey(), "0");
       }

       // PRINTER
       Prynter printer  = PRINTER.getValue();
       if(printer != null) {
           p.put(PRINTER.getKey(), "" + printer.getCod());
       } else {
           p.put(PRINTER.getKey(), "0");
       }

       // INVOICE_PRINTER
       Prynter invoice  = INVOICE_PRINTER.getValue();
       if(invoice != null) {
           p.put(INVOICE_PRINTER.getKey(), "" + invoice.getCod());
       } else {
           p.put(INVOICE_PRINTER.getKey(), "0");
       }

       // DEFAULT_PRINTER
       Prynter defaultprinter  = DEFAULT_PRINTER.getValue();
       if(defaultprinter != null) {
           p.put(DEFAULT_PRINTER.getKey(), "" + defaultprinter.getCod());
       } else {
           p.put(DEFAULT_PRINTER.getKey(), "0");
       }

       // RECEIPT
       Prynter receipt  = RECEIPT.getValue();
       if(receipt != null) {
           p.put(RECEIPT.getKey(), "" + receipt.getCod());
       } else {
           p.put(RECEIPT.getKey(), "0");
       }

	   // TILL_DRAWER
	   Prynter till  = TILL_DRAWER.getValue();
	   if(till != null) {
		   p.put(TILL_DRAWER.getKey(), "" + till.getCod());
	   } else {
		   p.put(TILL_DRAWER.getKey(), "0");
	   }

	   // LABEL PRINTER
	   Prynter label = LABEL_PRINTER.getValue();
       if(label != null) {
		   p.put(LABEL_PRINTER.getKey(), "" + label.getCod());
	   } else {
		   p.put(LABEL_PRINTER.getKey(), "0");
	   }

	   // Back Office Mode
	   Boolean backoffice = BACK_OFFICE.getValue();
	   // Stored as 1 or 0; loadProperties turns 1 back into true and any other integer into false,
	   // and it always assigns this holder a Boolean.
	   if (backoffice) {
		   p.put(BACK_OFFICE.getKey(), "1");
	   } else {
		   p.put(BACK_OFFICE.getKey(), "0");
	   }

		// POD device
	   AndroidDevice podDevice = POD_DEVICE.getValue();
	   if (podDevice != null) {
		   // The device is stored by its numeric id, not by a code.
		   p.put(POD_DEVICE.getKey(), "" + podDevice.getId());
	   } else {
		   p.put(POD_DEVICE.getKey(), "0");
	   }


		// Windows printers
	   Prynter windowsPrinter = WINDOWS_PRINTER.getValue();
	   if (windowsPrinter != null) {
		   // Windows printers are stored by device name. The Prynter from buildWindowsPrynter also
		   // sits in the matching code-based holder with code 0. Example: a Windows receipt
		   // printer named R1 saves as jpoint.windows_receipt=R1 and jpoint.receipt=0.
		   p.put(WINDOWS_PRINTER.getKey(), "" + windowsPrinter.getDevice());
	   } else {
		   p.put(WINDOWS_PRINTER.getKey(), "");
	   }

	   Prynter windowsInvoicePrinter = WINDOWS_INVOICE_PRINTER.getValue();
	   if (windowsInvoicePrinter != null) {
		   p.put(WINDOWS_INVOICE_PRINTER.getKey(), "" + windowsInvoicePrinter.getDevice());
	   } else {
		   p.put(WINDOWS_INVOICE_PRINTER.getKey(), "");
	   }

	   Prynter windowsDefaultPrinter = WINDOWS_DEFAULT_PRINTER.getValue();
	   if (windowsDefaultPrinter != null) {
		   p.put(WINDOWS_DEFAULT_PRINTER.getKey(), "" + windowsDefaultPrinter.getDevice());
	   } else {
		   p.put(WINDOWS_DEFAULT_PRINTER.getKey(), "");
	   }

	   Prynter windowsLabelPrinter = WINDOWS_LABEL_PRINTER.getValue();
	   if (windowsLabelPrinter != null) {
		   p.put(WINDOWS_LABEL_PRINTER.getKey(), "" + windowsLabelPrinter.getDevice());
	   } else {
		   p.put(WINDOWS_LABEL_PRINTER.getKey(), "");
	   }

	   Prynter windowsreceipt = WINDOWS_RECEIPT.getValue();
	   if (windowsreceipt != null) {
		   p.put(WINDOWS_RECEIPT.getKey(), "" + windowsreceipt.getDevice());
	   } else {
		   p.put(WINDOWS_RECEIPT.getKey(), "");
	   }

		Prynter windowstill = WINDOWS_TILL_DRAWER.getValue();
	   if (windowstill != null) {
		   p.put(WINDOWS_TILL_DRAWER.getKey(), "" + windowstill.getDevice());
	   } else {
		   p.put(WINDOWS_TILL_DRAWER.getKey(), "");
	   }

       OutputStream stream;
       try {
           // Opening the stream truncates any existing file; a missing directory or an unwritable
           // path surfaces as a RuntimeException.
           stream = new FileOutputStream(getPropertiesFilename());
       } catch (FileNotFoundException ex) {
           throw new RuntimeException(ex);
       }

       try {
           // The header text becomes a comment line at the top of the file, and store writes the
           // entries in no fixed order.
           p.store(stream, "Jpoint workstation properties... Do not alter this file!");
       } catch (IOException ex) {
           throw new RuntimeException(ex);
       }
   }

    /**
     * The older single-file location is the JPOINTPROPERTIES environment variable if set,
     * otherwise jpoint.properties in the default directory; it is only read as a fallback.
     */
    private static String getOldPropertiesFilename() {
        String file = Util.getEnvironmentVariable("JPOINTPROPERTIES");
        if(file == null) {
            file = _DEFAULT_DIRECTORY + "jpoint.properties";
        }
        return file;
    }

    /**
     * Each database config section gets its own file, so switching sections switches settings.
     * Example: home /home/pos on a Unix system with section live gives
     * /home/pos/jpoint.properties.live.
     */
    private static String getPropertiesFilename() {
        return _USER_HOME + _SEPARATOR + "jpoint.properties." + DBConnection.getCurrentConfigSection();
    }

    /**
     * Drops the instance so that getInstance builds a new one and reads the file again. The static
     * holders are not reset, so a setting missing from the file or not found in the database keeps
     * its value from before the reload; back-office mode is the exception, since it is always
     * reassigned.
     */
    public static void reload() {
        properties = null;
        getInstance();
    }

    /**
     * Reads the file into p, then resolves each stored value into its holder. A key that is
     * absent, or whose lookup throws JDataNotFoundException, leaves the holder as it was. Called
     * directly while no instance exists, the getInstance call below builds one and runs a nested
     * load first.
     */
    public static void loadProperties() {

       Properties p = new Properties();
       String value = null;
       boolean initialise = false;

       try {
           String filename = getPropertiesFilename();

           logger.error("Workstation properties filename..." + filename);
           // Search the new default location
           File f = new File(filename);
           // Falls back to the older location only when the per-section file is absent. If that
           // one is missing too, load throws FileNotFoundException, p stays empty and the editor
           // is opened at the end.
           if(!f.exists()) {
               filename = getOldPropertiesFilename();
           }

           logger.error("loading workstation properties from " + filename);
           p.load(new FileInputStream(filename));
       } catch(FileNotFoundException ex) {
           logger.error("Workstation properties not found...");
           initialise = true;
       } catch (IOException ex) {
           // Any other read failure stops loading entirely.
           throw new RuntimeException(ex);
       }

       ApplicationProperties properties = getInstance();

       // DEFAULTBANK
       value = SystemInfo.getBankAccount();
       value = p.getProperty(_BANK);
       if(value != null) {
           try {
               // Bank and cash codes go to findbyPK as strings, while depot and printer codes are
               // first parsed to short.
               BANK.setValue(BankAccounts.findbyPK(value));
           } catch (JDataNotFoundException ex) {
           }
       }


       // DEFAULTCASH
       value = p.getProperty(_CASH);
       if(value != null) {
           try {
               CASH.setValue(Nominal.findbyPK(value));

           } catch (JDataNotFoundException ex) {
           }
       }

       // DEPOT
       value = p.getProperty(_DEPOT);
       // Only the depot has a fallback: the DEPOT entry of defaultMap, which stays empty unless
       // setDefaultProfile ran earlier.
       if(value == null) {
           value = (String) defaultMap.get("DEPOT");
       }

       if(value != null) {
           try {
               // A value that is not a whole number in the short range, such as 40000, throws
               // NumberFormatException, which is not caught here; the same holds for the printer
               // codes below.
               DEPOT.setValue(Depot.findbyPK(Short.parseShort(value)));
           } catch (JDataNotFoundException ex) {
           }
       }

       // PRINTER
       Object o = p.getProperty(_PRINTER);
       if(o != null) {
           value = o.toString();
           if(value != null) {
               try {
                   PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // DEFAULTINVOICE_PR
       o = p.getProperty(_INVOICE_PRINTER);
       if(o != null) {
           value = o.toString();
           if(value != null) {
               try {
                   INVOICE_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // DEFAULT_PRINTER
       o = p.getProperty(_DEFAULT_PRINTER);
       if(o != null) {
           value = o.toString();
           if(value != null) {
               try {
                   DEFAULT_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // DEFAULTRECEIPT
       o = p.getProperty(_RECEIPT);
       if(o != null) {
           value = o.toString();
           if(value != null) {
               try {
                   RECEIPT.setValue(Prynter.findbyPK(Short.parseShort(value)));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

	   // DEFAULTTILL_DRAWER
	   o = p.getProperty(_TILL_DRAWER);
	   if(o != null) {
		   value = o.toString();
		   if(value != null) {
			   try {
				   TILL_DRAWER.setValue(Prynter.findbyPK(Short.parseShort(value)));
			   } catch (JDataNotFoundException ex) {
			   }
		   }
	   }

	   // DEFAULTLABEL_PRINTER
	   o = p.getProperty(_LABEL_PRINTER);
	   if(o != null) {
		   value = o.toString();
		   if(value != null) {
			   try {
				   LABEL_PRINTER.setValue(Prynter.findbyPK(Short.parseShort(value)));
			   } catch (JDataNotFoundException ex) {
			   }
		   }
	   }

	   // DEFAULTBACK_OFFICE
	   o = p.getProperty(_BACK_OFFICE);
	   if(o != null) {
		   // A missing key or any integer other than 1 gives false; a non-integer value throws
		   // NumberFormatException.
		   int bool = new Integer(o.toString()).intValue();
		   if(bool == 1) {
			   BACK_OFFICE.setValue(new Boolean(true));
		   } else {
			   BACK_OFFICE.setValue(new Boolean(false));
		   }
	   } else {
		   BACK_OFFICE.setValue(new Boolean(false));
	   }

	   // DEFAULTPOD_DEVICE
	   o = p.getProperty(_POD_DEVICE);
	   if(o != null) {
		   value = o.toString();
		   if(value != null) {
			   try {
				   // Parsed as an int, because devices are looked up by integer id.
				   POD_DEVICE.setValue(AndroidDevice.findbyPK(Integer.parseInt(value)));
			   } catch (JDataNotFoundException ex) {
			   }
		   }
	   }


	   // PRINTER
	   o = p.getProperty(_WINDOWS_PRINTER);
	   if(o != null) {
			value = o.toString();
			// The empty string that saveProperties writes for no Windows printer is skipped here,
			// which leaves both holders as they were.
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_PRINTER.setValue(buildWindowsPrynter(value));
					// These Windows blocks run after the code-based ones, so a named Windows
					// device replaces whatever printer was found by code, and the plain holder
					// ends up with the code-0 Windows printer.
					PRINTER.setValue(WINDOWS_PRINTER.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

		// DEFAULTINVOICE_PR
		o = p.getProperty(_WINDOWS_INVOICE_PRINTER);
		if(o != null) {
			value = o.toString();
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_INVOICE_PRINTER.setValue(buildWindowsPrynter(value));
					INVOICE_PRINTER.setValue(WINDOWS_INVOICE_PRINTER.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

		// DEFAULT_PRINTER
		o = p.getProperty(_WINDOWS_DEFAULT_PRINTER);
		if(o != null) {
			value = o.toString();
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_DEFAULT_PRINTER.setValue(buildWindowsPrynter(value));
					DEFAULT_PRINTER.setValue(WINDOWS_DEFAULT_PRINTER.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

		// DEFAULTLABEL_PRINTER
		o = p.getProperty(_WINDOWS_LABEL_PRINTER);
		if(o != null) {
			value = o.toString();
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_LABEL_PRINTER.setValue(buildWindowsPrynter(value));
					LABEL_PRINTER.setValue(WINDOWS_LABEL_PRINTER.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

		// DEFAULTRECEIPT
		o = p.getProperty(_WINDOWS_RECEIPT);
		if(o != null) {
			value = o.toString();
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_RECEIPT.setValue(buildWindowsPrynter(value));
					RECEIPT.setValue(WINDOWS_RECEIPT.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

		// DEFAULTTILL_DRAWER
		o = p.getProperty(_WINDOWS_TILL_DRAWER);
		if(o != null) {
			value = o.toString();
			if(value != null && !value.isEmpty()) {
				try {
					WINDOWS_TILL_DRAWER.setValue(buildWindowsPrynter(value));
					TILL_DRAWER.setValue(WINDOWS_TILL_DRAWER.getValue());
				} catch (JDataNotFoundException ex) {
				}
			}
		}

       // A freshly loaded state counts as unchanged.
       properties.setChanged(false);
       if(initialise) {
           // Runs only when neither file was found: the editor first tries the profile defaults
           // and shows the dialog only if they fall short.
           displayEditor(true, false);
       }
   }

	/**
	 * Builds an in-memory printer with code 0, the given device name and model LASER; no lookup
	 * happens, so any non-empty name is accepted.
	 */
	static Prynter buildWindowsPrynter(String deviceName) {
		// Dummy printer definition, not stored in the DB
		Prynter prynter = new Prynter();
		prynter.setCod((short) 0);
		prynter.setDevice(deviceName);
		prynter.setModel("LASER");
		return prynter;
	}

	/**
	 * With tryInitialise false the dialog is always shown; with true it is shown only when
	 * automaticallyInitialised returns false.
	 */
	public static void displayEditor(boolean tryInitialise, boolean printersOnly) {
       boolean ok = true;
       if(tryInitialise) {
           ok = automaticallyInitialised();
       }

       String title = null;
       PropertiesDialog editor = new PropertiesDialog();
       // Example: loadProperties passes true; if the defaults yield bank, cash and depot, the
       // settings are saved and no dialog appears.
       if(!tryInitialise || (tryInitialise && !ok) ) {
           editor.setVisible(true);
       }
   }

   // Fills in the settings from the user's default profile;
   // returns false if the bank, cash or depot default is missing
   private static boolean automaticallyInitialised() {
       SystemInfo.getOperator();
       boolean ok = true;

       String bank = (String) defaultMap.get("BANK");
       BankAccounts nom = null;
       try {
           nom = BankAccounts.findbyPK(bank);
       } catch (JDataNotFoundException ex) {
       }
       // ok depends only on the BANK key being present. A key with no matching row leaves nom
       // null, which is stored in BANK while ok stays true.
       if(bank != null) {
           BANK.setValue(nom);
       } else {
           ok = false;
       }

       // Cash
       String value = (String) defaultMap.get("CASH");
       // Cash and depot fail the setup both when the key is absent and when the lookup finds no
       // row.
       if(value != null) {
           try {
               CASH.setValue(Nominal.findbyPK(value));
           } catch (JDataNotFoundException ex) {
               ok = false;
           }
       } else {
           ok = false;
       }

       // Depot
       value = (String) defaultMap.get("DEPOT");
       if(value != null) {
           try {
               // A non-numeric depot value throws NumberFormatException out of this method.
               DEPOT.setValue(Depot.findbyPK(Short.parseShort(value)));
           } catch (JDataNotFoundException ex) {
               ok = false;
           }
       } else {
           ok = false;
       }

       // Invoice Printer
       value = (String) defaultMap.get("INVOICE_PR");
       // Printers are optional: a non-numeric value is caught and a missing row is ignored, and
       // neither affects ok. Only the invoice, main and receipt printers are taken from the
       // defaults.
       if(value != null) {
           Short p = null;
           try {
               p = Short.valueOf(value);
           } catch (NumberFormatException ex) {
           }
           if(p != null) {
               try {
                   INVOICE_PRINTER.setValue(Prynter.findbyPK(p));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // Printer
       value = (String) defaultMap.get("PRINTER");
       if(value != null) {
           Short p = null;
           try {
               p = Short.valueOf(value);
           } catch (NumberFormatException ex) {
           }
           if(p != null) {
               try {
                   PRINTER.setValue(Prynter.findbyPK(p));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // Receipt
       value = (String) defaultMap.get("RECEIPT");
       if(value != null) {
           Short p = null;
           try {
               p = Short.valueOf(value);
           } catch (NumberFormatException ex) {
           }
           if(p != null) {
               try {
                   RECEIPT.setValue(Prynter.findbyPK(p));
               } catch (JDataNotFoundException ex) {
               }
           }
       }

       // Saving writes the per-section file, so the next load finds it and skips this setup.
       if(ok) {
           saveProperties();
           return true;
       }

       // else
       Helper.msgBoxI(Helper.getMasterFrame(), "The system could not figure out all of your default settings.\n" +
               "Press OK to set them up now..",
               "Setup...");

       // On false, displayEditor goes on to show the dialog.
       return false;
   }

   /**
    * Maps each column heading to a property name: Description to name and Value to value.
    */
   public static LinkedMap getColumns() {
       LinkedMap columns = new LinkedMap();
       columns.put("Description", "name");
       columns.put("Value", "value");

       return columns;
   }


   /**
    * Goes through getInstance, so the first call also loads the file.
    */
   public static boolean isChanged() {
       return getInstance().changed;
   }


   /**
    * Package-private, so only classes in this package can mark the settings as changed.
    */
   void setChanged(boolean changed) {
       this.changed = changed;
   }

	/**
	 * DEFAULTS
	 */
	public static String DEFAULTCASH = "";
    public static String DEFAULTBANK = "";
    public static String DEFAULTCURRENCY = "";
    public static String DEFAULTDEPOT = "";
    public static String DEFAULTPRINTER = "";
    public static String DEFAULTINVOICE_PR = "";
    public static String DEFAULTRECEIPT = "";
    public static String DEFAULTTILL_DRAWER = "";
    public static String DEFAULTLABEL_PRINTER = "";
	public static String DEFAULTBACK_OFFICE = "";
	public static String DEFAULTPOD_DEVICE = "";

	/**
	 * from user defaults
	 */
	public static HashMap defaultMap = new HashMap();

	/**
	 * Stores the profile and copies every key name and value returned by DefaultProfile.getAllKeys
	 * into defaultMap, without filtering by the given profile. The map is never cleared, and a
	 * repeated key name overwrites the earlier value. Call it before the first getInstance so that
	 * the depot fallback and the automatic setup can see the defaults.
	 */
	public static void setDefaultProfile(Profile aDefaultProfile) {
		defaultProfile = aDefaultProfile;
		List<DefaultProfile> defProfileList = DefaultProfile.getAllKeys();
		for (DefaultProfile def : defProfileList) {
			defaultMap.put(def.getKeyName(), def.getKeyValue());
		}
	}

   /**
    * Properties
    */
    public static final ApplicationProperty<Depot> DEPOT = new ApplicationProperty<Depot>(_DEPOT, null, "Depot");
    /**
     * Each holder is created with its file key, an empty initial value and a display label; being
     * static, the holders keep their values across reload and are shared by all users of this
     * class.
     */
    public static final ApplicationProperty<BankAccounts> BANK = new ApplicationProperty<BankAccounts>(_BANK, null, "Bank");
    public static final ApplicationProperty<Nominal> CASH = new ApplicationProperty<Nominal>(_CASH, null, "Cash");
    public static final ApplicationProperty<Prynter> PRINTER = new ApplicationProperty<Prynter>(_PRINTER, null, "Printer");
    public static final ApplicationProperty<Prynter> INVOICE_PRINTER = new ApplicationProperty<Prynter>(_INVOICE_PRINTER, null, "Invoice Printer");
    public static final ApplicationProperty<Prynter> DEFAULT_PRINTER = new ApplicationProperty<Prynter>(_DEFAULT_PRINTER, null, "Default Printer");
    public static final ApplicationProperty<Prynter> RECEIPT = new ApplicationProperty<Prynter>(_RECEIPT, null, "Receipt");
    public static final ApplicationProperty<Prynter> TILL_DRAWER = new ApplicationProperty<Prynter>(_TILL_DRAWER, null, "Till Drawer");
    public static final ApplicationProperty<Prynter> LABEL_PRINTER = new ApplicationProperty<Prynter>(_LABEL_PRINTER, null, "Label Printer");
    public static final ApplicationProperty<Boolean> BACK_OFFICE = new ApplicationProperty<Boolean>(_BACK_OFFICE, null, "Back Office");
    public static final ApplicationProperty<AndroidDevice> POD_DEVICE = new ApplicationProperty<AndroidDevice>(_POD_DEVICE, null, "POD Device");
    public static final ApplicationProperty<Prynter> WINDOWS_PRINTER = new ApplicationProperty<Prynter>(_WINDOWS_PRINTER, null, "Windows Printer");
    public static final ApplicationProperty<Prynter> WINDOWS_INVOICE_PRINTER = new ApplicationProperty<Prynter>(_WINDOWS_INVOICE_PRINTER, null, "Windows Invoice Printer");
    public static final ApplicationProperty<Prynter> WINDOWS_DEFAULT_PRINTER = new ApplicationProperty<Prynter>(_WINDOWS_DEFAULT_PRINTER, null, "Windows Default Printer");
    public static final ApplicationProperty<Prynter> WINDOWS_LABEL_PRINTER = new ApplicationProperty<Prynter>(_WINDOWS_LABEL_PRINTER, null, "Windows Label Printer");
    public static final ApplicationProperty<Prynter> WINDOWS_RECEIPT = new ApplicationProperty<Prynter>(_WINDOWS_RECEIPT, null, "Windows Receipt");
    public static final ApplicationProperty<Prynter> WINDOWS_TILL_DRAWER = new ApplicationProperty<Prynter>(_WINDOWS_TILL_DRAWER, null, "Windows Till Drawer");

}
