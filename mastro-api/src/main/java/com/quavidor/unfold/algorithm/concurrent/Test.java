/*
 * Manual harness that loads a reasoner from a properties file and takes the symbol manager from
 * its query unfolder. It then calls run on the backtracking unfolder directly, so the search runs
 * on the main thread and fills an unbounded queue.
 */
package com.quavidor.unfold.algorithm.concurrent;

import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.util.concurrent.LinkedBlockingQueue;

public class Test {
	
	static String prop = "C:/Users/someuser/Dropbox/mastro/tests/UnfolderBtr/mastro.properties";
	
	public static void main(String [] args) {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(prop);
		MastroUnfolder unf = (MastroUnfolder) mastro.getIQueryUnfolder();
		SymbolManager m = unf.getSymbolManager();
		LinkedBlockingQueue<Query> queue = new LinkedBlockingQueue<Query>();
		UnfolderBtr unfolder = new UnfolderBtr(null, m, queue);
		unfolder.run();
	}
}
