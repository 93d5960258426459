package com.welvenor.lampsuper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ReflectorActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	public boolean RefletorEncendido=false;
    public Camera ledcamara = null;
    public Camera.Parameters ledparameters = null;
    public LinearLayout Pantallalayout;
    public boolean iniciado=false;
    public boolean EntrarBateria=false;
    /**
     * Delay in ms between worker passes; stays 220 until the seek bar first moves.
     */
    public int tiempo=220;
    public SeekBar bar;
    
    //publicidad
    private final String Mi_id_google_inter = "ca-app-pub-0000000000000000/0000000000";
  	private InterstitialAd interstitial;
 
	   
	public  ProgressBar porcentaje; 
	public  TextView textoBateria;
	
	public SoundPool sP;
	public AssetManager assetManager;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reflector);
		porcentaje=(ProgressBar) findViewById(R.id.bateriaR);
		textoBateria=(TextView) findViewById(R.id.textoBateriaR);
		// Up to 20 simultaneous streams, played on the music stream.
		sP = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// Loading is asynchronous, so each sample plays once loaded, at full volume on both
		// channels, priority 1, no loop, normal rate.
		sP.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool sP, int miAudioAlarm, int estado) {
				sP.play(miAudioAlarm, 1.0f, 1.0f, 1, 0, 1.0f);
			}
		});
	    assetManager = getAssets();
	    Pantallalayout=(LinearLayout)findViewById(R.id.LayoutReflector);
	    
	    ponerfondo();
	    
	    //barra 
	    bar=(SeekBar) findViewById(R.id.seekBarReflector);
	    bar.setOnSeekBarChangeListener(this);

	 //termina la barra
	    
	    //Arrancamos el subproceso de la bateria
    	EntrarBateria=true;
    	// The constructor starts the thread itself; it keeps looping only while EntrarBateria is
    	// true, and checks it first, so it is set before the start.
    	subprocesoBateria SubPrendeApaga=new subprocesoBateria();
    	SubPrendeApaga.subpr.isAlive();
		
		
				
		// Flips RefletorEncendido from false to true, so the worker starts driving the torch on
		// its next pass, and plays the click sound.
		EncenderR(null);
				
		
		
		//anuncios
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(Mi_id_google_inter);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
		
		// color de boton encender
	    ImageButton Encender = (ImageButton) findViewById(R.id.BotonEncenderR);
	    // The camera is opened by the worker thread, so this only reflects whether it already
	    // holds one at this moment.
	    if(ledcamara==null){Encender.setBackgroundResource(R.drawable.ic_apagado);}else{ Encender.setBackgroundResource(R.drawable.ic_encender);}

		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.encender, menu);
		return true;
	}

	public void EncenderReflector()
	{
	//Obtenemos el % de carga de la bateria
	final int carga=cargaBateria();
	// Runs on every worker pass, so below 5% the toast repeats each cycle, shown on the UI thread;
	// an unreadable level of -1 also shows it.
	if(carga<5){runOnUiThread(new Runnable(){public void run(){Toast.makeText(getApplicationContext(), ""+carga+"%",Toast.LENGTH_SHORT).show();}});}
		
	
				
		// While on, each call flips the torch: with no camera held it opens it in torch mode,
		// otherwise it turns it off and releases it. Called every tiempo ms, this makes the light
		// blink.
		if (RefletorEncendido)
			{
				try{
				
				   
				   if (ledcamara==null)
				   {    
					   ledcamara = Camera.open();
				       ledparameters = ledcamara.getParameters();
				       ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				       ledcamara.setParameters(ledparameters);
				    }
				  
			   		else
			   		{
			   			ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			    		ledcamara.setParameters(ledparameters);
			    		ledcamara.release();
			   			ledcamara=null;
			   		}
				   }catch (Exception e){}
			}
		else
		{
			// When off with no camera held, the calls on null objects throw and the catch leaves
			// everything as it was.
			try{
			   ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    	   ledcamara.setParameters(ledparameters);
	    	   ledcamara.release();
	    	   ledcamara=null;
	    	  }catch (Exception e){}
		}
		
	}
	
	
	
	
	/**
	 * Only flips the flag and the button icon; the camera itself is opened or closed by the worker
	 * on its next pass.
	 */
	public void EncenderR(View view)
	{
		
		ImageButton Encender = (ImageButton) findViewById(R.id.BotonEncenderR);
				
		//Obtenemos el % de carga de la bateria
		int carga=cargaBateria();
		// Threshold is 10% here, against 5% in the worker; -1 (unreadable) also shows the toast as
		// "-1%".
		if(carga<10){Toast.makeText(getApplicationContext(), ""+carga+"%",Toast.LENGTH_SHORT).show();}
		
		try{
		if (RefletorEncendido)
		{	Encender.setBackgroundResource(R.drawable.ic_encender);
			
			        RefletorEncendido=false;
		}
		
		else
		{Encender.setBackgroundResource(R.drawable.ic_apagado);
		
			        RefletorEncendido=true;
		}
		}
		catch(Exception e){}
	
		sonido();
	}
	
	
	//Funcion para obtener la carga de la bateria
	//devuelve el % de carga, o -1 si no se puede leer
	public int cargaBateria()
	{
		//obtenemos el nivel de bateria
		
		int nivel =-1;
		try{
		 	IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		 	// With a null receiver this only returns the last sticky battery broadcast; nothing
		 	// stays registered.
		 	Intent batteryStatus = registerReceiver(null, batIntentFilter);
		 	// Returns -1 when the extra is absent or any step above throws.
		 	nivel =  batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		}catch(Exception e){}
  		
   		
		return nivel;
	}
	
	
	public void sonido()
	{
		AssetFileDescriptor sound1 = null;
		try {sound1=assetManager.openFd("ding5.wav");} catch (IOException e1) {e1.printStackTrace();}    	
    	// The sample is loaded again on every call; the listener set in onCreate plays it once
    	// loaded.
    	sP.load(sound1, 1);
    	
		
	}
	@SuppressLint("NewApi")
	public void ponerfondo()
	{
		//obtenemos preferencia para poner el color de fondo
		int gfondopantalla;
		SharedPreferences Preferences;
		Preferences= getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
    	// Default 1 gives the grey background; values outside 0 to 4 leave drawable null and clear
    	// the background.
    	gfondopantalla=Preferences.getInt("fondoPantalla", 1);
    	Drawable drawable=null;
    	
    	Resources res = getResources();
    	
    	if (gfondopantalla==0){drawable=res.getDrawable(R.drawable.fondomaron);}
    	if (gfondopantalla==1){drawable=res.getDrawable(R.drawable.fondogris);}
    	if (gfondopantalla==2){drawable=res.getDrawable(R.drawable.fondoazul);}
    	if (gfondopantalla==3){drawable=res.getDrawable(R.drawable.fondorosa);}
    	if (gfondopantalla==4){drawable=res.getDrawable(R.drawable.fondoseda);}
    	
    	// setBackground exists only from API 16; older devices need setBackgroundDrawable.
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) 
    	{
    		 Pantallalayout.setBackgroundDrawable(drawable);
    	}
    	else
    	{
    		
    		Pantallalayout.setBackground(drawable);
    	}
    				
	}
	
	
	public  class subprocesoBateria implements Runnable 
	{
		  Thread subpr;
		  int cuenta=0;
		  subprocesoBateria() 
		  {
		    subpr = new Thread(this);
		    subpr.start();
		  }
		 
		  public void run() 
		  {	
				while (true)
				{
				
					// The flag is checked before and after the sleep, so a stop request ends the
					// loop within about one tiempo period.
					if (EntrarBateria==false) {break;}
					
					//Actualizamos la bateria y el reflector
					try
					{
						// Views belong to the UI thread, so the worker hands their updates to it.
						runOnUiThread(new Runnable(){public void run(){
						porcentaje.setProgress(cargaBateria());
						textoBateria.setText(""+cargaBateria()+"%");
						}});
						EncenderReflector();
						
						try {Thread.sleep(tiempo);} catch (Throwable th) {textoBateria.setText(""+cargaBateria()+"%");porcentaje.setProgress(cargaBateria());}
						
						if (EntrarBateria==false) {break;}
					}catch(Throwable tro){textoBateria.setText(""+cargaBateria()+"%");porcentaje.setProgress(cargaBateria());}
				}
				
			
			
			// Once the loop ends, any torch still on is switched off and the camera released.
			if (ledcamara!=null){ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);ledcamara.setParameters(ledparameters);ledcamara.release();ledcamara=null;}
		}
	}

	@Override
	public void finish() {
		// EntrarBateria is true while the worker runs, so this flip ends its loop.
		EntrarBateria=!EntrarBateria;
		sP.release();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish, as on rotation: the worker ends and lets go of the camera.
		EntrarBateria=false;
		super.onDestroy();
	}
	
   public void menu(View view)
   {
	finish();
   }

	//Barra
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// Maps the bar to a delay: progress 0 gives 2020 ms, each step takes off 20 ms, so
			// progress 50 gives 1020 ms.
			tiempo =2020-(progress*20);
			Log.d("tiempo",""+tiempo);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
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
	    /**
	     * Created with the activity on the main thread, so posted work runs there rather than on
	     * the Timer thread.
	     */
	    final Handler handler = new Handler();
		  Timer timer;
		  TimerTask timerTask;
//Muestra el anuncio al minuto y despues cada 3 minutos
		  public void startTimer()
		  {
		      timer = new Timer();
		      initializeTimerTask();
		      // First ad after 60000 ms (one minute), then every 180000 ms (three minutes).
		      timer.schedule(timerTask, 60000,180000);
		  }

		  public void stoptimertask(View v)
		  {
		      if (timer != null)
		      {
		          timer.cancel();
		          timer = null;
		      }
		      
		  }
		  
		  public void initializeTimerTask()
		  {
		      timerTask = new TimerTask()
		      {
		          public void run() 
		          {
		              handler.post(new Runnable() 
		              {
		                  public void run()
		                  {
		                	  displayInterstitial();
		                  }
		              });
		          }
		      };
		  }
		  @Override
		  protected void onResume() {
		      super.onResume();
		      // Every resume creates and schedules a new Timer; onPause cancels it.
		      startTimer();
		  }
		  @Override
		  protected void onPause() {
		      super.onPause();
		      stoptimertask(null);
		  }
		
	
}
