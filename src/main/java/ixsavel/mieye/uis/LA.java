/*
 * Shows a list of app languages, each with a flag and localized names, and switches the app
 * language when a row is tapped. onCreate builds the views, and loadLanguages fills the adapter
 * with eight fixed rows, marking the one that matches the stored language. A tap stores the row
 * position as the new language index, then rebuilds the list and the screen. The OK button either
 * relaunches HoA in a cleared task or, on first run, returns RESULT_OK to the caller. The static
 * startedForResult flag is set by whichever start method was called last, and it decides whether a
 * native ad is requested.
 */
package ixsavel.mieye.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavel.mieye.R;

import app.adapter.LanguageAdapter;
import app.ads.AdManager;
import app.prefs.UserPrefs;
import app.settings.LanguageItem;
import app.settings.LanguageSettings;
import app.tools.LocationUtils;
import app.ui.BaseActivity;
import ixsavel.mieye.model.Language;
import support.screen.core.ScreenHooks;
import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class LA extends BaseActivity
        implements View.OnClickListener {

    // Set when opened for a result; no ad is loaded in that case.
    private static boolean startedForResult;

    private ImageView backButton;

    protected RecyclerView recyclerView;
    protected TextView okButton;
    LanguageAdapter adapter;

    /**
     * Shows the loading placeholder and hides the media view before the request; onAdLoaded later
     * hides the placeholder whatever the outcome.
     */
    private void loadAd() {
        if (!startedForResult) {
            findViewById(R.id.adLoadingContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.mediaView).setVisibility(View.GONE);
            AdManager.getNativeLoader().requestAd(8192, this::onAdLoaded);
        }
    }

    private void initViews() {
        styleTitle();
        backButton = findViewById(R.id.buttonBack);
        okButton = findViewById(R.id.textButtonOk);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty, and loadLanguages at the end of initViews supplies the rows,
        // so it must run after the adapter is created.
        adapter = new LanguageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The listener receives the adapter position, and onLanguageSelected stores it directly as
        // the language index, so reordering the rows in loadLanguages changes which language each
        // position selects.
        adapter.setClickListener(this::onLanguageSelected);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        loadLanguages();

    }

    private void onAdLoaded(boolean loaded) {
        findViewById(R.id.adLoadingContainer).setVisibility(View.GONE);
        if (loaded) {
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
            AdManager.getNativeLoader().showAd(this, true);
        }
    }

    /**
     * Saves the index first so that loadLanguages and the recreated activity both read the new
     * language; recreateActivity then rebuilds the screen.
     */
    private void onLanguageSelected(int position) {
        LanguageSettings.setLanguageIndex(position);
        LocationUtils.hideKeyboard((Activity) context);
        loadLanguages();
        recreateActivity();
    }


    public static void start(Context context) {
        startedForResult = false;
        Intent intent = new Intent(context, LA.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startedForResult = true;
        Intent intent = new Intent(activity, LA.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each row's last argument is true only when its language equals the current one, so at most
     * one row is marked; the names come from getString and follow the current locale.
     */
    private void loadLanguages() {
        List<LanguageItem> items = new ArrayList<>();

        Language currentLang = LanguageSettings.getLanguage();

        items.add(new LanguageItem(R.mipmap.flag_ae, StringDecoder.decode(-17367778141578L), getString(R.string.string_country_arabic), getString(R.string.string_arabic), currentLang == Language.ar));

        items.add(new LanguageItem(R.mipmap.flag_us, StringDecoder.decode(-17380663043466L), getString(R.string.string_country_english), getString(R.string.string_english), currentLang == Language.en));

        items.add(new LanguageItem(R.mipmap.flag_ir, StringDecoder.decode(-17393547945354L), getString(R.string.string_country_persian), getString(R.string.string_persian), currentLang == Language.fa));

        items.add(new LanguageItem(R.mipmap.flag_in, StringDecoder.decode(-17406432847242L), getString(R.string.string_country_hindi), getString(R.string.string_hindi), currentLang == Language.hi));

        items.add(new LanguageItem(R.mipmap.flag_pt, StringDecoder.decode(-17419317749130L), getString(R.string.string_country_portuguese), getString(R.string.string_portuguese), currentLang == Language.pt));

        items.add(new LanguageItem(R.mipmap.flag_ru, StringDecoder.decode(-17432202651018L), getString(R.string.string_country_russian), getString(R.string.string_russian), currentLang == Language.ru));

        items.add(new LanguageItem(R.mipmap.flag_tm, StringDecoder.decode(-17445087552906L), getString(R.string.string_country_turkmen), getString(R.string.string_turkmen), currentLang == Language.tk));

        items.add(new LanguageItem(R.mipmap.flag_cn, StringDecoder.decode(-17457972454794L), getString(R.string.string_country_chinese), getString(R.string.string_chinese), currentLang == Language.zh));

        adapter.setItems(items);

    }


    /**
     * setResult comes before super.onBackPressed, so a caller that used startForResult still gets
     * RESULT_OK when the user backs out.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.anim_null, R.anim.bottom_out);
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {

        // Uses separate if checks, but a view has a single id, so at most one branch runs per
        // click.
        if (view.getId() == R.id.buttonBack) {
            onBackPressed();
        }
        if (view.getId() == R.id.textButtonOk) {
            LocationUtils.hideKeyboard((Activity) context);
            // After first run, HoA becomes the root of a fresh task and the back stack is cleared;
            // on first run, the splash only checks the request code, so RESULT_OK simply lets it
            // continue startup.
            if(!UserPrefs.isFirstRun()){
                Intent intent = new Intent(context, HoA.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(R.anim.anim_null,R.anim.bottom_out);
                context.startActivity(intent);
            }else{
                setResult(RESULT_OK, new Intent());
                overridePendingTransition(R.anim.anim_null,R.anim.bottom_out);
            }
            finish();
        }
    }

    /**
     * The layout must be set before initViews and loadAd, because both look up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initViews();
        loadAd();
        ScreenHooks.attach(this);
    }
}
