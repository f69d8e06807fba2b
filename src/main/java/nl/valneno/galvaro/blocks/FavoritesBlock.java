/*
 * Keeps the user's favorite entities in a private app file named "Favorites", written as an int
 * count followed by that many serialized Entity objects. Each static method reads the whole file,
 * changes the list and rewrites it, showing a Dutch success or failure toast. Entities are matched
 * by call name, ignoring case. An instance sees the file only through loadFavorites, which its
 * detail download calls, so its entities list is not refreshed by later adds or removes.
 */
package nl.valneno.galvaro.blocks;

import android.content.Context;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.models.Entity;

public class FavoritesBlock extends GalvaroBlock {
    private static final long serialVersionUID = 3900863722277749614L;
    protected ArrayList<Entity> entities;

    public FavoritesBlock() {
    }

    @Override
    public void downloadDetailsWithResponseListener(ResponseListener listener, Context context) {
        // Loads synchronously from the file, then reports success with a null result. A null
        // listener is allowed.
        loadFavorites(context);
        if (listener != null) {
            listener.success(null);
        }

    }

    /**
     * An entity already present (same call name, ignoring case) is neither saved again nor
     * announced with a toast.
     */
    public static void addToFavorites(Entity entity, Context context) {
        ArrayList<Entity> favorites = getFavorites(context);
        if (!isInEntities(favorites, entity)) {
            favorites.add(entity);

            Toast toast;
            if (saveFavorites(favorites, context)) {
                toast = Toast.makeText(context, "Gelukt - toegevoegd aan favorieten", Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, "Mislukt - probeer het later opnieuw", Toast.LENGTH_LONG);
            }

            toast.show();
        }
    }

    public static void removeFromFavorites(Entity entity, Context context) {
        ArrayList<Entity> favorites = getFavorites(context);
        int index = -1;
        boolean successful = false;

        Iterator<Entity> iterator = favorites.iterator();

        while (iterator.hasNext()) {
            Entity favorite = iterator.next();
            // Finds the first entry whose call name matches, ignoring case. An entity with a null
            // call name matches nothing, so the failure toast is shown.
            if (favorite.getCallName() != null && favorite.getCallName().equalsIgnoreCase(entity.getCallName())) {
                index = favorites.indexOf(favorite);
                break;
            }
        }

        // Only an entry that was found and removed leads to a save. A save that fails also shows
        // the failure toast.
        if (index > -1) {
            successful = favorites.remove(index) != null;
        }

        if (successful) {
            successful = saveFavorites(favorites, context);
        }

        Toast toast;
        if (successful) {
            toast = Toast.makeText(context, "Gelukt - verwijderd uit favorieten", Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, "Mislukt - probeer het later opnieuw", Toast.LENGTH_LONG);
        }

        toast.show();
    }

    public static boolean isInFavorites(Entity entity, Context context) {
        ArrayList<Entity> favorites = getFavorites(context);
        return isInEntities(favorites, entity);
    }

    /**
     * Stored entries with a null call name never match. An entity with a null call name never
     * matches either, since equalsIgnoreCase(null) is false.
     */
    private static boolean isInEntities(ArrayList<Entity> favorites, Entity entity) {
        if (favorites == null) {
            return false;
        } else {
            Iterator<Entity> iterator = favorites.iterator();

            Entity favorite;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                favorite = iterator.next();
            } while (favorite.getCallName() == null || !favorite.getCallName().equalsIgnoreCase(entity.getCallName()));

            return true;
        }
    }

    public void loadFavorites(Context context) {
        this.entities = getFavorites(context);
    }

    /**
     * Any failure is caught and logged, including a missing file on first use. Entries read before
     * the failure are kept: a file that breaks after two of five objects yields those two. With no
     * file the list is empty, never null.
     */
    private static ArrayList<Entity> getFavorites(Context context) {
        ArrayList<Entity> favorites = new ArrayList<Entity>();

        try (FileInputStream fileIn = context.openFileInput("Favorites");
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            int count = in.readInt();

            for (int i = 0; i < count; ++i) {
                Entity object = (Entity) in.readObject();
                favorites.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return favorites;
    }

    private static boolean saveFavorites(ArrayList<Entity> favorites, Context context) {
        boolean successful = true;

        // MODE_PRIVATE truncates the file, so the whole list is rewritten on every save.
        try (FileOutputStream fileOut = context.openFileOutput("Favorites", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            // The count is written first so getFavorites knows how many readObject calls to make.
            out.writeInt(favorites.size());

            for (int i = 0; i < favorites.size(); ++i) {
                out.writeObject(favorites.get(i));
            }
        } catch (Exception e) {
            // This also catches an error from the closing, which writes out the buffered objects,
            // so that too is a failed save.
            successful = false;
            e.printStackTrace();
        }

        return successful;
    }

    @Override
    protected String getImageName() {
        // Falls back to "favorites" when the server gave no name or the text "null".
        String imageName = super.getImageName();
        if (imageName == null || imageName.equals("null")) {
            imageName = "favorites";
        }

        return imageName;
    }

    /**
     * The list loaded by the last loadFavorites call; null until then.
     */
    public ArrayList<Entity> getEntities() {
        return this.entities;
    }
}
