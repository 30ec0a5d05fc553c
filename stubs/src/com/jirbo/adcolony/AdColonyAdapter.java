// Stand-in for the AdColony mediation adapter: only its class names the extras of an ad request.
package com.jirbo.adcolony;

public final class AdColonyAdapter {
}
