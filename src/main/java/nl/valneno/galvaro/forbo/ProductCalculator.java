/*
 * Holds a downloaded calculator definition. The name is sent back as ProductName, the optional
 * description is shown above the fields, and each input's list position fixes its edit text id.
 */
package nl.valneno.galvaro.forbo;

import java.util.ArrayList;

public class ProductCalculator {

    private String ProductName;
    private String Description;
    private ArrayList<Input> Fields;

    public String getCalcDescription() {
        return Description;
    }

    public void setCalcDescription(String description) {
        this.Description = description;
    }

    public ArrayList<Input> getInputs() {
        return Fields;
    }

    public void setInputs(ArrayList<Input> inputs) {
        this.Fields = inputs;
    }

    public String getName() {
        return ProductName;
    }

    public void setName(String name) {
        this.ProductName = name;
    }


}
