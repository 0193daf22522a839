package com.norlefen.feelit.fragments.makefeel;

/**
 * @Class: EffectColorFilterCallback
 * @Description: callback interface for effect selection
 * 
 */
public interface EffectColorFilterCallback {
	/**
	 * @method: onAddColorFilter()
	 * @Description: this method called when a new effect need to be applied
	 * @param id - the effect's identifier
	 */
	public void onAddColorFilter(Effects id);
	/**
	 * @method: onRemoveColorFilter()
	 * @Description: removes the effect from the displayed image
	 */
	public void onRemoveColorFilter();
}
