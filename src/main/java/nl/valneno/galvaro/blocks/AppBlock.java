/*
 * Holds the app-wide settings block: theme colors, app id, home page, pin, logo name and the child
 * blocks the app shows. Colors arrive as strings and are parsed into cached ints on first read,
 * unless initialize has already filled that cache from the app's own color resources. initialize
 * seeds values from local resources. downloadDetailsWithResponseListener fetches an AppBlock from
 * the block's URL, and update copies a fetched block's fields onto this one.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import nl.valneno.galvaro.R;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroResponseHandler;
import nl.valneno.galvaro.utils.AppSettings;

public class AppBlock extends GalvaroBlock implements Serializable {
    private static final long serialVersionUID = -8999802152723155890L;
    /**
     * Color strings in a form Color.parseColor accepts, for example "#FF0000"; update fills them
     * from a downloaded block.
     */
    private String ColorPrimary;
    private String ColorSecondary;
    private String ColorPrimaryText;
    private String ColorSecondaryText;
    /**
     * Cached parsed colors. A non-null value wins over the matching string field. Because they are
     * not transient, they are serialized with the block.
     */
    private Integer primaryColor;
    private Integer secundaryColor;
    private Integer primaryTextColor;
    private Integer secundaryTextColor;
    private String appId;
    private String Homepage;
    private String Pin;
    private String logoImageName;

    public String getLogoImageName() {
        return logoImageName;
    }

    public void setLogoImageName(String logoImageName) {
        this.logoImageName = logoImageName;
    }

    /**
     * Scans the child blocks for one whose type is Favorites. A null list gives false.
     */
    public boolean isHasFavorites(){
        if (Blocks == null){
            return false;
        }

        for (GalvaroBlock block : Blocks){
            if (block.getType() == AppSettings.BlockType.Favorites){
                return true;
            }
        }

        return false;
    }

    /**
     * All four color getters work the same way. They parse once and cache the result. A null or
     * empty string leaves the cache null, and the getter falls back to Color.BLACK.
     * Color.parseColor throws IllegalArgumentException for a string it does not recognise.
     */
    public int getSecundaryTextColor() {
        if (secundaryTextColor == null && ColorSecondaryText != null && ColorSecondaryText.length() > 0) {
            secundaryTextColor = Color.parseColor(ColorSecondaryText);
        }
        return secundaryTextColor != null ? secundaryTextColor : Color.BLACK;
    }

    public int getPrimaryTextColor() {
        if (primaryTextColor == null && ColorPrimaryText != null && ColorPrimaryText.length() > 0) {
            primaryTextColor = Color.parseColor(ColorPrimaryText);
        }

        return primaryTextColor != null ? primaryTextColor : Color.BLACK;
    }

    public int getSecundaryColor() {
        if (secundaryColor == null && ColorSecondary != null && ColorSecondary.length() > 0) {
            secundaryColor = Color.parseColor(ColorSecondary);
        }
        return secundaryColor != null ? secundaryColor : Color.BLACK;
    }

    public int getPrimaryColor() {
        // Example: ColorPrimary "#FF0000" parses to 0xFFFF0000 and is kept, so later reads skip
        // parsing.
        if (primaryColor == null && ColorPrimary != null && ColorPrimary.length() > 0) {
            primaryColor = Color.parseColor(ColorPrimary);
        }
        return primaryColor != null ? primaryColor : Color.BLACK;
    }

    public String getCompanyHomepage() {
        return Homepage;
    }

    public void setCompanyHomepage(String companyHomepage) {
        this.Homepage = companyHomepage;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }

    public String getAppName() {
        return this.getName();
    }

    public void setAppName(String appName) {
        this.setName(appName);
    }

    public String getAppUrl() {
        return this.getUrl();
    }

    public void setAppUrl(String appUrl) {
        this.setUrl(appUrl);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Resolves the logo by resource name under type "drawable". getIdentifier returns 0 when
     * nothing matches, and then null is returned.
     */
    public Drawable getLogoImage(Context context) {
        int imageId = context.getResources().getIdentifier(this.logoImageName, "drawable", context.getPackageName());
        if (imageId == 0) {
            return null;
        }
        return context.getResources().getDrawable(imageId);
    }

    /**
     * Fills all four cached colors from color resources, so afterwards the getters no longer
     * consult the string fields. Also sets id, URL, name and logo name from string resources.
     */
    public void initialize(Context context) {
        primaryColor = context.getResources().getColor(R.color.primary_color);
        secundaryColor = context.getResources().getColor(R.color.secundary_color);
        primaryTextColor = context.getResources().getColor(R.color.primary_text_color);
        secundaryTextColor = context.getResources().getColor(R.color.secundary_text_color);

        appId = context.getResources().getString(R.string.app_id);
        setUrl(context.getResources().getString(R.string.app_url));
        setAppName(context.getResources().getString(R.string.app_name));

        logoImageName = context.getResources().getString(R.string.logo_name);
    }

    /**
     * Child blocks of the app. Null means none.
     */
    private ArrayList<GalvaroBlock> Blocks;

    public ArrayList<GalvaroBlock> getBlocks() {
        return Blocks;
    }

    public void setBlocks(ArrayList<GalvaroBlock> blocks) {
        Blocks = blocks;
    }

    /**
     * Requests an AppBlock from this block's URL. The response reaches the listener through the
     * handler, and this method does not change this block.
     */
    @Override
    public void downloadDetailsWithResponseListener(final ResponseListener listener, Context context) {
        Log.d("UP", "urL: " + getUrl());

        GalvaroClient.INSTANCE.get(getUrl(), new GalvaroResponseHandler<AppBlock>(AppBlock.class, listener) {
            @Override
            public void onSuccess(AppBlock response) {
                super.onSuccess(response);
            }
        });
    }

    /**
     * Copies name, id, home page, the four color strings and the child list from a downloaded
     * block. URL, pin and logo name stay as they are. The child list is shared, not copied. Cached
     * color ints are not cleared, so a color already read or set by initialize keeps its old
     * value.
     */
    public void update(AppBlock detailsBlock) {
        setName(detailsBlock.getName());
        setAppId(detailsBlock.getAppId());
        setCompanyHomepage(detailsBlock.getCompanyHomepage());
        this.ColorPrimary = detailsBlock.ColorPrimary;
        this.ColorPrimaryText = detailsBlock.ColorPrimaryText;
        this.ColorSecondary = detailsBlock.ColorSecondary;
        this.ColorSecondaryText = detailsBlock.ColorSecondaryText;
        setBlocks(detailsBlock.getBlocks());
    }
}
