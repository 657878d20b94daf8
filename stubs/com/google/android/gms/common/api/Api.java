/* Stand-in for Play services' Api: names an API a GoogleApiClient can be built with; O is the
   type of its options. */
package com.google.android.gms.common.api;

public class Api<O> {
}
