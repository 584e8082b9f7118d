/*
 * Checks a conjunctive query body for emptiness against a TBox off the event thread, reporting
 * each step through the progress pane. doInBackground first tests TBox empties and negative
 * inclusions. It then tests containment against every conjunctive query of each denial
 * constraint's consistency-check union. done reads the outcome with get() and stops the pane with
 * true or false.
 */
package it.uniroma1.dis.mastro.gui.utils;

import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.EmptinessCheckProgressBarPane;
import it.uniroma1.dis.mastro.gui.informationIntegrationSystem.visualization.HomeFrame;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;

import java.awt.Toolkit;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class EmptinessCheckWorker extends SwingWorker<Boolean, Void> {
	
	private IConjunctiveQueryBody conjunction;
	private HomeFrame homeFrame;
	private ITBox tBox;
	private EmptinessCheckProgressBarPane progressPane;
	/**
	 * Text of the current containment check, rebuilt for each query before it is shown.
	 */
	private String processed;
	
	public EmptinessCheckWorker(final IConjunctiveQueryBody cq, final ITBox tbox, final HomeFrame homeFrame, EmptinessCheckProgressBarPane progPane){
		conjunction = cq;
		tBox = tbox;
		this.homeFrame = homeFrame;
		progressPane = progPane;
	}
	
	@Override
	public Boolean doInBackground() { 
		progressPane.updateText("Checking emptiness WRT tBox empties and negative inclusion assertions...");
		boolean empty;
		try {
			empty = ExtModuleSimulator.isEmptyWRTTBoxEmptiesAndNegativeInclusions(conjunction, tBox);
			// An empty result cancels the worker, so done sees a CancellationException rather than
			// this false value, and stops the pane with false.
			if(empty){
				cancel(true);
				return false;
			}
		} catch (InclusionAssertionException e1) {
			progressPane.updateText(e1.getMessage());
			return false;
		} catch (EmptyPredicateException e1) {
			progressPane.updateText(e1.getMessage());
			return false;
		}
			
		progressPane.updateText("COMPLETED.");
		
		progressPane.updateText("\nChecking emptiness WRT tBox denial constraints...");
		DenialConstraint[] denials = tBox.getDenialConstraints();
		IUnionOfConjunctiveQueries[] UCQsArray = new IUnionOfConjunctiveQueries[denials.length];
		boolean mayBeEmpty = false;
				
		progressPane.setProgress(0);
				
		for (int i = 0; i < denials.length; i++) {		
					
			UCQsArray[i] = denials[i].getConsistencyCheckUcq();
					
			List<IConjunctiveQuery> listaUCQDenialsEsp = UCQsArray[i].getConjunctiveQueries();
					
			for (int j = 0; j < listaUCQDenialsEsp.size(); j++) {
				IConjunctiveQuery tmpDenialUCQ = listaUCQDenialsEsp.get(j);
						
				processed = "Checking containment in denial: ";
				processed += tmpDenialUCQ;
				processed += "..";
				progressPane.updateCurrentCheck(processed);
						
				// Progress restarts for each denial and uses integer division. With three queries,
				// 100/3 is 33, so j = 0, 1, 2 gives 1, 34 and 67. A denial with no queries skips
				// this loop, so the division never sees zero.
				progressPane.setProgress(((100 / listaUCQDenialsEsp.size())) * j + 1);
						
				try {
					if(!ExtModuleSimulator.isContained(tmpDenialUCQ, conjunction)){
						processed = "OK.";
					}
				} catch (EmptyConjunctiveQueryException e) {
					progressPane.updateCurrentCheck("\n" + e.getMessage());
					mayBeEmpty = true;
				}
			}
		}
				
		// True only when no containment test threw.
		if(!mayBeEmpty){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void done() {
		try {
			// get() rethrows a cancellation from doInBackground as a CancellationException, which
			// is handled below.
			if(get())
			{
				Toolkit.getDefaultToolkit().beep();
				progressPane.stop(true);
				cancel(true);
			} else {
				progressPane.stop(false);
				Toolkit.getDefaultToolkit().beep();
				cancel(true);
			}
		} catch (CancellationException ex) {
			progressPane.stop(false);
			Toolkit.getDefaultToolkit().beep();
		} catch (InterruptedException ex) {
			progressPane.updateText("PROCESS ABORTED!");
		} catch (ExecutionException ex) {
			ex.printStackTrace();
			progressPane.updateText("PROCESS EXECUTION EXCEPTION!");
		}
	}

}
