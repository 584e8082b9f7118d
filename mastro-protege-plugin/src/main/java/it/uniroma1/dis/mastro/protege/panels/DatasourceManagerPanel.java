/*
 * Swing form that collects a JDBC driver, URL, username and password and turns them into an
 * AbstractDataSourceManager stored in static fields of MastroHub. Built with isQueryManager false,
 * its connect button fills MastroHub.dsm through connectToDBMS; built with it true, it adds an
 * in-memory check box and start/stop buttons, limits the drivers to MySQL, preloads saved
 * query-database settings, and its connect button fills MastroHub.qsm and saves the settings
 * through connectToQueryDBMS. Field edits and driver changes run updateForm, which decides which
 * controls are enabled. Enabled states double as status: isConnectedToDB reads a disabled connect
 * button as connected, and startQueryEngine reads a disabled start button as not connected.
 * startQueryEngine builds a ProtegeQueryMonitor from the running MastroReasoner and hands it to
 * the query views registered in MastroHub, and stopQueryEngine winds them down.
 */
package it.uniroma1.dis.mastro.protege.panels;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.exceptions.InvalidConfigurationException;
import it.uniroma1.dis.mastro.protege.exceptions.UnsupportedConfigurationException;
import it.uniroma1.dis.mastro.protege.gui.DatasourceListCellRenderer;
import it.uniroma1.dis.mastro.protege.gui.JComboBoxUI;
import it.uniroma1.dis.mastro.protege.reasoner.MastroReasoner;
import it.uniroma1.dis.mastro.protege.utils.DataSourceDriver;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.protege.views.MastroConfigurationViewComponent;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.semanticweb.owlapi.reasoner.OWLReasoner;

/**
 * Connection status is not kept in a field of its own; it is read back from which buttons are
 * enabled. So any code that enables or disables btnTestConnection or btnStartQueryEngine also
 * changes what isConnectedToDB and startQueryEngine report.
 */
public class DatasourceManagerPanel extends JPanel
{

	private static final long		serialVersionUID	= 2506378470844510139L;
	/**
	 * May be null. It is used only by updateForm, to enable the save button of the configuration
	 * panel once URL, username and driver are filled.
	 */
	private MastroConfigurationViewComponent			mappingsView;
	private TitledBorder			border;
	/**
	 * Holds a blank entry followed by driver names. The query-manager branch of the constructor
	 * replaces it with a model that offers only the MySQL driver.
	 */
	private DefaultComboBoxModel<String>	driverModel;
	private JTextField				connectionField;
	private JComboBox<String>				driverField;
	private JPasswordField			passwordField;
	private JTextField				usernameField;
	private JLabel					connectionLabel;
	private JLabel					driverLabel;
	private JLabel					passwordLabel;
	private JLabel					usernameLabel;
	private JButton					btnTestConnection;
	/**
	 * The start and stop buttons exist only when the panel is built as a query manager. Methods
	 * that touch them (startQueryEngine, stopQueryEngine, hideButtons) assume that mode.
	 */
	private JButton btnStartQueryEngine;
	private JButton btnStopQueryEngine;
	/**
	 * Last value read from MastroHub.reasoner by startQueryEngine; it is not read from anywhere
	 * else.
	 */
	private OWLReasoner reasoner;
	/**
	 * Set by startQueryEngine and stopped, but not cleared, by stopQueryEngine, so getQueryMonitor
	 * can return a stopped monitor.
	 */
	private ProtegeQueryMonitor monitor;
	/**
	 * Null unless the panel is a query manager, which is why updateForm, isConnectedToDB,
	 * disableJDBC and enableJDBC test it for null first. isInMemory and startQueryEngine
	 * dereference it directly.
	 */
	private JCheckBox inMemoryCheckBox;

	private final static Color	COLOR_BLACK			= new java.awt.Color( 0, 0, 0 );
	private final static Color	COLOR_GREY			= new java.awt.Color( 220, 220, 220 );
	private final static Color	COLOR_RED			= new java.awt.Color( 111, 10, 25 );
	private final static Color	COLOR_WHITE			= new java.awt.Color( 255, 255, 255 );

	/**
	 * Text fields combine these two borders: a 1-pixel grey line outside and 2 pixels of
	 * horizontal padding inside. The driver combo uses only the outer line.
	 */
	private final static Border	BORDER_OUTER		= BorderFactory.createLineBorder( COLOR_GREY, 1 );
	private final static Border	BORDER_INNER		= BorderFactory.createEmptyBorder( 0, 2, 0, 2 );

	//
	// CONSTRUCTOR
	//
	public DatasourceManagerPanel(MastroConfigurationViewComponent view, boolean isQueryManager)
	{
		super( );

		this.mappingsView = view;
		// Overrides the insets for every component with fixed values (14 top, 8 bottom, none at
		// the sides), leaving room for the title without side margins.
		border = new TitledBorder( "Datasource Connection" )
		{

			@Override
			public Insets getBorderInsets( Component c )
			{
				return new Insets( 14, 0, 8, 0 );
			}
		};
		border.setTitleJustification( TitledBorder.DEFAULT_JUSTIFICATION );
		border.setTitlePosition( TitledBorder.DEFAULT_POSITION );
		border.setTitleFont( new java.awt.Font( "Lucida Grande", Font.PLAIN, 12 ) );
		border.setTitleColor( COLOR_BLACK );
		this.setAutoscrolls( true );
		this.setAlignmentX( 5.0F );
		this.setAlignmentY( 5.0F );
		this.setBorder( border );
		this.setFocusable( false );
		this.setForeground( COLOR_RED );
		this.setLayout( new GridBagLayout( ) );

		// Query-manager mode puts the in-memory choice in row 0 of the grid, so the driver, URL,
		// username and password rows start at 1 in both modes.
		if(isQueryManager) {
			
			// Choose between to use db or on memory
			inMemoryCheckBox = new JCheckBox();
			inMemoryCheckBox.setText("In Memory Query Engine");
			inMemoryCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
			inMemoryCheckBox.setVisible(true);
			inMemoryCheckBox.setForeground(COLOR_RED);
			inMemoryCheckBox.setFocusTraversalKeysEnabled(false);
			inMemoryCheckBox.setFocusable(false);
			inMemoryCheckBox.setMaximumSize(new Dimension(300, 24));
			inMemoryCheckBox.setMinimumSize(new Dimension(300, 24));
			inMemoryCheckBox.setPreferredSize(new Dimension(300, 24));
			// Starts selected, so once the closing updateForm call runs, all JDBC fields and the
			// connect button begin disabled until the box is cleared.
			inMemoryCheckBox.setSelected(true);
			// Toggling the box re-runs updateForm, which locks or unlocks every JDBC field and the
			// connect button as a group.
			inMemoryCheckBox.addActionListener(e -> updateForm());
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets( 2, 10, 2, 10 );
			constraints.weightx = 0;
			constraints.weighty = 0;
			this.add( inMemoryCheckBox, constraints );
			
		}
		
		// Driver label
		driverLabel = new JLabel( );
		driverLabel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		driverLabel.setForeground( COLOR_RED );
		driverLabel.setText( "Driver:" );
		driverLabel.setFocusTraversalKeysEnabled( false );
		driverLabel.setFocusable( false );
		driverLabel.setMaximumSize( new Dimension( 130, 28 ) );
		driverLabel.setMinimumSize( new Dimension( 130, 28 ) );
		driverLabel.setPreferredSize( new Dimension( 130, 28 ) );
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 10, 2, 10 );
			this.add( driverLabel, constraints );
		}

		// JDBC driver field
		driverModel = new DefaultComboBoxModel<String>( new String[] {""} );
		for (DataSourceDriver driver : DataSourceDriver.values( )) {
			driverModel.addElement( driver.getName( ) );
		}

		driverField = new JComboBox<String>( );
		driverField.setBorder( BORDER_OUTER );
		driverField.setBackground( COLOR_WHITE );
		driverField.setForeground( COLOR_BLACK );
		driverField.setEditable( false );
		driverField.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );
		driverField.setModel( driverModel );
		driverField.setMaximumSize( new java.awt.Dimension( Integer.MAX_VALUE, 28 ) );
		driverField.setMinimumSize( new java.awt.Dimension( 180, 28 ) );
		driverField.setPreferredSize( new java.awt.Dimension( 180, 28 ) );
		driverField.setRenderer( new DatasourceListCellRenderer( ) );
		driverField.setUI( new JComboBoxUI( driverField ) );

		// Automatically update the connection button
		driverField.addActionListener( e -> updateForm( ) );

		// Fill connection area autordbms...
		driverField.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed( ActionEvent e )
			{
				if(driverField.getSelectedItem() != null) {
					if(((String) driverField.getSelectedItem()).equals("oracle.jdbc.driver.OracleDriver")) {
						connectionField.setText("jdbc:oracle:thin:@localhost/your_database_name");
					}
					else if(((String) driverField.getSelectedItem()).equals("org.postgresql.Driver")) {
						connectionField.setText("jdbc:postgresql://localhost/your_database_name");
					}
					else if(((String) driverField.getSelectedItem()).equals("com.mysql.jdbc.Driver")) {
						connectionField.setText("jdbc:mysql://localhost/your_database_name");
					}
				}
			}
			
		});
		
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 4, 2, 14 );
			this.add( driverField, constraints );
		}

		// Connection label
		connectionLabel = new JLabel( );
		connectionLabel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		connectionLabel.setForeground( COLOR_RED );
		connectionLabel.setText( "Connection URL:" );
		connectionLabel.setFocusTraversalKeysEnabled( false );
		connectionLabel.setFocusable( false );
		connectionLabel.setMaximumSize( new Dimension( 130, 28 ) );
		connectionLabel.setMinimumSize( new Dimension( 130, 28 ) );
		connectionLabel.setPreferredSize( new Dimension( 130, 28 ) );
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 10, 2, 10 );
			this.add( connectionLabel, constraints );
		}

		// Connection field
		connectionField = new JTextField( );
		connectionField.setBorder( BorderFactory.createCompoundBorder( BORDER_OUTER, BORDER_INNER ) );
		connectionField.setBackground( COLOR_WHITE );
		connectionField.setForeground( COLOR_BLACK );
		connectionField.setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
		connectionField.setFont( new java.awt.Font( "Monospaced", Font.PLAIN, 12 ) );
		connectionField.setMaximumSize( new java.awt.Dimension( Integer.MAX_VALUE, 28 ) );
		connectionField.setMinimumSize( new java.awt.Dimension( 180, 28 ) );
		connectionField.setPreferredSize( new java.awt.Dimension( 180, 28 ) );

		// Automatically update the connection button
		connectionField.getDocument( ).addDocumentListener( new DocumentListener( )
		{

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updateForm( );
			}
		} );

		{

			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 1;
			constraints.gridy = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			// Only the URL and username fields carry weightx 1.0. Column 1 therefore takes any
			// extra width, while the label column and the button column keep their sizes.
			constraints.weightx = 1.0D;
			constraints.insets = new Insets( 2, 4, 2, 14 );
			this.add( connectionField, constraints );
		}

		// Username label
		usernameLabel = new JLabel( );
		usernameLabel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		usernameLabel.setForeground( COLOR_RED );
		usernameLabel.setText( "Username:" );
		usernameLabel.setFocusTraversalKeysEnabled( false );
		usernameLabel.setFocusable( false );
		usernameLabel.setMaximumSize( new Dimension( 130, 28 ) );
		usernameLabel.setMinimumSize( new Dimension( 130, 28 ) );
		usernameLabel.setPreferredSize( new Dimension( 130, 28 ) );
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 10, 2, 10 );
			this.add( usernameLabel, constraints );
		}

		// Username Field
		usernameField = new JTextField( );
		usernameField.setBorder( BorderFactory.createCompoundBorder( BORDER_OUTER, BORDER_INNER ) );
		usernameField.setBackground( COLOR_WHITE );
		usernameField.setForeground( COLOR_BLACK );
		usernameField.setCursor( new Cursor( Cursor.TEXT_CURSOR ) );
		usernameField.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );
		usernameField.setMaximumSize( new Dimension( Integer.MAX_VALUE, 28 ) );
		usernameField.setMinimumSize( new Dimension( 180, 28 ) );
		usernameField.setPreferredSize( new Dimension( 180, 28 ) );

		// Automatically update the connection button
		usernameField.getDocument( ).addDocumentListener( new DocumentListener( )
		{

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updateForm( );
			}
		} );
		{

			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 1;
			constraints.gridy = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.weightx = 1.0D;
			constraints.insets = new Insets( 2, 4, 2, 14 );
			this.add( usernameField, constraints );
		}

		// Password label
		passwordLabel = new JLabel( );
		passwordLabel.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		passwordLabel.setForeground( COLOR_RED );
		passwordLabel.setText( "Password:" );
		passwordLabel.setFocusTraversalKeysEnabled( false );
		passwordLabel.setFocusable( false );
		passwordLabel.setMaximumSize( new Dimension( 130, 28 ) );
		passwordLabel.setMinimumSize( new Dimension( 130, 28 ) );
		passwordLabel.setPreferredSize( new Dimension( 130, 28 ) );
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 0;
			constraints.gridy = 4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 10, 2, 10 );
			this.add( passwordLabel, constraints );
		}

		// Password field
		passwordField = new JPasswordField( );
		passwordField.setBorder( BorderFactory.createCompoundBorder( BORDER_OUTER, BORDER_INNER ) );
		passwordField.setBackground( COLOR_WHITE );
		passwordField.setForeground( COLOR_BLACK );
		passwordField.setCursor( new java.awt.Cursor( java.awt.Cursor.TEXT_CURSOR ) );
		passwordField.setFont( new java.awt.Font( "Monospaced", Font.PLAIN, 12 ) );
		passwordField.setMaximumSize( new java.awt.Dimension( Integer.MAX_VALUE, 28 ) );
		passwordField.setMinimumSize( new java.awt.Dimension( 180, 28 ) );
		passwordField.setPreferredSize( new java.awt.Dimension( 180, 28 ) );

		// Automatically update the connection button
		passwordField.getDocument( ).addDocumentListener( new DocumentListener( )
		{

			@Override
			public void changedUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void insertUpdate( DocumentEvent e )
			{
				updateForm( );
			}

			@Override
			public void removeUpdate( DocumentEvent e )
			{
				updateForm( );
			}
		} );
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 1;
			constraints.gridy = 4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 4, 2, 14 );
			this.add( passwordField, constraints );
		}

		// Connect Button
		btnTestConnection = new JButton( );
		btnTestConnection.setVerticalAlignment( SwingConstants.CENTER );
		btnTestConnection.setBorder( BorderFactory.createEtchedBorder( ) );
		btnTestConnection.setContentAreaFilled( false );
		btnTestConnection.setCursor( new java.awt.Cursor( java.awt.Cursor.HAND_CURSOR ) );
		// Starts disabled. In the plain mode nothing recomputes it until a field or the driver
		// changes, because the closing updateForm call runs only for query managers.
		btnTestConnection.setEnabled( false );
		btnTestConnection.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		btnTestConnection.setIcon( new ImageIcon( getClass( ).getClassLoader( ).getResource( "it/uniroma1/dis/mastro/protege/gui/ic_flash_on_black_18dp_1x.png" ) ) );
		btnTestConnection.setIconTextGap( 8 );
		btnTestConnection.setMaximumSize( new Dimension( 140, 28 ) );
		btnTestConnection.setMinimumSize( new Dimension( 140, 28 ) );
		btnTestConnection.setPreferredSize( new Dimension( 140, 28 ) );
		btnTestConnection.setHorizontalAlignment( SwingConstants.LEFT );
		
		{
			GridBagConstraints constraints = new GridBagConstraints( );
			constraints.gridx = 2;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets( 2, 0, 2, 10 );
			
			// The query-manager branch loads the saved query database, narrows the driver list,
			// wires the connect button to the query database, and retitles the border.
			if(isQueryManager) {
				
				// Get saved data
				DomainFactory df = DomainFactory.getFactory( );
				Properties properties = MastroHub.conf.getProperties( );
				try
				{
					// Rebuilds MastroHub.qsm from the four query-database keys of the shared
					// configuration. If this throws, the previous MastroHub.qsm is kept, which may
					// itself be null.
					MastroHub.qsm = df.getDataSourceManager( properties.getProperty( "mastro.obda.stream.query.db.driver" ), properties.getProperty( "mastro.obda.stream.query.db.url" ),
							properties.getProperty( "mastro.obda.stream.query.db.username" ), properties.getProperty( "mastro.obda.stream.query.db.password" ) );
				}
				catch( ClassNotFoundException | SQLException e1 )
				{
					// saved query data source not usable: keep the current one
				}
				
				// Overwrite driver combo box to show only MySQL driver
				
				driverModel = new DefaultComboBoxModel<String>( new String[] {""} );
				// The new model holds only the blank entry and the MySQL driver. Setting it
				// discards the full driver list built earlier, so setup can match only MySQL here.
				driverModel.addElement( DataSourceDriver.getByName("com.mysql.jdbc.Driver").getName( ));
				driverField.setModel( driverModel );

				// Selecting index 1 (MySQL) fires both driver listeners: the MySQL URL template is
				// written into the URL field and updateForm runs. The connect button already
				// exists at this point, so updateForm can use it.
				driverField.setSelectedIndex(1);

				btnTestConnection.setText("Connect to DB");
				// Pressing Enter in the password field triggers the same connection attempt as the
				// button.
				btnTestConnection.addActionListener( e -> connectToQueryDBMS( ) );
				
				passwordField.addActionListener( e -> connectToQueryDBMS( ) );

				if(MastroHub.qsm != null) {
					
					// Row layout expected by setup: driver, name, URL, username, password. setup
					// ignores index 1 (the name). Running it after the MySQL selection lets the
					// saved URL replace the template.
					String[][] data = new String[][] { { MastroHub.qsm.getJDBCDriver( ), MastroHub.qsm.getName( ), MastroHub.qsm.getJDBCUrl( ), MastroHub.qsm.getJDBCUsername( ), MastroHub.qsm.getJDBCPassword( ) } };
					try
					{
						setup( data );
					}
					catch ( UnsupportedConfigurationException  e1 )
					{
						MastroDialog.showDetailedMessage( "Query Engine Setup Error", "Cannot read data for Query Engine Data Source: " + e1.getMessage( ), ExceptionManager.formatStackTrace( e1 ), JOptionPane.ERROR_MESSAGE );
					}
					
				}
				
				// Changes only the visible title; the same border object is already installed on
				// the panel.
				border.setTitle("Query Engine Connection");

			}
			else {
				
				btnTestConnection.setText("Connect to DB");
				// The plain mode connects the ontology data source (MastroHub.dsm) rather than the
				// query database.
				btnTestConnection.addActionListener( e -> connectToDBMS( ) );
				
			}
			
			this.add( btnTestConnection, constraints );
		}

		// Other buttons query
		if(isQueryManager) {
			
			// Start Button
			btnStartQueryEngine = new JButton( );
			btnStartQueryEngine.setVerticalAlignment( SwingConstants.CENTER );
			btnStartQueryEngine.setBorder( BorderFactory.createEtchedBorder( ) );
			btnStartQueryEngine.setContentAreaFilled( false );
			btnStartQueryEngine.setCursor( new java.awt.Cursor( java.awt.Cursor.HAND_CURSOR ) );
			btnStartQueryEngine.setEnabled( false );
			btnStartQueryEngine.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
			btnStartQueryEngine.setIcon( new ImageIcon( getClass( ).getClassLoader( ).getResource( "it/uniroma1/dis/mastro/protege/gui/ic_play_arrow_black_18dp_1x.png" ) ) );
			btnStartQueryEngine.setIconTextGap( 8 );
			btnStartQueryEngine.setHorizontalAlignment( SwingConstants.LEFT );
			btnStartQueryEngine.setMaximumSize( new Dimension( 140, 28 ) );
			btnStartQueryEngine.setMinimumSize( new Dimension( 140, 28 ) );
			btnStartQueryEngine.setPreferredSize( new Dimension( 140, 28 ) );
			btnStartQueryEngine.setText( "Start Query Engine" );
			// Only mouseClicked acts. Clicks go straight to startQueryEngine, which does its own
			// checks, including a check for the case where this button is disabled.
			btnStartQueryEngine.addMouseListener( new MouseListener( )
			{

				@Override
				public void mouseReleased( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mousePressed( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseExited( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseEntered( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseClicked( MouseEvent e )
				{
					startQueryEngine( );
					
				}
			} );
			{
				GridBagConstraints constraints = new GridBagConstraints( );
				constraints = new GridBagConstraints( );
				constraints.gridx = 2;
				constraints.gridy = 2;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.insets = new Insets( 2, 0, 2, 10 );
				this.add( btnStartQueryEngine, constraints );
			}
			
			// Stop Button
			btnStopQueryEngine = new JButton( );
			btnStopQueryEngine.setVerticalAlignment( SwingConstants.CENTER );
			btnStopQueryEngine.setBorder( BorderFactory.createEtchedBorder( ) );
			btnStopQueryEngine.setContentAreaFilled( false );
			btnStopQueryEngine.setCursor( new java.awt.Cursor( java.awt.Cursor.HAND_CURSOR ) );
			btnStopQueryEngine.setEnabled( false );
			btnStopQueryEngine.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
			btnStopQueryEngine.setIcon( new ImageIcon( getClass( ).getClassLoader( ).getResource( "it/uniroma1/dis/mastro/protege/gui/ic_stop_black_18dp_1x.png" ) ) );
			btnStopQueryEngine.setIconTextGap( 8 );
			btnStopQueryEngine.setHorizontalAlignment( SwingConstants.LEFT );
			btnStopQueryEngine.setMaximumSize( new java.awt.Dimension( 140, 28 ) );
			btnStopQueryEngine.setMinimumSize( new Dimension( 140, 28 ) );
			btnStopQueryEngine.setPreferredSize( new Dimension( 140, 28 ) );
			btnStopQueryEngine.setText( "Stop Query Engine" );
			btnStopQueryEngine.addMouseListener( new MouseListener( )
			{

				@Override
				public void mouseReleased( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mousePressed( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseExited( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseEntered( MouseEvent e )
				{
					//do nothing

				}

				@Override
				public void mouseClicked( MouseEvent e )
				{

					stopQueryEngine();
					
				}
			} );
			{
				GridBagConstraints constraints = new GridBagConstraints( );
				constraints = new GridBagConstraints( );
				constraints.gridx = 2;
				constraints.gridy = 3;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.anchor = GridBagConstraints.NORTH;
				constraints.insets = new Insets( 2, 0, 2, 10 );
				this.add( btnStopQueryEngine, constraints );
			}
			
			// Updates
			updateForm( );
			
		}
		
	}

	//
	// PRIVATE METHODS
	//
	private void connectToDBMS( )
	{
		// Closes the previous manager's connection before replacing MastroHub.dsm, then opens the
		// new one. On success the connect button is disabled and relabelled, and that disabled
		// state is what isConnectedToDB reads as connected. Any exception, including an unknown
		// driver from getDataSourceManager, shows a dialog and leaves the button as it was.
		try
		{
			
			if(MastroHub.dsm != null) {
				MastroHub.dsm.getConnection( ).close( );
			}
			AbstractDataSourceManager dsm = getDataSourceManager( );
			MastroHub.dsm = dsm;
			
			Connection connection = dsm.getConnection( );
			// A timeout of 0 means no timeout for the validity check. The boolean result is not
			// used, so only an exception aborts the success path.
			connection.isValid( 0 );
			this.btnTestConnection.setEnabled( false );
			this.btnTestConnection.setText( "Connected!" );

		}
		catch( Exception e )
		{
			MastroDialog.showDetailedMessage( "Connection Failed!", "Connection error: " + e.getMessage( ), ExceptionManager.formatStackTrace( e ), JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Called from every field and driver listener, from the check box, from setup and from clear.
	 * Each call recomputes the enabled states from the current text, so any state set by hand
	 * elsewhere is overwritten on the next edit.
	 */
	private void updateForm( )
	{
		btnTestConnection.setEnabled( !getJDBCUrl( ).equals( "" ) && !getJDBCUsername( ).equals( "" ) && !getJDBCDriver( ).equals( "" ) );
		// Only ever enables the save button; clearing a field here does not disable it again.
		if(mappingsView != null && !getJDBCUrl( ).equals( "" ) && !getJDBCUsername( ).equals( "" ) && !getJDBCDriver( ).equals( "" )) {
			mappingsView.getConfigurationManagerPanel( ).enableSaveBtn( true );
		}
		
		// In query-manager mode the check box overrides the result above. Cleared, it enables the
		// connect button whether or not the fields are filled, so any edit turns a "Connected!"
		// button back on and isConnectedToDB then reports false.
		if(inMemoryCheckBox != null) {
			if(inMemoryCheckBox.isSelected()) {
				driverField.setEnabled(false);
				connectionField.setEnabled(false);
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
				btnTestConnection.setEnabled(false);
			}
			else {
				driverField.setEnabled(true);
				connectionField.setEnabled(true);
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
				btnTestConnection.setEnabled(true);
			}
		}
	}

	//
	// PUBLIC METHODS
	//
	public AbstractDataSourceManager getDataSourceManager( ) throws DataLevelConfigurationException, InvalidConfigurationException, IllegalAccessException, InstantiationException
	{
		// Builds a new manager from the current field values without opening a connection; callers
		// open it via getConnection. Values are the trimmed field texts.
		DataSourceDriver driver = DataSourceDriver.getByName( getJDBCDriver( ) );
		// An unresolved name, such as the blank entry, stops here before any instance is created.
		if( driver == null )
			throw new InvalidConfigurationException( "please select a driver from the available ones" );

		AbstractDataSourceManager dsm = (AbstractDataSourceManager) driver.getDataSourceManagerConstructor( ).newInstance( );
		dsm.setJDBCUrl( getJDBCUrl( ) );
		dsm.setJDBCUsername( getJDBCUsername( ) );
		dsm.setJDBCPassword( getJDBCPassword( ) );
		dsm.setJDBCDriver( getJDBCDriver( ) );

		return dsm;
	}

	/**
	 * Returns "" both when nothing is selected (index -1 after clear) and when the blank entry at
	 * index 0 is selected.
	 */
	public String getJDBCDriver( )
	{
		if( driverField.getSelectedIndex( ) < 0 )
			return "";
		return (String) driverField.getSelectedItem( );
	}

	/**
	 * The password is trimmed like the other fields, so leading or trailing spaces can't be part
	 * of it.
	 */
	public String getJDBCPassword( )
	{
		return new String( passwordField.getPassword( ) ).trim( );
	}

	public String getJDBCUrl( )
	{
		return connectionField.getText( ).trim( );
	}

	public String getJDBCUsername( )
	{
		return usernameField.getText( ).trim( );
	}

	/**
	 * True only when all four values are blank after trimming; a single filled field makes it
	 * false.
	 */
	public boolean isEmpty( )
	{
		return getJDBCDriver( ).isEmpty( ) && getJDBCUrl( ).isEmpty( ) && getJDBCUsername( ).isEmpty( ) && getJDBCPassword( ).isEmpty( );
	}

	public void setup( String[][] datasourceList ) throws UnsupportedConfigurationException
	{
		// Only the first row is used. It needs at least five entries, in the order driver, name,
		// URL, username, password; the name at index 1 is ignored.
		String[] datasource = datasourceList[0];
		if (datasource.length < 5) {
			throw new UnsupportedConfigurationException( "not enough arguments (" + datasource.length + "), expected 5" );
		}
		
		DataSourceDriver driver = DataSourceDriver.getByName( datasource[0] );
		if( driver == null )
			throw new UnsupportedConfigurationException( "unsupported driver: " + datasource[0] );
		
		// Starts from the blank entry, then picks the first combo entry whose name resolves to the
		// same driver as the row. Each selection fires the driver listeners, so a matching driver
		// can write its URL template into the field.
		this.driverField.setSelectedIndex( 0 );
		for (int i = 0; i <= this.driverField.getItemCount( ); i++)
		{

			if( DataSourceDriver.getByName( this.driverField.getItemAt( i ) ) == driver )
			{
				this.driverField.setSelectedIndex( i );
				break;
			}
		}
		
		// The text fields are filled after the driver selection so that the saved URL replaces any
		// template the selection wrote. Each non-empty setText also fires updateForm through the
		// document listeners.
		this.connectionField.setText( datasource[2] );
		this.usernameField.setText( datasource[3] );
		this.passwordField.setText( datasource[4] );
		
		this.updateForm( );

	}
	
	/**
	 * The connect button is disabled first. Any setText or selection below that changes a value
	 * reaches updateForm through the listeners, which can recompute the button state set here.
	 */
	public void reset() {
		
		this.btnTestConnection.setEnabled( false );
		this.connectionField.setText( "" );
		this.driverField.setSelectedIndex( 0 );
		this.passwordField.setText( "" );
		this.usernameField.setText( "" );
		
	}
	
	/**
	 * Same sequence as connectToDBMS but for MastroHub.qsm. It also copies the form into the
	 * shared configuration properties, saves them to disk when the properties file exists, and
	 * enables the start button. The enabled start button is the connected flag that
	 * startQueryEngine checks.
	 */
	private void connectToQueryDBMS()
	{
		try
		{
			
			if(MastroHub.qsm != null) {
				MastroHub.qsm.getConnection( ).close( );
			}
			AbstractDataSourceManager qsm = getDataSourceManager( );
			MastroHub.qsm = qsm;
			
			// The configuration properties are updated before the connection is tried, so a failed
			// attempt still leaves the new values in MastroHub.conf.
			Properties properties = MastroHub.conf.getProperties( );
			properties.setProperty( "mastro.obda.stream.query.db.url", this.connectionField.getText( ) );
			properties.setProperty( "mastro.obda.stream.query.db.driver", this.driverField.getItemAt( driverField.getSelectedIndex( ) ) );
			properties.setProperty( "mastro.obda.stream.query.db.username", this.usernameField.getText( ) );
			properties.setProperty( "mastro.obda.stream.query.db.password", new String( this.passwordField.getPassword( ) ).trim( ) );
			
			Connection connection = qsm.getConnection( );
			connection.isValid( 0 );

			// When no properties file exists, nothing is written to disk; the in-memory
			// configuration still holds the new values.
			File fileProp = MastroConfiguration.getFileProperties();
			if (fileProp.exists()) {
				
				this.saveQueryDBConnections(fileProp);	
				
			}
			
			this.btnTestConnection.setEnabled( false );
			// Enabling the start button is what lets startQueryEngine pass its connection check
			// for a database-backed engine.
			this.btnStartQueryEngine.setEnabled( true );
			this.btnTestConnection.setText( "Connected!" );

		}
		catch( Exception e )
		{
			MastroDialog.showDetailedMessage( "Connection Failed!", "Connection error: " + e.getMessage( ), ExceptionManager.formatStackTrace( e ), JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/**
	 * Loads the stored properties through MastroConfiguration, overwrites only the four
	 * query-database keys, and writes the whole set to the given file, so the other keys read are
	 * written back unchanged.
	 */
	private void saveQueryDBConnections(File propertiesFile) {
		
		Properties properties = MastroConfiguration.getPropertiesFromFile();
		properties.setProperty( "mastro.obda.stream.query.db.url", this.connectionField.getText( ) );
		properties.setProperty( "mastro.obda.stream.query.db.driver", this.driverField.getItemAt( driverField.getSelectedIndex( ) ) );
		properties.setProperty( "mastro.obda.stream.query.db.username", this.usernameField.getText( ) );
		properties.setProperty( "mastro.obda.stream.query.db.password", new String( this.passwordField.getPassword( ) ).trim( ) );
		// try-with-resources closes the stream even when store fails. An IOException only shows a
		// dialog, and the caller still marks the connection as made.
		try( FileOutputStream out = new FileOutputStream( propertiesFile ) )
		{
			properties.store( out, "Serialized by Mastro Plugin Protege" );
		}
		catch( IOException e )
		{
			MastroDialog.showDetailedMessage( "ERROR!", "Cannot save properties file.", ExceptionManager.formatStackTrace(e), JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public JButton getConnectionButton( )
	{
		return btnTestConnection;
	}
	
	/**
	 * Unlike reset, this selects no entry at all (index -1), so getJDBCDriver returns "". It then
	 * calls updateForm directly, because emptying text that is already empty raises no document
	 * event.
	 */
	public void clear() {
		
		connectionField.setText("");
		usernameField.setText("");
		passwordField.setText("");
		driverField.setSelectedIndex(-1);
		this.updateForm();
		
	}
	
	// Query engine
	public void startQueryEngine( )
	{
		
		// Only valid on a query-manager panel, since inMemoryCheckBox is read without a null
		// check. For a database-backed engine, a disabled start button means connectToQueryDBMS
		// has not succeeded.
		if( !inMemoryCheckBox.isSelected() && this.btnStartQueryEngine != null && !this.btnStartQueryEngine.isEnabled( ) )
		{
			MastroDialog.showMessage( "Query Engine Not Connected", "Please connect Query Engine before starting it.", JOptionPane.ERROR_MESSAGE );
			return;
		}

		// A database-backed engine also needs a query data source manager. The in-memory engine
		// skips both this check and the one above.
		if( !inMemoryCheckBox.isSelected() && MastroHub.qsm == null )
		{
			MastroDialog.showMessage( "Query Engine Not Configured", "Please configure Query Engine before starting it.", JOptionPane.ERROR_MESSAGE );
			return;
		}
		
		// The instanceof test also rejects a null reasoner, so a missing reasoner gets the same
		// message as one of the wrong type.
		reasoner = MastroHub.reasoner;
		if( !(reasoner instanceof MastroReasoner) )
		{
			MastroDialog.showDetailedMessage( "ERROR!", "Mastro Exception: Please start Mastro Reasoner", ExceptionManager.formatStackTrace(new MastroException( "" ) ), JOptionPane.ERROR_MESSAGE );
			return;
		}

		// The reasoner must report its Mastro instance ready; otherwise the user is asked to wait
		// and nothing is created.
		if( !((MastroReasoner) reasoner).getMastro( ).isReady( ) )
		{
			MastroDialog.showDetailedMessage( "ERROR!", "Mastro Exception: Please wait till Mastro Reasoner is active", ExceptionManager.formatStackTrace(new MastroException( "" ) ), JOptionPane.ERROR_MESSAGE );
			return;
		}


		try
		{
			// The monitor reads the reasoner's properties, not MastroHub.conf, which is what
			// connectToQueryDBMS updates.
			Properties properties = ( (MastroReasoner) reasoner ).getProperties( );
			
			// The in-memory variant passes true as the last argument; the database-backed variant
			// uses the four-argument constructor.
			if(inMemoryCheckBox.isSelected()) {
				monitor = new ProtegeQueryMonitor( properties, ((MastroReasoner) reasoner).getMastro( ), ((MastroReasoner) reasoner).getDomainFactory( ), true );
			}
			else {
			
				// Properties.get returns null for a missing key, so all four query-database keys
				// must be present in the reasoner's properties or a MastroException leads to the
				// error dialog.
				if( properties.get( "mastro.obda.stream.query.db.driver" ) == null || properties.get( "mastro.obda.stream.query.db.url" ) == null || properties.get( "mastro.obda.stream.query.db.username" ) == null || properties.get( "mastro.obda.stream.query.db.password" ) == null )
				{
					throw new MastroException( "Please configure properly Query engine data source" );
				}
				
				monitor = new ProtegeQueryMonitor( properties, ((MastroReasoner) reasoner).getMastro( ), ((MastroReasoner) reasoner).getDomainFactory( ) );
			
			}
		}
		catch( Exception e1 )
		{
			MastroDialog.showDetailedMessage( "ERROR!", "Mastro Exception: " + e1.getMessage( ), ExceptionManager.formatStackTrace(e1), JOptionPane.ERROR_MESSAGE );
			return;
		}

		// Runs outside the try block, so an exception from start is not turned into a dialog and
		// propagates to the caller.
		monitor.start( );
		
		// Each registered query view gets the new monitor; views left null in MastroHub are
		// skipped.
		if( MastroHub.mqvc != null )
		{
			MastroHub.mqvc.getManagerPanel( ).setMonitor( monitor );
			MastroHub.mqvc.getManagerPanel( ).updateQueriesExecutions( );
			MastroHub.mqvc.getManagerPanel( ).setEnableDeleteAll( true );
		}

		if( MastroHub.mqcvc != null )
		{
			MastroHub.mqcvc.getManagerPanel( ).setMonitor( monitor );
			MastroHub.mqcvc.getManagerPanel( ).addExistingQueriesToQueryExecutionTable();
			MastroHub.mqcvc.getManagerPanel( ).setEnableDeleteAll( true );
		}

		if( MastroHub.mccvc != null )
		{
			MastroHub.mccvc.updateConsistencyTree( );
		}

		// The start and stop buttons swap states only after the monitor has started and the views
		// have been given it.
		btnStartQueryEngine.setEnabled(false);
		btnStopQueryEngine.setEnabled(true);
	}
	
	/**
	 * Null until startQueryEngine has created a monitor; after stopQueryEngine it still returns
	 * the stopped one.
	 */
	public ProtegeQueryMonitor getQueryMonitor()
	{
		return monitor;
	}
	
	/**
	 * Stops the query managers of both registered views before stopping the monitor they were
	 * using. It needs query-manager mode, because it sets the start and stop buttons without a
	 * null check.
	 */
	public void stopQueryEngine()
	{
		
		if( MastroHub.mqvc != null )
		{
			MastroHub.mqvc.getManagerPanel().stopQueryManager();
		}

		if( MastroHub.mqcvc != null )
		{
			MastroHub.mqcvc.getManagerPanel().stopQueryManager();
		}
		btnStartQueryEngine.setEnabled(true);
		btnStopQueryEngine.setEnabled(false);
		// The monitor can be null when stop is reached before any start has succeeded.
		if (monitor != null) {
			monitor.stop();
		}

	}
	
	/**
	 * Needs query-manager mode, because the start and stop buttons are null otherwise.
	 */
	public void hideButtons() {
		
		this.btnStartQueryEngine.setVisible(false);
		this.btnStopQueryEngine.setVisible(false);
		this.btnTestConnection.setVisible(false);
		
	}
	
	/**
	 * Selecting in-memory counts as connected. Otherwise the result is only the connect button's
	 * enabled state, so anything that disables it, whether a successful connect or updateForm
	 * finding a blank URL, username or driver, reads as connected.
	 */
	public boolean isConnectedToDB() {
		
		if(inMemoryCheckBox != null && inMemoryCheckBox.isSelected()) {
			return true;
		}
		return !this.btnTestConnection.isEnabled();
		
	}
	
	/**
	 * Query-manager mode only; in the plain mode the check box is null.
	 */
	public boolean isInMemory() {
		
		return this.inMemoryCheckBox.isSelected();
		
	}
	
	/**
	 * Locks the JDBC fields. A query manager also locks the in-memory choice and enables the stop
	 * button. The plain panel instead re-enables the connect button and reconnects, so
	 * connectToDBMS's success path, which disables the button, is what decides whether
	 * "Connected!" is shown.
	 */
	public void disableJDBC() {
		
		this.driverField.setEnabled(false);
		this.connectionField.setEnabled(false);
		this.usernameField.setEnabled(false);
		this.passwordField.setEnabled(false);
		if(inMemoryCheckBox != null) {
			this.inMemoryCheckBox.setEnabled(false);
			this.btnStopQueryEngine.setEnabled(true);
		}
		else {
			// The button is enabled first so that a failed connection, which leaves it enabled, is
			// reported as not connected by isConnectedToDB.
			this.btnTestConnection.setEnabled(true);
			connectToDBMS();
			if(!this.btnTestConnection.isEnabled()) {
				this.btnTestConnection.setText( "Connected!" );
				this.btnTestConnection.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * Unlocks the fields and the in-memory choice but leaves every button as it is; the next
	 * updateForm call decides the connect button state again.
	 */
	public void enableJDBC() {
		
		this.driverField.setEnabled(true);
		this.connectionField.setEnabled(true);
		this.usernameField.setEnabled(true);
		this.passwordField.setEnabled(true);
		if(inMemoryCheckBox != null) {
			this.inMemoryCheckBox.setEnabled(true);
		}
		
	}
	
}
