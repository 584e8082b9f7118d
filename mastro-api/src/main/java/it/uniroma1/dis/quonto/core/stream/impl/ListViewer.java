/*
 * Shows one stream stage's current intermediate results as a list of strings, in a Swing window
 * that is built only when showMonitors is true. A stage calls getUpdate, which checks the observed
 * stage's runtime type, pulls that stage's current list of queries, turns each into its toString
 * text and passes the list to setContent, which swaps in a fresh list model. Without a window the
 * list is still updated but never displayed.
 */
package it.uniroma1.dis.quonto.core.stream.impl;

import com.quavidor.unfold.mastro.MastroStreamRCUnfolder;
import com.quavidor.unfold.mastro.MastroStreamUnfolder;
import com.quavidor.unfold.model.Query;

import it.uniroma1.dis.mastro.sqo.modules.Optimizer;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamObservable;

import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListViewer implements Runnable, IStreamMonitor {
	private Logger logger = LoggerFactory.getLogger(ListViewer.class);

	/**
	 * Created in the constructor so setContent works even when no window exists; init replaces it
	 * with the JList that is actually placed in the scroll pane.
	 */
	private JList<String> content;
	private String title;
	private IStreamObservable observable;

	/**
	 * Screen position of the window's top-left corner, read only by init.
	 */
	private int x; 
	private int y; 
	private boolean showMonitors; // if false, no panel will be shown

	public ListViewer(String title, IStreamObservable observable, int x, int y, boolean showMonitors) {
		content = new JList<String>();
		this.title = title;
		this.observable = observable;
		this.x = x;
		this.y = y;
		this.showMonitors = showMonitors;
		if (this.showMonitors)
			init();
	}

	/**
	 * Builds a new model holding the strings in list order and replaces the old one, so each call
	 * shows exactly the given list rather than appending to it; an empty list clears the view.
	 */
	public void setContent(List<String> cont){
		DefaultListModel<String> m = new DefaultListModel<String>();
		for (String c: cont){
			m.addElement(c);
		}
		content.setModel(m);
	}

	private void init(){
		JFrame f = new JFrame(title);

		// Closing this window ends the whole JVM, not just this viewer.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		content = new JList<String>(); 

		JScrollPane s = new JScrollPane(content);
		f.getContentPane().add(s); 

		f.setSize(400,300); 
		f.setLocation(x, y);
		f.setVisible(showMonitors);


	}

	@Override
	public void run() {
		// The viewer is driven only through getUpdate; starting it as a thread fails at once.
		throw new RuntimeException("Run method not provided for ListViewer!");
	}

	@Override
	public void getUpdate() {

		// A viewer built without a stage ignores updates instead of failing.
		if (observable == null) {
			logger.warn("Observer was null...");
			return;
		}

		// Each branch handles one stage type and returns, so the first matching type wins; a
		// StreamQueryReformulator holding three queries, for example, yields three list rows.
		if (observable instanceof StreamQueryReformulator){
			StreamQueryReformulator ref = (StreamQueryReformulator) observable;
			List<IConjunctiveQuery> cqs = ref.getCurrentQueryReformulation();
			List<String> cont = new LinkedList<String>();

			for (IConjunctiveQuery cq : cqs){
				cont.add(cq.toString());
			}
			this.setContent(cont);
			return;
		} 

		if (observable instanceof MastroStreamUnfolder) {
			MastroStreamUnfolder unf = (MastroStreamUnfolder) observable;
			List<Query> qs = unf.getCurrentViewUnfolding();
			List<String> cont = new LinkedList<String>();

			for (Query q : qs){
				cont.add(q.toString());
			}
			this.setContent(cont);
			return;
		}
		
		if (observable instanceof MastroStreamRCUnfolder) {
			MastroStreamRCUnfolder unf = (MastroStreamRCUnfolder) observable;
			List<Query> qs = unf.getCurrentViewUnfolding();
			List<String> cont = new LinkedList<String>();

			for (Query q : qs){
				cont.add(q.toString());
			}
			this.setContent(cont);
			return;
		}


		if (observable instanceof Optimizer) {
			Optimizer opt = (Optimizer) observable;
			List<Query> qs = opt.getCurrentOptimizedQuery();
			List<String> cont = new LinkedList<String>();

			for (Query q : qs){
				cont.add(q.toString());
			}
			this.setContent(cont);
			return;
		}


		// Any other observable type is rejected, so supporting a new stage means adding a branch
		// above.
		throw new RuntimeException("Cannot update " + observable.getClass() + ": IStreamObservable implementation not yet supported");
	}
}
