/*
 * Declares an empty class with no fields or methods.
 */
package app.ui.adapter;

public class PopupHolderMarker {
}
