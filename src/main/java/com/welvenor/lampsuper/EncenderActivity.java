/*
 * Controls a flashlight screen that toggles the camera flash in torch mode from a button and plays
 * a short sound on each press. It also shows the battery level, which a background thread
 * refreshes. onCreate sets the background from a saved preference, starts the battery thread, then
 * calls Encender once so the torch comes on at launch. ledcamara holds the open camera between
 * presses; null means the torch is off. finish and onDestroy release the camera, and an
 * interstitial is shown on a timer while the screen is resumed.
 */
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
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class EncenderActivity extends Activity {

	public Camera ledcamara = null;
	public Parameters ledparameters = null;
	public boolean iniciado = false;

	public SoundPool sP;
	public AssetManager assetManager;
	public boolean EntrarBateria=false;
	public ProgressBar porcentaje;
	public TextView textoBateria;
	RelativeLayout Pantallalayout;
	private InterstitialAd interstitial; // publicidad
	private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // publicidad
	final Handler handler = new Handler(); Timer timer; TimerTask timerTask; // publicidad

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encender);
		porcentaje =  (ProgressBar) findViewById(R.id.bateria);
		textoBateria = (TextView) findViewById(R.id.textoBateria);
		// Up to 20 sounds can play at once on the music stream.
		sP = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		// Loading is asynchronous, so each sound plays once it has loaded, at full volume, once,
		// at normal rate.
		sP.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool sP, int miAudioAlarm, int estado) {
				sP.play(miAudioAlarm, 1, 1, 1, 0, 1);
			}
		});
		assetManager = getAssets();
		Pantallalayout = (RelativeLayout) findViewById(R.id.LayoutEncender);
		ponerfondo(); // el fondo de pantalla 
		
		//publicidad	
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Mi_id_google_inter);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);		//fin de publicidad
		
		EntrarBateria=false;
		// The thread starts while the flag is false. The flag is set true right after, before the
		// loop first checks it 300 ms later, so the loop keeps going.
		EncenderActivity.subprocesoBateria SubPrendeApaga = new EncenderActivity.subprocesoBateria();
		SubPrendeApaga.subpr.isAlive();
		EntrarBateria=true;
		Encender(null);
		if (iniciado == false) {
			iniciado = true;
		}else{
			ImageButton Encender = (ImageButton) findViewById(R.id.BotonEncender);
			if (ledcamara == null) {
				Encender.setBackgroundResource(R.drawable.ic_encender);
			}else{
				Encender.setBackgroundResource(R.drawable.ic_apagado);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.encender, menu);
		return true;
	}

	public void Encender(View view) {
		ImageButton Encender = (ImageButton) findViewById(R.id.BotonEncender);
		int carga = cargaBateria();
		// Shows the level when it is below 5 percent; a failed read returns -1 and also passes
		// this check.
		if (carga < 5){
			Toast.makeText(getApplicationContext(), carga + "%" , Toast.LENGTH_SHORT).show();
		}
		try {
			// A null camera means the torch is off: open the camera and set torch mode. Otherwise
			// turn the flash off and release the camera, so another app can use it.
			if (ledcamara == null) {
				Encender.setBackgroundResource(R.drawable.ic_apagado);
				ledcamara = Camera.open();
				ledparameters = ledcamara.getParameters();
				ledparameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				ledcamara.setParameters(ledparameters);
			} else {
				Encender.setBackgroundResource(R.drawable.ic_encender);
				ledparameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				ledcamara.setParameters(ledparameters);
				ledcamara.release();
				ledcamara = null;
			}
		} catch (Exception e) {
			Encender.setBackgroundColor(10);
		}
		// The sound plays on every press, whether the toggle succeeded or not.
		sonido();
	}
	
	public int cargaBateria() {
		int bateria = -1;
		try{
			IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// With a null receiver nothing is registered; the call returns the last sticky battery
			// broadcast.
			Intent batteryStatus = registerReceiver(null, batIntentFilter);
			// The raw level is shown as a percentage directly, with -1 when the extra is missing.
			bateria = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		}catch (Exception ee) { bateria = -1;  }
		return bateria;
	}

	public void sonido() {
		AssetFileDescriptor sound1 = null;
		try {
			sound1 = assetManager.openFd("ding5.wav");
		} catch (IOException E1) {  E1.printStackTrace();  }
		// Loads the sound again on each call; the listener set in onCreate plays it once loaded.
		sP.load(sound1, 1);
	}
	
	@SuppressLint("NewApi")
	public void ponerfondo(){
		SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
		// Default 1 selects the grey background; a stored value outside 0 to 4 leaves drawable
		// null.
		int gfondopantalla = preferencia.getInt("fondoPantalla", 1);
		Drawable drawable = null;
		Resources res = getResources();
		if (gfondopantalla == 0) {
			drawable = res.getDrawable(R.drawable.fondomaron);
		}
		if (gfondopantalla == 1){
			drawable = res.getDrawable(R.drawable.fondogris);
		}
		if (gfondopantalla == 2){
			drawable = res.getDrawable(R.drawable.fondoazul);
		}
		if (gfondopantalla == 3){
			drawable = res.getDrawable(R.drawable.fondorosa);
		}
		if (gfondopantalla == 4){
			drawable = res.getDrawable(R.drawable.fondoseda);
		}

		// setBackground exists only from API 16 on, so older devices use the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			Pantallalayout.setBackgroundDrawable(drawable);
		}else{
			Pantallalayout.setBackground(drawable);
		}
	}
	
	public void finish() {
		if (ledcamara != null) {

			ledparameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			ledcamara.setParameters(ledparameters);
			ledcamara.release();
			ledcamara = null;
		}
		// Flips rather than clears the flag; while the battery loop is running it is true, so this
		// ends the loop.
		EntrarBateria=!EntrarBateria;
		// Frees the sound pool; sonido must not run after this.
		sP.release();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Destroyed without finish, as on rotation: the camera is let go and the battery loop ends,
		// so the new screen can open the torch again.
		if (ledcamara != null) {
			ledcamara.release();
			ledcamara = null;
		}
		EntrarBateria=false;
		super.onDestroy();
	}
	
    public void menu(View view) {
		finish();
    }
	 
    public void displayInterstitial() { // publicidad
        if (interstitial.isLoaded()) { interstitial.show();  }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
   }
    @Override
    protected void onPause() {
        super.onPause();
        stoptimertask(null);
   }
    public void startTimer() {
        // The interstitial first shows after 60000 ms and then every 180000 ms until onPause
        // cancels the timer.
        timer = new Timer(); initializeTimerTask();
          //schedule the timer, 1 minuto y después cada 3 minutos
        timer.schedule(timerTask, 60000, 180000);
   }
    public void stoptimertask(View view) {
       if (timer != null) {   timer.cancel();  timer = null;  }
    }
    public void initializeTimerTask() { // run on another thread
        timerTask = new TimerTask() {  public void run() {
          handler.post(new Runnable() {  public void run() {
        	  displayInterstitial(); //activando la publicidad
         	  } });  }  }; 
    }
    
	/**
	 * Worker that refreshes the battery bar and label until EntrarBateria is false.
	 */
	public class subprocesoBateria implements Runnable {
		Thread subpr;
		int cuenta = 0;

		subprocesoBateria() {
			subpr = new Thread(this);
			subpr.start();
		}

		public void run() {
			while (true) {
				try {
					do {
						// Reads the battery every 300 ms and hands the view updates to the UI
						// thread. A Throwable restarts the loop.
						runOnUiThread(new Runnable() { public void run() {
						// Reads the battery twice per tick, once for the bar and once for the
						// label.
						porcentaje.setProgress(cargaBateria());
						textoBateria.setText(cargaBateria() + "%");
						} });
						Thread.sleep(300); // 300
					}while(EntrarBateria);
					return;
				} catch (Throwable e) {  }
			}
		}
	}


}
