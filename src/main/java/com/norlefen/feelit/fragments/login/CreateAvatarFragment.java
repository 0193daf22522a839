/*
 * Screen for making an avatar. A live camera preview on a CustomSurfaceView is framed by two bands
 * into a square window. Taking a picture replaces it with a zoomable TouchImageView, and the
 * activity's done button then stores the result in Enviroment.avatar. The camera field's lifetime
 * follows the surface callbacks, while retake and changeCamera reopen the camera on the stored
 * surface_holder at the size saved by the layout listener. The done button's alpha carries state:
 * 0.95 means no new photo and 1.0 means one was taken. Browsing removes the surface and starts a
 * picker, and when backpic is true on resume the surface is rebuilt.
 */
package com.norlefen.feelit.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.environment.authentication.AuthManager;
import com.norlefen.feelit.fragments.fragmentmanager.BaseFeelitContentFragment;
import com.norlefen.feelit.fragments.fragmentmanager.FeelitActivity;
import com.norlefen.feelit.fragments.makefeel.CameraChangeListener;
import com.norlefen.feelit.fragments.makefeel.CustomSurfaceView;
import com.norlefen.feelit.fragments.uicomponents.Overlay;
import com.norlefen.feelit.utils.ActionBarState;
import com.ortiz.touch.TouchImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CreateAvatarFragment extends BaseFeelitContentFragment implements CameraChangeListener
{
	/**
	 * Null whenever no camera is open. Each path that releases the camera sets it to null, and
	 * take, changeCamera and the surface callbacks check for null first.
	 */
	public Camera camera;
	/**
	 * Height of each band above and below the square window. It is set by the layout listener and
	 * reused by reInitSurface.
	 */
	private int separatorheight;
	
	private View myFragmentview;
	private FrameLayout surfaceHolder;
	private SurfaceView surface_view;	
	private ImageView topseparator;
	private ImageView bottomseparator;
	private TouchImageView photo;
	private LinearLayout retake;
	
	SurfaceHolder.Callback sh_ob = null;
	SurfaceHolder surface_holder = null;
	SurfaceHolder.Callback sh_callback = null;
	private int height;
	private int width;
	/**
	 * When true, onResume rebuilds the surface once and then resets it to false.
	 */
	public boolean backpic;
	/**
	 * Fixed surface size used when the camera is reopened. Both fields stay 0 until the layout
	 * listener has run.
	 */
	int resizedWidth;
	int resizedHeight;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{	
		// Registers this fragment so that camera switches reach changeCamera.
		Enviroment.cameraCahngeCallbackListener = this;
		
		Enviroment.getActivity().setActionBar( ActionBarState.AVATAR );

		// With no selected user, the sliding menu gets TOUCHMODE_NONE instead of the default 1.
		if( AuthManager.getInstance().getSelectedUser() == null )
			setSlidingMenuTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
		else
			setSlidingMenuTouchModeAbove( 1 );
		
		myFragmentview = inflater.inflate( R.layout.layout_createfragment, null );					
		
		surfaceHolder = (FrameLayout)myFragmentview.findViewById( R.id.camera_surface );
	    // The preview surface is created in code and placed in the camera_surface frame.
	    surface_view = new CustomSurfaceView( getActivity() );
	    
	    surfaceHolder.addView( surface_view );
	    
	    topseparator = (ImageView)myFragmentview.findViewById( R.id.topseparator );
	    bottomseparator = (ImageView)myFragmentview.findViewById( R.id.bottomseparator );
	    photo = (TouchImageView)myFragmentview.findViewById( R.id.photo );
	    // Touch stays enabled so the user can zoom and pan to choose the crop that done reads.
	    photo.setTouchDisabled( false );
		
		Button take = (Button)myFragmentview.findViewById( R.id.takepicture );
		 retake = (LinearLayout)myFragmentview.findViewById( R.id.retake );
		
		
		// An alpha of 0.95 marks "no new photo", so done only goes back until a picture is taken.
		Enviroment.getActivity().done.setAlpha( 0.95f );
		
		retake.setOnClickListener( new OnClickListener()
		{			
			@Override
			public void onClick( View v )
			{
				// Retake clears the avatar, reopens the camera on the stored holder at the size
				// from the layout listener and shows the surface again, whose callbacks then hand
				// the camera the new surface and release it. On IOException the camera stays null.
				Enviroment.avatar = null;

				camera = Camera.open( Enviroment.selectedCameraId );
				camera.setDisplayOrientation( 90 );

				try
				{
					surface_holder.setFixedSize( resizedWidth, resizedHeight );
					camera.setPreviewDisplay( surface_holder );
					camera.startPreview();					
				}
				catch ( IOException e )
				{
					showDialog( "Error!", "Error during change camera!" );
					camera.release();
					camera = null;
				}

				retake.setVisibility( View.GONE );
				photo.setVisibility( View.GONE );
				surface_view.setVisibility( View.VISIBLE );
			}
		});
		
			
		LinearLayout browse = (LinearLayout)myFragmentview.findViewById(R.id.browsephoto);
		browse.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick( View arg0 )
			{
				Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
				intent.setType( "image/*" );
				
				// Removing the surface view destroys its surface, and surfaceDestroyed then
				// releases the camera before the picker opens.
				surfaceHolder.removeAllViews();
				
				Intent chooser = Intent.createChooser( intent, "Choose a Picture" );
				// The picker's result goes to the activity with the request code PHOTO_TAKED.
				Enviroment.getActivity().startActivityForResult( chooser, FeelitActivity.PHOTO_TAKED );
			}
		});
		
		
			
		take.setOnClickListener( new OnClickListener() {

	        public void  onClick(View v) {            
	        	// once a photo is shown its surface and camera are gone until retake
	        	if( camera == null )
	        		return;
	        	Camera.Parameters params         =camera.getParameters();

	            // Only the JPEG callback is given, so data holds the JPEG bytes.
	            camera.takePicture( null, null, new Camera.PictureCallback()
	            {

	                public void  onPictureTaken( byte[] data, Camera camera )
	                {
	                	InputStream in = new ByteArrayInputStream( data );
	            		
	            		BitmapFactory.Options options = new BitmapFactory.Options();
	    				// This first decode reads only the bounds into outWidth and outHeight,
	    				// which gives the sample size for the real decode. Example: 2560x1920
	    				// gives sample 2 and decodes to 1280x960.
	    				options.inJustDecodeBounds = true;
	    				BitmapFactory.decodeByteArray( data, 0, data.length, options );
	    				// Calculate inSampleSize
	    				options.inSampleSize = CreateAvatarFragment.calculateInSampleSize( options, 640, 640 );
	    				
	    				// Decode bitmap with inSampleSize set
	    				options.inJustDecodeBounds = false;
	    				Bitmap theImage = BitmapFactory.decodeByteArray( data, 0, data.length, options );
	            		
	            		
	                	
	            		Matrix matrix = new Matrix();
	            		
	            			
	            		// Camera id 0 rotates by 90 degrees, and any other id by -90.
	            		if( Enviroment.selectedCameraId == 0 )
	            			matrix.postRotate( 90 );
	            		else
	            			matrix.postRotate( -90 );
	            		
	            		
	            		int w= theImage.getWidth();
	    	    		int h= theImage.getHeight();
	    	    		
	    	    		// Both factors come from the decoded height, so the scale is uniform.
	    	    		// Example: for 1280x960 the factor is 640/960, about 0.667, and rotation
	    	    		// plus scaling give 640x853.
	    	    		float scaleWidth = ((float) 640 ) / h;
	    	    		float scaleHeight =((float) 640 / h);

	    	    		matrix.postScale(scaleWidth, scaleHeight);
	            		

        		
	    	    		// Rotation and scaling are applied in one createBitmap call, with
	    	    		// filtering off.
	    	    		theImage = Bitmap.createBitmap( theImage, 0, 0, theImage.getWidth(), theImage.getHeight(), matrix, false );
	    	    		// setPhoto below overwrites this with the 640x640 square crop when the
	    	    		// crop succeeds.
	    	    		Enviroment.avatar = theImage;

	    	    		// Full alpha switches done to its save branch.
	    	    		Enviroment.getActivity().done.setAlpha( 1.0f );
	    	    		
	    				setPhoto( theImage );
		
	    				
	    				retake.setVisibility( View.VISIBLE );
	                }
	            });
	        }
	    } );
	    
		
		ViewTreeObserver vto = myFragmentview.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
	    { 
	        @Override
	        public void onGlobalLayout()
	        {
	        	// The listener removes itself, so it runs only once, after the first layout.
	        	myFragmentview.getViewTreeObserver().removeGlobalOnLayoutListener( this);
	        	
	        	int width = myFragmentview.getMeasuredWidth();
	        	int height = myFragmentview.getMeasuredHeight();
	        	
	        	// The bands leave a width-by-width square between them. Example: height 1700,
	        	// width 1080, and 135dp at 405px give (1700-405+1-1080)/2 = 108.
	        	separatorheight =   ( height - Enviroment.convertDpToPixel( 135 )+ 1 - width ) / 2;
	        	
	        	RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams( width, separatorheight );
	    		topseparator.setLayoutParams( lparam );
	    		
	    		lparam = new RelativeLayout.LayoutParams( width, separatorheight );	    		
	    		// The bottom band starts just below the square, 108+1080-1 = 1187 in the example.
	    		lparam.setMargins( 0, separatorheight+width-1, 0, 0 );
	    		bottomseparator.setLayoutParams( lparam );
	    		
	    		
	    		
	    		lparam = (RelativeLayout.LayoutParams)surfaceHolder.getLayoutParams();
	    		
	    		
	    		
	    		// The bottom margin is 40dp minus the band, clamped at 0. Example: 120px minus 108
	    		// gives 12.
	    		lparam.setMargins( 0, separatorheight, 0, (Enviroment.convertDpToPixel( 40 ) - separatorheight) < 0 ? 0 : (Enviroment.convertDpToPixel( 40 ) - separatorheight) );
	    		
	    		
	    		// Stored for retake and changeCamera, which call setFixedSize with these values.
	    		resizedWidth = width;
	    		resizedHeight = height + Enviroment.convertDpToPixel( 45 );
	    		
	        }
	    });
		
		
		
		Enviroment.getActivity().getWindow().setFormat( PixelFormat.TRANSPARENT );
	    // The holder is fetched only when none is stored yet, and the callback must be added
	    // before the surface is created.
	    if( surface_holder == null )
	        surface_holder = surface_view.getHolder();

	    sh_callback = my_callback();
	    surface_holder.addCallback( sh_callback );
		
		
	    
	    Enviroment.getActivity().done.setOnClickListener( new OnClickListener()
	    {	
			@Override
			public void onClick( View v )
			{
				// Full alpha means a photo was taken on this screen. The top square of the zoomed
				// bitmap becomes the avatar, and on failure the avatar keeps setPhoto's value.
				// needReloadOnNavigateBack is set so that the screen returned to can reload.
				if( Enviroment.getActivity().done.getAlpha() == 1.0f )
				{
					Enviroment.avatarChanged = true;
					Bitmap bmp = photo.getZoomedBitmap();
					
					try{
					     Enviroment.avatar = Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getWidth() );
					}
					catch(Exception e){}
		    		
					Enviroment.needReloadOnNavigateBack = true;
					Enviroment.getActivity().backOnStack();
				}
				else
					Enviroment.getActivity().backOnStack();
			}
		});
	    
	    
		return myFragmentview;
	}
	
	/**
	 * Returns a new callback on each call. It reads the camera field, so it acts on whichever
	 * camera is open at that moment.
	 */
	SurfaceHolder.Callback my_callback()
	{
	    return new SurfaceHolder.Callback()
	    {        	

	        // The camera is opened in surfaceCreated (unless retake opened it already) and released
	        // here, so its lifetime follows the surface.
	        public void surfaceDestroyed(SurfaceHolder holder)
	        {
	            if( camera == null )
	                return;
	            camera.stopPreview();
	            camera.release();
	            camera = null;
	        }
	        
	        // Opens the camera unless retake or changeCamera already opened it. If
	        // setPreviewDisplay fails, the camera is released and left null, so surfaceChanged
	        // skips the preview.
	        public void surfaceCreated( SurfaceHolder holder )
	        {
	            if( camera == null )
	                camera = Camera.open( Enviroment.selectedCameraId );
	            camera.setDisplayOrientation( 90 );
	            try
	            {
	                camera.setPreviewDisplay( holder );
	            }
	            catch (IOException  exception)
	            {
	                camera.release();
	                camera = null;
	            }
	        }
	        
	        // The preview starts again on every surface change while a camera is open.
	        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	        {
	            if( camera != null )
	                camera.startPreview(); 
	        }
	    };
	}
	

	/**
	 * Hides the preview, shows the photo as a square whose side is the "width" setting, and stores
	 * the top square of the bitmap, scaled to 640x640, as the avatar. For a bitmap taller than
	 * wide, such as 640x853, the crop is 640x640. For one wider than tall, createBitmap throws and
	 * the avatar keeps its earlier value.
	 */
	public void  setPhoto( Bitmap bmp)
	{
		surface_view.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) photo.getLayoutParams();
		lparam.height = Integer.parseInt( Enviroment.settings.get( "width" ) );
		lparam.width = Integer.parseInt( Enviroment.settings.get( "width" ) );
		
		
		photo.setVisibility( View.VISIBLE );
		photo.setLayoutParams( lparam );
		photo.setImageBitmap( bmp );
		
				
		try{
		     Bitmap cutBitmap = Bitmap.createBitmap( bmp, 0, 0, bmp.getWidth(), bmp.getWidth() );

		     Enviroment.avatar = Bitmap.createScaledBitmap( cutBitmap, 640, 640, false );
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void reload() { }
	
	@Override
	public void setAbTitleOnNavigatedBack()
	{
		// Restores the avatar action bar when this screen comes back to the front.
		Enviroment.getActivity().setActionBar( ActionBarState.AVATAR );
	}

	@Override
	public void changeCamera( int cameraId )
	{
		// With no open camera (a photo shown, or a failed open) there is nothing to switch: the
		// next open takes Enviroment.selectedCameraId. Else it reopens that camera.
		if( camera == null )
			return;
		camera.stopPreview();
		camera.release();
		camera = null;

		camera = Camera.open( Enviroment.selectedCameraId );
		camera.setDisplayOrientation( 90 );

		try
		{
			surface_holder.setFixedSize( resizedWidth, resizedHeight );
			camera.setPreviewDisplay( surface_holder );
			camera.startPreview();
		}
		catch ( IOException e )
		{
			showDialog( "Error!", "Error during change camera!" );
			camera.release();
			camera = null;
		}
	}
	
	private void showDialog( String title, String message )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setTitle( title );
		builder.setMessage( message );
		builder.setPositiveButton( getResources().getString( R.string.general_ok ), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which ) { }
		});
		builder.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		if( backpic )
		{
			backpic = false;
			
			// The overlay is kept in oc so that reInitSurface can hide it.
			oc = new Overlay( getActivity() );
			oc.show( getResources().getString( R.string.general_loading ) );

			Runnable r = new Runnable() 
			{
			    public void run()
			    {
			    	Enviroment.getActivity().runOnUiThread( new Runnable() 
			        {
			            @Override
			            public void run()
			            {
			            	reInitSurface();
			            }
			        } );    
			    }
			};
			
			 // The Handler belongs to the main thread's looper, so after the 1000 ms delay
			 // runOnUiThread runs the rebuild at once.
			 new Handler().postDelayed( r, 1000 );
		}
	}
	
	/**
	 * Builds a fresh preview surface in the frame with a new holder and callback. It starts hidden
	 * and is shown again by retake, and its top margin becomes 48dp plus the band.
	 */
	public void reInitSurface()
	{		
		surface_view = new CustomSurfaceView( getActivity() );
		surface_view.setZOrderOnTop( false );
		surface_view.setVisibility( View.GONE );
		
		surfaceHolder = (FrameLayout)myFragmentview.findViewById( R.id.camera_surface );
		RelativeLayout.LayoutParams lparam2 = (RelativeLayout.LayoutParams)surfaceHolder.getLayoutParams();
		lparam2.setMargins( 0, Enviroment.convertDpToPixel( 48 )+separatorheight, 0, 0 );
		
		surfaceHolder.addView( surface_view );
		
		surface_holder = surface_view.getHolder();
	    sh_callback = my_callback();
	    surface_holder.addCallback( sh_callback );
	    
		oc.hide();
	}
	
	/**
	 * Returns the largest power of two that keeps both sampled half sizes above the request, and
	 * returns 1 when the image already fits. Example: for 2560x1920 and 640, the halves are
	 * 1280x960. At 1 both exceed 640, so the value becomes 2. At 2, 960/2 = 480 is not above 640,
	 * so 2 is returned.
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight )
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if( height > reqHeight || width > reqWidth )
		{

			// Calculate ratios of height and width to requested height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while( ( halfHeight / inSampleSize ) > reqHeight && ( halfWidth / inSampleSize ) > reqWidth )
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
