/*
 * Entity subtype with no added state, used by ProductSelector for its entity list.
 */
package nl.valneno.galvaro.models;

public class Product extends Entity
	{

		private static final long serialVersionUID = 6450233003942861078L;

	}
