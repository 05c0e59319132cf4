package app.listener;

import app.model.ContentItem;

/** Tap on a small-square see-all tile (SquareSmallAdapter). */
public interface ContainerItemListener {
    void onItemClick(ContentItem containerItem);
}
