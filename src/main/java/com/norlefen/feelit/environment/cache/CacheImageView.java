/*
 * Fetches an image by key through CacheManager and shows it in an ImageView with a fade-in,
 * optionally cropped through Enviroment.getCroppedBitmap. The constructors choose one of two
 * paths: a fixed ImageView served by a CacheCallBack, or an adapter path. In the adapter path the
 * callback brings back a row position and target view, and a result is applied only if that
 * position equals the one this object was built for. The fetch starts from the constructors
 * through setContent, and the view is hidden when loading starts. It then shows the bitmap, or,
 * for non-avatar images, an error placeholder when the bytes are null, undecodable or too large
 * for memory. Width and percent are passed through to CacheManager unchanged.
 */
package com.norlefen.feelit.environment.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;

public class CacheImageView {
	private static final String TAG = "CacheImageView";
	private ImageView imageView;
	private String key;
	/**
	 * isAvatar suppresses the error placeholder, feeldetailimage decides whether a failed fetch
	 * shows it, and isAdapterViewImage selects the adapter path.
	 */
	private boolean feeldetailimage, isAdapterViewImage,isAvatar,cropped = false;
	private CacheCallBack cacheCallback;
	private CacheCallBackForAdapters cacheCallBackForAdapters;
	private ImageViewWithPosition imageViewWithPosition;
	/**
	 * Adapter row this object was built for; callbacks for any other row are ignored.
	 */
	private int position;

	/**
	 * Only stores the view; nothing is fetched until a key is set and setContent is called.
	 */
	public CacheImageView(ImageView _imageVeiw) {
		setImageView(_imageVeiw);
	}

	public CacheImageView(boolean isAvatar, Context context,
			ImageView _imageVeiw, String _key, boolean isFeelDetailImage,int _width, int _percent) {
		this.isAvatar=isAvatar;
		setFeeldetailimage(isFeelDetailImage);
		setImageView(_imageVeiw);
		setKey(_key);
		// The fetch starts even when the key is null.
		setContent(context,_width,_percent);
	}

	public CacheImageView(boolean isAvatar, Context _context,
			ImageView _imageVeiw, String _key, boolean isFeelDetailImage,int _width, int _percent,
			boolean _cropped) {
		this.isAvatar=isAvatar;
		setFeeldetailimage(isFeelDetailImage);
		setImageView(_imageVeiw);
		setKey(_key);
		cropped = _cropped;
		// A null key skips the fetch and leaves the view untouched.
		if (key != null) {
			setContent(_context,_width,_percent);
		}
	}

	public CacheImageView(boolean isAvatar , Context context, 
			String _key, boolean isFeelDetailImage,int _width, int _percent,
			int _positionInAdapter,
			ImageViewWithPosition _imageViewWithPosition) {
		this.isAvatar=isAvatar;
		// No ImageView is stored here; the target view comes back through the adapter callback.
		isAdapterViewImage=true;
		position = _positionInAdapter;
		imageViewWithPosition = _imageViewWithPosition;
		setFeeldetailimage(isFeelDetailImage);
		setKey(_key);
		setContent(context,_width,_percent);
	}

	public CacheImageView(boolean isAvatar, Context _context,
			 String _key,
			boolean isFeelDetailImage,int _width, int _percent, boolean _cropped,
			int _positionInAdapter,
			ImageViewWithPosition _imageViewWithPosition) {
		this.isAvatar=isAvatar;
		isAdapterViewImage=true;
		position = _positionInAdapter;
		imageViewWithPosition = _imageViewWithPosition;
		setFeeldetailimage(isFeelDetailImage);
		setKey(_key);
		cropped = _cropped;
		if (key != null) {
			setContent(_context,_width,_percent);
		}
	}

	public void setContent(final Context _context , final int _width, final int _percent) {
		
		// Loaded once and reused by every outcome of this fetch.
		final Animation animationFadeIn = AnimationUtils.loadAnimation(
				_context, R.anim.feel_fade_in);

		if (!isAdapterViewImage) {
			cacheCallback = new CacheCallBack() {
				@Override
				public void onSuscces(byte[] _content) {
					Bitmap bmp;
					if (_content != null) {
						if (imageView != null) {
							// Cropped images are decoded and passed through
							// Enviroment.getCroppedBitmap before display.
							if (cropped) {
								imageView
										.setImageBitmap(Enviroment
												.getCroppedBitmap(BitmapFactory
														.decodeByteArray(
																_content, 0,
																_content.length)));
							} else {
								try {
									bmp  = BitmapFactory
											.decodeByteArray(_content, 0,
													_content.length);
									// bytes that hold no picture get the error placeholder as well
									if (bmp == null) {
										errorWithImage(_context, animationFadeIn);
										return;
									}
									Log.i("bitmap", bmp.getHeight() + " " + bmp.getWidth() + " " + key);
									imageView
											.setImageBitmap(bmp);

								} catch (OutOfMemoryError e) {
									// A bitmap too large for memory falls back to the placeholder,
									// then still reaches the fade-in below.
									errorWithImage(_context, animationFadeIn);
								}
							}

						}
						// Reached after a bitmap or an out-of-memory placeholder; an undecodable
						// result returns before this.
						imageView.setVisibility(View.VISIBLE);
						imageView.startAnimation(animationFadeIn);
					} else {
						Log.e(TAG, "getImageByteArrayAsync : NULL");
						errorWithImage(_context, animationFadeIn);
					}

				}

				@Override
				public void onFailed() {
					// Only feel-detail images show the placeholder on failure; others stay as
					// onStarted left them.
					if (isFeeldetailimage())
						errorWithImage(_context, animationFadeIn);
				}

				@Override
				public void onStarted() {
					// Hidden while loading; a success or a placeholder makes it visible again,
					// while a failure on a non-detail image leaves it hidden.
					imageView.setVisibility(View.GONE);

				}
			};
		CacheManager.getInstance(SQLAdapter.getInstance()).getImageByteArrayAsync(key, cacheCallback,_width,_percent);
	}

		else {
			cacheCallBackForAdapters = new CacheCallBackForAdapters() {

				@Override
				public void onSuscces(byte[] _content, int _positionInAdapter,
						ImageView destiation) {
					if (_content != null) {
						if (destiation!=null){
							Log.e(TAG, "try__" + _positionInAdapter + "-"
									+ position + " _positionInAdapter-position");
							if (cropped) {
								// If this object was built for row 3 but the callback reports row
								// 7, the result belongs to another binding and is dropped.
								if (_positionInAdapter == position) {
									Log.e(TAG, "pass_" + _positionInAdapter
											+ "-" + position
											+ " _positionInAdapter-position");
									destiation
											.setImageBitmap(Enviroment
													.getCroppedBitmap(BitmapFactory
															.decodeByteArray(
																	_content, 0,
																	_content.length)));
									destiation.setVisibility(View.VISIBLE);
									destiation.startAnimation(animationFadeIn);
								}
							} else {
								try {
									if (_positionInAdapter == position) {
										Log.e(TAG, "pass_" + _positionInAdapter
												+ "-" + position
												+ " _positionInAdapter-position");
										
										Bitmap bmp = BitmapFactory
												.decodeByteArray(_content,
														0, _content.length);
										// Bytes that hold no picture get the placeholder, subject
										// to the same position and avatar checks.
										if (bmp == null) {
											errorWithImageForLists(_context,animationFadeIn,_positionInAdapter,destiation);
											return;
										}
										Log.i("bitmap", bmp.getHeight() + " " + bmp.getWidth() + " " + key);
										destiation
										.setImageBitmap(bmp);
										destiation.setVisibility(View.VISIBLE);
										destiation
												.startAnimation(animationFadeIn);
									}

								} catch (OutOfMemoryError e) {
									errorWithImageForLists(_context,animationFadeIn,_positionInAdapter,destiation);
								}

							}
						}
					}

					else {
						Log.e(TAG, "getImageByteArrayAsync : NULL");
						errorWithImageForLists(_context,animationFadeIn,_positionInAdapter,destiation);
					}

				}

				@Override
				public void onStarted(int _positionInAdapter, ImageView destiation) {
					// Nothing happens when the reported row differs from this object's row.
					if(_positionInAdapter==position)
						destiation.setVisibility(View.GONE);

				}

				@Override
				public void onFailed(int _positionInAdapter , ImageView destiation) {
					if (isFeeldetailimage())
						errorWithImageForLists(_context,animationFadeIn,_positionInAdapter,destiation);
				}
			};

			// Adapter fetch: results arrive through cacheCallBackForAdapters with a row and a
			// target view.
			CacheManager.getInstance(SQLAdapter.getInstance()).getImageByteArrayAsync(
					key, cacheCallBackForAdapters,imageViewWithPosition,_width,_percent);
		}
	}
	
	
	
	
	/**
	 * Avatars keep whatever image they have; other images get feed_placeholder_error, shown with
	 * the fade-in.
	 */
	private void errorWithImage(Context _context,Animation animationFadeIn)
	{
		if(!isAvatar){
		
			imageView.setImageDrawable(_context.getResources().getDrawable(
					R.drawable.feed_placeholder_error));
			
			imageView.setVisibility(View.VISIBLE);
			imageView.startAnimation(animationFadeIn);
			}
	}
	
	
	private void errorWithImageForLists(Context _context,Animation animationFadeIn,int _positionInAdapter,ImageView destiation)
	{
		// Both checks must pass: the row matches and the image is not an avatar.
		if ((position == _positionInAdapter)&&(!isAvatar)) {
			destiation
					.setImageDrawable(_context.getResources().getDrawable(
							R.drawable.feed_placeholder_error));
					destiation.setVisibility(View.VISIBLE);
					destiation.startAnimation(animationFadeIn);
				}
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isFeeldetailimage() {
		return feeldetailimage;
	}

	public void setFeeldetailimage(boolean feeldetailimage) {
		this.feeldetailimage = feeldetailimage;
	}

}
