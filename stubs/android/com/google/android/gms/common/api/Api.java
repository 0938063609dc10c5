// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base): the token of an
// API a GoogleApiClient is built with (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
