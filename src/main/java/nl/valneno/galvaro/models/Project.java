/*
 * Entity subtype with no added state, used by ProjectSelector for its entity list.
 */
package nl.valneno.galvaro.models;

public class Project extends Entity
	{

		private static final long serialVersionUID = 8226516154365008605L;
	}
