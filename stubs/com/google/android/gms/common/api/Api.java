// Stand-in for Google Play services' Api, which no registry here serves: a name for an API that a client asks for.
package com.google.android.gms.common.api;

public final class Api<O>
{
}
