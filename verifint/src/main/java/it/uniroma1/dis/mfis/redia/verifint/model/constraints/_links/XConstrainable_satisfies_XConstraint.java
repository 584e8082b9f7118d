/*
 * Pairs one constraint with one constrained element so both sides of the relation are updated
 * through one object. addLink builds a link and passes it to the constraint and to the element so
 * each can record it. removeLink builds a new link with the same pair, not the object given to
 * addLink, and passes it to both remove methods.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.constraints._links;

import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstrainable;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstraint;

/**
 * Realizza il legame tra un {@link XConstrainable} e un {@link XConstraint}.
 */
public class XConstrainable_satisfies_XConstraint {

    private XConstraint constraint;
    private XConstrainable constrainedElement;


    /**
     * Private, so links are made only through addLink and removeLink; the element comes first here
     * while the static methods take the constraint first.
     */
    private XConstrainable_satisfies_XConstraint(XConstrainable constrainedElement, XConstraint constraint) {
        super();
        this.constraint = constraint;
        this.constrainedElement = constrainedElement;
    }


    public XConstraint getConstraint() {
        return this.constraint;
    }

    public XConstrainable getConstrainedElement() {
        return this.constrainedElement;
    }


    public static void addLink(XConstraint constraint, XConstrainable constrainedElement) {
        XConstrainable_satisfies_XConstraint link = new XConstrainable_satisfies_XConstraint(constrainedElement, constraint);

        constraint.addConstrainedElement(link);
        constrainedElement.addConstraint(link);
    }

    public static void removeLink(XConstraint constraint, XConstrainable constrainedElement) {
        XConstrainable_satisfies_XConstraint link = new XConstrainable_satisfies_XConstraint(constrainedElement, constraint);

        constraint.removeConstrainedElement(link);
        constrainedElement.removeConstraint(link);
    }

}
