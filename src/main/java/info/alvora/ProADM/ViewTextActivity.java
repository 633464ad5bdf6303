/*
 * Reads the file named by the "path" extra as UTF-8 text, line by line, and shows it in one
 * TextView. The toolbar above it is titled with the "name" extra. Calligraphy wraps the context
 * before anything is inflated, so its fonts apply to the screen.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows a file that no app can view as text. It is opened with the extras "name" and "path".
 */
public class ViewTextActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper has to be applied here, before any view is inflated, for its
        // fonts to reach this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_text);
        setSupportActionBar(findViewById(R.id.toolbar2));
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(getIntent().getStringExtra("path")), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets '\n' again; "\r\n" files come out
                // with a plain '\n', and the last line always ends with one.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the toast shows, and the text view still gets whatever was read
            // before the error, which is empty if the file never opened.
            iUtils.showToast(this, "File Not Found");
        }
        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
