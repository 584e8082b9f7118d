/*
 * Repairs an inconsistent ABox against its TBox under ICAR (repair 0) or IAR (repair 1) semantics
 * and writes the surviving assertions to a new ABox. Both public entry points run the same
 * pipeline on a removable ABox, in which each stored assertion carries a removable flag. First
 * aboxCopy fills it from the source. In ICAR mode createClc then adds entailed facts. Next,
 * removeFunctionalityViolations and removeDisjunctionViolations set flags through conjunctive
 * queries evaluated without a consistency check. Finally the unflagged assertions are copied into
 * a fresh ABox. The steps must run in this order because each marking query reads only what
 * earlier steps stored, and elapsed times t1 to t4 are printed to standard output.
 */
package it.uniroma1.dis.quonto.iar.repair.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingRemovableABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IABoxWithRemovableMA;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableRoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.iar.repair.IQuontoABoxCleaner;
import it.uniroma1.dis.quonto.iar.repair.util.DatabaseInformation;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds IAR or ICAR repairs in three steps. The ABox is copied into a removable ABox in which
 * every assertion carries a removable flag. Assertions involved in functionality or disjointness
 * violations are flagged. The unflagged assertions are then copied into a fresh ABox.
 */
public class QuontoABoxCleaner implements IQuontoABoxCleaner{

	/**
	 * repair 0 computes ICAR: the removable ABox is first extended with its closure under the
	 * positive inclusions. repair 1 computes IAR. The removable and repair ABoxes both live in
	 * in-memory H2 databases, and the returned ontology wraps the repair ABox.
	 */
	@Override
	public IOntology computeRepairInMainMemory(IOntology ontology, int repair ,boolean verbose) 
	throws OntologyAlphabetException, UnsupportedLanguageException, SQLException, 
	ClassNotFoundException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, 
	QuontoSystemErrorException, ValueTypeMismatchException, ConstraintMalformedException, InclusionAssertionException{
		// In this banner repair 0 selects the ICAR text and every other value prints the IAR text,
		// including invalid ones. The value itself is only rejected after aboxCopy, in the branch
		// further down.
		if(verbose){
			if(repair==0)
				System.out.println("\n*** COMPUTING ICAR REPAIR IN MAIN MEMORY ***");
			else 
				System.out.println("\n*** COMPUTING IAR REPAIR IN MAIN MEMORY ***");
		}
		// The factory comes from a static getter. The private helpers call the same getter, so all
		// atoms, queries and assertions in this class are built through it.
		IDomainFactory df = DomainFactory.getFactory();
		// One copy of the TBox is shared by the removable and the repair ABoxes. The caller's TBox
		// is not handed to them.
		ITBox tbox = ontology.getTbox().copy();
		// The removable ABox gets the TBox copy and an in-memory H2 manager. Only then is
		// createDirectMappingRemovableABoxDB called, so both must be set before the database is
		// created.
		IABoxWithRemovableMA aboxRemovable = new DirectMappingRemovableABox(df);
		AbstractDataSourceManager managerRemovable = new H2InMemoryDataSourceManager(df);
		aboxRemovable.setTBox(tbox);
		((DirectMappingRemovableABox)aboxRemovable).setDataSourceManager(managerRemovable);
		((DirectMappingRemovableABox)aboxRemovable).createDirectMappingRemovableABoxDB();
		// Every later step reads and writes through this ontology. Its ABox is the removable one,
		// and the marking queries evaluate against it rather than against the caller's ABox.
		IOntology ontologyRemovable = df.getNewOntology(tbox, aboxRemovable);
		if(verbose)
			System.out.println("\n--- START: GENERATING THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// t1i starts the clock for both the copy and, in ICAR mode, the closure. It is also the
		// start point of the total time t4.
		long t1i = System.currentTimeMillis();
		// The caller's ABox is only read here. Every assertion of every surviving predicate is
		// written into the removable H2 database.
		aboxCopy(ontology,ontologyRemovable,verbose);
		long t1f = System.currentTimeMillis();			
		if(verbose)
			System.out.println("--- FINISH: GENERATING THE REMOVABLE DB --- "+Calendar.getInstance().getTime());		
		// Only the two valid repair values take a branch below. Any other value reaches the throw
		// after the in-memory removable database has already been filled.
		if(repair==1)
			System.out.println("\n^^^ t1 - Time to generate the removable Abox: "+(t1f-t1i)+" milliseconds ^^^");
		else if(repair==0){
			if(verbose)
				System.out.println("\n--- START: CREATING CLC --- "+Calendar.getInstance().getTime());
			// In ICAR mode the closure is added before any marking. This way conflicts between
			// derived facts are found, and the derived facts themselves can be marked removable.
			createClc(ontologyRemovable,verbose);
			long t1clc = System.currentTimeMillis();
			if(verbose)
				System.out.println("--- FINISH: CREATING CLC --- "+Calendar.getInstance().getTime());
			// In ICAR mode t1 also covers the closure step, since it is measured from t1i to
			// t1clc.
			System.out.println("\n^^^ t1 - Time to generate the removable Abox: "+(t1clc-t1i)+" milliseconds ^^^");			
		}
		else
			throw new RuntimeException ("The type of repair must be IAR or ICAR");
		// The predicate lists come from the removable ontology's TBox, which is the shared copy,
		// and drive the final copy into the repair ABox. A predicate with no stored assertions
		// simply yields an empty collection and adds nothing.
		Collection<AtomicConcept> conceptsRepair = ontologyRemovable.getTbox().getAlphabet().getConcepts();
		Collection<AtomicRole> rolesRepair = ontologyRemovable.getTbox().getAlphabet().getRoles();
		Collection<ConceptAttribute> conceptAttributesRepair = ontologyRemovable.getTbox().getAlphabet().getConceptAttributes();
		Iterator<AtomicConcept> itConceptsRepair = conceptsRepair.iterator();
		Iterator<AtomicRole> itRolesRepair = rolesRepair.iterator();
		Iterator<ConceptAttribute> itConceptAttributesRepair = conceptAttributesRepair.iterator();
		AtomicConcept concept;
		Collection<RemovableConceptMembershipAssertion> con;
		Iterator<RemovableConceptMembershipAssertion> it1;
		RemovableConceptMembershipAssertion cma; 
		AtomicRole role;
		Collection< RemovableRoleMembershipAssertion> rol;
		Iterator<RemovableRoleMembershipAssertion> it1r;
		RemovableRoleMembershipAssertion rma;
		ConceptAttribute attribute;
		Collection< RemovableConceptAttributeMembershipAssertion> conAtt;
		Iterator< RemovableConceptAttributeMembershipAssertion> it1c;
		RemovableConceptAttributeMembershipAssertion cama;
		AtomicConcept add;
		AtomicRole addAtomicRole;
		ConceptAttribute addConceptAttribute;
		String[] addValue;
		if(verbose)
			System.out.println("\n--- START: MARKING THE FUNCTIONALITY VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// t2 spans both marking steps, from here to t2f after removeDisjunctionViolations.
		long t2i = System.currentTimeMillis();
		// Functionality and disjointness marking only ever set the removable flag, never clear it.
		// So the two steps could run in either order.
		removeFunctionalityViolations(ontologyRemovable,verbose);
		if(verbose)
			System.out.println("--- FINISH: MARKING THE FUNCTIONALITY VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		if(verbose)
			System.out.println("\n--- START: MARKING THE DISJUNCTION VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// Unlike the functionality step, this call takes no verbose flag, so it prints no
		// per-predicate progress.
		removeDisjunctionViolations(ontologyRemovable);
		long t2f = System.currentTimeMillis();
		if(verbose)
			System.out.println("--- FINISH: MARKING THE DISJUNCTION VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		System.out.println("\n^^^ t2 - Time to mark the removable Abox: "+(t2f-t2i)+" milliseconds ^^^");
		if(verbose)
			System.out.println("\n--- START: GENERATING THE REPAIR DB --- "+Calendar.getInstance().getTime());
		long t3i = System.currentTimeMillis();
		// The repair ABox is a plain ABox without removable flags, backed by a second, separate
		// in-memory H2 manager. So the removable and repair data never share storage.
		IABox abox = new DirectMappingABox(df);
		
		AbstractDataSourceManager managerRepair = new H2InMemoryDataSourceManager(df);
		// The repair ABox gets the same TBox copy as the removable one, so the returned ontology
		// and the removable ontology share one TBox instance.
		abox.setTBox(tbox);
		((DirectMappingABox)abox).setDataSourceManager(managerRepair);
		((DirectMappingABox)abox).createDirectMappingABoxDB();	
		// This ontology pairs the shared TBox with the repair ABox and is what the method returns.
		IOntology newOntology = df.getNewOntology(tbox,abox);		
		// The iterators are taken fresh here, right before the three copy loops, so each loop
		// walks its collection from the start.
		itConceptsRepair = conceptsRepair.iterator();
		itRolesRepair = rolesRepair.iterator();
		itConceptAttributesRepair = conceptAttributesRepair.iterator();
		// Concepts, roles and attributes are copied in three independent loops. The order between
		// them does not matter, because marking is already finished.
		while(itConceptsRepair.hasNext()){
			concept = itConceptsRepair.next();
			if(verbose)
				System.out.println("analyzing: "+concept);
				// The removable assertions of one concept come back together with their flags. A
				// flag set by either marking step decides below whether the assertion is kept.
				con = aboxRemovable.getRemovableMemebershipAssertion(concept);
				it1 = con.iterator();
				while(it1.hasNext()){
					cma = it1.next();
					// Only assertions that no violation touched are copied to the repair ABox. An
					// assertion in several conflicts is dropped once, like any other marked one.
					if(cma.isRemovable()==false){
						// The concept is fetched again from the factory by name, and a plain
						// ConceptMembershipAssertion is built, so the repair ABox holds no
						// removable flag.
						add = df.getAtomicConcept(concept.getName());
						addValue = new String[] {cma.getObjectIdentifier()};
						abox.addMembershipAssertion(new ConceptMembershipAssertion(df,add,addValue[0]));		
					}
				}
		}
		// Role assertions are copied the same way. Subject and object keep their order, so P(a,b)
		// in the removable ABox becomes P(a,b) in the repair.
		while(itRolesRepair.hasNext()){
			role = itRolesRepair.next();
			if(verbose)
				System.out.println("analyzing: "+role);
			rol = aboxRemovable.getRemovableMemebershipAssertion(role);
			it1r = rol.iterator();
			while(it1r.hasNext()){
				rma = it1r.next();
				// An unmarked role assertion is one that no functionality query and no
				// disjointness query returned.
				if(rma.isRemovable()==false){
					addAtomicRole = df.getAtomicRole(role.getName());
					addValue = new String[] {rma.getDomainObjectIdentifier(),rma.getRangeObjectIdentifier()};
					abox.addMembershipAssertion(new RoleMembershipAssertion(df,addAtomicRole,addValue[0],addValue[1]));		
				}
			}
		}
		// Attribute assertions are copied with their subject and value unchanged.
		while(itConceptAttributesRepair.hasNext()){
			attribute = itConceptAttributesRepair.next();
			if(verbose)
				System.out.println("analyzing: "+attribute);
			conAtt = aboxRemovable.getRemovableMemebershipAssertion(attribute);
			it1c = conAtt.iterator();
			while(it1c.hasNext()){
				cama = it1c.next();
				if(cama.isRemovable()==false){
					addConceptAttribute = df.getConceptAttribute(attribute.getName());
					// The value string is passed through as stored. No trimming is applied here,
					// because these values come from the ABox, not from a query result.
					addValue = new String[] {cama.getDomainObjectIdentifier(),cama.getValue()};
					abox.addMembershipAssertion(new ConceptAttributeMembershipAssertion(df,addConceptAttribute,addValue[0],addValue[1]));
				}
			}
		}
		// t3 covers only building and filling the repair ABox. The label printed below depends on
		// the repair value.
		long t3f = System.currentTimeMillis();
		if(verbose)
			System.out.println("--- FINISH: GENERATING THE REPAIR DB --- "+Calendar.getInstance().getTime());		
		if(repair==1)
			System.out.println("\n^^^ t3 - Time to generate the IAR repair: "+(t3f-t3i)+" milliseconds ^^^");
		else if(repair==0)
			System.out.println("\n^^^ t3 - Time to generate the ICAR repair: "+(t3f-t3i)+" milliseconds ^^^");
		// The total is measured from the start of the copy to the end of the repair copy, so it
		// includes t1, t2 and t3.
		System.out.println("\n^^^ t4 - Total time: "+(t3f-t1i)+" milliseconds ^^^");	
		// The removable ABox and its H2 database are not part of the returned ontology. Only the
		// repair ABox is reachable through it.
		return newOntology;
	}
	
	/**
	 * Same pipeline as computeRepairInMainMemory, but the source, removable and repair ABoxes are
	 * MySQL or PostgreSQL databases. The result stays in the repair database and nothing is
	 * returned.
	 */
	@Override
	public void computeRepair(ITBox tbox,DatabaseInformation sourceDatabase,DatabaseInformation tempDatabase,DatabaseInformation repairDatabase,int repair,
			  boolean verbose)  throws SQLException, ClassNotFoundException, OntologyAlphabetException, InclusionAssertionException, 
			  UnsupportedLanguageException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException,
			  QuontoSystemErrorException, ValueTypeMismatchException, ConstraintMalformedException{
		
		if(verbose){
			// Values of repair other than 0 and 1, and drivers matching neither "mysql" nor
			// "postgresql", are rejected here only when verbose is set.
			if(repair==0)
				System.out.println("*** COMPUTING ICAR REPAIR IN MASS MEMORY ***");
			else if(repair==1)
				System.out.println("*** COMPUTING IAR REPAIR IN MASS MEMORY ***");
			else 
				throw new RuntimeException("The type of repair must be IAR or ICAR");
			// The DBMS is chosen by a substring match on the driver class name. A driver string
			// containing both substrings is taken as MySQL.
			if(sourceDatabase.getDriver().contains("mysql"))
				System.out.println("-source dbms: MySQL");
			else if(sourceDatabase.getDriver().contains("postgresql"))
				System.out.println("-source dbms: PosrgreSQL");
			else
				throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
			// Only the URL of each database is printed. Username and password are passed to the
			// managers below and never printed.
			System.out.println("-source url: "+sourceDatabase.getUrl());
			if(tempDatabase.getDriver().contains("mysql"))
				System.out.println("-removable dbms: MySQL");
			else if(tempDatabase.getDriver().contains("postgresql"))
				System.out.println("-removable dbms: PosrgreSQL");
			else
				throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
			System.out.println("-removable url: "+tempDatabase.getUrl());
			if(repairDatabase.getDriver().contains("mysql"))
				System.out.println("-repair dbms: MySQL");
			else if(repairDatabase.getDriver().contains("postgresql"))
				System.out.println("-repair dbms: PosrgreSQL");
			else
				throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
			System.out.println("-repair url: "+repairDatabase.getUrl());
		}
		// From here on every step runs whatever verbose is set to. So the driver checks that build
		// the managers are the ones that always apply.
		IDomainFactory df = DomainFactory.getFactory();
		// The source ABox is a plain DirectMappingABox. aboxCopy reads it through
		// getMemebershipAssertion and the asymmetric-role query.
		IABox abox = new DirectMappingABox(df);
		// The three managers stay null until the driver substring check picks MySQL or PostgreSQL.
		// An unmatched driver throws before any of them is used.
		AbstractDataSourceManager sourceManager = null;
		AbstractDataSourceManager managerRemovable = null;
		AbstractDataSourceManager managerRepair = null;
		// The source database is only attached and read. Unlike the removable and repair ABoxes,
		// no create call is made on it.
		if(sourceDatabase.getDriver().contains("mysql"))
			sourceManager = new MySqlDataSourceManager(df, sourceDatabase.getDriver(), 
			sourceDatabase.getUrl(), sourceDatabase.getUsername(), sourceDatabase.getPassword());
		else if(sourceDatabase.getDriver().contains("postgresql"))
			sourceManager = new PostgresDataSourceManager(df, sourceDatabase.getDriver(), 
			sourceDatabase.getUrl() , sourceDatabase.getUsername(), sourceDatabase.getPassword());
		else
			throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
		// Unlike the main-memory variant, the caller's TBox object itself is attached to all three
		// ABoxes here, with no copy made in this method.
		abox.setTBox(tbox);
		((DirectMappingABox)abox).setDataSourceManager(sourceManager);
		// This ontology wraps the source ABox. It is the ontologyOld that aboxCopy reads, and the
		// one the asymmetric-role query runs against.
		IOntology ontology = df.getNewOntology(tbox,abox);
		// The removable ABox lives in the database described by tempDatabase.
		// createDirectMappingRemovableABoxDB below is called only after its TBox and manager are
		// set.
		IABoxWithRemovableMA aboxRemovable = new DirectMappingRemovableABox(df);
		if(tempDatabase.getDriver().contains("mysql"))
			managerRemovable = new MySqlDataSourceManager(df, tempDatabase.getDriver(), 
			tempDatabase.getUrl(), tempDatabase.getUsername(), tempDatabase.getPassword());
		else if(tempDatabase.getDriver().contains("postgresql"))
			managerRemovable = new PostgresDataSourceManager(df, tempDatabase.getDriver(), 
			tempDatabase.getUrl() , tempDatabase.getUsername(), tempDatabase.getPassword());
		else
			throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
		aboxRemovable.setTBox(tbox);
		((DirectMappingRemovableABox)aboxRemovable).setDataSourceManager(managerRemovable);
		((DirectMappingRemovableABox)aboxRemovable).createDirectMappingRemovableABoxDB();
		// All later marking queries evaluate against this ontology, so the removable database must
		// be reachable for the whole run.
		IOntology ontologyRemovable = df.getNewOntology(tbox, aboxRemovable);
		if(verbose)
			System.out.println("\n--- START: GENERATING THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// As in the main-memory variant, t1i is also the start of the total time t4.
		long t1i = System.currentTimeMillis();
		aboxCopy(ontology,ontologyRemovable,verbose);
		long t1f = System.currentTimeMillis();			
		if(verbose)
			System.out.println("--- FINISH: GENERATING THE REMOVABLE DB --- "+Calendar.getInstance().getTime());		
		// Only repair 0 or 1 continues. In the non-verbose case a wrong value is first detected
		// here, after the removable database has already been filled.
		if(repair==1)
			System.out.println("\n^^^ t1 - Time to generate the removable Abox: "+(t1f-t1i)+" milliseconds ^^^");
		else if(repair==0){
			if(verbose)
				System.out.println("\n--- START: CREATING CLC --- "+Calendar.getInstance().getTime());
			// The closure must run before the marking steps for the same reason: the marking
			// queries only see assertions already in the removable ABox.
			createClc(ontologyRemovable,verbose);
			long t1clc = System.currentTimeMillis();
			if(verbose)
				System.out.println("--- FINISH: CREATING CLC --- "+Calendar.getInstance().getTime());
			System.out.println("\n^^^ t1 - Time to generate the removable Abox: "+(t1clc-t1i)+" milliseconds ^^^");		
		}
		else
			throw new RuntimeException ("The type of repair must be IAR or ICAR");
		// The predicate lists come from the caller's TBox through the removable ontology and drive
		// the final copy into the repair database.
		Collection<AtomicConcept> conceptsRepair = ontologyRemovable.getTbox().getAlphabet().getConcepts();
		Collection<AtomicRole> rolesRepair = ontologyRemovable.getTbox().getAlphabet().getRoles();
		Collection<ConceptAttribute> conceptAttributesRepair = ontologyRemovable.getTbox().getAlphabet().getConceptAttributes();
		Iterator<AtomicConcept> itConceptsRepair = conceptsRepair.iterator();
		Iterator<AtomicRole> itRolesRepair = rolesRepair.iterator();
		Iterator<ConceptAttribute> itConceptAttributesRepair = conceptAttributesRepair.iterator();
		AtomicConcept concept;
		Collection<RemovableConceptMembershipAssertion> con;
		Iterator<RemovableConceptMembershipAssertion> it1;
		RemovableConceptMembershipAssertion cma; 
		AtomicRole role;
		Collection< RemovableRoleMembershipAssertion> rol;
		Iterator<RemovableRoleMembershipAssertion> it1r;
		RemovableRoleMembershipAssertion rma;
		ConceptAttribute attribute;
		Collection< RemovableConceptAttributeMembershipAssertion> conAtt;
		Iterator< RemovableConceptAttributeMembershipAssertion> it1c;
		RemovableConceptAttributeMembershipAssertion cama;
		AtomicConcept add;
		AtomicRole addAtomicRole;
		ConceptAttribute addConceptAttribute;
		String[] addValue;
		if(verbose)
			System.out.println("\n--- START: MARKING THE FUNCTIONALITY VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// Both marking steps write only flags into the removable database. No assertion is deleted
		// from it.
		long t2i = System.currentTimeMillis();
		removeFunctionalityViolations(ontologyRemovable,verbose);
		if(verbose)
			System.out.println("--- FINISH: MARKING THE FUNCTIONALITY VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		if(verbose)
			System.out.println("\n--- START: MARKING THE DISJUNCTION VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		// Disjointness marking runs after functionality marking, in the same order as the
		// main-memory variant.
		removeDisjunctionViolations(ontologyRemovable);
		long t2f = System.currentTimeMillis();
		if(verbose)
			System.out.println("--- FINISH: MARKING THE DISJUNCTION VIOLATION INTO THE REMOVABLE DB --- "+Calendar.getInstance().getTime());
		System.out.println("\n^^^ t2 - Time to mark the removable Abox: "+(t2f-t2i)+" milliseconds ^^^");
		if(verbose)
			System.out.println("\n--- START: GENERATING THE REPAIR DB --- "+Calendar.getInstance().getTime());
		long t3i = System.currentTimeMillis();
		// The repair ABox object is created before its manager. The manager is chosen by the
		// repair database driver and attached before createDirectMappingABoxDB.
		IABox aboxRepair = new DirectMappingABox(df);
		// The repair manager follows the same substring rule as the source and removable managers.
		if(repairDatabase.getDriver().contains("mysql"))
			managerRepair = new MySqlDataSourceManager(df, repairDatabase.getDriver(), 
			repairDatabase.getUrl(), repairDatabase.getUsername(), repairDatabase.getPassword());
		else if(repairDatabase.getDriver().contains("postgresql"))
			managerRepair = new PostgresDataSourceManager(df, repairDatabase.getDriver(), 
			repairDatabase.getUrl() , repairDatabase.getUsername(), repairDatabase.getPassword());
		else
			throw new RuntimeException("This method is implemented only for PostgreSQL and MySQL");
		aboxRepair.setTBox(tbox);
		((DirectMappingABox)aboxRepair).setDataSourceManager(managerRepair);
		((DirectMappingABox)aboxRepair).createDirectMappingABoxDB();			
		// The iterators are taken fresh here, right before the three copy loops that write into
		// the repair database.
		itConceptsRepair = conceptsRepair.iterator();
		itRolesRepair = rolesRepair.iterator();
		itConceptAttributesRepair = conceptAttributesRepair.iterator();
		// Each concept's removable assertions are read from the temporary database, and the
		// unflagged ones are inserted into the repair database.
		while(itConceptsRepair.hasNext()){
			concept = itConceptsRepair.next();
			if(verbose)
				System.out.println("analyzing: "+concept);
				con = aboxRemovable.getRemovableMemebershipAssertion(concept);
				it1 = con.iterator();
				while(it1.hasNext()){
					cma = it1.next();
					// Only assertions still unmarked after both marking steps are written to the
					// repair database.
					if(cma.isRemovable()==false){
						add = df.getAtomicConcept(concept.getName());
						addValue = new String[] {cma.getObjectIdentifier()};
						aboxRepair.addMembershipAssertion(new ConceptMembershipAssertion(df,add,addValue[0]));		
					}
				}
		}
		// Role assertions keep subject and object order when written to the repair database.
		while(itRolesRepair.hasNext()){
			role = itRolesRepair.next();
			if(verbose)
				System.out.println("analyzing: "+role);
			rol = aboxRemovable.getRemovableMemebershipAssertion(role);
			it1r = rol.iterator();
			while(it1r.hasNext()){
				rma = it1r.next();
				// An unmarked role assertion is one that no functionality query and no
				// disjointness query returned.
				if(rma.isRemovable()==false){
					addAtomicRole = df.getAtomicRole(role.getName());
					addValue = new String[] {rma.getDomainObjectIdentifier(),rma.getRangeObjectIdentifier()};
					aboxRepair.addMembershipAssertion(new RoleMembershipAssertion(df,addAtomicRole,addValue[0],addValue[1]));		
				}
			}
		}
		// Attribute assertions keep subject and value unchanged when written to the repair
		// database.
		while(itConceptAttributesRepair.hasNext()){
			attribute = itConceptAttributesRepair.next();
			if(verbose)
				System.out.println("analyzing: "+attribute);
			conAtt = aboxRemovable.getRemovableMemebershipAssertion(attribute);
			it1c = conAtt.iterator();
			while(it1c.hasNext()){
				cama = it1c.next();
				if(cama.isRemovable()==false){
					addConceptAttribute = df.getConceptAttribute(attribute.getName());
					addValue = new String[] {cama.getDomainObjectIdentifier(),cama.getValue()};
					aboxRepair.addMembershipAssertion(new ConceptAttributeMembershipAssertion(df,addConceptAttribute,addValue[0],addValue[1]));
				}
			}
		}
		// t3 stops after the last insert into the repair database. The method then only prints the
		// timings.
		long t3f = System.currentTimeMillis();
		if(verbose)
			System.out.println("--- FINISH: GENERATING THE REPAIR DB --- "+Calendar.getInstance().getTime());		
		if(repair==1)
			System.out.println("\n^^^ t3 - Time to generate the IAR repair: "+(t3f-t3i)+" milliseconds ^^^");
		else if(repair==0)
			System.out.println("\n^^^ t3 - Time to generate the ICAR repair: "+(t3f-t3i)+" milliseconds ^^^");
		// The total runs from t1i to t3f, so it covers copy, optional closure, marking and repair
		// generation.
		System.out.println("\n^^^ t4 - Total time: "+(t3f-t1i)+" milliseconds ^^^");	
	}
	
	//---------------------------------------------------------COPY THE ABOX IN THE REMOVABLE DATABASE------------------------------------------------------
	
	private static void aboxCopy(IOntology ontologyOld, IOntology ontologyRemovable, boolean verbose) 
	throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException, ValueTypeMismatchException, DataLevelConfigurationException, 
	DataLevelSQLError, QuontoSystemErrorException, SQLException, ConstraintMalformedException, InclusionAssertionException{
		// Copies every concept, role and attribute assertion of the source ontology into the
		// removable ABox. Predicates the TBox makes empty are skipped. Asymmetric roles are copied
		// without self-loops. Empty and asymmetric predicates are read from the deductive closure
		// of a TBox copy.
		IDomainFactory df = DomainFactory.getFactory();
		// The deductive closure below is computed on this TBox copy, and the predicate collections
		// are read from the copy's alphabet.
		ITBox tbox = ontologyOld.getTbox().copy();
		// The three collections taken from this alphabet are pruned in place by the closure
		// analysis. The copy loops then iterate only what is left.
		OntologyAlphabet alphabet = tbox.getAlphabet();
		// The cast requires the removable ontology to wrap an IABoxWithRemovableMA, which both
		// public methods ensure by building a DirectMappingRemovableABox.
		IABoxWithRemovableMA aboxRemovable = (IABoxWithRemovableMA) ontologyRemovable.getAbox();
		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles();
		// asymmetricRoles collects roles removed from the plain copy that still need the
		// self-loop-filtered copy. emptyRoles holds roles whose every assertion is a violation.
		Collection<AtomicRole> asymmetricRoles = new HashSet<AtomicRole>();
		Collection<AtomicRole> emptyRoles = new HashSet<AtomicRole>();
		Collection<ConceptAttribute> conceptAttributes = alphabet.getConceptAttributes();
		AtomicConcept concept;
		AtomicConcept empty;
		NegatedBasicConcept including;
		AtomicRole role;
		NegatedBasicRole includingRole;
		AtomicRole empty1;
		AtomicRole empty2;
		ConceptAttribute conceptAttribute;
		ConceptAttribute empty3;
		NegatedConceptAttribute including2;
		Collection< ConceptMembershipAssertion> con;
		Iterator<ConceptMembershipAssertion> it1;
		ConceptMembershipAssertion cma;
		AtomicConcept add;
		String[] addValue;
		Collection<RoleMembershipAssertion> rol;
		Iterator<RoleMembershipAssertion> it1r;
		RoleMembershipAssertion rma;
		AtomicRole add1;
		String[] addValue1;
		Collection<ConceptAttributeMembershipAssertion> conAtt;
		Iterator<ConceptAttributeMembershipAssertion> it1c;
		ConceptAttributeMembershipAssertion cama;
		ConceptAttribute add2;
		String[] addValue2;
		ITerm firstVariable;
		ITerm secondVariable;
		IAtom atom;
		IAtom atom1;
		IConjunctiveQuery cq;
		IUnionOfConjunctiveQueries ucq;
		QuontoCoreInstance quonto;
		IEvaluationResult result;
		String[] value;
		//---------------------------------------------- ANALYZE THE DEDUCTIVE CLOSURE ----------------------------------------------------------------------
		Collection<IInclusionAssertion> assertionDC = tbox.computeDeductiveClosure();
		IInclusionAssertion assertion;
		Iterator<IInclusionAssertion> itAssertionDC = assertionDC.iterator();
		// Each closure inclusion is classified by the kind of its left side: atomic concept,
		// atomic role, existential role or attribute. Only self-contradicting inclusions change
		// what gets copied.
		while (itAssertionDC.hasNext()){
			assertion = itAssertionDC.next();
			// Only inclusions with a negated right side that mentions the same predicate matter
			// here. TotalNegatedInclusionAssertion instances are skipped.
			if (!(assertion instanceof TotalNegatedInclusionAssertion)){	
				// Example for a concept: if the closure holds A ⊑ ¬A, then A is removed from
				// concepts and no A(x) is ever read from the source.
				if (assertion.getIncluded() instanceof AtomicConcept){
					if(!(assertion.getIncluded() instanceof NegatedBasicConcept)){
						if(assertion.getIncluding() instanceof NegatedBasicConcept){
							// The name of the negated right side must be registered as a concept
							// in the alphabet before it is cast and compared.
							if (alphabet.checkType(assertion.getIncluding().getName(), OntologyAlphabet.CONCEPT)==true){		
								including = (NegatedBasicConcept)  assertion.getIncluding();
								// A ⊑ ¬A means no A assertion can be kept. The concept is removed
								// from the collection iterated below, so none of its assertions
								// are copied.
								if(assertion.getIncluded().equals(including.getNegatedConcept())){
									// The concept is fetched again from the factory by name before
									// removal, so the removal relies on the factory concept being
									// equal to the alphabet's element.
									empty = df.getAtomicConcept(assertion.getIncluded().getName());
									concepts.remove(empty); //atomic concept is empty
								}
							}
						}
					}
				}
				else if (assertion.getIncluded() instanceof AtomicRole){	
					// The role is fetched again by name. The tests below compare the left side
					// against it and the negated right side against it or its inverse.
					role = df.getAtomicRole(assertion.getIncluded().getName());
					if(!(assertion.getIncluded() instanceof NegatedBasicRole)){
						if (assertion.getIncluding() instanceof NegatedBasicRole){
							if (alphabet.checkType(assertion.getIncluding().getName(), OntologyAlphabet.ROLE)==true){
								includingRole = (NegatedBasicRole) assertion.getIncluding();
								// P ⊑ ¬P means every P assertion is a violation. The role is
								// removed from the copy list and remembered in emptyRoles.
								if(assertion.getIncluded().equals(role) && includingRole.getNegatedRole().equals(role)){
									empty1 = df.getAtomicRole(assertion.getIncluded().getName());
									roles.remove(empty1);
									emptyRoles.add(empty1);
								}
								else if (assertion.getIncluded().equals(role) && includingRole.getNegatedRole().equals(role.getInverted())){
									empty2 = df.getAtomicRole(assertion.getIncluded().getName());
									roles.remove(empty2);				
									asymmetricRoles.add(empty2);
								}
							}
						}
					}
				}				
				else if (assertion.getIncluded() instanceof ExistentialRole){			
					role = df.getAtomicRole(assertion.getIncluded().getName());
					if(!(assertion.getIncluded() instanceof NegatedBasicRole)){
						if (assertion.getIncluding() instanceof NegatedBasicConcept){
							including = (NegatedBasicConcept) assertion.getIncluding();
							// Here the negated concept is an existential role, so its name is
							// checked as a role rather than as a concept.
							if (alphabet.checkType(including.getNegatedConcept().getName(), OntologyAlphabet.ROLE)==true){
								// ∃P ⊑ ¬∃P⁻ also rules out any individual that is both subject and
								// object of P, self-loops included. So the role gets the same
								// filtered copy as P ⊑ ¬P⁻.
								if(assertion.getIncluded().equals(df.getExistentialRole(role, false)) && including.getNegatedConcept().equals(df.getExistentialRole(role, true))){
									roles.remove(role);
									asymmetricRoles.add(role);
								}
							}
						}
					}
				}
				else if (assertion.getIncluded() instanceof ConceptAttribute){			
					if(!(assertion.getIncluded() instanceof NegatedConceptAttribute)){
						if (assertion.getIncluding() instanceof NegatedConceptAttribute){
							if (alphabet.checkType(assertion.getIncluding().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)==true){
								including2 = (NegatedConceptAttribute) assertion.getIncluding();
								// U ⊑ ¬U makes every assertion of the attribute a violation, so it
								// is left out of the copy in the same way.
								if(assertion.getIncluded().equals(including2.getNegatedConceptAttribute())){
									empty3 = df.getConceptAttribute(assertion.getIncluded().getName());
									conceptAttributes.remove(empty3); //attribute is empty
								}
							}
						}
					}
				}				
			}
		}
		// A role that is both empty (P ⊑ ¬P) and asymmetric is dropped from the asymmetric set.
		// None of its assertions are copied at all, because every P assertion violates P ⊑ ¬P. The
		// self-loop filter below would not be enough for it.
		Iterator<AtomicRole> itAsymmetricRoles = asymmetricRoles.iterator();
		while(itAsymmetricRoles.hasNext()){
			role = itAsymmetricRoles.next();
			if(emptyRoles.contains(role))
				itAsymmetricRoles.remove();
		}			
		//---------------------------------------------- COPY THE CONCEPTS ----------------------------------------------------------------------
		Iterator<AtomicConcept> itConcepts = concepts.iterator();
		while(itConcepts.hasNext()){
			concept = itConcepts.next();
			if(verbose)
				System.out.println("analyzing concept: "+concept);
			con = null;
			// If reading one predicate fails, the error is printed and that predicate is skipped.
			// The copy of the remaining predicates continues.
			try {con = ontologyOld.getAbox().getMemebershipAssertion(concept,false);} 
			catch (Exception ex) {
				System.out.println("************************\n**"+ex.getMessage()+"\n****************************");
				continue;
			}
				// Each source assertion is rebuilt as a removable assertion with the same
				// individual. The concept is fetched again from the factory by name.
				it1 = con.iterator();
				while(it1.hasNext()){
					cma = it1.next();
					add = df.getAtomicConcept(concept.getName());
					addValue = new String[] {cma.getObjectIdentifier()};
					aboxRemovable.addMembershipAssertion(new RemovableConceptMembershipAssertion(df,add,addValue[0]));		
				}
		}
		//--------------------------- COPY THE ROLES ----------------------------------------------------------------------------
		Iterator<AtomicRole> itRoles = roles.iterator();
		while(itRoles.hasNext()){
			role = itRoles.next();
			if(verbose)
				System.out.println("analyzing role: "+role);
			rol = null;
			try {rol = ontologyOld.getAbox().getMemebershipAssertion(role,false);} 
			catch (Exception ex) {
				System.out.println("************************\n**"+ex.getMessage()+"\n****************************");
				continue;
			}
				it1r = rol.iterator();
				while(it1r.hasNext()){
					rma = it1r.next();
					add1 = df.getAtomicRole(role.getName());
					addValue1 = new String[] {rma.getDomainObjectIdentifier(),rma.getRangeObjectIdentifier()};
					// Subject and object keep their order. aboxCopy uses the one-argument
					// addMembershipAssertion for every copied assertion.
					aboxRemovable.addMembershipAssertion(new RemovableRoleMembershipAssertion(df,add1,addValue1[0],addValue1[1]));		
				}
		}
		// Asymmetric roles were left out of the plain copy above. They are copied through a query
		// that keeps only pairs with VAR1 ≠ VAR2. So a self-loop P(a,a) never reaches the
		// removable ABox, since it alone contradicts the inclusion. Pairs such as P(a,b) and
		// P(b,a) are still copied and are marked later by removeDisjunctionViolations.
		itAsymmetricRoles = asymmetricRoles.iterator();
		while(itAsymmetricRoles.hasNext()){
			role = itAsymmetricRoles.next();
			if(verbose)
				System.out.println("analyzing asymmetric role: "+role);
			// The variable names only link the role atom to the inequality atom. VAR1 and VAR2
			// also fix the column order of the result.
			firstVariable = df.getVariable("VAR1");
			secondVariable = df.getVariable("VAR2");
			// A new query instance over the source ontology is made for each asymmetric role. The
			// filtered pairs come from the source, not from the removable copy.
			quonto = new QuontoCoreInstance(ontologyOld);
			// The query is P(VAR1,VAR2) ∧ VAR1 ≠ VAR2 with both variables in the head. For P(a,a),
			// P(a,b), P(b,a) it returns (a,b) and (b,a).
			atom = df.getBinaryAtom(role,firstVariable,secondVariable);			
			atom1 = df.getNotEqualAtom(firstVariable,secondVariable);
			cq = df.getConjunctiveQuery();
			cq.addHeadTerm(firstVariable);
			cq.addHeadTerm(secondVariable);
			cq.addConjunctedQueryAtom(atom);
			cq.addConjunctedQueryAtom(atom1);
			ucq = df.getNewUnionOfConjunctiveQueries();
			ucq.addQuery(cq);
			// The consistency check is skipped because the data being repaired is expected to
			// violate the TBox.
			result = quonto.evaluateWithoutConsistencyCheck(ucq);	
			if(result.isEmpty() == false){
				while (result.nextRow()){
					// Columns are read from 1 in head-term order, so column 1 is the subject and
					// column 2 the object of the copied assertion.
					value = new String[] {""+result.getConstantFromColumn(1),""+result.getConstantFromColumn(2)};
					// Each result constant is turned into a string and loses its first and last
					// character before it is used as an individual name. A 6-character form keeps
					// its 4 inner characters. A form shorter than 2 characters makes substring
					// throw StringIndexOutOfBoundsException. The same trimming is applied to every
					// query result in this class.
					aboxRemovable.addMembershipAssertion(new RemovableRoleMembershipAssertion(df,role,value[0].substring(1,value[0].length()-1),value[1].substring(1,value[1].length()-1)));	
				}
			}//not empty 
		}	
		//------------------------------------ COPY THE CONCEPT ATTRIBUTES ----------------------------------------------------------------------------
		Iterator<ConceptAttribute> itConceptAttributes = conceptAttributes.iterator();
		while(itConceptAttributes.hasNext()){
			conceptAttribute = itConceptAttributes.next();
			if(verbose)
				System.out.println("analyzing concept attribute: "+conceptAttribute);
			conAtt = null;
			try {conAtt = ontologyOld.getAbox().getMemebershipAssertion(conceptAttribute,false);} 
			catch (Exception ex) {
				System.out.println("************************\n**"+ex.getMessage()+"\n****************************");
				continue;
			}
				// Each attribute assertion becomes a removable assertion with the same subject and
				// value, built from the attribute fetched by name.
				it1c = conAtt.iterator();
				while(it1c.hasNext()){
					cama = it1c.next();
					add2 = df.getConceptAttribute(conceptAttribute.getName());
					addValue2 = new String[] {cama.getDomainObjectIdentifier(),cama.getValue()};
					aboxRemovable.addMembershipAssertion(new RemovableConceptAttributeMembershipAssertion(df,add2,addValue2[0],addValue2[1]));		
				}
		}
	}


	//---------------------------------------------------------FIND THE CLC------------------------------------------------------

	
	private static void createClc(IOntology ontology, boolean verbose) 
	throws OntologyAlphabetException, UnsupportedLanguageException,	UnrecognizedTypeException, QuontoSystemErrorException, DataLevelSQLError, SQLException, 
	DataLevelConfigurationException, ValueTypeMismatchException, InclusionAssertionException {
		// Adds to the removable ABox the assertions implied by positive inclusions of the
		// deductive closure. A ⊑ B adds B(a). ∃P ⊑ B adds B for the subject, and ∃P⁻ ⊑ B adds B
		// for the object. P ⊑ Q adds Q(a,b), and P⁻ ⊑ Q adds Q(b,a). U ⊑ V adds V(a,v), and δ(U) ⊑
		// B adds B(a). One pass is enough because transitive inclusions are already present in the
		// closure.
		IDomainFactory df = DomainFactory.getFactory();
		// The closure is computed on a TBox copy, while the derived assertions go into the
		// ontology's own removable ABox.
		ITBox tbox = ontology.getTbox().copy();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		// The cast requires the ontology to wrap an IABoxWithRemovableMA, which computeRepair and
		// computeRepairInMainMemory both ensure.
		IABoxWithRemovableMA aboxRemovable = (IABoxWithRemovableMA) ontology.getAbox();
		Collection<IInclusionAssertion> assertionClc = tbox.computeDeductiveClosure();
		IInclusionAssertion assertion;
		Iterator<IInclusionAssertion> itAssertionClc = assertionClc.iterator();
		// The alphabet lists every predicate of the TBox. So predicates whose assertions were not
		// copied, as in the pruning by aboxCopy, are still scanned here and just yield empty sets.
		Collection<AtomicConcept> concepts = alphabet.getConcepts();
		Collection<AtomicRole> roles = alphabet.getRoles();
		Collection<ConceptAttribute> conceptAttributes = alphabet.getConceptAttributes();
		Iterator<AtomicConcept> itConcepts = concepts.iterator();
		Iterator<AtomicRole> itRoles = roles.iterator();
		Iterator<ConceptAttribute> itConceptAttributes = conceptAttributes.iterator();
		AtomicConcept concept;
		Set<RemovableConceptMembershipAssertion> con;
		Iterator<RemovableConceptMembershipAssertion> it1;
		RemovableConceptMembershipAssertion cma;
		AtomicRole role;
		Set<RemovableRoleMembershipAssertion> rol;
		Iterator<RemovableRoleMembershipAssertion> it1r;
		RemovableRoleMembershipAssertion rma;
		ConceptAttribute conceptAttribute;
		Set<RemovableConceptAttributeMembershipAssertion> conAtt;		
		Iterator<RemovableConceptAttributeMembershipAssertion> it1c;
		RemovableConceptAttributeMembershipAssertion cama;
		AtomicConcept add;
		String addValue;
		AtomicRole addRole;
		String[] addValue2;
		ConceptAttribute addConceptAttribute;
//------------------------------------- UPDATE THE CONCEPTS -------------------------------------------------------------------------		
		while(itConcepts.hasNext()){
			concept = itConcepts.next();
			if(verbose)
				System.out.println("analyzing: "+concept);
			// The set for one concept is fetched once, before any derived assertion is added for
			// it. The scan below walks that fetched set.
			con = aboxRemovable.getRemovableMemebershipAssertion(concept);
			it1 = con.iterator();
			while(it1.hasNext()){
				cma = it1.next();
				// The closure is rescanned for every single assertion, so the cost grows with the
				// number of assertions times the size of the closure.
				itAssertionClc = assertionClc.iterator();
				while(itAssertionClc.hasNext()){
					assertion = itAssertionClc.next();
					if(!(assertion instanceof TotalNegatedInclusionAssertion)){
						// Negated right sides are left out: they express conflicts and add no
						// facts.
						if ( !(assertion.getIncluding() instanceof NegatedSet )){
							// Only inclusions whose left side is exactly this concept apply.
							// Inclusions from existentials or attribute domains are handled in the
							// role and attribute sections.
							if(assertion.getIncluded().equals(concept)){
								// A ⊑ A is skipped, and only concepts present in the alphabet are
								// added.
								if (assertion.getIncluding() instanceof AtomicConcept && !(assertion.getIncluding().equals(concept))){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.CONCEPT)){
											add = df.getAtomicConcept(assertion.getIncluding().getName());
											addValue = cma.getObjectIdentifier();
											// Derived assertions use the two-argument
											// addMembershipAssertion with true, unlike the
											// one-argument form aboxCopy uses for copied data.
											aboxRemovable.addMembershipAssertion(new RemovableConceptMembershipAssertion(df,add,addValue),true);
									}
								}
							}				
						} 
					}
				}
			}
		}
//--------------------------------- UPDATE THE ROLES ---------------------------------------------------------		
		while(itRoles.hasNext()){
			role = itRoles.next();
			if(verbose)
				System.out.println("analyzing: "+role);
			// The role's removable assertions are fetched once per role, and the whole closure is
			// scanned for each of them.
			rol = aboxRemovable.getRemovableMemebershipAssertion(role);
			it1r = rol.iterator();
			while(it1r.hasNext()){
				rma = it1r.next();	
				itAssertionClc = assertionClc.iterator();
				while(itAssertionClc.hasNext()){
					assertion = itAssertionClc.next();
					if(!(assertion instanceof TotalNegatedInclusionAssertion)){
						if ( !(assertion.getIncluding() instanceof NegatedSet )){
							// ∃P ⊑ B types the subject of each P assertion. ∃P⁻ ⊑ B below types
							// the object.
							if (assertion.getIncluded().equals(df.getExistentialRole(role,false))){
								if (assertion.getIncluding() instanceof AtomicConcept){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.CONCEPT)){
										add = df.getAtomicConcept(assertion.getIncluding().getName());
										addValue = rma.getDomainObjectIdentifier();
										aboxRemovable.addMembershipAssertion(new RemovableConceptMembershipAssertion(df,add,addValue),true);
									}
								}
							}
							else if (assertion.getIncluded().equals(df.getExistentialRole(role,true))){
								if (assertion.getIncluding() instanceof AtomicConcept ){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.CONCEPT)){
										add = df.getAtomicConcept(assertion.getIncluding().getName());
										addValue = rma.getRangeObjectIdentifier();
										aboxRemovable.addMembershipAssertion(new RemovableConceptMembershipAssertion(df,add,addValue),true);
									}
								}
							}
							else if (assertion.getIncluded().equals(role)){
								if (assertion.getIncluding() instanceof AtomicRole ){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.ROLE)){
										addRole = df.getAtomicRole(assertion.getIncluding().getName());
										// The right side must equal the atomic role rebuilt from
										// its own name, which excludes inverse roles.
										// Self-inclusions on P are skipped.
										if(addRole.equals(assertion.getIncluding()) && !addRole.equals(role)){
											addValue2 = new String [] {rma.getDomainObjectIdentifier(),rma.getRangeObjectIdentifier()};
											aboxRemovable.addMembershipAssertion(new RemovableRoleMembershipAssertion(df,addRole,addValue2[0],addValue2[1]),true);
										}
									}
								}
							}
							else if (assertion.getIncluded().equals(role.getInverted())){
								if (assertion.getIncluding() instanceof AtomicRole){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.ROLE)){
										addRole = df.getAtomicRole(assertion.getIncluding().getName());
										// Unlike the direct case, a right side equal to P itself
										// is not skipped. So P⁻ ⊑ P turns P(a,b) into an added
										// P(b,a).
										if(addRole.equals(assertion.getIncluding())){
											// P⁻ ⊑ Q swaps the arguments: P(a,b) yields Q(b,a).
											addValue2 = new String [] {rma.getRangeObjectIdentifier(),rma.getDomainObjectIdentifier()};
											aboxRemovable.addMembershipAssertion(new RemovableRoleMembershipAssertion(df,addRole,addValue2[0],addValue2[1]),true);
										}
									}
								}								
							}////include inverse role				
						} 
					}
				}
			}
		}
//--------------------------- UPDATE THE CONCEPT ATTRIBUTES -------------------------------------------		
		while(itConceptAttributes.hasNext()){
			conceptAttribute = itConceptAttributes.next();
			if(verbose)
				System.out.println("analyzing: "+conceptAttribute);
			conAtt = aboxRemovable.getRemovableMemebershipAssertion(conceptAttribute);
			it1c = conAtt.iterator();
			while(it1c.hasNext()){
				cama = it1c.next();				
				itAssertionClc = assertionClc.iterator();
				while(itAssertionClc.hasNext()){
					assertion = itAssertionClc.next();
					if(!(assertion instanceof TotalNegatedInclusionAssertion)){
						if ( !(assertion.getIncluding() instanceof NegatedSet )){
							// U ⊑ V copies both subject and value into V. U ⊑ U is excluded by the
							// equality test on the next line.
							if(assertion.getIncluded().equals(conceptAttribute)){
								if (assertion.getIncluding() instanceof ConceptAttribute && !(assertion.getIncluding().equals(conceptAttribute))){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.CONCEPT_ATTRIBUTE)){
										addConceptAttribute = df.getConceptAttribute(assertion.getIncluding().getName());
										addValue2 = new String[] {cama.getDomainObjectIdentifier(),cama.getValue()};
										aboxRemovable.addMembershipAssertion(new RemovableConceptAttributeMembershipAssertion(df,addConceptAttribute,addValue2[0],addValue2[1]),true);
									}
								}
							}
							else if(assertion.getIncluded().equals(df.getConceptAttributeDomain(conceptAttribute))){
								if (assertion.getIncluding() instanceof AtomicConcept){
									if(alphabet.contains(assertion.getIncluding().getName(),OntologyAlphabet.CONCEPT)){
										add = df.getAtomicConcept(assertion.getIncluding().getName());
										addValue = cama.getDomainObjectIdentifier();
										aboxRemovable.addMembershipAssertion(new RemovableConceptMembershipAssertion(df,add,addValue),true);
									}
								}
							}					
						} 
					}
				}
			}
		}
	}

	//---------------------------------------------------MARK THE FUNCTIONALITY VIOLATIONS---------------------------------------------------------------------
	
	
	private static void removeFunctionalityViolations(IOntology ontology, boolean verbose) 
	throws OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException,	UnrecognizedTypeException, 
	DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, ValueTypeMismatchException{
		// Marks as removable every role or attribute assertion that breaks a functionality
		// assertion of the TBox. Queries run on the removable ontology, so in ICAR mode derived
		// facts are checked too.
		DomainFactory df = DomainFactory.getFactory();
		// Only the TBox's functionality assertions are scanned here. Disjointness is left to
		// removeDisjunctionViolations.
		Collection<FunctionalityAssertion> functAssertion = ontology.getTbox().getFunct();
		Iterator<FunctionalityAssertion> itFunctAssertion = functAssertion.iterator();
		FunctionalityAssertion funct;
		AtomicRole role;
		// Flags are set through this ABox, which must be the removable one built by the caller.
		IABoxWithRemovableMA aboxRemovable = (IABoxWithRemovableMA) ontology.getAbox();
		// One query instance serves all functionality assertions, and the variables are shared
		// across the queries.
		QuontoCoreInstance quonto = new QuontoCoreInstance(ontology);
		// VAR1 stays the shared subject in the role and attribute queries, while VAR2 and VAR3 are
		// the two values that must differ.
		ITerm firstVariable = df.getVariable("VAR1");
		ITerm secondVariable = df.getVariable("VAR2");
		ITerm thirdVariable = df.getVariable("VAR3");
		IAtom atom;
		IAtom atom1;
		IAtom atom2;
		IConjunctiveQuery cq;
		IUnionOfConjunctiveQueries ucq;
		IEvaluationResult result;
		String[] value;
		RemovableRoleMembershipAssertion rma;
		ConceptAttribute attribute;
		RemovableConceptAttributeMembershipAssertion cama;
		// Each functionality assertion runs its own query. An assertion involved in several
		// violations is returned and marked more than once, which only sets the same flag again.
		while(itFunctAssertion.hasNext()){
			funct = itFunctAssertion.next();
			if (funct.getFuncArgument() instanceof AtomicRole){
				// The role is fetched again by name. The next tests decide whether functionality
				// applies to P itself or to its inverse.
				role = df.getAtomicRole(funct.getFuncArgument().getName());
				if(verbose)
					System.out.println("analyzing: "+role);
					// Functionality of P. The query returns every P(x,y) for which some other
					// P(x,z) has z ≠ y. All of them are marked, not just one. Example: P(a,b),
					// P(a,c), P(a,d) are all three marked, while a lone P(e,f) stays unmarked.
					if(funct.getFuncArgument().equals(role)){
						// The query is P(VAR1,VAR2) ∧ P(VAR1,VAR3) ∧ VAR2 ≠ VAR3, with head
						// (VAR1,VAR2). So every row is one assertion that has a competing object.
						atom = df.getBinaryAtom(role,firstVariable,secondVariable);			
						atom1 = df.getBinaryAtom(role,firstVariable,thirdVariable);	
						atom2 = df.getNotEqualAtom(secondVariable,thirdVariable);	
						cq = df.getConjunctiveQuery();
						cq.addHeadTerm(firstVariable);
						cq.addHeadTerm(secondVariable);
						cq.addConjunctedQueryAtom(atom);
						cq.addConjunctedQueryAtom(atom1);
						cq.addConjunctedQueryAtom(atom2);
						ucq = df.getNewUnionOfConjunctiveQueries();
						ucq.addQuery(cq);
						// Evaluation skips the consistency check because the removable ABox is
						// expected to be inconsistent at this point.
						result = quonto.evaluateWithoutConsistencyCheck(ucq);	
						if(result.isEmpty() == false){
							while (result.nextRow()){
								value = new String[] {""+result.getConstantFromColumn(1),""+result.getConstantFromColumn(2)};
								// The two trimmed columns rebuild the subject and object of P.
								// setRemovable uses them to locate the stored assertion.
								rma = new RemovableRoleMembershipAssertion(df,role,value[0].substring(1,value[0].length()-1),value[1].substring(1,value[1].length()-1));
								rma.setRemovable(true);
								// The ABox marks its stored assertion matching rma. rma only
								// carries the role and both individuals.
								aboxRemovable.setRemovable(rma);
							}
						}//not empty
					}//functionality argument role or inverse	
					else if(funct.getFuncArgument().equals(role.getInverted())){
						// The query is P(VAR1,VAR2) ∧ P(VAR3,VAR2) ∧ VAR1 ≠ VAR3: same object,
						// different subjects. The head is again (VAR1,VAR2).
						atom = df.getBinaryAtom(role,firstVariable,secondVariable);			
						atom1 = df.getBinaryAtom(role,thirdVariable,secondVariable);	
						atom2 = df.getNotEqualAtom(firstVariable,thirdVariable);	
						cq = df.getConjunctiveQuery();
						cq.addHeadTerm(firstVariable);
						cq.addHeadTerm(secondVariable);
						cq.addConjunctedQueryAtom(atom);
						cq.addConjunctedQueryAtom(atom1);
						cq.addConjunctedQueryAtom(atom2);
						ucq = df.getNewUnionOfConjunctiveQueries();
						ucq.addQuery(cq);
						result = quonto.evaluateWithoutConsistencyCheck(ucq);	
						if(result.isEmpty() == false){
							while (result.nextRow()){
								value = new String[] {""+result.getConstantFromColumn(1),""+result.getConstantFromColumn(2)};
								// The marked assertion is rebuilt on P, not on its inverse, with
								// column 1 as subject and column 2 as object.
								rma = new RemovableRoleMembershipAssertion(df,role,value[0].substring(1,value[0].length()-1),value[1].substring(1,value[1].length()-1));
								rma.setRemovable(true);
								aboxRemovable.setRemovable(rma);
							}
						}//not empty
					}//functionality argument role or inverse					
			}//functionality argument role
			else if (funct.getFuncArgument() instanceof ConceptAttribute){
				attribute = df.getConceptAttribute(funct.getFuncArgument().getName());
				if(verbose)
					System.out.println("analyzing: "+attribute);
					// Functionality of an attribute. Every U(x,v) with another U(x,w), w ≠ v, is
					// marked. The attribute is then treated like a functional role.
					atom = df.getBinaryAtom(attribute,firstVariable,secondVariable);			
					atom1 = df.getBinaryAtom(attribute,firstVariable,thirdVariable);		
					atom2 = df.getNotEqualAtom(secondVariable,thirdVariable);		
					cq = df.getConjunctiveQuery();
					cq.addHeadTerm(firstVariable);
					cq.addHeadTerm(secondVariable);
					cq.addConjunctedQueryAtom(atom);
					cq.addConjunctedQueryAtom(atom1);
					cq.addConjunctedQueryAtom(atom2);
					ucq = df.getNewUnionOfConjunctiveQueries();
					ucq.addQuery(cq);
					result = quonto.evaluateWithoutConsistencyCheck(ucq);	
					if(result.isEmpty() == false){
						while (result.nextRow()){
							value = new String[] {""+result.getConstantFromColumn(1),""+result.getConstantFromColumn(2)};
							// The trimmed value column is passed as the attribute value, so it
							// must match the value string stored for that assertion.
							cama = new RemovableConceptAttributeMembershipAssertion (df,attribute,value[0].substring(1,value[0].length()-1),value[1].substring(1,value[1].length()-1));
							cama.setRemovable(true);
							aboxRemovable.setRemovable(cama);
						}
					}//not empty
			}//functionality argument concept
		}		
	}

//-----------------------------------------------------MARK THE DISJUNCTION VIOLATIONS---------------------------------------------------------------------------
	
	private static void removeDisjunctionViolations(IOntology ontology)	throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, 
	QuontoSystemErrorException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, ValueTypeMismatchException,InclusionAssertionException{		
		// Marks both sides of every violation of a negative inclusion from the deductive closure.
		// One conflicting pair is marked in full, so neither assertion survives in the repair.
		DomainFactory df = DomainFactory.getFactory();
		// Unlike the other helpers, this one works on the ontology's TBox itself, computing the
		// closure and reading the alphabet from it directly.
		ITBox tbox = ontology.getTbox();
		IABoxWithRemovableMA aboxRemovable = (IABoxWithRemovableMA) ontology.getAbox();
		OntologyAlphabet alphabet = tbox.getAlphabet();
		// The deductive closure supplies implied negative inclusions too, so conflicts that follow
		// only through positive inclusions are also checked.
		Collection<IInclusionAssertion> assertionClos = tbox.computeDeductiveClosure();
		IInclusionAssertion asser;
		Iterator<IInclusionAssertion> itAssertionClos = assertionClos.iterator();
		NegatedBasicConcept including;
		NegatedBasicRole includingNegatedRole;
		AtomicConcept included;
		AtomicConcept includingConcept;
		// One query instance and one set of variables serve every negative inclusion in this
		// method.
		QuontoCoreInstance quonto = new QuontoCoreInstance(ontology);
		ITerm firstVariable = df.getVariable("VAR1");
		ITerm secondVariable = df.getVariable("VAR2");
		ITerm thirdVariable = df.getVariable("VAR3");
		IAtom atom;
		IAtom atom1;
		IConjunctiveQuery cq;
		IUnionOfConjunctiveQueries ucq;
		IEvaluationResult result;
		String value;
		RemovableConceptMembershipAssertion cmaIncluded;
		RemovableConceptMembershipAssertion cmaIncluding;
		String[] value1;
		ConceptAttribute includingAttribute;		
		RemovableConceptMembershipAssertion cmaIncluded1;
		RemovableConceptAttributeMembershipAssertion camaIncluding;	
		AtomicRole role;
		AtomicRole includingRole;
		RemovableRoleMembershipAssertion rmaIncluded;
		RemovableRoleMembershipAssertion rmaIncluding;
		RemovableConceptMembershipAssertion cmaIncluding2;
		RemovableRoleMembershipAssertion rmaIncluded2;
		RemovableConceptAttributeMembershipAssertion camaIncluding2;
		ConceptAttribute included2;
		ConceptAttribute includingConceptAttribute;
		ConceptAttributeRange includedRange;
		ConceptAttributeRange includingRange;
		RemovableConceptAttributeMembershipAssertion camaIncluded;
		boolean inverseIncluding;

		// Each negative inclusion builds one query joining its two sides. Every returned row marks
		// exactly two assertions, one per side.
		while(itAssertionClos.hasNext()){
			asser =itAssertionClos.next();
			// Only negative inclusions with a positive left side are handled.
			// TotalNegatedInclusionAssertion instances are skipped.
			if(!(asser instanceof TotalNegatedInclusionAssertion) && !(asser.getIncluded() instanceof NegatedSet) && (asser.getIncluding() instanceof NegatedSet)){
				if (asser.getIncluded() instanceof AtomicConcept){
					if (asser.getIncluding() instanceof NegatedBasicConcept){
						including = (NegatedBasicConcept)  asser.getIncluding();
						// A ⊑ ¬B: every x in both A and B gets A(x) and B(x) marked.
						if (including.getNegatedConcept() instanceof AtomicConcept && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT)==true){		
									// Example: A(a), B(a), A(b) with A ⊑ ¬B returns only a, so
									// A(a) and B(a) are marked and A(b) survives.
									included = df.getAtomicConcept(asser.getIncluded().getName());
									includingConcept = df.getAtomicConcept(asser.getIncluding().getName());
									// Both unary atoms share VAR1. So the query returns only
									// individuals asserted in both concepts.
									atom = df.getUnaryAtom(included,firstVariable);
									atom1 = df.getUnaryAtom(includingConcept,firstVariable);
									cq = df.getConjunctiveQuery();
									cq.addHeadTerm(firstVariable);
									cq.addConjunctedQueryAtom(atom);
									cq.addConjunctedQueryAtom(atom1);			
									ucq = df.getNewUnionOfConjunctiveQueries();
									ucq.addQuery(cq);
									result = quonto.evaluateWithoutConsistencyCheck(ucq);	
									if(!result.isEmpty()){
										while (result.nextRow()){
											value = ""+ result.getConstantFromColumn(1);
											// Both assertions are rebuilt from the same trimmed
											// identifier of the single result column.
											cmaIncluded = new RemovableConceptMembershipAssertion(df,included,value.substring(1,value.length()-1));
											cmaIncluding = new RemovableConceptMembershipAssertion(df,includingConcept,value.substring(1,value.length()-1));	
											cmaIncluded.setRemovable(true);
											cmaIncluding.setRemovable(true);
											aboxRemovable.setRemovable(cmaIncluded);
											aboxRemovable.setRemovable(cmaIncluding);
										}
									}
						}
						else if (including.getNegatedConcept() instanceof ConceptAttributeDomain && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)==true){		
									included = df.getAtomicConcept(asser.getIncluded().getName());
									includingAttribute = df.getConceptAttribute(asser.getIncluding().getName());									
									atom = df.getUnaryAtom(included,firstVariable);
									atom1 = df.getBinaryAtom(includingAttribute,firstVariable,secondVariable);
									cq = df.getConjunctiveQuery();
									cq.addHeadTerm(firstVariable);
									// The value variable is in the head so that each U assertion
									// can be rebuilt with its own value.
									cq.addHeadTerm(secondVariable);
									cq.addConjunctedQueryAtom(atom);
									cq.addConjunctedQueryAtom(atom1);			
									ucq = df.getNewUnionOfConjunctiveQueries();
									ucq.addQuery(cq);
									result = quonto.evaluateWithoutConsistencyCheck(ucq);	
									if(!result.isEmpty()){
										while (result.nextRow()){
											value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
											cmaIncluded1 = new RemovableConceptMembershipAssertion(df,included,value1[0].substring(1,value1[0].length()-1));
											camaIncluding = new RemovableConceptAttributeMembershipAssertion(df,includingAttribute,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));	
											cmaIncluded1.setRemovable(true);
											camaIncluding.setRemovable(true);
											aboxRemovable.setRemovable(cmaIncluded1);
											aboxRemovable.setRemovable(camaIncluding);
										}
									}
						}
					}
				}					
				else if ((alphabet.checkType(asser.getIncluded().getName(), OntologyAlphabet.ROLE )==true)){
					role = df.getAtomicRole(asser.getIncluded().getName());
					// ∃P on the left constrains the subject of every P assertion. Each case below
					// joins the right side on VAR1.
					if(asser.getIncluded().equals(df.getExistentialRole(role,false))){
						if (asser.getIncluding() instanceof NegatedBasicConcept){
							including = (NegatedBasicConcept)  asser.getIncluding();
							// ∃P ⊑ ¬B checks B on the subject: P(x,y) and B(x) are marked.
							if (including.getNegatedConcept() instanceof AtomicConcept && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT)==true){		
										includingConcept = df.getAtomicConcept(asser.getIncluding().getName());
										// The role atom keeps its object as VAR2 in the head, so
										// the full P(x,y) can be rebuilt and marked.
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										atom1 = df.getUnaryAtom(includingConcept,firstVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
												rmaIncluded = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												cmaIncluding2 = new RemovableConceptMembershipAssertion(df,includingConcept,value1[0].substring(1,value1[0].length()-1));
												rmaIncluded.setRemovable(true);
												cmaIncluding2.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded);
												aboxRemovable.setRemovable(cmaIncluding2);
											}
										}
							}
							else if (including.getNegatedConcept() instanceof ConceptAttributeDomain && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)==true){		
										includingAttribute = df.getConceptAttribute(asser.getIncluding().getName());
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										atom1 = df.getBinaryAtom(includingAttribute,firstVariable,thirdVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										// Three head terms are needed because the role object and
										// the attribute value are both required to rebuild the two
										// marked assertions.
										cq.addHeadTerm(thirdVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2),""+ result.getConstantFromColumn(3)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// The attribute assertion takes column 1 as subject
												// and column 3 as value. Column 2 belongs only to
												// the role assertion.
												camaIncluding2 = new RemovableConceptAttributeMembershipAssertion(df,includingAttribute,value1[0].substring(1,value1[0].length()-1),value1[2].substring(1,value1[2].length()-1));
												rmaIncluded2.setRemovable(true);
												camaIncluding2.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(camaIncluding2);
											}
										}
							}							
							else if (including.getNegatedConcept() instanceof ExistentialRole && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.ROLE)==true){		
										includingRole = df.getAtomicRole(asser.getIncluding().getName());
										// inverseIncluding is true when the negated side equals
										// ∃Q⁻. It decides both the join direction and how the Q
										// assertion is rebuilt.
										inverseIncluding = including.getNegatedConcept().equals(df.getExistentialRole(includingRole,true));
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										// ∃P ⊑ ¬∃Q joins Q(x,z) on the subject of P, and ∃P ⊑ ¬∃Q⁻ joins
										// Q(z,x). P(x,y) and that Q assertion are marked.
										if(inverseIncluding)
											atom1 = df.getBinaryAtom(includingRole,thirdVariable,firstVariable);
										else
											atom1 = df.getBinaryAtom(includingRole,firstVariable,thirdVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addHeadTerm(thirdVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2),""+ result.getConstantFromColumn(3)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// With an inverse right side the Q assertion is
												// rebuilt as Q(z,x) from columns 3 and 1. Otherwise
												// it is Q(x,z) from columns 1 and 3.
												if(inverseIncluding)
													rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[2].substring(1,value1[2].length()-1),value1[0].substring(1,value1[0].length()-1));
												else
													rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[0].substring(1,value1[0].length()-1),value1[2].substring(1,value1[2].length()-1));
												rmaIncluded2.setRemovable(true);
												rmaIncluding.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(rmaIncluding);
											}
										}
							}
						}
					}
					else if (asser.getIncluded().equals(df.getExistentialRole(role,true))){
						if (asser.getIncluding() instanceof NegatedBasicConcept){
							including = (NegatedBasicConcept)  asser.getIncluding();
							if (including.getNegatedConcept() instanceof AtomicConcept && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT)==true){		
										includingConcept = df.getAtomicConcept(asser.getIncluding().getName());
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										// ∃P⁻ ⊑ ¬B checks B on the object. The marked concept
										// assertion uses the second column, B(y).
										atom1 = df.getUnaryAtom(includingConcept,secondVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// The concept assertion is built from column 2.
												// Example: P(a,b) with B(b) marks P(a,b) and B(b).
												cmaIncluding2 = new RemovableConceptMembershipAssertion(df,includingConcept,value1[1].substring(1,value1[1].length()-1));
												rmaIncluded2.setRemovable(true);
												cmaIncluding2.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(cmaIncluding2);
											}
										}
							}
							else if (including.getNegatedConcept() instanceof ConceptAttributeDomain && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)==true){		
										includingAttribute = df.getConceptAttribute(asser.getIncluding().getName());
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										// ∃P⁻ ⊑ ¬δ(U) joins the attribute on the role object, so
										// U(y,v) is marked.
										atom1 = df.getBinaryAtom(includingAttribute,secondVariable,thirdVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addHeadTerm(thirdVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2),""+ result.getConstantFromColumn(3)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// The attribute assertion takes the role object,
												// column 2, as its subject and column 3 as its
												// value.
												camaIncluding2 = new RemovableConceptAttributeMembershipAssertion(df,includingAttribute,value1[1].substring(1,value1[1].length()-1),value1[2].substring(1,value1[2].length()-1));
												rmaIncluded2.setRemovable(true);
												camaIncluding2.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(camaIncluding2);
											}
										}
							}							
							else if (including.getNegatedConcept() instanceof ExistentialRole && alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.ROLE)==true){		
										includingRole = df.getAtomicRole(asser.getIncluding().getName());
										inverseIncluding = including.getNegatedConcept().equals(df.getExistentialRole(includingRole,true));
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										// ∃P⁻ ⊑ ¬∃Q joins Q(y,z) on the object of P, and ∃P⁻ ⊑ ¬∃Q⁻
										// joins Q(z,y).
										if(inverseIncluding)
											atom1 = df.getBinaryAtom(includingRole,thirdVariable,secondVariable);
										else
											atom1 = df.getBinaryAtom(includingRole,secondVariable,thirdVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addHeadTerm(thirdVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2),""+ result.getConstantFromColumn(3)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// With an inverse right side Q is rebuilt as Q(z,y)
												// from columns 3 and 2. Otherwise it is Q(y,z) from
												// columns 2 and 3.
												if(inverseIncluding)
													rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[2].substring(1,value1[2].length()-1),value1[1].substring(1,value1[1].length()-1));
												else
													rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[1].substring(1,value1[1].length()-1),value1[2].substring(1,value1[2].length()-1));
												rmaIncluded2.setRemovable(true);
												rmaIncluding.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(rmaIncluding);
											}
										}
							}
						}
					}					
					else if(asser.getIncluded() instanceof AtomicRole && asser.getIncluded().equals(role)){
						if (asser.getIncluding() instanceof NegatedBasicRole){
							if (alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.ROLE)==true){		
									includingRole = df.getAtomicRole(asser.getIncluding().getName());
									includingNegatedRole = (NegatedBasicRole) asser.getIncluding();
									// P ⊑ ¬Q: pairs held by both roles with the same direction are
									// marked in both.
									if(includingNegatedRole.getNegatedRole().equals(includingRole)){
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										atom1 = df.getBinaryAtom(includingRole,firstVariable,secondVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												rmaIncluded2.setRemovable(true);
												rmaIncluding.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(rmaIncluding);
											}
										}
										// The continue skips the inverse test below once the
										// direct case has handled this inclusion.
										continue;
									}
									// This test is reached only when the negated role is not Q
									// itself. It matches when it is Q's inverse.
									if(includingNegatedRole.getNegatedRole().equals(includingRole.getInverted())){
										atom = df.getBinaryAtom(role,firstVariable,secondVariable);
										// P ⊑ ¬Q⁻ joins Q with swapped arguments: P(x,y) conflicts
										// with Q(y,x). With Q equal to P, both P(a,b) and P(b,a)
										// are marked.
										atom1 = df.getBinaryAtom(includingRole,secondVariable,firstVariable);
										cq = df.getConjunctiveQuery();
										cq.addHeadTerm(firstVariable);
										cq.addHeadTerm(secondVariable);
										cq.addConjunctedQueryAtom(atom);
										cq.addConjunctedQueryAtom(atom1);			
										ucq = df.getNewUnionOfConjunctiveQueries();
										ucq.addQuery(cq);
										result = quonto.evaluateWithoutConsistencyCheck(ucq);	
										if(!result.isEmpty()){
											while (result.nextRow()){
												value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
												rmaIncluded2 = new RemovableRoleMembershipAssertion(df,role,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
												// The marked Q assertion is rebuilt with the two
												// columns swapped to match the join above.
												rmaIncluding = new RemovableRoleMembershipAssertion(df,includingRole,value1[1].substring(1,value1[1].length()-1),value1[0].substring(1,value1[0].length()-1));
												rmaIncluded2.setRemovable(true);
												rmaIncluding.setRemovable(true);
												aboxRemovable.setRemovable(rmaIncluded2);
												aboxRemovable.setRemovable(rmaIncluding);
											}
										}
									}		
								}
						}
					}	
				}
				else if(asser.getIncluded() instanceof ConceptAttribute){
					if (asser.getIncluding() instanceof NegatedConceptAttribute){
						if (alphabet.checkType(asser.getIncluding().getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE)==true){	
								included2 = df.getConceptAttribute(asser.getIncluded().getName());
								includingConceptAttribute = df.getConceptAttribute(asser.getIncluding().getName());
								includedRange = df.getConceptAttributeRange(included2);
								includingRange = df.getConceptAttributeRange(includingConceptAttribute);
								// The type map is looked up with each attribute's range expression
								// built by the factory.
								Map<IBasicValueSet,String> types = ontology.getTbox().getTypes();
								// U ⊑ ¬V is queried only when both ranges map to the same type.
								// U(x,v) and V(x,v) are then marked when they share subject and
								// value.
								if(types.get(includedRange).equals(types.get(includingRange))){
									// Both atoms share VAR1 and VAR2. So only pairs present in
									// both attributes, with equal subject and value, are returned.
									atom = df.getBinaryAtom(included2,firstVariable,secondVariable);
									atom1 = df.getBinaryAtom(includingConceptAttribute,firstVariable,secondVariable);
									cq = df.getConjunctiveQuery();
									cq.addHeadTerm(firstVariable);
									cq.addHeadTerm(secondVariable);
									cq.addConjunctedQueryAtom(atom);
									cq.addConjunctedQueryAtom(atom1);			
									ucq = df.getNewUnionOfConjunctiveQueries();
									ucq.addQuery(cq);
									result = quonto.evaluateWithoutConsistencyCheck(ucq);									
									if(!result.isEmpty()){
										while (result.nextRow()){
											value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2)};
											camaIncluded = new RemovableConceptAttributeMembershipAssertion(df,included2,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
											camaIncluding2 = new RemovableConceptAttributeMembershipAssertion(df,includingConceptAttribute,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
											camaIncluded.setRemovable(true);
											camaIncluding2.setRemovable(true);
											aboxRemovable.setRemovable(camaIncluded);
											aboxRemovable.setRemovable(camaIncluding2);

										}
									}
								}
						}					
					}
				}				
				else if (asser.getIncluded() instanceof ConceptAttributeDomain ){
					if (asser.getIncluding() instanceof NegatedBasicConcept){
						including = (NegatedBasicConcept)  asser.getIncluding();
						// δ(U) ⊑ ¬δ(V): every U(x,v) and V(x,w) on the same subject are marked,
						// whatever the values.
						if (including.getNegatedConcept() instanceof ConceptAttributeDomain){
							included2 = df.getConceptAttribute(asser.getIncluded().getName());
							includingAttribute = df.getConceptAttribute(asser.getIncluding().getName());
							// VAR2 and VAR3 are separate value variables, so the join is on the
							// subject alone. All value combinations appear as rows.
							atom = df.getBinaryAtom(included2,firstVariable,secondVariable);
							atom1 = df.getBinaryAtom(includingAttribute,firstVariable,thirdVariable);
							cq = df.getConjunctiveQuery();
							cq.addHeadTerm(firstVariable);
							cq.addHeadTerm(secondVariable);
							cq.addHeadTerm(thirdVariable);
							cq.addConjunctedQueryAtom(atom);
							cq.addConjunctedQueryAtom(atom1);			
							ucq = df.getNewUnionOfConjunctiveQueries();
							ucq.addQuery(cq);
							result = quonto.evaluateWithoutConsistencyCheck(ucq);	
							if(!result.isEmpty()){
								while (result.nextRow()){
									value1 = new String[] {""+ result.getConstantFromColumn(1),""+ result.getConstantFromColumn(2),""+ result.getConstantFromColumn(3)};
									camaIncluded = new RemovableConceptAttributeMembershipAssertion(df,included2,value1[0].substring(1,value1[0].length()-1),value1[1].substring(1,value1[1].length()-1));
									// The V assertion takes column 1 as subject and column 3 as
									// value. Column 2 is the U value.
									camaIncluding = new RemovableConceptAttributeMembershipAssertion(df,includingAttribute,value1[0].substring(1,value1[0].length()-1),value1[2].substring(1,value1[2].length()-1));
									camaIncluded.setRemovable(true);
									camaIncluding.setRemovable(true);
									aboxRemovable.setRemovable(camaIncluded);
									aboxRemovable.setRemovable(camaIncluding);
								}
							}
						}
					}				
				}
			}
		}
	}

	
}
