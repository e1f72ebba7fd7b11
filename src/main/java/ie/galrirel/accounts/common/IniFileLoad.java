/*
 * Loads a small settings file of whitespace-separated key and value tokens into a map and builds
 * JDBC connection URLs from the keys "Hostname:", "Database:", "Informixserver:", "User:" and
 * "Password:". The constructor must succeed before any getter is called.
 */
package ie.galrirel.accounts.common;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class IniFileLoad
{
	private HashMap	inifile	= new HashMap();

	public	IniFileLoad(String Filepath )
	{
		StringTokenizer st = null;
		// this is where we read the ini file and load the HashMap inifile
		try
		{
			// Only the first 500 characters are read; the unused buffer slots stay '\0', and trim
			// removes them because they are below a space.
			char[]	iniString = new char[500]; 
			FileReader	file;

			file = new FileReader(Filepath);
			file.read(iniString);
			file.close();
			String	URL = null;
			URL = new String(iniString);
			URL = URL.trim();
	  		st = new StringTokenizer(URL);
			// Tokens pair up as key then value: "Hostname: h1 Database: d1" maps "Hostname:" to
			// "h1". An odd token count makes the second nextToken throw NoSuchElementException,
			// and a repeated key keeps its last value.
			while(	st.hasMoreTokens() )
			inifile.put(st.nextToken() , st.nextToken());
		}
		catch(	IOException	ioException)	
		{
		 	throw new RuntimeException("IO", ioException);
		}
	}

	public String	ConnectIniFile()
	{
		// A missing key turns into the text "null" in the URL, because HashMap.get returns null.
		String URL ="jdbc:informix-sqli://"+
					inifile.get("Hostname:")
					+"/"+ inifile.get("Database:")
					+":informixserver="+ inifile.get("Informixserver:")
					+";user="+ inifile.get("User:")
					+";password="+ inifile.get("Password:");
		return URL;
	}
	public String ConnectSQLServerIniFile()
	{
		String URL =  "jdbc:jtds:sqlserver://" + 
				 	  inifile.get("Hostname:") + "/" + 		
					  inifile.get("Database:") +
					  ";USER=" + inifile.get("User:") +
					  ";PASSWORD="+ inifile.get("Password:");
		return URL;
	}
	
	public String ConnectSQLServer2000IniFile()
	{
		String URL =  "jdbc:microsoft:sqlserver://" + 		
				      inifile.get("Hostname:") +  ";DatabaseName=" + 
				      inifile.get("Database:") +  ";selectMethod=cursor" +""+
					  ";USER=" + inifile.get("User:") +
					  ";PASSWORD="+ inifile.get("Password:");
		return URL;
	}
	
	public HashMap GenericIniFile()
	{
		return this.inifile;
	}
	
	public Object getObject(Object aobjKey){
		return this.inifile.get(aobjKey);
	}
}
