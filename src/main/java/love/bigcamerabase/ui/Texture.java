/*
 * Drawable onto a GLRootView at a position, optionally with explicit width and height.
 */
package love.bigcamerabase.ui;

interface Texture {
    public void draw(GLRootView root, int x, int y);
    public void draw(GLRootView root, int x, int y, int w, int h);
}
