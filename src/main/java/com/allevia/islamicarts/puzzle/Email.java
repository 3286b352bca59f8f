/*
 * Lets the user type feedback and hands it to an email app. The button fills the recipient,
 * subject and body, wraps an ACTION_SEND intent in a chooser, starts it and closes this screen.
 */
package com.allevia.islamicarts.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Email extends Activity{

    public Intent emailIntent;
    public EditText messageField;
    public String recipient,subject,body;

    private void sendEmail(View v){

        fillFields();

        emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.setType("message/rfc822");

        Intent chooser = Intent.createChooser(emailIntent, getString(R.string.select_email));
        startActivity(chooser);

        finish();

    }

    public final void fillFields(){

        recipient="feedback@mail.example";

        subject=getString(R.string.app_name);

        // The body is the typed text followed by a fixed version line and the device's SDK level.
        body=messageField.getText().toString()+"\n\nVersion: 17\n OS: "+ Build.VERSION.SDK_INT;
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // This is requested before super.onCreate. On API 26 exactly the orientation is left
            // unspecified, and elsewhere it is locked to portrait. Any exception from the call is
            // swallowed so setup continues.
            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (Exception ex){
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_layout);

        messageField =  findViewById(R.id.editText3);
        Button sender = findViewById(R.id.button);

        sender.setOnClickListener(this::sendEmail);
    }

}
