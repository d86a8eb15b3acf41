/*
 * Marker type with no methods; SavedFilesAdapter holds its item-menu handler as this type.
 */
package album.adapter;

public interface FileActionTarget {
}
