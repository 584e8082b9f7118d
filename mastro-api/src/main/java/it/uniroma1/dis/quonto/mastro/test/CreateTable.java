/*
 * Reads a database URL and a list of SQL statements from ./Table.ini, opens a MySQL connection to
 * that URL and runs each statement with executeUpdate in file order. All work happens in the
 * constructor, which main triggers just by creating an instance.
 */
package it.uniroma1.dis.quonto.mastro.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

public class CreateTable {

	Vector table = new Vector();
	String dburl = "jdbc:mysql://127.0.0.1/";
	
	// first line of Table.ini is the DB url, every following line is an SQL statement
	public void ReadTable(){
	BufferedReader bR = null;
	try{
		File fp = new File("./Table.ini");
		bR = new BufferedReader(new InputStreamReader(new FileInputStream(fp)));		
		String linea="";
		// The first line replaces the default dburl. On an empty file it becomes null and the
		// statement list stays empty.
		dburl = bR.readLine();
		linea = bR.readLine();	
		while (linea != null){
				table.add(linea);
				linea = bR.readLine();		
			}
	}catch (Exception e) {
		e.printStackTrace();
	}finally {
		try {
			bR.close();
		} catch (Exception e) {
			System.out.println("Close Connection Error!!!!");
		}
	}
	
}


public static void main(String[] args) {
	new CreateTable();
}

CreateTable(){
	Connection con=null;
    System.out.println("Quonto Metadata Repository ver. 1.0");  
    
	try {
		// Must run before getConnection, because it sets dburl.
		ReadTable();
		Class.forName("com.mysql.jdbc.Driver");
		con = DriverManager.getConnection(dburl,
		"root", "DB_PASSWORD");
		System.out.println("Connection Opened");
		Statement stmt = con.createStatement();
		// Statements run in file order. The first one that throws skips the rest and goes to the
		// catch.
		for (int i=0;i<table.size();i++){
		stmt.executeUpdate((String) table.elementAt(i));
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		try {
			// If no connection was opened, con is null here, and the catch prints the error and
			// exits with status 1.
			con.close();
			System.out.println("Connection Closed");

		} catch (Exception e) {
			System.out.println("Close Connection Error!!!!");
			System.exit(1);
		}
	}


}
}
