package com.dalvovan.utili;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Util 
{ 
	  /**
	   * Reads an asset of key=value lines into a map. A key repeated further down replaces the
	   * earlier value.
	   */
	  public static HashMap<String, String> GetGameCommonDat(Context ctx,String fileName) throws IOException
	  {
		  HashMap<String, String> reHash = new HashMap<String, String>();
		  AssetManager assetM = ctx.getAssets();  
		  ByteArrayOutputStream bout=new ByteArrayOutputStream();
		  InputStream ins = assetM.open(fileName);
		  int b ;
		  while( (b = (ins.read()) ) != -1 )
		  {
			  bout.write(b);
		  }
		  ins.close();
		  String[] lst = bout.toString().split("\n");
		  for( String s : lst )
		  {
			  Log.v("Unity","GetGameCommonDat:  Read "+s);
	    	  // Only the text between the first and second '=' becomes the value. Lines with no
	    	  // '=' or with an empty value are skipped.
	    	  String[] K_V = s.split("=");
	    	  if( K_V.length < 2 )
		  	  {
	    			Log.v("Unity","GetGameCommonDat: "+s+" Read Error!");
	    			continue;
		  	  }
	    	  reHash.put(K_V[0].trim(), K_V[1].trim());
		  }
		  
		  return reHash;
	  }
}
