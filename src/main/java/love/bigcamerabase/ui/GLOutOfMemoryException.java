/*
 * Checked exception with no fields or constructors beyond the default.
 */
package love.bigcamerabase.ui;

public class GLOutOfMemoryException extends Exception {
}
