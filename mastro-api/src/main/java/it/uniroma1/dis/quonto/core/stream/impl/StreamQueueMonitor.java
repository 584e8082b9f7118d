/*
 * Displays a live progress board for a five-stage query pipeline: reformulation, unfolding,
 * optimization, view unfolding and SQL execution. The constructor styles the labels, shows the
 * input union's conjunctive query count and, when showMonitors is true, opens a grid window. run
 * then polls every second while the SQL engine reports it is running. Each poll sets a stage's
 * status to Finished once that stage stops and its count to the size of its current output. A
 * final refresh follows the loop.
 */
package it.uniroma1.dis.quonto.core.stream.impl;

import com.quavidor.unfold.mastro.MastroStreamSQLEngine;
import com.quavidor.unfold.mastro.MastroStreamViewUnfolder;

import it.uniroma1.dis.mastro.sqo.modules.Optimizer;
import it.uniroma1.dis.quonto.core.stream.IStreamQueryUnfolder;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Simple Panel to monitor the progress of the query answering process
 * 
 */
public class StreamQueueMonitor implements Runnable {
	/**
	 * The observed stages; run does nothing unless the first four are non-null.
	 */
	StreamQueryReformulator sqt;
	IStreamQueryUnfolder msu;
	Optimizer opt;
	MastroStreamViewUnfolder viewUnf;
	MastroStreamSQLEngine proc;
	/**
	 * Count labels: q0 holds the input size, and q1 to q5 hold each stage's latest count as set by
	 * updatePanel.
	 */
	JLabel q0 = new JLabel("0");
	JLabel q1 = new JLabel("0");
	JLabel q2 = new JLabel("0");
	JLabel q3 = new JLabel("0");
	JLabel q4 = new JLabel("0");
	JLabel q5 = new JLabel("0");
	
	JLabel i0 = new JLabel("Input");
	
	JLabel r1 = new JLabel("Reformulator");
	JLabel u2 = new JLabel("Unfolder");
	JLabel o3 = new JLabel("Optimizer");
	JLabel v4 = new JLabel("ViewUnfolder");	
	JLabel p5 = new JLabel("SQLEngine");
	
	JLabel s0 = new JLabel (" ");
	
	/**
	 * Status labels start as Running and are only ever switched to Finished, never back.
	 */
	JLabel s1 = new JLabel("Running");
	JLabel s2 = new JLabel("Running");
	JLabel s3 = new JLabel("Running");
	JLabel s4 = new JLabel("Running");
	JLabel s5 = new JLabel("Running");
	private boolean showMonitors; //if false, no panel will be shown
	
	public StreamQueueMonitor(StreamQueryReformulator sqt, IStreamQueryUnfolder msu, Optimizer opt, MastroStreamViewUnfolder viewUnf, MastroStreamSQLEngine proc, boolean showMonitors) {
		super();
		this.sqt = sqt;
		this.msu = msu;
		this.opt = opt;
		this.viewUnf = viewUnf;
		this.proc = proc;
		this.showMonitors = showMonitors;
		
		q1.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		q2.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		q3.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		q4.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		q5.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		
		r1.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		u2.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		o3.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		v4.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		p5.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		
		s1.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		s2.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		s3.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		s4.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		s5.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		
		i0.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		q0.setFont(new Font ("SansSerif", Font.PLAIN, 50));
		
		s0.setFont(new Font ("SansSerif", Font.PLAIN, 30));
		
		// Set once from the reformulator's input union, before any contraction inside its run can
		// replace that union.
		q0.setText(""+this.sqt.getUCQ().getConjunctiveQueries().size());
		
		if (this.showMonitors)  showPanel();
	}	

	
	private void showPanel(){
		JFrame monitor = new JFrame("Stream Queue Monitor");   
		monitor.setAlwaysOnTop(true);
		monitor.setSize(640, 480);
		monitor.setLocation(500,0);
		// Closing the board ends the whole JVM.
		monitor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);   
		
		// Components fill the grid left to right, so each group of three adds below forms one row:
		// name, status, count.
		monitor.getContentPane().setLayout(new GridLayout(6,3, 30, 30)); // lay out the components with 6 rows and 3 columns 
	    

		monitor.getContentPane().add(i0);
		monitor.getContentPane().add(s0);
		monitor.getContentPane().add(q0);

		monitor.getContentPane().add(r1);
		monitor.getContentPane().add(s1);
		monitor.getContentPane().add(q1);
		
		monitor.getContentPane().add(u2);
		monitor.getContentPane().add(s2);
		monitor.getContentPane().add(q2);

		monitor.getContentPane().add(o3);
		monitor.getContentPane().add(s3);
		monitor.getContentPane().add(q3);
		
		monitor.getContentPane().add(v4);
		monitor.getContentPane().add(s4);		
		monitor.getContentPane().add(q4);

		monitor.getContentPane().add(p5);
		monitor.getContentPane().add(s5);
		monitor.getContentPane().add(q5);

		
	    monitor.setVisible(showMonitors);
	}

	@Override
	public void run() {		
		if (sqt == null || msu == null || opt == null || viewUnf == null) {
			return;
		}
		
		// Polling stops when the SQL engine, the last stage, stops running; an interrupt is
		// printed and polling continues.
		while(proc.isRunning()){
			System.out.print("*");			
			updatePanel();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		// One last refresh so the counts reached after the engine stops are shown.
		updatePanel();
	}
	
	private void updatePanel(){
		
		if (!sqt.isRunning())
			s1.setText("Finished");
		
		if (!msu.isRunning())
			s2.setText("Finished");

		if (!opt.isRunning())
			s3.setText("Finished");
		
		if (!viewUnf.isRunning())
			s4.setText("Finished");
		
		if (!proc.isRunning())
			s5.setText("Finished");
		
		q1.setText(""+sqt.getCurrentQueryReformulation().size());
		q2.setText(""+msu.getCurrentViewUnfolding().size());
		q3.setText(""+opt.getCurrentOptimizedQuery().size());
		q4.setText(""+viewUnf.getCurrentViewUnfolding().size());
		// The last stage shows the number of rows counted so far rather than a number of queries.
		q5.setText(""+proc.getCurrentRowsCount());
	}
}
