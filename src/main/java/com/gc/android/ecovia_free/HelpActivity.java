/*
 * Shows a help overlay of four text labels, each paired with an arrow image, and fills it
 * according to a short code that the launching Intent passes as a string extra. onCreate inflates
 * the overlay layout, looks up the eight label and arrow views and the root layout, then runs at
 * most one branch of an if-else chain on the code. That branch sets the four label texts, swaps
 * some arrow drawables and sets the visibility of all eight views. The "ma" code, an unmatched
 * code or a missing extra runs no branch, so the views keep whatever the layout gives them. Any
 * tap on the root layout finishes the activity.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This Activity helps the user understand how to use the different buttons on each Acivity. It shows contextual help with 
 * arrows pointing at the different buttons. The idActivity passed identifies the corresponding Activity, and sets up 
 * the texts, arrows and icons in a specific way for each Activity.
 *
 */
public class HelpActivity extends Activity {
	/**
	 * Labels pair by number with the arrow images below, and every branch gives both members of a
	 * pair the same visibility, so a label is never shown without its arrow.
	 */
	private TextView mTv_Arrow_1, mTv_Arrow_2, mTv_Arrow_3, mTv_Arrow_4;
	private ImageView mIv_Arrow_1, mIv_Arrow_2, mIv_Arrow_3, mIv_Arrow_4;

	/**
	 * Root of the overlay and the only view given a click listener here, so tapping it is the way
	 * this screen closes.
	 */
	private RelativeLayout mRl_Help_Overlay;
	

	
	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up: 
	 * create views, bind data to lists, and so on. 
	 */
  	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The framework requires the super call; Activity throws if onCreate returns without it.
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, since those search the content view set
		// here.
		setContentView(R.layout.help_overlay);
		
        mTv_Arrow_1 = (TextView) findViewById(R.id.tv_Arrow_1);
        mTv_Arrow_2 = (TextView) findViewById(R.id.tv_Arrow_2);
        mTv_Arrow_3 = (TextView) findViewById(R.id.tv_Arrow_3);
        mTv_Arrow_4 = (TextView) findViewById(R.id.tv_Arrow_4);
        
        mIv_Arrow_1 = (ImageView) findViewById(R.id.iv_Arrow_1);
        mIv_Arrow_2 = (ImageView) findViewById(R.id.iv_Arrow_2);
        mIv_Arrow_3 = (ImageView) findViewById(R.id.iv_Arrow_3);
        mIv_Arrow_4 = (ImageView) findViewById(R.id.iv_Arrow_4);
        
        mRl_Help_Overlay = (RelativeLayout) findViewById(R.id.rl_Help_Overlay);
        
        // getStringExtra returns null when the extra is absent. Each test below calls equals on
        // the literal, so a null code makes every test false instead of throwing, and no branch
        // runs.
        String sIdActivity = getIntent().getStringExtra("com.gc.ecovia.id.activity.help");

        if ("ca".equals(sIdActivity)) {
            //CalculatorActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_ca);
            // For "ca" the second label and second arrow are hidden, and all four arrows keep the
            // drawables set by the layout.
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_ca);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_ca);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_ca);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.INVISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.INVISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("csa".equals(sIdActivity)) {
            //CalculatorSnapshotActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_csa);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_csa);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_csa);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_csa);
            // Only the third arrow's drawable is replaced for "csa"; the other three keep the
            // layout's images, and all eight views are shown.
            mIv_Arrow_3.setImageResource(R.drawable.arrow_down_right);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.VISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.VISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("hla".equals(sIdActivity)) {
            //HistoryListActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_hla);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_hla);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_hla);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_hla);
            // For "hla" the third and fourth arrows get new drawables before all eight views are
            // made visible.
            mIv_Arrow_3.setImageResource(R.drawable.arrow_down_left);
            mIv_Arrow_4.setImageResource(R.drawable.arrow_down);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.VISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.VISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("hsa".equals(sIdActivity)) {
            //HistorySnapshotActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_hsa);
            // "hsa", "isa" and "sa" follow the same pattern: four texts are set, no drawable is
            // changed, and all eight views are shown.
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_hsa);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_hsa);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_hsa);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.VISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.VISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("isa".equals(sIdActivity)) {
            //ItinerarySnapshotActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_isv);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_isv);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_isv);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_isv);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.VISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.VISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("ma".equals(sIdActivity)) {
            //MainActivity
        }
        else if ("sma".equals(sIdActivity)) {
            //SelectorMenuActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_sma);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_sma);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_sma);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_sma);
            // "sma" and "sta" differ only in their string resources: each replaces the fourth
            // arrow with arrow_down and hides the second label and second arrow.
            mIv_Arrow_4.setImageResource(R.drawable.arrow_down);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.INVISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.INVISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("sta".equals(sIdActivity)) {
            //SelectorTransportationActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_sta);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_sta);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_sta);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_sta);
            mIv_Arrow_4.setImageResource(R.drawable.arrow_down);
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.INVISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.INVISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        else if ("sa".equals(sIdActivity)) {
            //SnapshotActivity
            mTv_Arrow_1.setText(R.string.tv_Arrow_1_sa);
            mTv_Arrow_2.setText(R.string.tv_Arrow_2_sa);
            mTv_Arrow_3.setText(R.string.tv_Arrow_3_sa);
            mTv_Arrow_4.setText(R.string.tv_Arrow_4_sa);
            // Because each branch writes all eight visibilities, the result of a matched code does
            // not depend on the visibility declared in the layout.
            mTv_Arrow_1.setVisibility(View.VISIBLE);
            mTv_Arrow_2.setVisibility(View.VISIBLE);
            mTv_Arrow_3.setVisibility(View.VISIBLE);
            mTv_Arrow_4.setVisibility(View.VISIBLE);
            mIv_Arrow_1.setVisibility(View.VISIBLE);
            mIv_Arrow_2.setVisibility(View.VISIBLE);
            mIv_Arrow_3.setVisibility(View.VISIBLE);
            mIv_Arrow_4.setVisibility(View.VISIBLE);
        }
        
        // The listener is attached after the branches, so it is in place whatever code arrived.
        // finish() closes this overlay and returns the user to the activity beneath it.
        mRl_Help_Overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}); 
	}

	
	/**
	 * The Android framework calls this method as one of the final steps of initialization that allows you to interact with other activities. 
	 */
	@Override
	protected void onResume() {
		  // Logs at info level with an empty tag. super.onResume is still required by the
		  // framework, which throws if an override skips it.
		  Log.i("", "onResume"); 
		super.onResume();
	}	
	
	
}
