/*
 * Runs a fixed list of SQL query strings through ExtModuleSimulator.getInvolvedTablesNames and
 * prints each query followed by whatever that call returns. The class keeps no state and takes no
 * input. main builds the whole array first, then walks it in declaration order, so the printed
 * output follows the order of the entries. Each query is printed on one line because no fragment
 * holds a newline, only tabs and spaces. The extraction result is printed on the next line, so the
 * output alternates between query and result.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.gui.utils.ExtModuleSimulator;

/**
 * A single static entry point makes up the whole class; running it needs no database connection,
 * because the queries are only handed to the extraction call as text and never executed here.
 */
public class SQLTest {
	/**
	 * Builds the query list, then calls the extractor once per query. No try/catch is present, so
	 * an exception thrown for any query leaves main at that point. The queries after it are then
	 * neither printed nor analysed.
	 */
	public static void main(String[] args) {
	
		// The entries cover many syntactic forms for the extractor: constant CAST selects with no
		// FROM clause, comma-separated FROM lists with aliases, bracketed and unbracketed
		// three-part names, and mixed-case database and schema parts. They also include self-joins
		// on one table under two aliases, correlated NOT EXISTS and NOT IN subqueries, and, in the
		// last entry, an explicit JOIN with AS aliases in a second database. A "," between a
		// closing and an opening quote ends one array element and starts the next, so one source
		// line can hold the end of one query and the start of another. A "+" continues the same
		// query. Most continuation fragments begin with tabs or spaces, which keeps adjacent SQL
		// tokens apart after concatenation; a fragment added without leading whitespace could fuse
		// two words into one token. Entity-like text such as "&lt,=" and "&gt," is passed to the
		// extractor exactly as written, because nothing in this class rewrites it.
		String arr[] = {"Select CAST('Bank_Primary_Dealer' as CHAR(19)) as FIELD1",
"Select CAST('Bank_Customer' as CHAR(13)) as FIELD1",
"Select CAST('IDB' as CHAR(3)) as FIELD1",
"Select CAST('Bank_Connected_Entity' as CHAR(21)) as FIELD1",
"Select CAST('Corporate' as CHAR(9)) as FIELD1",
"Select CAST('Hedge_Fund' as CHAR(10)) as FIELD1",
"Select CAST('Banca_d_Italia' as CHAR(14)) as FIELD1",
"Select CAST('Retail' as CHAR(6)) as FIELD1",
"Select CAST('Fondo_di_ammortamento' as CHAR(21)) as FIELD1",
"Select CAST('Bank_Own_Account' as CHAR(16)) as FIELD1",
"Select CAST('Bank_Inter_Dealer' as CHAR(17)) as FIELD1",
"Select CAST('Conto_di_disponibilita' as CHAR(22)) as FIELD1",
"Select CAST('Insurance_Company' as CHAR(17)) as FIELD1",
"Select CAST('Fund_Manager' as CHAR(12)) as FIELD1",
"Select CAST('DMO' as CHAR(3)) as FIELD1",
"Select CAST('Pension_Fund' as CHAR(12)) as FIELD1",
"Select CAST('MTS' as CHAR(3)) as FIELD1",
"Select CAST('Central_Bank_Other_Public_Entity' as CHAR(32)) as FIELD1",
"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		        M.TEXT_GMUT_CODI_PARTIT AS codice_partitario, "+
		"		        V.TEXT_GVAL_SIGLA_VALUTA AS divisa_alla_nascita, "+
		"		        M.NUME_GMUT_DURATA AS durata_alla_nascita,"+
		"				M.DATA_GMUT_DATA_STIP AS data_stipula,"+
		"				M.DATA_GMUT_DATA_SCAD AS data_scadenza,"+
		"				M.IMPO_GMUT_IMPO_NOM_CVAL AS capitale_in_euro"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GVAL_VALUTA] V"+
		"		where M.FK_GMUT_GVAL_ID=V.CODI_GVAL_ID and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, O.CODI_PROGR_OPERATORE AS K_mutuante, M.FK_GMUT_GELO_ID AS ente_locale"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('B','D')"+
		"		      and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			  and"+
		"			  not exists (Select *"+
		"		                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, O.CODI_PROGR_OPERATORE AS K_mutuante, M.FK_GMUT_GELO_ID AS ente_locale"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		      and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			  and"+
		"			  not exists (Select *"+
		"		                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM AS importo"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M"+
		"		 where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		       and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			   and M.FK_GMUT_GVAL_ID not in (1,15)"+
		"			   and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM_CVAL AS importo"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M"+
		"		 where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		       and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			   and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, M.IMPO_GMUT_IMPO_NOM AS importo"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M"+
		"		 where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		       and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			   and M.FK_GMUT_GVAL_ID =15"+
		"			   and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       O.CODI_PROGR_OPERATORE AS K_mutuante, "+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('B','D')"+
		"		      and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID"+
		"			  and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       O.CODI_PROGR_OPERATORE AS K_mutuante, "+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		      and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID"+
		"			  and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		(MC.IMPO_GMCO_IMPO_NOM_COND_CVAL/M.IMPO_GMUT_IMPO_NOM_CVAL)*M.IMPO_GMUT_IMPO_NOM AS importo, "+
		"		MC.FK_GMCO_GELO_ID As ente_locale"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		 where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		       and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			   and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, (MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM)*M.IMPO_GMUT_IMPO_NOM AS importo, MC.FK_GMCO_GELO_ID As ente_locale"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		 where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		       and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"			   and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID"+
		"			   and M.FK_GMUT_GVAL_ID=15"+
		"		",
		"SELECT CODI_GMUT_OPE_GESOP as K_MUTUANTE, SEQU_GMUT_ID as K_MUTUO"+
		"		FROM CEAM.dbo.D_GMUT_MUTUO",
		"SELECT M.SEQU_GMUT_ID as K_mutuo, M.FK_GMUT_GELO_ID AS ente_locale, 1 AS percentuale"+
		"		FROM CEAM.dbo.D_GMUT_MUTUO M"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' and"+
		"			  not exists (Select *"+
		"		                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID as K_mutuo, "+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale,"+
		"		       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS percentuale "+
		"		FROM CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"		   	  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID "+
		"			  and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT M.SEQU_GMUT_ID as K_mutuo, "+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale"+
		"		FROM CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"		   	  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID "+
		"			  "+
		"			  and MC.FLAG_GMCO_INDIC_CAPOF_SN ='S'"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo"+
		"		  FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		      and M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o'"+
		"		 ",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.FK_GMUT_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   1 AS quota"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' and"+
		"			  not exists (Select *"+
		"		                  From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                  Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.FK_GMUT_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   1 AS quota"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_Operatori_Gesop O"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' "+
		"			  and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE "+
		"			  and O.CODI_TIPO_ISTITUTO in ('A','C') "+
		"		      and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale,"+
		"		       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore      "+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where  M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' "+
		"			  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID "+
		"			  and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT distinct M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"		       1 AS quota_creditore	   "+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where  M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' "+
		"			  and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID "+
		"			  and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale,"+
		"		       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_Operatori_Gesop O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where  M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' "+
		"		      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE "+
		"		      and O.CODI_TIPO_ISTITUTO in ('A','C') "+
		"		      and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID "+
		"		      and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.FK_GMUT_GIEM_ID AS K_mutuante,"+
		"		       1 AS quota_creditore"+
		"			FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_Operatori_Gesop] O, [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		where M.FK_GMUT_GSTA_ID_STATO='09' "+
		"		      and M.FK_GMUT_GSTA_ID_TP_STATO='o' "+
		"		      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE "+
		"		      and O.CODI_TIPO_ISTITUTO in ('A','C') "+
		"		      and MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		P.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		       M.FK_GMUT_GVAL_ID =1"+
		"		      and not exists (Select * "+
		"		                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and"+
		"		                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		P.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		       M.FK_GMUT_GVAL_ID =15"+
		"		      and not exists (Select * "+
		"		                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and"+
		"		                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		P.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		       M.FK_GMUT_GVAL_ID not in (1,15)"+
		"		      and not exists (Select * "+
		"		                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and"+
		"		                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		P.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		       M.FK_GMUT_GVAL_ID=1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		      and not exists (Select * "+
		"		                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and"+
		"		                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		P.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		       M.FK_GMUT_GVAL_ID=15 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		      and not exists (Select * "+
		"		                      From CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      Where P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID and"+
		"		                            P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		                            and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)",
		" SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.DATA_GMUT_DATA_STIP AS data_stipula, "+
		"		cast(DATEADD(DAY,-1,P.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_scadenza"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1"+
		"		",
		" SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.DATA_GMUT_DATA_STIP AS data_stipula, "+
		"		cast(DATEADD(DAY,-1,P.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_scadenza"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      P.NUME_GPAM_ID_NUM_RATA=1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C') "+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.IMPO_GMUT_IMPO_NOM AS capitale_nominale"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =15"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.IMPO_GMUT_IMPO_NOM AS capitale_nominale"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =1"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.IMPO_GMUT_IMPO_NOM AS capitale_nominale"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID not in (1,15)"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.IMPO_GMUT_IMPO_NOM AS capitale_nominale"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =15 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		M.IMPO_GMUT_IMPO_NOM AS capitale_nominale"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P.NUME_GPAM_ID_NUM_RATA=1 and M.FK_GMUT_GVAL_ID =1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		",
		"SELECT P1.FK_GPAM_GMUT_ID AS K_mutuo, P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       cast(P1.DATA_GPAM_DATA_SCAD_RATA AS DATE) AS data_inizio,"+
		"		       cast(DATEADD(DAY,-1,P2.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_fine"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2"+
		"		where P1.FK_GPAM_GMUT_ID=P2.FK_GPAM_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 ",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       cast(P1.DATA_GPAM_DATA_SCAD_RATA AS DATE) AS data_inizio,"+
		"		       cast(DATEADD(DAY,-1,P2.DATA_GPAM_DATA_SCAD_RATA) AS DATE) AS data_fine"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 "+
		"			  and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"			  ",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      M.FK_GMUT_GVAL_ID =1 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      M.FK_GMUT_GVAL_ID =15 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      M.FK_GMUT_GVAL_ID not in (1,15) and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      M.FK_GMUT_GVAL_ID =1 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P2.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		       P1.IMPO_GPAM_CAP_RESD AS capitale_circolante"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2, "+
		"		     CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P1.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and"+
		"		      P2.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and "+
		"		      M.FK_GMUT_GVAL_ID =15 and P1.NUME_GPAM_ID_NUM_RATA = P2.NUME_GPAM_ID_NUM_RATA-1 and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.FK_GMUT_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"			   1 AS quota"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       M.FK_GMUT_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"			   1 AS quota"+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"			  and not exists (Select *"+
		"		                      From [CEAM].[dbo].D_GMCO_MUTUO_COND MC"+
		"		                      Where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore,"+
		"		       1 AS quota_creditore	   "+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P"+
		"		where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo,"+
		"		       MC.FK_GMCO_GELO_ID AS ente_locale,"+
		"		       M.CODI_GMUT_OPE_GESOP AS K_mutuante,"+
		"			   P.NUME_GPAM_ID_NUM_RATA AS numero_rata, "+
		"		       MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS quota_debitore,"+
		"		       1 AS quota_creditore	   "+
		"		FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].D_GMCO_MUTUO_COND MC, "+
		"		     CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		where MC.FK_GMCO_GMUT_ID=M.SEQU_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		and M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		",
		"select MT.FK_GMTS_GMUT_ID AS K_mutuo,"+
		"		       P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano,"+
		"		       MT.NUME_GMTS_ID_DARATA AS da_rata,"+
		"		       MT.FK_GMTS_GFTV_ID AS K_formula"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT, [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		Where MT.FK_GMTS_GTAS_ID = 'V' and M.SEQU_GMUT_ID=MT.FK_GMTS_GMUT_ID "+
		"		      and P.FK_GPAM_GMUT_ID=MT.FK_GMTS_GMUT_ID "+
		"		      and P.NUME_GPAM_ID_NUM_RATA =  MT.NUME_GMTS_ID_DARATA "+
		"		","select MT.FK_GMTS_GMUT_ID AS K_mutuo,"+
		"		     P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano,"+
		"		     MT.NUME_GMTS_ID_DARATA AS da_rata,"+
		"		     MT.MISU_GMTS_PERC_TASSO_EFF AS tasso,"+
		"		     'tasso cedolare per mutuo a tasso fisso' AS descrizione_formula"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT, [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		Where MT.FK_GMTS_GTAS_ID = 'F' and M.SEQU_GMUT_ID=MT.FK_GMTS_GMUT_ID and P.FK_GPAM_GMUT_ID=MT.FK_GMTS_GMUT_ID "+
		"		      and P.NUME_GPAM_ID_NUM_RATA =  MT.NUME_GMTS_ID_DARATA "+
		"		","select M.SEQU_GMUT_ID AS K_mutuo, P.DATA_GPAM_DATA_SCAD_RATA AS data_inizio_piano from [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P Where M.SEQU_GMUT_ID=P.FK_GPAM_GMUT_ID and P.NUME_GPAM_ID_NUM_RATA = 1"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo,"+
		"		       MT1.NUME_GMTS_ID_DARATA AS da_rata"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2"+
		"		Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2"+
		"		Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA "+
		"		and MT1.FK_GMTS_GTAS_ID != MT2.FK_GMTS_GTAS_ID"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2"+
		"		Where MT1.FK_GMTS_GTAS_ID='F' "+
		"		      and MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA "+
		"		      and not exists (Select * "+
		"		                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT3 "+
		"		                Where MT1.FK_GMTS_GMUT_ID=MT3.FK_GMTS_GMUT_ID"+
		"		                      and MT1.NUME_GMTS_ID_DARATA!=MT3.NUME_GMTS_ID_DARATA  "+
		"		                      and MT3.FK_GMTS_GTAS_ID='V')"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1, CEAM.dbo.D_GMTS_MUTUO_TASSO MT2"+
		"		Where MT1.FK_GMTS_GTAS_ID='V' "+
		"		      and MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA "+
		"		      and not exists (Select * "+
		"		                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT3 "+
		"		                Where MT1.FK_GMTS_GMUT_ID=MT3.FK_GMTS_GMUT_ID"+
		"		                      and MT1.NUME_GMTS_ID_DARATA!=MT3.NUME_GMTS_ID_DARATA  "+
		"		                      and MT3.FK_GMTS_GTAS_ID='F')"+
		"		","select FT.CODI_GFTV_ID AS K_formula,"+
		"		     FT.DESC_GFTV_DESC_FORM_TASSO_VAR AS descrizione_formula,"+
		"		     FT.TEXT_GFTV_FORM_TASSO_VAR As formula  "+
		"		from [CEAM].[dbo].D_GFTV_FORMU_TASSO_VAR FT"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.DATA_GPAM_DATA_SCAD_RATA AS  data_scadenza"+
		"		 FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		       MT.NUME_GMTS_ID_DARATA AS da_rata,"+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata"+
		"		 FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P, CEAM.dbo.D_GMTS_MUTUO_TASSO MT"+
		"		 where MT.FK_GMTS_GMUT_ID=P.FK_GPAM_GMUT_ID "+
		"		      and P.NUME_GPAM_ID_NUM_RATA &gt,= MT.NUME_GMTS_ID_DARATA "+
		"		      and P.NUME_GPAM_ID_NUM_RATA &lt,= MT.NUME_GMTS_ARATA",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_CAP_NETTA  AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID not in (1,15)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_CAP_NETTA  AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =1",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_CAP_NETTA AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =15",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_INTE_NETTA  AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID not in (1,15)"+
		"		",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_INTE_NETTA  AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =1",
		"SELECT M.SEQU_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata, "+
		"		       P.IMPO_GPAM_QUOTA_INTE_NETTA AS importo"+
		"		 FROM [CEAM].[dbo].[D_GMUT_MUTUO] M, [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and M.FK_GMUT_GVAL_ID =15",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata"+
		"		 FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP",
		"SELECT P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		       P.NUME_GPAM_ID_NUM_RATA AS num_rata"+
		"		 FROM [CEAM].[dbo].[D_GPAM_MUTUO_PIANO_AMRT] P"+
		"		 where P.DATA_GPAM_DATA_SCAD_RATA &gt, CURRENT_TIMESTAMP",
		"select M.SEQU_GMUT_ID AS K_MUTUO, MC.FK_GMCO_GELO_ID AS K_BENEFICIARIO, MC.IMPO_GMCO_IMPO_NOM_COND/M.IMPO_GMUT_IMPO_NOM AS PERCENTUALE"+
		"		from CEAM.dbo.D_GMCO_MUTUO_COND MC, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where M.SEQU_GMUT_ID=MC.FK_GMCO_GMUT_ID and M.SEQU_GMUT_ID not in (2840,6081,12703)"+
		"		",
		"select M.SEQU_GMUT_ID AS K_MUTUO, 1 AS PERCENTUALE, M.FK_GMUT_GELO_ID AS K_BENEFICIARIO"+
		"		from CEAM.dbo.D_GMUT_MUTUO M "+
		"		where not exists (select * from CEAM.dbo.D_GMCO_MUTUO_COND MC where M.SEQU_GMUT_ID =MC.FK_GMCO_GMUT_ID)",
		"select MC.FK_GMCO_GMUT_ID AS K_MUTUO, MC.FK_GMCO_GELO_ID AS K_CAPOFILA"+
		"		from CEAM.dbo.D_GMCO_MUTUO_COND MC"+
		"		where MC.FK_GMCO_GMUT_ID  not in (2840,6081,12703)"+
		"		and MC.FLAG_GMCO_INDIC_CAPOF_SN='S'"+
		"		",
		"select EL.SEQU_GELO_ID AS K_comune,"+
		"		       EL.DESC_GELO_DENO_ENTE_LOC AS nome_comune, "+
		"		       EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003)"+
		"		",
		"select EL.SEQU_GELO_ID AS K_comune,"+
		"		       P.SEQU_GELO_ID AS K_provincia"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL, CEAM.dbo.D_GELO_ENTE_LOC P"+
		"		where (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003) and"+
		"		EL.FK_GELO_GPRO_ID=P.CODI_GELO_CODI_ISTAT_ENTE_LOC "+
		"		",
		"select EL.SEQU_GELO_ID AS K_comune"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID=0003 and EL.DESC_GELO_DENO_ENTE_LOC != 'AOSTA'"+
		"		",
		"  select EL1.SEQU_GELO_ID AS K_nuovo_comune, "+
		"		                           EL2.SEQU_GELO_ID AS K_vecchio_comune, "+
		"		                           EL1.DESC_GELO_DENO_ENTE_LOC AS nome_nuovo_comune, "+
		"			                       EL2.DESC_GELO_DENO_ENTE_LOC AS nome_vecchio_comune,"+
		"		                           EL1.DATA_GELO_DATA_INIZ_VAL AS nuova_data_inizio_val, "+
		"								   EL2.DATA_GELO_DATA_INIZ_VAL As vecchia_data_inizio_val"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL1, CEAM.dbo.D_GELO_ENTE_LOC EL2"+
		"		where EL1.DESC_GELO_DENO_ENTE_LOC=EL2.DESC_GELO_DENO_ENTE_LOC and "+
		"		(EL1.FK_GELO_GTEL_ID=0004 or EL1.FK_GELO_GTEL_ID=0003) and "+
		"		(EL2.FK_GELO_GTEL_ID=0004 or EL2.FK_GELO_GTEL_ID=0003) and "+
		"		EL1.CODI_GELO_CODI_ISTAT_ENTE_LOC &gt, EL2.CODI_GELO_CODI_ISTAT_ENTE_LOC "+
		"		and (EL1.TEXT_GELO_MOT is not null or EL2.TEXT_GELO_MOT is not null)"+
		"		"," select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'LEDRO' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.DESC_GELO_DENO_ENTE_LOC in ('LEDRO','CONCEI','MOLINA DI LEDRO','PIEVE DI LEDRO', 'TIARNO DI SOPRA','TIARNO DI SOTTO', 'BEZZECCA')"+
		"		","select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'COMANO TERME' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.DESC_GELO_DENO_ENTE_LOC in ('COMANO TERME','BLEGGIO INFERIORE','LOMASO')"+
		"		","select EL.SEQU_GELO_ID AS K_comune, EL.DATA_GELO_DATA_INIZ_VAL AS data_inizio_val, 'CAMPOLONGO TAPOGLIANO' AS nome_nuovo_comune, 'risultato di fusione di comuni' AS descrizione"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.DESC_GELO_DENO_ENTE_LOC in ('CAMPOLONGO TAPOGLIANO','CAMPOLONGO AL TORRE','TAPOGLIANO')"+
		"		","select EL.SEQU_GELO_ID AS K_comune"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where (EL.FK_GELO_GTEL_ID=0004 or EL.FK_GELO_GTEL_ID=0003) "+
		"		and EL.SEQU_GELO_ID not in (select EL1.SEQU_GELO_ID"+
		"		                            from CEAM.dbo.D_GELO_ENTE_LOC EL1, CEAM.dbo.D_GELO_ENTE_LOC EL2"+
		"		                            where EL1.DESC_GELO_DENO_ENTE_LOC=EL2.DESC_GELO_DENO_ENTE_LOC and "+
		"		                                 (EL1.FK_GELO_GTEL_ID=0004 or EL1.FK_GELO_GTEL_ID=0003) and "+
		"		                                 (EL2.FK_GELO_GTEL_ID=0004 or EL2.FK_GELO_GTEL_ID=0003) and "+
		"		                                 EL1.CODI_GELO_CODI_ISTAT_ENTE_LOC != EL2.CODI_GELO_CODI_ISTAT_ENTE_LOC "+
		"		                                 and (EL1.TEXT_GELO_MOT is not null or EL2.TEXT_GELO_MOT is not null))"+
		"		and EL.SEQU_GELO_ID not in (1403,7293,9077,931,3817,9083,888,2492,4308,5388,7386,7387,9113)                               "+
		"		","select EL.SEQU_GELO_ID AS K_regione , EL.DESC_GELO_DENO_ENTE_LOC AS nome_regione, EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat"+
		"		FROM CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC != 'TRENTO' and EL.DESC_GELO_DENO_ENTE_LOC != 'BOLZANO' "+
		"		","select EL.SEQU_GELO_ID AS K_provincia , EL.DESC_GELO_DENO_ENTE_LOC AS nome_provincia, EL.CODI_GELO_CODI_ISTAT_ENTE_LOC AS codice_istat"+
		"		FROM CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID=0002 or (EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC = 'TRENTO') or (EL.FK_GELO_GTEL_ID=0001 and EL.DESC_GELO_DENO_ENTE_LOC = 'BOLZANO')"+
		"		","select EL.SEQU_GELO_ID AS K_comunita, EL.DESC_GELO_DENO_ENTE_LOC AS nome_comunita"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID in (0006,007)"+
		"		","select EL.SEQU_GELO_ID AS K_universita, EL.DESC_GELO_DENO_ENTE_LOC AS nome_universita"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID in (0008)"+
		"		","select EL.SEQU_GELO_ID AS K_ente, EL.DESC_GELO_DENO_ENTE_LOC AS nome_ente"+
		"		from CEAM.dbo.D_GELO_ENTE_LOC EL"+
		"		where EL.FK_GELO_GTEL_ID in (0005)"+
		"		","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM ceam.dbo.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='C'","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM ceam.dbo.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='B'","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'REGIONE%'","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'COMUNE%'","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND O.DESC_RAGIONE_SOCIALE LIKE 'PROVINCIA%'"+
		"	","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE 'CONSORZIO%' OR O.DESC_RAGIONE_SOCIALE LIKE '%COMUNIT%')"+
		"			","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE 'MINISTERO%' OR	O.DESC_RAGIONE_SOCIALE LIKE 'STATO')"+
		"		","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='A' AND (O.DESC_RAGIONE_SOCIALE LIKE '%FORESTALE%' OR O.DESC_RAGIONE_SOCIALE LIKE 'CONSORZIO PER LO SVILUPPO%' OR O.DESC_RAGIONE_SOCIALE LIKE 'FONDO%')"+
		"		","SELECT O.CODI_PROGR_OPERATORE as K_MUTUANTE, O.DESC_RAGIONE_SOCIALE as NOME  "+
		"		FROM CEAM.DBO.D_Operatori_Gesop O"+
		"		WHERE O.CODI_TIPO_ISTITUTO='D'","SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		       P.DATA_GPAM_DATA_SCAD_RATA AS data"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID "+
		"		and P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE"+
		"		","		SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, P.DATA_GPAM_DATA_SCAD_RATA AS data"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  "+
		"		       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE"+
		"		","SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		       P.DATA_GPAM_DATA_SCAD_RATA AS data"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID "+
		"		and P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		","		SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  "+
		"		       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		","SELECT P.FK_GPAM_GMUT_ID AS K_mutuo,"+
		"		       P.DATA_GPAM_DATA_SCAD_RATA AS data"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M"+
		"		where P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID "+
		"		and P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &gt, CURRENT_TIMESTAMP"+
		"		","		SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P, CEAM.dbo.D_GMUT_MUTUO M, [CEAM].[dbo].[D_Operatori_Gesop] O"+
		"		 where M.CODI_GMUT_OPE_GESOP=O.CODI_PROGR_OPERATORE and O.CODI_TIPO_ISTITUTO in ('A','C')"+
		"		       and P.FK_GPAM_GMUT_ID=M.SEQU_GMUT_ID and  "+
		"		       P.NUME_GPAM_ID_NUM_RATA=M.NUME_GMUT_NUM_TOT_RATE and P.DATA_GPAM_DATA_SCAD_RATA &gt,= CURRENT_TIMESTAMP"+
		"		"," SELECT  P.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P.NUME_GPAM_ID_NUM_RATA AS numero_rata"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P"+
		"		where P.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		      and not exists (select * "+
		"		                      FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1"+
		"		                      WHERE P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP "+
		"		                      and P1.FK_GPAM_GMUT_ID=P.FK_GPAM_GMUT_ID"+
		"		                      and P1.DATA_GPAM_DATA_SCAD_RATA &gt, P.DATA_GPAM_DATA_SCAD_RATA)"+
		"		"," SELECT  P1.FK_GPAM_GMUT_ID AS K_mutuo, "+
		"		P1.NUME_GPAM_ID_NUM_RATA AS numero_rata,"+
		"		P2.NUME_GPAM_ID_NUM_RATA AS numero_rata_successiva"+
		"		FROM CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P1, CEAM.dbo.D_GPAM_MUTUO_PIANO_AMRT P2"+
		"		where P1.FK_GPAM_GMUT_ID=P2.FK_GPAM_GMUT_ID and"+
		"		P1.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP and P2.DATA_GPAM_DATA_SCAD_RATA &lt,= CURRENT_TIMESTAMP"+
		"		and P2.NUME_GPAM_ID_NUM_RATA=P1.NUME_GPAM_ID_NUM_RATA+1"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1"+
		"		Where MT1.FK_GMTS_GTAS_ID='F' "+
		"		      and not exists (Select * "+
		"		                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT2 "+
		"		                Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID"+
		"		                      and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA)"+
		"		","select MT1.FK_GMTS_GMUT_ID AS K_mutuo"+
		"		from CEAM.dbo.D_GMTS_MUTUO_TASSO MT1"+
		"		Where MT1.FK_GMTS_GTAS_ID='V' "+
		"		      and not exists (Select * "+
		"		                From CEAM.dbo.D_GMTS_MUTUO_TASSO MT2 "+
		"		                Where MT1.FK_GMTS_GMUT_ID=MT2.FK_GMTS_GMUT_ID"+
		"		                      and MT1.NUME_GMTS_ID_DARATA!=MT2.NUME_GMTS_ID_DARATA)"+
		"		","SELECT S.FK_CODI_PRESTITO AS FK_CODI_PRESTITO,  S.CODI_SWAP AS CODI_SWAP"+
		"				FROM GPO.dbo.D_SWAP AS S JOIN GPO.dbo.D_PRESTITI AS P ON S.FK_CODI_PRESTITO=P.CODI_PRESTITO"+
		"				WHERE	P.FK_CODI_COMPARTO = 20 AND"+
		"						P.FLAG_VALIDAZIONE_SN = 'S' AND"+
		"						S.FLAG_VALIDAZIONE_SN='S'"};	
	
		
		// The enhanced for loop visits the elements from index 0 upward, so output order matches
		// the order of the initializer. Reordering or inserting entries changes only the order of
		// the printed pairs, because each iteration is independent and nothing carries over
		// between queries.
		for (String s : arr) {
			// The raw query is printed first, so a reader can match each extraction result to its
			// input on the line directly above it. Since the concatenated fragments keep their
			// embedded tabs, the printed query shows the same spacing that the extractor receives.
			System.out.println(s);
			// The extractor is called with the exact string just printed, and its return value is
			// printed on its own line through println. What that line looks like depends entirely
			// on the type and string form of the returned value.
			System.out.println(ExtModuleSimulator.getInvolvedTablesNames(s));
		}
	}
}
