/*
 * Shows one entity as swipeable pages, one per content view, with a title strip above them. The
 * entity's view list is downloaded first; only then is the pager built, and each page's HTML is
 * downloaded or reused when that page is selected. Back navigation resets a page to its HTML
 * before leaving the screen. The options menu toggles the entity's favorite state and, for
 * products, can reveal a calculator item depending on a remote response; that item opens the
 * calculator screen with the entity.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import nl.valneno.galvaro.adapters.EntityContentAdapter;
import nl.valneno.galvaro.blocks.FavoritesBlock;
import nl.valneno.galvaro.forbo.CalculatorActivity;
import nl.valneno.galvaro.http.ResponseListener;
import nl.valneno.galvaro.http.GalvaroClient;
import nl.valneno.galvaro.http.GalvaroError;
import nl.valneno.galvaro.http.GalvaroJsonObjectResponseHandler;
import nl.valneno.galvaro.models.Entity;
import nl.valneno.galvaro.models.EntityContent;
import nl.valneno.galvaro.models.Product;
import nl.valneno.galvaro.utils.AppSettings;
import nl.valneno.galvaro.utils.EventManager;
import nl.valneno.galvaro.utils.GalvaroFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityActivity extends GalvaroFragmentActivity {

    public static final String INTENT_ENTITY = "nl.valneno.galvaro.entity_sent_via_intent";
    /**
     * The calculator item can be shown only when this is false; nothing in this class sets it.
     */
    private boolean forceHideCalculator = true;
    private Entity entity;
    private EntityContentAdapter adapter;
    int totalDownloaded;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entity);

        // The intent must carry an entity, since getName is called on it without a null check.
        entity = (Entity) getIntent().getSerializableExtra(INTENT_ENTITY);
        this.setTitle(entity.getName());

        // The pager is built only after the view list arrives; on failure nothing is set up, and
        // back simply leaves because viewPager stays null.
        entity.downloadViewsWithResponseListener(new ResponseListener() {
            @Override
            public void success(Object object) {
                setupViewPager();
            }

            @Override
            public void failed(GalvaroError error) {

            }
        });
        // Logged at creation, before the views have finished downloading.
        EventManager.INSTANCE.logEntityView(this, entity);
    }

    private void setupViewPager() {
        // Starts on the first content marked selected, or on page 0 if none is.
        int selectedPosition = 0;
        for (EntityContent content : this.entity.getEntityView().getViews()) {
            if(content.isSelected()) {
                selectedPosition = this.entity.getEntityView().getViews().indexOf(content);
                break;
            }
        }
        viewPager = (ViewPager) findViewById(R.id.entity_viewpager);

        adapter = new EntityContentAdapter(getSupportFragmentManager(), this, this.entity);
        adapter.setPrimaryItem(null, selectedPosition, null);
        viewPager.setAdapter(adapter);

        TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
        titleIndicator.setTextColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryTextColor());
        titleIndicator.setBackgroundColor(AppSettings.getInstance().getActiveAppBlock(this).getSecundaryColor());
        titleIndicator.setFooterColor(AppSettings.getInstance().getActiveAppBlock(this).getPrimaryColor());
        titleIndicator.setViewPager(viewPager);

        // Page changes are observed through the indicator, which forwards them from the pager.
        titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadPageContentForPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(selectedPosition);

        // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected, so the first
        // page is loaded by hand.
        if (selectedPosition == 0 ) {
            loadPageContentForPosition(0);
        }


    }

    protected void loadPageContentForPosition(final int position) {
        EntityContent entityContent = entity.getEntityView().getViews().get(position);
        EventManager.INSTANCE.logTemplateSelected(this, entityContent.getName(), this.entity);
        // A null fragment, not yet created, or one that has finished loading is skipped; a page
        // with cached HTML loads at once, otherwise its HTML is downloaded first.
        final WebViewFragment fragment = adapter.getFragmentAtPosition(position);
        if(fragment != null && (!fragment.hasFinishedLoading)) {
            if(entityContent.getHtmlString() != null) {
                fragment.loadHtmlString();
            } else {
                Log.d("UP", "loading");
                entityContent.downloadHTML(new ResponseListener() {
                    @Override
                    public void success(Object object) {
                        Log.d("UP", "done");
                        fragment.loadHtmlString();
                    }

                    @Override
                    public void failed(GalvaroError error) {
                        Log.e("UP", "failed: " + error.message);
                        // The toast names the page that failed so the user can tell which tab is
                        // empty.
                        Toast.makeText(EntityActivity.this, "Laden van pagina " + entityContent.getName() + " is mislukt", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        // viewPager is null until the views have downloaded, so back works normally while they
        // load.
        if(viewPager == null) {
            super.onBackPressed();
            return;
        }
        WebViewFragment fragment = adapter.getFragmentAtPosition(viewPager.getCurrentItem());
        // When the page's web view has history, back reloads the page's own HTML instead of
        // stepping through that history or leaving the screen.
        if(fragment != null && fragment.canGoBack()) {
            fragment.loadHtmlString();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_entity, menu);
        Log.d("UP", "has favorites: " + AppSettings.getInstance().getActiveAppBlock(this).isHasFavorites() );

        if(AppSettings.getInstance().getActiveAppBlock(this) != null) {
            // Returning false keeps the menu hidden, so it appears only for app blocks with
            // favorites.
            return AppSettings.getInstance().getActiveAppBlock(this).isHasFavorites();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are taken by position: the first is the favorites toggle and the second is the
        // calculator, which starts hidden each time the menu is prepared.
        final MenuItem item = menu.getItem(0);
        if(FavoritesBlock.isInFavorites(this.entity, this)) {
            item.setIcon(R.drawable.bookmarked);
        } else {
            item.setIcon(R.drawable.bookmark);
        }

        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final MenuItem calc = menu.getItem(1);
        calc.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        calc.setVisible(false);

        if(this.entity instanceof Product) {
            String triloveUrl = AppSettings.getInstance().getActiveAppBlock(this).getUrl();
            // Calculator endpoint: every "App" in the app block URL is replaced by another path
            // segment, and the entity's call name is appended as the last segment.
            String url = triloveUrl.replace("App", "RekenToolForbo");
            String prodUrl = url + "/" + entity.getCallName();
            GalvaroClient.INSTANCE.get(prodUrl, new GalvaroJsonObjectResponseHandler(null) {
                @Override
                public void onSuccess(final JSONObject response) {
                    // Menu changes are posted to the UI thread, whatever thread the handler calls
                    // back on.
                    EntityActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("UP", "response: " + response.toString());
                            // A product without a calculator may answer without Fields.
                            JSONArray fields = response.optJSONArray("Fields");
                            // At least one field is needed before the calculator item can appear.
                            if (fields != null && fields.length() > 0) {
                                calc.setVisible(!forceHideCalculator);
                            }
                        }
                    });
                }
            });
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggles favorite membership and updates the icon at once, so it is correct before the
        // menu is prepared again.
        if(item.getItemId() == R.id.entity_favorites) {
            if( FavoritesBlock.isInFavorites(this.entity, this)){
                FavoritesBlock.removeFromFavorites(this.entity, this);
                item.setIcon(R.drawable.bookmark);
            } else {
                FavoritesBlock.addToFavorites(this.entity, this);
                item.setIcon(R.drawable.bookmarked);
            }
            return true;
        } else if(item.getItemId() == R.id.entity_calculator) {
            // The calculator receives the entity; unlike the favorites branch, this one falls
            // through to super.
            Intent intent = new Intent(EntityActivity.this, CalculatorActivity.class);
            intent.putExtra(CalculatorActivity.INTENT_PRODUCT, this.entity);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
}
