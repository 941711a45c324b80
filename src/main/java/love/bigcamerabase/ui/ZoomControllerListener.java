package love.bigcamerabase.ui;

/**
 * A single-method callback, so it can be given as an anonymous class.
 */
public interface ZoomControllerListener {

	/**
	 * Callback called when the zoom value has to change.
	 * 
	 * @param zoomValue Current zoom id/value.
	 * @param animate True if the change has to be animated.
	 */
	public void onZoomChanged(int zoomValue, float delta, boolean animate);

}
