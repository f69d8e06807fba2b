/*
 * Describes one calculator input field from the downloaded definition and builds an EditText for
 * it, with a hint and a keyboard kind chosen by its type string.
 */
package nl.valneno.galvaro.forbo;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public class Input {

    private String Id;
    private String Type;
    private String Unit;
    private String Hint;

    public String getInputId() {
        return Id;
    }

    public void setInputId(String id) {
        this.Id = id;
    }

    public String getInputType() {
        return Type;
    }

    public void setInputType(String type) {
        this.Type = type;
    }

    public String getUnits() {
        return Unit;
    }

    public void setUnits(String units) {
        this.Unit = units;
    }

    public String getHint() {
        return Hint;
    }

    public void setHint(String hint) {
        this.Hint = hint;
    }

    public EditText getEditText(Context context) {
        EditText editText = new EditText(context);
        editText.setHint(getHint());
        // "float" gives a number keyboard with a decimal point, "int" digits only and "string"
        // text, and any other value keeps the EditText's default. The type must not be null,
        // because equals is called on it.
        if(getInputType().equals("float"))
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else if(getInputType().equals("int"))
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        else if(getInputType().equals("string"))
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        return editText;
    }



}
