/*
 * Mutable holder for a query's text, identifier, description, five integer settings, an export
 * file path and a user name. Every field has a public getter and setter that store or return the
 * value directly, with no checks.
 */
package it.uniroma1.dis.mastro.ws.api;

class JsonQueryData3 {
	String query_code;
	String query_id;
	String query_descr;
	/**
	 * These ints read as 0 unless set, and the setters accept any int.
	 */
	int disable_ont_rew;
	int ont_rew_shown;
	int mapp_rew_shown;
	int rrp;
	int results_displayed;
	/**
	 * The path is kept as a plain string, null until set; nothing here checks that it names an
	 * existing or writable file.
	 */
	String exportFilePath;
	String user;

	public String getQuery_code() {
		return query_code;
	}

	public void setQuery_code(String value) {
		this.query_code = value;
	}

	public String getQuery_id() {
		return query_id;
	}

	public void setQuery_id(String value) {
		this.query_id = value;
	}

	public String getQuery_descr() {
		return query_descr;
	}

	public void setQuery_descr(String value) {
		this.query_descr = value;
	}

	public int getDisable_ont_rew() {
		return disable_ont_rew;
	}

	public void setDisable_ont_rew(int value) {
		this.disable_ont_rew = value;
	}

	public int getOnt_rew_shown() {
		return ont_rew_shown;
	}

	public void setOnt_rew_shown(int value) {
		this.ont_rew_shown = value;
	}

	public int getMapp_rew_shown() {
		return mapp_rew_shown;
	}

	public void setMapp_rew_shown(int value) {
		this.mapp_rew_shown = value;
	}

	public int getRrp() {
		return rrp;
	}

	public void setRrp(int value) {
		this.rrp = value;
	}

	public int getResults_displayed() {
		return results_displayed;
	}

	public void setResults_displayed(int value) {
		this.results_displayed = value;
	}

    public String getExportFilePath() {
        return exportFilePath;
    }

    public void setExportFilePath(String value) {
        exportFilePath = value;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String value) {
        user = value;
    }
	
}
