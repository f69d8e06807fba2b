/*
 * Keeps one shared AppSettings that lazily builds and caches the active AppBlock, and turns block
 * type names into BlockType values. The first getActiveAppBlock call creates and initializes an
 * AppBlock with the given context; later calls return that same object until setActiveAppBlock
 * replaces it.
 */
package nl.valneno.galvaro.utils;

import android.content.Context;

import nl.valneno.galvaro.blocks.AppBlock;

public class AppSettings {

    public enum BlockType {
        Contact,
        DealerLocator,
        ProductSelector,
        ProductList,
        ProjectSelector,
        SystemSelector,
        News,
        Helpdesk,
        ForboRekentool,
        Favorites,
        App,
        Search,
        Unknown
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppSettings instance = new AppSettings();
    private AppBlock activeAppBlock;

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Matches name ignoring case, so "RSS" gives News; any unmatched name gives Unknown, and a
     * null name throws NullPointerException.
     */
    public static BlockType getBlockTypeForName(String name){
        if(name.equalsIgnoreCase("contact"))
            return BlockType.Contact;
        if(name.equalsIgnoreCase("dealerlocator"))
            return BlockType.DealerLocator;
        if(name.equalsIgnoreCase("productselector"))
            return BlockType.ProductSelector;
        if(name.equalsIgnoreCase("projectselector"))
            return BlockType.ProjectSelector;
        if(name.equalsIgnoreCase("systemselector"))
            return BlockType.SystemSelector;
        if(name.equalsIgnoreCase("rss"))
            return BlockType.News;
        if(name.equalsIgnoreCase("helpdesk"))
            return BlockType.Helpdesk;
        if(name.equalsIgnoreCase("rekentoolforbo"))
            return BlockType.ForboRekentool;
        if(name.equalsIgnoreCase("productlist"))
            return BlockType.ProductList;
        if(name.equalsIgnoreCase("favorites"))
            return BlockType.Favorites;
        if(name.equalsIgnoreCase("search"))
            return BlockType.Search;
        if(name.equalsIgnoreCase("app"))
            return BlockType.App;
        return BlockType.Unknown;
    }

    public AppBlock getActiveAppBlock(Context context) {
        if(activeAppBlock == null){
            // The context is used only when nothing is cached; the contexts of later callers are
            // ignored.
            setupAppBlock(context);
        }
        return activeAppBlock;
    }

    private void setupAppBlock(Context context){
        activeAppBlock = new AppBlock();
        activeAppBlock.initialize(context);
    }

    /**
     * Setting null makes the next getActiveAppBlock call build and initialize a fresh AppBlock.
     */
    public void setActiveAppBlock(AppBlock activeAppBlock) {
        this.activeAppBlock = activeAppBlock;
    }
}
