/*
 * Terms support unification through UnificationResult: unify takes another term plus the current
 * substitution and returns a result, and applySubstitution rewrites a term under one. Terms can
 * also be compared up to variable renaming, turned into an SQL expression through a SymbolTable,
 * and copied.
 */
package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

public interface ITerm
{
	public String getName();
	
	public ITerm applySubstitution( UnificationResult substitution );
	
	public UnificationResult unify( ITerm other, UnificationResult substitution );
	
	public boolean equalsWithVariableRenaming( ITerm other, SimpleVariableSubstitution substitution );

	public boolean equalsOrTheOtherUnbound(ITerm fromQuery, IConjunctiveQuery q);

	public String getDirectMappedSqlExpression( SymbolTable tables );
	
	public ITerm copy();
}
