/*
 * Converts between plain text and Morse on two tabs and plays text as Morse through the camera
 * torch. convertir starts a morse_a_texto worker that walks the string from Morse.textoTomorse,
 * switching the torch through Encender and appending each symbol to globalTextoMorse. A second
 * thread started in onCreate copies that field into editTexto on the UI thread. Both threads share
 * editando and tiempoAtualizar with the UI: editando marks playback in progress and clearing it
 * stops playback, while tiempoAtualizar set to 0 ends the refresh loop. The other tab decodes
 * Morse typed with dot, dash, space and back buttons, and a Timer that runs between onResume and
 * onPause shows the interstitial periodically.
 */
package com.welvenor.lampsuper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class MorseActivity extends Activity implements DialogInterface.OnClickListener {
	
	/**
	 * Non-null only while the torch is lit. Encender, finish and the playback loop each turn the
	 * torch off and release the camera before setting it back to null.
	 */
	Camera ledcamara = null;
	Camera.Parameters ledparameters = null;


	/**
	 * Set by convertir and convertirMorse; the playback thread reads it.
	 */
	Morse texto;
	/**
	 * Morse played so far. The playback thread builds it symbol by symbol, and the refresh thread
	 * shows it.
	 */
	String globalTextoMorse=null;
	/**
	 * Number of spaces played so far; the refresh thread uses it to place the cursor of editMorse
	 * during playback.
	 */
	int cantidad_letra=0;
	/**
	 * Sleep period in ms of the refresh thread: 166 at start, 20 during playback, 200 afterwards,
	 * and 0 to stop the thread.
	 */
	int tiempoAtualizar =166;
	
	/**
	 * True while playback runs. convertir refuses to start a second playback, and clearing the
	 * flag makes the playback loop turn off the torch and stop.
	 */
	boolean editando=false;
	
	LinearLayout Pantallalayout;
	private InterstitialAd interstitial;
	private final String Mi_id_google_inter="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	Timer timer;
	TimerTask timerTask;

	/**
	 * Built during construction on the main thread, so runnables the Timer thread posts to it run
	 * on the UI thread.
	 */
	final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morse);
		interstitial = new InterstitialAd(this);
		// Representa el AdUnit ID del interstitial
		interstitial.setAdUnitId(Mi_id_google_inter);

		// Creación extendida de AdRequest y la carga del anuncio
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		Pantallalayout = ( LinearLayout)  findViewById(R.id.LayoutMorse);
		 ponerfondo();
		//  tabHOST
		
		EditText texto1=(EditText) findViewById(R.id.editMorse2);
		EditText texto2=(EditText) findViewById(R.id.editMorse);
		
		 //obtenemos las pestañas
        TabHost tabs=(TabHost)findViewById(android.R.id.tabhost);
         
        tabs.setup();
         
         
        // The tab labels are the hint texts of the two input fields, so both fields need a hint;
        // otherwise getHint().toString() throws here.
        TabHost.TabSpec spec=tabs.newTabSpec("Morse");
        spec.setContent(R.id.tab1);
        spec.setIndicator(texto2.getHint().toString());
        tabs.addTab(spec);
         
         
        spec=tabs.newTabSpec("Morse");
        spec.setContent(R.id.tab2);
        spec.setIndicator(texto1.getHint().toString());
        tabs.addTab(spec);
       
        tabs.setCurrentTab(0);
        
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	 
            @Override
            public void onTabChanged(String tabId) {
            	// Any tab switch hides the soft keyboard. The token belongs to the window, not
            	// just to editMorse2, so the keyboard closes whichever field had focus.
            	EditText editar=(EditText) findViewById(R.id.editMorse2);
            	
           	 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         	        imm.hideSoftInputFromWindow(editar.getWindowToken(), 0); 
         	       
            }});
        
        // Background loop. Every tiempoAtualizar ms it copies globalTextoMorse into editTexto on
        // the UI thread, so the Morse appears while it plays. It reads the field before each
        // sleep, so after finish sets 0 it exits within one period.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                	while (tiempoAtualizar!=0){
                		
                    Thread.sleep(tiempoAtualizar);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	EditText texto=(EditText) findViewById(R.id.editTexto);
                        	texto.setText(globalTextoMorse);
                        	EditText textoposicionar=(EditText) findViewById(R.id.editMorse);
                        	
                        	// During playback the editMorse cursor follows the letters played:
                        	// after the third space cantidad_letra is 3 and the selection moves to
                        	// 2. The range check keeps setSelection inside the text, where it
                        	// would otherwise throw.
                        	if (editando==true&&(cantidad_letra-1)>0&&(cantidad_letra-1)<=textoposicionar.getText().length()){
                        		
                        		textoposicionar.setSelection(cantidad_letra-1);
                        	}
                        	
                            }
                    });
                }}
                
                catch (InterruptedException e) {
                }
            }
        };
        t.start();
	}
    

	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.morse, menu);
		return true;
	}
	
	public void menu (View view){
		
		finish();
		
	}
	
	
	//Inicio de funciones para editar
	//*****************************************
	 public void editar (View v){
		    
		 // The keyboard is hidden because this tab is typed with buttons. prompt is the cursor,
		 // and the pressed symbol is inserted there: "-." with the cursor at 1 plus a dot becomes
		 // "-.." with the cursor at 2.
		 EditText editar=(EditText) findViewById(R.id.editMorse2);	
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(editar.getWindowToken(), 0); 
	        int prompt=editar.getSelectionEnd(); 
	        
	          // Comparing ids tells which of the four buttons called this handler; only one branch
	          // can match, since a view has a single id.
	          if (v.getId()==findViewById(R.id.buttonPunto).getId()) {
	        	  if (editar.length()==0){
		        	  editar.setText(".");
		          
		          }else{
		        	  
	        		  
	        		 editar.setText(editar.getText().toString().substring(0, prompt)+"."+ editar.getText().toString().substring(prompt, editar.length()));
		        	
		          }
		          
		          
	         }
	          if (v.getId()==findViewById(R.id.buttonRaya).getId()) {
	        	  
		          if (editar.length()==0){
		        	  editar.setText("-");
		          }else{
		        	  editar.setText(editar.getText().toString().substring(0, prompt)+"-"+ editar.getText().toString().substring(prompt, editar.length()));
		          }
		         }
	          if (v.getId()==findViewById(R.id.buttonEspacio).getId()) {
	        	  
		          if (editar.length()==0){
		        	  editar.setText(" ");
		          }else{
		        	  editar.setText(editar.getText().toString().substring(0, prompt)+" "+ editar.getText().toString().substring(prompt, editar.length()));
		          }
		         }
	          // Back removes the character before the cursor. At the end of the text it cuts the
	          // last character. In the middle it splices around that character and lowers prompt
	          // by 2, so the +1 below puts the cursor where it stood: "ab.c" with the cursor at 3
	          // becomes "abc" with the cursor at 2.
	          if (v.getId()==findViewById(R.id.buttonBack).getId()) {
	        	  
		          if (editar.length()==prompt){
		        	  if (editar.length()!=0){
		        		  editar.setText(editar.getText().toString().substring(0, prompt-1));
		        	  }
		          }else if (prompt>0){
		        	  editar.setText(editar.getText().toString().substring(0, prompt-1)+ editar.getText().toString().substring(prompt, editar.length()));
		        	  
		        	  prompt=(prompt-2);
		        	  
		        	  // para que el cursor no sea menor que 0
		        	  if (prompt<-1){prompt=-1;}
		        	  
		        	  }
		         
		         }
	         
	          // If text remains past prompt, the cursor goes to prompt+1. Otherwise Back has just
	          // cut the end, so the cursor goes to the new end (prompt-1), or to 0 if the text is
	          // now empty.
	          if (editar.length()>prompt){
		        	 
	        		  editar.setSelection(prompt+1);
	        	  } else {
	        		  if (editar.length()==0){
	        			  editar.setSelection(editar.length());
	        		  }else{
	        			  if (prompt==1){
	        				  editar.setSelection(1);
	        			  }else{
	        				  editar.setSelection(prompt-1);
	        			  }}
	        	  }
	         
	          
		         }
	 
	 public void esconderTeclado (View v){

		    
		 EditText editar=(EditText) findViewById(R.id.editMorse2);	
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(editar.getWindowToken(), 0); 
	      

}	 
	//**************************
	// Fin de codigo para editar	 
	
	 
	 
	 public void convertir(View view){
		 // Only one playback at a time: while editando is true the press is ignored.
		 if (editando==false){
				
			 			
			 // The constructor starts the playback thread before texto is assigned on the next
			 // lines; the thread reads texto only after its initial 166 ms sleep.
			 morse_a_texto SubMorse=new morse_a_texto ();
			        EditText textoTexto=(EditText) findViewById(R.id.editMorse);
			        texto=new Morse(textoTexto.getText().toString());
			        	      		 
					SubMorse.subpr.isAlive();
			        
			 }
	 
	 }

	 public void convertirMorse(View view){
		 
		 
		 
		 EditText textoTexto=(EditText) findViewById(R.id.editMorse2);
			EditText presenta=(EditText) findViewById(R.id.editTexto2);
			texto=new Morse(textoTexto.getText().toString());
			
			// Decoding runs synchronously on the UI thread, and its result replaces the content of
			// editTexto2.
			presenta.setText(texto.morseTotexto());
	 }
	 public void limpiar_morse(View view){
		 
		 // Clearing editando also ends any playback in progress at its next symbol, with the torch
		 // turned off.
		 editando=false;
		 EditText textoTexto=(EditText) findViewById(R.id.editMorse2);
		 EditText presenta=(EditText) findViewById(R.id.editTexto2);
		 textoTexto.setText("");
		 presenta.setText("");
	
	
	 }

	 public void limpiar_texto(View view){
		 
		    editando=false;
			EditText textoTexto=(EditText) findViewById(R.id.editMorse);
			 EditText presenta=(EditText) findViewById(R.id.editTexto);
				// globalTextoMorse is reset as well; otherwise the refresh thread would write the
				// old Morse back into editTexto within one period.
				globalTextoMorse="";
			    textoTexto.setText("");
				presenta.setText("");
			
			
			 }
	 
/**
 * Toggles the two help texts independently. Each switches between VISIBLE and INVISIBLE, so its
 * space in the layout stays reserved.
 */
public void ver_ayuda(View view){
		 
	 
					TextView ver=(TextView)findViewById(R.id.editAyuda);
					if (ver.getVisibility()==View.VISIBLE){
			
				ver.setVisibility(View.INVISIBLE);
				
				
			} else {
				ver.setVisibility(View.VISIBLE);
				
				
			}
					
					TextView ver2=(TextView)findViewById(R.id.editAyuda2);
					if (ver2.getVisibility()==View.VISIBLE){
			
				ver2.setVisibility(View.INVISIBLE);
				
				
			} else {
				ver2.setVisibility(View.VISIBLE);
				
				
			}
	 
 }
   
	 
// Encender o apagar la linterna
public void Encender()  {            
   
    try {            
           // Toggles the torch: opens the camera and turns it on, or turns it off and releases it.
           // Playback calls it in on/off pairs; once editando is cleared it only turns off, so a
           // screen closed mid-symbol is not lit again. Any exception is swallowed, so without a
           // camera nothing lights up.
           if (ledcamara == null && editando){
        	
        	   ledcamara = Camera.open();
        	   ledparameters=ledcamara.getParameters();
        	   ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
               ledcamara.setParameters(ledparameters);
               
        	   
        	   
            }else{
            	ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            	ledcamara.setParameters(ledparameters);
        	   ledcamara.release();
        	    ledcamara = null;
            } 
            
            
          
            
            
    } catch (Exception ex) {  
    	
    }
   
    
}

/**
 * Uses the same preference key and index mapping as the main screen: 0 to 4 pick one drawable, the
 * default is 1, and any other value clears the background.
 */
@SuppressLint("NewApi") 
public void ponerfondo (){
	int gfondopantalla=getSharedPreferences("preferencia_superlamp", Context.MODE_PRIVATE).getInt("fondoPantalla",1);
	
	Drawable drawable = null;
	
	Resources res = this.getResources();
	if (gfondopantalla == 0) {
		drawable = res.getDrawable(R.drawable.fondomaron);
	} 
	if (gfondopantalla == 1) {
		drawable = res.getDrawable(R.drawable.fondogris);
	} 
	if (gfondopantalla == 2) {
		drawable = res.getDrawable(R.drawable.fondoazul);
	} 
	if (gfondopantalla == 3) {
		drawable = res.getDrawable(R.drawable.fondorosa);
	} 
	if (gfondopantalla == 4) {
		drawable = res.getDrawable(R.drawable.fondoseda);
	} 
	
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		Pantallalayout.setBackgroundDrawable(drawable);
	} else {
		Pantallalayout.setBackground(drawable);
	}
}

@Override
public void finish() {
	// Clearing editando first makes the playback loop stop and keeps Encender from lighting the
	// torch again. The torch is then turned off here if the camera is still held.
	editando=false;
	if (ledcamara!=null){
		ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		ledcamara.setParameters(ledparameters);
		ledcamara.release();
		ledcamara = null;
	}
	super.finish();
	// detiene el hilo que refresca el texto
	tiempoAtualizar=0;
	super.finish();
}

@Override
protected void onDestroy() {
	// Destroyed without finish, as on rotation: playback and the refresh thread end too.
	editando=false;
	tiempoAtualizar=0;
	super.onDestroy();
}

/**
 * Worker for one playback; its thread starts in the constructor, runs run() once and ends.
 */
public class morse_a_texto implements Runnable{

	
	Thread subpr;

	
	morse_a_texto(){
		subpr=new Thread(this);
		subpr.start();
		
	}
	 


	

	@Override
	public void run() {
		 // Timing in ms: a dot lights for one unit (166) and a dash for three (498), each followed
		 // by a one-unit gap, while a space is a six-unit pause (996). So "-." takes about
		 // 498+166+166+166 = 996 ms.
		 int puntoparatiempo=166;
		 int rayaparatiempo=(puntoparatiempo*3);
		 int espacioparatiempo=(puntoparatiempo*6);
		 
		 // Refreshes every 20 ms during playback, so each symbol shows on screen as soon as it is
		 // played.
		 tiempoAtualizar=20;
		
				 

			 	 // State from any earlier playback is reset before the refresh thread reads it.
			 	 cantidad_letra=0;
		
		
				 	globalTextoMorse=" ";
					editando=true;
			        try {  Thread.sleep(166);}
					catch (Exception ex){};
			        
			        // The Morse string is split into one-character strings; the loop handles them
			        // in order for as long as editando stays true.
			        String[] arraytexto=texto.textoTomorse().split("");
			        if (texto.textoTomorse()!="......"){
			        for (int i = 0; i < texto.textoTomorse().length(); i++) {
			        	if (editando==true){
			        		
			        	
			        		try {  globalTextoMorse=globalTextoMorse+arraytexto[i];
			        		
			        	
			        		if (arraytexto[i].equals(".")){
			        		
			        		   
			        		// Two Encender calls per symbol turn the torch on and then off, with
			        		// the sleep between them as the lit time.
			        		Encender() ;
				        	Thread.sleep(puntoparatiempo);
				        	Encender();
				        		}
			        		if (arraytexto[i].equals("-")){
			        		
			        			Encender() ;
					        	Thread.sleep(rayaparatiempo);
					        	Encender();
					        		}
			        		
			        		// A space counts a letter for cursor tracking and gets the long pause;
			        		// every other character, dots and dashes included, gets a one-unit
			        		// gap.
			        		if 	(arraytexto[i].equals(" ")){
			        			cantidad_letra=cantidad_letra+1;
			        		Thread.sleep(espacioparatiempo);
			        		
			        		}
			        		else {
			       		
			        		Thread.sleep(puntoparatiempo);}
			        	
			        	
			        	
			        	}
					
			        
						catch (Exception ex){};
						
			        	} else {
			        		// Stop requested: the camera is released if still lit, and the loop
			        		// ends.
			        		try {
			        		if (ledcamara!=null){
			                	ledparameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			                	ledcamara.setParameters(ledparameters);
			            	   ledcamara.release();
			            	    ledcamara = null;
			        		}
			        		break;
			        		}
			        		catch (Exception ex){};
			        	}
			        	
			        }
			        
					// Back to the slower refresh, unless the screen has closed and stopped it. With
					// editando cleared, convertir can run again.
					if (tiempoAtualizar!=0){tiempoAtualizar=200;}
					editando=false;
			        
			        }
				
				
			
	}
	
}





@Override
public void onClick(DialogInterface dialog, int which) {
	
}

/**
 * Shows the interstitial if its one load from onCreate has finished; otherwise nothing happens
 * until the next timer tick calls again.
 */
public void displayInterstitial() {
	if (interstitial.isLoaded()) {
		interstitial.show();
	}
}

@Override
protected void onResume() {
	super.onResume();
    	
	 startTimer();
}

@Override
protected void onPause() {
	super.onPause();
	// Cancels the Timer so no ad appears while paused; onResume creates a new one, which starts
	// the 60 s delay over.
	stoptimertask(null);
}

/**
 * The first interstitial comes after 60 s, then every 180 s. Each onResume creates a new Timer,
 * and onPause cancels it through stoptimertask.
 */
public void startTimer() {
//	set a new Timer
   timer = new Timer();

   //initialize the TimerTask's job
   initializeTimerTask();

   //schedule the timer, after the first minute the TimerTask will run every three minutes
   timer.schedule(timerTask, 60000, 60000*3);
}

public void stoptimertask(View v) {
   //stop the timer, if it's not already null
   if (timer != null) {
	   // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
	   // always builds a new one.
	   timer.cancel();
	   timer = null;
   }
}

public void initializeTimerTask() {

	// A TimerTask runs on the Timer's own thread, so the show call is posted through handler to
	// the UI thread.
	timerTask = new TimerTask() {
      public void run() {

       //use a handler to show the interstitial on the main thread
       handler.post(new Runnable() {
           public void run() {
           
        	   // Mostrar interstitial
     		displayInterstitial();

           }
       });
   }
};
}
	
}
