package com.welvenor.lampsuper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Settings screen: edits the disco seek bar, the start program and the background, and saves them
 * to the shared preferences when the screen stops.
 */
public class ConfiguracionActivity extends Activity implements AdapterView.OnItemSelectedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);
		//Configurando el spiner del inicio
		Spinner conf = (Spinner)findViewById(R.id.programaInicio);
		//crear un array adapter usando el string array y un sistema de layout por defecto
		ArrayAdapter<CharSequence> ponerlista = ArrayAdapter.createFromResource(this, R.array.programaInicio, android.R.layout.simple_spinner_item);
		// especificar la plantilla que queremos usar
		ponerlista.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// aplicar el ArrayAdapter al spinner
		conf.setAdapter(ponerlista);
		// para poder acceder a las preferencias
	      SharedPreferences pref = getSharedPreferences(
	    		  "preferencia_superlamp", Context.MODE_PRIVATE);
	      
	   //configuración del seek de la discoteca
	      // Preguntamos si eciste configuración
	      SeekBar barra = (SeekBar)findViewById(R.id.configuraDiscoteca);
	      int configuraDiscoteca = pref.getInt("configuraDiscoteca", 70);
	      barra.setProgress(configuraDiscoteca);
	   //configuración del Programa de inicio
	      //Preguntamos si existe configuración   
	      int programaIncio=pref.getInt("programaInicio", 0);
	      // Stored positions are assumed to be valid indexes of the matching string arrays.
	      conf.setSelection(programaIncio);
	 
	    //configuración del fondo----------------------------------------------------  
	      listafondo = (Spinner)findViewById(R.id.fondoPantalla);
	      //crear un array adapter usando el string array y un sistema de layout por defecto
	      ArrayAdapter<CharSequence> ponerlistafondo = ArrayAdapter.createFromResource(this, R.array.fondoPantalla, android.R.layout.simple_spinner_item);
	      // especificar la plantilla que queremos usar
	      ponerlistafondo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      // aplicar el ArrayAdapter al spinner
	      listafondo.setAdapter(ponerlistafondo);
	      //Preguntamos si existe configuración   
	      int fondoPantalla=pref.getInt("fondoPantalla", 1);
	      listafondo.setSelection(fondoPantalla);
	      
	      // Changing the background spinner repaints this screen at once, before it is saved.
	      listafondo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    	    @Override
	    	    public void onItemSelected(AdapterView<?> parentView,
	    	        View selectedItemView, int position, long id) {
	    	    	ponerfondo();
	    	    }

	    	    @Override
	    	    public void onNothingSelected(AdapterView<?> parentView) {
	    	    }

	    	});
	      
	      // Pantalla must be set before ponerfondo runs here; the spinner listener may also call
	      // ponerfondo once the selection is applied.
	      Pantalla=(LinearLayout)findViewById(R.id.LayoutConfiguracion);
	      ponerfondo();
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	Spinner listafondo;
	LinearLayout Pantalla;
	
	/**
	 * Saving in onStop stores the values whenever the screen leaves view, not only when finished
	 * with the menu button. Keys must match those read in onCreate and by the compass screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	      //guardar en las preferencias nuestras configuraciones
	      SharedPreferences pref = getSharedPreferences("preferencia_superlamp",Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = pref.edit();
	      editor.putInt("configuraDiscoteca", ((SeekBar)findViewById(R.id.configuraDiscoteca)).getProgress());
	      editor.putInt("programaInicio", ((Spinner)findViewById(R.id.programaInicio)).getSelectedItemPosition());
	      editor.putInt("fondoPantalla", ((Spinner)findViewById(R.id.fondoPantalla)).getSelectedItemPosition());
	    
	      // commit writes synchronously, so values are stored before another screen reads them.
	      editor.commit();
	}
	
	public void menu(View view) {
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
				
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	@Override
	public void finish() {
		// para pasar valor de vuelta a la actividad anterior
		 Intent intent = new Intent();
		 intent.putExtra("MESSAGE", "Ok");
		 // The selected background index is passed back as the result code, so the caller can
		 // apply it without reading preferences.
		 setResult(listafondo.getSelectedItemPosition(),intent);
		super.finish();
	}
	
//pone el fondo segun la seleccion del spinner
	@SuppressLint("NewApi")
	public void ponerfondo(){
		Drawable res=null;
		
		Resources objetoRecursosDestino;
		objetoRecursosDestino=getResources();
		
		// Positions 0..4 must follow the order of the fondoPantalla array; any other position
		// leaves the background empty.
		if (listafondo.getSelectedItemPosition()==0){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondomaron );
		}
		if (listafondo.getSelectedItemPosition()==1){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondogris );
		}
		if (listafondo.getSelectedItemPosition()==2){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondoazul );
		}
		if (listafondo.getSelectedItemPosition()==3){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondorosa );
		}	
		if (listafondo.getSelectedItemPosition()==4){
			 res = objetoRecursosDestino.getDrawable( R.drawable.fondoseda );
		}
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			 Pantalla.setBackgroundDrawable(res);
		 else
			 Pantalla.setBackground(res);
	}
	
}
