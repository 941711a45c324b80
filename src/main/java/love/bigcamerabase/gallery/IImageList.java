/*
 * Indexed collection of IImage entries with a count and close().
 */
package love.bigcamerabase.gallery;

public interface IImageList {
	public int getCount();
	public void close();

	public IImage getImageAt(int i);
}
