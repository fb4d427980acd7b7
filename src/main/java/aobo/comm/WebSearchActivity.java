package aobo.comm;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows a web search for the "SEARCH_KEY" extra in a WebView under the common tool bar.
 */
public class WebSearchActivity extends AppCompatActivity {
    private static final String SEARCH_URL = "https://www.google.com/search?q=";

    protected Toolbar toolbar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_search);
        toolbar = findViewById(R.id.comm_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.web_search);

        webView = findViewById(R.id.web_search_view);
        // Pages opened from the results stay in this WebView instead of going to a browser.
        webView.setWebViewClient(new WebViewClient());
        String key = getIntent().getStringExtra("SEARCH_KEY");
        try {
            // The key is encoded as UTF-8, so spaces and Japanese text survive in the query.
            webView.loadUrl(SEARCH_URL + URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
