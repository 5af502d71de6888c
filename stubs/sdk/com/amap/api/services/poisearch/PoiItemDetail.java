// Stand-in for the AMap search SDK (com.amap.api.services): the details of one place. The app
// never asks for details, so the stand-in never makes one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
