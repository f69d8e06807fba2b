/*
 * Behaves exactly like ProductSelectorBlock; only its serial version differs.
 */
package nl.valneno.galvaro.blocks;

public class ForboRekentoolBlock extends ProductSelectorBlock {
    private static final long serialVersionUID = 2188003972811665233L;

    public ForboRekentoolBlock() {
    }
}
