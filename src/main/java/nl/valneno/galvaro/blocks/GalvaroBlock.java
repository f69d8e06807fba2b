/*
 * Holds the common fields of a block decoded from JSON (name, URL, color, image name and type) and
 * turns two of them into display values: a drawable looked up by image name and a parsed color
 * int. Each concrete subclass supplies how its details are downloaded and reported through a
 * ResponseListener.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Locale;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.utils.AppSettings;

public abstract class GalvaroBlock implements Serializable {

    /**
     * Java serialization rejects a stream whose serialVersionUID differs from the class's, so this
     * value must stay fixed for earlier serialized blocks to read back.
     */
    private static final long serialVersionUID = 8249717966462492862L;

    /**
     * The capitalised field names match the JSON keys under a default Gson, such as the "Type" key
     * that GalvaroBlockAdapter reads before decoding.
     */
    private String Name;
    private String Url;
    private String Color;
    private String ImageName;
    private String Type;

    public abstract void downloadDetailsWithResponseListener(ResponseListener listener, Context context);

    public GalvaroBlock() {
    }

    public Drawable getIcon(Context context) {
        Drawable iconDrawable = null;
        // The lowercased image name is used as a drawable resource name, and getIdentifier returns
        // 0 when no such resource exists, which leaves the icon null.
        int id = context.getResources().getIdentifier(getImageName(), "drawable", context.getPackageName());

        if (id != 0)
            iconDrawable = context.getResources().getDrawable(id);

        return iconDrawable;
    }

    public String getName() {
        return this.Name;
    }

    protected void setName(String name) {
        this.Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getColor() {

        // A null or empty color gives black; otherwise a missing "#" is added and stored back, so
        // "FF0000" becomes "#FF0000" and parses to opaque red.
        if (Color != null && Color.length() > 0) {

            if (!Color.contains("#"))
                Color = "#" + Color;

            return android.graphics.Color.parseColor(Color);
        } else {
            return android.graphics.Color.BLACK;
        }
    }

    private void setColor(String color) {
        this.Color = color;
    }

    public String getTypeName() {
        return this.Type;
    }

    /**
     * Resolves the raw Type string through AppSettings; getTypeName returns the unresolved string.
     */
    public AppSettings.BlockType getType() {
        return AppSettings.getBlockTypeForName(this.Type);
    }

    private void setType(String type) {
        this.Type = type;
    }

    protected String getImageName() {
        // Lowercased with the default locale to match resource names; null stays null.
        String fileName = ImageName;
        if (fileName != null)
            fileName = fileName.toLowerCase(Locale.getDefault());

        return fileName;
    }

    private void setImageName(String imageName) {
        ImageName = imageName;
    }
}
