/*
 * Caches images, audio clips and service responses in three SQLite databases supplied by
 * SQLAdapter, and downloads an image or audio entry over HTTP when it is not stored yet.
 * Asynchronous lookups run on AsyncTask: the background step reads the local table, downloads on a
 * miss and stores any decoded bytes, then the UI-thread step reports success or failure to the
 * caller's callback. Service responses are keyed by the JSON of the request with its request ID
 * blanked, and are stored with an expiry time that findServiceResponse compares against the
 * current time. One lazily built instance shares the compiled insert statements and the date
 * format across all calls.
 */
package com.norlefen.feelit.environment.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.norlefen.feelit.communication.requests.ServiceRequest;
import com.norlefen.feelit.communication.responses.ServiceResponse;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.communication.utils.Jsonizer;
import com.norlefen.feelit.environment.communication.utils.NetworkHelper;

import java.io.IOException;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class CacheManager {
	
	private static CacheManager INSTANCE = null;
	private static final String TAG = "CacheManager";
	/**
	 * Table names are read from Enviroment.settings when the class is initialized, so the settings
	 * must be loaded before CacheManager is first used. INSERT OR REPLACE makes a write that
	 * collides with a unique key replace the existing row instead of failing.
	 */
	private static final String INSERT_IMAGE_QUERY = "INSERT OR REPLACE INTO "+Enviroment.settings.get("imageresourcetablename")+" (id, image, timestamp, width) VALUES (?,?,?,?)";
	private static final String INSERT_RESPONSE_QUERY = "INSERT OR REPLACE INTO "+Enviroment.settings.get("responsetablename")+" (request, response, timestamp) VALUES (?,?,?)";
	private static final String INSERT_AUDIO_QUERY = "INSERT OR REPLACE INTO "+Enviroment.settings.get("audiotablename")+" (id, audio, timestamp) VALUES (?,?,?)";
	
	/**
	 * Field initializers run in declaration order, so SQLAdapter.getInstance() opens the databases
	 * before the static getters below are read; otherwise they would return null.
	 */
	private SQLAdapter adapter = SQLAdapter.getInstance();
	private SQLiteDatabase audioDb = SQLAdapter.getAudioDb();
	private SQLiteDatabase imageDb = SQLAdapter.getResourceDb();
	private SQLiteDatabase responseDb = SQLAdapter.getResponseDb();
	/**
	 * Timestamps are stored as text of second precision with no zone, so formatting and parsing
	 * both rely on the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	private SQLiteStatement insertImage;
	private SQLiteStatement insertResponse;
	private SQLiteStatement insertAudio;
	
	/**
	 * Creates the instance on the first call; later calls return the same object and ignore the
	 * argument.
	 */
	public static CacheManager getInstance(SQLAdapter _adapter)
	{
		if (INSTANCE == null) {
			INSTANCE = new CacheManager(_adapter);
		}
		return INSTANCE;
	}
	
	/**
	 * The three inserts are compiled once and reused by the persist methods, which bind fresh
	 * values before each execute.
	 */
	private CacheManager(SQLAdapter _adapter) {
		insertImage = imageDb.compileStatement(INSERT_IMAGE_QUERY);
		insertResponse = responseDb.compileStatement(INSERT_RESPONSE_QUERY);
		insertAudio = audioDb.compileStatement(INSERT_AUDIO_QUERY);
	}

	/**
	 * Returns a CacheImage holding only the stored bytes, or null when no row has this id or the
	 * query throws.
	 */
	public CacheImage getImageFromDb(String _id)
	{	
		try{
			CacheImage image = new CacheImage(_id);
			
			Cursor cursor = imageDb.query(true, Enviroment.settings.get("imageresourcetablename"), new String[] {"image", "timestamp"}, "id=?", new String[] {_id}, null, null, null, null);
			cursor.moveToFirst();
			// moveToFirst does nothing useful on an empty cursor, so the count check is what
			// guards getBlob.
			if (cursor.getCount() > 0) {
				image.setImage(cursor.getBlob(0));
				return image;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the stored audio bytes for the id, or null when there is no row or the query throws.
	 */
	public byte[] getAudioFromDb(String _id)
	{	
		try{
			Cursor cursor = audioDb.query(true, Enviroment.settings.get("audiotablename"), new String[] {"audio", "timestamp"}, "id=?", new String[] {_id}, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				return cursor.getBlob(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike the image variant, onStarted is called from the background task, and only when the
	 * audio is not already stored.
	 */
	public void getAudioByteArrayAsync(String _key, CacheCallBack _cb)
	{
		new AsyncDownloadAudioTask().execute(_cb, _key);
	}
	
	/**
	 * onStarted runs on the calling thread before the task starts. The task reads its arguments by
	 * position: callback, key, width, percent.
	 */
	public void getImageByteArrayAsync(String _key, CacheCallBack _cb, int _width, int _percent)
	{
		if (_cb != null) {
			_cb.onStarted();
		}
		new AsyncDownloadImageTask().execute(_cb, _key, _width, _percent);
	}
	
	
	/**
	 * The ImageViewWithPosition travels as the fifth task argument, so the result is handed back
	 * with the row position and view it was requested for.
	 */
	public void getImageByteArrayAsync(String _key, CacheCallBackForAdapters _cba, ImageViewWithPosition _imageViewWithPosition, int _width, int _percent)
	{
		if (_cba != null)
		{
			_cba.onStarted(_imageViewWithPosition.position, _imageViewWithPosition.imageView);
		}
		new AsyncDownloadImageTask().execute(_cba, _key, _width, _percent, _imageViewWithPosition);
	}
	
	/**
	 * The fields are set in doInBackground and read in onPostExecute; AsyncTask makes the
	 * background writes visible on the UI thread.
	 */
	private class AsyncDownloadImageTask extends AsyncTask<Object, Void, byte[]> {
		
		CacheCallBack cb;
		CacheCallBackForAdapters cba;
		
		ImageViewWithPosition imageViewWithPosition;
		boolean isAdapterView;
		int width;
		int percent;
		
		
		@Override
		protected byte[] doInBackground(Object... params) {
			
			// the first parameter is either a plain callback or an adapter callback
			try{
				cb = (CacheCallBack) params[0];
			}
			catch(Exception e)
			{
				// Reached only when the cast throws ClassCastException. A null first argument
				// casts without error, so it takes the plain-callback path.
				cba = (CacheCallBackForAdapters) params[0];
				isAdapterView = true;
				imageViewWithPosition = (ImageViewWithPosition)params[4];
			}
			
			String key = (String) params[1];
			// The width and percent arrive as boxed Integers from execute and are unboxed here.
			width = (Integer)params[2];
			percent = (Integer)params[3];
			// Cache first: only a miss triggers a download, and only non-null bytes are stored, so
			// a failed download leaves no row behind.
			CacheImage image = getImageFromDb(key);
			if (image == null)
			{
				image = new CacheImage(key);
				downloadImage(image, width, percent);
				if (image.getImage() != null) {
					persistImage(image);
				}
			}
			return image.getImage();
		}
		/**
		 * Runs on the UI thread. A null result means neither the database nor the download
		 * produced bytes, and the adapter form gets its position and view back in both cases.
		 */
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null)
			{
				if (isAdapterView)
				{
					cba.onSuscces(result, imageViewWithPosition.position, imageViewWithPosition.imageView);
				}
				else
				{
					cb.onSuscces(result);
				}
			}
			else
			{
				if (isAdapterView)
				{
					cba.onFailed(imageViewWithPosition.position, imageViewWithPosition.imageView);
				}
				else
				{
					cb.onFailed();
				}
			}
		}
	}
	
	private class AsyncDownloadAudioTask extends AsyncTask<Object, Void, byte[]>{

		CacheCallBack cb;
		@Override
		protected byte[] doInBackground(Object... params) {
			
			// Unlike the image task, the only accepted first argument is a plain CacheCallBack.
			cb = (CacheCallBack)params[0];
			String key = (String) params[1];
			byte[] audio = getAudioFromDb(key);
			if (audio == null) 
			{
				if (cb != null) 
				{
					cb.onStarted();
				}
				audio = downloadAudio(key);
				if (audio != null)
				{
					persistAudio(audio,key);
				}
			}
			return audio;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			
			if (result != null)
			{
				cb.onSuscces(result);
			}
			else
			{
				cb.onFailed();
			}
		}
		
		
	}
	
	/**
	 * Builds the query from key, width and percent; for key abc, width 300 and percent 50 the URL
	 * ends in ?id=abc&width=300&percent=50. The body is base64 text that is decoded only on HTTP
	 * 200. A non-200 status or an exception sets the image to null and returns false. A response
	 * with no entity returns true and leaves the image as it was.
	 */
	private boolean downloadImage(CacheImage _image, int width, int percent)
	{	
		boolean result = false;
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = null;
		try{
			String key = _image.getKey();
			String urlStr = Enviroment.serviceImageServiceUrl+"?id="+key+"&width="+width+"&percent="+percent;
			getRequest = new HttpGet(new URI(urlStr));
			// Both the connect and the read timeouts are 120000 ms, that is two minutes each.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 120000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 120000);
			HttpResponse response = client.execute(getRequest);
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				String imagebase64 = EntityUtils.toString(entity);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					_image.setImage(Base64.decode(imagebase64, Base64.DEFAULT));
				}
				else
				{
					_image.setImage(null);
					getRequest.abort();
					client.close();
					return result;
				}
			}
			result = true;
		}
		catch(Exception e)
		{
			if (getRequest != null) {
				getRequest.abort();
			}
			e.printStackTrace();
			_image.setImage(null);
		}
		finally
		{
			if (client != null) {
				client.close();
			}
		}
		return result;
	}
	
/**
 * Returns the decoded bytes on HTTP 200. Returns null for a non-200 status, a response without an
 * entity, or any exception.
 */
private byte[] downloadAudio(String _key)
{	
	byte[] audio = null;
	AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
	HttpGet getRequest = null;
	try{
		String urlStr = Enviroment.serviceVoiceServiceUrl+"?id="+_key;
		getRequest = new HttpGet(new URI(urlStr));
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 120000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 120000);
		HttpResponse response = client.execute(getRequest);
		final HttpEntity entity = response.getEntity();
		if (entity != null) {
			String audiobase64 = EntityUtils.toString(entity);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				audio = Base64.decode(audiobase64, Base64.DEFAULT);
			}
			else
			{
				audio = null;
				getRequest.abort();
				client.close();
				return audio;
			}
		}
	}
	catch(Exception e)
	{
		if (getRequest != null) {
			getRequest.abort();
		}
		e.printStackTrace();
		return null;
	}
	finally
	{
		if (client != null) {
			client.close();
		}
	}
	return audio;
}

	/**
	 * The serialized request is the lookup key, so requests that differ only in their request ID
	 * share one row. The stored timestamp is an expiry time written by persistResponse. A hit is
	 * returned if that time is still in the future or the network is down. An expired hit while
	 * online, a missing row, or a parse failure yields null.
	 */
	public ServiceResponse findServiceResponse(ServiceRequest _request) {
		try{
			
			String oldRequestID = _request.getRequestID();
			// Blanking the ID before serializing must match persistResponse exactly, or the JSON
			// strings would never be equal.
			_request.setRequestID("");
			Jsonizer jzonizer = new Jsonizer();
			String seriaizedRequest = jzonizer.toJson(_request);
			Cursor cursor = responseDb.query(true, Enviroment.settings.get("responsetablename"), new String[] {"response", "timestamp"}, "request=?", new String[] {seriaizedRequest}, null, null, null, null);
			cursor.moveToFirst();
			_request.setRequestID(oldRequestID);
			Log.e(TAG, "cursor len :"+cursor.getCount());
			if (cursor.getCount() > 0) {
				try {
					
					Log.e(TAG, cursor.getString(1));
					// expired entries are still served while offline
					if (format.parse(cursor.getString(1)).after(Calendar.getInstance().getTime()) || !NetworkHelper.isNetworkAvailable())
					{
						Log.e(TAG, "not expired");
						_request.setRequestID(oldRequestID);
						ServiceResponse response;
						try {
							response = jzonizer.fromJson(cursor.getString(0));
							// The cached response carries the ID of the request that stored it, so
							// it is restamped with the caller's ID.
							response.setRequestID(oldRequestID);
							return response;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return null;
					}
					Log.e(TAG, "expired");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return null;
			}
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Stores the time of writing, not an expiry, so image rows carry no lifetime of their own.
	 * Returns false if any step throws.
	 */
	public boolean persistImage(CacheImage cacheImage)
	{
		boolean success = false;
		try{
			String imageID = cacheImage.getKey();
			Date storedDate = new Date(Calendar.getInstance().getTimeInMillis());
			imageDb.beginTransaction();
			insertImage.bindString(1, imageID);
			insertImage.bindBlob(2, cacheImage.getImage());
			insertImage.bindString(3, format.format(storedDate));
			insertImage.execute();
			imageDb.setTransactionSuccessful();
			imageDb.endTransaction();
			success = true;
			Log.e(TAG, "image peristed");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Like persistImage, stamps the row with the current time and returns false if any step
	 * throws.
	 */
	public boolean persistAudio(byte[] audio, String key)
	{
		boolean success = false;
		try{
			Date storedDate = new Date(Calendar.getInstance().getTimeInMillis());
			audioDb.beginTransaction();
			insertAudio.bindString(1, key);
			insertAudio.bindBlob(2, audio);
			insertAudio.bindString(3, format.format(storedDate));
			insertAudio.execute();
			audioDb.setTransactionSuccessful();
			audioDb.endTransaction();
			success = true;
			Log.e(TAG, "audio peristed");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * The expiry is now plus the response's cache timeout in seconds; a timeout of 300 expires
	 * five minutes after the write. Multiplying by 1000L keeps the product in long arithmetic.
	 */
	public boolean persistResponse(ServiceRequest _request, ServiceResponse _response){
		boolean success = false;
		try
		{
			String oldRequstID = _request.getRequestID();
			// The ID is blanked only for serialization and restored right after, matching the key
			// that findServiceResponse builds.
			_request.setRequestID("");
			Jsonizer jzonizer = new Jsonizer();
			String serializedRequest = jzonizer.toJson(_request);
			_request.setRequestID(oldRequstID);
			String serializedResponse = jzonizer.toJson(_response);
			Date expDate = new Date(Calendar.getInstance().getTimeInMillis() + _response.getHeader().getCacheTimeout()*1000L);
			responseDb.beginTransaction();
			insertResponse.bindString(1, serializedRequest);
			insertResponse.bindString(2, serializedResponse);
			insertResponse.bindString(3, format.format(expDate));
			insertResponse.execute();
			responseDb.setTransactionSuccessful();
			responseDb.endTransaction();
			success = true;
			Log.e(TAG, "response peristed");
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	
}
