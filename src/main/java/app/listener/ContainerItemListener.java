/*
 * Callback contract; both methods receive the tapped ContentItem, and the implementing screen
 * decides what each one opens.
 */
package app.listener;

import app.model.ContentItem;

/**
 * Taps on the tiles of the see-all grids: onItemClick for a video tile, onItemOpen for a small
 * square tile. The other tile kinds report through their adapter's own listener.
 */
public interface ContainerItemListener {
    void onItemClick(ContentItem containerItem);

    void onItemOpen(ContentItem containerItem);
}
