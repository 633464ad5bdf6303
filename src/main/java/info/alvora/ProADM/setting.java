/*
 * Settings screen that loads saved values from `database` into its widgets in onCreate and writes
 * changes back through listeners. The stored language "1" or "2" picks the UI strings; the screen
 * treats any value other than 1 like language 2. Touching the timing checkbox opens a dialog in
 * which four OK clicks, tracked by `step`, collect start date, start time, finish date and finish
 * time into the two `Time` fields. After the fourth click, scheduleDownloads stores the texts and
 * sets the StartDownload and CancelDownload alarms. The speed limit is saved only when leaving by
 * back press or the back menu item, and the database opened in onCreate is closed in onDestroy.
 */
package info.alvora.ProADM;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import info.alvora.ProADM.model.Time;
import info.alvora.ProADM.receiver.CancelDownload;
import info.alvora.ProADM.receiver.StartDownload;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class setting extends AppCompatActivity {
    private Button multipartButton;
    private EditText multipartInput;
    private RadioButton langEn;
    private RadioButton langFa;
    private SeekBar speedSeek;
    private TextView speedText;
    private Button folderButton;
    private EditText folderInput;
    DatePicker datePicker;
    TimePicker timePicker;
    TextView dialogTitle;
    /**
     * Index of the next dialog page, 0 to 3. It is reset to 0 whenever the timing checkbox is
     * touched and raised after each OK click, so clicks after the fourth match no case.
     */
    int step;
    Dialog dialog;
    /**
     * Speed limit as text: the seek bar progress, or "-1" (unlimited) when loaded from the
     * database.
     */
    String speedValue = "";
    Time startTime;
    Time finishTime;
    int language = 0;
    private TextView timingStartText;
    String startText = "";
    private TextView timingFinishText;
    Menu menu;
    private CheckBox timingCheck;
    private CheckBox noTimingCheck;
    private CheckBox limitSpeedCheck;
    TextView languageLabel;
    TextView partsLabel;
    TextView speedLabel;
    TextView folderLabel;
    TextView timingLabel;
    String finishText = "";
    database db;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // save start date of timing
    void saveStartDate(){
        startTime.setYear(datePicker.getYear());
        startTime.setMonth(datePicker.getMonth());
        startTime.setDay(datePicker.getDayOfMonth());
    }
    // save start time of timing
    void saveStartTime(){
        // getHour and getMinute exist from API 23 only, so older devices use getCurrentHour and
        // getCurrentMinute. Either pair gives a 0 to 23 hour that matches Calendar.HOUR_OF_DAY.
        if (Build.VERSION.SDK_INT < 23) {
            startTime.setHour(timePicker.getCurrentHour());
            startTime.setMinute(timePicker.getCurrentMinute());
        } else {
            startTime.setHour(timePicker.getHour());
            startTime.setMinute(timePicker.getMinute());
        }
    }
    // save finish date of timing
    void saveFinishDate(){
        finishTime.setYear(datePicker.getYear());
        finishTime.setMonth(datePicker.getMonth());
        finishTime.setDay(datePicker.getDayOfMonth());
    }
    // save finish time of timing
    void saveFinishTime(){
        if (Build.VERSION.SDK_INT < 23) {
            finishTime.setHour(timePicker.getCurrentHour());
            finishTime.setMinute(timePicker.getCurrentMinute());
        } else {
            finishTime.setHour(timePicker.getHour());
            finishTime.setMinute(timePicker.getMinute());
        }
    }
    // schedule all alarms of timing
    void scheduleDownloads(){
        // This local Calendar shadows the `startTime` field, so `this.startTime` is needed below
        // to read the picked values. Starting from the current time and overwriting year through
        // second leaves the current milliseconds in place.
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        startTime.set(Calendar.YEAR, this.startTime.getYear());
        startTime.set(Calendar.MONTH, this.startTime.getMonth());
        startTime.set(Calendar.DAY_OF_MONTH,this.startTime.getDay());
        startTime.set(Calendar.HOUR_OF_DAY, this.startTime.getHour());
        startTime.set(Calendar.MINUTE, this.startTime.getMinute());
        startTime.set(Calendar.SECOND, 00);
        StartDownload startReceiver = new StartDownload();
        startReceiver.scheduleAlarm(getApplicationContext(),startTime);
        Calendar finishTime = Calendar.getInstance();
        finishTime.setTimeInMillis(System.currentTimeMillis());
        finishTime.set(Calendar.YEAR,this.finishTime.getYear());
        finishTime.set(Calendar.MONTH,this.finishTime.getMonth());
        finishTime.set(Calendar.DAY_OF_MONTH,this.finishTime.getDay());
        finishTime.set(Calendar.HOUR_OF_DAY,this.finishTime.getHour());
        finishTime.set(Calendar.MINUTE,this.finishTime.getMinute());
        finishTime.set(Calendar.SECOND,00);
        // Parts are joined without zero padding, so hour 9 and minute 5 become "9:5".
        finishText = this.finishTime.getYear()+"/"+this.finishTime.getMonth()+"/"+this.finishTime.getDay()+"    "+this.finishTime.getHour()+":"+this.finishTime.getMinute();
        startText = this.startTime.getYear()+"/"+this.startTime.getMonth()+"/"+this.startTime.getDay()+"    "+this.startTime.getHour()+":"+this.startTime.getMinute();
        // The database gets the text before the language prefix is added. onCreate adds the prefix
        // again when it restores these texts.
        db.setEndTime(finishText);
        db.setStartTime(startText);
        // If language is neither 1 nor 2, the texts are shown without a prefix.
        if(language == 1)
        {
            startText = "Auto Download Start Time : "+startText;
            finishText = "Auto Download Stop Time : "+finishText;
        }
        if(language == 2)
        {
            startText = "زمان شروع دانلود خودکار : "+startText;
            finishText = "زمان توقف دانلود خودکار : "+finishText;
        }
        timingStartText.setVisibility(View.VISIBLE);
        timingFinishText.setVisibility(View.VISIBLE);
        timingStartText.setText(startText);
        timingFinishText.setText(finishText);
        // Timing flag "1" makes onCreate show the stored start and stop texts the next time this
        // screen opens.
        db.setTiming("1");
        CancelDownload endReceiver = new CancelDownload();
        endReceiver.scheduleAlarm(getApplicationContext(),finishTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 78 must return RESULT_OK with a non-null Intent whose "data" extra holds the
        // folder path. The path is then shown in the disabled input and saved to the database.
        if(requestCode == 78) {
            if(resultCode == RESULT_OK){
                Bundle extras = data.getExtras();
                String folderPath = extras.getString("data");
                folderInput.setText(folderPath);
                db.setSaveFolder(folderPath);
                Log.i("folderLocation",folderPath);
            }
        }
    }

    /**
     * Each OK click saves the value on the picker now shown, then switches to the picker and title
     * for the next page. Step 0 saves the start date and shows the time picker. Step 1 saves the
     * start time. Step 2 saves the finish date. Step 3 saves the finish time, closes the dialog
     * and schedules.
     */
    View.OnClickListener dialogOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (step){
                case 0:
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                    if(language ==1){
                        dialogTitle.setText("Choose Start Time");
                    }
                    if(language == 2){
                        dialogTitle.setText("انتخاب زمان شروع");
                    }
                    saveStartDate();
                    break;
                case 1:
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                    if(language ==1){
                        dialogTitle.setText("Choose Finish Date");
                    }
                    if(language == 2){
                        dialogTitle.setText("انتخاب تاریخ پایان");
                    }
                    saveStartTime();
                    break;
                case 2:
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                    if(language ==1){
                        dialogTitle.setText("Choose Finish Time");
                    }
                    if(language == 2){
                        dialogTitle.setText("انتخاب زمان پایان");
                    }
                    saveFinishDate();
                    break;
                case 3:
                    saveFinishTime();
                    dialog.cancel();
                    if(language == 1){
                        Toast.makeText(getApplicationContext(),"Set Schedule Completed...!",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getApplicationContext(),"زمانبندی دانلود خودکار انجام شد!",Toast.LENGTH_LONG).show();
                    }
                    scheduleDownloads();
                    break;
            }
            step++;
        }
    };
    /**
     * Cancelling only hides the dialog: values saved by earlier OK clicks stay in the Time fields,
     * and nothing is scheduled.
     */
    View.OnClickListener dialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    };
    @Override
    public void onBackPressed(){
        // A limit below 16 is raised to 16 before saving, so a progress of 5 is stored as "16". An
        // unchecked box stores "-1". finish() runs without calling super.
        if(limitSpeedCheck.isChecked()){
            if(Integer.parseInt(speedValue) <16){
                speedValue = "16";
            }
            db.setMaxSpeed(speedValue);
        }
        else {
            db.setMaxSpeed("-1");
        }
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        multipartButton = findViewById(R.id.set_multipart);
        multipartInput = findViewById(R.id.multipart);
        langEn = findViewById(R.id.lang_en);
        langFa = findViewById(R.id.lang_fa);
        speedSeek = findViewById(R.id.maxspped_seek);
        speedText = findViewById(R.id.maxspeed_txt);
        folderButton = findViewById(R.id.setFolder);
        folderInput = findViewById(R.id.FolderName);
        timingCheck = findViewById(R.id.timing);
        timingStartText = findViewById(R.id.timing_start);
        timingFinishText = findViewById(R.id.timing_finish);
        noTimingCheck = findViewById(R.id.notiming);
        limitSpeedCheck = findViewById(R.id.limit_speed);
        languageLabel = findViewById(R.id.setting_t1);
        partsLabel = findViewById(R.id.setting_t2);
        speedLabel = findViewById(R.id.setiing_t3);
        folderLabel = findViewById(R.id.setting_t4);
        timingLabel = findViewById(R.id.setting_t5);
        Toolbar mToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        // The folder can't be typed or picked here. The field only shows the path from the
        // database or from onActivityResult.
        folderButton.setVisibility(View.GONE);
        folderInput.setEnabled(false);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog);
        datePicker = dialog.findViewById(R.id.datePicker);
        timePicker = dialog.findViewById(R.id.timePicker);
        dialogTitle = dialog.findViewById(R.id.dialog_title);
        db = new database(getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        // The stored language must parse as an integer, or onCreate throws.
        language = Integer.parseInt(db.getLanguage());
        if(language ==1){
            getSupportActionBar().setTitle("Settings");
            dialog.setTitle("Download Scheduler");
            languageLabel.setText("Application Language");
            partsLabel.setText("Multi Thread Parts");
            speedLabel.setText("Download Speed Limitation");
            folderLabel.setText("Saving Download Folder");
            timingLabel.setText("Auto Download Timing");
            multipartButton.setText("SET");
            limitSpeedCheck.setText("Limit Speed");
            timingCheck.setText("Enable Timing");
            noTimingCheck.setText("Enable Timing");
        }
        else{
            getSupportActionBar().setTitle("تنظیمات");
            dialog.setTitle("زمانبندی دانلود");
            languageLabel.setText("زبان برنامه");
            partsLabel.setText("تعداد بخش های هر دانلود");
            speedLabel.setText("محدودسازی سرعت دانلود");
            folderLabel.setText("فولدر دانلود");
            timingLabel.setText("فعالسازی زمانبندی دانلود خودکار");
            multipartButton.setText("تنظیم");
            limitSpeedCheck.setText("محدودیت سرعت");
            timingCheck.setText("فعال سازی زمانبندی");
            noTimingCheck.setText("فعال سازی زمانبندی");
        }
        timingStartText.setVisibility(View.GONE);
        timingFinishText.setVisibility(View.GONE);
        step = 0;
        startTime = new Time();
        finishTime = new Time();
        speedValue = db.getMaxSpeed();
        folderInput.setText(db.getSaveFolder());
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // "-1" means unlimited: the seek bar is disabled and the checkbox stays unchecked. This
        // runs before the checkbox and seek bar listeners are attached, so setChecked and
        // setProgress here don't trigger them. Otherwise the progress would be reset to 16 and
        // speedValue overwritten.
        if(speedValue.equals("-1")){
            if(language==1){
                speedText.setText("Unlimited Download Speed");
            }else{
                speedText.setText("بیشترین سرعت");
            }
            speedSeek.setEnabled(false);
        }
        else {
            limitSpeedCheck.setChecked(true);
            speedSeek.setProgress(Integer.parseInt(db.getMaxSpeed()));
            if(language==1){
                speedText.setText("Max Download Speed : "+speedSeek.getProgress()+" Kb/s");
            }else {
                speedText.setText("سرعت دانلود : "+speedSeek.getProgress()+" Kb/s");
            }
        }
        // Checking the box starts the limit at 16. Unchecking writes "-1" to the database at once
        // rather than waiting for the back action.
        limitSpeedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    speedSeek.setEnabled(true);
                    speedSeek.setProgress(16);
                    if(language==1){
                        speedText.setText("Max Download Speed : "+speedSeek.getProgress()+" Kb/s");
                    }else {
                        speedText.setText("سرعت دانلود : "+speedSeek.getProgress()+" Kb/s");
                    }
                }
                else{
                    speedSeek.setEnabled(false);
                    if(language==1){
                        speedText.setText("Unlimited Download Speed");
                    }else{
                        speedText.setText("بیشترین سرعت");
                    }
                    db.setMaxSpeed("-1");
                }
            }
        });
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(language==1){speedText.setText("Max Download Speed : "+progress+" Kb/s");}
                else {speedText.setText("سرعت دانلود : "+progress+" Kb/s");}
                // speedValue is only written to the database on leaving the screen, where values
                // under 16 are raised to 16.
                speedValue=""+progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if(db.getLanguage().equals("1")){
            langEn.setChecked(true);
            langFa.setChecked(false);
        }
        if(db.getLanguage().equals("2")){
            langFa.setChecked(true);
            langEn.setChecked(false);
        }
        // After storing the new language, the app's launch intent is started with
        // FLAG_ACTIVITY_CLEAR_TOP, so the app's screens are created again and read the new
        // language.
        langFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                langFa.setChecked(true);
                langEn.setChecked(false);
                db.setLang("2");
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        langEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                langEn.setChecked(true);
                langFa.setChecked(false);
                db.setLang("1");
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        multipartInput.setText(db.getPartCount());
        multipartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gives a warning toast and nothing is saved.
                if(multipartInput.getText().toString().equals("")){
                    if(language == 2){
                        Toast.makeText(getApplicationContext(),"تعداد پارت های دانلود را وارد نمایید!",Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Insert Count of Downloads Part!",Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    // Non-numeric text would make parseInt throw. The check below rejects 0 and
                    // anything above 10, so 4 is stored as "4" and 12 is refused.
                    int partCount = Integer.parseInt(multipartInput.getText().toString());
                    if(partCount==0 || partCount > 10){
                        if(language == 2){
                            Toast.makeText(getApplicationContext(),"تعداد پارت های قابل قبول بین ۱ تا ۱۰ عدد می باشد!",Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),"Insert a Number Between 1 to 10" ,Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        db.setPartCount(""+partCount);
                        if(language == 2){
                            Toast.makeText(getApplicationContext(),"تعداد پارت ها با موفقیت تغییر کرد ",Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),"Changed Successfully" ,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // A touch listener runs for every MotionEvent of a gesture, so these steps repeat on press
        // and release, and each pass resets step to 0. Returning false lets the checkbox still
        // handle the touch. The dialog buttons get their listeners after show().
        timingCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noTimingCheck.setChecked(true);
                timingCheck.setVisibility(View.GONE);
                noTimingCheck.setVisibility(View.VISIBLE);
                timingStartText.setEnabled(true);
                timingFinishText.setEnabled(true);
                step=0;
                dialog.show();
                Button dialogOk = dialog.findViewById(R.id.dilaog_ok);
                Button dialogCancel = dialog.findViewById(R.id.dilaog_cancel);
                dialogOk.setOnClickListener(dialogOkListener);
                dialogCancel.setOnClickListener(dialogCancelListener);
                return false;
            }
        });
        // Turning timing off stores flag "0", hides the start and stop texts, and swaps back to
        // the unchecked checkbox. It returns false so the touch still reaches the checkbox.
        noTimingCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timingCheck.setChecked(false);
                noTimingCheck.setVisibility(View.GONE);
                db.setTiming("0");
                timingCheck.setVisibility(View.VISIBLE);
                timingFinishText.setVisibility(View.GONE);
                timingStartText.setVisibility(View.GONE);
                timingStartText.setEnabled(false);
                timingFinishText.setEnabled(false);
                return false;
            }
        });
        // Restores the timing display from the database, using the same prefixes as
        // scheduleDownloads.
        if(db.getTiming().equals("1")){
            timingStartText.setVisibility(View.VISIBLE);
            timingFinishText.setVisibility(View.VISIBLE);
            noTimingCheck.setChecked(true);
            timingCheck.setVisibility(View.GONE);
            noTimingCheck.setVisibility(View.VISIBLE);
            timingStartText.setEnabled(true);
            timingFinishText.setEnabled(true);
            startText = db.getStartTime();
            finishText = db.getEndTime();
            if(language == 1)
            {
                startText = "Auto Download Start Time : "+startText;
                finishText = "Auto Download Stop Time : "+finishText;
            }
            if(language == 2)
            {
                startText = "زمان شروع دانلود خودکار : "+startText;
                finishText = "زمان توقف دانلود خودکار : "+finishText;
            }
            timingStartText.setText(startText);
            timingFinishText.setText(finishText);
        }
        // The dialog title starts at the first page, choose start date, because step starts at 0.
        if(language ==1){
            dialogTitle.setText("Choose Start Date");
        }
        if(language == 2){
            dialogTitle.setText("انتخاب تاریخ شروع");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_back) {
            // Same save as onBackPressed: a checked limit below 16 becomes "16", and an unchecked
            // box stores "-1".
            if(limitSpeedCheck.isChecked()){
                if(Integer.parseInt(speedValue) <16){
                    speedValue = "16";
                }
                db.setMaxSpeed(speedValue);
            }
            else {
                db.setMaxSpeed("-1");
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu passed in so the activity holds a reference to it.
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Closes the database that onCreate opened.
        db.close();
        super.onDestroy();
    }
}
