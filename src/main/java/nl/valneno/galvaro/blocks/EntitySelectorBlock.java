/*
 * Base block for selector blocks, holding one EntitySelector that subclasses replace with
 * downloaded data. Its own detail download does nothing and never calls the listener.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.models.EntitySelector;

public class EntitySelectorBlock extends GalvaroBlock {

    private static final long serialVersionUID = 6889317534435383291L;
    /**
     * Starts non-null, so getEntitySelector returns an empty selector until a download or the
     * setter replaces it.
     */
    private EntitySelector entitySelector = new EntitySelector();

    public EntitySelector getEntitySelector() {
        return entitySelector;
    }

    public void setEntitySelector(EntitySelector entitySelector) {
        this.entitySelector = entitySelector;
    }

    @Override
    public void downloadDetailsWithResponseListener(ResponseListener listener, Context context) {
    }
}
