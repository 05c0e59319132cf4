package entities

/** A row of table TabContainersItems. */
class TabContainerItemEntity(var id: Int = 0)
