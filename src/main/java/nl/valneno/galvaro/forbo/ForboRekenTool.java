/*
 * An empty class with no fields or methods.
 */
package nl.valneno.galvaro.forbo;

public class ForboRekenTool {
}
