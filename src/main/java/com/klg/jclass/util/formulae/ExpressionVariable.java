package com.klg.jclass.util.formulae;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Provides a mechanism for labeling a given expression and referring to it
 * by name.
 */
public class ExpressionVariable implements ExpressionReference, Cloneable {

	/** Name of this variable */
	protected String name;

	/** Context of this variable */
	private WeakReference ctxRef;

	/** Value of this variable */
	protected Expression value;
	
	/** WeakHashMap to hold ExpressionVariable objects **/
	private static WeakHashMap contextMap = new WeakHashMap();

	/**
	 * For internal use by this class only.
	 */
	private ExpressionVariable(Object ctx, String nm, Expression val) {
		super();
		// The context is held weakly, so a variable does not keep its context alive.
		ctxRef = new WeakReference(ctx);
		// Takes its own copy of the name, so a null name fails here with NullPointerException.
		name = new String(nm);
		value =  val;
	}
	
	/**
	 * Creates an ExpressionVariable in a given context.  If a variable already
	 * exists with the given name, that variable is returned.
	 * <p>
	 * @param ctx context in which to create this Variable
	 * @param nm name of this Variable
	 * @return created/retrieved ExpressionVariable
	 */
	public static ExpressionVariable createVariable(Object ctx, String nm) {
		return getVariable(ctx, nm);
	}

	/**
	 * Getter method if there is no context map create one
	 * <p>
	 * @param ctx context for which map is needed
	 * @return hashmap for the context.
	 */
	private static HashMap getContextMap(Object ctx) {
	
		// The map is weakly keyed on ctx, so all of a context's variables can be freed once the
		// context is unreachable. Because the inner map's variables refer to ctx only weakly, they
		// do not pin the key.
		HashMap map = (HashMap)contextMap.get(ctx);
		
		if (map == null) {
			
			map = new HashMap();
			// This check-then-put is not synchronized, so concurrent first use of a context can
			// create two maps.
			contextMap.put(ctx, map);
		}
		
		return map;
	}
	
	/**
	 * Retrieves an existing or creates and returns a new ExpressionVariable in a 
	 * given context, and sets its value.
	 * <p>
	 * @param ctx context in which to create this Variable
	 * @param nm name of this Variable
	 * @param val Expression to associate with the variable.
	 * @return created/retrieved ExpressionVariable
	 */
	public static ExpressionVariable setVariable(Object ctx, String nm, Expression val) {
		
		// Setting a variable creates it if it is missing and overwrites any earlier value.
		// References that were already handed out see the change.
		ExpressionVariable var = getVariable(ctx,nm);
				
		var.setValue(val);

		return var;
	}

	/**
	 * Retrieves an existing or creates and returns a new ExpressionVariable in a
	 * given context.  
	 * <p>
	 * @param ctx context in which to create this Variable
	 * @param nm name of this Variable
	 * @return created/retrieved ExpressionVariable
	 */
	public static ExpressionVariable getVariable(Object ctx, String nm) {

		HashMap map = getContextMap(ctx);
		
		// Within one context, names are unique, so repeated calls with the same name return the
		// same instance.
		ExpressionVariable var = (ExpressionVariable)map.get(nm);
		
		if (var == null) {
			
			var = new ExpressionVariable(ctx, nm, null);
			map.put(nm, var);
		}
		
		return var;
	}

	/**
	 * Evaluates the value of this variable.
	 */
	public Result evaluate() {
		// Evaluation is lazy. A variable may be referenced before it is given a value, but
		// evaluating it before then throws.
		if (value == null)
			throw new ArithmeticException("Undefined variable \"" + name +
				"\" in context " + getContext());
		return value.evaluate();
	}

	/**
	 * Sets the value.
	 */
	public void setValue(Expression val) {
		value = val;
	}

	/**
	 * Gets the value.
	 */
	public Expression getValue() {
		return value;
	}

	public Object getContext() {
		return ctxRef.get();
	}

	public String getName() {
		return name;
	}

	public int hashCode() {
		// Once the context has been collected, getContext() returns null, and this call throws
		// NullPointerException.
		return getContext().hashCode() * 31 + name.hashCode();
	}

	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof ExpressionVariable))
			return false;
		ExpressionVariable ne = (ExpressionVariable)obj;
		// Contexts are compared by identity, not equals(), which matches WeakHashMap keying only
		// when ctx does not override equals.
		return (ne.getContext() == getContext())
			&& name.equals(ne.name);
	}

	/**
	 * Variables have identity, so cloning one returns the same
	 * reference rather than a new variable.
	 */
	public Object clone() {
		// Returning this keeps a single instance per name and context, so copies of expressions
		// still share the variable.
		return this;
	}
}
