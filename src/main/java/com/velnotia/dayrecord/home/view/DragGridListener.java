/*
 * Callbacks a draggable grid uses to report reordering, hiding and removing items.
 */
package com.velnotia.dayrecord.home.view;

public interface DragGridListener {
	public void reorderItems(int originalPosition, int newPosition);

	public void setHideItem(int hidePosition);
	
	public void removeItem(int removePosition);
}
