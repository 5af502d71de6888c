// Stand-in for the AMap location SDK (com.amap.api.location): current weather. This device has no
// weather source, so none is ever made.
package com.amap.api.location;

public class AMapLocalWeatherLive {
}
