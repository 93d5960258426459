/*
 * Shows the launcher screen: a banner ad added to LayoutMain in code, a preloaded interstitial,
 * and click handlers that each start one tool screen. On the first onCreate of the process it also
 * jumps straight to the tool saved under "programaInicio". The background comes from the
 * "fondoPantalla" preference through ponerfondo. After the settings screen returns, it comes from
 * that screen's result code through ponerfondoresultado. The banner follows pause, resume and
 * destroy, and the analytics tracker follows start and stop.
 */
package com.welvenor.lampsuper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	// declaramos variables globales
	public static boolean gprogramaIniciado=false;
	public int gconfiguracionDiscoteca =90; 
	/**
	 * Start-screen index read in onCreate; the switch below maps 1 to 5 onto one tool each.
	 */
	public int gprogramaInicio;
	RelativeLayout Pantallalayout;
	private AdView adView;
	private InterstitialAd interstitial;
	private final String Mi_id_google="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private final String Mi_id_google_inter="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
	
	
 ImageButton bconfiguracion;
 


	
 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.activity_main);
	 
	 // Pantallalayout is looked up before addView because both the banner insertion and ponerfondo
	 // below depend on that field being set.
	 adView = new AdView(this);
		// Inicializo el AdView
		adView.setAdUnitId(Mi_id_google);
		adView.setAdSize(AdSize.BANNER);
		Pantallalayout = ( RelativeLayout)  findViewById(R.id.LayoutMain);
		Pantallalayout.addView(adView);
		// Inicializo un objeto AdRequest
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The interstitial is only loaded here; it appears when displayInterstitial is called and
		// the load has finished.
		interstitial = new InterstitialAd(this);
				// Representa el AdUnit ID del interstitial
				interstitial.setAdUnitId(Mi_id_google_inter);

				// Creación extendida de AdRequest y la carga del anuncio
				AdRequest adRequestInter = new AdRequest.Builder().build();
				interstitial.loadAd(adRequestInter);

				// *** DEBES LLAMAR A displayInterstitial() CUANDO QUIERAS MOSTRAR 
				//LOS INTERSTITIALS***
				
				
				
	 ponerfondo();
	
	 
// gprogramaIniciado is static, so it keeps its value when this activity is recreated, as on
// rotation or on returning from a tool. The automatic jump therefore happens once per process, and
// later onCreate calls just show this menu.
if(gprogramaIniciado==false){
 gprogramaIniciado=true;
	 
	 SharedPreferences prefe=getSharedPreferences("preferencia_superlamp", Context.MODE_PRIVATE);
	 // Defaults to 1, so with no saved choice EncenderActivity opens. A value outside 1 to 5
	 // matches no case and the menu stays in front.
	 gprogramaInicio=prefe.getInt("programaInicio",1);
	 
	 

	 
	 
		 
	 	 switch(gprogramaInicio){
			 // The handlers never read their View argument, so passing null is enough to reuse
			 // them here.
			 case 1 : FocoClick(null);			
			 break;
			 case 2 : MorseClick(null);		
			 break;
			 case 3 : DiscotecaClick(null);		
			 break;
			 case 4 : TelescopioClick(null);		
			 break;
			 case 5 : SemaforoClick(null);		
			 break;
	 
	 
	 }
}
	 
}

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);

         
         // The result code itself is the background index, with no requestCode check. The
         // settings screen's finish, which Back also goes through, sets it to the chosen one.
         ponerfondoresultado(resultCode);
         
 }

@Override
	 public void onPause() {
	 // Forwards the lifecycle to the banner so it stops its work while this screen is hidden;
	 // onResume restarts it.
	 if (adView != null) {
	 adView.pause();
	 }
	 super.onPause();
	 
	 }
	
	 @Override
	 public void onResume() {
	 super.onResume(); // Always call the superclass method first
	 if (adView != null) {
	 adView.resume();
	 }

	 }
	 @Override
	 public void onDestroy() {
	 if (adView != null) {
	 adView.destroy();
	 }
	
	 super.onDestroy();
	 }

	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	 setContentView(R.layout.activity_main);
	
	 }
	
	
	 public void FocoClick (View view){
		
	 Intent intentoFoco=new Intent(this, EncenderActivity.class);
	 startActivity(intentoFoco);
	
	 }
	
	
	
	 public void DiscotecaClick (View view){
		
	 Intent intentoDiscoteca=new Intent(this, DiscotecaActivity.class);
	 startActivity(intentoDiscoteca);
	 }
	 public void MorseClick (View view){
			
		 Intent intentoMorse=new Intent(this, MorseActivity.class);
		 startActivity(intentoMorse);
		 }
	 
	 public void TelescopioClick (View view){
		
		 Intent intentoTelescopio=new Intent(this, Telescopio.class);
		 startActivity(intentoTelescopio);
		 }
	 
	
	 public void ConfiguracionClick (View view){
		
	 Intent intentoConfiguracion=new Intent(this, ConfiguracionActivity.class);
	 // Started for a result so onActivityResult can apply the background chosen there; the request
	 // code 0 is not checked on return.
	 startActivityForResult(intentoConfiguracion, 0);
		 }
	 public void SemaforoClick (View view){
		
		 Intent intentoSemaforo=new Intent(this, SemaforoActivity.class);
		 startActivity(intentoSemaforo);
	
	
		 }
	 public void ReflectorClick (View view){
			
		 Intent intentoReflector=new Intent(this, ReflectorActivity.class);
		 startActivity(intentoReflector);
	


}
	 public void BrujulaClick (View view){
			
		 Intent intentoBrujula=new Intent(this, BrujulaLampActivity.class);
		 startActivity(intentoBrujula);
	


}
	
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	 // Inflate the menu; this adds items to the action bar if it is present.
	 getMenuInflater().inflate(R.menu.main, menu);
	 return true;
	 }


	 @SuppressLint("NewApi") 
	 public void ponerfondo (){
	 SharedPreferences conf=getSharedPreferences("preferencia_superlamp", Context.MODE_PRIVATE);
	// Defaults to 1 (fondogris). Indices 0 to 4 pick maron, gris, azul, rosa and seda; any other
	// value leaves drawable null and clears the background.
	int gfondopantalla=conf.getInt("fondoPantalla",1);
	Log.d("Entro ******************  ", gfondopantalla+  "  }}}}}}}}}}}}}}}}}}}}}}"  );
	 
	 
	 
             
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
            
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable; the NewApi suppression covers that call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            	Pantallalayout.setBackgroundDrawable(drawable);
            } else {
                
            	Pantallalayout.setBackground(drawable);
            }
	

}
	
	 /**
	  * Same mapping and API split as ponerfondo, but the index comes from the caller and nothing
	  * is read or saved; for example result code 2 gives fondoazul.
	  */
	 @SuppressLint("NewApi") 
	 public void ponerfondoresultado (int gfondopantalla){
		 
		Log.d("Entro ******************  ", gfondopantalla+  "  }}}}}}}}}}}}}}}}}}}}}}"  );
		 
		 
	             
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
	
		 super.finish();
	 
	 }


	 /**
	  * Exit button handler; it closes only this menu activity.
	  */
	 public void salir(View view){
		
		
		
		 
		 finish();
		 
	 }

	 /* OJO HAY LINEAS DE CODIGO ESPECIFICAS DE ANALYTICS
	     */
		@Override
		public void onStart() {
		    super.onStart();
		     // Paired with activityStop in onStop, so analytics sees each period during which this
		     // screen is visible.
		     EasyTracker.getInstance(this).activityStart(this);
		    }
		
		@Override
		public void onStop() {
		    super.onStop();
		    EasyTracker.getInstance(this).activityStop(this);
		    }
		
	  
		 // Invoca este método cuando desees mostrar un interstitial
		public void displayInterstitial() {
			// Shows the interstitial only once its single load from onCreate has finished;
			// otherwise the call does nothing and no new load is requested.
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}

}
