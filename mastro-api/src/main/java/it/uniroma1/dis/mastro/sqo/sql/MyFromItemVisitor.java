/*
 * Hands a subquery found in FROM to MySelectVisitor, which rewrites the caller's conditions into
 * that subquery and reports the select-list aliases whose conditions must stay outside. Those
 * names are gathered here for getCannotBePushedString. Tables, subjoins, lateral subselects and
 * VALUES lists are ignored, so they receive no conditions and add no names.
 */
package it.uniroma1.dis.mastro.sqo.sql;

import java.util.LinkedList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;

public class MyFromItemVisitor implements FromItemVisitor {

    /**
     * The caller's own list, handed on as is to MySelectVisitor.
     */
    List<Expression> toAdd;
    private List<String> cannotBePushed;

    public MyFromItemVisitor(List<Expression> expressions) {
        toAdd = expressions;
        cannotBePushed = new LinkedList<String>();
    }

    @Override
    public void visit(Table tableName) {

    }

    @Override
    public void visit(SubSelect subSelect) {
        MySelectVisitor msv = new MySelectVisitor(toAdd);
        subSelect.getSelectBody().accept(msv);
        // Names build up over every visit, since this list is never cleared.
        cannotBePushed.addAll(msv.getCannotBePushedString());
    }

    @Override
    public void visit(SubJoin subjoin) {

    }

    @Override
    public void visit(LateralSubSelect lateralSubSelect) {

    }

    @Override
    public void visit(ValuesList valuesList) {

    }

    public List<String> getCannotBePushedString() {
        return cannotBePushed;
    }

}
