/*
 * Timestamped record of who (a task id) did what; each creation is also logged at info level, and
 * records order by creation time.
 */
package it.uniroma1.dis.mastro.api.thread;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroAction implements Comparable<MastroAction>{
	static Logger logger = LoggerFactory.getLogger(MastroAction.class);
	
	private Calendar when;
	private String who;
	private String what;
	
	
	private MastroAction(String who, String what) {
		when = new GregorianCalendar();
		this.who = who;
		this.what = what;
	}

	/**
	 * The only way to create an action, so every action is also logged.
	 */
	public static MastroAction getAction(String who, String what) {
		logger.info("[" + who + "][" + what + "]");
		return new MastroAction(who, what);
	}

	public String toString() {
		 int y = when.get(Calendar.YEAR);
		 int m = when.get(Calendar.MONTH) + 1;
		 int d = when.get(Calendar.DAY_OF_MONTH);
		 
		 int h = when.get(Calendar.HOUR_OF_DAY); 
		 int mm = when.get(Calendar.MINUTE); 
		 int s = when.get(Calendar.SECOND);
		 int mmm = when.get(Calendar.MILLISECOND);

		 // Calendar months are zero-based, hence the +1; month, day and time fields are padded to
		 // two digits but milliseconds are not, so 7 ms prints as ".7".
		 return "[" + y + "_" + (m < 10 ? "0" + m:m) + "_" + (d < 10?"0" + d:d) + "-"
					+ (h < 10 ? "0" + h:h) + ":" + (mm < 10 ?"0" + mm:mm) + ":" + (s < 10?"0" + s:s) + "." + mmm + "][" + who + "][" + what + "]";
	}
	
	public int compareTo(MastroAction ma) {
		return when.compareTo(ma.when);
	}


}
