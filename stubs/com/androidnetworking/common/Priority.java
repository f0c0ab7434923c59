// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which
// is not served by any reachable registry. Written from this app's callers; HTTP is done by OkHttp 3.
package com.androidnetworking.common;

/** Request priority; recorded on the request (OkHttp has no priorities). */
public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
