/*
 * Lights the screen red at full brightness while the device's roll angle, derived from
 * accelerometer and magnetic field readings, lies between 110 and 250 degrees, and dims it
 * otherwise. The sensors feed onSensorChanged only between onResume and onPause. Each reading
 * updates its latest-value array, and at most once every 100 ms the roll is recomputed and the
 * wanted state is stored in encender. encenderTelescopio then compares encender with encendido,
 * the state actually painted, and repaints only on a change. An interstitial ad is requested at
 * creation and shown only through displayInterstitial.
 */
package com.welvenor.lampsuper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Telescopio extends Activity implements   SensorEventListener {
	
	private SensorManager mSensorManager;
	ImageView brujula;
	int  num1;
	
	boolean encender=false;
	boolean encendido=false;
	double alabeo=0;
	/**
	 * Epoch milliseconds before which readings are stored but not evaluated; starting at zero lets
	 * the first computable reading through.
	 */
	private long nextRefreshTime;
	 /**
	  * Latest readings of each sensor, overwritten in place; they are allocated in onCreate, so
	  * the null checks in onSensorChanged pass once creation is done.
	  */
	 private float[] AccelerometerValues ;
     private float[] MagneticFieldValues ;
     private float[] RotationMatrix ;
	
	 int anguloimagen=0;
	 int cambio=0;
	 // handler para iniciar y para la hebra
	Handler mHandler = new Handler();
	boolean procesar=true;
	
	float []Rot=null;
	//publicidad
    private final String Mi_id_google_inter = "ca-app-pub-0000000000000000/0000000000";
  	private InterstitialAd interstitial;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telescopio);
		
		//anuncio 
		//publicidad
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(Mi_id_google_inter);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
		
		// With encender still false and nothing lit, this only dims the window to 0.1 brightness.
		encenderTelescopio(null);
		
	     mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	      
	     //Sensores: onResume registers them
		
	     AccelerometerValues = new float[3];
	     MagneticFieldValues = new float[3] ;
	     RotationMatrix      = new float[9];
	    
	     nextRefreshTime=0;
	     
	     //Encender la pantalla
	     encenderTelescopio(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflates a new view tree without the red background, so encendido goes back to false and
		// the next reading paints it again.
		setContentView(R.layout.activity_telescopio);
		encendido=false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.telescopio, menu);
		return true;
	}

	   /**
	    * Acts only when encender and encendido differ, so repeated calls with an unchanged wanted
	    * state leave the layout alone.
	    */
	   public void encenderTelescopio(View v)
	   {
		 RelativeLayout Encender = (RelativeLayout)findViewById(R.id.LayoutTelescopio);
         if (encender){
        	 if(encendido==false)
        	 {
        		 encendido=true;
        		 Encender.postInvalidate();
        		 Encender.setBackgroundColor(Color.rgb(255, 0, 0));
        		 Encender.forceLayout();
        		 //brillo al maximo
        		 WindowManager.LayoutParams lp = getWindow().getAttributes();
        		 lp.screenBrightness = 1F;
        		 getWindow().setAttributes(lp);
        	 }
         }
        		 
         if (!encender)
         {
    		 if(encendido)
    		 {  		
    			 encendido=false;
    			 Encender.postInvalidate();
        		 Encender.setBackgroundColor(Color.rgb(0, 0, 0));
        		 Encender.forceLayout();
        		 
        		 //brillo al maximo
        		 WindowManager.LayoutParams lp = getWindow().getAttributes();
        		 lp.screenBrightness = 1F;
        		 getWindow().setAttributes(lp);
    		 }
         }
         // This block also runs right after the off transition above, in the same call, so the
         // brightness just set to 1 is replaced by 0.1 at once.
         if (!encender && !encendido)
         {
        	 
  	 		
        	 Encender.forceLayout();
    		 WindowManager.LayoutParams lp = getWindow().getAttributes();
    		 lp.screenBrightness = 0.1f;
    		 getWindow().setAttributes(lp);
         }
	   }
   public void menu(View view)
   {
	finish();
   }
	
   @SuppressWarnings("deprecation")
  @Override
  public void onSensorChanged(SensorEvent event) {
   
      if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
     System.arraycopy(event.values, 0, AccelerometerValues, 0, AccelerometerValues.length);        
      }else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)    {
     System.arraycopy(event.values, 0, MagneticFieldValues, 0, MagneticFieldValues.length);
      }
      
      
      // getRotationMatrix returns false when the readings give no usable matrix, and the reading
      // is then skipped.
      if ((AccelerometerValues != null) && (MagneticFieldValues != null) && 
     SensorManager.getRotationMatrix(RotationMatrix, null, AccelerometerValues, MagneticFieldValues)){
     
     float OrientationValues[] = new float[3];
     SensorManager.getOrientation(RotationMatrix, OrientationValues);
     // Azimuth and roll arrive in -π..π and are shifted to 0..2π; a negative pitch gets π added,
     // so it lands in π/2..π.
     if (OrientationValues[0] < 0) OrientationValues[0] += 2*Math.PI;
     if (OrientationValues[2] < 0) OrientationValues[2] += 2*Math.PI;
     if (OrientationValues[1] < 0) OrientationValues[1] += Math.PI;
      
     long currentTime = System.currentTimeMillis();
     
     if (currentTime > nextRefreshTime) {
    	
   		    nextRefreshTime = currentTime + 100;//velocidad en milisegundo
   	           
   		    // Example: a roll of -2.5 rad becomes 3.78 rad after the shift, and 3.78 × 180/π
   		    // rounds to 217, inside 110..250, so the screen is lit; -1.0 rad becomes 5.28 rad, or
   		    // 303 degrees, which is outside.
   		    alabeo=Math.round(OrientationValues[2]*(180/Math.PI));
		        // In the else branch the call runs before encender is cleared, so it still sees
		        // the old value; a lit screen goes off only on the next evaluated reading, 100 ms
		        // or more later.
		        if(alabeo>=110 && alabeo<=250){encender=true;encenderTelescopio(null);}else{encenderTelescopio(null);encender=false;}
		        Log.i("Sensors", " "+ alabeo);
		         
   		  }
     
      }
      
      
	}
	

	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		
	 @Override
	 public void finish() {
	  mSensorManager.unregisterListener(this);
	  super.finish();
	 }

	 // The sensors only run while the screen is in view.
	 @Override
	 protected void onPause() {
	  super.onPause();
	  mSensorManager.unregisterListener(this);
	 }

	 @Override
	 protected void onResume() {
	  super.onResume();
	  mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	  mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	 }
	 
	 
	 //METODOS PARA LA PUBLICIDAD
	 // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial()
    {
      if (interstitial.isLoaded()) 
      {
        interstitial.show();
      }
    }
}
