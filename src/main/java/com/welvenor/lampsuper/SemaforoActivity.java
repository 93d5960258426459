package com.welvenor.lampsuper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class SemaforoActivity extends Activity{
	
	ImageView semaforo1,semaforo2;
	boolean salir=false;
	boolean encendido=false;
	boolean cambiarcolores=false;
	
	// handler para iniciar la hebra
    Handler mHandler = new Handler();
    
    //publicidad
    private final String Mi_id_google_inter = "ca-app-pub-0000000000000000/0000000000";
  	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_semaforo);
		
		//publicidad
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(Mi_id_google_inter);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
		
		//imagenes
		semaforo1=(ImageView) findViewById(R.id.semaforo1);
		semaforo2=(ImageView) findViewById(R.id.semaforo2);
		
		//encendermos el semaforo con un color u otro
		final Runnable runnable = new Runnable() {

	    	// Swaps the two images on each tick, so the lights alternate once per second.
	    	public void run() {
	    		
	    		if (encendido)
	    		{
	    			semaforo1.setImageResource(R.drawable.semaforo1);
	    			semaforo2.setImageResource(R.drawable.semaforo2);
	    			
	    		}
	    		else
	    		{
	    			semaforo1.setImageResource(R.drawable.semaforo2);
	    			semaforo2.setImageResource(R.drawable.semaforo1);
	    		}
	    		encendido=!encendido;
	    		
				// Each channel is 0 to 255, giving a new random background every tick while
				// enabled.
				if (cambiarcolores) 
		        {
		        	 //Ponemos un color de fondo aleatorio
		        	  LinearLayout Encender = (LinearLayout)findViewById(R.id.LayoutSemaforo);
		        	  Random rnd = new Random();
		        	  int red=rnd.nextInt(256);
		        	  int green=rnd.nextInt(256);
		        	  int blue=rnd.nextInt(256);
		              Encender.postInvalidate();
		              Encender.setBackgroundColor(Color.rgb(red, green, blue));
		              Encender.forceLayout();
		          
		        }
	    		
	    		// Reposts itself every 1000 ms until salir is set.
	    		try{if (salir==false){mHandler.postDelayed(this, 1000);}}catch(Throwable th){}
	        }
	    };
	    if (salir==false){mHandler.post(runnable);}
	  //Fin del encendido
	    
	}
	
	public void cambiarcolor(View v)
	{
		// Takes effect on the next tick of the runnable.
		cambiarcolores=!cambiarcolores;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.semaforo, menu);
		return true;
	}
	
	public void menu(View view)
	   {
		finish();
	   }

	   @Override
	public void finish() {
		   // Stops the runnable from reposting; a tick already queued still runs once.
		   salir=true;
		super.finish();
	}

	   @Override
	protected void onDestroy() {
		   // Also stops it when the screen is destroyed without finish.
		   salir=true;
		super.onDestroy();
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
