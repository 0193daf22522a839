/*
 * Opens the three SQLite databases used for cached responses, images and audio, each seeded from a
 * prebuilt asset on first run. getInstance builds the single adapter, which reads database and
 * table names from Enviroment.settings and then opens each database through its own
 * SQLiteOpenHelper subclass. The open handles are kept in static fields that other classes read
 * through static getters, and those return null until getInstance has run. For each database,
 * createDataBase checks whether the file opens; if not, it lets the helper create an empty file
 * and then overwrites it with the matching asset.
 */
package com.norlefen.feelit.environment.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norlefen.feelit.environment.Enviroment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLAdapter {
	
	/**
	 * The onCreate and onUpgrade callbacks are empty, so the schema comes only from the copied
	 * assets and this version number never triggers a migration.
	 */
	private static final int DATABASE_VERSION = 1;
    /**
     * These are static but assigned in the constructor, so they hold values only once getInstance
     * has run.
     */
    private static String RESPONSE_DATABASE_NAME;
    private static String RESPONSE_TABLE_NAME;
    private static String RESOURCE_DATABASE_NAME;
    private static String RESOURCE_TABLE_NAME;
    private static String AUDIO_DATABASE_NAME;
    private static String AUDIO_TABLE_NAME;

    private SQLDatabaseHelper sqlResponseDbHelper;
    private SQLDatabaseHelper sqlResourceDbHelper;
    private SQLDatabaseHelper sqlAudioDbHelper;
    private static SQLiteDatabase responseDb;
    private static SQLiteDatabase resourceDb;
    private static SQLiteDatabase audioDb;
    private static SQLAdapter sqlAdapter = null;
    private static final String TAG = "SQLAdapter";

    /**
     * Synchronized, so concurrent first calls create and open only one adapter. The context comes
     * from Enviroment.getContext(), which must be available by then.
     */
    public static synchronized SQLAdapter getInstance() throws SQLException {
    	Log.e(TAG, "SQLAdapter getInstance()");
        if (sqlAdapter == null) {

            sqlAdapter = new SQLAdapter();
            sqlAdapter.open(Enviroment.getContext());
        }

        return sqlAdapter;
    }

    private SQLAdapter() {
    	RESPONSE_DATABASE_NAME = Enviroment.settings.get("responsedbname");
        RESPONSE_TABLE_NAME = Enviroment.settings.get("responsetablename");
        RESOURCE_DATABASE_NAME = Enviroment.settings.get("resourcedbname");
        RESOURCE_TABLE_NAME = Enviroment.settings.get("imageresourcetablename");
        AUDIO_DATABASE_NAME = Enviroment.settings.get("audiodbname");
        AUDIO_TABLE_NAME = Enviroment.settings.get("audiotablename");
    }

    /**
     * All three files are created or copied before any is opened for writing. An IOException stops
     * the sequence and leaves the remaining handles null.
     */
    private void open(Context ctx) throws SQLException {
        try {
        	Log.e(TAG, "open ");
            sqlResponseDbHelper = new SQLDatabaseHelper(ctx, RESPONSE_DATABASE_NAME);
            sqlResourceDbHelper = new SQLDatabaseHelper(ctx, RESOURCE_DATABASE_NAME);
            sqlAudioDbHelper = new SQLDatabaseHelper(ctx, AUDIO_DATABASE_NAME);
            sqlResponseDbHelper.createDataBase();
            sqlResourceDbHelper.createDataBase();
            sqlAudioDbHelper.createDataBase();
            resourceDb = sqlResourceDbHelper.openDataBase();
            resourceDb.setLockingEnabled(false);
            responseDb = sqlResponseDbHelper.openDataBase();
            responseDb.setLockingEnabled(false);
            audioDb = sqlAudioDbHelper.openDataBase();
            audioDb.setLockingEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static SQLiteDatabase getResourceDb() {
        return resourceDb;
    }

    public static SQLiteDatabase getResponseDb() {
        return responseDb;
    }
    
    public static SQLiteDatabase getAudioDb() {
        return audioDb;
    }

    public void close() {
        sqlResponseDbHelper.close();
        Log.e(TAG, "close ");
    }

    private static class SQLDatabaseHelper extends SQLiteOpenHelper {

        String PHYSICAL_DB_PATH;
        private static final String DATABASE_NAME_TYPE = ".sqlite";
        private String database_name;
        private SQLiteDatabase myDataBase;

        private final Context myContext;

        /**
         * The path is the app's data directory plus /databases/, where SQLiteOpenHelper keeps its
         * files by default. This lets checkDataBase and copyDataBase work on the same file the
         * helper later opens.
         */
        SQLDatabaseHelper(Context context, String _databaseName) {
            super(context, _databaseName, null, DATABASE_VERSION);
            PHYSICAL_DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
            this.database_name = _databaseName;
            this.myContext = context;
        }

        // copies the prebuilt database from the assets when none exists yet
        public void createDataBase() throws IOException
        {
            boolean dbExist = checkDataBase();
            if(!dbExist)
            {
                try {
                    // Opening through the helper creates an empty file and its directory, so the
                    // FileOutputStream below has a place to write. The handle is closed first so
                    // the copy replaces a file nothing holds open.
                    this.myDataBase = this.getReadableDatabase();
                    myDataBase.close();
                    copyDataBase();
                }catch(Exception e)
                {
                     e.printStackTrace();
                }
            }
        }

        /**
         * Reports true if the file opens read-only. A missing or unreadable file throws inside the
         * try and counts as absent.
         */
        private boolean checkDataBase(){

            SQLiteDatabase checkDB = null;
            
            try{
                String myPath = PHYSICAL_DB_PATH + database_name;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            }catch(Exception e) {
                // a database that cannot be opened counts as missing
            } finally {
                if(checkDB != null){
                    checkDB.close();
                }
            }
            return checkDB != null;
        }
        
        @Override
		public void onCreate(SQLiteDatabase db) {
		}
        
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

        private void copyDataBase() throws IOException{
        	try{
	            // The asset name adds .sqlite to the database name, but the copy is written
	            // without it: a name of responses reads the asset responses.sqlite and writes
	            // databases/responses.
	            InputStream myInput = myContext.getAssets().open(database_name + DATABASE_NAME_TYPE);
	            String outFileName = PHYSICAL_DB_PATH + database_name;
	            OutputStream myOutput = new FileOutputStream(outFileName);
	            byte[] buffer = new byte[1024];
	            int length;
	            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
	            while ((length = myInput.read(buffer))>0){
	                myOutput.write(buffer, 0, length);
	            }
	            myOutput.flush();
	            myOutput.close();
	            myInput.close();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }

        /**
         * Returns null instead of throwing when getWritableDatabase fails, so the callers' handles
         * can be null.
         */
        public SQLiteDatabase openDataBase() throws SQLException {
            SQLiteDatabase db = null;
        	try{	
	            db = getWritableDatabase();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
            return db;
        }

        @Override
        public synchronized void close() {
            if(myDataBase != null) {
                myDataBase.close();
            }
            super.close();
        }

    }

}
