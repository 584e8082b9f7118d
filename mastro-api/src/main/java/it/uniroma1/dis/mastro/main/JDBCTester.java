/*
 * Reports which common JDBC driver classes are on the classpath by loading each name with
 * Class.forName and printing OK or ERROR.
 */
package it.uniroma1.dis.mastro.main;

public class JDBCTester {
	
	public static void main(String[] args) {
		
		String[] drivers = {
				"com.ibm.db2.jcc.DB2Driver",
				"com.mysql.jdbc.Driver",
				"org.postgresql.Driver",
				"com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"net.sourceforge.jtds.jdbc.Driver",
				"org.apache.derby.jdbc.EmbeddedDriver",
				"oracle.jdbc.driver.OracleDriver",
				"oci.OracleDataSource",
				"org.sqlite.JDBC"
		};
		
		System.out.println("Mastro JDBC Driver Tester");
		for (String driver : drivers) {
			System.out.println("Checking availability of "+driver);
			// Only ClassNotFoundException is caught; any other loading error ends the run.
			try {
				Class.forName(driver);
				System.out.println(" <<< OK! Driver "+driver+" is available!");
			} catch (ClassNotFoundException e) {
				System.out.println(" >>> ERROR! Driver "+driver+" cannot be found!");
			}
		}
		
	}
	
}
