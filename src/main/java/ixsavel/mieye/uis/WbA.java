package ixsavel.mieye.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixsavel.mieye.R;

import app.ui.BaseActivity;

/**
 * Terms of service and privacy policy, opened from the splash screen and from the drawer. The
 * document ships with the app as assets/terms.html, so it shows without a connection.
 */
public class WbA extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WbA.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wba);
        styleTitle();
        findViewById(R.id.buttonBack).setOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/terms.html");
    }
}
