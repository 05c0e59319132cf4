package entities

/** A row of table favouritesTable: the item resource id of a song marked as favourite. */
class FavouriteEntity(var itemResourceId: Int)
