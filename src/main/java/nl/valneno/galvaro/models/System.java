/*
 * Entity subtype with no added fields. Inside this package the simple name System means this
 * class, not java.lang.System.
 */
package nl.valneno.galvaro.models;

public class System extends Entity
	{
		private static final long serialVersionUID = -7105384058909261884L;
	}
