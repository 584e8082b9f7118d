/*
 * Runs a consistency check of an ontology's TBox against its ABox data and writes a plain-text
 * report through the static writer. consistency wraps consistencyCheck, which walks every element
 * of the TBox assertion collection and, for assertions flagged for checking, obtains their check
 * query. It reshapes that query to have a non-empty head, either directly or through unbooleanize,
 * and in most branches expands it against the ontology. It then evaluates the result on the ABox.
 * Any non-empty result turns the overall answer false and its rows are logged as witnesses, while
 * evaluation errors are logged without changing the answer. The writer must be assigned before a
 * run, and consistencyCheck closes it at the end.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static state and static methods, so there is one writer for the whole JVM and two
 * checks must not run at the same time.
 */
public class MefCCTest {

	static String[] tq = { 
		"SELECT DISTINCT TABLE0.CODI_PRESTITO, TABLE0.CODI_SWAP, TABLE0.CODI_PIANO_CEDOLE, TABLE0.NUME_CEDOLA FROM (SELECT C.FK_CODI_PRESTITO as CODI_PRESTITO, C.FK_CODI_SWAP as CODI_SWAP, C.FK_CODI_PIANO_CEDOLE AS CODI_PIANO_CEDOLE, C.NUME_CEDOLA AS NUME_CEDOLA, CAST(C.DATA_PAGAMENTO as DATE) AS DATA_PAGAMENTO, 'Stato' AS STATO FROM GPO.dbo.D_SWAP_CEDOLE C, GPO.dbo.D_SWAP S,GPO.dbo.D_SWAP_PIANICEDOLE P, MastroEXPARAM.dbo.ex_datarif D WHERE C.FK_CODI_PRESTITO=S.FK_CODI_PRESTITO AND   C.FK_CODI_SWAP=S.CODI_SWAP AND   S.DATA_RISTRUTTURAZIONE IS NULL AND   P.FK_CODI_PRESTITO=C.FK_CODI_PRESTITO AND   P.FK_CODI_SWAP=C.FK_CODI_SWAP AND   P.CODI_PIANO_CEDOLE=C.FK_CODI_PIANO_CEDOLE AND   C.DATA_PAGAMENTO <='S' AND   S.FLAG_VALIDAZIONE_SN='S' ) AS TABLE0, (SELECT C.FK_CODI_PRESTITO as CODI_PRESTITO, C.FK_CODI_SWAP as CODI_SWAP, C.FK_CODI_PIANO_CEDOLE AS CODI_PIANO_CEDOLE, C.NUME_CEDOLA AS NUME_CEDOLA, CAST(C.DATA_PAGAMENTO as DATE) AS DATA_PAGAMENTO, 'Stato' AS STATO FROM GPO.dbo.D_SWAP_CEDOLE C, GPO.dbo.D_SWAP S,GPO.dbo.D_SWAP_PIANICEDOLE P, MastroEXPARAM.dbo.ex_datarif D WHERE C.FK_CODI_PRESTITO=S.FK_CODI_PRESTITO AND   C.FK_CODI_SWAP=S.CODI_SWAP AND   S.DATA_RISTRUTTURAZIONE IS NULL AND   P.FK_CODI_PRESTITO=C.FK_CODI_PRESTITO AND   P.FK_CODI_SWAP=C.FK_CODI_SWAP AND   P.CODI_PIANO_CEDOLE=C.FK_CODI_PIANO_CEDOLE AND   C.DATA_PAGAMENTO <='S' AND   S.FLAG_VALIDAZIONE_SN='S' ) AS TABLE1 WHERE TABLE0.CODI_PRESTITO=TABLE1.CODI_PRESTITO AND TABLE0.CODI_SWAP=TABLE1.CODI_SWAP AND TABLE0.CODI_PIANO_CEDOLE=TABLE1.CODI_PIANO_CEDOLE AND TABLE0.NUME_CEDOLA=TABLE1.NUME_CEDOLA",
		"SELECT DISTINCT TABLE0.sog FROM (SELECT sp.Codi_prestito AS prestito,   sp.Data_inizio AS d_inizio,   sp.Data_fine AS d_fine,   'Stato' AS sog FROM MastroEXPARAM.dbo.M_STATO_DI_PASSIVITA sp) AS TABLE0, (SELECT  bk.CODI_OPERATORE as ope, bk.CODI_ABI_OPERATORE as abi_bk, bk.DESC_OPERATORE as nom FROM Gesop.dbo.D_V_GPO_OPERATORI bk) AS TABLE1 WHERE TABLE0.sog=TABLE1.ope",
		"SELECT DISTINCT TABLE0.sog FROM (SELECT sp.Codi_prestito AS prestito,   sp.Data_inizio AS d_inizio,   sp.Data_fine AS d_fine,   'Stato' AS sog FROM MastroEXPARAM.dbo.M_STATO_DI_PASSIVITA sp) AS TABLE0, (SELECT  bk.CODI_OPERATORE as ope, bk.CODI_ABI_OPERATORE as abi_bk, bk.DESC_OPERATORE as nom FROM Gesop.dbo.D_V_GPO_OPERATORI bk) AS TABLE1 WHERE TABLE0.sog=TABLE1.ope",
		"SELECT DISTINCT TABLE0.FK_CODI_PRESTITO, TABLE0.CODI_SWAP, TABLE0.DATA_OPERAZIONE FROM (SELECT FK_CODI_PRESTITO, FK_CODI_SWAP, cast(DATA_OPERAZIONE as date) as DATA_OPERAZIONE, FK_NUME_RISTRUTTURAZIONE, 'Stato' AS STATO FROM GPO.dbo.D_SWAP_OPERAZIONI WHERE FK_CODI_TIPO_OPERAZIONE='16' AND   FK_CODI_PRESTITO IN(         SELECT FK_CODI_PRESTITO         FROM GPO.dbo.D_SWAP_OPERAZIONI OP2         WHERE OP2.FK_CODI_TIPO_OPERAZIONE=16 AND           OP2.FK_NUME_RISTRUTTURAZIONE != 1)) AS TABLE0",
		"SELECT DISTINCT TABLE0.prestito, TABLE0.inizio_stato FROM (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   c.MISU_CAP_PRC as cap  FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND c.MISU_CAP_PRC is not null) AS TABLE0, (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   cast(p.DATA_SCADENZA as DATE) as fine_stato,   cast(p.DATA_SCADENZA as DATE) as data_di_chiusura_strumento,    cast(op.DATA_REGOLAMENTO as DATE) as data_di_inizio_piano,   c.NUME_CEDOLA as nume_cedola,   cast(c.DATA_SCADENZA as DATE) as data_scadenza_naturale_cedola,   cast(c.DATA_GODIMENTO as DATE) as data_godimento_cedola    FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c,   MastroEXPARAM.dbo.ex_datarif tf WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   p.DATA_SCADENZA <= tf.data_riferimento AND   p.FK_CODI_TIPO_INTERESSE = 2 AND    NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND EXISTS (SELECT *        FROM GPO.dbo.D_PRESTITI_OPERAZIONI op3       WHERE op3.FK_CODI_PRESTITO = p.CODI_PRESTITO AND         op3.FLAG_VALIDAZIONE_SN = 'S' AND         op3.FK_CODI_TIPO_OPERAZIONE = 13)) AS TABLE1 WHERE TABLE0.prestito=TABLE1.prestito AND TABLE0.inizio_stato=TABLE1.inizio_stato AND TABLE0.cap=TABLE1.fine_stato",
		"SELECT DISTINCT TABLE0.prestito, TABLE0.inizio_stato FROM (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   c.MISU_CAP_PRC as cap  FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND c.MISU_CAP_PRC is not null) AS TABLE0, (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   cast(tf.data_riferimento as DATE) as fine_stato,   cast(DATEADD(MONTH,d.MISU_DURATA_MESI,p.DATA_GODIMENTO) as DATE) as data_di_scadenza_stato,    cast(op.DATA_REGOLAMENTO as DATE) as data_di_inizio_piano,   c.NUME_CEDOLA as nume_cedola,   cast(c.DATA_SCADENZA as DATE) as data_scadenza_naturale_cedola,   cast(c.DATA_GODIMENTO as DATE) as data_godimento_cedola    FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c,   MastroEXPARAM.dbo.ex_datarif tf,   GPO.dbo.D_DURATA d WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   p.DATA_SCADENZA > tf.data_riferimento AND   p.FK_CODI_TIPO_INTERESSE = 1 AND    d.CODI_DURATA = p.FK_CODI_DURATA AND   d.MISU_DURATA_MESI is not null AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND NOT EXISTS (SELECT *        FROM GPO.dbo.D_PRESTITI_OPERAZIONI op3       WHERE op3.FK_CODI_PRESTITO = p.CODI_PRESTITO AND         op3.FLAG_VALIDAZIONE_SN = 'S' AND         op3.FK_CODI_TIPO_OPERAZIONE = 13)) AS TABLE1 WHERE TABLE0.prestito=TABLE1.prestito AND TABLE0.inizio_stato=TABLE1.inizio_stato AND TABLE0.cap=TABLE1.inizio_stato",
		"SELECT DISTINCT TABLE0.prestito, TABLE0.inizio_stato FROM (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   c.MISU_FLOOR_PRC as flo   FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND c.MISU_FLOOR_PRC is not null) AS TABLE0, (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   cast(p.DATA_SCADENZA as DATE) as fine_stato,   cast(p.DATA_SCADENZA as DATE) as data_di_chiusura_strumento,    cast(op.DATA_REGOLAMENTO as DATE) as data_di_inizio_piano,   c.NUME_CEDOLA as nume_cedola,   cast(c.DATA_SCADENZA as DATE) as data_scadenza_naturale_cedola,   cast(c.DATA_GODIMENTO as DATE) as data_godimento_cedola    FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c,   MastroEXPARAM.dbo.ex_datarif tf WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   p.DATA_SCADENZA <= tf.data_riferimento AND   p.FK_CODI_TIPO_INTERESSE = 2 AND    NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND EXISTS (SELECT *        FROM GPO.dbo.D_PRESTITI_OPERAZIONI op3       WHERE op3.FK_CODI_PRESTITO = p.CODI_PRESTITO AND         op3.FLAG_VALIDAZIONE_SN = 'S' AND         op3.FK_CODI_TIPO_OPERAZIONE = 13)) AS TABLE1 WHERE TABLE0.prestito=TABLE1.prestito AND TABLE0.inizio_stato=TABLE1.inizio_stato AND TABLE0.flo=TABLE1.fine_stato",
		"SELECT DISTINCT TABLE0.prestito, TABLE0.inizio_stato FROM (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   c.MISU_FLOOR_PRC as flo   FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND c.MISU_FLOOR_PRC is not null) AS TABLE0, (SELECT p.CODI_PRESTITO as prestito,   cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato,   cast(tf.data_riferimento as DATE) as fine_stato,   cast(DATEADD(MONTH,d.MISU_DURATA_MESI,p.DATA_GODIMENTO) as DATE) as data_di_scadenza_stato,    cast(op.DATA_REGOLAMENTO as DATE) as data_di_inizio_piano,   c.NUME_CEDOLA as nume_cedola,   cast(c.DATA_SCADENZA as DATE) as data_scadenza_naturale_cedola,   cast(c.DATA_GODIMENTO as DATE) as data_godimento_cedola    FROM GPO.dbo.D_PRESTITI p,   GPO.dbo.D_PRESTITI_OPERAZIONI op,   GPO.dbo.D_PRESTITI_CEDOLE c,   MastroEXPARAM.dbo.ex_datarif tf,   GPO.dbo.D_DURATA d WHERE p.FK_CODI_COMPARTO NOT IN (19,20) AND   p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND   p.CODI_PRESTITO = c.FK_CODI_PRESTITO AND   p.FLAG_VALIDAZIONE_SN = 'S' AND   op.FLAG_VALIDAZIONE_SN = 'S' AND   c.FLAG_VALIDAZIONE_SN = 'S' AND   op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND   p.DATA_SCADENZA > tf.data_riferimento AND   p.FK_CODI_TIPO_INTERESSE = 1 AND    d.CODI_DURATA = p.FK_CODI_DURATA AND   d.MISU_DURATA_MESI is not null AND   NOT EXISTS (SELECT *       FROM GPO.dbo.D_PRESTITI_OPERAZIONI op2      WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND        op2.FLAG_VALIDAZIONE_SN = 'S' AND        op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND        op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND        op.DATA_REGOLAMENTO > op2.DATA_REGOLAMENTO )     AND NOT EXISTS (SELECT *        FROM GPO.dbo.D_PRESTITI_OPERAZIONI op3       WHERE op3.FK_CODI_PRESTITO = p.CODI_PRESTITO AND         op3.FLAG_VALIDAZIONE_SN = 'S' AND         op3.FK_CODI_TIPO_OPERAZIONE = 13)) AS TABLE1 WHERE TABLE0.prestito=TABLE1.prestito AND TABLE0.inizio_stato=TABLE1.inizio_stato AND TABLE0.flo=TABLE1.inizio_stato",
		"SELECT DISTINCT TABLE0.CODI_PRESTITO, TABLE0.CODI_SWAP, TABLE0.CODI_PIANO_CEDOLE, TABLE0.NUME_CEDOLA FROM (SELECT C.FK_CODI_PRESTITO as CODI_PRESTITO, C.FK_CODI_SWAP as CODI_SWAP, C.FK_CODI_PIANO_CEDOLE AS CODI_PIANO_CEDOLE, C.NUME_CEDOLA AS NUME_CEDOLA, CAST(C.DATA_PAGAMENTO as DATE) AS DATA_PAGAMENTO, 'Stato' AS STATO FROM GPO.dbo.D_SWAP_CEDOLE C, GPO.dbo.D_SWAP S,GPO.dbo.D_SWAP_PIANICEDOLE P, MastroEXPARAM.dbo.ex_datarif D WHERE C.FK_CODI_PRESTITO=S.FK_CODI_PRESTITO AND   C.FK_CODI_SWAP=S.CODI_SWAP AND   S.DATA_RISTRUTTURAZIONE IS NULL AND   P.FK_CODI_PRESTITO=C.FK_CODI_PRESTITO AND   P.FK_CODI_SWAP=C.FK_CODI_SWAP AND   P.CODI_PIANO_CEDOLE=C.FK_CODI_PIANO_CEDOLE AND   C.DATA_PAGAMENTO <='S' AND   S.FLAG_VALIDAZIONE_SN='S' ) AS TABLE0",
		"SELECT DISTINCT TABLE0.CODI_PRESTITO, TABLE0.CODI_SWAP, TABLE0.CODI_PIANO_CEDOLE, TABLE0.NUME_CEDOLA FROM (SELECT C.FK_CODI_PRESTITO as CODI_PRESTITO, C.FK_CODI_SWAP as CODI_SWAP, C.FK_CODI_PIANO_CEDOLE AS CODI_PIANO_CEDOLE, C.NUME_CEDOLA AS NUME_CEDOLA, CAST(C.DATA_PAGAMENTO as DATE) AS DATA_PAGAMENTO, 'Stato' AS STATO FROM GPO.dbo.D_SWAP_CEDOLE C, GPO.dbo.D_SWAP S,GPO.dbo.D_SWAP_PIANICEDOLE P, MastroEXPARAM.dbo.ex_datarif D WHERE C.FK_CODI_PRESTITO=S.FK_CODI_PRESTITO AND   C.FK_CODI_SWAP=S.CODI_SWAP AND   S.DATA_RISTRUTTURAZIONE IS NULL AND   P.FK_CODI_PRESTITO=C.FK_CODI_PRESTITO AND   P.FK_CODI_SWAP=C.FK_CODI_SWAP AND   P.CODI_PIANO_CEDOLE=C.FK_CODI_PIANO_CEDOLE AND   C.DATA_PAGAMENTO <='S' AND   S.FLAG_VALIDAZIONE_SN='S' ) AS TABLE0"
	};
	
	
	static String qq = "select $isin $c $importo $divisa where {" 
		+ "$t rdf:type :Strumento_finanziario_domestico."
		+ "$t rdf:type :Titolo."
		+ "$t :ISIN $isin."
		+ "$t :comparto $c."
		+ "$t :divisa_strumento $divisa."
		+ "$t :ha_come_effetto $p."
		+ "$p :ha_stato $sp."
		+ "$sp :inizio $iniz."
		+ "$sp :fine $fin."
		+ "$sp :importo_vigente_in_valuta_nazionale $importo.FILTER($iniz<='2011-03-11'^^xsd:date && $fin>='2011-03-11'^^xsd:date)}";
	
	/**
	 * Report sink shared by both log methods and by consistencyCheck. It is not assigned anywhere
	 * in this class, so callers must set it before the first log call, and every line is flushed
	 * at once so the report survives an abrupt stop.
	 */
	static BufferedWriter writer;
	
	
	/**
	 * Writes one line and flushes it immediately. A write failure is printed to standard error and
	 * swallowed, so logging never interrupts the check, but a null writer throws
	 * NullPointerException, which is not caught here.
	 */
	public static void log(String s) {
		try {
			writer.write(s);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Records only the throwable's class and message, with no stack trace, so callers print the
	 * trace themselves where they need it. If the write fails, e's stack trace is printed to
	 * standard error instead.
	 */
	public static void log(Throwable e) {
		try {
			writer.write("[EXCEPTION]\u00ca" + e.getClass() + ": " + e.getMessage());
			writer.newLine();
			writer.flush();
		} catch (IOException ex) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * SLF4J logger used only by main for progress messages; the consistency report itself goes
	 * through writer.
	 */
	static Logger logger = LoggerFactory.getLogger(MefCCTest.class);
	
	/**
	 * Loads an ontology and stops; it does not run the consistency check itself. Checked
	 * exceptions from loading leave through the throws clause.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {
		logger.debug("Consistency checker started");
		
		IMastroOntologyAPI onto = new MastroAPI();
		// The ontology, constraint and mapping files are resolved against the working directory,
		// so the program must be started from a directory that contains src/main/resources. The
		// final true argument is passed through to createOntology as given.
		onto.createOntology("./src/main/resources/_mef_2011_09_25.owl", "./src/main/resources/_mef_2011_09_25.constraints", "./src/main/resources/_mef_2011_09_25.mappings", true);
		
		logger.debug("mastro instance created");
	}
	
	/**
	 * Public entry point that delegates to consistencyCheck and returns true when no check query
	 * finds violating rows. An SQLException escaping the check is rethrown as the unchecked
	 * MastroRuntimeException built from the message alone, so the original cause is not attached;
	 * the writer stays open in that case.
	 */
	public static boolean consistency(IMastroOntologyAPI onto) {
		boolean res = false;
		try {
			res = consistencyCheck(onto);
			return res;
		} catch (SQLException e) {
			throw new MastroRuntimeException(e.getMessage());
		}
		
	}

	/**
	 * Returns true unless some evaluated query returns at least one row. Failures while obtaining,
	 * expanding or evaluating a query are logged and skipped, so they leave the answer unchanged.
	 * However, an SQLException from evaluation in the inclusion-assertion branch is not caught
	 * there and leaves this method.
	 */
	private static boolean consistencyCheck(IMastroOntologyAPI onto) throws SQLException {
		// Starts true and can only turn false; no branch sets it back, so one violation anywhere
		// decides the result.
		boolean response = true;
		// Factory used to create head variables and fresh unions; it is fetched once and shared by
		// every branch and passed on to unbooleanize.
		IDomainFactory df = DomainFactory.getFactory();
		
		// The cast requires the MastroAPI implementation. Any other IMastroOntologyAPI
		// fails here with a ClassCastException.
		IOntology ontology = ((MastroAPI)onto).getOntology();
		// TBox and ABox come from the same ontology: the TBox supplies the assertions to test and
		// the ABox evaluates the check queries against the data.
		ITBox tbox = ontology.getTbox();
		IABox abox = ontology.getAbox();
		
		// Raw collection, so each element is tested with instanceof below; anything that is not an
		// ITBoxAssertion is only logged.
		Collection assertions = tbox.getAssertions();
	
		int fa = 0;
		int da = 0;
		int dc = 0;
		int ic = 0;
		
		// Per-kind switches. A true flag makes the loop skip that kind with continue before
		// anything is logged or counted, so with these values only InclusionAssertion instances
		// are checked.
		boolean skipda = false;
		boolean skipfa = true;
		boolean skipdc = true;
		boolean skipic = true;
		
		for (Object object : assertions) {
		
			if (object instanceof ITBoxAssertion) {
				ITBoxAssertion assertion = (ITBoxAssertion)object;
				
				// Assertions not flagged by concursInConsistencyCheck are passed over without any
				// report entry.
				if (assertion.concursInConsistencyCheck()) {
					
					// The four kind tests are separate ifs, not else-ifs, so an object matching
					// more than one class goes through each matching branch in turn. A continue in
					// any branch ends all work on that assertion.
					if (assertion instanceof FunctionalityAssertion) {
						if (skipfa) continue;
						
						log("[Funcionality Asserion] " + assertion);
						
						IUnionOfConjunctiveQueries ucq = null;
			    		// A malformed constraint leaves ucq null; this branch then skips the
			    		// assertion with no NULL-CC-UCQ entry, unlike the other three branches.
			    		try {
			    			log("\t[EXTRACT-CHECK-UCQ] " + assertion);
			    			ucq = assertion.getConsistencyCheckUcq();
			    		} catch (ConstraintMalformedException e) {
			    			log(e);
							e.printStackTrace();
						}
						
						if (ucq != null) {
							// Only the first disjunct is used, with x1 and x2 appended as head
							// variables so that each result row is a pair. Any further disjuncts
							// of the check union are not evaluated, and this branch does not call
							// expand.
							IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(0);cq.addHeadTerm(df.getVariable("x1"));cq.addHeadTerm(df.getVariable("x2"));
							// A fresh union wraps the single reshaped disjunct, since evaluate
							// takes a union.
							IUnionOfConjunctiveQueries ucq2 = df.getNewUnionOfConjunctiveQueries();
							ucq2.addQuery(cq);
							log("\t[UCQ] " + ucq2);		
						
							try {
								// The measured time covers evaluation and the logging of every
								// witness row, because the end time is taken after the witness
								// loop.
								long time = System.currentTimeMillis();
								
								IEvaluationResult result = abox.evaluate(ucq2);
								// A non-empty answer means the data violate the assertion.
								// Response becomes false for the whole run, but later assertions
								// are still checked.
								if (!result.isEmpty()) {
					    			response = false;
					    			
					    			log("INCONSISTENT " + assertion);
					    			log("TEST UCQ " + ucq);
					    			
					    			while (result.nextRow()) {
					    				// Reads columns 1 and 2 of each row as the witness pair.
					    				String wit = "[WITNESS] " + result.getConstantFromColumn(1) + " - " + result.getConstantFromColumn(2) ;
					    				
					    				log("\t\t" + wit);
					    			} log("\n");
					    		}
								
								time = System.currentTimeMillis() - time;
								
								log("\t[TIME] " + time);
								
					    	} catch (QuontoSystemErrorException e) {
					    		log(e);
								e.printStackTrace();
							} catch (UnrecognizedTypeException e) {
								log(e);
								e.printStackTrace();
							} catch (OntologyAlphabetException e) {
								log(e);
								
								// For this exception the assertion, the query and the message also
								// go to standard output, not only to the report.
								System.out.println("ECCOLA: " + assertion);
								System.out.println("THE QUERY " + ucq2); 
								System.out.println(e.getMessage());	
							
							} catch (DataLevelSQLError e) {
								log(e);
								e.printStackTrace();
							} catch (DataLevelConfigurationException e) {
								log(e);
								e.printStackTrace();
							} catch (UnsupportedLanguageException e) {
								log(e);
								e.printStackTrace();
							} catch (SQLException e) {
								log(e);
								e.printStackTrace();
					    	}
						}
						
							
						fa++;
					}
					
					// InclusionAssertion instances are reported under the Disjointness label;
					// their check query gets the single head variable x, so each result row
					// carries one value.
					if (assertion instanceof InclusionAssertion) {
						if (skipda) continue;
						
						log("[Disjointness Assertion] " + assertion);
						
						
						IUnionOfConjunctiveQueries ucq = null;
			    		try {
			    			log("\t[EXTRACT-CHECK-UCQ] " + assertion);
			    			ucq = assertion.getConsistencyCheckUcq();
			    		} catch (ConstraintMalformedException e) {
			    			log(e);
						}
						
						if (ucq != null) {
							IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(0);cq.addHeadTerm(df.getVariable("x"));
							IUnionOfConjunctiveQueries ucq2 = df.getNewUnionOfConjunctiveQueries();
							ucq2.addQuery(cq);
							log("\t[UCQ] " + ucq2);
							
							// Expansion against the ontology can turn the single disjunct into
							// many. If it throws, the error is logged and the loop below evaluates
							// ucq2 as it stands.
							try {
								ucq2.expand(ontology);
							} catch (UnrecognizedTypeException e) {
								log(e);
								e.printStackTrace();
							} catch (OntologyAlphabetException e) {
								log(e);
								e.printStackTrace();
							} 
							// Logged after the expansion attempt whether or not it succeeded, so
							// the report shows the query that is actually evaluated.
							log("EXPANDED UCQ " + ucq2);
							
							log("\t[UCQ-EXP-SIZE] " + ucq2.getConjunctiveQueries().size());
							
							// Each disjunct is evaluated as its own one-query union, so a
							// violation is reported together with the exact disjunct that produced
							// it and is timed separately. For example, an expansion of size 3
							// leads to three evaluations and up to three INCONSISTENT entries for
							// the same assertion.
							for (IConjunctiveQuery cq2 : ucq2.getConjunctiveQueries()) {
								
								IUnionOfConjunctiveQueries ucq3 = df.getNewUnionOfConjunctiveQueries();
								ucq3.addQuery(cq2);
								
								// There is no SQLException catch in this try, so an SQL failure
								// here leaves consistencyCheck at once and the writer is not
								// closed.
								try {
									long time = System.currentTimeMillis();
									
									IEvaluationResult result = abox.evaluate(ucq3);
									if (!result.isEmpty()) {
						    			response = false;
						    			
						    			// Each violated disjunct repeats the assertion and the
						    			// original check query, followed by its own witnesses.
						    			log("INCONSISTENT " + assertion);
						    			log("TEST UCQ " + ucq);
						    			log("SINGLE DISJUNCT VIOLATED " + ucq3);
						    			
						    			
						    			while (result.nextRow()) {
						    				String wit = "[WITNESS] " + result.getConstantFromColumn(1);
						    				
						    				log("\t\t" + wit);
						    			} log("\n");
						    		}
									
									time = System.currentTimeMillis() - time;
									
									log("\t[TIME] " + time);
									
						    	} catch (QuontoSystemErrorException e) {
						    		log(e);
									e.printStackTrace();
								} catch (UnrecognizedTypeException e) {
									log(e);
									e.printStackTrace();
								} catch (OntologyAlphabetException e) {
									log(e);
									
									System.out.println("ECCOLA: " + assertion);
									System.out.println("THE QUERY " + ucq3); 
									System.out.println(e.getMessage());	
								
								} catch (DataLevelSQLError e) {
									log(e);
									e.printStackTrace();
								} catch (DataLevelConfigurationException e) {
									log(e);
									e.printStackTrace();
								} catch (UnsupportedLanguageException e) {
									log(e);
									e.printStackTrace();
								}  
							}
						} else {
							// The inclusion, denial and identification branches record a missing
							// check query; the functionality branch skips it silently.
							log("[NULL-CC-UCQ]");
						}
						da++;
					}
					
					// Denial constraints take their head from unbooleanize, which keeps the first
					// disjunct and exposes its shared variables, instead of using fixed variable
					// names.
					if (assertion instanceof DenialConstraint) {
						if (skipdc) continue;
						
						log("[Denial Constraint] " + assertion);
						
						
						IUnionOfConjunctiveQueries ucq = null;
			    		try {
			    			log("\t[EXTRACT-CHECK-UCQ] " + assertion);
			    			ucq = assertion.getConsistencyCheckUcq();
			    		} catch (ConstraintMalformedException e) {
			    			// Only the assertion is written to the report here; the exception
			    			// details go to standard error.
			    			log("\t[ERROR-ON] " + assertion);
			    			e.printStackTrace();
						}
						
						if (ucq != null) {
							// Example: a first disjunct with body A(x,y), B(y,z) gets head y, so
							// the evaluated queries return values of y.
							IUnionOfConjunctiveQueries ucq2 = unbooleanize(ucq, df);
							log("\t[UCQ] " + ucq2);
							
							try {
								ucq2.expand(ontology);
							} catch (UnrecognizedTypeException e) {
								log(e);
								e.printStackTrace();
							} catch (OntologyAlphabetException e) {
								log(e);
								e.printStackTrace();
							} 
							log("\t[UCQ-EXP-SIZE] " + ucq2.getConjunctiveQueries().size());
							
							for (IConjunctiveQuery cq2 : ucq2.getConjunctiveQueries()) {
								
								IUnionOfConjunctiveQueries ucq3 = df.getNewUnionOfConjunctiveQueries();
								ucq3.addQuery(cq2);
								
								try {
									long time = System.currentTimeMillis();
									
									IEvaluationResult result = abox.evaluate(ucq3);
									
									// These header lines are written for every evaluated disjunct
									// before its result is inspected. Only a non-empty result sets
									// response to false and adds witness rows.
									log("INCONSISTENT " + assertion);
					    			log("TEST UCQ " + ucq);
					    			log("SINGLE DISJUNCT VIOLATED " + ucq3);
					    			
									if (!result.isEmpty()) {
						    			response = false;
						    			
						    			while (result.nextRow()) {
						    				// Only column 1 is logged, even when unbooleanize put
						    				// several variables into the head.
						    				String wit = "[WITNESS] " + result.getConstantFromColumn(1);
						    				
						    				log("\t\t" + wit);
						    			} log("\n");
						    		}
									
									time = System.currentTimeMillis() - time;
									
									log("\t[TIME] " + time);
									
						    	} catch (QuontoSystemErrorException e) {
						    		log(e);
									e.printStackTrace();
								} catch (UnrecognizedTypeException e) {
									log(e);
									e.printStackTrace();
								} catch (OntologyAlphabetException e) {
									log(e);
									
									System.out.println("ECCOLA: " + assertion);
									System.out.println(e.getMessage());	
								
								} catch (DataLevelSQLError e) {
									log(e);
									e.printStackTrace();
								} catch (DataLevelConfigurationException e) {
									log(e);
									e.printStackTrace();
								} catch (UnsupportedLanguageException e) {
									log(e);
									e.printStackTrace();
								} catch (SQLException e) {
									log(e);
									e.printStackTrace();
								}
							}
						} else {
							log("[NULL-CC-UCQ]");
						}
						
						dc++;
					}
					
					// Identification constraints use the first disjunct with head variables a and
					// b, are expanded, and are evaluated per disjunct like inclusion assertions.
					// Their SQLException catch keeps SQL failures in this loop from leaving the
					// method.
					if (assertion instanceof IdConstraint) {
						if (skipic) continue;
						
						log("[Identification Constraint] " + assertion);
						
						IUnionOfConjunctiveQueries ucq = null;
			    		try {
			    			log("\t[EXTRACT-CHECK-UCQ] " + assertion);
			    			ucq = assertion.getConsistencyCheckUcq();
			    		} catch (ConstraintMalformedException e) {
			    			log(e);
			    			e.printStackTrace();
						}
						
						if (ucq != null) {
							// Appending a and b gives each result row two values, which the
							// witness line reads as columns 1 and 2.
							IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(0);cq.addHeadTerm(df.getVariable("a"));cq.addHeadTerm(df.getVariable("b"));
							IUnionOfConjunctiveQueries ucq2 = df.getNewUnionOfConjunctiveQueries();
							ucq2.addQuery(cq);
							log("\t[UCQ] " + ucq2);
							
							try {
								ucq2.expand(ontology);
							} catch (UnrecognizedTypeException e) {
								log(e);
								e.printStackTrace();
							} catch (OntologyAlphabetException e) {
								log(e);
								e.printStackTrace();
							} 
							log("\t[UCQ-EXP-SIZE] " + ucq2.getConjunctiveQueries().size());
							
							for (IConjunctiveQuery cq2 : ucq2.getConjunctiveQueries()) {
								
								IUnionOfConjunctiveQueries ucq3 = df.getNewUnionOfConjunctiveQueries();
								ucq3.addQuery(cq2);
								
								try {
									long time = System.currentTimeMillis();
									
									IEvaluationResult result = abox.evaluate(ucq3);
								
									// As in the denial branch, these lines come before the
									// emptiness test and appear for every disjunct, violated or
									// not.
									log("INCONSISTENT " + assertion);
					    			log("TEST UCQ " + ucq);
					    			log("SINGLE DISJUNCT VIOLATED " + ucq3);
					    			
					    			if (!result.isEmpty()) {
						    			response = false;
						    			
						    			while (result.nextRow()) {
						    				String wit = "[WITNESS] " + result.getConstantFromColumn(1) + " " + result.getConstantFromColumn(2);
						    				
						    				log("\t\t" + wit);
						    			} log("\n");
						    		}
						    		
									time = System.currentTimeMillis() - time;
									
									log("\t[TIME] " + time);
									
						    	} catch (QuontoSystemErrorException e) {
						    		log(e);
									e.printStackTrace();
								} catch (UnrecognizedTypeException e) {
									log(e);
									e.printStackTrace();
								} catch (OntologyAlphabetException e) {
									log(e);
									
									System.out.println("ECCOLA: " + assertion);
									System.out.println(e.getMessage());	
								
								} catch (DataLevelSQLError e) {
									log(e);
									e.printStackTrace();
								} catch (DataLevelConfigurationException e) {
									log(e);
									e.printStackTrace();
								} catch (UnsupportedLanguageException e) {
									log(e);
									e.printStackTrace();
								} catch (SQLException e) {
									log(e);
									e.printStackTrace();
								}
							}
						} else {
							log("[NULL-CC-UCQ]");
						}
						
						
						ic++;
					}
					
				}
			} else {
				// Elements that are not assertions are logged through their toString and otherwise
				// ignored.
				log("[NOT_AN_ASSERTION] " + object); 
			}
		}
		
		// The writer is closed once the loop ends, so a second run needs a new writer. This line
		// is reached only when no exception escapes the loop.
		try {
			writer.close();
		} catch (IOException e) {
			// The failure is logged to the same writer and also printed; the computed answer is
			// still returned.
			log(e);
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Builds a single-disjunct query from the first disjunct of the given union,
	 * whose head consists of the variables occurring more than once in its body.
	 */
	public static IUnionOfConjunctiveQueries unbooleanize(IUnionOfConjunctiveQueries ucq, IDomainFactory df) {
		// The result always holds exactly one conjunctive query. An empty input union yields a
		// query with an empty body and no head.
		IUnionOfConjunctiveQueries newucq = df.getNewUnionOfConjunctiveQueries();
		IConjunctiveQuery newcq = df.getConjunctiveQuery();
		// vars records every variable seen so far, and a second sighting moves it into headVars.
		// Both are hash sets, so equality follows Variable's equals and hashCode, and head order
		// follows hash iteration order rather than body order.
		Collection<Variable> vars = new HashSet<Variable>();
		Collection<Variable> headVars = new HashSet<Variable>();
		// The break at the end of the body limits the scan to the first disjunct, so later
		// disjuncts are dropped.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				// Every atom of the first disjunct goes into the new body, constants included;
				// only the head selection filters terms.
				newcq.getBody().addConjunctedAtom(atom);
				
				Collection<ITerm> atomTerms = atom.getTermCollection();
				for (ITerm term : atomTerms) {
					// Non-variable terms never reach the head. Example: atoms P(x,y), Q(y,z),
					// R(x,c) give vars {x,y,z} and headVars {x,y}; a single atom S(w,w) also puts
					// w in the head, since a repeat within one atom counts.
					if (term instanceof Variable) {
						Variable v = (Variable)term;
						if (vars.contains(v)) headVars.add(v);
						else vars.add(v);
					}
				}
			}
			break;
		}
		
		// A variable seen three or more times is added once, because headVars is a set.
		for (Variable v : headVars)
			newcq.addHeadTerm(v);
		newucq.addQuery(newcq);
		
		return newucq;
	}
}
