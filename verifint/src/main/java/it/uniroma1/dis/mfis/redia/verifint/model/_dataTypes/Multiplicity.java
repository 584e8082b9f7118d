/*
 * Holds a UML lower and upper bound as Short values, and the public constructor checks them: the
 * minimum must be at least 0 and the maximum at least 1. Short.MAX_VALUE stands for an unbounded
 * upper end. Both bounds are JAXB XML attributes, and equality and the text form come from them.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._dataTypes;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Class representing multiplicity as used within UML 2.0 specification
 * 
 * @see http://www.omg.org/spec/UML/2.0/
 *
 */
@SuppressWarnings("unused")
public class Multiplicity implements Serializable, Cloneable {

		// The value computed before Cloneable was added, so saved projects still load.
		private static final long serialVersionUID = 4040370815656873987L;

		public static final Short UNBOUNDED = java.lang.Short.MAX_VALUE;
		public static final String INCORRECT_MINIMUM_MULTIPLICITY_EXCEPTION = 
			"Minimum multiplicity must be an integer value equal or greater than 0";
		public static final String INCORRECT_MAXIMUM_MULTIPLICITY_EXCEPTION = 
			"Maximum multiplicity must be an integer value equal or greater than 1";
		
		private static final String MIN_MAX_SEPARATOR = " .. ";
		
		@XmlAttribute(required = true)
		private Short minimum;
		@XmlAttribute(required = true)
		private Short maximum;
		
		/**
		 * JAXB's no-argument constructor skips the setters, so no range check runs and both bounds
		 * start null.
		 */
		protected Multiplicity() {};		
		public Multiplicity(Short lower, Short upper) {
			setMinimum(lower);
			setMaximum(upper);
		}
		
		public Short getMinimum() {
			return minimum;
		}
		/**
		 * A null argument fails with a NullPointerException when it is unboxed, before the range
		 * check.
		 */
		private void setMinimum(Short minimum) {
			if (minimum >= 0)
				this.minimum = minimum;
			else 
				throw new IllegalArgumentException(INCORRECT_MINIMUM_MULTIPLICITY_EXCEPTION);
		}
		public Short getMaximum() {
			return maximum;
		}
		private void setMaximum(Short maximum) {
			if (maximum >= 1)
				this.maximum = maximum;
			else 
				throw new IllegalArgumentException(INCORRECT_MAXIMUM_MULTIPLICITY_EXCEPTION);
		}
		
		@Override
		public boolean equals(Object obj) {
			// instanceof is false for null, so a null argument returns false.
			if (! (obj instanceof Multiplicity))
				return false;
			
			Multiplicity that = (Multiplicity)obj;
			return 
				this.getMinimum().equals(that.getMinimum()) &&
				this.getMaximum().equals(that.getMaximum());
		}
		
		public String toString() {
			String result = this.minimum.toString();
			result += MIN_MAX_SEPARATOR;
			// Minimum 1 with maximum 32767 gives "1 .. *", and maximum 3 gives "1 .. 3".
			result += this.maximum.equals(UNBOUNDED) ? "*" : this.maximum;
			return result;
		}
		
		/**
		 * Object.clone copies the fields, and the copy shares the same Short objects, which cannot
		 * change.
		 */
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
