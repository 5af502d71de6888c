// Stand-in for the AMap search SDK (com.amap.api.services): a city suggested when a search finds
// nothing. The stand-in's places are all around one point, so it never suggests one.
package com.amap.api.services.core;

public class SuggestionCity {
}
