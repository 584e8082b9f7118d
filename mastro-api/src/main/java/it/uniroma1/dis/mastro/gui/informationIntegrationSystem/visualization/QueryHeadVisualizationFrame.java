package it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Point;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 
 * A Frame object to be used to show the data produced in output by the unfolding of the 
 * union of conjunctive queries generated for a mapping head.
 * 
 *  The visualization shows all non-object variables, explicitly expanding objects
 *  using the notion of functional terms introduced in the OBDA literature.
 * 
 *
 */

public class QueryHeadVisualizationFrame  extends JDialog{

	private JTable rsTable ;

	private IUnionOfConjunctiveQueries ucq;

	/**
	 * The basic constructor required to set-up the frame. As input, it accepts the parent frame
	 * calling it, a reference to the MastroAPI to be used to retrieve the unfolding of the conjunctive queries
	 * generated for the currently visualized mapping and the mapping itself.
	 * 
	 * @param hf
	 * @param system
	 * @param map
	 * @param mapID
	 */
	public QueryHeadVisualizationFrame(HomeFrame hf, MastroAPI system, GeneralGAVMapping map,  String mapID) throws HeadlessException, SQLException, DataLevelSQLError, ClassNotFoundException{
		
		super(hf, "Mapping "+mapID+": head content");
		// The dialog is application modal, so setVisible(true) at the end blocks until it is
		// closed.
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);			
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// The query is built from the mapping head: one CQ whose head holds every distinct term of
		// the head atoms.
		ucq = getMappingHeadAsQuery(system, map);
		
		if(ucq == null || ucq.getConjunctiveQueries().size() == 0){
			JOptionPane.showMessageDialog(this, "Empty UCQ generated for mapping id "+mapID+"\nCheck your graph selection!");
			// On an empty UCQ, a message is shown and the dialog is left without content and never
			// made visible.
			return;
		}
		
		setTitle(getTitle()+" for query "+ ucq);
		
		// The column count comes from the head of the first, and only, CQ.
		int cols = ucq.getConjunctiveQueries().get(0).getHead().size();	
		// Rows come from running the mapping body SQL; every row of the result set is read.
		List<String[]>  lines= getContentPreview(map, ucq, system, 10);
		int rows = lines.size();


		String[] columnNames = getColumnNames(ucq.getConjunctiveQueries().get(0).getHead());	
		// Each row array is replaced by a preview line of head.size() entries, which matches cols
		// because both use the same head.
		String[][] rsData = new String[rows][cols];

		for(int i=0; i<rsData.length; i++){
			rsData[i] = lines.get(i);
		}
		
		System.out.println(rsData.length);
		if(rsData.length > 0){
			System.out.println(rsData[0].length);
			System.out.println(rsData[0][0]);
		}
		if(rsData.length > 1){
			System.out.println(rsData[1][0]);
		}

		JObjectValueTable table = new JObjectValueTable(rsData, columnNames);

		Font font = new Font("Courier new", Font.PLAIN, 14);		
		table.setFont(font);
		
		getContentPane().add(new JScrollPane(table));
		setSize(new Dimension(700,600));
		this.setLocation(new Point(150, 150));
	    this.setVisible(true);
	}
	
	
	
	/**
	 * Inner method to execute on the database the SQL query present in the body of the M:S mapping
	 * and build the result list starting from the content of the ResultSet.
	 * 
	 * @param ucq
	 * @param system
	 * @param i
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws DataLevelSQLError 
	 */
	private List<String[]> getContentPreview(GeneralGAVMapping map, IUnionOfConjunctiveQueries ucq, MastroAPI system, int i) throws DataLevelSQLError, ClassNotFoundException, SQLException {
		List<String[]> lines = new LinkedList<String[]>(); // contiene  le righe
		
		String q= map.getBody();
		
		// The head is cast to List so that column j here matches column j in getColumnNames.
		List<ITerm> head = (List<ITerm>) ucq.getConjunctiveQueries().get(0).getHead();
		Connection conn = system.getOntology().getAbox().getDataSourceManager().getConnection();
		Statement stmt = conn.createStatement();
		try {
		ResultSet rs = stmt.executeQuery(q);
		int count = 0;
		while(rs.next()){
			
			String[] line = new String[head.size()];
			for(int j=0; j<head.size(); j++){
				
				ITerm t = head.get(j);
				// A term with neither an object nor a value mapping leaves the cell as the empty
				// string.
				ITermMapping tm = map.getTermMappingByTerm(t);
				
				String value = "";
				if(tm instanceof ObjectMapping){
					
					ObjectMapping om = (ObjectMapping)tm;
					// Object cells read as functor(a, b): the functor followed by the row's values
					// for the SQL variables, separated by ", ".
					value = om.getFunctor()+"(";
					String[] vars = om.getSqlVariables();
					
					for(int k=0; k<vars.length;k++){
						
						value += rs.getString(vars[k]);
						if(k<vars.length-1) value+=", ";
					}
					value += ")";
				}
				
				if(tm instanceof ValueMapping){
					
					ValueMapping om = (ValueMapping)tm;
					value = rs.getString(om.getSqlVariable());
				}
				
				line[j] = value;
			}
			
			lines.add(line);
		}
		} finally {
			// Closing the statement also closes its result set; the connection belongs to the data source manager.
			stmt.close();
		}
		
		

		return lines;
	}
	
	
	
	
/**
 * Inner method to execute on the database the SQL query present in the head of the M:N mapping
 * by virtue of its unfolding into a UCQ and build the result list starting from the content of the ResultSet.
 * 
 * @param ucq
 * @param system
 * @param i
 */
	private List<String[]> getContentPreview(IUnionOfConjunctiveQueries ucq,
			MastroAPI system, int i) {

		System.out.println();
		List<String[]> lines = new LinkedList<String[]>();

		//create channel
		int chs = system.getNumberOfQueryChannels();
		int ch = system.createQueryChannel(ucq, "Q_"+(chs+1), i);

		//get channel thread
		OBDAQueryThread t = system.getQueryThread(ch);
		t.setExpansionEnabled(false);

		t.startQuery();

		String st = t.getStatus();

		while(st != "EVALUATING"){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			System.out.print("*");
			st = t.getStatus();
		}

		String[][] page = t.getRows(0);
		System.out.println();

		for(int r=0; r<page.length; r++){

			lines.add(page[r]);
		}

		return lines;
	}

	private String[] getColumnNames(Collection<ITerm> head) {

		// The head collection must be a List; column names follow its order.
		List<ITerm> h = (List<ITerm>) head;
		String[] colNames = new String[h.size()];

		for(int i=0; i<h.size(); i++){
			
			colNames[i] = h.get(i).toString();
		}

		return colNames;
	}
	
	private IUnionOfConjunctiveQueries getMappingHeadAsQuery(MastroAPI system, GeneralGAVMapping map){
		List<IAtom> atoms = map.getHead().getConjunctedAtoms();
		// A HashSet drops terms shared between atoms, so each term becomes one column, in the
		// set's iteration order.
		Set<ITerm> terms = new HashSet<ITerm>();
		IConjunctiveQuery cq = system.getDomainFactory().getConjunctiveQuery();
		for(IAtom a : atoms){
			terms.addAll(a.getTermCollection());
			cq.addConjunctedQueryAtom(a);
		}
		cq.addHeadTerms(terms);
		IUnionOfConjunctiveQueries ucq = system.getDomainFactory().getNewUnionOfConjunctiveQueries();
		ucq.addQuery(cq);
		return ucq;
	}
}
