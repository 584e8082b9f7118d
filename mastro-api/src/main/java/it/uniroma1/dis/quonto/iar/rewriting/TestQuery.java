package it.uniroma1.dis.quonto.iar.rewriting;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Runs one SQL file against both MySQL and PostgreSQL and prints the execution time of each in
 * nanoseconds.
 */
public class TestQuery {

	public static void main(String[] args) {
		
		//Carico 1 query a caso
		
		File q = new File("C:/Percorso/Q1.sql");
		URL path = null;
		Connection PgrSConn=null;
		Connection myConn=null;
		
		try{
			//url del file
			path = q.toURL();
			//file query
			q = new File(path.getFile());
			//input stream con dati del file query
			InputStream Qfile = path.openStream();
			//bufferedReader
			BufferedReader Qread = new BufferedReader(new InputStreamReader(Qfile));
			
			StringBuffer Qin = new StringBuffer();
			
			int c;
			// The loop appends the end-of-stream value -1, cast to a char, before it stops. The
			// deleteCharAt below depends on that extra character being there.
			do{
				c = Qread.read();
				Qin.append((char)c);
			}while(c != -1);
			Qfile.close();
			
			Qin.deleteCharAt(Qin.length()-1);			//toglie carattere strano alla fine del file
			String Q = new String();
			Q = Qin.toString();
			
			//Load driver per connessione a MySQL
			Class.forName("com.mysql.jdbc.Driver");
						
			//Load driver per connessione a PostgreSQL
			Class.forName("org.postgresql.Driver");
			
			PgrSConn=null;
			//Connessione al database PostgreSQL per effettuare la query
			PgrSConn = DriverManager.getConnection(
					"jdbc:postgresql://127.0.0.1/t1_abox100000_10", "postgres", "PASSWORD");
			
			//Connessione al database MySQL per effettuare la query
			myConn = DriverManager.getConnection(
					"jdbc:mysql://127.0.0.1/t1_abox100000_10", "root", "PASSWORD");
			
			//prova esecuzione query
			
			//MySQL
			
			Statement MYstm = myConn.createStatement();
			
			System.out.println("------MYSQL------");
			// Measures only executeQuery. The result set is never read.
			long MYtimer = System.nanoTime();
			MYstm.executeQuery(Q);
			MYtimer = System.nanoTime() - MYtimer;
			
			System.out.println("nanoseconds= "+MYtimer);
			
			//PostgreSQL
			
			System.out.println("------Postgres------");
			Statement PGstm = PgrSConn.createStatement();
			
			long PGtimer= System.nanoTime();
			PGstm.executeQuery(Q);
			PGtimer= System.nanoTime()- PGtimer;
			
			System.out.println("nanoseconds= "+PGtimer);
		}
		catch(Exception e){
			System.out.println(e.getMessage());
		}
		finally{
			// Closing each connection also closes the statements created on it.
			try{ if(myConn != null) myConn.close(); }catch(Exception e){}
			try{ if(PgrSConn != null) PgrSConn.close(); }catch(Exception e){}
		}
	}

}
