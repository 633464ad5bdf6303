/*
 * Shows a screen where the user enters a link and asks for download links to be generated for it.
 * onCreate binds the layout views and reads the language code from the settings database, which
 * chooses between English and escaped-Unicode texts. It then prefills the link field from
 * MainActivity.mediaUrl and wires the two buttons and a text watcher. The watcher swaps a site
 * icon as the text changes. The download button checks the text's length and passes it to
 * startDownload, which asks iUtils.isUrl before calling GeneratingDownloadLinks.generate.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MediaDownloader extends AppCompatActivity {

    /**
     * Holds the text read from the field on the latest download click; each click overwrites it
     * before passing it to startDownload.
     */
    String url = "";
    /**
     * Parsed from the first settings column; only the value 1 selects the English title, and any
     * other value selects the escaped-Unicode texts.
     */
    int language = 0;
    database db;

    /**
     * Null until the framework first prepares the options menu.
     */
    Menu menu;

    private Button downloadButton;
    private Button cancelButton;
    private EditText urlInput;
    private ImageView mediaIcon;
    private TextView infoText;

    /**
     * Receives a link that has already passed the five-character check in the click listener; if
     * iUtils.isUrl rejects it, only a toast is shown and nothing is generated.
     */
    private void startDownload(String url) {
        if (iUtils.isUrl(url)) {
            GeneratingDownloadLinks.generate(MediaDownloader.this, url, "");
        } else {
            iUtils.showToast(MediaDownloader.this, "\u0627\u06cc\u0646 \u0633\u0627\u06cc\u062a \u062c\u0647\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u0634\u0648\u062f!");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before the activity uses it lets CalligraphyContextWrapper
        // take part in view inflation, so this cannot be left to onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.media_downloader);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        // Installing the toolbar as the action bar is what makes getSupportActionBar non-null in
        // the language branch below.
        setSupportActionBar(toolbar);

        downloadButton = findViewById(R.id.MediaDL);
        cancelButton = findViewById(R.id.MediaCansel);
        urlInput = findViewById(R.id.MediaUrl);
        mediaIcon = findViewById(R.id.media_image);
        infoText = findViewById(R.id.media_txt);

        // These steps must run in this order: ensureDatabase copies the file from assets if it is
        // missing, openDatabase sets the handle that getLanguage queries, and parseInt then throws
        // NumberFormatException if the stored value is not an integer.
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        language = Integer.parseInt(db.getLanguage());

        // With language 1 only the title changes; the hint, button labels and info text keep the
        // values from the layout.
        if (language == 1) {
            getSupportActionBar().setTitle("Media Downloader");
        } else {
            getSupportActionBar().setTitle("\u0645\u062f\u06cc\u0627 \u062f\u0627\u0646\u0644\u0648\u062f\u0631");
            urlInput.setHint("\u0644\u06cc\u0646\u06a9 \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u0645\u0648\u0632\u06cc\u06a9 \u0645\u0648\u0631\u062f \u0646\u0638\u0631");
            downloadButton.setText("\u0627\u06cc\u062c\u0627\u062f \u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f");
            cancelButton.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
            String infoTxt = "\u062f\u0631 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0634\u0645\u0627 \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u0644\u06cc\u0646\u06a9 \u0641\u06cc\u0644\u0645 \u06cc\u0627 \u0645\u0648\u0632\u06cc\u06a9 \u0647\u0627\u06cc \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0647 \u0648 \u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f. \u0627\u06cc\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0642\u0627\u0628\u0644\u06cc\u062a \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0628\u06cc\u0634\u062a\u0631 \u0633\u0627\u06cc\u062a \u0647\u0627\u06cc \u0646\u0645\u0627\u06cc\u0634 \u06a9\u0644\u06cc\u067e \u0648 \u0645\u0648\u0632\u06cc\u06a9 \u0631\u0627 \u062f\u0627\u0631\u062f \u0648 \u0641\u0642\u0637 \u06a9\u0627\u0641\u06cc \u0627\u0633\u062a \u067e\u0633 \u0627\u0632 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0644\u06cc\u0646\u06a9 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u062f\u06a9\u0645\u0647 \u0627\u06cc\u062c\u0627\u062f \u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0632\u062f\u0647 \u062a\u0627 \u0641\u0627\u06cc\u0644 \u0634\u0645\u0627 \u0628\u0627 \u0641\u0631\u0645\u062a \u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u0627\u06cc\u062c\u0627\u062f \u0648 \u0642\u0627\u0628\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u0633\u062a\u0642\u06cc\u0645 \u0628\u0627\u0634\u062f.";
            infoText.setText(infoTxt);
        }

        // MainActivity.mediaUrl must be non-null, since equals is called on it; an empty string
        // leaves the field as the layout defines it.
        if (!MainActivity.mediaUrl.equals("")) {
            urlInput.setText(MainActivity.mediaUrl);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                url = urlInput.getText().toString();
                // Texts of 0 to 4 characters get a long toast and never reach startDownload; for
                // example, a 4-character entry is refused and a 5-character one is passed on.
                if (url.length() < 5) {
                    Toast.makeText(getApplicationContext(), "\u0644\u06cc\u0646\u06a9 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f!!!", Toast.LENGTH_LONG).show();
                } else {
                    MediaDownloader.this.startDownload(url);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field leaves the icon as it is
                if (s.length() != 0) {
                    // The tests run top to bottom with case-sensitive contains, so a link holding
                    // two of the fragments gets the icon of the first one tested, and an
                    // upper-case host shows no icon.
                    if (s.toString().contains("youtu")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.i_youtube);
                    } else if (s.toString().contains("facebook")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.facebook);
                    } else if (s.toString().contains("twitter")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.twitter);
                    } else if (s.toString().contains("aparat")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.aparat);
                    } else if (s.toString().contains("soundcloud")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.soundcloude);
                    } else if (s.toString().contains("vimeo")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.vimeo);
                    } else if (s.toString().contains("dai.ly")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.dailymotion);
                    } else if (s.toString().contains("instagram")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.i_instagram);
                    } else if (s.toString().contains("metacafe")) {
                        mediaIcon.setVisibility(View.VISIBLE);
                        mediaIcon.setImageResource(R.drawable.metacafe);
                    } else {
                        // Non-empty text that matches none of the fragments hides the icon and
                        // frees its space in the layout.
                        mediaIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return(super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back item finishes the activity but still falls through to the superclass handler,
        // whose result is returned.
        if (item.getItemId() == R.id.item_back) {
            finish();
        }
        return(super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return(super.onPrepareOptionsMenu(menu));
    }
}
