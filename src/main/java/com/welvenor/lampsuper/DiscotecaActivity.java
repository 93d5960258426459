/*
 * Runs a full-screen disco light with a music player. A worker thread flashes a layout between
 * black and random colours, and the seek bar sets how fast. A MediaPlayer plays audio ids read
 * from the device media store. onCreate first scans the store with buscarMusica, which saves
 * caret-joined ids and titles to shared preferences. It then reloads them into the static arrays
 * musica and TituloOk with ponermusica, before the list adapter wraps TituloOk. Static n, posicion
 * and tocando carry the current track and the resume offset between calls. radio stamps the last
 * touch time, and the worker hides the controls after eight seconds without one.
 */
package com.welvenor.lampsuper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DiscotecaActivity extends Activity implements OnSeekBarChangeListener {


	/**
	 * Keeps the flasher loop running while true; Discoteca and finish clear it to end the thread.
	 */
	public static boolean EntrarDiscoteca = false;
	static Thread hiloDiscoteca;
	/**
	 * Index 0 holds the first song, which only the list picks; the track buttons run from 1 to
	 * maximaCancion, and the library is capped by the array size of 50000.
	 */
	public static long[] musica = new long[50000];
	public static String[] TituloOk = new String[50000];
	/**
	 * When true, iniciar swaps n for CancionRepetir, so next, previous, first and last all replay
	 * the saved track.
	 */
	public boolean RepetirCancion = false;
	/**
	 * maximaCancion is the highest playable index, loaded from preferences as the track count
	 * minus one; n is the index iniciar plays.
	 */
	static int minimaCancion = 1, maximaCancion = 1,n=1,CancionRepetir=1;
	static boolean tocando = false;
	static MediaPlayer mp;
	/**
	 * posicion is the millisecond offset for the next start; cancion_pausada records which index
	 * it belongs to.
	 */
	static int posicion = 0,cancion_pausada=0;
	public boolean pantallaNegra = false;
	/**
	 * Milliseconds each colour stays on screen; onProgressChanged sets it to 2020 - progress*20,
	 * so the default progress 90 gives 220, 100 gives 20 and 0 gives 2020.
	 */
	public int tiempo = 220;
	private SeekBar bar;
	public boolean parrarpantalla=false;
	public ImageButton brepetir,bparrarpantalla;
	/**
	 * Epoch milliseconds of the last touch, scroll or button; the worker thread compares it with
	 * the clock.
	 */
	public long tiempoLayout;
	static LinearLayout DatosDiscoteca;
	private InterstitialAd interstitial;
	private final String Mi_id_google_inter = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // publicidad
	/**
	 * Timer and task that show the interstitial; created in onResume and cancelled in onPause.
	 */
	final Handler handler = new Handler(); Timer timer; TimerTask timerTask; // publicidad
	static ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discoteca);
		
		//publicidad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Mi_id_google_inter);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);		//fin de publicidad
		
		bar = (SeekBar) findViewById(R.id.seekBarDisco);
		bar.setOnSeekBarChangeListener(this);
		brepetir = (ImageButton) findViewById(R.id.imagenrepetir);
		bparrarpantalla = (ImageButton) findViewById(R.id.imagenstop);
		SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
		int gconfiguracionDiscoteca = preferencia.getInt("configuraDiscoteca", 90);
		bar.setProgress(gconfiguracionDiscoteca);
		Calendar ahora = Calendar.getInstance();
		tiempoLayout = ahora.getTimeInMillis();
		// Starts the flasher before the music library is loaded, so the lights run even if the
		// scan finds nothing.
		Discoteca(null);
		buscarMusica();
		ponermusica();
		if (n != 0){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		listView = (ListView) findViewById(R.id.listMusica);
		// The list starts invisible; lista toggles its alpha between 0 and 100.
		listView.setAlpha(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id.text1,TituloOk);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			   radio();
			   float a = listView.getAlpha();
			   // Only acts when alpha equals 100, the value lista sets, so taps on the hidden list
			   // do nothing.
			   if(a==100){
			      // The list position is the index into musica, because both arrays come from the
			      // same split preference strings.
			      n=position;
			      iniciar(null);
			      listView.setAlpha(0.0f);
			   }
		    }
		});	
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Scrolling counts as activity and restarts the eight-second hide timeout.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
	           	Calendar c = Calendar.getInstance(); 
	           	tiempoLayout = c.getTimeInMillis();
	        }
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	     });
		DatosDiscoteca = (LinearLayout) findViewById(R.id.DatosDiscoteca);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // si se ha tocado
		// Any touch on the screen brings the hidden controls back.
		radio();
		return super.onTouchEvent(event);
	}
	
	public void Discoteca(View view) { // encender el logo discoteca
		// A thread from an earlier call may still be running; clearing the flag and waiting for it
		// to end lets its loop see false and return before a new thread starts.
		if(EntrarDiscoteca) {
			try {
				EntrarDiscoteca = false;
				hiloDiscoteca.join();
			} catch (Throwable e) {
				pantallaNegra = !pantallaNegra; // quitando el logo discoteca
			}
		}
		EntrarDiscoteca = true;
		// The constructor creates and starts the thread itself.
		subproceso SubPrendeApaga = new subproceso();
		hiloDiscoteca = SubPrendeApaga.subpr;
		SubPrendeApaga.subpr.isAlive();
	}
    
    public void menu(View view) {
		finish();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.discoteca, menu);
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Moving the bar also clears the frozen-colour flag and restores its icon, so flashing
		// resumes at the new speed.
		tiempo = 2020 - (progress * 20);
		parrarpantalla = false;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_stopmusica);
		bparrarpantalla.setImageBitmap(bmp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {		}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {		}
	
	//////////////// MUSICA ////////////////////////////////////////////
	
	@SuppressWarnings("deprecation")
	public void iniciar(View view) {
		// Plays track n from posicion. It always stops and releases the current player first, so
		// only one MediaPlayer plays at a time.
		radio();
		// Scrolls the list to the track about to play, so the list tracks playback.
		listView.smoothScrollToPosition(n);
		if (RepetirCancion){n=CancionRepetir;}
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The saved offset is kept only when the same index is restarted. For example, if track 3
		// is paused at 45000 ms and n is still 3, playback seeks back there. Pressing next makes n
		// 4, so the offset resets to 0.
		if (cancion_pausada != n){
			posicion = 0;
		}
		// On the first play after entering, n of 1 is replaced by the saved "cancion". If that is
		// 0, ponermusica reloads the arrays, and with tocando still false it also reloads n and
		// posicion.
		if (tocando == false){
			SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp", Context.MODE_PRIVATE);
			if (n == 1) {
				n = preferencia.getInt("cancion", 0);
			}
			if (n == 0) {
				ponermusica();
			}
		}
		// The media store row id, appended to the external audio content Uri, identifies the file
		// to play.
		long id = musica[n];
		Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		try {
			mp = new MediaPlayer();
			mp.setDataSource(this, contentUri);
			// prepare is synchronous; any failure here is only printed, and tocando is still set
			// below.
			mp.prepare();
			mp.seekTo(posicion); // la posicion de la cancion
			mp.start();
			Toast.makeText(getBaseContext(), TituloOk[n], Toast.LENGTH_LONG) .show();
			// Chains playback: on completion, siguiente advances n and starts the track.
			mp.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					siguiente(null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared after starting, so a later iniciar starts from 0 unless pausar has recorded a
		// new offset.
		posicion = 0;
		tocando = true;
	}
	
	/**
	 * Queries every external audio row and joins ids and titles into two caret-separated strings.
	 * Because cantidad must stay at or below 500 to continue, at most 501 rows are read. The
	 * result is stored in preferences with maximaCancion as count minus one.
	 */
	public void buscarMusica() {
		int cantidad = 0;
		String musicasCelular = "", tituloCelular = "";
		ContentResolver contentResolver = getContentResolver();
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// query external audio
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			Toast.makeText(getBaseContext(), "Config.", Toast.LENGTH_LONG) .show();
			// Se consiguen las columnas de interés
			int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			// se agregan cada una de los elementos a una lista
			do {
				long thisId = cursor.getLong(idColumn);
				String thisTitle = cursor.getString(titleColumn);
				musicasCelular += thisId + "^";
				tituloCelular += thisTitle + "^";
				cantidad++;
			} while (cursor.moveToNext() && cantidad <= 500);
			SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
			Editor editor = preferencia.edit();
			editor.putString("musicaCelular", musicasCelular);
			editor.putString("tituloCelular", tituloCelular);
			if (cantidad > 0) {
				// If the library shrank below the saved maximum, the saved track resets to 1. For
				// example, 40 tracks were saved earlier and 30 are found now (max 29), so cancion
				// becomes 1.
				if (preferencia.getInt("maximaCancion", 0) > cantidad - 1){
					editor.putInt("cancion", 1);
				}
			}else{
				editor.putInt("cancion", 0);
				n = 0;
			}
			// Each scan discards any saved resume offset.
			editor.putInt("posicion", 0);
			editor.putInt("maximaCancion", cantidad - 1);
			editor.commit();
		}
		// Closed whether or not the cursor had rows.
		if (cursor != null) cursor.close();
	}
	
	public void ponermusica(){
		SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
		maximaCancion = preferencia.getInt("maximaCancion", 0);
		if (tocando == false) {
			// With no saved track, start from the first playable one.
			n = preferencia.getInt("cancion", 1);
			posicion = preferencia.getInt("posicion", 0);
		}
		// Split on a literal caret, which needs escaping in a regex. Both arrays share the same
		// indexes, so the list position of a title is the index of its id.
		String[] musicaTmp = preferencia.getString("musicaCelular", "").split("\\^");
		TituloOk = preferencia.getString("tituloCelular", "").split("\\^");
		for (int i = 0; i < musicaTmp.length && musicaTmp[i].length() > 0; i++) {
			musica[i] = Long.parseLong(musicaTmp[i]);
		}
	}

	public void siguiente(View view) {
		// Wraps past the end to 1, skipping index 0; with maximaCancion 12, going next from 12
		// plays 1.
		n = n + 1;
		if (n > maximaCancion)
			n = 1;
		iniciar(null);
	}

	public void primero(View view) {
		n = 1;
		iniciar(null);
	}

	public void anterior(View view) {
		// Going back from 1 stays at 1, so index 0 is reachable only from the list.
		n = n - 1;
		if (n == 0)
			n = 1;
		iniciar(null);
	}

	public void ultimo(View view) {
		n = maximaCancion;
		iniciar(null);
	}

	public void pausar(View view) {
		// Saves the offset and the track index together; iniciar uses the pair to resume only that
		// track.
		if (mp != null && mp.isPlaying()){
			posicion = mp.getCurrentPosition();
			cancion_pausada=n;
			mp.pause();
		}
		radio();
	}

	public void continuar(View view) {
		// Resumes the existing player in place without reloading the track.
		if (mp != null && mp.isPlaying() == false) {
			mp.seekTo(posicion);
			mp.start();
		}
		radio();
	}

	public void detener(View view) {
		if (mp != null){
			mp.stop();
		}
		radio();
	}
	
	public void cancionrepetir(View view) {
		RepetirCancion = !RepetirCancion;
		// Captures the track playing now as the one to repeat, whether the toggle turns on or off.
		CancionRepetir=n;
		Bitmap bmp;
		if (RepetirCancion) {
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_repetirinverso);
		}else{
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_repetir);
		}
		brepetir.setImageBitmap(bmp);
	}
	
	public void parrarpantalla(View view) {
		// While true, the worker keeps running but skips setBackgroundColor, holding the current
		// colour on screen.
		parrarpantalla = !parrarpantalla;
        Bitmap bmp;
        if (parrarpantalla) {
        	bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_stopmusica2);
		}else{
        	bmp = BitmapFactory.decodeResource(getResources(),R.drawable.ic_stopmusica);
		}
        bparrarpantalla.setImageBitmap(bmp);
		radio();
	}
	
	//////////////// FIN MUSICA ////////////////////////////////////////////
	
	public void radio(){
		// Stamps the time of interaction and makes the controls fully visible again; the worker
		// hides them once eight seconds pass.
		Calendar ahora = Calendar.getInstance();
		tiempoLayout = ahora.getTimeInMillis();
		DatosDiscoteca.setEnabled(true);
		DatosDiscoteca.setAlpha(1);
		bar.setAlpha(1);
	}
	
	public void lista(View view) {
		listView.smoothScrollToPosition(n);
		float a = listView.getAlpha();
		// Toggles between hidden (0) and shown (100) after scrolling to the current track.
		listView.setAlpha(a==0?100:0);
		
	}

	/**
	 * Worker that flashes the LayoutDiscoteca background until EntrarDiscoteca is false.
	 */
	public class subproceso implements Runnable {
		Thread subpr;
		int cuenta = 0;

		subproceso() {
			subpr = new Thread(this);
			subpr.start();
		}

		public void run() {
			LinearLayout Encender = (LinearLayout) findViewById(R.id.LayoutDiscoteca);
			Random rnd = new Random();
			while (true) {
				try {

					int grados = 255, rojo, verde, azul, r, g, b;
					do {
						r = 0;
						g = 0;
						b = 0;
						// Alternates each step, so the screen shows colour, black, colour;
						// nextInt(256) gives each channel a value from 0 to 255.
						pantallaNegra = !pantallaNegra;
						if (pantallaNegra == false) {
							rojo = rnd.nextInt(grados + 1);
							verde = rnd.nextInt(grados + 1);
							azul = rnd.nextInt(grados + 1);
						} else {
							rojo = r;
							verde = g;
							azul = b;
						}
						// Views belong to the UI thread, so the worker hands each change to it.
						final int color = Color.rgb(rojo, verde, azul);
						runOnUiThread(new Runnable() { public void run() {
						Encender.postInvalidate();
						if(parrarpantalla==false){
							Encender.setBackgroundColor(color);
						}
						Encender.forceLayout();
						} });
						// tiempo is read on every step, so a seek bar change takes effect on the
						// next flash.
						Thread.sleep(tiempo);
						
						Calendar ahora = Calendar.getInstance();
						long tiempoAhora = ahora.getTimeInMillis();
						// Hides the controls and list once more than 8000 ms have passed since
						// tiempoLayout.
						long tiempoFinal = tiempoLayout + 8000; // 8 segundos
						if (tiempoAhora > tiempoFinal) runOnUiThread(new Runnable() { public void run() {
							DatosDiscoteca.setAlpha(0);
							bar.setAlpha(0);
							listView.setAlpha(0);
							DatosDiscoteca.refreshDrawableState();
							DatosDiscoteca.forceLayout();
							bar.refreshDrawableState();
							bar.forceLayout();
							listView.refreshDrawableState();
							listView.forceLayout();
						} });
					} while (EntrarDiscoteca);
					return;
				} catch (Throwable e) {
					pantallaNegra = !pantallaNegra;
				}
			}
		}
	}

	/**
	 * Releases the player and saves n as "cancion", so the next entry resumes from this track.
	 */
	public void destruir() {
		if (mp != null) {
			mp.release();
			mp = null;
		}

		SharedPreferences preferencia = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
		Editor editor = preferencia.edit();
		editor.putInt("cancion", n);
		editor.commit();
	}
	
	@Override
	public void finish() {
		// Clearing tocando makes the next iniciar or ponermusica reload the track and offset from
		// preferences.
		EntrarDiscoteca = false;
		tocando = false;
		destruir();
		super.finish();
	}
	
    public void displayInterstitial() { // publicidad
        if (interstitial.isLoaded()) { interstitial.show();  }
    }

    protected void onResume() {
        super.onResume();
        // Interstitials are scheduled only while the activity is in the foreground.
        startTimer();
   }
    protected void onPause() {
        super.onPause();
        stoptimertask(null);
   }
   public void startTimer() {
        timer = new Timer(); initializeTimerTask();
          //schedule the timer, 1 minuto y después cada 3 minutos
        timer.schedule(timerTask, 60000, 180000);
   }
   public void stoptimertask(View view) {
       if (timer != null) {   timer.cancel();  timer = null;  }
   }
    public void initializeTimerTask() { // run on another thread
        timerTask = new TimerTask() {  public void run() {
          // Timer tasks run on the timer's own thread; the handler was created on the UI thread,
          // so the interstitial is shown there.
          handler.post(new Runnable() {  public void run() {
        	  displayInterstitial(); //activando la publicidad
         	  } });  }  }; 
    }
}
