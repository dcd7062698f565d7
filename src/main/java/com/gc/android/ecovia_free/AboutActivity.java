/*
 * Shows the about screen and makes the address text tappable. A tap builds a plain-text
 * ACTION_SEND intent addressed to the emailaddress string, with the app's full name as subject,
 * and opens it through a system chooser.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity {


	private TextView mSendEmail;

	/** Called when the activity is first created. */
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        
        mSendEmail =(TextView) findViewById(R.id.emailaddress);
    	mSendEmail.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			final String MyEmail = getString(R.string.emailaddress);
    			final String MyAppFullName = getString(R.string.app_fullname);
    			Intent intent = new Intent(Intent.ACTION_SEND);
    			intent.setType("text/plain");
    			// EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
    			// one-element array.
    			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {MyEmail});
    			intent.putExtra(Intent.EXTRA_SUBJECT, MyAppFullName);
    			startActivity(Intent.createChooser(intent, ""));
    		}
    	});	

 
    }
	
	
	
}
