/*
 * Converts the GAV mappings of a QuOnto mapping ABox into parser-side mapping assertions and wraps
 * them in a FunctionalSyntaxGeneralMappedABox. Each GeneralGAVMapping is translated separately
 * into one MappingAssertion. Its head atoms become FSAtoms, and its term mappings become object or
 * value maps. Its SQL body string becomes a one-element body item. The input must be a
 * GAVMappingABox, and any other ABox is rejected with an exception.
 */
package quonto2owl;

import mappingparser.utility.ITypeMap;
import mappingparser.utility.impl.BodyItem;
import mappingparser.utility.impl.FSAtom;
import mappingparser.utility.impl.HeadItem;
import mappingparser.utility.impl.MapClass;
import mappingparser.utility.impl.MappingAssertion;
import mappingparser.utility.impl.ObjMap;
import mappingparser.utility.impl.SqlObjVarList;
import mappingparser.utility.impl.SqlValueVar;
import mappingparser.utility.impl.ValueMap;

import functionalsyntax.impl.FunctionalSyntaxGeneralMappedABox;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Quonto2OWLMapping {
	
	public Quonto2OWLMapping()
	{
		
	}
	
	/**
	 * Produces one MappingAssertion per GeneralGAVMapping, kept in the collection's iteration
	 * order.
	 */
	public FunctionalSyntaxGeneralMappedABox translateMapping(IABox abox) throws Exception 
	{
		
		Vector<MappingAssertion> setmappings=new Vector<MappingAssertion>();
		
		Collection<GeneralGAVMapping> mappings=null;
		
		GAVMappingABox gmabox = null;
		
		if(abox instanceof GAVMappingABox)
		{
			gmabox=(GAVMappingABox)abox;
			
			mappings=gmabox.getGeneralGAVMappings();
			
			
			Iterator mappingIterator=mappings.iterator();
			
			
			while(mappingIterator.hasNext())
			{
				
				GeneralGAVMapping ggm=(GeneralGAVMapping)mappingIterator.next();
				
				IConjunctiveQueryBody head=ggm.getHead();
				
				ITermMapping[] maps=ggm.getTermMappings();
				
				String body=ggm.getBody();
				
				// The head is a conjunction of atoms, and each atom is translated on its own into
				// an FSAtom.
				Collection<IAtom> atoms=head.getConjunctedAtoms();
				
				Vector<FSAtom> fsatoms=new Vector<FSAtom>();
				
				Iterator atomIterator=atoms.iterator();
				while(atomIterator.hasNext())
				{
					
					IAtom atom=(IAtom)atomIterator.next();
					
					// An FSAtom holds the predicate name and the term names in argument order,
					// e.g. a binary atom p(x,y) gives FSAtom("p",[x,y]). Atoms of any other kind
					// are skipped.
					if(atom instanceof UnaryAtom)
					{
						UnaryAtom ua=(UnaryAtom)atom;
						
						IAtomicUnarySet auset=(IAtomicUnarySet)ua.getAtomicSet();
						
						
						String uri=auset.getName();
						Vector<String> setatoms=new Vector<String>();
						
						setatoms.add(ua.getTerm().getName());
						
						FSAtom fsatom= new FSAtom(uri, setatoms);
						
						fsatoms.add(fsatom);
					}
					
					else if(atom instanceof BinaryAtom)
					{
						BinaryAtom ba=(BinaryAtom)atom;
						
						IAtomicBinarySet abset=(IAtomicBinarySet)ba.getAtomicSet();
						
						String uri=abset.getName();
						Vector<String> setatoms=new Vector<String>();
						
						setatoms.add(ba.getFirstTerm().getName());
						setatoms.add(ba.getSecondTerm().getName());
						
						FSAtom fsatom= new FSAtom(uri, setatoms);
						
						fsatoms.add(fsatom);
					}
					else if(atom instanceof TernaryAtom)
					{
						TernaryAtom ta=(TernaryAtom)atom;
						
						IAtomicTernarySet atset=(IAtomicTernarySet)ta.getAtomicSet();
						
						String uri=atset.getName();
						Vector<String> setatoms=new Vector<String>();
						
						setatoms.add(ta.getFirstTerm().getName());
						setatoms.add(ta.getSecondTerm().getName());
						setatoms.add(ta.getThirdTerm().getName());
						
						FSAtom fsatom= new FSAtom(uri, setatoms);
						
						fsatoms.add(fsatom);
					}
					
				}
				
				HeadItem sf_head=new HeadItem(fsatoms);
				
				int countmappings=maps.length;
				Vector<ITypeMap> sf_maps=new Vector<ITypeMap>();
				// Term mappings are translated in array order. A mapping that is neither an
				// ObjectMapping nor a ValueMapping adds nothing.
				for(int j=0;j<countmappings;j++)
				{
					ITermMapping tm=maps[j];
					
					if(tm instanceof ObjectMapping)
					{
						ObjectMapping om=(ObjectMapping)tm;
						String term=om.getTerm().getName();
						String[] setsqlvariables=om.getSqlVariables();
						// An object term is built from the functor together with all of its SQL
						// variables, copied in order into the variable list.
						String functor=om.getFunctor();
						Vector<String> sqlObjVar=new Vector<String>();
						for(int k=0;k<setsqlvariables.length;k++)
						{
							 String sqlVariable=setsqlvariables[k];
							 sqlObjVar.add(sqlVariable);
						}
                        SqlObjVarList ovl=new SqlObjVarList(functor, sqlObjVar);
                        
                        ObjMap objmap=new ObjMap(term, ovl);
                        
                        sf_maps.add(objmap);
						
					}
					else if(tm instanceof ValueMapping)
					{
						ValueMapping vm=(ValueMapping)tm;
						
						String term=vm.getTerm().getName();
						
						String[] setsqlvariables=vm.getSqlVariables();
						Vector<String> sqlvaluevar=new Vector<String>();
						
						for(int k=0;k<setsqlvariables.length;k++)
						{
							 String sqlVariable=setsqlvariables[k];
							 sqlvaluevar.add(sqlVariable);
						}
						
						String[] SetSqlValueVar=vm.getSqlVariables();
						
						
						// The first SQL variable is taken as the value column, so a value mapping
						// needs at least one entry or this line throws
						// ArrayIndexOutOfBoundsException.
						SqlValueVar sqlValueVar=new SqlValueVar(vm.getType(), SetSqlValueVar[0]);
						
						// The relation is set only when a third entry exists. For example,
						// ["v","t","r"] sets relation "r", while one or two entries leave it
						// unset.
						if(SetSqlValueVar.length>2)
						{
							sqlValueVar.setRelation(SetSqlValueVar[2]);
						}
						
						ValueMap valuemap=new ValueMap(term,sqlValueVar);
						
						sf_maps.add(valuemap);
					}
				}
				
				MapClass mapclass=new MapClass(sf_maps);
				
				// The body is passed on as the raw SQL string, wrapped as the single element of a
				// list.
				Vector<String> temp=new Vector<String>();
				
				temp.add(body);
				
				BodyItem sf_body=new BodyItem(temp);
				
				// The head atoms, the term maps and the SQL body together form one mapping
				// assertion.
				MappingAssertion ma=new MappingAssertion(sf_head,mapclass,sf_body);
				
				setmappings.add(ma);
				
			}
			return new FunctionalSyntaxGeneralMappedABox(setmappings);
		}
		else
		{
			// Only a GAVMappingABox carries general GAV mappings, so any other ABox type stops the
			// translation here.
			throw new Exception("The abox isn't an istance of GAVMappingABox.");
		}
	}

}
