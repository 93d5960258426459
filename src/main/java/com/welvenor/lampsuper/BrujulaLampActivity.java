/*
 * Shows a compass with pitch and roll readouts from the accelerometer and magnetic field sensors,
 * plus an interstitial ad shown on a timer. onSensorChanged turns each pair of readings into
 * heading, pitch and roll through a rotation matrix, throttled to four screen updates a second. A
 * Runnable on mHandler, reposted every 50 ms, steps the dial image toward the latest heading in
 * angulo. Sensors and the ad timer are started in onResume and stopped in onPause, and the dial
 * and background colours can be switched through a dialog.
 */
package com.welvenor.lampsuper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sensor callbacks and both handlers run on the main thread, so angulo, written by onSensorChanged
 * and read by the updater Runnable, needs no locking.
 */
public class BrujulaLampActivity extends Activity implements SensorEventListener {
	ImageView brujula;

	/**
	 * Whole-degree heading from 0 to 360; 360 can occur because the azimuth in radians is rounded
	 * after conversion.
	 */
	float angulo = 0;
	double inclinacion = 0;
	TextView tangulo;
	TextView talabeo;
	TextView tcampo;
	TextView tinclinacion;
	ProgressBar pinclinacion;
	ProgressBar palabeo;
	double alabeo=0;
	double valoralabeo=0;
	double valorinclinacion=0;
	DecimalFormat df;
	float angulo2=0;
	/**
	 * Angle the dial image currently shows; it can leave 0..360 after a wrap, for example -10 when
	 * the heading crosses north.
	 */
	int anguloAnt=0;
	int anguloimagen=0;
	int cambio=0;
	public RelativeLayout Pantallalayout;
	RelativeLayout fondo;

	
	// Google METODO De Anuncio
	// variables de google anuncios
	private InterstitialAd interstitial;
	private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	// temporizador pata anuncios
	Timer timer;
	TimerTask timerTask;

	final Handler handler = new Handler();

	private SensorManager mSensorManager;
	private float[] AccelerometerValues, MagneticFieldValues, RotationMatrix;
	

	/**
	 * Starts at 0 so the first successful reading updates the labels at once.
	 */
	private long nextRefreshTime;		

	String textoalabeo;
	String textoinclinacion;
	String textoangulo;
	
	Handler mHandler = new Handler();
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brujula_lamp);

		// Two decimals with no forced leading zero, so 0.5 formats as ".50".
		df = new DecimalFormat("#.00");

		// Google COnfigurar en variable de codigo inter
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Mi_id_google_inter);
		// Configurar petición de anuncio (Request)
		AdRequest adRequest = new AdRequest.Builder().build();
		// Iniciar carga anuncio completo (Intersticial)
		interstitial.loadAd(adRequest);
		
		Pantallalayout = (RelativeLayout) findViewById(R.id.LayoutBrujula);

		ponerfondo();

		// Grab an instance of the sensor manager. onResume registers this class as a listener for
		// the magnetic field and accelerometer sensors.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Initialise the sensor variables
		AccelerometerValues = new float[3];
		MagneticFieldValues = new float[3];
		RotationMatrix = new float[9];
		nextRefreshTime = 0;		

		// Same view as Pantallalayout; both fields point at LayoutBrujula, so colour choices and
		// ponerfondo change one background.
		fondo = (RelativeLayout) findViewById(R.id.LayoutBrujula);
		brujula = (ImageView) findViewById(R.id.imageBrujula);
		tangulo = (TextView) findViewById(R.id.angulo);
		talabeo=(TextView)findViewById(R.id.textAlabeo);
		tinclinacion=(TextView)findViewById(R.id.textInclinacion);
		pinclinacion=(ProgressBar)findViewById(R.id.inclinacion);
		palabeo=(ProgressBar)findViewById(R.id.alabeo);
		// Label text from the layout is captured once so each update can append the value without
		// repeating the prefix.
		textoalabeo=(String)talabeo.getText();
		textoinclinacion=(String)tinclinacion.getText();
		
		tcampo = (TextView) findViewById(R.id.TextMangnetic);
		Runnable updater = new Runnable() {
			 
		 
		    public void run() {	
		    	anguloimagen=(int)angulo;
		      do{
		    	  // Step sizes grow with the gap: from 350 to 10 the gap is 340, anguloAnt becomes
		    	  // -10, cambio is 5, and the dial moves to -5. Gaps no range covers, such as 20
		    	  // to 30 or exactly 100, keep the previous cambio.
		    	  int cantidadgiro=Math.abs(anguloimagen-anguloAnt);
		    	  // A gap over 240 degrees means the heading crossed north, so anguloAnt is
		    	  // wrapped by a full turn and a fixed step of 5 is used instead of swinging the long
		    	  // way round.
		    	  if (cantidadgiro>240){
		    		  anguloAnt=anguloAnt>anguloimagen?anguloAnt-360:anguloAnt+360;}
		    	if (Math.abs(anguloimagen-anguloAnt)>170){
		    		cambio=15;}
		    	if (Math.abs(anguloimagen-anguloAnt)>100 && Math.abs(anguloimagen-anguloAnt)<170){
		    		cambio=10;}
		    	if (Math.abs(anguloimagen-anguloAnt)>30 && Math.abs(anguloimagen-anguloAnt)<100){
		    		cambio=5;}	
		    	if (Math.abs(anguloimagen-anguloAnt)>4 && Math.abs(anguloimagen-anguloAnt)<20){
		    		cambio=4;}
		    	if (Math.abs(anguloimagen-anguloAnt)<4){
		    		cambio=1;}
		    	if (cantidadgiro>240){
		    		cambio=5;}
		    	
		    	 
		    	// Moves one step toward the target per tick, so large turns play out over several
		    	// 50 ms frames.
		    	if (	anguloAnt < anguloimagen){
		    		anguloAnt = anguloAnt+ cambio;	}		 		
		    	else{
		    		anguloAnt = anguloAnt- cambio;}
		    	// Rotating the image by the negated angle keeps the dial's north toward magnetic
		    	// north; 0 gets its own branch so the view receives 0 rather than 360, which looks
		    	// the same.
		    	if (anguloAnt==0){
		    		brujula.setRotation(0);} 
		    	else {brujula.setRotation(360-anguloAnt);}
		    	// Labels use whole-degree ranges of 45 centred on each point; angulo is a rounded
		    	// float, so every value 0..360 falls in one range.
		    	if (angulo >=0 && angulo <=22){
		    		textoangulo="N";}
		    	if (angulo >=23 && angulo <=67){
		    		textoangulo="NE";}
		    	if (angulo >=68 && angulo <=112){
		    		textoangulo="E";}
		    	if (angulo >=113 && angulo <=157){
		    		textoangulo="SE";}
		    	if (angulo >=158 && angulo <=202){
		    		textoangulo="S";}
		    	if (angulo >=203 && angulo <=247){
		    		textoangulo="SW";}
		    	if (angulo >=248 && angulo <=292){
		    		textoangulo="W";}
		    	if (angulo >=293 && angulo <=337){
		    		textoangulo="NW";}
		    	if (angulo >=338 && angulo <=360){
		    		textoangulo="N";}
		    	
		    	// The label shows the target heading, not the animated anguloAnt.
		    	tangulo.setText((int)angulo+"°"+"  "+textoangulo);
		  
		    	}while(anguloAnt==anguloimagen);
		    	// repeat every 50 milliseconds
		    	mHandler.postDelayed(this, 50);
		    	}
		  
		  
		    
		};
		// The updater reposts itself every 50 ms until onDestroy removes it.
		mHandler.post(updater);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.brujula_lamp, menu);
		return true;
	}

	

    /**
     * Each event refreshes only its own sensor's array. Both arrays are allocated in onCreate, and
     * getRotationMatrix returns false on failure, in which case nothing in its block runs for that
     * event.
     */
    public void onSensorChanged(SensorEvent event) {

        // First check whether this is a accelerometer or magnetic field event.
		
		  if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
           System.arraycopy(event.values, 0, AccelerometerValues, 0, AccelerometerValues.length);
        }
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, MagneticFieldValues, 0, MagneticFieldValues.length
                    );
        }
   

        // See if we have both sets of values required for an accurate reading -- we can't do
        // much with just one!

        if (AccelerometerValues != null && MagneticFieldValues != null) {

            if (SensorManager.getRotationMatrix(RotationMatrix, null, AccelerometerValues,
                    MagneticFieldValues)) {

                float[] OrientationValues = new float[3];

                SensorManager.getOrientation(RotationMatrix, OrientationValues);

     // Ensure the values are positive

                if (OrientationValues[0] < 0) OrientationValues[0] += 2.0f*(float)Math.PI;
                if (OrientationValues[2] < 0) OrientationValues[2] += 2.0f*(float)Math.PI;       
                if (OrientationValues[1] < 0) OrientationValues[1] += (float)Math.PI;
               
                long now = System.currentTimeMillis();
                
                // Only the label and bar updates are throttled; the field strength and log below
                // run on every event.
                if (now > nextRefreshTime){              // Only update periodically
                	nextRefreshTime = now+250;          // Perform 4 updates per second	

		            
                angulo=  Math.round((float) Math.toDegrees(OrientationValues[0]));
                    inclinacion=  Math.round((float) Math.toDegrees(OrientationValues[1]));
                    alabeo=  Math.round((float) Math.toDegrees(OrientationValues[2]));
			  
				// Maps roll so a level device sits mid-bar: 0 gives 180 and then 50%, 90 gives
				// 25%, 270 gives 540-270=270 and then 75%.
				if (alabeo<=180){
			valoralabeo=180-	alabeo;}
				if (alabeo>180){
		        valoralabeo=360-alabeo+180;}
		        valoralabeo=valoralabeo*(100.0/360);
		        
		        // Same scheme over 180 degrees: pitch 0 gives 50%, 45 gives 25%, and 170 (a raw
		        // -10°) gives 100 and then 55%.
		        if (inclinacion<=90){
		        	valorinclinacion=90-inclinacion;}
		        if (inclinacion>90){
		        	valorinclinacion=180-inclinacion+90;}
		        valorinclinacion=valorinclinacion*(100.0/180);
				
		        
				talabeo.setText(textoalabeo+"   : "+ (int)alabeo);
				tinclinacion.setText(textoinclinacion+"   : "+(int)inclinacion);
				pinclinacion.setProgress((int)valorinclinacion);
				palabeo.setProgress((int)valoralabeo);
				}
            }
        }
        // Field strength is the vector length in µT, for example (30, 0, 40) gives 50.
        float valor = (float) Math.sqrt( 
        		MagneticFieldValues[0]*MagneticFieldValues[0] 
        		                          + MagneticFieldValues[1]*MagneticFieldValues[1] 
        		                            + MagneticFieldValues[2]*MagneticFieldValues[2]);
        
		Log.i("Sensors valor",valor+"  "+FloatToStr(AccelerometerValues[0])+","+FloatToStr(AccelerometerValues[1])+","+
				FloatToStr(AccelerometerValues[2])+") ("+FloatToStr(MagneticFieldValues[0])+","+
				FloatToStr( MagneticFieldValues[1])+","+
				FloatToStr( MagneticFieldValues[2])+")");    
		tcampo.setText(Math.round(valor)+"µT");
    }

	


	
    /**
     * Right-aligns the formatted number in six characters by padding and keeping the last six, so
     * 9.81 becomes "  9.81". Longer results lose their leading characters: -123.46 prints as
     * "123.46".
     */
    private String FloatToStr(float flt)
    {
    	String Str = "      " + df.format(flt);
    			
    	return(Str.substring(Str.length()-6));    	
    }
 
 
    public void onAccuracyChanged (Sensor sensor, int accuracy) {

        // Nothing to do here.

    }
    	
   
	/**
	 * Kept as a field so the button listeners created in verdialogo can dismiss the dialog.
	 */
	Dialog customDialog = null;
	@SuppressLint("NewApi")
	public void verdialogo (View v){
		customDialog = new Dialog (this, R.style.NewDialog);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back does not close the dialog, which is why the cancel button exists.
		customDialog.setCancelable(false);
		customDialog.setContentView(R.layout.activity_dialogo_lamp);
		ImageButton ibmaron = (ImageButton)customDialog.findViewById (R.id.imageView1);
		ibmaron.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
					customDialog.dismiss();
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.brujulamaron);
					
					brujula.setImageBitmap(bmp);
					Drawable res = getResources().getDrawable(
							R.drawable.fondomaron);
					 // setBackground exists only from API 16, so older devices use
					 // setBackgroundDrawable.
					 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
						 fondo.setBackgroundDrawable(res);
					 else
						 fondo.setBackground(res);
				
			}
		});
		ImageButton ibazul=(ImageButton)customDialog.findViewById(R.id.imageView2);
			ibazul.setOnClickListener(new View.OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					customDialog.dismiss();
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.brujulaazul);
					brujula.setImageBitmap(bmp);
						Drawable res = getResources().getDrawable(
								R.drawable.fondoazul);
						 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							 fondo.setBackgroundDrawable(res);
						 else
							 fondo.setBackground(res);

				}
			});
			
			ImageButton ibgris=(ImageButton)customDialog.findViewById(R.id.imageView3);
			 ibgris.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View arg0) {
						customDialog.dismiss();
						
						Bitmap bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.brujulagris);
						
						brujula.setImageBitmap(bmp);
						Drawable res = getResources().getDrawable(
								R.drawable.fondogris);
						 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							 fondo.setBackgroundDrawable(res);
						 else
							 fondo.setBackground(res);

						
						
					}});
			ImageButton ibcancelar=(ImageButton)customDialog.findViewById(R.id.bcancelar);
			ibcancelar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					
				}
			});
		customDialog.show();
	}
	
	@SuppressLint("NewApi")
	public void ponerfondo(){
		
		int gfondopantalla;
		SharedPreferences pref = getSharedPreferences("preferencia_superlamp",
				Context.MODE_PRIVATE);
		gfondopantalla=pref.getInt("fondoPantalla",1);
		Drawable res=null;
		
		Resources objetoRecursosDestino;
		objetoRecursosDestino=getResources();
		
		if (gfondopantalla==0){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondomaron );
		}
		if (gfondopantalla==1){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondogris );
		}
		if (gfondopantalla==2){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondoazul );
		}
		if (gfondopantalla==3){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondorosa );
		}	
		if (gfondopantalla==4){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondoseda );
		}
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			 Pantallalayout.setBackgroundDrawable(res);
		 else
			 Pantallalayout.setBackground(res);
	}
	
	public void menu (View view){
		finish();
	}
	
	
	   
    
	/**
	 * Sensor listeners are removed here, and also by onPause whenever the screen leaves view.
	 */
	@Override
	public void finish() {
		// Unregister from the sensor service
		
       mSensorManager.unregisterListener(this);	
		super.finish();
	}

	/**
	 * If the ad has not finished loading, the call does nothing and the next timer tick tries
	 * again.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	// Temporizador para los anuncios
	@Override
	protected void onResume() {
		super.onResume();
		// Sensors are registered here and removed in onPause, so readings flow only while the
		// screen is in front.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		// A new Timer is made on each resume, so the 60-second first delay restarts every time the
		// activity returns.
		startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		// Cancelling the timer stops further ad ticks while paused; the null check covers a pause
		// with no timer running.
		stoptimertask(null);
	}

	@Override
	protected void onDestroy() {
		// Removes the self-reposting updater; without this it would keep touching the views after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void startTimer() {
		// Declaramos el temporizador
		timer = new Timer();

		// Metodo para inicializar el temporizador
		initializeTimerTask();

		// el temporizador se ejecuta a los 60 seg y despues cada 3 min
		timer.schedule(timerTask, 60000, 180000);

	}

	public void stoptimertask(View v) {
		// Parar el temporizador
		if (timer != null) {
			// A cancelled Timer cannot be reused, so it is dropped and startTimer builds a new
			// one.
			timer.cancel();
			timer = null;
		}
	}

	public void initializeTimerTask() {
		// The task runs on the Timer's background thread, so the ad call is posted to handler,
		// which was created on the main thread with the activity.
		timerTask = new TimerTask() {
			public void run() {

				// Usamos el handler para mostrar el anuncio en el hilo principal
				handler.post(new Runnable() {

					@Override
					public void run() {
						displayInterstitial();
					}
				});
			}
		};

	}
	
	
	
	
	
    
}
