/*
 * Converts a travel distance in kilometres into estimated emissions for each transport mode and
 * marks the lowest motorized mode. The distance comes from the text field. onCreate seeds that
 * field from an extra that CalculatorSnapshotActivity sends when it starts a new instance of this
 * screen. Pressing Calculate runs Calc_ConsoCO2, which multiplies the distance by fixed factors,
 * writes each result with two decimals and recolours the like icons. The results panel stays
 * hidden until a calculation parses a number. The options menu is shared with the other screens,
 * with some items hidden here.
 */
package com.gc.android.ecovia_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalculatorActivity extends Activity  { 

	private EditText mEt_DistanceCalc;
	private ImageView mIv_MapsCalc;	
	private ImageView mIv_MapsLogoCalc;
	private Button mBtn_Calculate;
	/**
	 * Each mode has a result TextView and a like ImageView, and Calc_ConsoCO2 writes both.
	 * mSv_Calculator holds them all, so they can be hidden or shown together.
	 */
	private TextView mtv_CalcWalk_Res;
	private ImageView mIv_LikeWalk;
	private TextView mtv_CalcCar_Res;
	private ImageView mIv_LikeCar;
	private TextView mtv_CalcBus_Res;
	private ImageView mIv_LikeBus;
	private TextView mtv_CalcTrain_Res;
	private ImageView mIv_LikeTrain;
	private TextView mtv_CalcTruck_Res;
	private ImageView mIv_LikeTruck;
	
	private TextView mtv_CalcFlight_Res;
	private ImageView mIv_LikeFlight;
	private TextView mtv_CalcBoat_Res;
	private ImageView mIv_LikeBoat;
	private TextView mtv_CalcMoto_Res;
	private ImageView mIv_LikeMoto;
	private ScrollView mSv_Calculator;

    
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator);
		
        mEt_DistanceCalc = (EditText)findViewById(R.id.et_DistanceCalc);
        mIv_MapsCalc =(ImageView)findViewById(R.id.iv_MapsCalc);
        mIv_MapsLogoCalc =(ImageView)findViewById(R.id.iv_MapsLogoCalc);
        mBtn_Calculate=(Button)findViewById(R.id.btn_Calculate);
        
        // defined output value (CalcEM)
        mtv_CalcWalk_Res =(TextView)findViewById(R.id.tv_CalcWalk_Res);
        mIv_LikeWalk =(ImageView)findViewById(R.id.iv_LikeWalk);
        mtv_CalcCar_Res =(TextView)findViewById(R.id.tv_CalcCar_Res);
        mIv_LikeCar =(ImageView)findViewById(R.id.iv_LikeCar);
        mtv_CalcBus_Res =(TextView)findViewById(R.id.tv_CalcBus_Res);
        mIv_LikeBus =(ImageView)findViewById(R.id.iv_LikeBus);
        mtv_CalcTrain_Res =(TextView)findViewById(R.id.tv_CalcTrain_Res);
        mIv_LikeTrain =(ImageView)findViewById(R.id.iv_LikeTrain);
        mtv_CalcTruck_Res =(TextView)findViewById(R.id.tv_CalcTruck_Res);
        mIv_LikeTruck =(ImageView)findViewById(R.id.iv_LikeTruck);
        
        mtv_CalcFlight_Res =(TextView)findViewById(R.id.tv_CalcFlight_Res);
        mIv_LikeFlight =(ImageView)findViewById(R.id.iv_LikeFlight);
        mtv_CalcBoat_Res =(TextView)findViewById(R.id.tv_CalcBoat_Res);
        mIv_LikeBoat =(ImageView)findViewById(R.id.iv_LikeBoat);
        mtv_CalcMoto_Res =(TextView)findViewById(R.id.tv_CalcMoto_Res);
        mIv_LikeMoto =(ImageView)findViewById(R.id.iv_LikeMoto);
        mSv_Calculator =(ScrollView)findViewById(R.id.ScrollView_Calculator);
        
        mBtn_Calculate.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        		// The results are computed before the keyboard is hidden. Empty or
	        		// non-numeric text gives no result.
	        		Calc_ConsoCO2();
					 InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						    imm.hideSoftInputFromWindow(mEt_DistanceCalc.getWindowToken(), 0);
	        }
	    });
        
       // The snapshot screen does not return a result to this one. It starts a new
       // CalculatorActivity that carries the summed distance as a double extra.
       mIv_MapsCalc.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	Intent callIntent = new Intent(CalculatorActivity.this, CalculatorSnapshotActivity.class);
     		startActivity(callIntent);
        }
    });
        
        // Hides the results until the first calculation, so a fresh screen shows no empty or stale
        // values.
        Init_CalculatorView();
        	
        // Retrieved distance generetad by snapshot view
        double dDistanceKM = getIntent().getDoubleExtra("com.gc.ecovia.calculatorsnapshot.distance",0.0);
        
        // This replaces the "0" set by Init_CalculatorView. If the snapshot screen sent no extra,
        // the field shows "0.0". It is set once, so returning to this screen keeps what the user
        // typed.
        mEt_DistanceCalc.setText(String.valueOf(dDistanceKM));
       
    }

	
	@Override
	protected void onResume() {
		Log.i("","onResume");
		
		
		super.onResume();
		
		// Each resume starts a new fading loop on the map logo: opacity goes from 0 to 1 over 800
		// ms, then back, without end. startAnimation replaces any loop already running.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        mIv_MapsLogoCalc.startAnimation(anim);

	}


	private void Init_CalculatorView()
	{
    	// With fading disabled, the scrollbar stays drawn even while the results are idle.
    	mSv_Calculator.setVisibility(ScrollView.INVISIBLE);
    	mSv_Calculator.setScrollbarFadingEnabled(false);
    	mEt_DistanceCalc.setText("0");
    	
	}
	
	
	private void Calc_ConsoCO2()
	{
		 // The panel is shown before parsing, so a valid number reveals the results. The failure
		 // branch below hides it again, so results from an earlier run are not left on screen.
		 mSv_Calculator.setVisibility(ScrollView.VISIBLE);
		 
		 //defined route system (user entered)
	     double mDistanceCalc;
	     try {
	    	 // parseDouble accepts surrounding spaces and exponent forms such as "1e3". It does
	    	 // not accept a comma as the decimal separator, so "2,5" ends in the catch.
	    	 mDistanceCalc = Double.parseDouble(mEt_DistanceCalc.getText().toString());
	     } catch (NumberFormatException e) {
	    	 mSv_Calculator.setVisibility(ScrollView.INVISIBLE);
	    	 return;
	     }

	 		//walk/running
	 		double mConsoCO2_Walk = 0.0;
	 		//car
	 		double mConsoCO2_Car = 0.213 * mDistanceCalc;
	 		//bus				
	 		double mConsoCO2_Bus = 0.182 * mDistanceCalc;
	 		//train			
	 		double mConsoCO2_Train = 0.047 * mDistanceCalc;
	 		//truck
	 		double mConsoCO2_Truck = 1.19 * mDistanceCalc;
	 		//plane
	 		double mConsoCO2_Flight = 0.23 * mDistanceCalc;
	 		//boat
	 		double mConsoCO2_Boat = 0.977 * mDistanceCalc;	
	 		//scooter
	 		double mConsoCO2_Moto = 0.201 * mDistanceCalc;
	 	
		     // Create a new list for comparing the motorized modes
		    List linput = new ArrayList();
		    // These entries use their own literal factors rather than the variables above, so a
		    // factor changed above must also be changed here to affect the green mark. Their order
		    // must match the switch cases below: position 0 is car and position 6 is moto.
		    linput.add(0.213 * mDistanceCalc);     // ConsoCO2_Car
		    linput.add(0.182 * mDistanceCalc);		// ConsoCO2_Bus
		    linput.add(0.006 * mDistanceCalc);   // ConsoCO2_Train
		    linput.add(1.19 * mDistanceCalc); // ConsoCO2_Truck
		    linput.add(0.23 * mDistanceCalc);		// ConsoCO2_Flight
		    linput.add(0.977 * mDistanceCalc);   // ConsoCO2_Boat
		    linput.add(0.201 * mDistanceCalc); // ConsoCO2_Moto
			
	     // Search the smallest value
		    int minIndex_ConsoCO2= 0;
		    // Collections.min finds the smallest Double, and indexOf returns the first position
		    // equal to it, so ties go to the earlier mode. Adding 1 gives a number from 1 to 7.
		    // Example: 10 km gives 2.13, 1.82, 0.06, 11.9, 2.3, 9.77 and 2.01; the minimum 0.06
		    // sits at position 2, so 3 marks train. At 0 km every entry is 0.0, so position 0 wins
		    // and car turns green.
		    minIndex_ConsoCO2 = 1 + linput.indexOf(Collections.min(linput));
	       
			// "0.00" rounds to two decimals with the default half-even mode and uses the device
			// locale's separator. For example, car at 1 km gives 0.213, shown as "0.21".
			DecimalFormat df2 = new DecimalFormat("0.00");
			mtv_CalcWalk_Res.setText(String.valueOf(df2.format(mConsoCO2_Walk))+" KgCo2eq") ;
			mtv_CalcCar_Res.setText(String.valueOf(df2.format(mConsoCO2_Car))+" KgCo2eq");
			mtv_CalcBus_Res.setText(String.valueOf(df2.format(mConsoCO2_Bus))+" KgCo2eq") ;
			mtv_CalcTrain_Res.setText(String.valueOf(df2.format(mConsoCO2_Train))+" KgCo2eq");
			mtv_CalcTruck_Res.setText(String.valueOf(df2.format(mConsoCO2_Truck))+" KgCo2eq") ;
			mtv_CalcFlight_Res.setText(String.valueOf(df2.format(mConsoCO2_Flight))+" KgCo2eq");
			mtv_CalcBoat_Res.setText(String.valueOf(df2.format(mConsoCO2_Boat))+" KgCo2eq") ;
			mtv_CalcMoto_Res.setText(String.valueOf(df2.format(mConsoCO2_Moto))+" KgCo2eq") ;
	 		
			
			
	 // Update img
      mIv_LikeWalk.setImageResource(R.drawable.like_green);
	  // Every motorized icon is reset to red on each run, so only the mode chosen below is green.
	  // Walking, at zero emissions, is set green just above and stays green.
	  mIv_LikeCar.setImageResource(R.drawable.like_red);
	  mIv_LikeBus.setImageResource(R.drawable.like_red);
	  mIv_LikeTrain.setImageResource(R.drawable.like_red);			 
	  mIv_LikeTruck.setImageResource(R.drawable.like_red);
	  mIv_LikeFlight.setImageResource(R.drawable.like_red);
	  mIv_LikeBoat.setImageResource(R.drawable.like_red);
	  mIv_LikeMoto.setImageResource(R.drawable.like_red);

	  
	  // Case numbers are the list positions plus one, so reordering the list requires reordering
	  // these cases.
	  switch(minIndex_ConsoCO2)
	   {
	   case 1:   // ConsoCO2_Car
		   		mIv_LikeCar.setImageResource(R.drawable.like_green);
		   	     break;
	   case 2:   // ConsoCO2_Bus
		   		 mIv_LikeBus.setImageResource(R.drawable.like_green);
		   	     break;
	   case 3:   // ConsoCO2_Train
		   		mIv_LikeTrain.setImageResource(R.drawable.like_green);
		   	     break;
	   case 4:  // ConsoCO2_Truck
		   		mIv_LikeTruck.setImageResource(R.drawable.like_green);
		   	     break;
	   case 5:		// ConsoCO2_Flight
		   		mIv_LikeFlight.setImageResource(R.drawable.like_green);
		   	     break;
	   case 6:    // ConsoCO2_Boat
		   		mIv_LikeBoat.setImageResource(R.drawable.like_green);
		   	     break;
	   case 7: // ConsoCO2_Moto
		   		mIv_LikeMoto.setImageResource(R.drawable.like_green);
		   	     break;
	   default:
		        mIv_LikeWalk.setImageResource(R.drawable.like_green);
			    mIv_LikeCar.setImageResource(R.drawable.like_red);
			    mIv_LikeBus.setImageResource(R.drawable.like_red);
			    mIv_LikeTrain.setImageResource(R.drawable.like_red);			 
			    mIv_LikeTruck.setImageResource(R.drawable.like_red);
			    mIv_LikeFlight.setImageResource(R.drawable.like_red);
			    mIv_LikeBoat.setImageResource(R.drawable.like_red);
			    mIv_LikeMoto.setImageResource(R.drawable.like_red);
    			break;
	
	   }
	   


		}
	
	// ************ MENU : mannage ***********************	
		//For mannaging menu
	    
	    //Create menu from the XML
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	// Both calculator screens inflate the same R.menu.main; which items appear depends on
	    	// onPrepareOptionsMenu below.
	    	MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.main, menu);
	        return true;
	    }
	    
	    //Methods for every options
	    @Override
	    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {

	        // The help screen receives "ca" under the shared key, while the snapshot screen sends
	        // "csa" under the same key.
	        case  R.id.menu_help:
	    			Intent callIntent_Help = new Intent(CalculatorActivity.this, HelpActivity.class);
	    			String sIdActivity = "ca"; // used to identify the active view
	    			callIntent_Help.putExtra("com.gc.ecovia.id.activity.help", sIdActivity);
	    			startActivity(callIntent_Help);
	    			break;
	    			
	        case  R.id.menu_about:
	    			Intent callIntent_About = new Intent(CalculatorActivity.this, AboutActivity.class);
	    			startActivity(callIntent_About);
	    			break;
	    
	        // finish() closes only this screen, which returns to the screen below it.
	        case R.id.menu_quit:
	        		finish();  
	        		break;
	        
	        default:
	        	// Items not handled here go to the superclass; handled ones reach the final return
	        	// true, which marks the event as consumed.
	        	return super.onMenuItemSelected(featureId, item);
	    							
	    }
	    return true;
	    }
	    
	    	    @Override
		 	public boolean onPrepareOptionsMenu(Menu menu) { 
	    	    		// Items are hidden by position, not by id, so these indices follow the
	    	    		// order of items in R.menu.main. The snapshot screen hides only positions
	    	    		// 4 to 6, so position 3 is visible there and hidden here.
	    	    		menu.getItem(3).setVisible(false);
	    	    		menu.getItem(4).setVisible(false);
	    	    		menu.getItem(5).setVisible(false);
	    	    		menu.getItem(6).setVisible(false);
	    	    	   
	    	       return super.onPrepareOptionsMenu(menu);
	    	    }
	  // ************ END MENU ***********************	

	
}
