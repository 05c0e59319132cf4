package app.search;
public final class SearchResponse {}
